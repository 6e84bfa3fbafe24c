/*
 * Opens a named camera through MzCamera in one of two layouts and forwards its encoded frames to
 * the session's Events. In the multi-node layout each requested VideoFormat gets its own MzCamera.
 * Otherwise one MzCamera captures the first format as the main stream and opens each later format
 * as a numbered substream. Construction reports onCameraOpening and starts preview at once, so the
 * CreateSessionCallback has already received onDone or onFailure when the factory returns. The
 * camera type chooses the layout for start, stop, key-frame and bitrate calls alike, and
 * mVideoFormats from the latest start tells stop how many substreams to close.
 */
package com.gartanix.rtc.test2.video;

import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.MzCamera;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.utils.PTZManager;

import java.util.List;

public class V4L2CameraSession implements MzCameraSession {
    private static final String TAG = "V4L2CameraSession";
    private MzCameraSession.Events mEvents;
    private MzCameraSession.CreateSessionCallback mCreateSessionCallback;
    private MzCamera[] mMzCameras;
    private String mCameraName;
    private VideoCapturerController.CameraType mCameraType;
    /**
     * Set true by stop and by a failed single-node open; startPreview checks it to decide whether
     * to report onDone, and dispose checks it to decide whether to call stop first.
     */
    private boolean mStopped;
    /**
     * Formats from the latest startPreview; the single-node stop uses its size to close substreams
     * 1 through size-1.
     */
    private List<VideoFormat> mVideoFormats;
    /**
     * Cached PTZ probe result: -1 not yet probed, 0 no PTZ info returned, 1 PTZ info present.
     */
    private int supportPtz = -1;

    /**
     * The opening event and the whole start path, including the create-session callback, run on
     * the calling thread during construction.
     */
    private V4L2CameraSession(String cameraName, VideoCapturerController.CameraType cameraType,
                              MzCameraSession.CreateSessionCallback createSessionCallback,
                              MzCameraSession.Events events, List<VideoFormat> videoFormats) {
        mEvents = events;
        mCameraName = cameraName;
        mCameraType = cameraType;
        mCreateSessionCallback = createSessionCallback;
        events.onCameraOpening();
        startPreview(videoFormats);
    }

    public static V4L2CameraSession createaSession(String cameraName, VideoCapturerController.CameraType cameraType, MzCameraSession.CreateSessionCallback createSessionCallback,
                                                   MzCameraSession.Events events, List<VideoFormat> videoFormats) {
        return new V4L2CameraSession(cameraName, cameraType, createSessionCallback, events, videoFormats);
    }

