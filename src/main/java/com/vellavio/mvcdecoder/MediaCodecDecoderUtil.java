/*
 * Wraps an Android MediaCodec video decoder. An init call creates, configures and starts the codec
 * for the chosen MIME type, then starts an output thread. decode feeds compressed frames into
 * input buffers, and the output thread drains decoded frames, either rendering them to a Surface
 * or copying them as YUV bytes to an OnFrameListener. The running flag, guarded by runningObj,
 * ties decode calls to the thread's loop, and obj keeps input queueing apart from codec release.
 * Call an init first, then decode repeatedly, then stop; repeated dequeue timeouts on either side
 * are reported through OnCantWorkListener.
 */
package com.vellavio.mvcdecoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Android硬解码
 */
class MediaCodecDecoderUtil {
    private static final String TAG = "MediaCodecVideoDecoder";
    private MediaCodec mediaCodec = null;
    public String decodeName = H264;
    private int width;
    private int height;
    private Thread outputThread;
    public static String H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static String H265 = MediaFormat.MIMETYPE_VIDEO_HEVC;
    public static String MJPEG = "video/mjpeg";
    private Object runningObj = new Object();
    private volatile boolean running = false;
    private OnFrameListener onFrameListener = null;
    private long mCantWorkTimes = 0;
    private boolean mCantWork = false;
    /**
     * Consecutive failed dequeues tolerated before reporting: on input that is about 90 × 50 ms =
     * 4.5 s of waiting, on output about 90 × 20 ms = 1.8 s.
     */
    private static long CANT_WORK_TIMES = (long) (90);
    private static int DEQUEUE_INPUT_BUFFER_TIMEOUT_US = 5 * 10000;//5*10000

    private static int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 20000;

