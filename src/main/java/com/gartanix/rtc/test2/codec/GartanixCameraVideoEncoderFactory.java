/*
 * Creates GartanixCameraVideoEncoder instances that share one VideoEncodeEvent and format list,
 * and advertises the H264 codecs they are offered for.
 */
package com.gartanix.rtc.test2.codec;

import com.gartanix.rtc.test2.VideoFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.H264Utils;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * GartanixCameraVideoEncoderFactory
 * 通过实现VideoEncoderFactory接口来创建MysherCameraVideoEncoder
 */
public class GartanixCameraVideoEncoderFactory implements VideoEncoderFactory {

    private GartanixCameraVideoEncoder.VideoEncodeEvent mVideoEncodeEvent;
    private List<VideoFormat> mEncodeFormats;


    public GartanixCameraVideoEncoderFactory(GartanixCameraVideoEncoder.VideoEncodeEvent videoEncodeEvent, List<VideoFormat> encodeFormats) {
        mVideoEncodeEvent = videoEncodeEvent;
        mEncodeFormats = encodeFormats;
    }

    /**
     * 仅为H264和H265创建编码器
     * @param info
     * @return
     */
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // The name match ignores case, so "h264" also qualifies; any other codec gets null, which
        // lets a combining factory use a different encoder instead.
        if (info.name.equalsIgnoreCase("H264") || info.name.equalsIgnoreCase("H265")) {
            return new GartanixCameraVideoEncoder(info, mVideoEncodeEvent, mEncodeFormats);
        }
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return supportedCodecs();
    }

    /**
     * Lists plain H264 with an empty parameter map followed by the library's H264 High profile
     * entry; H265 is accepted by createEncoder but not advertised here.
     */
    static VideoCodecInfo[] supportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        codecs.add(new VideoCodecInfo("H264", new HashMap<>()));
        codecs.add(H264Utils.DEFAULT_H264_HIGH_PROFILE_CODEC);
        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }
}
