/*
 * Extends VideoCapturer with a key-frame request that takes an int type, and declares a handler
 * for preview start, preview stop and camera close.
 */
package com.gartanix.rtc.camera;

public interface MzCameraVideoCapturer extends VideoCapturer {

    void requestKeyFrame(int type);

    //设备回调
    public static interface CameraEventsHandler {

        /**
         * 开始显示
         */
        void onCameraStartPreview();

        /**
         * 停止显示
         */
        void onCameraStopPreview();

        /**
         * camera closed
         */
        void onCameraClosed();
    }

}
