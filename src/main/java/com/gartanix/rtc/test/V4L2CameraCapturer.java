/*
 * Captures video from V4L2-backed MzCamera instances and feeds each frame to a
 * VideoCapturerCallback as an encoded WebRTC VideoFrame. initialize stores the callback.
 * startCapture then uses the camera type to choose single-node mode, which opens one camera with a
 * main stream plus substreams, or multi-node mode, which opens one camera per requested format.
 * Each camera's onFrame copies its data and passes it to dealData, which wraps it as an MJPEG or
 * generic encoded buffer and hands it to the callback. stopCapture and requestKeyFrame act on the
 * cameras built by the last start.
 */
package com.gartanix.rtc.test;

import android.content.Context;
import android.util.Log;

import com.gartanix.MzCamera;
import com.gartanix.rtc.camera.MzCameraVideoCapturer;
import com.gartanix.rtc.camera.VideoCapturerCallback;
import com.gartanix.rtc.camera.VideoCapturerController;
import com.gartanix.rtc.camera.VideoFormat;
import com.gartanix.rtc.video.EncodeVideoUtils;

import java.util.List;

import org.webrtc.JavaEncodedBuffer;
import org.webrtc.MJPEGBuffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

/**
 * V4L2摄像头采集
 */
public class V4L2CameraCapturer implements MzCameraVideoCapturer {

    private VideoCapturerCallback mVideoCapturerCallback;
    private VideoCapturerController.CameraType mCameraType;
    /**
     * Filled by startMzSingleNode or startMulteNode, and null until a capture starts.
     */
    private MzCamera[] mMzCameras;
    private String mCameraName;

    public V4L2CameraCapturer(String cameraName, VideoCapturerController.CameraType type) {
        mCameraName = cameraName;
        mCameraType = type;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, VideoCapturerCallback capturerObserver) {
        mVideoCapturerCallback = capturerObserver;
    }

    @Override
    public void startCapture(List<VideoFormat> videoFormats) {
        Log.d("TimTestTemp", "startCapture");
        // Any type other than MZ_MULTI_NODE, including null, takes the single-node path.
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            startMulteNode(videoFormats);
        } else {
            startMzSingleNode(videoFormats);
        }
    }

    @Override
    public void stopCapture(int maxVideoNum) throws InterruptedException {
        // Stops every camera made by the last start call, so a start must have run first.
        for (MzCamera mzCamera : mMzCameras) {
            mzCamera.stopCapture();
        }
    }

    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void requestKeyFrame(int codec) {
        // Key frames are requested only from the first camera, and before any start the call does
        // nothing.
        if (mMzCameras != null && mMzCameras[0] != null) {
            mMzCameras[0].requestKeyFrame(codec);
        }
    }

    /**
     * Opens one camera for all formats, and the video type of the first format is also used for
     * every substream.
     */
    public void startMzSingleNode(List<VideoFormat> videoFormats) {
        mMzCameras = new MzCamera[1];
        VideoFormat videoFormat = videoFormats.get(0);
        String videoTypeName = videoFormat.getVideoType().getValue();
        mMzCameras[0] = new MzCamera(mCameraName);
        mMzCameras[0].createNativeCamera(videoTypeName);
        // 返回的数据
        mMzCameras[0].setMzCameraObserver(new MzCamera.MzCameraObserver() {
            @Override
            public void onFrame(int length, int width, int height, int videoType, int codec) {
                // Copies the first length bytes out of the camera's byteBufferEx so that each
                // frame gets its own array.
                byte[] temp = new byte[length];
                System.arraycopy(mMzCameras[0].byteBufferEx, 0, temp, 0, length);
                dealData(temp, length, width, height, videoType, codec);
            }

            @Override
            public void onMessage(int msg) {

            }
        });
        //第一路为主流，其余作为子码流开启
        int videoStreamSize = videoFormats.size();
        // Format 0 opens the main stream and each later format opens a substream under its list
        // index, so three formats give the main stream plus substreams 1 and 2.
        for (int i = 0; i < videoStreamSize; i++) {
            VideoFormat videoInfo = videoFormats.get(i);
            int mWith = videoInfo.getWidth();
            int mHeight = videoInfo.getHeight();
            int mFps = videoInfo.getFPS();
            int mGop = videoInfo.getGOP();
            int mBps = videoInfo.getBPS();
            if (i == 0) {
                mMzCameras[0].startCapture(mWith, mHeight, mFps, mGop, mBps);
            } else {
                mMzCameras[0].openSubStream(mWith, mHeight, mFps, mGop, mBps, i, videoTypeName);
            }
        }
    }

    /**
     * Opens a separate camera on the same camera name for each format, each with its own video
     * type, and starts them in list order.
     */
    public void startMulteNode(List<VideoFormat> videoFormats) {
        int videoStreamSize = videoFormats.size();
        mMzCameras = new MzCamera[videoFormats.size()];
        for (int i = 0; i < videoStreamSize; i++) {
            VideoFormat videoInfo = videoFormats.get(i);
            int mWith = videoInfo.getWidth();
            int mHeight = videoInfo.getHeight();
            int mFps = videoInfo.getFPS();
            int mGop = videoInfo.getGOP();
            int mBps = videoInfo.getBPS();
            String videoTypeName = videoInfo.getVideoType().getValue();
            // A final copy of the loop index lets the observer read its own camera and tag its
            // frames with that index as the stream id.
            final int index = i;
            mMzCameras[i] = new MzCamera(mCameraName);
            mMzCameras[i].createNativeCamera(videoTypeName);
            // 返回的数据
            mMzCameras[i].setMzCameraObserver(new MzCamera.MzCameraObserver() {
                @Override
                public void onFrame(int length, int width, int height, int videoType, int codec) {
                    Log.d("TimTestTemp", "width " + width + " height " + height + " type " + videoType + " index " + index);
                    byte[] temp = new byte[length];
                    System.arraycopy(mMzCameras[index].byteBufferEx, 0, temp, 0, length);
                    dealData(temp, length, width, height, videoType, index);
                }

                @Override
                public void onMessage(int msg) {

                }
            });//设置数据回调方法
            mMzCameras[i].startCapture(mWith, mHeight, mFps, mGop, mBps);
        }

    }

    /**
     * Frames that arrive before initialize has set the callback are dropped.
     */
    private void dealData(byte[] src, int length, int width, int height, int videoType, int streamId) {
        if (mVideoCapturerCallback == null) {
            return;
        }
        JavaEncodedBuffer buffer;
        if (videoType == 4) { //mjpeg编码
            buffer = MJPEGBuffer.allocate(src, length, width, height);
        } else {
            // Non-MJPEG data gets its key-frame flag from its own bytes, while the MJPEG path sets
            // no key-frame flag.
            buffer = JavaEncodedBuffer.allocate(src, length, width, height, 5);
            buffer.setKeyFrame(EncodeVideoUtils.isKeyFrame(src));
        }
        // Converts wall-clock milliseconds to nanoseconds, so 1,500 ms becomes 1,500,000,000.
        long capturelTime = System.currentTimeMillis() * 1000000;
        VideoFrame videoFrame = new VideoFrame(buffer, 0, capturelTime);
        mVideoCapturerCallback.onFrameCaptured(videoFrame, streamId);
        // The frame is released as soon as the callback returns, so a callback that needs it later
        // must retain it.
        videoFrame.release();
    }
}
