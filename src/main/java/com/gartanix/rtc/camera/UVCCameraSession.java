/*
 * Runs one USB camera through the vellavio CameraControl as a capture session. Creation opens the
 * camera asynchronously. On success, startCapturing turns each VideoFormat into a
 * StartPreviewParameter, snaps its size and frame rate to what the device lists for that stream
 * index, and starts the preview, reporting onDone or onFailure to the CreateSessionCallback. Each
 * stream gets a FrameListener that forwards frames to Events with the stream index as client id.
 * stop, dispose and changeCaptureFormat all go through stopInternal, and dispose then closes the
 * control; the asynchronous callbacks coordinate through mState, mState2, mDispose and mStopped.
 */
package com.gartanix.rtc.camera;

import android.os.Handler;
import android.util.Log;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.Format;
import com.vellavio.mvccamera.FormatType;
import com.vellavio.mvccamera.Frame;
import com.vellavio.mvccamera.IFrameListener;
import com.vellavio.mvccamera.IOperateListener;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.Size;

public class UVCCameraSession implements MzCameraSession {

    private static final String TAG = "UVCCameraSession";
    private final CreateSessionCallback mCreateSessionCallback;
    private final Events mEvents;
    /**
     * Formats given at creation; startPreview and changeCaptureFormat use their own lists and
     * leave this one unchanged, so setBpsAndGop always reads the creation formats.
     */
    private final List<VideoFormat> mVideoFormats;

    private Handler mCameraThreadHandler;
    /**
     * Set to RUNNING by startCapturing and STOPPED by stop; while it is STOPPED every
     * FrameListener drops its frames.
     */
    private SessionState mState;
    /**
     * Progress of the open, preview and close steps, written from the control callbacks; the close
     * callback returns it to NONE.
     */
    private SessionState2 mState2 = SessionState2.NONE;
    /**
     * Set once by dispose; an open that finishes afterwards closes the camera instead of starting
     * the preview.
     */
    private boolean mDispose;
    private CameraControl mCameraControl;
    /**
     * True once a stopPreview has completed and false again when a preview starts, so dispose can
     * skip a second stopPreview and go straight to close.
     */
    private boolean mStopped;
    /**
     * Cleared by dispose and set by the close callback; volatile so a read on another thread sees
     * the latest write.
     */
    volatile boolean stopPreviewFinish;

    private enum SessionState1 { NONE, OPENING, OPENED, PREVIEW_OPENING, PREVIEWING, STOPPING, STOPPED, CLOSING, CLOSED}
    private enum SessionState2 { NONE, OPENING, OPENED, PREVIEW_OPENING, PREVIEWING, STOPPING, CLOSING}


    /**
     * The new session is not returned; the caller receives it only through
     * createSessionCallback.onDone once the preview runs.
     */
    public static void createSession(UsbDeviceControl usbDeviceControl, CreateSessionCallback createSessionCallback, com.vellavio.mvccamera.Camera usbCamera, Events events, List<VideoFormat> videoFormats) {
        new UVCCameraSession(usbDeviceControl, createSessionCallback, usbCamera, events, videoFormats);
    }

    private UVCCameraSession(UsbDeviceControl usbDeviceControl, CreateSessionCallback createSessionCallback, com.vellavio.mvccamera.Camera usbCamera, Events events, List<VideoFormat> videoFormats) {
        mCameraControl = new CameraControl(usbCamera, usbDeviceControl);
        mCreateSessionCallback = createSessionCallback;
        mEvents = events;
        mVideoFormats = videoFormats;

        events.onCameraOpening();

        Log.d(TAG, "CameraControl open");
        mState = SessionState.OPENING;
        mState2 = SessionState2.OPENING;
        // The open result arrives here; if dispose was called while opening, the camera is closed
        // rather than previewed.
        mCameraControl.open(success -> {
            Log.d(TAG, "open OnFinished " + success);
            if (success) {
                mState2 = SessionState2.OPENED;
                if (!mDispose) {
                    startCapturing(videoFormats);
                } else {
                    close();
                }
            } else {
                mState2 = SessionState2.OPENING;
                // Open camera failed.
                mCreateSessionCallback.onFailure(FailureType.REFUSE, "User Refuse");
            }
        });
    }

    /**
     * Shared by the constructor, startPreview and a successful changeCaptureFormat, so every
     * successful start or restart calls onDone again.
     */
    private void startCapturing(List<VideoFormat> videoFormats) {
        Log.d(TAG, "CameraControl startPreview");
        mState = SessionState.RUNNING;
        mState2 = SessionState2.PREVIEW_OPENING;
        StartPreviewParameter mParam[] = conversionParameter(videoFormats);

        // Adjusts width, height and fps inside mParam in place, so the control receives values the
        // device listed for each stream.
        findCaptureFormat(mParam);

        for (StartPreviewParameter param : mParam) {
        }

        // Cleared before the preview starts so a later dispose stops the preview before closing.
        mStopped = false;
        mCameraControl.startPreview(mParam, success -> {
            Log.d(TAG, "startPreview " + success);
            if (success) {
                mState2 = SessionState2.PREVIEWING;
                mCreateSessionCallback.onDone(UVCCameraSession.this);
            } else {
                // The control is closed before onFailure fires.
                close();
                // Starting the preview failed.
                mCreateSessionCallback.onFailure(FailureType.REFUSE, "Preview Fail");
            }
        });

    }

