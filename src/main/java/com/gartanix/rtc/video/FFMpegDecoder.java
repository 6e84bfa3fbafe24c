/*
 * Decodes encoded video frames through MzVideoDecoder and hands each decoded picture to the
 * VideoSink given at construction. decode(VideoFrame) retains and queues frames, and a thread
 * named PreviewDecode drains that queue through the decoder's shared ByteBuffer, while
 * decode(EncodedImage) decodes at once on the caller's thread through the same buffer. initDecode
 * must run before any decode, because it creates the decoder and the buffer and starts the thread.
 * release clears the running flag, after which the thread frees whatever is still queued and
 * deletes the decoder.
 */
package com.gartanix.rtc.video;

import android.os.SystemClock;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.torlenor.MzVideoDecoder;
import org.webrtc.EncodedImage;
import org.webrtc.JavaEncodedBuffer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class FFMpegDecoder implements MzRtcLocalVideoDecoder {
    private static final String TAG = "FFMpegDecoder";
    private VideoDecoder.Callback mCallback;
    private VideoSink mVideoSink;
    private MzVideoDecoder mDecoderTest;
    private ByteBuffer byteBuffer;
    /**
     * Held around both the poll and the key-frame drop, so a frame the thread has just taken is
     * not also released by a drop.
     */
    private final Object frameLock = new Object();
    private final BlockingDeque<VideoFrame> mVideoFrameChache =
            new LinkedBlockingDeque<>();
    /**
     * Volatile so the output thread sees release() clear it; decode(VideoFrame) also refuses
     * frames once it is false.
     */
    private volatile boolean mRunning;
    private Thread outputThread;

    public FFMpegDecoder(VideoSink sink) {
        mVideoSink = sink;
    }
    
    private Thread createOutputThread() {
        return new Thread("PreviewDecode") {
            @Override
            public void run() {
                while (mRunning) {
                    final VideoFrame frame;
                    synchronized (frameLock) {
                        frame = mVideoFrameChache.poll();
                    }
                    if (frame != null) {
                        ByteBuffer buffer = ((JavaEncodedBuffer) frame.getBuffer()).getData();
                        // clear resets the position to zero and the limit to the capacity; put
                        // then throws BufferOverflowException when the frame is larger than that
                        // capacity.
                        final int frameSize = buffer.remaining();
                        ((Buffer) byteBuffer).clear();
                        byteBuffer.put(buffer);
                        // Only the byte count is passed; a null result emits nothing, and a
                        // returned frame is released right after onFrame, so a sink that keeps it
                        // must retain it.
                        VideoFrame decode = mDecoderTest.decode(frameSize);
                        if (decode != null) {
                            mVideoSink.onFrame(decode);
                            decode.release();
                        }

                        frame.release();
                    } else {
                        try {
                            // Waits 10 ms while the queue is empty; an interrupt is only printed,
                            // and the loop runs until mRunning is false.
                            sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                for (VideoFrame f : mVideoFrameChache) {
                    f.release();
                }
                mDecoderTest.deleteDecoder();
            }

        };
    }


    @Override
    public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
        mDecoderTest = new MzVideoDecoder();
        byteBuffer = mDecoderTest.getByteBuffer();
        mCallback = callback;
        mRunning = true;
        outputThread = createOutputThread();
        outputThread.start();
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        mRunning = false;
        return VideoCodecStatus.OK;
    }
    /**
     * Inspects a copy of the first len bytes: a key frame releases the queued frames, for example
     * three waiting frames logged as "decode drop 3", but nothing is queued or decoded here.
     */
    public VideoCodecStatus decode(byte[] buffer, int len) {
        byte[] bytes = new byte[len];
        System.arraycopy(buffer, 0, bytes, 0, len);
        if (EncodeVideoUtils.isKeyFrame(bytes)) {
            synchronized (frameLock) {
                int size = mVideoFrameChache.size();
                for (VideoFrame frame : mVideoFrameChache) {
                    frame.release();
                }
                mVideoFrameChache.clear();
                Log.d(TAG, "decode drop " + size);
            }
        }
        return VideoCodecStatus.OK;
    }


    @Override
    public VideoCodecStatus decode(EncodedImage encodedImage, VideoDecoder.DecodeInfo decodeInfo) {
        long l = SystemClock.elapsedRealtime();
        int frameSize = encodedImage.buffer.remaining();
        if (frameSize == 0) {
            return VideoCodecStatus.ERR_PARAMETER;
        }

        ((Buffer) byteBuffer).clear();
        byteBuffer.put(encodedImage.buffer);
        VideoFrame decode = mDecoderTest.decode(frameSize);
        if (decode != null) {
            mVideoSink.onFrame(decode);
            decode.release();
        }

        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus decode(VideoFrame videoFrame) {
        if (!mRunning) {
            return VideoCodecStatus.ERROR;
        }
        // Retained so the frame outlives the caller's own release; the output thread or a
        // key-frame drop releases it later, and the empty-frame path below undoes the retain.
        videoFrame.retain();
        JavaEncodedBuffer encodedBuffer = (JavaEncodedBuffer) videoFrame.getBuffer();

        int frameSize = encodedBuffer.getData().remaining();
        if (frameSize == 0) {
            videoFrame.release();
            return VideoCodecStatus.ERR_PARAMETER;
        }

        // 收到关键帧时丢弃尚未解码的缓存帧
        synchronized (frameLock) {
            if (encodedBuffer.isKeyFrame()) {
                int size = mVideoFrameChache.size();
                for (VideoFrame frame : mVideoFrameChache) {
                    frame.release();
                }
                mVideoFrameChache.clear();
                Log.d(TAG, "decode drop " + size);
            }
            // Added after any drop, so a key frame becomes the head of the queue and decoding
            // restarts from it.
            mVideoFrameChache.add(videoFrame);
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public String getImplementationName() {
        return TAG;
    }

    @Override
    public boolean getPrefersLateDecoding() {
        return false;
    }

}
