/*
 * Drives the lifecycle of one camera session for a video capturer: it opens the session through a
 * subclass hook, stops and disposes it, and switches capture format by stopping preview and
 * restarting it with a revised format list. Work on the session runs as tasks posted to the camera
 * thread handler. The caller-facing methods coordinate with session callbacks through flags
 * guarded by mStateLock, using wait and notifyAll. A format change moves ChangeFormatState from
 * IDLE to IN_PROGRESS through onStopPreview and startPreview, and back to IDLE when onDone next
 * reports the session. Requests that arrive mid-change are marked PENDING and retried from onDone.
 * Captured encoded bytes are wrapped as VideoFrames and handed to the callback given to
 * initialize; frames that arrive before initialize are dropped.
 */
package com.gartanix.rtc.camera;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.gartanix.rtc.video.EncodeVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.JavaEncodedBuffer;
import org.webrtc.MJPEGBuffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

/**
 * Subclasses supply only createCameraSession; all lifecycle state lives here, and mMzCameraSession
 * holds the one active session.
 */
public abstract class MzCameraCapturer implements MzCameraVideoCapturer{

    private static final String TAG = "MzCameraCapturer";
    private String mCameraName;
    /**
     * Set in onDone; stopCapture clears it before disposal has finished.
     */
    private MzCameraSession mMzCameraSession;
    private VideoCapturerCallback mVideoCapturerCallback;//图像监听回调
    /**
     * The formats the session is opened or restarted with; onStopPreview replaces this with a copy
     * of mResetVideoFormats.
     */
    private List<VideoFormat> mVideoFormats;//来自底层的格式
    private Handler mCameraThreadHandler;//处理线程
    /**
     * The requested formats. changeCaptureFormat replaces only the first entry, and comparing that
     * entry with the first entry of mVideoFormats tells whether a change is still owed.
     */
    private List<VideoFormat> mResetVideoFormats;//修改的格式
    /**
     * True from startCapture or startPreview until onDone, onFailure, an error or disconnect
     * callback, or the forced clear in stopCapture.
     */
    private boolean mSessionOpening;//会话打开中
    /**
     * True while a format switch waits for onStopPreview.
     */
    private boolean mSessionStoping;//会话关闭中
    /**
     * Set by onCameraClosed or onFailure; stopCapture waits on it after posting dispose.
     */
    private boolean mClosed;//会话关闭
    /**
     * Set by stopCapture and cleared by startCapture; while it is set, frames are dropped and
     * format changes are refused.
     */
    private boolean mSessionStoped;//会话已经关闭

    /**
     * Read and written in tasks on the camera thread and in session callbacks under mStateLock.
     */
    private ChangeFormatState mChangeFormatState = ChangeFormatState.IDLE;//请求格式改变状态
    /**
     * Monitor that guards the flags above; stopCapture waits on it until a callback reports
     * progress and calls notifyAll.
     */
    private final Object mStateLock = new Object();

    private MzCameraSession mMzCameraSession1;



    /**
     * Create a new capturer with custom implementation.
     *
     * @param mCameraName           the name of the camera which is used for creation.
     * @param mCameraThreadHandler  handler of the camera thread
     */
    public MzCameraCapturer(String mCameraName, Handler mCameraThreadHandler) {
        this.mCameraName = mCameraName;
        this.mCameraThreadHandler = mCameraThreadHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           VideoCapturerCallback videoCapturerCallback) {
        this.mVideoCapturerCallback = videoCapturerCallback;
    }

    @Override
    public void startCapture(List<VideoFormat> videoFormats) {
        Log.d(TAG,"startCapture");

        // One session per capturer: a start that arrives while a session is opening or open is
        // ignored.
        synchronized (mStateLock) {
            if (mSessionOpening || mMzCameraSession != null) {
                Log.d(TAG, "StartCapture: Session already open");
                return;
            }
        }

        mVideoFormats = videoFormats;
        // Kept as a separate list, so replacing its first entry leaves the list the session opens
        // with unchanged.
        mResetVideoFormats = new ArrayList<>(mVideoFormats);

        mSessionOpening = true;
        mSessionStoped = false;
        Log.d(TAG, "mSessionOpening");
        createSessionInternal(0);
    }

