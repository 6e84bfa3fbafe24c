package com.gartanix.rtc.test2.codec;

import com.gartanix.sdk.factory.codec.decoder.MzAndroidVideoDecoder2;

import org.webrtc.EglBase;
import org.webrtc.MediaCodecWrapperFactory;
import org.webrtc.VideoCodecMimeType;

/**
 * MediaCodec decoder rendering to EGL textures: MzAndroidVideoDecoder2 without a UI surface.
 */
public class MzAndroidVideoDecoder extends MzAndroidVideoDecoder2 {

    MzAndroidVideoDecoder(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName, VideoCodecMimeType codecType,
                          int colorFormat, EglBase.Context sharedContext) {
        super(mediaCodecWrapperFactory, codecName, codecType, colorFormat, sharedContext, null, false, false);
    }
}
