package com.gartanix.sdk.factory.codec.decoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.MediaCodecUtils;
import org.webrtc.MediaCodecWrapperFactoryImpl;
import org.webrtc.Predicate;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * MediaCodec decoders (MzAndroidVideoDecoder2) for H.264, H.265, VP8 and VP9, limited to the
 * codecs the predicate allows.
 */
public class MzMediaCodecVideoDecoderFactory implements VideoDecoderFactory {
    private static final VideoCodecMimeType[] TYPES = {
            VideoCodecMimeType.H264, VideoCodecMimeType.H265, VideoCodecMimeType.VP8, VideoCodecMimeType.VP9};
    private final EglBase.Context sharedContext;
    private final Predicate<MediaCodecInfo> codecAllowedPredicate;
    private final Surface uiSurface;
    private final boolean limitH265DecoderResolution;
    private final boolean mcDecode2YUV;

    public MzMediaCodecVideoDecoderFactory(EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate,
                                          Surface uiSurface, boolean limitH265DecoderResolution, boolean mcDecode2YUV) {
        this.sharedContext = sharedContext;
        this.codecAllowedPredicate = codecAllowedPredicate;
        this.uiSurface = uiSurface;
        this.limitH265DecoderResolution = limitH265DecoderResolution;
        this.mcDecode2YUV = mcDecode2YUV;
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
        Integer colorFormat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS,
                info.getCapabilitiesForType(type.mimeType()));
        if (colorFormat == null) {
            return null;
        }
        return new MzAndroidVideoDecoder2(new MediaCodecWrapperFactoryImpl(), info.getName(), type, colorFormat,
                sharedContext, uiSurface, limitH265DecoderResolution, mcDecode2YUV);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        for (VideoCodecMimeType type : TYPES) {
            if (findCodecForType(type) != null) {
                codecs.add(new VideoCodecInfo(type.name(), MediaCodecUtils.getCodecProperties(type, false)));
            }
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }

    private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info != null && !info.isEncoder() && MediaCodecUtils.codecSupportsType(info, type)
                    && (codecAllowedPredicate == null || codecAllowedPredicate.test(info))) {
                return info;
            }
        }
        return null;
    }
}
