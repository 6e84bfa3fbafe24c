/*
 * Prepares the video decoder and encoder factories that share one EGL context, configuring them
 * from the H.265 and H.264 profile flags. The constructor runs initVideoParam at once, so the
 * factories are built from the field defaults unless initVideoParam is invoked again after the
 * flags change.
 */
package com.gartanix.sdk2;

import com.gartanix.sdk.audio.GartanixAudioRecordWrapper;
import com.gartanix.sdk.audio.GartanixAudioTrackWrapper;
import com.gartanix.sdk.factory.GartanixVideoDecoderWrapperFactory;
import com.gartanix.sdk.factory.GartanixVideoEncoderWrapperFactory;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.GallaVo;

import org.webrtc.EglBase;

class RTCParam {
    final EglBase eglBase;
    GartanixVideoDecoderWrapperFactory gartanixVideoDecoderWrapperFactory = null;
    GartanixVideoEncoderWrapperFactory gartanixVideoEncoderWrapperFactory = null;
    GartanixAudioRecordWrapper.GartanixAudioRecordManager gartanixAudioRecordManager = null;
    GartanixAudioTrackWrapper.GartanixAudioTrackManager gartanixAudioTrackManager = null;
    String TAG = "RTCParam";
    boolean enableH265Encode = false;
    boolean enableH265Decode = false;
    boolean limitH265DecoderResolution = false;
    boolean useH264_640c2a = false;

    public RTCParam(EglBase eglBase) {
        this.eglBase = eglBase;
        initVideoParam();
        initAudioParam();
    }

    int getH265Capability() {
        // Maps the two flags to a capability code: encode and decode both on gives 0, decode only
        // gives 2, and encode only or neither gives -1.
        return enableH265Encode?(enableH265Decode?0:-1):(enableH265Decode?2:-1);
    }

    void initVideoParam() {
        int h265capability =  getH265Capability();
        VLog.i(TAG, "enableH265Encode:" + enableH265Encode
                + ", enableH265Decode:"+enableH265Decode
                + ", limitH265DecoderResolution:" + limitH265DecoderResolution
                + ", h265Capability:" + h265capability
                + ", useH264_640c2a:" + useH264_640c2a);
        // Both factories receive the same context and capability code, so encoder and decoder
        // share the same H.265 and profile settings.
        gartanixVideoDecoderWrapperFactory =
                new GartanixVideoDecoderWrapperFactory(eglBase.getEglBaseContext(),
                        h265capability,
                        useH264_640c2a,
                        GallaVo.getSurface(true),
                        limitH265DecoderResolution ,
                        true, false);
        gartanixVideoEncoderWrapperFactory = new GartanixVideoEncoderWrapperFactory(eglBase.getEglBaseContext(),
                false, true, true, h265capability, useH264_640c2a);

        // Applied after the encoder factory is built so that it prefers the X264 H.264 encoder
        // name.
        String codec = "X264";
        gartanixVideoEncoderWrapperFactory.setPrefVideoH264EncoderName(codec);
    }

    void initAudioParam() {}
}
