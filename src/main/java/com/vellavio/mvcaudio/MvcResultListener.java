package com.vellavio.mvcaudio;

/**
 * Result of an operation that completes once the USB device is open.
 */
public interface MvcResultListener {
    void onResult(boolean success);
}
