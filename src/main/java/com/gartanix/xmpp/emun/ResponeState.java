package com.gartanix.xmpp.emun;

/**
 * Result of starting the native XMPP SDK.
 */
public enum ResponeState {
    SUCCESS,
    /** The SDK answered with an error code. */
    FAIL,
    /** The native library is not available on this device. */
    LIBRARY_NOT_LOADED,
}
