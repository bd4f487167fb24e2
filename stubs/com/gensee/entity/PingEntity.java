// Stand-in for the Gensee live SDK's PingEntity: a plain entity passed to OnPlayListener.
package com.gensee.entity;

public class PingEntity {
}
