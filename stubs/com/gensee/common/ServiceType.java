// Stand-in for the Gensee live SDK's ServiceType: the kind of live service a room is.
package com.gensee.common;

public enum ServiceType {
    WEBCAST,
    TRAINING
}
