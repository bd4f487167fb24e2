// Stand-in for the Gensee live SDK's PayInfo: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class PayInfo {
}
