/*
 * Shows a remote device's screen stream in a TextureView by feeding encoded frames to a MediaCodec
 * decoder that renders onto the view's SurfaceTexture. Decoding starts only once play() has set a
 * device and the surface is also available, so either play() or onSurfaceTextureAvailable may be
 * the call that starts the DisplayThread. That thread pulls payloads for the device's IP, creates
 * the decoder lazily and queues input. It also runs an OutputThread that drains decoded buffers to
 * the surface, and both threads share the decoder field and mDecoderState. Size changes from SPS
 * headers or the decoder's output format are posted to the handler, which rescales the view
 * through adjustAspectRatio; the resulting content rectangle is sent with each touch event.
 */
package com.rennovex.andisplaysdk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.priviria.sdk.PriviRiaHelper;

import io.noties.debug.Debug;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenVideoView extends TextureView {
    private static final String TAG = "AnDisplay";
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_DETAIL = DEBUG & false;


    /**
     * Fallback video size used by play() when the device reports a width or height below 10.
     */
    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;

    private static final int MESSAGE_DIMENSION_CHANGED = 1;
    private static final int MESSAGE_START_DECODE_THREAD = 2;

    /**
     * Current stream size: set by play(), by the DisplayThread constructor and by dimension
     * messages, and compared in the handler to skip repeated layouts.
     */
    private int mVideoWidth = DEFAULT_WIDTH;
    private int mVideoHeight = DEFAULT_HEIGHT;
    /**
     * Displayed content size inside the view, computed by adjustAspectRatio; zero until the first
     * dimension message is handled, which forces that first message through even if the size is
     * unchanged.
     */
    private int mContentWidth;
    private int mContentHeight;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; it gates decoder start
     * and decides whether OutputThread renders buffers.
     */
    private boolean mSurfaceReady = false;
    private String mRemoteIP;
    private MediaCodec decoder = null;
    /**
     * Wraps the view's SurfaceTexture for the decoder; created in startSyncDecoder and released by
     * DisplayThread after the codec.
     */
    private Surface mDecoderSurface;

    private static final int DECODER_STATE_NONE = 0;
    private static final int DECODER_STATE_RUNNING = 1;
    private static final int DECODER_STATE_END = 2;
    /**
     * Decoder lifecycle shared across threads: RUNNING once the codec has started, END after
     * DisplayThread releases it. OutputThread touches the codec only while RUNNING, and
     * onSurfaceTextureDestroyed waits for END or NONE.
     */
    private AtomicInteger mDecoderState = new AtomicInteger(DECODER_STATE_NONE);
    private ByteBuffer[] mInputBuffers;
    private ClientDevice mShowingDevice;
    private DisplayThread mDisplayThread;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the view; worker threads post size changes here and the layout work happens on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_DIMENSION_CHANGED:
                    int newWidth = msg.arg1;
                    int newHeight = msg.arg2;
                    // Skips work only when the size is unchanged and a layout already exists;
                    // while mContentWidth is still zero, the first message always applies.
                    if (mVideoWidth == newWidth && mVideoHeight == newHeight && mContentWidth != 0) {
                        return;
                    }
                    mVideoWidth = newWidth;
                    mVideoHeight = newHeight;
                    String info = String.format("MESSAGE_DIMENSION_CHANGED viewWidth=%d, viewHeight=%d, width=%d, height=%d", getWidth(), getHeight(), mVideoWidth, mVideoHeight);
                    Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                    adjustAspectRatio(getWidth(), getHeight(), newWidth, newHeight);
                    break;
                case MESSAGE_START_DECODE_THREAD: {
                    Debug.v("delay run decode thread...");
                    startDisplayThread();
                }
                break;
            }
        }
    };


    public ScreenVideoView(Context context) {
        super(context);
        initView(context);
    }

    public ScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Records the device and starts decoding. If the surface is not yet available, startDecoder
     * returns and onSurfaceTextureAvailable starts decoding later. A reported size under 10
     * pixels, e.g. 0x0, falls back to 1920x1080.
     */
    public void play(ClientDevice device) {
        Debug.v("show device:%s", device.mStrIp);
        this.mShowingDevice = device;
        mRemoteIP = device.mStrIp;
        mVideoWidth = device.screenWidth;
        mVideoHeight = device.screenHeight;
        if (mVideoWidth < 10 || mVideoHeight < 10) {
            mVideoWidth = DEFAULT_WIDTH;
            mVideoHeight = DEFAULT_HEIGHT;
        }
        startDecoder();
    }

    /**
     * Stops and joins the display thread; the device stays recorded, so getSendingDevice still
     * returns it.
     */
    public void stopDevice() {
        stopDecoder();
    }

    /**
     * True only while a display thread exists and its run flag is set; the flag starts true at
     * construction and is cleared by stopThread or when run exits.
     */
    public boolean isSharing() {
        Debug.v("null != mDisplayThread:%b", null != mDisplayThread);
        if (mDisplayThread != null) {
            return mDisplayThread.isRunning();
        }
        return false;
    }

    public ClientDevice getSendingDevice() {
        return mShowingDevice;
    }


    private void initView(Context context) {
        // Ties decoding to the surface lifetime: availability starts the decoder, and destruction
        // stops it before the surface goes away.
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceReady = true;
                startDecoder();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mSurfaceReady = false;
                //surface will  be released , lets stop decoder
                boolean needStopActivate = isSharing();
                // Blocks until DisplayThread has exited, which also releases the codec and the
                // decoder surface.
                stopDecoder();

                if (needStopActivate) {
                    // The remote hide request and audio deactivation run on their own thread, so
                    // this callback does not wait on them.
                    new Thread() {
                        public void run() {
                            super.run();

                            PriviRiaHelper.getInstance().requestHideDevice(mRemoteIP);
                            AudioManager.getInstance().setInactivate(mRemoteIP);
                        }
                    }.start();
                }


                // Waits in 20 ms steps until the decoder has been released (END) or was never
                // started (NONE), so the surface is not released while the codec still renders
                // into it.
                while (mDecoderState.get() != DECODER_STATE_END && mDecoderState.get() != DECODER_STATE_NONE) {
                    Debug.v("%s waiting decoder to release:%d", mRemoteIP, mDecoderState.get());
                    try {
                        Thread.sleep(20);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Debug.v("decoder released, safe to end.:%s", mRemoteIP);

                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Requires both a device from play() and an available surface; whichever of the two arrives
     * last actually starts the display thread.
     */
    private void startDecoder() {
        if (null == mShowingDevice || !mSurfaceReady) {
            Debug.v("not there.: mDevice==null:%b , surfaceTexture == null:", (null == mShowingDevice), mSurfaceReady);

            return;
        }

        Debug.v("going to start decoder");
        startDisplayThread();
    }

    /**
     * Keeps a single running display thread; a stopped one is replaced by a new thread for the
     * current device.
     */
    private void startDisplayThread() {
        Debug.v("startDisplayThread:%s", mRemoteIP);
        if (mDisplayThread != null && mDisplayThread.isRunning()) {
            Debug.v("Display Thread is running:%s", mRemoteIP);
            return;
        }
        mDisplayThread = new DisplayThread(mShowingDevice, handler);
        mDisplayThread.start();
    }


    /**
     * Creates and starts a codec that decodes to the view's surface; videoFormat 2 selects HEVC,
     * and any other value selects AVC. On an exception it only logs, leaving mDecoderState short
     * of RUNNING, so OutputThread keeps idling.
     */
    private void startSyncDecoder() {
        Debug.v("going to start sync decoder");
        String MIME_TYPE;
        if (mShowingDevice.videoFormat == 2) {
            MIME_TYPE = "video/hevc";
        } else {
            MIME_TYPE = "video/avc";
        }
        Debug.v("mime type==%s", MIME_TYPE);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 1920, 1080); //参数对应-> mime type、宽、高

        mediaFormat.setString("vendor.vdecomx.feature", "setlowlatencymode");

        try {
            decoder = MediaCodec.createDecoderByType(MIME_TYPE);
            Debug.d("startSyncDecoder hisi");

            //设置参数
            mDecoderSurface = new Surface(getSurfaceTexture());
            decoder.configure(mediaFormat, mDecoderSurface, null, 0);
            decoder.start();//启动
            mInputBuffers = decoder.getInputBuffers();
            // Set last, so OutputThread starts draining only after the codec has started.
            mDecoderState.set(DECODER_STATE_RUNNING);
        } catch (Exception e) {

            Debug.e("Fail to create MediaCodec: " + e.toString());
        }

    }

    /**
     * The caller blocks in join until run's finally block has stopped OutputThread and released
     * the codec.
     */
    private void stopDecoder() {
        Debug.v("going to stop decoder.");
        if (mDisplayThread != null) {
            mDisplayThread.stopThread();
            try {
                mDisplayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDisplayThread = null;
        }
    }

    /**
     * Feeds one device's payloads into the decoder until stopped; it owns the OutputThread and
     * releases the shared codec when it exits.
     */
    private class DisplayThread extends Thread {
        private Handler mHandler;
        private ClientDevice mDevice;
        private String mRemoteIP;
        private volatile boolean mRunning = true;
        private Thread mCurrentThread;
        private PayLoadList mPayLoadList;

        /**
         * Overwrites the view's video size with the device's reported values when the thread is
         * created.
         */
        public DisplayThread(ClientDevice device, Handler handler) {
            mDevice = device;
            mHandler = handler;
            mRemoteIP = mDevice.mStrIp;
            ScreenVideoView.this.mVideoWidth = mDevice.screenWidth;
            ScreenVideoView.this.mVideoHeight = mDevice.screenHeight;
        }

        /**
         * Only clears the flag; the loop sees it after the current poll or input-buffer wait.
         */
        public void stopThread() {
            Debug.v("stopThread:%s", mRemoteIP);
            mRunning = false;
            Debug.v("end of stop thread:%s", mRemoteIP);
        }

        public void run() {
            super.run();
            mCurrentThread = Thread.currentThread();
            Debug.v("Display for:%s is started.", mRemoteIP);

            PayLoad payload;
            OutputThread outputThread = new OutputThread(mHandler);
            outputThread.start();

            try {
                mPayLoadList = VideoManager.getInstance().getPayLoadList(mRemoteIP);
                long presentationTimeUs = 0;
                while (mRunning && !isInterrupted()) {

                    // A null payload just repeats the loop, so the run flag is checked between
                    // polls.
                    payload = mPayLoadList.get(100);
                    if (null != payload) {
                        if (decoder == null) {
                            // The codec is created lazily on the first payload.
                            startSyncDecoder();
                        }
                        // Reads the H.264 NAL unit type from the byte after a 4-byte start code;
                        // for example, header byte 0x67 gives 0x67 & 0x1F = 7, a sequence
                        // parameter set.
                        int nalType = payload.payload[4] & 0x1F;

                        if (7 == nalType) {//sps  获取宽高参数
                            int[] w_and_h = new int[2];
                            SpsParser.parseSPS(payload.payload, w_and_h, 50);
                            // Posted only when both values exceed 10, so dimensions left at zero
                            // are ignored.
                            if (w_and_h[0] > 10 && w_and_h[1] > 10) {
                                Message msg = mHandler.obtainMessage(MESSAGE_DIMENSION_CHANGED);
                                msg.arg1 = w_and_h[0];
                                msg.arg2 = w_and_h[1];

                                msg.what = MESSAGE_DIMENSION_CHANGED;
                                mHandler.sendMessage(msg);
                            }
                        }
                        final long kTimeOutUs = 0;
                        int inputBufIndex = 0;
                        System.currentTimeMillis();

                        // Polls without a timeout and sleeps 20 ms when no input buffer is free,
                        // until one is free or a stop is requested.
                        while (mRunning) {
                            inputBufIndex = decoder.dequeueInputBuffer(kTimeOutUs);
                            if (inputBufIndex >= 0) {
                                break;
                            } else {
                                Debug.d("\u672a\u62ff\u5230\u8f93\u5165buffer");
                                Thread.sleep(20);
                            }
                        }
                        // Stop requested while waiting: leave without queuing this payload.
                        if (!mRunning) {
                            break;
                        }

                        ByteBuffer inputBuf = mInputBuffers[inputBufIndex];
                        inputBuf.clear();
                        // The whole payload array is copied, but only payload.length bytes are
                        // declared to the codec.
                        inputBuf.put(payload.payload);
                        decoder.queueInputBuffer(inputBufIndex, 0, payload.length, presentationTimeUs, 0);
                        // Timestamps advance a fixed 16 ms per frame: the first frame gets 0 and
                        // the fourth gets 48000 microseconds.
                        presentationTimeUs += 16000;
                        payload.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Debug.v("going to release decoder");
                // The output thread is stopped and waited for before the codec is reset and
                // released, so it is no longer dequeuing from a released codec.
                outputThread.stopThread();
                mCurrentThread = null;
                if (decoder != null) {
                    decoder.reset();
                    decoder.release();
                    decoder = null;
                    // Tells onSurfaceTextureDestroyed that the surface may now be released.
                    mDecoderState.set(DECODER_STATE_END);
                }
                // The decoder surface is released after the codec that renders into it.
                if (mDecoderSurface != null) {
                    mDecoderSurface.release();
                    mDecoderSurface = null;
                }
                // Cleared so that isSharing reports false even when the loop ended on an
                // exception.
                mRunning = false;
            }
            Debug.e("[video] display thread exist. ip=%s, thread id=%d", mRemoteIP, this.currentThread().getId());
        }

        public boolean isRunning() {
            return mRunning;
        }
    }

    /**
     * 拿到 decoder 的输出buffer
     */
    private class OutputThread extends Thread {
        private Handler mHandler;
        private volatile boolean running = true;
        /**
         * Set in run's finally block; stopThread waits on it.
         */
        private volatile boolean released = false;

        public OutputThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            try {
                while (running) {
                    // Idles in 20 ms steps until the codec has started, and again once
                    // DisplayThread marks it ended.
                    if (mDecoderState.get() != DECODER_STATE_RUNNING) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    final long kTimeOutUs = 0;
                    //从设备取解码后的数据,超过指定时间返回
                    final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);
                    //取完所有已就绪的输出buffer，surface 可用时渲染
                    while (outIndex >= 0) {
                        decoder.releaseOutputBuffer(outIndex, mSurfaceReady);
                        outIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);
                    }
                    // Negative codes end the drain loop. Only a format change is acted on;
                    // try-again and other codes fall through, and the outer loop polls again.
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            Debug.d("outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            Debug.d("outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
                            MediaFormat format = decoder.getOutputFormat();
                            Debug.d("outputFormat: %s", format.toString());
                            Debug.d("width: %d, height: %d", format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));

                            // The decoded output size is posted the same way as an SPS size, so
                            // the handler relayouts from either source and ignores a repeat.
                            Message msg = mHandler.obtainMessage(MESSAGE_DIMENSION_CHANGED);
                            msg.arg1 = format.getInteger(MediaFormat.KEY_WIDTH);
                            msg.arg2 = format.getInteger(MediaFormat.KEY_HEIGHT);

                            msg.what = MESSAGE_DIMENSION_CHANGED;
                            mHandler.sendMessage(msg);
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                released = true;
            }
        }

        /**
         * Blocks the caller, polling every 10 ms, until run has exited and set released.
         */
        public void stopThread() {
            Debug.v("output thread stop");
            running = false;
            while (!released) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Debug.v("output thread stop end");
        }
    }

    /**
     * Every touch is consumed. While a device is shown, the raw event goes out with the content
     * rectangle from adjustAspectRatio; Android clients get a separate call with two extra zero
     * arguments.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Debug.v("action===" + (event.getAction()));
        // Touches are consumed without forwarding until play() has set a device.
        if (mShowingDevice == null) {
            return true;
        }
        Log.e("TouchTest", "isAndroidDevice " + mShowingDevice.isAndroidDevice());
        if (mShowingDevice.isAndroidDevice()) {
            Debug.v("mContentOffsetX=%d, mContentOffsetY=%d, mContentWidth=%d, mContentHeight=%d", mContentOffsetX, mContentOffsetY, mContentWidth, mContentHeight);
            PriviRiaHelper.getInstance().touchAndroidClient(mRemoteIP, mContentOffsetX, mContentOffsetY, mContentWidth, mContentHeight, 0, 0, event);
        } else {
            Log.e("TouchTest", "X " + mContentOffsetX + " Y " + mContentOffsetY
                    + " width " + mContentWidth + " height " + mContentHeight);
            PriviRiaHelper.getInstance().touchClient(mRemoteIP, mContentOffsetX, mContentOffsetY, mContentWidth, mContentHeight, event);
        }
        return true;
    }

    /**
     * Top-left corner of the content rectangle within the view, set together with mContentWidth
     * and mContentHeight.
     */
    private int mContentOffsetX, mContentOffsetY;

    /**
     * Fits the video into the view, keeping its aspect ratio, and centers it by scaling the
     * TextureView about its center. Example: a 1000x1000 view with 1920x1080 video gives ratio
     * 0.5625 and newHeight 562, which fits, so the width stays 1000, the offsets are 0 and 219,
     * and the scale is 1.0 by 0.562.
     */
    private void adjustAspectRatio(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        int newWidth, newHeight;
        double aspectRatio = (double) videoHeight / videoWidth;

        newHeight = (int) (viewWidth * aspectRatio);
        // If the full-width height does not fit, the height is pinned and the width shrunk
        // instead; e.g. a 1920x1000 view with 1920x1080 video gives 1777x1000.
        if (viewHeight > newHeight) {
            newWidth = viewWidth;
        } else {
            newWidth = (int) (viewHeight / aspectRatio);
            newHeight = viewHeight;
        }

        // An exact fit is shrunk by one row, so a 1920x1080 view with 1920x1080 video yields
        // 1920x1079, offset Y 0 and a scale just below 1.
        if (viewWidth == newWidth && viewHeight == newHeight) {
            newHeight -= 1;
        }

        Debug.v("adjustAspectRatio video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth + "x" + viewHeight + " newView=" + newWidth + "x" + newHeight);
        mContentWidth = newWidth;
        mContentHeight = newHeight;

        mContentOffsetX = (viewWidth - newWidth) / 2;
        mContentOffsetY = (viewHeight - newHeight) / 2;

        // Rotation is fixed at zero, so preRotate leaves the matrix unchanged and only the scale
        // applies.
        int degrees = 0;
        float ratioW = 1.0f;
        float ratioH = 1.0f;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preRotate(degrees, viewWidth / 2, viewHeight / 2);
        ratioW = (float) newWidth / viewWidth;
        ratioH = (float) newHeight / viewHeight;
        Debug.v("adjustAspectRatio, ratioW=%f, ratioH=%f", ratioW, ratioH);
        matrix.preScale(ratioW, ratioH, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

}
