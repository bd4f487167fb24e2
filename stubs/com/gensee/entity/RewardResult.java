// Stand-in for the Gensee live SDK's RewardResult: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class RewardResult {
}
