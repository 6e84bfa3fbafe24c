/*
 * Callback through which the native share source reports text messages.
 */
package org.gallavo;

public interface VScreenShareSourceObserver {
    public void onMessage(String message);
};
