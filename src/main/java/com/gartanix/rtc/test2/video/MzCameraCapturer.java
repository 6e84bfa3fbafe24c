/*
 * Runs a camera session that can produce several encoded streams at once, and turns its frames
 * into WebRTC video frames or raw byte callbacks. startCapture posts session creation to the
 * camera-thread Handler. The creation callback then stores the session and clears the opening
 * flag. A format change stops the preview, and onStopPreview restarts it with the pending formats.
 * The state flags are mostly changed under mStateLock, whose wait/notifyAll lets stopCapture block
 * until opening, stopping or closing ends, and a one-shot 15-second timer reports streams that
 * delivered no frames.
 */
package com.gartanix.rtc.test2.video;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.DebugLog;
import com.gartanix.rtc.test2.utils.EncodeVideoUtils;
import com.gartanix.rtc.utils.PTZManager;
import com.gartanix.videocodec.camera.CameraBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

/**
 * Android 原生相机~ 可支持多路码流~
 */
public abstract class MzCameraCapturer implements MzCameraVideoCapturer {

    private static final String TAG = "MzCameraCapturer";
    /**
     * Set by initialize; dealData builds and delivers frames only when this is non-null.
     */
    private VideoCapturerCallback mVideoCapturerCallback;
    private final MzCameraVideoCapturer.CameraEventsHandler mCameraEventsHandler;
   /**
    * Set before creation is posted and cleared by onDone, onFailure, the error and disconnect
    * events, or forcibly by stopCapture after its wait.
    */
   private boolean mSessionOpening;//相机是否正在打开
    /**
     * True while a format change has asked the session to stop its preview; onStopPreview clears
     * it and requestKeyFrame and setBps are ignored meanwhile.
     */
    private boolean mSessionStoping;
    /**
     * Set by onCameraClosed or onFailure; stopCapture waits for it, and the timeout timer reports
     * nothing once it is set.
     */
    private boolean mClosed;
    /**
     * Set by stopCapture and cleared by startCapture; while set, frames are dropped, format
     * changes are refused and a session finishing its open is disposed at once.
     */
    private boolean mSessionStoped;
   private String mCameraName;
   /**
    * Camera-thread Handler; session creation, stop, preview start, key-frame and bitrate requests
    * and frame delivery all run through it.
    */
   private Handler mCameraThreadHandler;
    private int mPosition1;

    private int mPosition2;

    private int mPosition3;
    /**
     * One slot per requested stream, set to 1 when that stream delivers a frame, and summed by the
     * timeout timer.
     */
    private int[] mStreamResult;
    private Timer mTimeoutTimer;

    /**
     * Only stores its arguments; no camera work starts until startCapture.
     */
    public MzCameraCapturer(
            String cameraName, Handler cameraThreadHandler, MzCameraVideoCapturer.CameraEventsHandler eventsHandler) {
        this.mCameraName = cameraName;
        this.mCameraThreadHandler = cameraThreadHandler;
        this.mCameraEventsHandler = eventsHandler;
    }

     @Override
    public void initialize(SurfaceTextureHelper helper, Context context, VideoCapturerCallback callback) {
        // Only the callback is kept; helper and context are not read.
        this.mVideoCapturerCallback = callback;
     }

     /**
     * 使用指定的分辨率，帧率和帧格式打开相机视频流
     * @param formats 分辨率 帧率 帧格式
     */
    @Override
    public void startCapture(List<VideoFormat> formats) {
        Log.d(TAG, "startCapture");
        // Returns early while an open is under way or a session exists, so a second start without
        // stopCapture does nothing.
        synchronized (mStateLock) {
            if (mSessionOpening || this.mMzCameraSession != null) {
                Log.d(TAG,"StartCapture: Session already open");
                return;
            }
        }
        this.mVideoFormats = formats;
         // A separate copy holding the target formats; changeCaptureFormat compares against it and
         // onStopPreview copies it into mVideoFormats before restarting.
         mResetVideoFormats = new ArrayList<>(this.mVideoFormats);

         mSessionStoped = false;
         mClosed = false;
         mSessionOpening = true;
        Log.d(TAG, "mSessionOpening");
        // Creation is only posted, so mVideoFormats is read when the Runnable runs on the camera
        // thread.
        createSessionInternal(0);
         // One zeroed slot per stream, e.g. three formats give {0,0,0} until frames arrive.
         mStreamResult = new int[formats.size()];
        // Restarting the timer makes the 15 s window count from this start rather than an earlier
        // one.
        cancelTimer();
        createTimer();
    }

