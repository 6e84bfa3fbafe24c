/*
 * Wraps an Android MediaCodec encoder that turns raw YUV frames into an H.264 or H.265 elementary
 * stream. start() checks support, creates a bounded frame queue and launches an input thread,
 * which configures and starts the codec, launches an output thread, then copies queued frames from
 * writeData() into codec input buffers. The output thread drains encoded buffers, keeps the
 * codec-config buffer as mMateData, prepends it to key frames and hands each buffer to the data
 * listener. stop() only sets a flag; the input thread then queues end-of-stream, and once that
 * flag reaches the output side, the output thread waits on mWaitLatch for the input thread before
 * releasing the codec. The two threads coordinate through the volatile flags mRunning, isCallStop
 * and mRequestKeyFrame.
 */
package com.vellavio.mvcmuxer.videoencoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;

public class MediaCodecVideoEncoder extends IVideoEncoder{

    private static final String TAG = "MediaCodecVideoEncoder";
    /**
     * In microseconds (10000 us = 10 ms), used as the wait for both dequeueInputBuffer and
     * dequeueOutputBuffer.
     */
    private static final long DEFAULT_TIMEOUT_US = 10000; // 10ms

    private MediaCodec mEncoder;
    private MediaFormat mMediaFormat;

    /**
     * Exact byte length of one raw input frame, set by initEncoder; writeData rejects any other
     * length.
     */
    private int mFrameSize = 0;
    private long mStartTime = 0;
    /**
     * True from start() until the output side sees end-of-stream or either thread fails; both
     * loops test it, so clearing it stops both threads.
     */
    private volatile boolean mRunning = false;
    /**
     * Set by stop(); the input thread reacts by queueing an end-of-stream buffer instead of frame
     * data.
     */
    private volatile boolean isCallStop = false;
    private boolean isFormatAvailable = false;
    /**
     * Set by requestKeyFrame() and consumed by the input thread before it feeds the next frame.
     */
    private volatile boolean mRequestKeyFrame = false;
    /**
     * Raw frames waiting for the input thread, created in start() with capacity 300.
     */
    private ArrayBlockingQueue mDataQueue;     // 数据队列

    private int mWidth;
    private int mHeight;
    private int mFps;
    private MediaType mInType;
    private MediaType mOutType;

    /**
     * Created by the input thread and counted down when it exits; the output thread awaits it
     * before releasing the codec, so release never overlaps the input thread's use of mEncoder.
     */
    private CountDownLatch mWaitLatch;

    /**
     * Filled from the codec-config output buffer; when outputWithMateData is true it is prepended
     * to each key frame delivered to the listener.
     */
    private byte[] mMateData = null;
    private boolean outputWithMateData = true;


    /**
     * Pairs one frame with the caller's timestamp, which becomes the presentation time passed to
     * queueInputBuffer.
     */
    private class EncodeData {
        public byte []data;
        public long timeStamp;

        public EncodeData(byte[] data, long timeStamp) {
            this.data = data;
            this.timeStamp = timeStamp;
        }
    }


