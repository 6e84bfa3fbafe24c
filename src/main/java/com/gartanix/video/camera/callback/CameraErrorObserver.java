/*
 * Listener that receives a single integer camera status code.
 */
package com.gartanix.video.camera.callback;

public interface CameraErrorObserver {
    void onMessage(int msgStatus);
}