    @Override
    public void stopCapture(int timeoutMs) {
        Log.d(TAG, "stopCapture");
        synchronized (mStateLock) {
            // Set first, so onFrameCaptured drops frames and changeCaptureFormat refuses while
            // shutdown is under way.
            mSessionStoped = true;
            Log.d(TAG, "stopCapture " + mSessionOpening + mSessionStoping);
            // Each pass waits up to 3 seconds and then clears both flags whatever woke it, so the
            // loop waits at most once before moving on to dispose.
            while (mSessionOpening || mSessionStoping ){
                try {
                    mStateLock.wait(3000);
                    Log.d(TAG, "wait end");
                } catch (InterruptedException e) {
                    Log.w(TAG, "Stop capture interrupted while waiting for the session to open.");
                    // Restores the interrupt status and returns without disposing the session.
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

            final MzCameraSession oldSession = this.mMzCameraSession;
            if (oldSession != null) {
                mClosed = false;
                // dispose runs on the camera thread. If stopCapture itself runs on that thread,
                // the posted task cannot start until this method returns, so the wait below ends
                // only by its timeout.
                mCameraThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        oldSession.dispose();

                    }
                });
                // Cleared before disposal finishes, so requestKeyFrame and changeCaptureFormat
                // already see no open session.
                this.mMzCameraSession = null;

                // mClosed is forced true after the first wait, so this loop also waits at most one
                // 3-second period.
                while (!mClosed) {
                    try {
                        this.mStateLock.wait(3000);
                        Log.d(TAG,"wait end");
                    } catch (InterruptedException e) {
                        Log.w(TAG, "Stop capture interrupted while waiting for the session to open.");
                        Thread.currentThread().interrupt();
                        return;
                    }
                    this.mClosed = true;
                }
            } else {
                Log.d(TAG, "StopCapture: Camera Not Open");
            }
        }