    /**
     *停止摄像头视频流
     */
    @Override
    public void stopCapture(int streamIndex) {
        // streamIndex is not read; all streams stop together.
        Log.d(TAG, "stopCapture");

        synchronized (mStateLock) {
            // Cancelling first keeps the timer from reporting a timeout for a capture being
            // stopped.
            cancelTimer();
            mSessionStoped = true;
            Log.d(TAG, "stopCapture " + mSessionOpening + mSessionStoping);

             // Each pass waits up to 3 s for onDone, onFailure or onStopPreview to notify and then
             // clears both flags, so the loop ends after one pass whatever the session did.
             while(mSessionOpening || mSessionStoping) {
                try {
                    mStateLock.wait(3000);
                    Log.d(TAG, "wait end");
                } catch (InterruptedException e) {
                    Log.w(TAG, "Stop capture interrupted while waiting for the session to open.");
                    // Restores the interrupt flag and returns with the session left in place.
                    Thread.currentThread().interrupt();
                    return;
                }

                 if (mSessionOpening) {
                     mSessionOpening = false;
                 }

                 if (mSessionStoping) {
                     mSessionStoping = false;
                 }
            }

            if (this.mMzCameraSession != null) {
                final MzCameraSession oldSession = this.mMzCameraSession;
                // Dispose runs later on the camera thread, while the field is cleared at once so
                // other methods see no session from now on.
                mCameraThreadHandler.post(() -> oldSession.dispose());

                this.mMzCameraSession = null;
                // Waits up to 3 s for onCameraClosed or onFailure to notify, then sets mClosed
                // itself, so this also ends after one pass.
                while (!mClosed) {
                    try {
                        mStateLock.wait(3000);
                        Log.d(TAG, "wait end");
                    } catch (InterruptedException e) {
                        Log.w(TAG, "Stop capture interrupted while waiting for the session to open.");
                        Thread.currentThread().interrupt();
                        return;
                    }
                    mClosed = true;
                }
            } else {
                Log.d(TAG, "StopCapture: Camera Not Open");
            }
        }

       Log.d(TAG, "stopCapture Finish");
    }

    /**
     * 改变视频分辨率，帧率，帧格式
     */
    @Override
    public void changeCaptureFormat(List<VideoFormat> formats) {
         // Has three outcomes: identical formats do nothing, a change that only equalsExcludeBps
         // lets through on stream 0 updates that stream's bitrate in place, and anything else
         // stores the new list and restarts the session.
         Log.d(TAG, "changeCaptureFormat " + formats);
         synchronized (mStateLock) {
             if (!mSessionOpening && this.mMzCameraSession == null) {
                 Log.d(TAG, "ChangeCaptureFormat: " + "Camera Not open");
                 return;
             }

             if (mSessionStoped) {
                 Log.d(TAG, "ChangeCaptureFormat: " + "Camera Stoped");
                 return;
             }

             // An empty list throws IndexOutOfBoundsException here.
             VideoFormat format = formats.get(0);

             if (isVideoVideoFormatTheSame(formats, mResetVideoFormats)) {
                 Log.d(TAG, "ChangeCaptureFormat: VideoFormat Not Change");
                 return;
             } else if (mResetVideoFormats.get(0).equalsExcludeBps(format)
                     && isVideoVideoFormatTheSame(formats.subList(1, formats.size()),
                             mResetVideoFormats.subList(1, mResetVideoFormats.size()))) {
                 Log.d(TAG, "ChangeCaptureFormat: Change BPS");
                 // The stored target is updated too, so a later identical request is seen as
                 // unchanged.
                 mResetVideoFormats.get(0).setBPS(format.getBPS());
                 setBps(0, format.getBPS());
                 return;
             } else {
                  // The caller's list itself is stored, not a copy; onStopPreview copies it when
                  // the restart takes effect.
                  mResetVideoFormats = formats;
             }
         }
         // Called outside the lock; the actual restart is posted to the camera thread.
         changeCaptureFormatInternal();
    }

