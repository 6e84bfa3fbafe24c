/*
 * Captures from one camera through MzCamera objects in one of two layouts: for MZ_MULTI_NODE each
 * format gets its own MzCamera; otherwise a single MzCamera runs the first format as its main
 * capture and the rest as sub streams. Starting is synchronous, so onDone is called as soon as the
 * start calls return unless the single-node native camera could not be created. Frames from each
 * observer pass through dealData to Events.onFrameCaptured with a stream index. stop tears the
 * cameras down and reports onStopPreview and onCameraClosed before returning.
 */
package com.gartanix.rtc.camera;

import android.util.Log;

import com.gartanix.MzCamera;

import java.util.List;

public class V4L2CameraSession implements MzCameraSession {

    private static final String TAG = "V4L2CameraSession";
    private CreateSessionCallback mCreateSessionCallback;
    /**
     * The list from the last start; its size tells stopMzSingleNodeIn how many sub streams to
     * close.
     */
    private List<VideoFormat> mVideoFormats;
    private Events mEvents;
    /**
     * One entry in single-node mode and one per format in multi-node mode, rebuilt on every start.
     */
    private MzCamera[] mMzCameras;
    /**
     * Set by stopInternal or by a failed native camera creation. startPreview uses it to decide on
     * onDone, and dispose uses it to decide whether to stop first.
     */
    private boolean mStopped;
    private String mCameraName;
    private VideoCapturerController.CameraType mCameraType;

    /**
     * Returns the session, but the constructor already starts the preview, so onDone or onFailure
     * can fire before this returns.
     */
    public static V4L2CameraSession createaSession(String cameraName, VideoCapturerController.CameraType cameraType, CreateSessionCallback createSessionCallback, Events events, List<VideoFormat> videoFormatList) {
        return new V4L2CameraSession(cameraName, cameraType, createSessionCallback, events, videoFormatList);
    }

    private V4L2CameraSession(String cameraName, VideoCapturerController.CameraType cameraType, CreateSessionCallback createSessionCallback, Events events, List<VideoFormat> videoFormatList) {
        mEvents = events;
        mCameraName = cameraName;
        mCameraType = cameraType;
        mCreateSessionCallback = createSessionCallback;
        events.onCameraOpening();
        startPreview(videoFormatList);
    }

    @Override
    public void startPreview(List<VideoFormat> videoFormatList) {
        // Cleared so that a restart after stop can report onDone again.
        mStopped = false;
        mVideoFormats = videoFormatList;
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            startMzMulteNode(videoFormatList);
        } else {
            startMzSingleNode(videoFormatList);
        }