    private long mOutCantWorkTimes = 0;
    private boolean mOutCantWork = false;
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] inputBuffers;
    private OnCantWorkListener mOnCantWorkListener = null;

    public MediaCodecDecoderUtil(String _decodeName) {
        decodeName = _decodeName;
    }


    /**
     * Surface variant: onFrameListener is cleared, so the output thread renders decoded frames to
     * the given Surface instead of copying them. Any earlier codec is released first. Returns 1 on
     * success and 0 if anything throws, in which case no thread is started.
     */
    public int init(int _width, int _height, Surface surface,  OnCantWorkListener onCantWorkListener) {
        onFrameListener = null;
        width = _width;
        height = _height;
        mCantWorkTimes = 0;
        mCantWork = false;
        mOutCantWorkTimes = 0;
        mOutCantWork = false;
        mOnCantWorkListener = onCantWorkListener;
        try {
            if(mediaCodec!=null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            final MediaFormat mediaformat = MediaFormat.createVideoFormat(decodeName, width, height);
            mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            mediaformat.setInteger(MediaFormat.KEY_BIT_RATE, 9600);
            mediaCodec.configure(mediaformat, surface, null, 0);
            mediaCodec.start();
            // These legacy buffer arrays are what decode indexes with the dequeued input index.
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
        } catch (Exception e) {
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return 0;
        }

        // running must be true before the thread starts, or its loop would exit at once and
        // release the codec.
        synchronized(runningObj) {
            running = true;
        }

        outputThread = createOutputThread();
        outputThread.start();
        return 1;
    }



    public interface OnFrameListener {
        void OnFrame(byte[] byteRGB, FormatType formatType, long timeStamp);
    }

    public interface OnCantWorkListener {
        void onCantWork();
    }

    /**
     * 解码器
     *
     * @param width  视频宽
     * @param height 视频高
     * @return 成功返回1，失败返回0
     */
    public int init(int width, int height, OnFrameListener listener, OnCantWorkListener onCantWorkListener) {
        // Copy variant: no Surface is configured, so each frame is copied into a byte array for
        // the listener. Unlike the Surface variant, it does not release a previous codec and only
        // catches IllegalStateException and IOException.
        onFrameListener = listener;
        this.width = width;
        this.height = height;
        mCantWorkTimes = 0;
        mCantWork = false;
        mOutCantWorkTimes = 0;
        mOutCantWork = false;
        mOnCantWorkListener = onCantWorkListener;
        try {
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(decodeName, width, height);
            mediaCodec.configure(mediaFormat, null, null, 0);
            mediaCodec.start();
            outputBuffers = mediaCodec.getOutputBuffers();
            inputBuffers = mediaCodec.getInputBuffers();
        } catch (IllegalStateException | IOException e) {
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return 0;
        }
        synchronized(runningObj) {
            running = true;
        }

        outputThread = createOutputThread();
        outputThread.start();
        return 1;
    }

    /**
     * 解码
     *
     * @param rgbData            待解码数据
     * @param size               数据长度
     * @param presentationTimeUs 时间戳
     */
    synchronized public int decode(byte[] rgbData, int size, long presentationTimeUs) {
        // After stop or a failed decode, the frame is dropped and 1 is still returned.
        synchronized(runningObj) {
            if(!running) {
                return 1;
            }
        }

        try{
            // Waits up to 50 ms for a free input buffer; a negative index means none came free in
            // time.
            final int inputBufferIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_BUFFER_TIMEOUT_US);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.position(0);
                // With the limit set to size before put, a frame larger than the buffer throws,
                // and the catch turns that into 0. flip then leaves position 0 and limit size, so
                // size 1200 queues bytes 0 to 1199.
                inputBuffers[inputBufferIndex].limit(size);
                inputBuffer.put(rgbData, 0, size);
                inputBuffer.flip();
                // Queueing under obj keeps it from interleaving with releaseCodecOnOutputThread
                // nulling the codec.
                synchronized(obj) {
                    if(mediaCodec != null) { // 解码器可能已被释放
                        mediaCodec.queueInputBuffer(inputBufferIndex, 0, size, presentationTimeUs, 0);
                    }
                }
                mCantWorkTimes = 0;
                mCantWork = false;
            }else{
                // Once more than 90 misses run in a row, the listener is called on the caller's
                // thread for each further miss until a buffer is obtained again.
                mCantWorkTimes++;
                if(mCantWorkTimes>CANT_WORK_TIMES) {
                    mCantWork = true;
                    if(mOnCantWorkListener!=null)
                        mOnCantWorkListener.onCantWork();
                }
            }
        }catch (Exception e){
            // Clearing running also makes the output thread leave its loop and release the codec.
            running = false;

            return 0;
        }
        return 1;
    }


    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int stop() {
        synchronized(runningObj) {
            running = false;
        }
        // Joining waits for the thread's current dequeue (up to 20 ms) and its own release; that
        // release nulls outputThread, so the call below then does nothing. If the join is
        // interrupted, the call below releases the codec from this thread.
        if (outputThread != null && outputThread.isAlive()) {
            try {
                outputThread.join();
                outputThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        releaseCodecOnOutputThread();
        return 1;
    }

    /**
     * Lock shared by createOutputThread, decode's queueing step and releaseCodecOnOutputThread.
     */
    Object obj = new Object();

    private Thread createOutputThread() {
        synchronized(obj) {
            mOutCantWorkTimes = 0;
            mOutCantWork  = false;
            // The thread loops until running is cleared, then releases the codec itself.
            return new Thread("HardwareVideoDecoder.outputThread") {
                @Override
                public void run() {
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // The loop condition reads running without a lock; it is checked again under
                    // runningObj before each dequeue.
                    while(running){
                        synchronized(runningObj) {
                            if(!running) {
                                //解码器被销毁
                                break;
                            }
                        }
                        try {
                            int outputBufferIndex = -1;
                            if(mediaCodec != null){ // 解码器可能已被释放
                                // Waits up to 20 ms. -1 means no output yet, while other codes,
                                // such as format or buffer changes, count as progress below.
                                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                            }
                            if(outputBufferIndex != -1) {
                                if(onFrameListener != null) {
                                    // Semi-planar YUV420 maps to NV12; planar and any other
                                    // reported color format are passed on as I420.
                                    FormatType formatType = FormatType.I420;
                                    final int colorFormat = mediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
                                    switch (colorFormat) {
                                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                                            formatType = FormatType.I420;
                                            break;
                                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                                            formatType = FormatType.NV12;
                                            break;
                                    }
                                    final ByteBuffer buffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                                    if(buffer!=null) {
                                        buffer.position(bufferInfo.offset);
                                        // The copy runs from offset to offset +
                                        // size. For example, a 640x480 I420 frame at offset 0 is
                                        // 640*480*1.5 = 460800 bytes.
                                        buffer.limit(bufferInfo.offset + bufferInfo.size);
                                        byte[] yuv = new byte[buffer.remaining()];
                                        buffer.get(yuv);
                                        onFrameListener.OnFrame(yuv, formatType, bufferInfo.presentationTimeUs);
                                        // The buffer is returned without rendering because no
                                        // Surface is configured in this mode.
                                        mediaCodec.releaseOutputBuffer(outputBufferIndex,false);
                                        buffer.clear();
                                    }
                                }else {
                                    // 解码器释放buffer(内含surface渲染)
                                    if(outputBufferIndex >= 0 && mediaCodec != null){
                                        // Passing true renders the frame to the configured Surface
                                        // as it is returned.
                                        mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                                    }
                                }
                                mOutCantWorkTimes = 0;
                                mOutCantWork  = false;
                            }else{
                                // A count of -1 turns the output check off. Past 90 misses in a
                                // row, every further miss starts a new thread to call the
                                // listener, so the callback does not run on this decode loop.
                                if(mOutCantWorkTimes!=-1) {
                                    mOutCantWorkTimes++;
                                    if(mOutCantWorkTimes>CANT_WORK_TIMES) {
                                        mOutCantWork = true;
                                        new Thread(() -> {
                                            if (mOnCantWorkListener != null)
                                                mOnCantWorkListener.onCantWork();
                                        }).start();
                                    }
                                }
                            }
                        }catch (Exception ignored){

                        }
                    }
                    releaseCodecOnOutputThread();
                }
            };
        }
    }

    /**
     * 释放解码器
     */
    private void releaseCodecOnOutputThread() {
        synchronized(obj) {
            // The outputThread check turns a second call into a no-op once the thread has released
            // and cleared it; errors from stopping the codec are ignored so release still runs.
            if (outputThread != null) {
                try {
                    try {
                        mediaCodec.stop();
                    } catch (Exception ignored) {
                    }
                    mediaCodec.release();
                    mediaCodec = null;
                    outputThread = null;
                    onFrameListener = null;
                } catch (Exception ignored) {

                }
            }
        }
    }
}
