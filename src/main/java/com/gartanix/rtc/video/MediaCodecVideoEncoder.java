/*
 * Encodes WebRTC video frames to H.264 through a MediaCodec encoder whose input is a Surface.
 * initEncode configures a fixed 1920x1080 format, wraps the codec's input Surface in an EGL
 * surface sharing the given context, and makes it current on the calling thread. encode then draws
 * each frame onto that surface with GL, swaps buffers to submit the frame, and drains whatever
 * output the codec has ready. GL drawing therefore has to happen on the thread that ran
 * initEncode, and release frees the codec, the EGL context and the input Surface in that order.
 */
package com.gartanix.rtc.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.EglBase14;
import org.webrtc.GlRectDrawer;
import org.webrtc.Logging;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrameDrawer;

public class MediaCodecVideoEncoder implements VideoEncoder {

    private static final String TAG = "MediaCodecVideoEncoder";
    private static final String TYPE = "video/avc";
    /**
     * The encoder's own EGL context shares with this one, so textures produced under it can be
     * drawn in encodeTextureBuffer.
     */
    private final EglBase14.Context sharedContext;

    // Fields for surface-texture-based encoding.

    private EglBase14 textureEglBase;
    /**
     * Input Surface obtained from the codec; frames reach the encoder only by being drawn into it.
     */
    private Surface textureInputSurface;

    private MediaCodec mediaCodec = null;

    private final VideoFrameDrawer videoFrameDrawer = new VideoFrameDrawer();
    private final GlRectDrawer textureDrawer = new GlRectDrawer();

    public MediaCodecVideoEncoder(EglBase14.Context sharedContext1) {
        sharedContext = sharedContext1;
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        Log.d(TAG, "initEncode");
        try {
            mediaCodec = MediaCodec.createEncoderByType(TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Size and rates are fixed here, so values in settings do not change the stream: 8,192,000
        // bps constant bitrate at 25 fps, with KEY_I_FRAME_INTERVAL at 50 seconds, about 1250
        // frames between key frames.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(TYPE, 1920, 1080);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 8192000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // COLOR_FormatSurface tells the codec its input comes from a Surface rather than from byte
        // buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 50);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // CONFIG_RECORDABLE requests an EGL config that can render into a codec input Surface.
        textureEglBase = EglBase.createEgl14(sharedContext, EglBase.CONFIG_RECORDABLE);
        // createInputSurface must come after configure and before start, the order kept here.
        textureInputSurface = mediaCodec.createInputSurface();
        textureEglBase.createSurface(textureInputSurface);
        // Makes the EGL surface current on this thread; GL calls in encode reach the codec only
        // when they run on this same thread.
        textureEglBase.makeCurrent();

        mediaCodec.start();
        return null;
    }

    @Override
    public VideoCodecStatus release() {
        // Each resource is nulled after release, so a second call skips it.
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (textureEglBase != null) {
            textureEglBase.release();
            textureEglBase = null;
        }
        if (textureInputSurface != null) {
            textureInputSurface.release();
            textureInputSurface = null;
        }
        return null;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        Log.d(TAG, "encode");
        ByteBuffer[] inputBuffers = null;
        ByteBuffer[] outputBuffers = null;
        try {
            inputBuffers = mediaCodec.getInputBuffers();
            outputBuffers = mediaCodec.getOutputBuffers();
            // Drawing and swapping submits the frame; output is then polled, first waiting up to
            // 20 ms and then with zero timeout until no buffer is ready.
            encodeTextureBuffer(frame);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 20000);
            Log.i(TAG, "offerEncoder outputBufferIndex = " + outputIndex);
            while (outputIndex >= 0) {
                // Each ready buffer is copied into a fresh array of bufferInfo.size bytes and
                // released without rendering.
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                mediaCodec.releaseOutputBuffer(outputIndex, false);
                outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Throwable e) {
            Logging.e(TAG, "encode failed", e);
            return VideoCodecStatus.ERROR;
        }

        return null;
    }

    private VideoCodecStatus encodeTextureBuffer(VideoFrame videoFrame) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The frame is redrawn with rotation 0, so its buffer is drawn unrotated.
            VideoFrame derotatedFrame =
                new VideoFrame(videoFrame.getBuffer(), 0 /* rotation */, videoFrame.getTimestampNs());
            videoFrameDrawer.drawFrame(derotatedFrame, textureDrawer, null /* additionalRenderMatrix */);
            // Swapping with the frame's timestamp in nanoseconds sets the presentation time the
            // codec receives for this picture.
            textureEglBase.swapBuffers(videoFrame.getTimestampNs());
        } catch (RuntimeException e) {
            Logging.e("HardwareVideoEncoder", "encodeTexture failed", e);
            return VideoCodecStatus.ERROR;
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        return null;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return null;
    }

    @Override
    public String getImplementationName() {
        return null;
    }

    @Override
    public long createNativeVideoEncoder() {
        return 0;
    }

    @Override
    public boolean isHardwareEncoder() {
        return false;
    }

    @Override
    public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
        return null;
    }
}
