package com.gartanix.videocodec.enhancedrendering;

import android.view.Surface;

import com.gartanix.sdk.factory.codec.decoder.MzAndroidVideoDecoder2;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.MediaCodecWrapperFactory;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;

/**
 * MediaCodec decoder that can render straight into a view's Surface ("enhanced rendering"), or
 * into EGL textures without one. Each initDecode opens a fresh MediaCodec decoder.
 */
public class AndroidVideoDecoder2 implements VideoDecoder {
    private final MediaCodecWrapperFactory mediaCodecWrapperFactory;
    private final String codecName;
    private final VideoCodecMimeType codecType;
    private final int colorFormat;
    private final EglBase.Context sharedContext;
    private VideoDecoder decoder;

    AndroidVideoDecoder2(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName, VideoCodecMimeType codecType,
                         int colorFormat, EglBase.Context sharedContext) {
        this.mediaCodecWrapperFactory = mediaCodecWrapperFactory;
        this.codecName = codecName;
        this.codecType = codecType;
        this.colorFormat = colorFormat;
        this.sharedContext = sharedContext;
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        return initDecode(settings, callback, null);
    }

    /**
     * Decodes into the surface when one is given.
     */
    public synchronized VideoCodecStatus initDecode(Settings settings, Callback callback, Surface surface) {
        if (decoder != null) {
            decoder.release();
        }
        decoder = new MzAndroidVideoDecoder2(mediaCodecWrapperFactory, codecName, codecType, colorFormat,
                sharedContext, surface, false, false) {
        };
        return decoder.initDecode(settings, callback);
    }

    @Override
    public synchronized VideoCodecStatus release() {
        VideoCodecStatus status = decoder == null ? VideoCodecStatus.OK : decoder.release();
        decoder = null;
        return status;
    }

    @Override
    public synchronized VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        return decoder == null ? VideoCodecStatus.UNINITIALIZED : decoder.decode(frame, info);
    }

    @Override
    public String getImplementationName() {
        return "AndroidVideoDecoder2";
    }
}
