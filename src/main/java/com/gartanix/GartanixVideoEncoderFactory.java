/*
 * Builds the encoder WebRTC uses for a codec by combining a software encoder, a platform hardware
 * encoder and the camera wrapping encoder. The wrapper gets the hardware encoder as its delegate.
 * When a software encoder also exists, the pair goes into VideoEncoderFallback so the software one
 * can take over. Supported codecs are the union of the software and camera factories' lists.
 */
package com.gartanix;

import com.gartanix.rtc.camera.VideoCapturerController;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoEncoderFallback;

public class GartanixVideoEncoderFactory implements VideoEncoderFactory {
    private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final VideoEncoderFactory myhserCameraVideoEncoderFactory;
    private final VideoCapturerController mVideoCapturerController;
    public GartanixVideoEncoderFactory(VideoCapturerController videoCapturerController,final EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        myhserCameraVideoEncoderFactory = new GartanixCameraVideoEncoderFactory(videoCapturerController);
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(sharedContext, enableIntelVp8Encoder, enableH264HighProfile);
        mVideoCapturerController = videoCapturerController;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        VideoEncoder softwareVideoEncoder = softwareVideoEncoderFactory.createEncoder(info);
        VideoEncoder myhserCameraVideoEncoder = myhserCameraVideoEncoderFactory.createEncoder(info);

        VideoEncoder hardwareVideoEncoder = hardwareVideoEncoderFactory.createEncoder(info);
        // When the camera type's ordinal is below 2 and the device type is 9, a
        // VirtualVideoEncoder replaces whatever the hardware factory returned, so on this path the
        // hardware encoder is never null.
        if(mVideoCapturerController.getCameraType().ordinal() < 2 && SystemUtil.getDeviceType()==9) {
            hardwareVideoEncoder = new VirtualVideoEncoder();
        }

        if (hardwareVideoEncoder == null){//硬件编码器不存在，则不使用自定义编码器
            myhserCameraVideoEncoder = null;
        }else if (myhserCameraVideoEncoder != null){
            ((GartanixCameraVideoEncoder)myhserCameraVideoEncoder).setHardwareVideoEncoder(hardwareVideoEncoder);
        }
        VideoEncoder finalVideoEncoder;
        // VideoEncoderFallback takes the fallback first and the primary second, so the camera
        // wrapper is primary and software the fallback; otherwise the wrapper alone, the software
        // encoder alone or null is returned.
        if (myhserCameraVideoEncoder != null && softwareVideoEncoder != null ) {
            finalVideoEncoder = new VideoEncoderFallback(softwareVideoEncoder, myhserCameraVideoEncoder);
        } else {
            finalVideoEncoder = myhserCameraVideoEncoder != null ? myhserCameraVideoEncoder : softwareVideoEncoder;
        }
        return finalVideoEncoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // Insertion order keeps software codecs ahead of the camera factory's, and the set drops
        // an entry equal to one already added.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet();
        supportedCodecInfos.addAll(Arrays.asList(this.softwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(this.myhserCameraVideoEncoderFactory.getSupportedCodecs()));
        return (VideoCodecInfo[])supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
