/*
 * Presents one WebRTC VideoEncoder that picks, frame by frame, where encoded output comes from. If
 * the frame buffer is an EncodedBuffer, the wrapper looks up the stored frame in VideoManager and
 * forwards it as already encoded. A CameraBufferImpl frame carries its own encoded image, which is
 * copied into a native buffer and passed to the callback, and any native encoder is released.
 * Other frames go to a native encoder built lazily, hardware first and then X264 or OpenH264 for
 * H264, using the settings and callback stored by initEncode, so initEncode must run first.
 * encoderSync guards nativeVideoEncoder, while resetCodec only raises a flag that switchEncode
 * consumes at the start of the next encode.
 */
package com.gartanix.videocodec.encode;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.VideoManager;
import com.gartanix.rtc.test2.video.EncodedBuffer;
import com.gartanix.sdk.factory.codec.GartanixHardwareVideoEncoder;
import com.gartanix.sdk.factory.codec.GartanixHardwareVideoEncoderFactory;
import com.gartanix.util.DebugInfo;
import com.gartanix.videocodec.GartanixCodecHelper;
import com.gartanix.videocodec.camera.CameraBufferImpl;
import com.gartanix.videocodec.util.DebugEncodedIntraFrameRateInfo;
import com.gartanix.videocodec.util.H264Data;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.talvoto.OpenH264Encoder;
import org.talvoto.X264Encoder;
import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JniCommon;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class GartanixVideoEncoderWrapper implements VideoEncoder {
    public static volatile int rotation;

    VideoCodecInfo videoCodecInfo;
    VideoEncoder.Settings settings;
    EglBase.Context eglContext;
    /**
     * Null until a raw frame builds an encoder; set and cleared under encoderSync, but read
     * without it by getImplementationName and getActualEncoderName.
     */
    VideoEncoder nativeVideoEncoder = null;
    Object encoderSync = new Object();
    VideoEncoder.Callback encodeCallback;

    boolean enableIntelVp8Encoder;
    boolean enableH264HighProfile;
    boolean enableMediaCodec;

    /**
     * Observer taken from the most recent CameraBufferImpl frame; setRateAllocation forwards rate
     * changes to it, and release clears it.
     */
    CameraBufferImpl.IEncoderObserver iEncoderObserver = null;
    GartanixHardwareVideoEncoderFactory gartanixHardwareVideoEncoderFactory = null;

    GartanixCodecHelper gartanixCodecHelper;
    String prefVideoH264EncoderName;

    /**
     * SEI type byte of the last tagged key frame, fed back into H264Data.IncreaseSeiTypeByte for
     * the next key frame.
     */
    short lastSeiByte = 0;
    /**
     * Set by resetCodec and cleared by switchEncode once the swap may go ahead; volatile so a
     * write from another thread is seen by the encode thread.
     */
    volatile boolean resetEncoderFlag = false;

    public GartanixVideoEncoderWrapper(VideoCodecInfo videoCodecInfo, EglBase.Context eglContext,
                                     boolean enableIntelVp8Encoder,
                                     boolean enableH264HighProfile,
                                     boolean enableMediaCodec,
                                     GartanixCodecHelper gartanixCodecHelper,
                                     String prefVideoH264EncoderName) {
        this.videoCodecInfo = videoCodecInfo;
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.enableMediaCodec = enableMediaCodec;
        this.gartanixCodecHelper = gartanixCodecHelper;
        this.prefVideoH264EncoderName = prefVideoH264EncoderName;
        MzLogger.iSDK("GartanixVideoEncoderWrapper createVideoCapturer GartanixCameraVideoEncoder, info:" + videoCodecInfo.name + "  enableMediaCodec:" + enableMediaCodec + "  eglContext:" + eglContext + "  prefVideoH264EncoderName:" + prefVideoH264EncoderName + DebugInfo.Log());
    }

    /**
     * Fixed at false, so debug counting and SEI tagging stay off.
     */
    boolean enableDebugRateInfo = false;
    DebugEncodedIntraFrameRateInfo debugRateInfo = new DebugEncodedIntraFrameRateInfo("Enc");

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        MzLogger.iSDK("GartanixVideoEncoderWrapper  createVideoCapturer initEncode, settings: " + " wh:" + settings.width + "*" + settings.height + "  maxFramerate:" + settings.maxFramerate + "  startBitrate:" + settings.startBitrate + "  encodeCallback:" + encodeCallback + "  nativeVideoEncoder:" + nativeVideoEncoder + "  iEncoderObserver:" + iEncoderObserver + DebugInfo.Log());

        this.settings = settings;
        this.encodeCallback = encodeCallback;

        if (enableDebugRateInfo) {
            debugRateInfo.reset();
            debugRateInfo.setPrefix(settings.width + "*" + settings.height);
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        MzLogger.iSDK("GartanixVideoEncoderWrapper createVideoCapturer release start");
        // Runs before onReleaseCodec so onMediaCodecReleased is reported while the helper still
        // lists this wrapper.
        releaseNativeEncoder();
        iEncoderObserver = null;
        gartanixHardwareVideoEncoderFactory = null;

        gartanixCodecHelper.onReleaseCodec(this);
        return VideoCodecStatus.OK;
    }

    /**
     * Does nothing when no native encoder exists. The instanceof check runs before the field is
     * nulled, so onMediaCodecReleased is reported only for GartanixHardwareVideoEncoder instances,
     * matching onMediaCodecCreated in configEncode.
     */
    private void releaseNativeEncoder() {
        synchronized (encoderSync) {
            if (nativeVideoEncoder != null) {

                nativeVideoEncoder.release();
                gartanixCodecHelper.lock();
                if (nativeVideoEncoder instanceof GartanixHardwareVideoEncoder) {
                    gartanixCodecHelper.onMediaCodecReleased();
                }
                gartanixCodecHelper.unlock();

                nativeVideoEncoder = null;
            }
        }
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        // A key frame counts as requested if any entry is VideoFrameKey; an empty frameTypes array
        // leaves it false.
        boolean keyFrame = false;
        for (EncodedImage.FrameType frameType : info.frameTypes) {
            if (EncodedImage.FrameType.VideoFrameKey == frameType) {
                keyFrame = true;
            }
        }

        // Runs before the branches below, so a pending reset releases the old native encoder and
        // the raw-frame branch can build a new one on this same call.
        switchEncode();

        EncodedImage encodedImage = null;
        CodecSpecificInfo codecSpecificInfo = null;

        if (frame != null) {
            VideoFrame.Buffer buffer = frame.getBuffer();

            {
                if (frame.getBuffer() instanceof EncodedBuffer) {
                    // Already-encoded input: forward the data held by the video manager
                    EncodedBuffer encodedBuffer = (EncodedBuffer) frame.getBuffer();
                    encodedBuffer.getEncodedImage(frame.getTimestampNs());
                    int inputIndex = encodedBuffer.getIndex();

                    // A null result means the manager has nothing for this index, and the frame is
                    // dropped with OK.
                    VideoFrame vf = VideoManager.sVideoManager.getVideoFrame(inputIndex, 0);
                    if (vf == null) {
                        return VideoCodecStatus.OK;
                    }

                    ByteBuffer outputBuffer = ((EncodedBuffer) (vf.getBuffer())).getByteBuffer();
                    EncodedImage.FrameType frameType = ((EncodedBuffer) (vf.getBuffer())).isKeyFrame() ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta;

                    // Size and key-frame flag come from the stored frame, capture time and
                    // rotation from the incoming one; the release callback frees the native byte
                    // buffer.
                    EncodedImage outputEncodedImage = EncodedImage.builder()
                            .setBuffer(outputBuffer, () -> {
                                JniCommon.nativeFreeByteBuffer(outputBuffer);
                            })
                            .setEncodedWidth(vf.getBuffer().getWidth()).setEncodedHeight(vf.getBuffer().getHeight())
                            .setCaptureTimeNs(frame.getTimestampNs()).setFrameType(frameType).setRotation(frame.getRotation()).createEncodedImage();


                    encodeCallback.onEncodedFrame(outputEncodedImage, new CodecSpecificInfo());
                    // Drops this wrapper's reference as soon as onEncodedFrame returns.
                    outputEncodedImage.release();
                    return VideoCodecStatus.OK;
                } else if (buffer instanceof CameraBufferImpl) {

                    CameraBufferImpl cameraBuffer = ((CameraBufferImpl) buffer);
                    encodedImage = cameraBuffer.getEncodedImage();
                    codecSpecificInfo = cameraBuffer.getCodecSpecificInfo();

                    // Keeps the newest observer so rate changes reach the camera-side encoder, and
                    // passes a requested key frame on through SendKeyFrame.
                    CameraBufferImpl.IEncoderObserver observer = cameraBuffer.getRateAllocationInterface();
                    iEncoderObserver = observer;
                    if (observer != null && keyFrame) {
                        observer.SendKeyFrame();
                    }
                    // The camera supplies encoded data itself, so a native encoder is not needed
                    // and is released along with any MediaCodec slot it held.
                    releaseNativeEncoder();
                } else {
                    // Raw frame: build the native encoder on first use or after a reset released
                    // it.
                    synchronized (encoderSync) {
                        if (nativeVideoEncoder == null) {
                            initNativeEncoder();
                        }
                    }
                }
            }

        }
        if (encodedImage != null) {

            // An image with zero capacity is released and reported as NO_OUTPUT instead of being
            // forwarded.
            if (encodedImage.buffer.capacity() <= 0) {
                encodedImage.release();
                return VideoCodecStatus.NO_OUTPUT;
            }

            // The copy goes into a fresh native buffer, so the outgoing image owns its memory
            // apart from encodedImage, which encodeFrame releases.
            byte[] payload = getBytes(encodedImage);
            int lengthSizeEncodedData = payload.length;
            ByteBuffer buffer = setByteBuffer(payload, lengthSizeEncodedData);
            encodeFrame(frame, encodedImage, codecSpecificInfo, payload, lengthSizeEncodedData, buffer);
        } else {
            // No camera image: the frame goes to the native encoder if there is one; otherwise,
            // for example H265 without hardware, encode returns OK with no output.
            synchronized (encoderSync) {
                if (nativeVideoEncoder != null) {
                    return getVideoCodecStatus(frame, info);
                }
            }
        }
        return VideoCodecStatus.OK;
    }

    /**
     * Takes width, height, capture time and rotation from the frame and the frame type from the
     * camera image; frame is non-null here because encodedImage is only set from a frame's buffer.
     */
    private void encodeFrame(VideoFrame frame, EncodedImage encodedImage, CodecSpecificInfo codecSpecificInfo, byte[] payload, int lengthSizeEncodedData, ByteBuffer buffer) {
        EncodedImage.Builder builder = EncodedImage.builder();
        EncodedImage outputEncodedImage = builder.setBuffer(buffer,
                        new Runnable() {
                            @Override
                            public void run() {
                                JniCommon.nativeFreeByteBuffer(buffer);
                            }
                        })
                .setEncodedWidth(frame.getBuffer().getWidth()).setEncodedHeight(frame.getBuffer().getHeight())
                .setCaptureTimeNs(frame.getTimestampNs()).setFrameType(encodedImage.frameType).setRotation(frame.getRotation()).createEncodedImage();

        if (enableDebugRateInfo) {
            debugRateInfo.increase();

            // Only key frames get their SEI type byte advanced and recorded.
            if (EncodedImage.FrameType.VideoFrameKey == encodedImage.frameType) {
                H264Data.IncreaseSeiTypeByte(payload, lengthSizeEncodedData, lastSeiByte);
                lastSeiByte = H264Data.GetSeiTypeByte(payload, lengthSizeEncodedData);
                debugRateInfo.addIntraInfo(lastSeiByte);
            }
        }

        // A missing codec-specific info is replaced by an empty one.
        encodeCallback.onEncodedFrame(outputEncodedImage, codecSpecificInfo != null ? codecSpecificInfo : new CodecSpecificInfo());

        // Both images are released after delivery; an exception from either release is swallowed
        // so encode still returns OK.
        try {
            outputEncodedImage.release();
            encodedImage.release();
        } catch (Exception ex) {
        }
    }

    /**
     * The direct buffer comes from JniCommon, so it must be returned with nativeFreeByteBuffer,
     * which the release callback in encodeFrame does.
     */
    private ByteBuffer setByteBuffer(byte[] payload, int lengthSizeEncodedData) {
        ByteBuffer buffer = JniCommon.nativeAllocateByteBuffer(lengthSizeEncodedData);
        ((Buffer) buffer).clear();
        buffer.put(payload, 0, lengthSizeEncodedData);
        return buffer;
    }

    /**
     * Reads through a duplicate so the image's own position and limit stay untouched; the array is
     * as long as the capacity, and the copy starts at index zero.
     */
    private byte[] getBytes(EncodedImage encodedImage) {
        ByteBuffer encodedData = encodedImage.buffer.duplicate();
        ((Buffer) encodedData).rewind();
        byte[] payload = new byte[encodedData.capacity()];
        int lengthSizeEncodedData = payload.length;
        encodedData.get(payload, 0, lengthSizeEncodedData);
        ((Buffer) encodedData).clear();
        return payload;
    }

    /**
     * Called with encoderSync held, so the native encoder cannot be released mid-encode; only OK
     * results count toward the debug rate.
     */
    private VideoCodecStatus getVideoCodecStatus(VideoFrame frame, EncodeInfo info) {
        VideoCodecStatus status = nativeVideoEncoder.encode(frame, info);

        if (VideoCodecStatus.OK == status) {
            if (enableDebugRateInfo) {
                debugRateInfo.increase();
            }

        }

        return status;
    }

    /**
     * With MediaCodec disabled the release happens at once; otherwise it waits until the helper
     * reports canMediaCodecCreate, and the flag stays set so the check repeats on every frame.
     */
    private void switchEncode() {
        // 切换mediaCodec/openH264
        if (resetEncoderFlag) {
            if (!enableMediaCodec) {
                releaseNativeEncoder();
                resetEncoderFlag = false;
            } else {
                gartanixCodecHelper.lock();
                boolean canCreate = gartanixCodecHelper.canMediaCodecCreate();
                gartanixCodecHelper.unlock();

                if (canCreate) {
                    releaseNativeEncoder();
                    resetEncoderFlag = false;
                }
            }
        }
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation bitrateAllocation, int framerate) {
        VideoCodecStatus status = VideoCodecStatus.OK;
        synchronized (encoderSync) {
            if (nativeVideoEncoder != null) {
                status = nativeVideoEncoder.setRateAllocation(bitrateAllocation, framerate);
            }
        }
        CameraBufferImpl.IEncoderObserver observer = iEncoderObserver;
        if (observer != null) {
            observer.setRateAllocation(bitrateAllocation, framerate);
        }
        return status;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        // Fixed values passed as the low and high thresholds of WebRTC ScalingSettings.
        return new ScalingSettings(18, 36);
    }

    @Override
    public String getImplementationName() {
        // Reads the field once into a local so a concurrent release cannot null it between check
        // and call; the factory's OMX-prefix test relies on this name.
        VideoEncoder encoder = nativeVideoEncoder;
        if (encoder == null) {
            return "GartanixCameraVideoEncoder";
        }
        return encoder.getImplementationName();
    }

    /**
     * Codec name, plus the size once initEncode has stored settings, e.g. "H264  640*480".
     */
    String info() {

        String info = videoCodecInfo != null ? videoCodecInfo.name : "null";
        if (settings != null) {
            info += "  " + settings.width + "*" + settings.height;
        }
        return info;
    }

    /**
     * Tries the hardware path first; if that leaves no encoder and the codec name is exactly
     * "H264", falls back to X264 when prefVideoH264EncoderName is "X264" and to OpenH264
     * otherwise.
     */
    void initNativeEncoder() {
        synchronized (encoderSync) {
            if (nativeVideoEncoder != null) {
                return;
            }
            MzLogger.iSDK("GartanixVideoEncoderWrapper initNativeEncoder, createVideoCapturer enableMediaCodec:" + enableMediaCodec + "  eglContext:" + eglContext + DebugInfo.Log());

            // configEncode runs between the helper's lock and unlock, so its canMediaCodecCreate
            // check and onMediaCodecCreated call happen under that lock.
            gartanixCodecHelper.lock();
            configEncode();
            gartanixCodecHelper.unlock();

            if ((nativeVideoEncoder == null) && videoCodecInfo.name.equals("H264")) {
                if (prefVideoH264EncoderName.equals("X264")) {
                    X264Encoder x264Encoder = new X264Encoder();
                    setNativeVideoEncoder(x264Encoder);
                } else {
                    OpenH264Encoder openH264Encoder = new OpenH264Encoder();
                    setNativeVideoEncoder(openH264Encoder);
                }

            }

        }
    }

    /**
     * Needs a free MediaCodec slot, enableMediaCodec and an EGL context. The slot is counted only
     * when the factory actually returned an encoder and initEncode succeeded.
     */
    private void configEncode() {
        if (gartanixCodecHelper.canMediaCodecCreate()) {
            if (enableMediaCodec && eglContext != null) {
                gartanixHardwareVideoEncoderFactory = new GartanixHardwareVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile);

                MzLogger.iSDK("GartanixVideoEncoderWrapper createVideoCapturer initNativeEncoder enableIntelVp8Encoder:" + enableIntelVp8Encoder + "  enableH264HighProfile:" + enableH264HighProfile + "\n gartanixHardwareVideoEncoderFactory:" + gartanixHardwareVideoEncoderFactory + DebugInfo.Log());

                nativeVideoEncoder = gartanixHardwareVideoEncoderFactory.createEncoder(videoCodecInfo);

                if (nativeVideoEncoder != null) {
                    // If initEncode fails, the encoder is released and the field stays null, so
                    // initNativeEncoder can fall back to software for H264.
                    if (nativeVideoEncoder.initEncode(settings, encodeCallback) == VideoCodecStatus.OK) {
                        gartanixCodecHelper.onMediaCodecCreated();
                    } else {
                        nativeVideoEncoder.release();
                        nativeVideoEncoder = null;
                    }
                }
            }
        }
    }

    private void setNativeVideoEncoder(VideoEncoder encoder) {
        // createNativeVideoEncoder runs before initEncode, and the field is assigned only after
        // both calls.
        encoder.createNativeVideoEncoder();
        encoder.initEncode(settings, encodeCallback);
        nativeVideoEncoder = encoder;
    }

    public String getActualEncoderName() {
        VideoEncoder encoder = nativeVideoEncoder;
        // With no native encoder, this falls back to the fixed wrapper name.
        if (encoder == null) {
            return getImplementationName();
        }

        return encoder.getImplementationName();
    }

    /**
     * Acts only when a native encoder exists and its name does not start with "OMX."; the new
     * enableMediaCodec value takes effect when switchEncode next runs.
     */
    public void resetCodec(boolean enableMediaCodec) {
        synchronized (encoderSync) {
            if (nativeVideoEncoder != null) {
                if (!getImplementationName().startsWith("OMX.")) {
                    this.enableMediaCodec = enableMediaCodec;
                    resetEncoderFlag = true;
                }
            }
        }
    }

    public String debugInfo() {
        // While enableDebugRateInfo is false, the summary keeps the state it was constructed with.
        return debugRateInfo.info();
    }
}
