/*
 * Callback through which native call code reports typed, coded text messages.
 */
package org.gallavo;

public interface VRTCCallbackObserver {
    public void onMessage(int type, int code, String msg);
};
