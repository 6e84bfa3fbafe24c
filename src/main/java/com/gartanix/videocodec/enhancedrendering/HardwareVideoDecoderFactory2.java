/*
 * Decoder factory that offers only hardware-accelerated MediaCodec decoders; a caller's predicate
 * is joined to the hardware check with AND, so it can narrow the set but never add software
 * codecs.
 */
package com.gartanix.videocodec.enhancedrendering;

import android.media.MediaCodecInfo;

import org.webrtc.EglBase;
import org.webrtc.Predicate;

public class HardwareVideoDecoderFactory2 extends MediaCodecVideoDecoderFactory2 {
    private static final Predicate<MediaCodecInfo> defaultAllowedPredicate = new Predicate<MediaCodecInfo>() {
        @Override
        public boolean test(MediaCodecInfo arg) {
            return MediaCodecUtils2.isHardwareAccelerated(arg);
        }
    };

    @Deprecated
    public HardwareVideoDecoderFactory2() {
        this(null);
    }

    public HardwareVideoDecoderFactory2(EglBase.Context eglContext) {
        this(eglContext, null);
    }

    public HardwareVideoDecoderFactory2(EglBase.Context eglContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
        // A null predicate leaves the hardware check alone.
        super(eglContext, codecAllowedPredicate == null ? defaultAllowedPredicate : codecAllowedPredicate.and(defaultAllowedPredicate));
    }
}
