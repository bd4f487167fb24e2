// Stand-in for the Gensee live SDK's BroadCastMsg: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class BroadCastMsg {
}