    /**
     * 请求关键帧
     */
    @Override
    public void requestKeyFrame(int streamIndex) {
         Log.d(TAG, "requestKeyFrame");
         // Ignored when no session exists or a format change is stopping the preview.
         synchronized (mStateLock) {
             if (mMzCameraSession == null) {
                 Log.d(TAG, "RequestKeyFrame: Camera Not Open");
                 return;
             } else if (mSessionStoping) {
                 Log.d(TAG, "RequestKeyFrame: Camera Stoping");
                 return;
             }
         }

         // The field is read again on the camera thread because the session may have been cleared
         // after the check above.
         mCameraThreadHandler.post(() -> {
             MzCameraSession session = this.mMzCameraSession;
             if (session != null) {
                 session.requestKeyFrame(streamIndex);
             }
         });
     }

    /**
     * 设置码率
     */
    @Override
    public void setBps(int index, int bps) {
        // Same guards as requestKeyFrame; the call is posted and reaches the session only if one
        // still exists when it runs.
        synchronized (mStateLock) {
            if (mMzCameraSession == null) {
                Log.d(TAG, "RequestKeyFrame: Camera Not Open");
                return;
            } else if (mSessionStoping) {
                Log.d(TAG, "RequestKeyFrame: Camera Stoping");
                return;
            }
        }

        mCameraThreadHandler.post(() -> {
            MzCameraSession session = this.mMzCameraSession;
            if (session != null) {
                session.setBps(index, bps);
            }
        });
    }

     @Override
    public boolean isScreencast() {
        return false;
     }

     @Override
    public void dispose() {

     }

