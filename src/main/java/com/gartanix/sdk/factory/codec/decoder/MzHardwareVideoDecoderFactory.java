/*
 * Builds a decoder factory that admits only hardware-accelerated MediaCodec codecs and passes that
 * filter, the shared EGL context, the output surface and both flags to the parent factory.
 */
package com.gartanix.sdk.factory.codec.decoder;

import android.media.MediaCodecInfo;
import android.view.Surface;

import org.webrtc.EglBase;
import org.webrtc.MediaCodecUtils;
import org.webrtc.Predicate;

public class MzHardwareVideoDecoderFactory extends MzMediaCodecVideoDecoderFactory {
    private static final Predicate<MediaCodecInfo> defaultAllowedPredicate = MediaCodecUtils::isHardwareAccelerated;

    @Deprecated
    public MzHardwareVideoDecoderFactory() {
        // Passes a null context and surface, no caller filter, and both flags false.
        this(null, null, false, false);
    }

    public MzHardwareVideoDecoderFactory(EglBase.Context sharedContext, Surface uiSurface, boolean limitH265DecoderResolution, boolean mcDecode2YUV) {
        this(sharedContext, null, uiSurface, limitH265DecoderResolution, mcDecode2YUV);
    }

    public MzHardwareVideoDecoderFactory(EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate, Surface uiSurface, boolean limitH265DecoderResolution, boolean mcDecode2YUV) {
        // A caller's predicate is ANDed with the hardware check, so it can narrow the allowed
        // codecs but never admit a software one; with null, the hardware check alone applies.
        super(sharedContext, codecAllowedPredicate == null ? defaultAllowedPredicate : codecAllowedPredicate.and(defaultAllowedPredicate), uiSurface, limitH265DecoderResolution, mcDecode2YUV);
    }
}