        Log.d(TAG, "stopCapture Finish");
    }

    @Override
    public void changeCaptureFormat(List<VideoFormat> videoFormats) {
        Log.d(TAG, "changeCaptureFormat " + videoFormats);
        synchronized (mStateLock) {
            // A change is accepted while a session is still opening, as well as when it is open.
            if (!mSessionOpening && mMzCameraSession == null) {
                Log.d(TAG, "ChangeCaptureFormat: Camera Not open");
                return;
            }
            if (mSessionStoped ) {
                Log.d(TAG, "ChangeCaptureFormat: Camera Stoped");
                return;
            }

            // videoFormats needs at least one entry, and only its first is used. With requested
            // list [A, B], a call with [C] leaves [C, B]; a call whose first entry equals A
            // returns early.
            VideoFormat videoFormat = videoFormats.get(0);
            if (mResetVideoFormats.get(0).equals(videoFormat)) {
                Log.d(TAG, "ChangeCaptureFormat: VideoFormat Not Change");
                return;
            }
            mResetVideoFormats.remove(0);
            mResetVideoFormats.add(0, videoFormat);

        }

        // Runs outside the lock; the actual restart is posted to the camera thread.
        changeCaptureFormatInternal();
    }



    /**
     * Starts a switch on the camera thread by stopping the session; onStopPreview then restarts
     * preview with the requested formats.
     */
    private void changeCaptureFormatInternal() {
        Log.d(TAG, "changeCaptureFormatInternal");
        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // While the session is opening, only PENDING is recorded; onDone later compares
                // formats and calls back here.
                if (mSessionOpening) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG, "Camera in Opening");
                    return;
                }

                // A request that arrives during a switch is folded into PENDING; the request list
                // already holds the newest format, so one restart picks it up.
                if (mChangeFormatState == ChangeFormatState.IN_PROGRESS) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG, "ChangeCaptureFormatInternal：Camera change already in progress");
                    return;
                }
                final MzCameraSession session = mMzCameraSession;
                if (session == null) {
                    Log.d(TAG, "ChangeCaptureFormatInternal：Camera Not open");
                    return;
                }
                mChangeFormatState = ChangeFormatState.IN_PROGRESS;
                // Marks the session as stopping, so requestKeyFrame backs off and stopCapture
                // waits until onStopPreview clears the flag.
                mSessionStoping = true;
                Log.d(TAG, "ChangeCaptureFormatInternal： MzCameraSession Stop");
                session.stop();

            }
        });
    }

    private void changeCaptureFormatInternal1() {
        Log.d(TAG, "changeCaptureFormatInternal");
        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    Log.d(TAG, "Camera changeCaptureFormat already in progress");
                    return;
                }

                if (mSessionOpening) {
                    mChangeFormatState = ChangeFormatState.PENDING;
                    Log.d(TAG, "Camera in Opening");
                    return;
                }

                mChangeFormatState = ChangeFormatState.IN_PROGRESS;
                synchronized (mStateLock) {
                    final MzCameraSession oldSession = mMzCameraSession;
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

    private void changeCaptureFormatInternal2() {
        Log.d(TAG, "changeCaptureFormatInternal");
        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    Log.d(TAG, "Camera changeCaptureFormat already in progress");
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

    @Override
    public void requestKeyFrame(int type) {
        Log.d(TAG,"requestKeyFrame");
        synchronized (mStateLock){
            if(mMzCameraSession==null){
                Log.d(TAG,"RequestKeyFrame: Camera Not Open");
                return;
            }

            if(mSessionStoping){
                Log.d(TAG,"RequestKeyFrame: Camera Stoping");
                return;
            }
        }
        // The session is read again on the camera thread, because stopCapture may have cleared it
        // after the check above.
        mCameraThreadHandler.post(() -> {
            MzCameraSession session = this.mMzCameraSession;
            if (session != null) {
                session.requestKeyFrame(type);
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

    private void createSessionInternal(int delayMs) {
        // Creation is posted so that it stays ordered with the other tasks on the camera thread.
        mCameraThreadHandler.post(() -> {
            Log.d(TAG, "createSessionInternal " + mVideoFormats);
            createCameraSession(mCreateSessionCallback,mCameraSessionEventsHandler, mCameraName,mVideoFormats);
        });
    }

    protected abstract void createCameraSession(MzCameraSession.CreateSessionCallback createSessionCallback,MzCameraSession.Events events,String deviceName,List<VideoFormat> videoFormats);

    private final MzCameraSession.CreateSessionCallback mCreateSessionCallback = new MzCameraSession.CreateSessionCallback() {
        @Override
        public void onDone(MzCameraSession mpcameraSession) {
            synchronized (mStateLock) {
                Log.d(TAG,"onDone");
                mMzCameraSession =mpcameraSession;

                mSessionOpening = false;
                // Wakes stopCapture if it is waiting for the open to finish.
                mStateLock.notifyAll();
                // IN_PROGRESS means this open completed a switch. PENDING means a request came in
                // meanwhile; a new switch starts only if the requested first format still differs
                // from the active one and capture is not being stopped.
                if (mChangeFormatState == ChangeFormatState.IN_PROGRESS) {
                    mChangeFormatState= ChangeFormatState.IDLE;

                } else if (mChangeFormatState == ChangeFormatState.PENDING) {

                    if (!mResetVideoFormats.get(0).equals(mVideoFormats.get(0))&&!mSessionStoped){
                        changeCaptureFormatInternal();
                    } else {
                        Log.d(TAG,"onDone: VideoFormat Not Change Or Closed");
                    }
                }
            }
        }

        @Override
        public void onFailure(MzCameraSession.FailureType failureType, String error) {
            synchronized (mStateLock) {
                Log.d(TAG,"onFailure");
                // A failure ends both waits in stopCapture: the open is over, and there is nothing
                // left to close.
                mSessionOpening=false;
                mClosed=true;
                mStateLock.notifyAll();
            }
        }
    };

    private final MzCameraSession.Events mCameraSessionEventsHandler = new MzCameraSession.Events() {
        @Override
        public void onCameraOpening() {

        }

        @Override
        public void onCameraError(MzCameraSession camera, String error) {

            // Clears the opening flag without notifyAll, so a waiting stopCapture sees the change
            // only after its 3-second wait times out.
            mSessionOpening =false;
        }

        @Override
        public void onCameraDisconnected(MzCameraSession session) {
            mSessionOpening =false;

        }

        @Override
        public void onCameraClosed(MzCameraSession session) {
            synchronized (mStateLock) {
                Log.d(TAG,"onCameraClosed");
                // Tells the second wait in stopCapture that disposal has finished.
                mClosed=true;
                mStateLock.notifyAll();
            }
        }

        @Override
        public void onFrameCaptured(MzCameraSession session, byte[] data, int offset, int length,
                                    int rotation, VideoFormat.VideoType videoType,int orientation) {
            // Frames that still arrive after stopCapture has begun are dropped.
            if (!mSessionStoped){
                dealData(data,offset,length,rotation,videoType,orientation);
            }

        }

        @Override
        public void onStopPreview(MzCameraSession s) {
            Log.d(TAG,"onStopPreview");
            synchronized (mStateLock){
                // Ends the stop half of a switch and wakes stopCapture.
                mSessionStoping =false;

                mStateLock.notifyAll();
                // Any non-IDLE state means a switch is owed: preview restarts with a fresh copy of
                // the requested formats, and the state stays IN_PROGRESS until onDone.
                if (mChangeFormatState != ChangeFormatState.IDLE) {
                    mChangeFormatState= ChangeFormatState.IN_PROGRESS;

                    //切换格式时 stop,
                    mVideoFormats = new ArrayList<>(mResetVideoFormats);
                    startPreview();
                }
            }

        }

    };



    /**
     * Called from onStopPreview while it holds the lock; the session call itself is posted so it
     * runs on the camera thread.
     */
    private void startPreview() {
        Log.d(TAG,"StartPreview："+mVideoFormats);
        mSessionOpening = true;
        mCameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mMzCameraSession.startPreview(mVideoFormats);
            }
        });

    }

    /**
     * Wraps one encoded frame for the capturer callback. Frames of any type other than MJPEG, H264
     * or H265, and frames that arrive before initialize has set a callback, are dropped.
     */
    void dealData(byte[] data, int offset, int length, int rotation, VideoFormat.VideoType videoType,int orientation) {

        JavaEncodedBuffer buffer=null;

        if (mVideoCapturerCallback != null) {

            if (videoType == VideoFormat.VideoType.MJPEG) {
                buffer = MJPEGBuffer.allocate(data,offset,length,rotation);
            } else if (videoType == VideoFormat.VideoType.H264) {
                buffer = JavaEncodedBuffer.allocate(data,offset,length,rotation, 5);
                // Only H264 buffers get a key-frame flag, which EncodeVideoUtils computes from the
                // data array.
                boolean keyFrame = EncodeVideoUtils.isKeyFrame(data);
                buffer.setKeyFrame(keyFrame);

            } else if (videoType == VideoFormat.VideoType.H265) {
                buffer = JavaEncodedBuffer.allocate(data,offset,length,rotation, 7);
            }

            if (buffer != null) {


                // The timestamp is wall-clock time in nanoseconds, so 1,500 ms becomes
                // 1,500,000,000 ns. The rotation argument goes into the buffer, and the frame
                // itself is given 0.
                final VideoFrame modifiedFrame =
                        new VideoFrame(buffer, 0, System.currentTimeMillis()*1000000);
                // Delivered on the camera thread. The frame is released as soon as the callback
                // returns, so a consumer that keeps it must retain it.
                mCameraThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoCapturerCallback.onFrameCaptured(modifiedFrame,orientation);
                        modifiedFrame.release();
                    }
                });

            }

        }
    }

    /**
     * 改变格式状态
     */
    enum ChangeFormatState{
        /** 空闲 */
        IDLE,
        /** 切换宽、高、帧率 等待结果*/
        PENDING,
        /** 切换宽、高、帧率 等待中*/
        IN_PROGRESS
    }


}
