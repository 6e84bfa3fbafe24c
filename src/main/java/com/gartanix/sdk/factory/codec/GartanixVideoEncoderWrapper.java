/*
 * Adapts a WebRTC VideoEncoder to two frame sources: camera buffers that already carry an encoded
 * image, which are copied into native memory and handed to the callback, and ordinary frames,
 * which go to an inner encoder created lazily on the first raw frame. The inner encoder is
 * hardware when the codec helper, the enable flag and an EGL context allow it; otherwise it is an
 * X264 or OpenH264 software encoder for H264. Bitrate allocation is stored and replayed whenever a
 * new inner encoder is built. resetCodec and setX264Mode only set flags, encode acts on them at
 * the next frame, and encoderSync guards the inner encoder.
 */
package com.gartanix.sdk.factory.codec;

import com.gartanix.sdk.cameras.image.CameraBufferImpl;
import com.gartanix.sdk.utils.VLog;

import java.io.OutputStream;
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
    final String TAG = "GartanixVideoEncoderWrapper";

    final VideoCodecInfo videoCodecInfo;
    final EglBase.Context eglContext;
    final boolean enableIntelVp8Encoder;
    final boolean enableH264HighProfile;
    /**
     * Cleared when the factory yields no hardware encoder, and flipped by resetCodec to choose the
     * encoder kind at the next rebuild.
     */
    boolean enableMediaCodec;
    VideoEncoder.Callback encodeCallback;
    VideoEncoder.Settings settings = null;
    /**
     * Inner encoder for raw frames; null before the first raw frame, while camera buffers supply
     * encoded images, and between a release and a rebuild. Every assignment happens under
     * encoderSync.
     */
    VideoEncoder nativeVideoEncoder = null;
    final Object encoderSync = new Object();
    /**
     * Taken from the latest camera buffer; receives keyframe requests and rate updates for the
     * encoder that produced the camera image.
     */
    CameraBufferImpl.IEncoderObserver iEncoderObserver = null;
    GartanixHardwareVideoEncoderFactory gartanixHardwareVideoEncoderFactory = null;
    // 是否存在硬编
    boolean existMediaCodecEncoder = true;
    GartanixCodecHelper gartanixCodecHelper = null;
    String prefVideoH264EncoderName = "";
    OutputStream h264FileOutputStream = null;
    long lastLogTime = 0;
    long encodeFrameCount = 0;

    public GartanixVideoEncoderWrapper(VideoCodecInfo info, EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile, boolean enableMediaCodec, GartanixCodecHelper codecHelper, String prefH264EncoderName) {
        this.videoCodecInfo = info;
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.enableMediaCodec = enableMediaCodec;
        this.gartanixCodecHelper = codecHelper;
        this.prefVideoH264EncoderName = prefH264EncoderName;
        VLog.i(TAG, "info:" + info.name + ", enableMediaCodec:" + enableMediaCodec + ", eglContext:" + eglContext + ", prefVideoH264EncoderName:" + prefH264EncoderName + ", " + this);
    }

    /**
     * Only records settings and callback and registers with the helper; initNativeEncoder needs
     * both values later when it builds the inner encoder. Also clears the software fallback marker
     * for the new session.
     */
    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        VLog.i(TAG, "settings:"
                + ", wh:" + settings.width + "*" + settings.height
                + ", maxFramerate:" + settings.maxFramerate
                + ", startBitrate:" + settings.startBitrate
                + ", encodeCallback:" + encodeCallback
                + ", nativeVideoEncoder:" + nativeVideoEncoder
                + ", iEncoderObserver:" + iEncoderObserver
                + ", " + this);
        this.settings = settings;
        this.encodeCallback = encodeCallback;
        // 通知CodecHelper编码器已创建
        gartanixCodecHelper.onCreateCodec(this);
        isFallbackSoftware = false;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        // The inner encoder is released first, so any hardware release is reported before the
        // helper drops this wrapper.
        VLog.i(TAG, "" + this);
        releaseNativeEncoder();
        iEncoderObserver = null;
        gartanixHardwareVideoEncoderFactory = null;
        gartanixCodecHelper.onReleaseCodec(this);
        return VideoCodecStatus.OK;
    }

    /**
     * No-op when nothing is built. Takes encoderSync and then the helper lock, the same order
     * initNativeEncoder uses.
     */
    private void releaseNativeEncoder() {
        synchronized (encoderSync) {
            if (nativeVideoEncoder != null) {
                VLog.i(TAG, "nativeVideoEncoder:" + nativeVideoEncoder);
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
    public VideoCodecStatus encode(VideoFrame videoFrame, EncodeInfo encodeInfo) {
        EncodedImage img = null;
        CodecSpecificInfo codecInfo = null;
        // The rotated size is what the helper checks when deciding on hardware encoding.
        int frameWidth = videoFrame.getRotatedWidth();
        int frameHeight = videoFrame.getRotatedHeight();

        // A keyframe is required if any entry in frameTypes is VideoFrameKey.
        boolean isKeyframeRequired = false;
        for (EncodedImage.FrameType frameType : encodeInfo.frameTypes) {
            if (EncodedImage.FrameType.VideoFrameKey == frameType) {
                isKeyframeRequired = true;
                break;
            }
        }

        // Acts on resetCodec. Switching to software always drops the inner encoder. Switching to
        // hardware drops it only if a hardware encoder exists and the helper accepts this size.
        // Otherwise the flag stays set and the check repeats on later frames. A dropped encoder is
        // rebuilt below by initNativeEncoder, which reads the new enableMediaCodec.
        if (resetEncoderFlag) {
            boolean userMediaCodec = false;
            if(!enableMediaCodec){
                releaseNativeEncoder();
                resetEncoderFlag = false;
            } else {
                gartanixCodecHelper.lock();
                userMediaCodec = gartanixCodecHelper.isUseMediaCodec(frameWidth, frameHeight);
                gartanixCodecHelper.unlock();
                if (existMediaCodecEncoder && userMediaCodec) {
                    releaseNativeEncoder();
                    resetEncoderFlag = false;
                }
            }

            if (existMediaCodecEncoder) {
                VLog.i(TAG, "enableMediaCodec:" + enableMediaCodec
                        + ", canMediaCodecCreate:" + userMediaCodec
                        + ", wh:" + frameWidth + "x" + frameHeight);
            }
        }

        // 存在硬编
        VideoFrame.Buffer videoFrameBuffer = videoFrame.getBuffer();
        // Camera buffers carry output from an encoder outside this class, so the inner encoder is
        // released and the image is forwarded instead.
        if (videoFrameBuffer instanceof CameraBufferImpl) {
            CameraBufferImpl cameraBufferImpl = (CameraBufferImpl) videoFrameBuffer;

            img = cameraBufferImpl.getEncodedImage();
            codecInfo = cameraBufferImpl.getCodecSpecificInfo();
            iEncoderObserver = cameraBufferImpl.getRateAllocationInterface();
            // The keyframe request passes the negotiated settings size, not the frame size.
            if (iEncoderObserver != null && isKeyframeRequired) {
                // 告诉硬编编码器可能需要一个I帧
                iEncoderObserver.SendKeyFrame(settings.width, settings.height);
            }

            // 释放软编
            releaseNativeEncoder();

            // 没有返回数据
            if (img == null) {
                return VideoCodecStatus.NO_OUTPUT;
            }
        } else {
            synchronized (encoderSync) {
                // 没有硬编或者硬编初始化失败，使用纯软编
                if (null == nativeVideoEncoder) {
                    // initNativeEncoder re-enters the same monitor and checks for null again.
                    initNativeEncoder(frameWidth, frameHeight);
                }
            }
        }

        if (img != null) {
            // An empty encoded buffer is reported as NO_OUTPUT rather than sent.
            if (img.buffer.capacity() <= 0) {
                return VideoCodecStatus.NO_OUTPUT;
            }

            // 复制编码数据到本地内存
            ByteBuffer byteBuffer = img.buffer.duplicate();
            ((Buffer) byteBuffer).rewind();
            // The whole capacity is copied, not just position to limit; for example, a 4096-byte
            // buffer gives a 4096-byte native copy.
            int maxLength = byteBuffer.capacity();

            byte[] encodedData = new byte[maxLength];
            byteBuffer.get(encodedData, 0, maxLength);
            ((Buffer) byteBuffer).clear();

            // This native memory is freed by the release callback set on img2 below.
            ByteBuffer nativeBuffer = JniCommon.nativeAllocateByteBuffer(maxLength);
            ((Buffer) nativeBuffer).clear();
            nativeBuffer.put(encodedData, 0, maxLength);
            // Capture time comes from the incoming frame, and rotation is fixed at 0.
            EncodedImage img2 = EncodedImage.builder().setBuffer(nativeBuffer, () -> {
                JniCommon.nativeFreeByteBuffer(nativeBuffer);
            }).setEncodedWidth(img.encodedWidth).setEncodedHeight(img.encodedHeight).setCaptureTimeNs(videoFrame.getTimestampNs()).setFrameType(img.frameType).setRotation(0).createEncodedImage();
            encodeCallback.onEncodedFrame(img2, codecInfo == null ? new CodecSpecificInfo() : codecInfo);

            // Releases this method's references to the copy and to the camera image once the
            // callback has returned.
            img2.release();
            img.release();
        } else {
            synchronized (encoderSync) {
                if (null != nativeVideoEncoder) {
                    // Applies a pending setX264Mode. The X264 encoder is rebuilt with the new
                    // mode, initialised with the stored settings and callback, and given the
                    // stored allocation and framerate, so rate control continues without a fresh
                    // setRateAllocation.
                    if (nativeVideoEncoder instanceof X264Encoder && x264_mode_change) {
                        nativeVideoEncoder.release();
                        nativeVideoEncoder = null;
                        X264Encoder x264Encoder = new X264Encoder();
                        x264Encoder.createNativeVideoEncoder();
                        x264Encoder.setEncodeMode(x264_svc_mode);
                        x264_mode_change = false;
                        x264Encoder.initEncode(settings, encodeCallback);
                        nativeVideoEncoder = x264Encoder;
                        x264Encoder.setRateAllocation(allocation, framerate);
                    }
                    // The inner encoder's status is returned unchanged.
                    return nativeVideoEncoder.encode(videoFrame, encodeInfo);
                }
            }
        }

        // Reached after a camera image is forwarded, or when no inner encoder could be built; in
        // that case the frame is not encoded.
        return VideoCodecStatus.OK;
    }

    /**
     * Applies the values to the inner encoder if one exists and stores them for replay on rebuild.
     * The observer is read once, so the null check and the call use the same reference. The status
     * returned is the inner encoder's, or OK when there is none.
     */
    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation bitrateAllocation, int i) {
        VideoCodecStatus statusCode = VideoCodecStatus.OK;
        synchronized (encoderSync) {
            if (null != nativeVideoEncoder) {
                statusCode = nativeVideoEncoder.setRateAllocation(bitrateAllocation, i);
            }
            this.allocation = bitrateAllocation;
            this.framerate = i;
        }

        CameraBufferImpl.IEncoderObserver observer = iEncoderObserver;
        if(null != observer){
            observer.setRateAllocation(bitrateAllocation, i, settings.width, settings.height);
        }
        return statusCode;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        // Low and high QP thresholds for WebRTC quality scaling, 18 and 36.
        return new ScalingSettings(18, 36);
    }

    @Override
    public String getImplementationName() {
        // With no inner encoder, reports the codec name with Camera appended, for example
        // H264Camera.
        VideoEncoder encoder = nativeVideoEncoder;
        if (encoder == null) {
            return videoCodecInfo.name + "Camera";
        }

        return encoder.getImplementationName();
    }

    /**
     * Log text: the codec name, plus width*height once initEncode has stored settings, for example
     * H264, 640*480.
     */
    String info() {
        String infoValue = videoCodecInfo != null ? videoCodecInfo.name : "null";
        return (settings != null) ? (infoValue + ", " + settings.width + "*" + settings.height) : infoValue;
    }

    public VideoEncoder.Settings getSettings() {
        return settings;
    }

    VideoEncoder.BitrateAllocation allocation = null;
    int framerate = 0;
    /**
     * Set when a hardware encoder answered FALLBACK_SOFTWARE; cleared by initEncode.
     */
    boolean isFallbackSoftware = false;

    public boolean isFallbackSoftware() {
        return isFallbackSoftware;
    }

    /**
     * Returns early if an encoder already exists. Hardware is tried only when the helper accepts
     * the size, MediaCodec is enabled and an EGL context exists; otherwise the helper picks the
     * X264 SVC mode. If no encoder results and the codec is H264, a software encoder is chosen by
     * prefVideoH264EncoderName. Helper notification and rate replay run after the monitor block.
     */
    void initNativeEncoder(int width, int height) {
        boolean initSuccess = false;
        synchronized (encoderSync) {
            if (null != nativeVideoEncoder) {
                return;
            }

            VLog.i(TAG, "enableMediaCodec:" + enableMediaCodec + ", " + info() + ", eglContext:" + eglContext + ", " + this);
            gartanixCodecHelper.lock();
            if (gartanixCodecHelper.isUseMediaCodec(width, height) && enableMediaCodec && null != eglContext) {
                gartanixHardwareVideoEncoderFactory = new GartanixHardwareVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile);
                VLog.i(TAG, "enableIntelVp8Encoder:" + enableIntelVp8Encoder + ", enableH264HighProfile:" + enableH264HighProfile + ", gartanixHardwareVideoEncoderFactory:" + gartanixHardwareVideoEncoderFactory + ", " + this);

                nativeVideoEncoder = gartanixHardwareVideoEncoderFactory.createEncoder(videoCodecInfo);
                if (null == nativeVideoEncoder) {
                    // A missing hardware encoder disables hardware for this wrapper; nothing in
                    // this class sets existMediaCodecEncoder back to true.
                    existMediaCodecEncoder = false;
                    enableMediaCodec = false;
                }
                VLog.i(TAG, "nativeVideoEncoder:" + nativeVideoEncoder + ", videoCodecInfo:" + videoCodecInfo.name + ", existMediaCodecEncoder:" + existMediaCodecEncoder + ", " + this);
                if (nativeVideoEncoder != null) {
                    VideoCodecStatus status = nativeVideoEncoder.initEncode(settings, encodeCallback);
                    // On FALLBACK_SOFTWARE the hardware encoder is dropped, and for H264 the
                    // software path below takes over.
                    if (VideoCodecStatus.FALLBACK_SOFTWARE == status) {
                        nativeVideoEncoder.release();
                        nativeVideoEncoder = null;
                        isFallbackSoftware = true;
                    } else {
                        // Counted under the helper lock. releaseNativeEncoder balances it with
                        // onMediaCodecReleased only for a GartanixHardwareVideoEncoder.
                        gartanixCodecHelper.onMediaCodecCreated();
                    }
                }
            } else {
                x264_svc_mode = gartanixCodecHelper.getX264SvcMode(width, height);
            }
            gartanixCodecHelper.unlock();

            // 创建软编
            if (null == nativeVideoEncoder && videoCodecInfo.name.equals("H264")) {
                // X264 gets the current SVC mode and clears any pending mode change; any other
                // preferred name selects OpenH264.
                if (prefVideoH264EncoderName.equals("X264")) {
                    X264Encoder encoder = new X264Encoder();
                    encoder.createNativeVideoEncoder();
                    encoder.setEncodeMode(x264_svc_mode);
                    x264_mode_change = false;
                    encoder.initEncode(settings, encodeCallback);
                    nativeVideoEncoder = encoder;
                } else {
                    OpenH264Encoder encoder = new OpenH264Encoder();
                    encoder.createNativeVideoEncoder();
                    encoder.initEncode(settings, encodeCallback);
                    nativeVideoEncoder = encoder;
                }
            }

            initSuccess = nativeVideoEncoder != null;
        }

        if (initSuccess) {
            gartanixCodecHelper.onActualCodecChanged();
            // Replays the last stored allocation so the new encoder starts at the current rate.
            setRateAllocation(allocation, framerate);
        }
    }

    public String getActualEncoderName() {
        VideoEncoder encoder = nativeVideoEncoder;
        if (null == encoder) {
            return getImplementationName();
        } else {
            return encoder.getImplementationName();
        }
    }

    public boolean isUsingMediaCodec() {
        // Reads the field once, so the null check and the type test see the same encoder.
        VideoEncoder encoder = nativeVideoEncoder;
        if (null == encoder) {
            return false;
        }
        return encoder instanceof GartanixHardwareVideoEncoder;
    }

    /**
     * Volatile so isResettingEncoder can read it without encoderSync; encode clears it once the
     * old encoder has been dropped.
     */
    volatile boolean resetEncoderFlag = false;

    /**
     * Acts only when an inner encoder exists and is of the other kind. For example,
     * resetCodec(false) while hardware encodes sets enableMediaCodec to false and flags a reset.
     * While camera buffers are in use the inner encoder is null, and the call changes nothing.
     */
    public void resetCodec(boolean isHwCodec) {
        synchronized (encoderSync) {
            if(!isHwCodec && null != nativeVideoEncoder && isUsingMediaCodec()){
                // 重置为不使用硬编
                enableMediaCodec = false;
                resetEncoderFlag = true;
                VLog.i(TAG, "enableMediaCodec:false, resetEncoderFlag:" + resetEncoderFlag + ", existMediaCodecEncoder:" + existMediaCodecEncoder );
            } else if (isHwCodec && null != nativeVideoEncoder && !isUsingMediaCodec()) {
                // 重置为使用硬编
                enableMediaCodec = true;
                resetEncoderFlag = true;
                VLog.i(TAG, "enableMediaCodec:true, resetEncoderFlag:" + resetEncoderFlag + ", existMediaCodecEncoder:" + existMediaCodecEncoder);
            }
        }
    }

    public boolean isResettingEncoder() {
        return resetEncoderFlag;
    }

    int x264_svc_mode = 0;
    boolean x264_mode_change = false;

    public void setX264Mode(int mode) {
        // Accepted modes are 0, 1 and 2; others are logged and ignored. A change is only flagged,
        // and encode applies it at the next frame only when the inner encoder is an X264Encoder.
        if (mode < 0 || mode > 2) {
            VLog.w(TAG, "Invalid mode:"+mode);
        } else {
            synchronized (encoderSync) {
                if (x264_svc_mode != mode) {
                    x264_svc_mode = mode;
                    x264_mode_change = true;
                }
            }
        }
    }
}
