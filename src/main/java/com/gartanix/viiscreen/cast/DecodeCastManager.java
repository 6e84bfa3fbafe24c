/*
 * Base for receivers that get H.264 video and audio from a cast source and decode them locally.
 * Subclasses pass raw arrays or buffers to the decode methods; each frame is queued on a private
 * single-thread executor that reads the resolution from SPS units, creates a decoder on first use
 * and feeds it, and decoded frames go to mVideoSink. releaseDecoder queues on that same executor,
 * so it runs after frames already queued and the next frame builds a fresh decoder. Audio is
 * decoded on the caller's thread and handed to playAudio.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.util.Log;

import com.rennovex.andisplaysdk.SpsParser;
import com.gartanix.rtc.test2.codec.MzHardwareVideoDecoderFactory;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.viiscreen.AudioDecoder;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talvoto.FFmpegH264Decoder;
import org.webrtc.EncodedImage;
import org.webrtc.JniCommon;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;

public abstract class DecodeCastManager extends AbstractCastManager {
    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;
    private final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    protected VideoDecoder mVideoDecoder;
    private AudioDecoder mAudioDecoder;
    protected Context mContext;

    protected DecodeCastManager(Context context) {
        // Default size until an SPS unit supplies the real one.
        mVideoWidth = DEFAULT_WIDTH;
        mVideoHeight = DEFAULT_HEIGHT;
        mContext = context;
    }

    /**
     * 解码数据22
     *
     * @param data   data
     * @param length length
     */
    protected void decode22(final byte[] data, final int length) {
        mSingleThreadExecutor.execute(() -> {
            // 先判断sps帧 获取分辨率
            if ((data[4] & 0x1f) == 7) {//nal_head 为sps帧
                int[] wh = new int[2];
                SpsParser.parseSPS(data, wh, 50);
                // Sizes of 10 or less are treated as a failed parse and the previous size is kept.
                if (wh[0] > 10 && wh[1] > 10) {
                    mVideoWidth = wh[0];
                    mVideoHeight = wh[1];
                    Log.e("TimTestTemp", "onVideoFrame " + wh[0] + " " + wh[1]);
                }
            }
            if (mVideoDecoder == null) {
                createDecoder();
            }
            // Copied into a native direct buffer whose release callback frees it; releasing the
            // EncodedImage after decode runs that callback once no other reference remains.
            final ByteBuffer h264Buffer = JniCommon.nativeAllocateByteBuffer(length);
            h264Buffer.clear();
            h264Buffer.put(data, 0, length);
            EncodedImage buffer = EncodedImage.builder().setBuffer(h264Buffer, () -> JniCommon.nativeFreeByteBuffer(h264Buffer))
                    .setEncodedWidth(mVideoWidth)
                    .setEncodedHeight(mVideoHeight)
                    .setCaptureTimeNs(System.nanoTime())
                    .setFrameType(EncodedImage.FrameType.VideoFrameKey)
                    .setRotation(0)
                    .createEncodedImage();
            // After put the position sits at length; this resets it so the bytes are read from the
            // start.
            h264Buffer.position(0);
            h264Buffer.limit(length);
            // Every frame is tagged as a key frame.
            mVideoDecoder.decode(buffer, new VideoDecoder.DecodeInfo(false, 0));
            buffer.release();
        });


    }

    /**
     * 解码数据
     *
     * @param data   data
     * @param length length
     */
    protected void decode(byte[] data, int length) {
        final ByteBuffer h264Buffer = JniCommon.nativeAllocateByteBuffer(length);
        h264Buffer.clear();
        h264Buffer.put(data, 0, length);
        // The second clear resets position to 0 and limit to capacity, which equals length, so the
        // buffer is ready to read.
        h264Buffer.clear();
        decode(h264Buffer);
    }

    protected void decode(ByteBuffer h264Buffer) {
        mSingleThreadExecutor.execute(() -> {
            // 先判断sps帧 获取分辨率
            if ((h264Buffer.get(4) & 0x1f) == 7) {//nal_head 为sps帧
                h264Buffer.rewind();
                int[] wh = new int[2];
                SpsParser.parseSPS(h264Buffer, wh, 50);
                if (wh[0] > 10 && wh[1] > 10) {
                    mVideoWidth = wh[0];
                    mVideoHeight = wh[1];
                    Log.e("TimTestTemp", "onVideoFrame " + wh[0] + " " + wh[1]);
                }
            }
            if (mVideoDecoder == null) {
                // The decoder is chosen once: low-performance devices get the hardware decoder,
                // others the FFmpeg software decoder sized from the current width and height. If
                // the first buffer is not an SPS, that size is the 1920x1080 default.
                if (RtcUtil.isLowPerformanceDevice()) {
                    createDecoder();
                } else {
                    createSoftDecoder(mVideoWidth, mVideoHeight);
                }
            }
            EncodedImage buffer = EncodedImage.builder().setBuffer(h264Buffer, () -> JniCommon.nativeFreeByteBuffer(h264Buffer))
                    .setEncodedWidth(mVideoWidth)
                    .setEncodedHeight(mVideoHeight)
                    .setCaptureTimeNs(System.nanoTime())
                    .setFrameType(EncodedImage.FrameType.VideoFrameKey)
                    .setRotation(0)
                    .createEncodedImage();
            // Returns the position to 0 in case parsing moved it.
            h264Buffer.rewind();
            mVideoDecoder.decode(buffer, new VideoDecoder.DecodeInfo(false, 0));
            buffer.release();
        });
    }

    private void createSoftDecoder(int videoWidth, int videoHeight) {
        mVideoDecoder = new FFmpegH264Decoder();
        mVideoDecoder.createNativeVideoDecoder();
        VideoDecoder.Settings settings = new VideoDecoder.Settings(1, videoWidth, videoHeight, 0);
        mVideoDecoder.initDecode(settings, (frame, decodeTimeMs, qp) -> {
            mVideoSink.onFrame(frame);
        });
    }

    /**
     * 释放解码器
     */
    protected void releaseDecoder() {
        // Queued on the decode executor so it runs after pending frames; the next decode then
        // creates a new decoder.
        mSingleThreadExecutor.execute(() -> {
            if (mVideoDecoder != null) {
                mVideoDecoder.release();
                mVideoDecoder = null;
            }
        });
    }

    /**
     * 创建解码器
     */
    private void createDecoder() {
        // The hardware decoder shares CastManager's EGL context and is always set up with the
        // default size; each EncodedImage carries the parsed size.
        mVideoDecoder = new MzHardwareVideoDecoderFactory(CastManager.mEglBase.getEglBaseContext())
                .createDecoder(new VideoCodecInfo("H264", null));
        VideoDecoder.Settings settings = new VideoDecoder.Settings(1, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0);
        mVideoDecoder.initDecode(settings, (frame, decodeTimeMs, qp) -> {
            mVideoSink.onFrame(frame);
        });
    }

    protected void decodeAudio(String codec, int sampleRate, byte[] audioData, int length, int time) {
        // Assumes stereo and widens the int time to long.
        decodeAudio(codec, sampleRate, true, audioData, length, time);
    }

    protected void decodeAudio(String codec, int sampleRate, boolean isStereo, byte[] audioData, int length, long time) {
        createAudioPlay(mContext, sampleRate);
        createAudioDecoder(codec, sampleRate, isStereo);
        mAudioDecoder.decode(audioData, length, time);
    }

    private void createAudioDecoder(String codec, int sampleRate, boolean isStereo) {
        // Created only once; codec and sample rate in later calls are ignored until
        // releaseAudioDecoder clears it, and decoded data goes to playAudio.
        if (mAudioDecoder == null) {
            mAudioDecoder = new AudioDecoder(codec);
            mAudioDecoder.initDecode(sampleRate, 2, isStereo, data -> playAudio(data, data.length));
        }
    }

    protected void releaseAudioDecoder() {
        if (mAudioDecoder != null) {
            mAudioDecoder.release();
            mAudioDecoder = null;
        }
    }
}
