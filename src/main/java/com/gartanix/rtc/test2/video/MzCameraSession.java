/*
 * Sets out the contract for one open camera session. It covers capture format start and change,
 * key-frame and bitrate requests, PTZ, tracking, mirror and flip controls, image attribute reads
 * and writes, and stop and dispose. Results come back through three callback interfaces: one for
 * the outcome of creating a session, one for run-time events including each captured frame, and
 * one that joins both sets.
 */
package com.gartanix.rtc.test2.video;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.utils.PTZManager;

import java.util.List;

public interface MzCameraSession {

    /**
     * onDone hands over the created session. onFailure gives a FailureType and a message instead.
     */
    public interface CreateSessionCallback {
        public void onDone(MzCameraSession session);
        public void onFailure(MzCameraSession.FailureType failureType, String error);
    }

    public interface Events {
        public void onCameraOpening();
        public void onCameraError(MzCameraSession session, String error);
        public void onCameraDisconnected(MzCameraSession session);
        public void onCameraClosed(MzCameraSession session);
        /**
         * Each frame arrives as a byte array with its width, height, rotation,
         * VideoFormat.VideoType and frame rate.
         */
        public void onFrameCaptured(MzCameraSession session, byte[] data, int width, int height,
                                    int rotation, VideoFormat.VideoType videoType, int fps);
        public void onStopPreview(MzCameraSession session);
    }

    /**
     * Merges the creation outcome and the run-time events into one listener, and adds
     * onStartPreview.
     */
    public interface SessionCallback {
        public void onDone(MzCameraSession session);
        public void onFailure(MzCameraSession.FailureType failureType, String error);
        public void onStartPreview();
        public void onCameraError(MzCameraSession session, String error);
        public void onCameraDisconnected(MzCameraSession session);
        public void onCameraClosed(MzCameraSession session);
        public void onFrameCaptured(MzCameraSession session, byte[] data, int width, int height,
                                    int rotation, VideoFormat.VideoType videoType, int fps);
    }

    public enum FailureType { REFUSE, ERROR, DISCONNECTED }
    public enum SessionState { OPENING, RUNNING, STOPING, STOPPED}


    public void startPreview(List<VideoFormat> videoFormats);

    public void requestKeyFrame(int mcuId);


    public boolean isSupportPtz();
    public void setPtzParams(PTZManager.PTZParam param);

    public void ptzMicTrace(boolean bOpen);
    public boolean isOpenPtzMicTrace();
    public boolean isSupMicTrace();
    public void ptzFaceTrace(boolean bOpen);
    public boolean isOpenPtzFaceTrace();
    public boolean isSupFaceTrace();

    public boolean isSupportMirrorVideo();
    public boolean getPtzMirrorHorizontally();
    public boolean setPtzMirrorHorizontally(boolean mMirrorHorizontally);

    public boolean isSupportFlip();
    public boolean getPtzFlipVertical();
    public boolean setPtzFlipVertical(boolean mFlipVertical);

    public void changeCaptureFormat(List<VideoFormat> videoFormats);

    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes);

    /**
     * getGraphics reads and setGraphics writes one image parameter, chosen by a
     * PTZManager.PTZParam. setGraphics reports success as a boolean.
     */
    public int getGraphics(PTZManager.PTZParam graphics);

    public boolean setGraphics(PTZManager.PTZParam graphics, int val);

    public void stop();

    public void dispose();

    public void setBps(int mcuId, int bps);
}
