package com.gartanix.videocodec.enhancedrendering;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.MediaCodecWrapperFactoryImpl;
import org.webrtc.Predicate;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * AndroidVideoDecoder2 decoders for the codecs the predicate allows.
 */
public class MediaCodecVideoDecoderFactory2 implements VideoDecoderFactory {
    private static final VideoCodecMimeType[] TYPES = {
            VideoCodecMimeType.H264, VideoCodecMimeType.H265, VideoCodecMimeType.VP8, VideoCodecMimeType.VP9};
    private final EglBase.Context sharedContext;
    private final Predicate<MediaCodecInfo> codecAllowedPredicate;

    public MediaCodecVideoDecoderFactory2(EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
        this.sharedContext = sharedContext;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    /**
     * Null when no allowed codec decodes the type or offers a usable color format.
     */
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecInfo) {
        VideoCodecMimeType type;
        try {
            type = VideoCodecMimeType.valueOf(codecInfo.name);
        } catch (IllegalArgumentException e) {
            return null;
        }
        MediaCodecInfo info = findCodecForType(type);
        if (info == null) {
            return null;
        }
        Integer colorFormat = MediaCodecUtils2.selectColorFormat(MediaCodecUtils2.DECODER_COLOR_FORMATS,
                info.getCapabilitiesForType(type.mimeType()));
        return colorFormat == null ? null
                : new AndroidVideoDecoder2(new MediaCodecWrapperFactoryImpl(), info.getName(), type, colorFormat, sharedContext);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        for (VideoCodecMimeType type : TYPES) {
            if (findCodecForType(type) != null) {
                codecs.add(new VideoCodecInfo(type.name(), MediaCodecUtils2.getCodecProperties(type, false)));
            }
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }

    private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info != null && !info.isEncoder() && MediaCodecUtils2.codecSupportsType(info, type)
                    && (codecAllowedPredicate == null || codecAllowedPredicate.test(info))) {
                return info;
            }
        }
        return null;
    }
}
