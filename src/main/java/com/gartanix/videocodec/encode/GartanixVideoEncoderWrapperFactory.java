/*
 * Builds GartanixVideoEncoderWrapper instances for H264 and H265 and, as the GartanixCodecHelper
 * they share, holds the list of registered wrappers and the MediaCodec limit. Each wrapper gets
 * the factory's settings when it is created, including prefVideoH264EncoderName, so a later
 * setPrefVideoH264EncoderName affects only wrappers made after it. Wrappers enter the list through
 * onCreateCodec and leave through onReleaseCodec. switchEncoder scans that list, and when it is
 * longer than maxMediaCodecCount it pairs the first OMX-named wrapper with the first other one and
 * calls resetCodec on both.
 */
package com.gartanix.videocodec.encode;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.videocodec.CodecUtils;
import com.gartanix.videocodec.GartanixCodecHelper;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * Creates encoder wrappers and acts as their GartanixCodecHelper, which limits how many may use
 * MediaCodec at once.
 */
public class GartanixVideoEncoderWrapperFactory extends GartanixCodecHelper implements VideoEncoderFactory {

    private String TAG = "GartanixVideoEncoderWrapperFactory";

    EglBase.Context eglContext;
    boolean enableIntelVp8Encoder;
    boolean enableH264HighProfile;
    boolean enableMediaCodec;

    String prefVideoH264EncoderName = "";

    /**
     * Registered wrappers, each held at most once.
     */
    List<GartanixVideoEncoderWrapper> gartanixVideoEncoderWrapperList = new ArrayList<>();

    public GartanixVideoEncoderWrapperFactory(EglBase.Context eglContext,
                                            boolean enableIntelVp8Encoder,
                                            boolean enableH264HighProfile, boolean enableMediaCodec) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.enableMediaCodec = enableMediaCodec;

        MzLogger.iSDK(TAG + "  createVideoCapturer new"
                + ", this.eglContext:" + this.eglContext
                + "  this.enableIntelVp8Encoder:" + this.enableIntelVp8Encoder
                + "  this.enableH264HighProfile:" + this.enableH264HighProfile
                + "  this.enableMediaCodec:" + this.enableMediaCodec + "  this:" + this);
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        MzLogger.iSDK(TAG + "createVideoCapturer  createEncoder VideoCodecInfo:" + videoCodecInfo.name);
        if (videoCodecInfo.name.equalsIgnoreCase("H264") || videoCodecInfo.name.equalsIgnoreCase("H265")) {
            GartanixVideoEncoderWrapper videoEncoderWrapper = new GartanixVideoEncoderWrapper(videoCodecInfo, eglContext, enableIntelVp8Encoder, enableH264HighProfile, enableMediaCodec, this, prefVideoH264EncoderName);

            return videoEncoderWrapper;
        }
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        MzLogger.iSDK(TAG + "createVideoCapturer  getSupportedCodecs");
        return CodecUtils.supportedCodecs();
    }

    @Override
    public void setMaxMediaCodecCount(int maxMediaCodecCount) {
        MzLogger.iSDK(TAG + "createVideoCapturer  setMaxMediaCodecCount" + maxMediaCodecCount);
        this.maxMediaCodecCount = maxMediaCodecCount;
    }

    @Override
    public void onReleaseCodec(Object o) {
        MzLogger.iSDK(TAG + "createVideoCapturer  onReleaseCodec" + o);
        GartanixVideoEncoderWrapper wrapper = (GartanixVideoEncoderWrapper) o;
        if (gartanixVideoEncoderWrapperList.contains(wrapper)) {
            gartanixVideoEncoderWrapperList.remove(wrapper);
        }
    }

    @Override
    public void onCreateCodec(Object o) {
        MzLogger.iSDK(TAG + "createVideoCapturer  onCreateCodec" + o);
        GartanixVideoEncoderWrapper wrapper = (GartanixVideoEncoderWrapper) o;
        if (!gartanixVideoEncoderWrapperList.contains(wrapper)) {
            gartanixVideoEncoderWrapperList.add(wrapper);
        }
    }

    /**
     * E.g. with maxMediaCodecCount 1 and two listed wrappers, 2 <= 1 is false and the scan runs;
     * with one wrapper it returns early.
     */
    public void switchEncoder() {
        MzLogger.iSDK(TAG + "createVideoCapturer  switchEncoder");
        if (maxMediaCodecCount == 0 || !enableMediaCodec) {
            MzLogger.wSDK(TAG + "error call switchEncoder, maxMediaCodecCount:" + maxMediaCodecCount + "  enableMediaCodec:" + enableMediaCodec);
            return;
        }

        if (gartanixVideoEncoderWrapperList.size() <= maxMediaCodecCount) {
            MzLogger.wSDK(TAG + "error call switchEncoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoEncoderWrapperList:" + gartanixVideoEncoderWrapperList.size());
            return;
        }

        MzLogger.dSDK(TAG + "call switchEncoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoEncoderWrapperList:" + gartanixVideoEncoderWrapperList.size());

        // 找到一个on软一个off硬的
        GartanixVideoEncoderWrapper softEncoder = null;
        GartanixVideoEncoderWrapper hwEncoder = null;
        for (GartanixVideoEncoderWrapper encoderWrapper : gartanixVideoEncoderWrapperList) {
            // A wrapper with no native encoder reports the fixed wrapper name and so counts as
            // software here.
            String name = encoderWrapper.getImplementationName();
            MzLogger.iSDK(TAG + "encoderWrapper:" + name);
            if (name.startsWith("OMX.")) {
                if (hwEncoder == null)
                    hwEncoder = encoderWrapper;
            } else {
                if (softEncoder == null) {
                    softEncoder = encoderWrapper;
                }
            }
        }

        MzLogger.iSDK(TAG + "softEncoder:" + (softEncoder == null ? "null" : softEncoder.getImplementationName()) +
                "  hwEncoder:" + (hwEncoder != null ? hwEncoder.getImplementationName() : "null"));

        // Nothing changes unless both kinds were found.
        if (hwEncoder != null && softEncoder != null) {
            hwEncoder.resetCodec(false);
            softEncoder.resetCodec(true);
        }
    }

    /**
     * The default empty string makes initNativeEncoder choose OpenH264.
     */
    public void setPrefVideoH264EncoderName(String prefVideoH264EncoderName) {
        MzLogger.iSDK(TAG + "createVideoCapturer  setPrefVideoH264EncoderName" + prefVideoH264EncoderName);
        this.prefVideoH264EncoderName = prefVideoH264EncoderName;
    }

    public String debugInfo() {
        // Joins each listed wrapper's summary with ", "; an empty list gives an empty string.
        String info = "";
        for (GartanixVideoEncoderWrapper encoderWrapper : gartanixVideoEncoderWrapperList) {
            if (info.length() > 0) {
                info += ", ";
            }
            info += encoderWrapper.debugInfo();
        }

        MzLogger.iSDK(TAG + "createVideoCapturer debugInfo "
                + "  info=" + info);

        return info;
    }

}