    /**
     * Builds one parameter per format in list order; index i is both the stream the control opens
     * and the client id its FrameListener attaches to frames.
     */
    private StartPreviewParameter[] conversionParameter(List<VideoFormat> videoFormats) {
        int size = videoFormats.size();
        StartPreviewParameter mParam[] = new StartPreviewParameter[size];
        for (int i = 0; i < size; i++) {
            VideoFormat videoFormat = videoFormats.get(i);
            int width = videoFormat.getWidth();
            int height = videoFormat.getHeight();
            int framerate = videoFormat.getFPS();
            // Divides bits per second by 8 and then by 1024 with integer division, e.g. 2,048,000
            // gives 256,000 and then 250, and anything below 8192 gives 0.
            int bitRate = videoFormat.getBPS() / 8 / 1024;
            int gop = videoFormat.getGOP();
            FormatType type = conversionFormatType(videoFormat.getVideoType());
            IFrameListener IFrameListener = new FrameListener(i);
            mParam[i] = new StartPreviewParameter(type, width, height, framerate, bitRate, gop, IFrameListener);
        }
        return mParam;
    }

    /**
     * For each stream, takes the first Format of the requested type and replaces the requested fps
     * with the closest rate from that format's first resolution, whatever size was requested.
     */
    private void findCaptureFps(StartPreviewParameter[] mParam) {
        for (int i = 0; i < mParam.length; i++) {
            Format[] formats = mCameraControl.getFormats(i);
            StartPreviewParameter startPreviewParameter = mParam[i];
            Log.d(TAG, "startPreviewParameter.formatType " + startPreviewParameter.formatType);
            for (Format format : formats) {
                Log.d(TAG, "getType " + format.getType());
                if (format.getType() != startPreviewParameter.formatType) {
                    continue;
                }

                List<Integer> fpsValues = new ArrayList<>();
                Format.Resolution resolution = format.getResolutionList()[0];

                for (int fps : resolution.getFpsList()) {
                    fpsValues.add(fps);
                }
                int fps = CameraEnumerationAndroid.getClosestSupportedFps(fpsValues, startPreviewParameter.fps);
                startPreviewParameter.fps = fps;
                break;
            }
        }
    }

    /**
     * For each stream index, finds the first Format whose type matches the request, snaps the
     * requested size to the closest listed resolution, then snaps the fps to the closest rate
     * listed for exactly that resolution. If no format matches the type, the parameter keeps its
     * requested values.
     */
    private void findCaptureFormat(StartPreviewParameter[] mParam) {
        for (int i = 0; i < mParam.length; i++) {
            Format[] formats = mCameraControl.getFormats(i);
            StartPreviewParameter startPreviewParameter = mParam[i];
            for (Format format : formats) {
                if (format.getType() != startPreviewParameter.formatType) {
                    continue;
                }

                List<Size> sizeList = new ArrayList<>();

                for (Format.Resolution resolution : format.getResolutionList()) {
                    sizeList.add(new Size(resolution.getWidth(), resolution.getHeight()));
                }
                Size size = CameraEnumerationAndroid.getClosestSupportedSize(sizeList, startPreviewParameter.width, startPreviewParameter.height);
                startPreviewParameter.width = size.width;
                startPreviewParameter.height = size.height;

                // Second pass finds the Resolution entry for the chosen size so that its own fps
                // list is used.
                for (Format.Resolution resolution : format.getResolutionList()) {
                    if (resolution.getWidth() == size.width && resolution.getHeight() == size.height) {
                        List<Integer> fpsValues = new ArrayList<>();
                        Format.Resolution targetResolution = resolution;

                        for (int fps : targetResolution.getFpsList()) {
                            fpsValues.add(fps);
                        }
                        int fps = CameraEnumerationAndroid.getClosestSupportedFps(fpsValues, startPreviewParameter.fps);
                        startPreviewParameter.fps = fps;
                        break;
                    }
                }
                // Only the first format of the matching type is considered.
                break;
            }
        }
    }

    /**
     * YUV is requested as NV21 and any type not listed here as UNKNOWN.
     */
    private FormatType conversionFormatType(VideoFormat.VideoType videoType) {
        switch (videoType) {
            case YUV:
                return FormatType.NV21;
            case H264:
                return FormatType.H264;
            case H265:
                return FormatType.H265;
            case MJPEG:
                return FormatType.MJPG;
            default:
                return FormatType.UNKNOWN;
        }
    }


