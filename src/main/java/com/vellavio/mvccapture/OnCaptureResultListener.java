package com.vellavio.mvccapture;

/**
 * Result of a still capture: the saved file's absolute path, or false and null.
 */
public interface OnCaptureResultListener {
    void onCaptureResult(boolean result, String absoluteFile);
}
