// Stand-in for the Gensee live SDK's LiveInfo: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class LiveInfo {
}
