// Stand-in for the Gensee live SDK's MedalPraiseResult: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class MedalPraiseResult {
}
