/*
 * Receives each captured frame as a byte array plus its valid length.
 */
package com.gartanix.mtalk.test;

public interface CaptureObserver {
    public void onDataCaptured(byte[] data, int length);
}