    /**
     * 初始化
     */
    private boolean initEncoder(MediaType inType, MediaType outType, int width, int height, int fps, int bitrate) {

        // 创建视频格式
        String mime = "";
        // Maps the output type to a MIME type; isSupported uses the same mapping to find a
        // matching encoder.
        if (outType == MediaType.H264) {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (outType == MediaType.H265) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        mMediaFormat = MediaFormat.createVideoFormat(mime, width, height);

        // 设置输入帧格式
        int colorFormat;
        float scale = 0;
        // scale is bytes per pixel of the raw frame: 4:2:0 layouts hold full luma plus
        // quarter-size U and V (1.5), 4:2:2 layouts hold half-size chroma (2). start() only gets
        // here for the four listed types, because isSupportedInType accepts no others.
        switch (inType) {
            case YUV420P:
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                scale = 3f / 2f;
                break;
            case NV12:
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                scale = 3f / 2f;
                break;
            case YUV422P:
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar;
                scale = 2f;
                break;
            case NV16:
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar;
                scale = 2f;
                break;
            default:
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
        }
        // Example: 1280x720 NV12 gives 1280 * 720 * 1.5 = 1382400 bytes per frame.
        mFrameSize = (int)(width * height * scale);
        mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

        // 设置码率
        if (bitrate <= 0) {
            // Default of 3 bits per pixel per second; 1280x720 gives 2764800 bps.
            bitrate = width * height * 3;
        }
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

        // 设置帧率
        mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

        // 设置I帧间隔， 2s
        mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        // 初始化编码器
        try {
            // createEncoderByType may throw IOException and configure rejects bad formats with
            // IllegalState/IllegalArgument; on failure any created codec is released and mEncoder
            // nulled so later releaseEncoder calls do nothing.
            mEncoder = MediaCodec.createEncoderByType(mime);
            mEncoder.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "initEncoder:" + e);
            if (mEncoder != null) {
                mEncoder.release();
            }
            mEncoder = null;
            return false;
        }

        return true;
    }

