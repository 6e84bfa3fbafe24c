/*
 * Restricts the MediaCodec decoder factory to hardware-accelerated codecs. With no predicate only
 * that test applies, and a caller's predicate is combined with it so that a codec must pass both.
 */
package com.gartanix.rtc.test2.codec;

import android.media.MediaCodecInfo;

import org.webrtc.EglBase;
import org.webrtc.Predicate;

/**仅允许硬件加速解码器的解码器工厂*/
public class MzHardwareVideoDecoderFactory extends MzMediaCodecVideoDecoderFactory {
    private final static Predicate<MediaCodecInfo> defaultAllowedPredicate = new Predicate<MediaCodecInfo>() {
        @Override
        public boolean test(MediaCodecInfo arg) {
            return MzMediaCodecUtils.isHardwareAccelerated(arg);
        }
    };
    public MzHardwareVideoDecoderFactory(EglBase.Context sharedContext) {
        this(sharedContext, null);
    }

    public MzHardwareVideoDecoderFactory(EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
        super(sharedContext, (codecAllowedPredicate == null) ? defaultAllowedPredicate : codecAllowedPredicate.and(defaultAllowedPredicate));
    }
}