    @Override
    public void startPreview(List<VideoFormat> videoFormats) {
        // Clearing the flag first lets a session that was stopped report onDone again when
        // restarted.
        mStopped = false;
        mVideoFormats = videoFormats;
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            startMzMulteNode(videoFormats);
        } else {
            startMzSingleNode(videoFormats);
        }
        // Only the single-node path sets mStopped on failure, and it has already sent onFailure
        // then; the multi-node path never sets it, so that path always goes on to onDone.
        if (!mStopped) {
            mCreateSessionCallback.onDone(V4L2CameraSession.this);
        }
    }

    /**
     * A single native camera is created with the first format's video type, and every substream is
     * opened with that same type, so all streams share it.
     */
    private void startMzSingleNode(List<VideoFormat> videoFormats) {
        mMzCameras = new MzCamera[1];
        String videotype = videoFormats.get(0).getVideoType().getValue();
        mMzCameras[0] = new MzCamera(mCameraName);
        boolean ct = mMzCameras[0].createNativeCamera(videotype);
        Log.d(TAG, "createNativeCamera " + ct);
        // On failure no observer is set and no capture starts; the session reports failure, and
        // startPreview then skips onDone.
        if (!ct) {
            mStopped = true;
            mCreateSessionCallback.onFailure(FailureType.ERROR, "createNativeCamera Fail");
            return;
        }
        mMzCameras[0].setMzCameraObserver(new MzCamera.MzCameraObserver() {
            @Override
            public void onFrame(int size, int width, int height, int type, int subStreamId) {
                // The camera's byteBufferEx is passed on without copying, and the substream id
                // given by the camera is kept, unlike the multi-node path.
                dealData(mMzCameras[0].byteBufferEx, size, width, height, type, subStreamId);

            }

            @Override
            public void onMessage(int message) {

            }
        });
        int size = videoFormats.size();
        for (int index = 0; index < size; index++) {
            VideoFormat videoFormat = videoFormats.get(index);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int fps = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bps = videoFormat.getBPS();

            // Format 0 is the main stream and format N for N ≥ 1 is opened as substream N; for
            // example, three formats give the main stream plus substreams 1 and 2.
            if (index == 0) {
                //Main Stream Capture
                boolean capapreview = mMzCameras[0].startCapture(width, height, fps, gop, bps);
                Log.d(TAG, "startCapture " + capapreview);
            } else {
                Log.d(TAG, "startCapture  width " + width + " height " + height + " fps " + fps + " gop " + gop + " bps " + bps);
                //Sub Stream Capture
                boolean startCaptureSub = mMzCameras[0].openSubStream(index, width, height, fps, gop, bps, videotype);
                Log.d(TAG, "openSubStream " + startCaptureSub);
            }
        }
    }

    /**
     * Creates one MzCamera per format on the same device name, each with its own video type,
     * width, height, fps, GOP and bitrate.
     */
    private void startMzMulteNode(List<VideoFormat> videoFormats) {
        int size = videoFormats.size();
        mMzCameras = new MzCamera[videoFormats.size()];
        for (int i = 0; i < size; i++) {
            VideoFormat videoFormat = videoFormats.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int fps = videoFormat.getFPS();
            int gop = videoFormat.getGOP();
            int bps = videoFormat.getBPS();
            String videoType = videoFormat.getVideoType().getValue();
            mMzCameras[i] = new MzCamera(mCameraName);
            mMzCameras[i].createNativeCamera(videoType);
            // The loop index is captured so each observer reads its own camera's buffer and
            // reports that index as the substream id, ignoring the id the camera passes.
            final int finalI = i;
            mMzCameras[finalI].setMzCameraObserver(new MzCamera.MzCameraObserver() {
                @Override
                public void onFrame(int size, int width, int height, int type, int subStreamId) {
                    // The frame is copied into a fresh array of exactly size bytes before it is
                    // handed on.
                    byte[] data = new byte[size];
                    System.arraycopy(mMzCameras[finalI].byteBufferEx, 0, data, 0, size);
                    dealData(data, size, width, height, type, finalI);
                }

                @Override
                public void onMessage(int message) {
                    Log.d(TAG, "onMessage: " + message);
                    // Any negative message except -8, -9 and -27 is reported as a preview failure;
                    // zero, positive values and those three codes are only logged.
                    if (message < 0 && message != -8 && message != -9 && message != -27) {
                        mCreateSessionCallback.onFailure(FailureType.ERROR, "Preview Fail");
                    }
                }
            });
            mMzCameras[i].startCapture(width, height, fps, gop, bps);
        }
    }

    @Override
    public void stop() {
        // Releases the cameras first, then tells Events that the preview stopped and then that the
        // camera closed.
        Log.d(TAG, "Stop start");
        stopInternal();
        mEvents.onStopPreview(V4L2CameraSession.this);
        mEvents.onCameraClosed(V4L2CameraSession.this);
        Log.d(TAG, "Stop start");
    }

    private void stopInternal() {
        // Marked stopped before the cameras are released, so a later dispose does not call stop
        // again.
        mStopped = true;
        if (mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE) {
            stopMzMulteNode();
        } else {
            stopMzSingleNodeIn();
        }
    }

    /**
     * Substreams are closed before the main capture stops, using the same 1-based indices that
     * were opened at start.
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
        for (MzCamera mMzCamera : mMzCameras) {
            mMzCamera.stopCapture();
            mMzCamera.dispose();
        }
    }

    /**
     * Runs stop when the session is still running, then calls dispose on every camera in
     * mMzCameras in either case.
     */
    @Override
    public void dispose() {
        if (!mStopped) {
            stop();
        }
        for (MzCamera mMzCamera : mMzCameras) {
            mMzCamera.dispose();
        }
    }

    @Override
    public void requestKeyFrame(int index) {
        Log.d("TimTestTemp", "requestKeyFrame " + index);
        if (mMzCameras != null) {
            boolean multi = mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE;
            MzCamera mMzCamera = mMzCameras[multi ? index : 0];
            if (mMzCamera != null) {
                mMzCamera.requestKeyFrame(multi ? 0 : index);
            }
        }
    }

    @Override
    public void setBps(int index, int bps) {
        if (mMzCameras != null) {
            boolean multi = mCameraType == VideoCapturerController.CameraType.MZ_MULTI_NODE;
            MzCamera mMzCamera = mMzCameras[multi ? index : 0];
            if (mMzCamera != null) {
                mMzCamera.setBps(bps, multi ? 0 : index);
            }
        }
    }

    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
        stop();
        startPreview(videoFormats);
    }

    // Reads "{min,max}" from the PTZ info and derives the step offsets
    private void ptzParse(int index) {
        if (mMzCameras.length == 0) {
            return;
        }
        String ptzInfo = mMzCameras[0].getPTZInfo(index);
        String[] split = ptzInfo.split(",");

        // For an info string "{-100,100}", splitting on commas gives "{-100" and "100}", so min is
        // -100 and max is 100.
        String minValue = split[0].split("\\{")[1];
        String maxValue = split[1].split("\\}")[0];

        PTZManager.setMinValue(Integer.parseInt(minValue));
        PTZManager.setMaxValue(Integer.parseInt(maxValue));
        // Integer division by 20 makes each step one twentieth of the range, truncated toward
        // zero; the -100..100 example yields plusOffset 10 and reduceOffset -10.
        PTZManager.plusOffset = (Integer.parseInt(maxValue) - Integer.parseInt(minValue)) / 20;
        PTZManager.reduceOffset = (Integer.parseInt(minValue) - Integer.parseInt(maxValue)) / 20;
    }

    @Override
    public boolean isSupportPtz() {
        return false;
    }

    /**
     * Probes PTZ support once through axis 2's info, then re-reads the range of the axis being
     * moved before each step so the offsets match that axis. The calls below use axis 0 for pan, 1
     * for tilt and 2 for zoom.
     */
    @Override
    public void setPtzParams(PTZManager.PTZParam param) {
        if (mMzCameras.length == 0) {
            return;
        }

        if (supportPtz == -1) {
            // A null or empty string marks the camera as having no PTZ, and that result stays
            // cached for the session's lifetime.
            String ptzInfo = mMzCameras[0].getPTZInfo(2);
            if (TextUtils.isEmpty(ptzInfo)) {
                supportPtz = 0;//not support
            } else {
                supportPtz = 1;//is support
            }
        }
        if (supportPtz == 0) {
            return;
        }
        MzCamera mCamera = mMzCameras[0];
        if (mCamera == null) return;
        if (param == PTZManager.PTZParam.PTZ_PAN_PLUS) {
            ptzParse(0);
            mCamera.setPTZ(0, PTZManager.ptzPan(0, PTZManager.plusOffset));
        }
        if (param == PTZManager.PTZParam.PTZ_PAN_REDUCE) {
            ptzParse(0);
            mCamera.setPTZ(0, PTZManager.ptzPan(0, PTZManager.reduceOffset));
        }
        if (param == PTZManager.PTZParam.PTZ_TILT_PLUS) {
            ptzParse(1);
            mCamera.setPTZ(1, PTZManager.ptzTilt(0, PTZManager.plusOffset));
        }
        if (param == PTZManager.PTZParam.PTZ_TILT_REDUCE) {
            ptzParse(1);
            mCamera.setPTZ(1, PTZManager.ptzTilt(0, PTZManager.reduceOffset));
        }
        if (param == PTZManager.PTZParam.PTZ_ZOOM_PLUS) {
            ptzParse(2);
            mCamera.setPTZ(2, PTZManager.ptzZoom(0, PTZManager.plusOffset));
        }
        if (param == PTZManager.PTZParam.PTZ_ZOOM_REDUCE) {
            ptzParse(2);
            mCamera.setPTZ(2, PTZManager.ptzZoom(0, PTZManager.reduceOffset));
        }
        // Reset writes fixed values without reading any range, 1 for zoom and 0 for pan and tilt,
        // then calls PTZManager.reset.
        if (param == PTZManager.PTZParam.PTZ_RESET) {
            mCamera.setPTZ(2, 1);
            mCamera.setPTZ(0, 0);
            mCamera.setPTZ(1, 0);
            PTZManager.reset();
        }
    }

    /**
     * Mic and face tracing are not acted on here: the setters do nothing and every query returns
     * false.
     */
    public void ptzMicTrace(boolean b) {

    }

    public boolean isSupMicTrace() {
        return false;
    }

    public boolean isOpenPtzMicTrace() {
        return false;
    }


    public void ptzFaceTrace(boolean b) {

    }

    public boolean isSupFaceTrace() {
        return false;
    }

    public boolean isOpenPtzFaceTrace() {
        return false;
    }

    /**
     * Camera attributes, graphics, flip and mirror all report unsupported: queries return false or
     * -1, and setters change nothing and return false.
     */
    @Override
    public boolean isSupportCameraAttributes(CameraAttributes type) {
        return false;
    }

    @Override
    public int getGraphics(PTZManager.PTZParam param) {
        return -1;
    }

    @Override
    public boolean setGraphics(PTZManager.PTZParam param, int value) {
        return false;
    }

    @Override
    public boolean isSupportFlip() {
        return false;
    }

    @Override
    public boolean isSupportMirrorVideo() {
        return false;
    }

    @Override
    public boolean getPtzFlipVertical() {
        return false;
    }

    @Override
    public boolean setPtzFlipVertical(boolean b) {
        return false;
    }

    @Override
    public boolean getPtzMirrorHorizontally() {
        return false;
    }

    @Override
    public boolean setPtzMirrorHorizontally(boolean b) {
        return false;
    }

    /**
     * Native type codes: 1 is H264, 2 is H265, and 4 or any other code maps to MJPEG.
     */
    private VideoFormat.VideoType convertFormatType(int type) {
        switch (type) {
            case 1:
                return VideoFormat.VideoType.H264;
            case 2:
                return VideoFormat.VideoType.H265;
            case 4:
                return VideoFormat.VideoType.MJPEG;
            default:
                return VideoFormat.VideoType.MJPEG;
        }
    }

    /**
     * Frames from both layouts end here, tagged with the converted type and the subStreamId chosen
     * by the caller.
     */
    private void dealData(byte[] data, int size, int width, int height, int type, int subStreamId) {
        VideoFormat.VideoType frameType = convertFormatType(type);
        mEvents.onFrameCaptured(V4L2CameraSession.this, data, size, width, height, frameType, subStreamId);
    }
}
