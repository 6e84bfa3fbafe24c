/*
 * Receives raw preview frame bytes together with the count of valid bytes.
 */
package com.gartanix.rtc.test2.video;

public interface VideoDataCallback {
    void onPreviewFrame(byte[] data,int size);
}