        // Reported as soon as the start calls return, unless the native camera was not created.
        if (!mStopped) {
            mCreateSessionCallback.onDone(this);
        }
    }

    /**
     * The native camera is created with the first format's type, and that same type string is
     * passed for every sub stream. Index 0 starts the main capture and each later index i opens
     * sub stream i, e.g. three formats give startCapture plus openSubStream 1 and 2.
     */
    private void startMzSingleNode(List<VideoFormat> videoFormatList) {
        mMzCameras = new MzCamera[1];
        String formatType = videoFormatList.get(0).getVideoType().getValue();
        mMzCameras[0] = new MzCamera(mCameraName);
        if (!mMzCameras[0].createNativeCamera(formatType)) {
            mStopped = true;
            mCreateSessionCallback.onFailure(FailureType.ERROR, "createNativeCamera Fail");
            return;
        }
        mMzCameras[0].setMzCameraObserver(new MzCamera.MzCameraObserver() {
            @Override
            public void onFrame(int length, int width, int height, int formatType, int streamId) {
                // Hands over the camera's byteBufferEx itself, not a copy, with the stream id the
                // camera reports.
                dealData(mMzCameras[0].byteBufferEx, length, width, height, formatType, streamId);
            }

            @Override
            public void onMessage(int code) {

            }
        });

        int size = videoFormatList.size();
        for (int i = 0; i < size; i++) {
            VideoFormat videoFormat = videoFormatList.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int framerate = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bitRate = videoFormat.getBPS();
            if (i == 0) {
                mMzCameras[0].startCapture(width, height, framerate, gop, bitRate);
            } else {
                mMzCameras[0].openSubStream(width, height, framerate, gop, bitRate, i, formatType);
            }
        }
    }

    private void startMzMulteNode(List<VideoFormat> videoFormatList) {
        int size = videoFormatList.size();
        mMzCameras = new MzCamera[videoFormatList.size()];
        for (int i = 0; i < size; i++) {
            // Captured by the observer so each frame is tagged with its camera's list index, not
            // the stream id the camera reports.
            final int index = i;
            VideoFormat videoFormat = videoFormatList.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int framerate = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bitRate = videoFormat.getBPS();
            String formatType = videoFormat.getVideoType().getValue();
            mMzCameras[i] = new MzCamera(mCameraName);
            mMzCameras[i].createNativeCamera(formatType);
            mMzCameras[i].setMzCameraObserver(new MzCamera.MzCameraObserver() {
                @Override
                public void onFrame(int length, int width, int height, int formatType, int streamId) {
                    // Copies length bytes out of the camera's buffer into a fresh array for each
                    // frame.
                    byte[] data = new byte[length];
                    System.arraycopy(mMzCameras[index].byteBufferEx, 0, data, 0, length);
                    dealData(data, length, width, height, formatType, index);
                }

                @Override
                public void onMessage(int code) {

                }
            });
            mMzCameras[i].startCapture(width, height, framerate, gop, bitRate);
        }
    }


    /**
     * Both events fire right after the cameras are stopped, without waiting for any camera
     * callback.
     */
    @Override
    public void stop() {
        Log.d(TAG, "Stop start");
        stopInternal();
        mEvents.onStopPreview(this);
        mEvents.onCameraClosed(this);
        Log.d(TAG, "Stop start");
    }

    private void stopInternal() {
        mStopped = true;
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            stopMzMulteNode();
        } else {
            stopMzSingleNodeIn();
        }
    }

    /**
     * Closes sub streams 1 to size-1 before stopping the main capture, then disposes the camera.
     */
    private void stopMzSingleNodeIn() {
        int size = mVideoFormats.size();
        for (int i = 1; i < size; i++) {
            mMzCameras[0].closeSubStream(i);
        }
        mMzCameras[0].stopCapture();
        mMzCameras[0].dispose();
    }

    private void stopMzMulteNode() {
        for (MzCamera mzCamera : mMzCameras) {
            mzCamera.stopCapture();
            mzCamera.dispose();
        }
    }


    @Override
    public void dispose() {
        // Stops first only if still running; the dispose calls below run either way.
        if (!mStopped) {
            stop();
        }
        for (MzCamera mzCamera : mMzCameras) {
            mzCamera.dispose();
        }
    }


    @Override
    public void requestKeyFrame(int clientId) {
        Log.d("DevTestTemp", "requestKeyFrame " + clientId);
        // In multi-node mode the camera serving the client receives the request for its main stream.
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            if (mMzCameras != null && mMzCameras[clientId] != null) {
                mMzCameras[clientId].requestKeyFrame(0);
            }
        } else if (mMzCameras != null && mMzCameras[0] != null) {
            // In single-node mode clientId is passed as the sub stream id of the one camera.
            mMzCameras[0].requestKeyFrame(clientId);
        }
    }

    /**
     * Both stop events fire before the restart, and startPreview then reports onDone again on
     * success.
     */
    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormatList) {
        stop();
        startPreview(videoFormatList);
    }

    /**
     * Maps the camera's numeric type: 1 to H264, 2 to H265, and 4 or any other value to MJPEG.
     */
    private VideoFormat.VideoType convertFormatType(int type) {
        VideoFormat.VideoType videoType;
        switch (type) {
            case 1:
                videoType = VideoFormat.VideoType.H264;
                break;
            case 2:
                videoType = VideoFormat.VideoType.H265;
                break;
            case 4:
                videoType = VideoFormat.VideoType.MJPEG;
                break;
            default:
                videoType = VideoFormat.VideoType.MJPEG;
                break;
        }
        return videoType;
    }

    /**
     * Common frame path for both layouts; index becomes the client id in onFrameCaptured.
     */
    private void dealData(byte[] data, int length, int width, int height, int formatType, int index) {
        VideoFormat.VideoType videoType = convertFormatType(formatType);
        mEvents.onFrameCaptured(this, data, length, width, height, videoType, index);

    }
}
