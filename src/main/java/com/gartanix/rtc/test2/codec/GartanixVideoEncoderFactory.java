/*
 * Builds encoders that use GartanixCameraVideoEncoder as the primary path, wired to a WebRTC
 * hardware encoder, with a software encoder as the fallback. For each codec all three factories
 * are asked. The camera encoder is used only when the hardware factory also supports the codec,
 * and it is wrapped in VideoEncoderFallback when a software encoder exists as well.
 */
package com.gartanix.rtc.test2.codec;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoEncoderFallback;

/**
 * GartanixVideoEncoderFactory
 * 以MysherCameraVideoEncoder（内部使用硬件编码器）为主编码器，软件编码器作为回退。
 */
public class GartanixVideoEncoderFactory implements VideoEncoderFactory {
    private final VideoEncoderFactory softwareVideoEncoderFactory;
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final VideoEncoderFactory myhserCameraVideoEncoderFactory;

    public GartanixVideoEncoderFactory(GartanixCameraVideoEncoder.VideoEncodeEvent videoEncodeEvent, EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
        // The camera factory is given null encode formats, so every camera encoder it creates
        // holds a null format list.
        myhserCameraVideoEncoderFactory = new GartanixCameraVideoEncoderFactory(videoEncodeEvent, null);
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(sharedContext, enableIntelVp8Encoder, enableH264HighProfile);
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        VideoEncoder softwareVideoEncoder = softwareVideoEncoderFactory.createEncoder(videoCodecInfo);
        VideoEncoder myhserCameraVideoEncoder = myhserCameraVideoEncoderFactory.createEncoder(videoCodecInfo);
        VideoEncoder hardwareVideoEncoder = hardwareVideoEncoderFactory.createEncoder(videoCodecInfo);
        // Without a hardware encoder for this codec, the camera encoder is dropped. Otherwise the
        // new camera encoder has not encoded anything yet, so setHardwareVideoEncoder only
        // replaces its VirtualVideoEncoder without initialising anything.
        if (hardwareVideoEncoder == null) {
            myhserCameraVideoEncoder = null;
        } else if (myhserCameraVideoEncoder != null) {
            ((GartanixCameraVideoEncoder) myhserCameraVideoEncoder).setHardwareVideoEncoder(hardwareVideoEncoder);
        }

        if (myhserCameraVideoEncoder != null && softwareVideoEncoder != null) {
            // VideoEncoderFallback takes the fallback encoder first and the primary second, so the
            // software encoder takes over if the camera encoder fails.
            return new VideoEncoderFallback(softwareVideoEncoder, myhserCameraVideoEncoder);
        }
        // Either may be null here; for a codec that neither the software nor the camera path
        // supports, null is returned.
        return myhserCameraVideoEncoder != null ? myhserCameraVideoEncoder : softwareVideoEncoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // LinkedHashSet drops entries equal in name and parameters and keeps the software codecs
        // first; codecs from the hardware factory are not listed.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(myhserCameraVideoEncoderFactory.getSupportedCodecs()));

        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