    /**
     * Stops then releases the codec; if stop() throws, the codec is still released and false is
     * returned.
     */
    private boolean releaseEncoder(){
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "releaseEncoder IllegalStateException");
                mEncoder.release();
                return false;
            }
            mEncoder.release();
        }

        return true;
    }


    /**
     * Synchronized so concurrent calls cannot both pass the mRunning check. Returning true means
     * only that the worker thread was launched; codec setup errors arrive later as a Failed status
     * through the listener.
     */
    @Override
    public synchronized boolean start(MediaType inType, MediaType outType, int width, int height,
                                      int fps, int bitrate, IAVDataUpdateListener dataUpdateListener,
                                      IStatusChangedListener statusChangedListener) {

        if (mRunning) {
            return false;
        }

        if (!isSupported(inType, outType)) {
            return false;
        }

        mWidth = width;
        mHeight = height;
        mFps = fps;
        mInType = inType;
        mOutType = outType;
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;

        // Frames left from an earlier run are discarded before the new queue is made.
        if (mDataQueue != null) {
            mDataQueue.clear();
            mDataQueue = null;
        }

        // Capacity 300 frames, fair ordering; writeData uses offer, so a full queue rejects frames
        // instead of blocking the caller.
        mDataQueue = new ArrayBlockingQueue(300, true);

        // Set before the worker starts so writeData accepts frames right away; they wait in the
        // queue until the codec is ready.
        mRunning = true;
        isCallStop = false;
        mStatus = Status.Start;
        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        Thread thread = new Thread(() -> {
            mStartTime = System.nanoTime();
            // Created here, before the output thread is created by this same thread, so the output
            // thread always sees a non-null latch.
            mWaitLatch = new CountDownLatch(1);

            // Init Encoder
            boolean ret = initEncoder(inType, outType, width, height, fps, bitrate);
            // This return is outside the try, so the latch is not counted down; no output thread
            // exists yet, so nothing waits on it.
            if (!ret) {
                switchFailedStatus("init encoder error");
                mRunning = false;
                return;
            }

            boolean outputStarted = false;
            try {
                mEncoder.start();
                mStatus = Status.Running;
                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onStatusChanged(mStatus);
                }
                // Started only after the codec is running; it drains output concurrently with this
                // input loop.
                createOutputThread().start();
                outputStarted = true;

                boolean isEOS = false;
                long timeoutUs = DEFAULT_TIMEOUT_US;
                while (mRunning) {
                    // request KEY FRAME
                    if (mRequestKeyFrame) {
                        mRequestKeyFrame = false;

                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        mEncoder.setParameters(params);
                    }

                    // get data
                    EncodeData data = (EncodeData) mDataQueue.poll();
                    // poll() returns at once, so an empty queue makes the loop retry immediately;
                    // once a stop is pending, a null frame still falls through so end-of-stream
                    // can be queued.
                    if ((data == null) && (!isCallStop)){
                        continue;
                    }
                    // input
                    while (true) {
                        // Retries until an input buffer frees up, waiting up to 10 ms per attempt,
                        // and gives up if mRunning is cleared, for example by an output-thread
                        // failure.
                        int inputIndex = mEncoder.dequeueInputBuffer(timeoutUs);
                        if (inputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            ByteBuffer byteBuffer = mEncoder.getInputBuffer(inputIndex);
                            if ((data != null) && (data.data != null)) {
                                // clear() resets position to 0 and limit to capacity so put()
                                // writes the frame from the buffer's start.
                                byteBuffer.clear();// very important
                                byteBuffer.put(data.data);
                            }

                            // With a stop pending, the buffer is queued with length 0 and the
                            // end-of-stream flag, and this thread then exits.
                            if (isCallStop) {
                                // 设置编码结束
                                mEncoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isEOS = true;
                                break;
                            } else {
                                // Submits the whole frame from offset 0, using the caller's
                                // timestamp as presentation time in microseconds.
                                mEncoder.queueInputBuffer(inputIndex, 0, data.data.length, data.timeStamp, 0);
                            }
                            break;
                        }
                        else if(!mRunning) {
                            break;
                        }
                    }

                    // 编码结束
                    if (isEOS) {
                        return;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                switchFailedStatus("run encording in: " + e);
                mRunning = false;
                // Once the output thread exists it releases the codec after the latch; only before
                // that does this thread release it itself.
                if (!outputStarted) {
                    releaseEncoder();
                }
            } finally {
                // Lets the waiting output thread proceed to release the codec.
                mWaitLatch.countDown();
            }
        });
        thread.start();
        return true;
    }

    /*
     *  取消编码
     */
    @Override
    public boolean stop() {
        // Only requests shutdown: status becomes Stop at once, while Completed is reported later
        // by the output thread after end-of-stream drains. Returns false when not running.
        if (mRunning) {
            mStatus = Status.Stop;
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }
            isCallStop = true;
        } else {
            Log.e(TAG, "did not start!");
            return false;
        }

        return true;
    }

    @Override
    public boolean writeData(byte[] data, long timestamp) {
        // Frames are accepted only while running with status Start or Running; after stop() the
        // status is Stop, so further frames are refused.
        if (mRunning && (mDataQueue != null) && ((mStatus == Status.Start) || (mStatus == Status.Running))) {
            if(mFrameSize != data.length) {
                Log.e(TAG, "invalid data size ! received " + data.length + " but need " + mFrameSize);
                return false;
            } else {
                EncodeData encodeData = new EncodeData(data, timestamp);
                // EncodeData holds the caller's array itself; its bytes are copied into a codec
                // buffer only when the input thread takes it, so the array should stay unchanged
                // until then.
                boolean ok = mDataQueue.offer(encodeData);
                if (!ok) {
                    Log.w(TAG, " queue is full !");
                }
                return ok;
            }
        } else {
            Log.w(TAG, "MVideo invalid status, can not write data !");
            return false;
        }
    }

    @Override
    public boolean isSupported(MediaType inType, MediaType outType) {

        // 1 判断编码类型是否支持
        String mime = "";
        if (outType == MediaType.H264) {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (outType == MediaType.H265) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        boolean isTypeSupported = false;
        MediaCodecInfo codeInfo = null;
        int mediaCodecCount = MediaCodecList.getCodecCount();
        StringBuilder sb = new StringBuilder();
        // Stops at the first encoder listing the MIME type; only that codec's color formats are
        // checked below, even if other encoders handle the same type.
        for (int i = 0; i < mediaCodecCount; i++) {
            codeInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codeInfo.isEncoder()) {
                continue;
            }

            sb.append(codeInfo.getName() + "\n");
            String types[] = codeInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                sb.append("    ---- codec type:" + types[j] + "\n");
                if (types[j].equalsIgnoreCase(mime)) {
                    isTypeSupported = true;
                    break;
                }
            }

            if (isTypeSupported) {
                break;
            }
        }

        if (!isTypeSupported) {
            Log.w(TAG, "isSupported :" + outType + " unsupported, could not find corresponding codec");
            return false;
        }

        // 2 是否支持该格式编码
        MediaCodecInfo.CodecCapabilities cap = codeInfo.getCapabilitiesForType(mime);
        boolean isInSupported = isSupportedInType(codeInfo.getName(), cap, inType);
        if (!isInSupported) {
            Log.w(TAG, "isSupported :" + inType + " unsupported, try other format");
            return false;
        }

        return true;
    }

    /*
     *  判断编码器是否支持某一类型
     */
    private boolean isSupportedInType(String codecName, MediaCodecInfo.CodecCapabilities capabilities, MediaType inType) {
        // Returns true on the first listed format matching the input: NV12 matches 4:2:0
        // semi-planar or packed semi-planar, YUV420P the 4:2:0 planar pair, NV16 and YUV422P the
        // matching 4:2:2 pairs. Flexible and surface formats never match; false means no match in
        // the whole list.
        int colorFormats[] = capabilities.colorFormats;

        StringBuilder sb = new StringBuilder();
        sb.append(codecName + "colorFormats:  \n");
        for (int i = 0; i < colorFormats.length; i++) {
            if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {  // yyy...||uv uv
                sb.append("    ---- format  COLOR_FormatYUV420SemiPlanar \n");
                if (inType == MediaType.NV12){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {  // yyy...||uv uv
                sb.append("    ---- format  COLOR_FormatYUV420PackedSemiPlanar \n");
                if (inType == MediaType.NV12){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {  // 亮度/色度, yyy...|| uu vv
                sb.append("    ---- format  COLOR_FormatYUV420Planar \n");
                if (inType == MediaType.YUV420P){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {  // 亮度/色度, yyy...|| uu vv
                sb.append("    ---- format  COLOR_FormatYUV420PackedPlanar \n");
                if (inType == MediaType.YUV420P){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar) {  // yyy...||uv uv
                sb.append("    ---- format  COLOR_FormatYUV422SemiPlanar \n");
                if (inType == MediaType.NV16){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar) {  // yyy...||uv uv
                sb.append("    ---- format  COLOR_FormatYUV422PackedSemiPlanar \n");
                if (inType == MediaType.NV16){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar) {  // 亮度/色度, yyy...|| uu vv
                sb.append("    ---- format  COLOR_FormatYUV422Planar \n");
                if (inType == MediaType.YUV422P){
                    return true;
                }
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar) {  // 亮度/色度, yyy...|| uu vv
                sb.append("    ---- format  COLOR_FormatYUV422PackedPlanar \n");
                if (inType == MediaType.YUV422P){
                    return true;
                }
            }  else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                sb.append("    ---- format  COLOR_FormatYUV420Flexible \n");
            } else if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                sb.append("    ---- format  COLOR_FormatSurface \n");
            } else {
                sb.append("    ---- format   \n" + colorFormats[i]);
            }
        }
        return false;
    }

    /*
     *  获取状态
     */
    @Override
    public Status getStatus() {
        return mStatus;
    }

    /*
     *  强制生成 i 帧
     */
    @Override
    public boolean requestKeyFrame() {
        // Only records the request; it takes effect when the input loop next iterates.
        if ((mStatus == Status.Start) || (mStatus == Status.Running)) {
            mRequestKeyFrame = true;
            Log.w(TAG, "requestKeyFrame ！");
        } else {
            Log.w(TAG, "requestKeyFrame: not in running status");
            return false;
        }

        return true;
    }

    /*
     *  获取附加信息， 对于264是SPS/PPS
     */
    @Override
    public byte[] getMateData() {
        // Returns an empty array until a codec-config buffer has arrived, and a copy afterwards so
        // callers cannot alter the stored bytes.
        if (mMateData == null) {
            return new byte[0];
        }
        return mMateData.clone();
    }

    /*
     *  获取缓冲区大小， 单位 Byte
     */
    @Override
    public long getCacheSize() {
        if (mDataQueue == null) {
            return 0;
        }
        // Estimate from queued frame count: 10 frames of 1382400 bytes give 13824000.
        return mDataQueue.size() * mFrameSize;
    }

    // 输出线程：读取编码后的数据并回调
    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        //循环从输出 Buffer 中读取已经编码好了的视频 es 流
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                        // Waits up to 10 ms; negative results such as try-again or format-changed
                        // are skipped.
                        int outputIndex = mEncoder.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT_US);
                        //返回值小于 0（如 INFO_OUTPUT_FORMAT_CHANGED）时跳过
                        if(outputIndex < 0){
                            continue;
                        } else {

                            //拿到输出 Buffer
                            ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outputIndex);

                            if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0){ // 编码数据
                                if(mDataUpdateListener != null && bufferInfo.size > 0){
                                    final byte []data;
                                    // BUFFER_FLAG_KEY_FRAME equals 1, so the masked value equals 1
                                    // exactly when the key-frame bit is set; isSPS means this
                                    // buffer is a key frame.
                                    boolean isSPS = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 1);
                                    if (isSPS && (outputWithMateData)) {
                                        // A key frame is delivered as config bytes followed by
                                        // frame bytes, e.g. 30 config bytes plus a 50000-byte
                                        // frame gives a 50030-byte array.
                                        data = new byte[mMateData.length + bufferInfo.size];
                                    } else {
                                        data = new byte[bufferInfo.size];
                                    }

                                    int offset = 0;
                                    if (isSPS && (outputWithMateData)) {
                                        System.arraycopy(mMateData, 0, data, 0, mMateData.length);
                                        offset = mMateData.length;
                                    }
                                    outputBuffer.get(data, offset, bufferInfo.size);
                                    mDataUpdateListener.onAVDataUpdate(mOutType, data, isSPS, bufferInfo.presentationTimeUs);
                                }
                            } else if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) { // SPS/PPS
                                if (bufferInfo.size > 0) {
                                    // Each config buffer replaces the previously stored one.
                                    mMateData = new byte[bufferInfo.size];
                                    outputBuffer.get(mMateData, 0, bufferInfo.size);
                                }
                            }

                            // Returned to the codec only after its bytes are copied; false means
                            // it is not rendered to a surface.
                            mEncoder.releaseOutputBuffer(outputIndex, false);


                            // End-of-stream clears mRunning, which also ends the input loop if it
                            // is still retrying.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                mRunning = false;
                                break;
                            }

                        }
                    } catch (Exception e) {
                        switchFailedStatus("run encording out: " + e);
                        mRunning = false;    // 出现异常，退出线程
                        break;
                    }
                }

                try {
                    // Blocks until the input thread has exited, so the codec is released only
                    // after both threads are done with it.
                    mWaitLatch.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait input interrupted");
                }

                releaseEncoder();
                mDataQueue.clear();
                // Only a stop() shutdown becomes Completed; a Failed status is left as it is.
                if (mStatus == Status.Stop) {
                    mStatus = Status.Completed;
                    if (mStatusChangedListener != null) {
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }
                }
            }
        };
    }

    /**
     * Always logs, but notifies the listener only on the first change to Failed, so failures on
     * both threads yield a single callback.
     */
    private void switchFailedStatus(String message) {
        Log.e(TAG, message);
        if (mStatus == Status.Failed) {
            return;
        }
        mStatus = Status.Failed;
        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }
    }
}
