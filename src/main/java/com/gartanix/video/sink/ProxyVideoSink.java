/*
 * Forwards each WebRTC video frame to a replaceable downstream sink and, when a number is set,
 * also publishes it on the default EventBus wrapped with that number and the video type. onFrame
 * and setTarget both synchronize on the instance, so a target swap waits for any delivery in
 * progress and the next frame uses the new sink. The target receives a frame before the bus event
 * is posted.
 */
package com.gartanix.video.sink;

import android.text.TextUtils;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.entity.WrapperVideoFrame;
import com.gartanix.videocodec.camera.CameraBufferImpl;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ProxyVideoSink implements VideoSink {
    /**
     * May stay null; frames are then only published on the bus, and only if mzNumber is set.
     */
    private VideoSink target;
    private String TAG = ProxyVideoSink.class.getSimpleName();
    private String mzNumber;
    private String videoType;

    public ProxyVideoSink() {
    }

    public ProxyVideoSink(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public ProxyVideoSink(String mzNumber, String videoType) {
        this.mzNumber = mzNumber;
        this.videoType = videoType;
    }

    public ProxyVideoSink(VideoSink videoSink) {
        MzLogger.iSDK(TAG + "testSRS ProxyVideoSink target=" + videoSink);
        target = videoSink;
    }

    public VideoSink getTarget() {
        return target;
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }

    // Frames backed by CameraBufferImpl are skipped
    @Override
    synchronized public void onFrame(VideoFrame videoFrame) {
        if (!(videoFrame.getBuffer() instanceof CameraBufferImpl)) {
            if (target != null) {
                target.onFrame(videoFrame);
            }
            // A null or empty mzNumber turns off bus publishing, but the target still gets the
            // frame.
            if (!TextUtils.isEmpty(mzNumber)) {
                WrapperVideoFrame wrapperVideoFrame = new WrapperVideoFrame(mzNumber, ProxyVideoSink.this.videoType, videoFrame, "");
                EventBus.getDefault().post(wrapperVideoFrame);
            } else {
                // Logged for every frame while mzNumber is empty, whether or not a target exists.
                MzLogger.eSDK(TAG + "testSRS targetis NULL mzNumber is NULL");
            }
        }
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        return "ProxyVideoSink{" +
                "target=" + target +
                ", TAG='" + TAG + '\'' +
                ", mzNumber='" + mzNumber + '\'' +
                ", videoType='" + videoType + '\'' +
                '}';
    }
}