    /**
     * NV21 is reported to listeners as YUV. Every other type than H264 and H265 is reported as MJPEG.
     */
    private VideoFormat.VideoType conversionFormatType(FormatType formatType) {
        switch (formatType) {
            case NV21:
                return VideoFormat.VideoType.YUV;
            case H264:
                return VideoFormat.VideoType.H264;
            case H265:
                return VideoFormat.VideoType.H265;
            default:
                return VideoFormat.VideoType.MJPEG;
        }
    }

    /**
     * mState is set before the asynchronous stop so frames are dropped at once, not only after
     * stopPreview completes; completion then sets mStopped and fires onStopPreview.
     */
    @Override
    public void stop() {
        mState = SessionState.STOPPED;

        stopInternal((success) -> {
            mStopped = true;
            mEvents.onStopPreview(UVCCameraSession.this);
            Log.d(TAG, "CameraControl stopPreview Finish");
        });
    }


    /**
     * Starts the preview with the new list without stopping the current one first, unlike
     * changeCaptureFormat.
     */
    @Override
    public void startPreview(List<VideoFormat> videoFormatList) {
        startCapturing(videoFormatList);
    }

    /**
     * The first call marks the session disposed, stops the preview unless it is already stopped,
     * and then closes the control, whose callback reports onCameraClosed. Any later call only
     * reports onCameraClosed again without touching the camera.
     */
    @Override
    public void dispose() {
        if (!mDispose) {
            stopPreviewFinish = false;
            mDispose = true;
            if (mStopped) {
                close();
            } else {
                stopInternal((success) -> {
                    Log.d(TAG, "CameraControl stopPreview Finish");
                    mStopped = true;
                    close();
                });
            }
        } else {
            mEvents.onCameraClosed(this);
        }
    }

    @Override
    public void requestKeyFrame(int clientId) {
        // Forwarded only while the control reports it is open; clientId is the stream index
        // assigned by conversionParameter.
        if (mCameraControl.isOpen()) {
            Log.d(TAG, "requestKeyFrame" + clientId);
            mCameraControl.requestKey(clientId);
        }
    }

    /**
     * The new formats start only if stopPreview reports success; otherwise nothing further happens
     * and no callback fires. mState is not set to STOPPED, so frames keep flowing until the
     * preview stops.
     */
    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormatList) {
        stopInternal((success) -> {
            if (success) {
                startCapturing(videoFormatList);
            }
        });
    }

    /**
     * Requests an asynchronous stopPreview; the listener receives its success flag.
     */
    public void stopInternal(IOperateListener listener) {
        Log.d(TAG, "CameraControl stopPreview");
        mCameraControl.stopPreview(listener);
    }

    /**
     * mState2 becomes CLOSING now and NONE in the callback, which also sets stopPreviewFinish and
     * reports onCameraClosed.
     */
    private void close() {
        Log.d(TAG, "CameraControl close");
        mState2 = SessionState2.CLOSING;
        mCameraControl.close(success -> {
            mState2 = SessionState2.NONE;
            stopPreviewFinish = true;
            Log.d(TAG, "CameraControl close OnFinished");
            mEvents.onCameraClosed(UVCCameraSession.this);
        });
        // Cleared as soon as close is requested; the callback above does not read it.
        mCameraControl = null;
    }

    /**
     * Pushes each creation format's BPS, undivided, and its GOP to the stream with the same index.
     */
    private void setBpsAndGop() {
        for (int i = 0; i < mVideoFormats.size(); i++) {
            VideoFormat videoFormat = mVideoFormats.get(i);
            mCameraControl.setBps(i, videoFormat.getBPS());
            mCameraControl.setGop(i, videoFormat.getGOP());
        }
    }

    /**
     * Same for one stream; clientId indexes mVideoFormats, so it must be below its size.
     */
    private void setBpsAndGop(int clientId) {
        VideoFormat videoFormat = mVideoFormats.get(clientId);
        mCameraControl.setBps(clientId, videoFormat.getBPS());
        mCameraControl.setGop(clientId, videoFormat.getGOP());
    }

    /**
     * One listener per stream, created by conversionParameter; mIndex is reported as the client id
     * of every frame.
     */
    class FrameListener implements IFrameListener {
        int mIndex;

        FrameListener(int index) {
            mIndex = index;
        }

        @Override
        public void onFrameUpdated(Frame frame) {
            if (mIndex == 1) {
                Log.d(TAG, "onFrameUpdated " + mIndex);
            }
            // After stop, frames are dropped until startCapturing sets RUNNING again.
            if (mState == SessionState.STOPPED) {
                return;
            }
            // The frame's own type is reported, mapped back so NV21 appears as YUV.
            VideoFormat.VideoType videoType = conversionFormatType(frame.getType());
            mEvents.onFrameCaptured(UVCCameraSession.this, frame.getFrame(), frame.getFrameSize(), frame.getWidth(), frame.getHeight(), videoType, mIndex);
        }

        @Override
        public void surfaceCreated() {
            Log.d(TAG, "surfaceCreated ");
        }

        @Override
        public void surfaceChanged(int width, int height) {

        }

        @Override
        public void surfaceDestroyed() {

        }
    }


}
