/*
 * Extends VideoCapturer with the controls a MzCameraSession also offers: key-frame and per-mcuId
 * bitrate requests, PTZ moves, mic and face tracking, mirror and flip, and image parameter reads
 * and writes. CameraEventsHandler is the run-time failure listener passed to
 * MzCameraEnumerator.createCapturer.
 */
package com.gartanix.rtc.test2.video;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.rtc.utils.PTZManager;

public interface MzCameraVideoCapturer extends VideoCapturer {

    void requestKeyFrame(int mcuId);
    boolean isSupportCameraAttributes(CameraAttributes cameraAttributes);

    // Ptz control interfaces
    public boolean isSupportPtz();
    /**
     * Counterpart of MzCameraSession.setPtzParams and takes the same PTZManager.PTZParam.
     */
    public void ptzCaller(PTZManager.PTZParam param);

    public void ptzMicTrace(boolean bOpen);
    public boolean isOpenPtzMicTrace();
    public boolean isSupportMicTrace();
    public void ptzFaceTrace(boolean bOpen);
    public boolean isOpenPtzFaceTrace();
    public boolean isSupportFaceTrace();

    public boolean isSupportMirrorVideo();
    public boolean getPtzMirrorHorizontally();
    public boolean setPtzMirrorHorizontally(boolean mMirrorHorizontally);

    public boolean isSupportFlip();
    public boolean getPtzFlipVertical();
    public boolean setPtzFlipVertical(boolean mFlipVertical);

    public int getGraphics(PTZManager.PTZParam testParam);
    public boolean setGraphics(PTZManager.PTZParam testParam, int value);
    public void setBps(int mcuId, int bps);

    public interface CameraEventsHandler {

        /**
         * Callback invoked if camera returns some error in run-time.
         */
        public void onCameraError();
        public void onCameraTimeout();
        public void onVideoStreamException();
    }
}
