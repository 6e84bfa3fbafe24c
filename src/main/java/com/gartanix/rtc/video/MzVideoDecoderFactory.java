/*
 * Builds WebRTC video decoders that use an Android MediaCodec hardware decoder when one fits,
 * backed by a software decoder. findCodecForType scans the device codec list and returns the first
 * decoder that supports the type, offers an acceptable output color format and passes the
 * vendor-name checks in isHardwareSupported. createDecoder(VideoCodecInfo) pairs that hardware
 * decoder with a software one from the built-in SoftwareVideoDecoderFactory. getSupportedCodecs
 * lists the hardware-backed types first, then every software codec. Every hardware decoder gets
 * the EGL context and video sink given to the constructor, and setForceSoftwareDecode changes only
 * later calls to createDecoder(VideoCodecInfo).
 */
package com.gartanix.rtc.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoDecoderFallback;
import org.webrtc.VideoSink;

public class MzVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context sharedContext;
    /**
     * Used both to build fallback decoders and to append the software codec list in
     * getSupportedCodecs.
     */
    private final VideoDecoderFactory softwareVideoDecoderFactory = new SoftwareVideoDecoderFactory();
    /**
     * Starts false, so hardware decoding is tried until the setter turns it on.
     */
    private boolean forceSoftwareDecode;
    private VideoSink videoSink;

    public MzVideoDecoderFactory(EglBase.Context sharedContext, VideoSink videoSink) {
        this.sharedContext = sharedContext;
        this.videoSink = videoSink;
    }

    @Override
    @Nullable
    public VideoDecoder createDecoder(String codecType) {
        // Enum valueOf throws IllegalArgumentException when the name matches no VideoCodecType
        // constant.
        VideoCodecType type = VideoCodecType.valueOf(codecType);
        MediaCodecInfo info = this.findCodecForType(type);
        if (info == null) {
            // This overload has no software path, so a type without a matching hardware decoder
            // yields null.
            return null;
        } else {
            info.getCapabilitiesForType(type.mimeType());
            return new MediaCodecVideoDecoder(info.getName(), type, this.sharedContext, videoSink);
        }
    }

    @Override
    @Nullable
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        VideoCodecType type = VideoCodecType.valueOf(codecType.name);
        MediaCodecInfo info = this.findCodecForType(type);
        VideoDecoder hardwareDecoder = null;
        // Forcing software skips the hardware decoder even when a matching codec was found.
        if (info != null && !forceSoftwareDecode) {
            info.getCapabilitiesForType(type.mimeType());
            hardwareDecoder = new MediaCodecVideoDecoder(info.getName(), type, this.sharedContext, videoSink);
        }
        // May be null when the software factory cannot handle this codec.
        VideoDecoder softwareDecoder = softwareVideoDecoderFactory.createDecoder(codecType);
        if (hardwareDecoder != null && softwareDecoder != null) {
            // VideoDecoderFallback takes the fallback first and the primary second, so hardware is
            // tried first and software takes over if it fails.
            return new VideoDecoderFallback(softwareDecoder, hardwareDecoder);
        } else {
            // Returns whichever decoder exists, or null when neither does.
            return hardwareDecoder == null ? softwareDecoder : hardwareDecoder;
        }
    }

    /**
     * Ignores forceSoftwareDecode and builds no fallback; if no hardware decoder matches,
     * findCodecForType returns null and the next line throws NullPointerException, so callers must
     * first know one exists.
     */
    public VideoDecoder createHardDecoder(VideoCodecInfo codecInfo) {
        VideoCodecType type = VideoCodecType.valueOf(codecInfo.name);
        MediaCodecInfo info = this.findCodecForType(type);
        info.getCapabilitiesForType(type.mimeType());
        VideoDecoder hardwareDecoder = new MediaCodecVideoDecoder(info.getName(), type, this.sharedContext, videoSink);
        return hardwareDecoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> supportedCodecInfos = new ArrayList<>();
        // This array sets the output order; H265 is accepted by isHardwareSupported but is not
        // listed here.
        VideoCodecType[] types = new VideoCodecType[]{VideoCodecType.VP8, VideoCodecType.VP9, VideoCodecType.H264};
        int typeCount = types.length;

        for (int i = 0; i < typeCount; ++i) {
            VideoCodecType type = types[i];
            MediaCodecInfo codec = this.findCodecForType(type);
            if (codec != null) {
                String name = type.name();
                // For H264 on a decoder with high-profile support, the high-profile entry goes in
                // before the baseline one, so both are offered under the same name.
                if (type == VideoCodecType.H264 && this.isH264HighProfileSupported(codec)) {
                    supportedCodecInfos.add(new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, true)));
                }

                supportedCodecInfos.add(new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, false)));
            }
        }

        // Software codecs come after the hardware ones, and entries with the same name are not
        // merged.
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }

    private MediaCodecInfo findCodecForType(VideoCodecType type) {
        // Below API 19 no hardware codec is ever reported, so every hardware path is disabled.
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        } else {
            for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
                MediaCodecInfo info = null;

                // An index that cannot be read is logged and skipped, and the scan goes on with
                // the next one.
                try {
                    info = MediaCodecList.getCodecInfoAt(i);
                } catch (IllegalArgumentException e) {
                    Logging.e("HardwareVideoDecoderFactory", "Cannot retrieve encoder codec info", e);
                }

                // The first match in list order wins, so the device's codec ordering decides which
                // decoder is used.
                if (info != null && !info.isEncoder() && this.isSupportedCodec(info, type)) {
                    return info;
                }
            }

            return null;
        }
    }

    /**
     * H264 and H265 accept any decoder name; VP8 and VP9 accept only the listed name prefixes, and
     * any other type is rejected.
     */
    private boolean isHardwareSupported(MediaCodecInfo codecInfo, VideoCodecType type) {
        String name = codecInfo.getName();
        switch (type) {
            case H264:
            case H265:
                return true;
            case VP8:
                return name.startsWith("OMX.qcom.") || name.startsWith("OMX.Intel.") || name.startsWith("OMX.Exynos.") || name.startsWith("OMX.Nvidia.");
            case VP9:
                return name.startsWith("OMX.qcom.") || name.startsWith("OMX.Exynos.");
            default:
                return false;
        }
    }

    private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecType type) {
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
            return false;
        } else {
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type.mimeType());
            // A null result means none of DECODER_COLOR_FORMATS is offered, and the codec is
            // rejected before the name check.
            Integer colorFormat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, capabilities);
            return colorFormat == null ? false : this.isHardwareSupported(info, type);
        }
    }

    private boolean isH264HighProfileSupported(MediaCodecInfo decoder) {
        String name = decoder.getName();
        // && binds tighter than ||, so this is true for qcom names from API 21 or for Exynos names
        // from API 23.
        return Build.VERSION.SDK_INT >= 21 && name.startsWith("OMX.qcom.") || Build.VERSION.SDK_INT >= 23 && name.startsWith("OMX.Exynos.");
    }

    public void setForceSoftwareDecode(boolean forceSoftwareDecode) {
        this.forceSoftwareDecode = forceSoftwareDecode;
    }
}
