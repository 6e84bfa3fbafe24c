/*
 * Supplies WebRTC with H264 and H265 encoders wrapped in GartanixVideoEncoderWrapper and keeps a
 * registry of live wrappers, filled and emptied through the onCreateCodec and onReleaseCodec
 * callbacks. A per-resolution VideoEncodingInfo list decides whether a given width and height
 * should use MediaCodec and which x264 SVC mode applies. Setting that list also recomputes the
 * hardware-encoder cap inherited from GartanixCodecHelper. Reconfiguration in checkEncoderList and
 * resetEncoder runs on a static single-thread executor and holds the registry's monitor while
 * calling resetCodec and setX264Mode on the wrappers.
 */
package com.gartanix.sdk.factory;

import com.gartanix.sdk.factory.codec.GartanixCodecHelper;
import com.gartanix.sdk.factory.codec.GartanixVideoEncoderWrapper;
import com.gartanix.sdk.utils.CodecUtils;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.webrtc.EglBase;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

public class GartanixVideoEncoderWrapperFactory extends GartanixCodecHelper implements VideoEncoderFactory {
    final String TAG = "GartanixVideoEncoderWrapperFactory";
    final EglBase.Context eglContext;
    final boolean enableIntelVp8Encoder;
    final boolean enableH264HighProfile;
    final boolean enableMediaCodec;
    /**
     * Handed to each wrapper at construction, so a later setPrefVideoH264EncoderName call reaches
     * only encoders created afterwards.
     */
    String prefVideoH264EncoderName = "";
    int h265Capability = -1;
    boolean useH264_640c2a = false;

    static final ThreadFactory threadFactory = r -> new Thread(r, "RTCEncFactoryExec");
    /**
     * Static, so every factory instance shares this one worker thread, and its tasks run one at a
     * time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
    /**
     * Mutation and iteration are guarded by this list's own monitor; the size() calls in log lines
     * read it without the lock.
     */
    final List<GartanixVideoEncoderWrapper> gartanixVideoEncoderWrapperList = new ArrayList<>();
    /**
     * Null means there is no per-resolution policy: isUseMediaCodec then depends only on the cap,
     * and getX264SvcMode returns 0.
     */
    private List<VideoEncodingInfo> videoEncodingInfoList = null;
    int encoderSelectMode = 0;

    public GartanixVideoEncoderWrapperFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile, boolean enableMediaCodec, int h265Capability, boolean useH264_640c2a) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.enableMediaCodec = enableMediaCodec;
        this.h265Capability = h265Capability;
        this.useH264_640c2a = useH264_640c2a;
        // Nothing has set the cap yet, so getMaxMediaCodecCount reports the inherited initial
        // value of 0 here.
        VLog.i(TAG, "eglContext:" + eglContext + ", MaxMediaCodecCount:"+getMaxMediaCodecCount()+", enableIntelVp8Encoder:" + enableIntelVp8Encoder + ", enableH264HighProfile:" + enableH264HighProfile + ", enableMediaCodec:" + enableMediaCodec + ", h265Capability:" + h265Capability + ", useH264_640c2a:" + useH264_640c2a + ", " + this);
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        VLog.i(TAG, "VideoCodecInfo:" + videoCodecInfo.name + ", " + videoCodecInfo.params);
        // Only H264 and H265, matched case-insensitively, get an encoder; any other name, such as
        // VP8, yields null. The wrapper is not added to the registry here but receives this
        // factory, and registration happens through onCreateCodec.
        if(videoCodecInfo.name.equalsIgnoreCase("H264") || videoCodecInfo.name.equalsIgnoreCase("H265")) {
            GartanixVideoEncoderWrapper gartanixVideoEncoderWrapper = new GartanixVideoEncoderWrapper(videoCodecInfo, eglContext, enableIntelVp8Encoder, enableH264HighProfile, enableMediaCodec, this, prefVideoH264EncoderName);
            return gartanixVideoEncoderWrapper;
        }
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        VLog.i(TAG, "h265Capability:" + h265Capability + ", useH264_640c2a:" + useH264_640c2a);
        // Reads the current h265Capability, so setH265Capability changes what is advertised on the
        // next call.
        return CodecUtils.supportedCodecs(h265Capability, useH264_640c2a);
    }

    @Override
    public void setMaxMediaCodecCount(int maxMediaCodecCount) {
        // Replaces only the cap and leaves the in-use count alone, so if more hardware encoders
        // are already active than the new cap allows, canMediaCodecCreate stays false until enough
        // are released.
        this.maxMediaCodecCount = maxMediaCodecCount;
    }


    @Override
    public void logCodecInfo() {
        VLog.i(TAG, "maxMediaCodecCount:" + maxMediaCodecCount + ", gartanixVideoEncoderWrapperList:" + gartanixVideoEncoderWrapperList.size());
        // Iterating under the monitor keeps a concurrent onCreateCodec or onReleaseCodec from
        // throwing ConcurrentModificationException mid-loop.
        synchronized (gartanixVideoEncoderWrapperList) {
            for (GartanixVideoEncoderWrapper encoderWrapper : gartanixVideoEncoderWrapperList) {
                String implementationName = encoderWrapper.getImplementationName();
                boolean hwEncoder = encoderWrapper.isUsingMediaCodec();
                VideoEncoder.Settings videoEncoderSettings = encoderWrapper.getSettings();
                // A wrapper without settings yet is logged as 0x0.
                int width = videoEncoderSettings != null ? videoEncoderSettings.width : 0;
                int height = videoEncoderSettings != null ? videoEncoderSettings.height : 0;
                VLog.i(TAG, "encoderWrapper:" + implementationName + ", hwEncoder:" + hwEncoder + ", wh:" + width + "x" + height);
            }
        }
    }

    @Override
    public void onReleaseCodec(Object codec) {
        // Any object that is not a GartanixVideoEncoderWrapper throws ClassCastException; removing
        // a wrapper that is not registered does nothing.
        GartanixVideoEncoderWrapper gartanixVideoEncoderWrapper = (GartanixVideoEncoderWrapper) codec;
        synchronized (gartanixVideoEncoderWrapperList) {
            gartanixVideoEncoderWrapperList.remove(gartanixVideoEncoderWrapper);
        }
    }

    @Override
    public void onCreateCodec(Object codec) {
        GartanixVideoEncoderWrapper gartanixVideoEncoderWrapper = (GartanixVideoEncoderWrapper) codec;
        synchronized (gartanixVideoEncoderWrapperList) {
            // The contains check stops a wrapper from being registered twice, which would make
            // checkEncoderList reset it twice.
            if(!gartanixVideoEncoderWrapperList.contains(gartanixVideoEncoderWrapper)) {
                gartanixVideoEncoderWrapperList.add(gartanixVideoEncoderWrapper);
            }
        }
    }

    @Override
    public void onActualCodecChanged() {
        VLog.w(TAG, "");
        // Queues the check on the executor thread, so the caller does not wait for the registry
        // lock or for any codec resets.
        executor.execute(this::checkEncoderList);
    }


    @Override
    public boolean isUseMediaCodec(int width, int height) {
        // Example: with entries 1280x720 set to MediaCodec and 640x360 set to software, 1280x720
        // returns canMediaCodecCreate(), 640x360 returns false, and an unlisted 320x180 also
        // returns false. The first matching entry wins.
        if(videoEncodingInfoList != null) {
            for (VideoEncodingInfo videoEncodingInfo : videoEncodingInfoList) {
                if(videoEncodingInfo.getWidth() == width &&  videoEncodingInfo.getHeight() == height) {
                    return canMediaCodecCreate() && videoEncodingInfo.isUseMediaCodec();
                }
            }
            return false;
        }
        return canMediaCodecCreate();
    }

    @Override
    public boolean isUseMediaCodec(long ssrc) {
        // The ssrc is ignored; only the global cap decides.
        return canMediaCodecCreate();
    }

    @Override
    public int getX264SvcMode(int width, int height) {
        // The first matching entry supplies the mode; an unlisted resolution or a null list gives
        // 0.
        if(videoEncodingInfoList != null) {
            for (VideoEncodingInfo videoEncodingInfo : videoEncodingInfoList) {
                if(videoEncodingInfo.getWidth() == width &&  videoEncodingInfo.getHeight() == height) {
                    return videoEncodingInfo.getX264SvcMode();
                }
            }
        }
        return 0;
    }

    public void setVideoEncodingInfoList(List<VideoEncodingInfo> videoEncodingInfoList) {
        this.videoEncodingInfoList = videoEncodingInfoList;
        if(videoEncodingInfoList != null) {
            // The cap becomes the number of entries that use MediaCodec; for example, three
            // entries with two set to true give a cap of 2. A null list leaves the cap unchanged.
            int count = 0;
            for (VideoEncodingInfo videoEncodingInfo : videoEncodingInfoList) {
                if(videoEncodingInfo.isUseMediaCodec()) {
                    count++;
                }
            }
            setMaxMediaCodecCount(count);
        }
        // Queued even for a null list, in which case checkEncoderList returns at once.
        executor.execute(this::checkEncoderList);
    }

    // Switches each encoder between hardware and software to match the settings for its resolution.
    void checkEncoderList() {
        // The field is copied to a local, so a concurrent setVideoEncodingInfoList cannot swap
        // lists partway through the loops.
        List<VideoEncodingInfo> videoEncodingInfoList = this.videoEncodingInfoList;
        if(videoEncodingInfoList == null) return;
        for (VideoEncodingInfo videoEncodingInfo : videoEncodingInfoList) {
            VLog.i(TAG, videoEncodingInfo.toString());
        }
        VLog.i(TAG, "maxMediaCodecCount:" + maxMediaCodecCount + ", videoEncodingInfoList:" + videoEncodingInfoList.size() + ", gartanixVideoEncoderWrapperList:" + gartanixVideoEncoderWrapperList.size());
        synchronized (gartanixVideoEncoderWrapperList) {
            for (GartanixVideoEncoderWrapper encoderWrapper : gartanixVideoEncoderWrapperList) {
                String implementationName = encoderWrapper.getImplementationName();
                boolean hwEncoder = encoderWrapper.isUsingMediaCodec();
                VideoEncoder.Settings videoEncoderSettings = encoderWrapper.getSettings();
                int width = videoEncoderSettings != null ? videoEncoderSettings.width : 0;
                int height = videoEncoderSettings != null ? videoEncoderSettings.height : 0;
                boolean findResolution = false;
                boolean needUseMediaCodec = false;
                int x264Mode = 0;
                // The first entry matching the encoder's current settings is used; an encoder
                // without settings is looked up as 0x0.
                for (VideoEncodingInfo videoEncodingInfo : videoEncodingInfoList) {
                    if(videoEncodingInfo.getWidth() == width &&  videoEncodingInfo.getHeight() == height) {
                        needUseMediaCodec = videoEncodingInfo.isUseMediaCodec();
                        x264Mode = videoEncodingInfo.getX264SvcMode();
                        findResolution = true;
                        break;
                    }
                }
                VLog.i(TAG, "encoderWrapper:" + implementationName + ", hwEncoder:" + hwEncoder + ", wh:" + width + "x" + height
                        + ", findResolution:" + findResolution + ", needUseMediaCodec:" + needUseMediaCodec + ", isFallbackSoftware:" + encoderWrapper.isFallbackSoftware());
                // Encoders whose resolution has no entry are left as they are.
                if(findResolution) {
                    if (needUseMediaCodec != hwEncoder) {
                        // Wrappers that have fallen back to software are never switched here. The
                        // x264 mode is applied only together with a switch, so an encoder already
                        // in the right mode keeps its old x264 mode. Example: a 1280x720 software
                        // wrapper whose entry says MediaCodec gets resetCodec(true) and then the
                        // entry's mode.
                        if(!encoderWrapper.isFallbackSoftware()) {
                            encoderWrapper.resetCodec(needUseMediaCodec);
                            encoderWrapper.setX264Mode(x264Mode);
                        }
                    }
                }
            }
        }
    }

    public void setH265Capability(int h265Capability) {
        this.h265Capability = h265Capability;
    }

    public void setPrefVideoH264EncoderName(String prefVideoH264EncoderName) {
        this.prefVideoH264EncoderName = prefVideoH264EncoderName;
    }

    /**
     * Acts only when exactly one encoder is registered; with zero or several, the queued task
     * returns without changes.
     */
    public void resetEncoder(boolean useMediaCodec, int x264_svc_mode) {
        VLog.i(TAG, "maxMediaCodecCount:" + maxMediaCodecCount +", videoEncodingInfoList:" + (videoEncodingInfoList == null ? -1 : videoEncodingInfoList.size()) + ", gartanixVideoEncoderWrapperList:" + gartanixVideoEncoderWrapperList.size() + ", useMediaCodec:" + useMediaCodec + ", x264_svc_mode:" + x264_svc_mode);
        executor.execute(() -> {
            synchronized (gartanixVideoEncoderWrapperList) {
                if(1 != gartanixVideoEncoderWrapperList.size()) return;
                GartanixVideoEncoderWrapper gartanixVideoEncoderWrapper = gartanixVideoEncoderWrapperList.get(0);
                // Switching to hardware does not touch the x264 mode, while the software path
                // always applies x264_svc_mode, even when no reset was needed.
                if(useMediaCodec) {
                    if(!gartanixVideoEncoderWrapper.isUsingMediaCodec()) {
                        gartanixVideoEncoderWrapper.resetCodec(true);
                    }
                } else {
                    if (gartanixVideoEncoderWrapper.isUsingMediaCodec()) {
                        gartanixVideoEncoderWrapper.resetCodec(false);
                    }
                    gartanixVideoEncoderWrapper.setX264Mode(x264_svc_mode);
                }
            }
        });
    }


    /**
     * Holds a wrapper together with a resolution and a hardware flag, for logging through
     * toString.
     */
    static class EncoderWH {
        int width;
        int height;
        boolean hwEncoder;
        GartanixVideoEncoderWrapper encoderWrapper;

        @Override
        public String toString() {
            return "EncoderWH{" +
                    ", wh=" + width + "x" + height +
                    ", hwEncoder=" + hwEncoder +
                    ", encoderWrapper=" + encoderWrapper +
                    '}';
        }
    }
}
