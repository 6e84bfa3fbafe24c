package com.gartanix.video.capturer;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.video.enums.PTZParam;

import org.webrtc.VideoCapturer;

/**
 * Extends VideoCapturer with key frame, bitrate, PTZ, image and tracking controls.
 */
public interface MzCameraVideoCapturer extends VideoCapturer {
    /**
     * Camera events handler - can be used to be notified about camera events.
     */
    public interface CameraEventsHandler {
        void onCameraError();
    }

    /**
     * The interval is passed through unchanged; the implementation defines its unit.
     */
    void requestKeyFrame(int keyFrmInterval);

    /**
     * Flip and mirror getters pair with the setters below; the isSupport methods report what the
     * camera can do.
     */
    boolean getPtzFlipVertical();

    boolean getPtzMirrorHorizontally();

    boolean isSupportPtz();

    boolean isSupportFlip();

    boolean isSupportMirror();

    boolean setPtzFlipVertical(boolean flipV);

    boolean setPtzMirrorHorizontally(boolean mirrorH);

    void setBps(int flagValue, int value);

    void ptzCaller(PTZParam param);

    boolean setGraphics(PTZParam param, int value);

    int getGraphics(PTZParam param);

    boolean isSupportFaceTrace();

    boolean isSupportMicTrace();

    boolean isOpenPtzFaceTrace();

    /**
     * Reports whether tracking is switched on, as set by ptzFaceTrace and ptzMicTrace.
     */
    boolean isOpenPtzMicTrace();

    /**
     *  switch is on, camera auto face  tracking
     */
    void ptzFaceTrace(boolean open);

    void ptzMicTrace(boolean open);

    /**
     * Asks about one attribute at a time.
     */
    boolean isSupportCameraAttributes(CameraAttributes attributeTypeCamera);
}