    /**
     * Compares element by element, in order, with equals; [A,B] against [B,A] gives false, two
     * empty lists give true.
     */
    private boolean isVideoVideoFormatTheSame(List<VideoFormat> formats, List<VideoFormat> mVideoFormats) {
        if (formats.size() != mVideoFormats.size()) {
            return false;
        }
        for (int i = 0; i < formats.size(); i++) {
            VideoFormat format = formats.get(i);
            if (!format.equals(mVideoFormats.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * IDLE means no change is under way, PENDING means a change arrived while the session was busy
     * and is retried later, IN_PROGRESS means a stop and restart is running.
     */
    enum ChangeFormatState {
        IDLE,
        PENDING,
        IN_PROGRESS
    }

    private ChangeFormatState mChangeFormatState = ChangeFormatState.IDLE;

    /**
     * A subclass opens the named camera with the given formats, reports the result through the
     * callback's onDone or onFailure, and sends frames and lifecycle events to the events handler.
     */
    protected abstract void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback,
                                                MzCameraSession.Events events, String cameraName, List<VideoFormat> formats);


    /**
     * delayMs is not read; the creation is posted with no delay.
     */
    private void createSessionInternal(int delayMs) {
        this.mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "createSessionInternal " + mVideoFormats);
                createCameraSession(mCreateSessionCallback,
                        mCameraSessionEventsHandler, mCameraName, mVideoFormats);
            }
        });
    }

    /**
     * Handles a change by disposing the current session and creating a new one with mVideoFormats,
     * but only when no change is in progress and no open is under way.
     */
    private void changeCaptureFormatInternal1() {
        Log.d(TAG, "changeCaptureFormatInternal");

        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    Log.d(TAG,"Camera changeCaptureFormat already in progress");
                    return;
                }

                if (mSessionOpening) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG, "Camera in Opening");
                    return;
                }
                mChangeFormatState = ChangeFormatState.IN_PROGRESS;
                synchronized (mStateLock) {
                    final MzCameraSession oldSession = MzCameraCapturer.this.mMzCameraSession;
                    Log.d(TAG, "oldSession stop");
                    oldSession.dispose();
                    Log.d(TAG, "oldSession end");
                }
                mMzCameraSession = null;
                mSessionOpening = true;
                createSessionInternal(0);
            }
        });
    }

    /**
     * Posted to the camera thread. While opening it marks PENDING so onDone retries, and while a
     * change is running it marks PENDING again. With no session it does nothing. Otherwise it
     * cancels the timer, marks stopping and asks the session to stop, so that onStopPreview
     * restarts with the new formats.
     */
    private void changeCaptureFormatInternal() {
        Log.d(TAG, "changeCaptureFormatInternal");

        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSessionOpening){
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG,"Camera in Opening");
                    return;
                }

                if (mChangeFormatState == ChangeFormatState.IN_PROGRESS) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG,"ChangeCaptureFormatInternal：Camera change already in progress");
                    return;
                }

                if (mMzCameraSession == null) {
                    Log.d(TAG,"Camera is Closed");
                    return;
                }
                mChangeFormatState = ChangeFormatState.IN_PROGRESS;

                cancelTimer();
                mSessionStoping = true;
                Log.d(TAG,"ChangeCaptureFormatInternal： MzCameraSession Stop");
                mMzCameraSession.stop();
            }
        });
    }

    /**
     * Asks the existing session to switch to mVideoFormats in place, only when no change is under
     * way and no open is in progress.
     */
    private void changeCaptureFormatInternal2() {
        Log.d(TAG, "changeCaptureFormatInternal");

        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    Log.d(TAG,"Camera changeCaptureFormat already in progress");
                    return;
                }

                if (mSessionOpening) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG, "Camera in Opening");
                    return;
                }

                mChangeFormatState = ChangeFormatState.IN_PROGRESS;
                mMzCameraSession.changeCaptureFormat(mVideoFormats);
            }
        });
    }

    /**
     * onDone stores the session and wakes stopCapture, then either completes a running change or
     * starts a pending one when the target formats differ from the current ones and capture was
     * not stopped.
     */
    private final MzCameraSession.CreateSessionCallback mCreateSessionCallback = new MzCameraSession.CreateSessionCallback() {
        @Override
        public void onDone(MzCameraSession session) {
            synchronized (mStateLock) {
                Log.d(TAG, "onDone");
                MzCameraCapturer.this.mMzCameraSession = session;
                mSessionOpening = false;
                mStateLock.notifyAll();

                if (mChangeFormatState == ChangeFormatState.IN_PROGRESS) {
                    mChangeFormatState = ChangeFormatState.IDLE;
                } else if (mChangeFormatState == ChangeFormatState.PENDING) {
                    if(!isVideoVideoFormatTheSame(mResetVideoFormats, mVideoFormats) && !mSessionStoped) {
                        changeCaptureFormatInternal();
                    } else {
                        Log.d(TAG, "onDone: VideoFormat Not Change Or Closed");
                    }
                }

                // A stop arrived while the session was opening, so the new session is disposed
                // instead of kept.
                if(mSessionStoped) {
                    session.dispose();
                    MzCameraCapturer.this.mMzCameraSession = null;
                }
            }
        }

        @Override
        public void onFailure(MzCameraSession.FailureType failureType, String s) {
            synchronized (mStateLock) {
                Log.d(TAG, "onFailure");
                mSessionOpening = false;
                mClosed = true;
                mStateLock.notifyAll();
            }
        }
    };

    /**
     * Called from onStopPreview with mStateLock held. It resets the stream marks for the new
     * stream count and restarts the timer, then posts the preview start, which is skipped if the
     * session has been cleared by then.
     */
    private void startPreview() {
        Log.d(TAG, "StartPreview：" + mVideoFormats);
        mSessionOpening = true;
        mStreamResult = new int[mVideoFormats.size()];
        cancelTimer();
        createTimer();
        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMzCameraSession == null) {
                    Log.d(TAG, "Camera is Closed");
                    return;
                }
                mMzCameraSession.startPreview(mVideoFormats);
            }
        });
    }

    private final MzCameraSession.Events mCameraSessionEventsHandler = new MzCameraSession.Events() {
        @Override
        public void onStopPreview(MzCameraSession session) {
            Log.d(TAG,"onStopPreview");
            synchronized (mStateLock) {
                mSessionStoping = false;
                mStateLock.notifyAll();
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    mChangeFormatState = ChangeFormatState.IN_PROGRESS;
                    mVideoFormats = new ArrayList<>(mResetVideoFormats);
                    startPreview();
                }
            }
        }

        @Override
        public void onCameraError(MzCameraSession session, String error) {
            // Only clears the opening flag without notifyAll, so a waiting stopCapture wakes on
            // its 3 s timeout.
            mSessionOpening = false;
        }

        @Override
        public void onCameraDisconnected(MzCameraSession session) {
            mSessionOpening = false;
         }

        @Override
        public void onCameraClosed(MzCameraSession session) {
            synchronized (mStateLock) {
                Log.d(TAG, "onCameraClosed");
                mClosed = true;
                mStateLock.notifyAll();
            }
         }

        @Override
        public void onCameraOpening() {
        }

        @Override
        public void onFrameCaptured(MzCameraSession session, byte[] data, int length, int width, int height, VideoFormat.VideoType videoType, int index) {
            DebugLog.writeLog("index: " + index + " size: " + width + "*" + height + " length: " + length + " VideoType: " + videoType);
             time2 = System.currentTimeMillis();
             if (index < mStreamResult.length) {
                 mStreamResult[index] = 1;
             }
             // Frames whose buffer is shorter than the reported length are dropped.
             if (data.length < length) {
                 return;
             }

             if(!mSessionStoped) {
                 // A raw data callback takes precedence; when set, dealData is skipped and the
                 // capturer callback receives nothing.
                 if (mVideoDataCallback != null) {
                    mVideoDataCallback.onPreviewFrame(data, length);
                } else {
                    dealData(data, length, width, height, videoType, index);
                }
             }
        }
    };


    private VideoDataCallback mVideoDataCallback;

    public void setVideoDataCallback(VideoDataCallback callback) {
         this.mVideoDataCallback = callback;
    }

    /**
     * Wall-clock time of the latest captured frame, in milliseconds.
     */
    long time2;
    private MzCameraSession mMzCameraSession;
    private MzCameraSession mMzCameraSession1;
    private List<VideoFormat> mVideoFormats;

    private final Object mStateLock = new Object();

    private List<VideoFormat> mResetVideoFormats;

    // Reports a timeout or stream exception if not all streams delivered a frame within 15 s
    private void createTimer() {
        mTimeoutTimer = new Timer();

        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mClosed) {
                    return;
                }

                // Each live stream adds 1, e.g. marks {1,0,1} sum to 2 of 3 and report a stream
                // exception, {0,0,0} reports a timeout, and all ones report nothing; the task runs
                // once.
                int state = 0;
                for (int i : mStreamResult) {
                    state += i;
                }

                 if (state == 0) {
                    mCameraEventsHandler.onCameraTimeout();
                } else if (state < mStreamResult.length) {
                    mCameraEventsHandler.onVideoStreamException();
                }
            }
        }, 15000);
    }

    /**
     * Does nothing without a timer; clearing the field means each start gets a new Timer.
     */
    private void cancelTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /**
     * Per-stream frame counter passed to each EncodedBuffer. It starts with three slots and grows
     * when a higher stream index arrives.
     */
    private int mPositions[] = {0,0,0};

    /**
     * Wraps MJPEG data in an MJPEGBuffer, and H264 or H265 data in an EncodedBuffer carrying the
     * stream's counter and a key-frame flag from EncodeVideoUtils. Other types produce no frame.
     */
    void dealData(byte[] data, int length, int width, int height, VideoFormat.VideoType videoType, int index) {
        if (this.mVideoCapturerCallback != null) {
            // A higher index grows the array first, e.g. index 4 with three slots gives five
            // slots, the new ones zero.
            if (index >= mPositions.length) {
                mPositions = Arrays.copyOf(mPositions, index + 1);
            }
            EncodedBuffer encodedBuffer = null;
            if (videoType == VideoFormat.VideoType.MJPEG) {
                encodedBuffer = new MJPEGBuffer(data, length, width, height, VideoFormat.VideoType.MJPEG, index);
            } else if (videoType == VideoFormat.VideoType.H264) {
                 encodedBuffer = EncodedBuffer.allocate(data, length, width, height, VideoFormat.VideoType.H264, index, mPositions[index]);
                 encodedBuffer.setKeyFrame(EncodeVideoUtils.isH264KeyFrame(data));
             } else if (videoType == VideoFormat.VideoType.H265) {
                 encodedBuffer = EncodedBuffer.allocate(data, length, width, height, VideoFormat.VideoType.H265, index, mPositions[index]);
                 encodedBuffer.setKeyFrame(EncodeVideoUtils.isH265KeyFrame(data, length));
            }

            if (encodedBuffer != null) {
                // Milliseconds times 1,000,000 gives a nanosecond timestamp since the epoch.
                long gather1970time = System.currentTimeMillis() * 1000000L;
                VideoFrame videoFrame = new VideoFrame(encodedBuffer, 0, gather1970time);
                // Maps by enum name, so every VideoType name used must exist in CameraBuffer.Type
                // or valueOf throws IllegalArgumentException.
                videoFrame.setVideoType(CameraBuffer.Type.valueOf(videoType.name()).getType());
                // Delivery runs on the camera thread, and the frame is released as soon as
                // onFrameCaptured returns.
                mCameraThreadHandler.post(() -> {
                    mVideoCapturerCallback.onFrameCaptured(videoFrame, index);
                    videoFrame.release();
                });
             }
            // Incremented for every frame while a callback is set, including MJPEG and unmatched
            // types.
            mPositions[index]++;
        }
    }

    @Override
    /**
     * 云台控制
     * @param ptzParam  自定义的云台控制参数类
     */
    public void ptzCaller(PTZManager.PTZParam ptzParam){
        // The field is read once into a local so the null check and the call use the same session;
        // with no session the command is ignored.
        MzCameraSession session = this.mMzCameraSession;
        if (session != null) {
            session.setPtzParams(ptzParam);
         }
    }

    @Override
    /**
     * 云台人脸识别跟踪。
     * @param isOpenFaceTrace 是否打开人脸追踪
     */
    public void ptzFaceTrace(boolean isOpenFaceTrace) {
        MzCameraSession session = this.mMzCameraSession;
        if (session != null) {
            session.ptzFaceTrace(isOpenFaceTrace);
        }
    }

    @Override
    /**
     * 设置云台声音跟踪。
     * @param isOpenMicTrace 是否打开声音追踪
     */
    public void ptzMicTrace(boolean isOpenMicTrace) {
        MzCameraSession session = this.mMzCameraSession;
        if (session != null) {
            session.ptzMicTrace(isOpenMicTrace);
        }
    }

    @Override
    /** 获取当前云台人脸追踪功能是否打开 */
    public boolean isOpenPtzFaceTrace() {
        // Each query below returns false when no session is open, so "not supported" and "camera
        // closed" look the same to callers.
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isOpenPtzFaceTrace() : false;
    }

    @Override
    /**  是否支持云台功能 */
    public boolean isSupportPtz() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupportPtz() : false;
    }

    @Override
    /**  获取当前云台声音追踪功能是否打开 */
    public boolean isOpenPtzMicTrace() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isOpenPtzMicTrace() : false;
    }

    @Override
    /** 是否支持人脸追踪 */
    public boolean isSupportFaceTrace() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupFaceTrace() : false;
    }

    @Override
    /** 是否支持声音追踪 */
    public boolean isSupportMicTrace() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupMicTrace() : false;
    }

    @Override
    /**  设置云台视频上下翻转 */
    public boolean setPtzFlipVertical(boolean isOpenFlipVertical) {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.setPtzFlipVertical(isOpenFlipVertical) : false;

    }

    @Override
    /** 设置云台左右翻转显示 */
    public boolean setPtzMirrorHorizontally(boolean isOpenMirrorHorizontally) {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.setPtzMirrorHorizontally(isOpenMirrorHorizontally) : false;

    }

    @Override
    public boolean getPtzFlipVertical() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.getPtzFlipVertical() : false;
    }

    @Override
    public boolean setGraphics(PTZManager.PTZParam pTZParam, int value) {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.setGraphics(pTZParam, value) : false;
    }

    @Override
    public int getGraphics(PTZManager.PTZParam pTZParam) {
        // Returns -1 when no session is open.
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.getGraphics(pTZParam) : -1;
    }

    @Override
    public boolean getPtzMirrorHorizontally() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.getPtzMirrorHorizontally() : false;
    }

    /**
     * 是否支持翻转
     */
    @Override
    public boolean isSupportFlip() {
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupportFlip() : false;
    }

    /**
     * 是否支持控制曝光、对比度等相机属性
     */
    @Override
    public boolean isSupportCameraAttributes(CameraAttributes attribute) {
        // Forwards the attribute query to the session; false when none is open.
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupportCameraAttributes(attribute) : false;
    }

    @Override
    public boolean isSupportMirrorVideo(){
        MzCameraSession session = this.mMzCameraSession;
        return session != null ? session.isSupportMirrorVideo() : false;
    }
}
