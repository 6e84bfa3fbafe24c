/*
 * Builds WebRTC decoders for H264 and H265. Each one wraps a decoder that can run on MediaCodec or
 * without it. Wrappers are tracked in a registry, added by onCreateCodec and removed by
 * onReleaseCodec. A separate per-SSRC list says which streams should use MediaCodec.
 * setMediaCodecSsrcs replaces that list, sets the MediaCodec limit to the number of entries that
 * request it, and resets each live wrapper whose mode differs from its entry. resetDecoder and
 * pauseDecoder also act on the registered wrappers. The registry and the SSRC list each have their
 * own lock; when both are held, the registry lock is taken first.
 */
package com.gartanix.sdk.factory;

import android.view.Surface;

import com.gartanix.sdk.factory.codec.GartanixCodecHelper;
import com.gartanix.sdk.factory.codec.GartanixVideoDecoderWrapper;
import com.gartanix.sdk.utils.CodecUtils;
import com.gartanix.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public class GartanixVideoDecoderWrapperFactory extends GartanixCodecHelper implements VideoDecoderFactory {
    final String TAG = GartanixVideoDecoderWrapperFactory.class.getSimpleName();
    final EglBase.Context eglContext;
    /**
     * Guarded by its own monitor. It holds copies made by setMediaCodecSsrcs. While empty,
     * isUseMediaCodec(long) lets every stream use MediaCodec if one can be created.
     */
    final List<DecoderInfo> mediaCodecSsrcs = new ArrayList<>();
    /**
     * Passed to CodecUtils.supportedCodecs when codecs are listed. It can be changed later through
     * setH265Capability.
     */
    int h265Capability = -1;
    boolean useH264_640c2a = false;
    final Surface uiSurface;
    boolean limitH265DecoderResolution = false;

    boolean createDecoderUseMediaCodec = true;
    boolean mcDecode2YUV = false;

    /**
     * Live wrappers, guarded by the list's own monitor.
     */
    final List<GartanixVideoDecoderWrapper> gartanixVideoDecoderWrapperList = new ArrayList<>();

    public GartanixVideoDecoderWrapperFactory(EglBase.Context eglContext, int h265Capability,
                                            boolean useH264_640c2a, Surface uiSurface,
                                            boolean limitH265DecoderResolution, boolean createDecoderUseMediaCodec, boolean mcDecode2YUV) {
        this.eglContext = eglContext;
        this.h265Capability = h265Capability;
        this.useH264_640c2a = useH264_640c2a;
        this.uiSurface = uiSurface;
        this.limitH265DecoderResolution = limitH265DecoderResolution;
        this.mcDecode2YUV = mcDecode2YUV;
        this.createDecoderUseMediaCodec = createDecoderUseMediaCodec;
        VLog.i(TAG, "eglContext:" + eglContext + ", MaxMediaCodecCount:" + getMaxMediaCodecCount() +
                ", h265Capability:" + h265Capability + ", useH264_640c2a:" + useH264_640c2a +
                ", limitH265DecoderResolution:" + limitH265DecoderResolution  +
                ", createDecoderUseMediaCodec:" + createDecoderUseMediaCodec  +
                ", mcDecode2YUV:" + mcDecode2YUV + ", " + this);
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        VLog.i(TAG, "VideoCodecInfo:" + info.name + ", " + info.params + ", createDecoderUseMediaCodec:" + createDecoderUseMediaCodec);

        // Only H264 and H265 (any letter case) get a decoder. Any other codec gets null.
        if(info.name.equalsIgnoreCase("H264") || info.name.equalsIgnoreCase("H265")){
            // Passes this factory, whose onCreateCodec and onReleaseCodec cast their argument to
            // GartanixVideoDecoderWrapper.
            return new GartanixVideoDecoderWrapper(eglContext, this, info, uiSurface, limitH265DecoderResolution, createDecoderUseMediaCodec, mcDecode2YUV);
        }

        return null;
    }


    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        VLog.i(TAG, "h265Capability:" + h265Capability + ", useH264_640c2a:" + useH264_640c2a);
        return CodecUtils.supportedCodecs(h265Capability, useH264_640c2a);
    }

    @Override
    public void setMaxMediaCodecCount(int count) {
        // Sets the inherited limit. setMediaCodecSsrcs sets it to the number of entries that
        // request MediaCodec.
        maxMediaCodecCount = count;
    }

    @Override
    public void logCodecInfo() {
        VLog.i(TAG, "maxMediaCodecCount:" + maxMediaCodecCount +
                ", gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());
    }

    @Override
    public void onReleaseCodec(Object decoderWrapper) {
        // The cast throws ClassCastException for any other type.
        GartanixVideoDecoderWrapper videoDecoderWrapper = (GartanixVideoDecoderWrapper) decoderWrapper;
        synchronized (gartanixVideoDecoderWrapperList) {
            gartanixVideoDecoderWrapperList.remove(videoDecoderWrapper);
        }
    }

    @Override
    public void onCreateCodec(Object decoderWrapper) {
        GartanixVideoDecoderWrapper videoDecoderWrapper = (GartanixVideoDecoderWrapper) decoderWrapper;
        synchronized (gartanixVideoDecoderWrapperList) {
            // The contains check keeps duplicates out, so repeated calls for one wrapper register
            // it only once.
            if (!gartanixVideoDecoderWrapperList.contains(videoDecoderWrapper)) {
                gartanixVideoDecoderWrapperList.add(videoDecoderWrapper);
            }
        }
    }

    @Override
    public boolean isUseMediaCodec(int width, int height) {
        // Width and height are ignored; the answer comes from canMediaCodecCreate alone.
        return canMediaCodecCreate();
    }

    @Override
    public boolean isUseMediaCodec(long ssrc) {
        // Example with [{ssrc 100, true}, {ssrc 200, false}]: ssrc 100 gets canMediaCodecCreate(),
        // 200 gets false, and 300 gets false because the list is not empty. With an empty list,
        // every ssrc gets canMediaCodecCreate().
        synchronized (mediaCodecSsrcs) {
            for(DecoderInfo decoderInfo : mediaCodecSsrcs) {
                if(decoderInfo.ssrc == ssrc) {
                    return canMediaCodecCreate() && decoderInfo.useMediaCodec;
                }
            }
            if(mediaCodecSsrcs.size() == 0) {
                return canMediaCodecCreate();
            }
            return false;
        }
    }

    public void setMediaCodecSsrcs(List<DecoderInfo> list) {
        // Counts the entries that request MediaCodec; the count becomes the new limit.
        int count = 0;
        synchronized (mediaCodecSsrcs) {
            // The whole list is replaced. The stored entries are copies, not the caller's objects.
            mediaCodecSsrcs.clear();
            for (DecoderInfo info : list) {
                VLog.i(TAG, info.toString());
                if(info.useMediaCodec) {
                    count++;
                }
                mediaCodecSsrcs.add(info.copy());
            }
        }
        // Called after the SSRC lock has been released.
        setMaxMediaCodecCount(count);
        synchronized (gartanixVideoDecoderWrapperList) {
            for(GartanixVideoDecoderWrapper decoderWrapper : gartanixVideoDecoderWrapperList) {
                String implementationName = decoderWrapper.getImplementationName();
                boolean usingMediaCodec = decoderWrapper.isUsingMediaCodec();
                boolean findDecoderInfo = false;
                boolean needUseMediaCodec = false;
                // Nested inside the registry lock. Any code that takes both locks must take them
                // in the same order.
                synchronized (mediaCodecSsrcs) {
                    for(DecoderInfo decoderInfo : mediaCodecSsrcs) {
                        // If an ssrc appears more than once, the first entry wins.
                        if(decoderInfo.ssrc == decoderWrapper.getSsrc()) {
                            needUseMediaCodec = decoderInfo.useMediaCodec;
                            findDecoderInfo = true;
                            break;
                        }
                    }
                }
                VLog.i(TAG, "decoderWrapper:" + implementationName + ", ssrc:" + decoderWrapper.getSsrc() +
                        ", usingMediaCodec:" + usingMediaCodec +
                        ", findDecoderInfo:" + findDecoderInfo +
                        ", needUseMediaCodec:" + needUseMediaCodec);
                // A wrapper with no entry keeps its mode. One with an entry is reset only when its
                // current mode differs from the requested one.
                if(findDecoderInfo && (needUseMediaCodec != usingMediaCodec)) {
                    decoderWrapper.resetCodec(needUseMediaCodec);
                }
            }

        }
    }

    public void resetDecoder(boolean useMediaCodec) {
        synchronized (gartanixVideoDecoderWrapperList) {
            VLog.i(TAG, "useMediaCodec:" + useMediaCodec + ", gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList);
            VLog.i(TAG, "maxMediaCodecCount:" + maxMediaCodecCount +
                    ", gartanixVideoEncoderWrapperList:" + gartanixVideoDecoderWrapperList.size() + ", useMediaCodec:" + useMediaCodec);
            // Acts only when exactly one wrapper is registered; with zero or several it does
            // nothing.
            if(1 != gartanixVideoDecoderWrapperList.size()) {
                return;
            }
            GartanixVideoDecoderWrapper decoderWrapper = gartanixVideoDecoderWrapperList.get(0);
            // resetCodec runs only when the wrapper's mode differs from the one requested.
            if(useMediaCodec) {
                if(!decoderWrapper.isUsingMediaCodec()) {
                    decoderWrapper.resetCodec(true);
                }
            } else {
                if(decoderWrapper.isUsingMediaCodec()) {
                    decoderWrapper.resetCodec(false);
                }
            }
        }
    }

    public void pauseDecoder(boolean pause, boolean releaseMediaCodec) {
        List<GartanixVideoDecoderWrapper> decoderWrappers;
        synchronized (gartanixVideoDecoderWrapperList) {
            VLog.i(TAG, "pause:" + pause + ", releaseMediaCodec:" + releaseMediaCodec + ", gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());
            // A snapshot, so the loop below runs without holding the registry lock.
            decoderWrappers = new ArrayList<>(gartanixVideoDecoderWrapperList);
        }
        // Called outside the list lock: a decoding wrapper holds its own lock while it registers
        // with or leaves this list.
        for(GartanixVideoDecoderWrapper decoderWrapper : decoderWrappers) {
            decoderWrapper.pauseDecoder(pause, releaseMediaCodec);
        }
    }

    public void setH265Capability(int h265Capability) {
        this.h265Capability = h265Capability;
    }

    /**
     * One stream's entry: its ssrc and whether it should decode with MediaCodec.
     */
    public static class DecoderInfo {
        final String streamName;
        final long ssrc;
        final boolean useMediaCodec;

        public DecoderInfo(String streamName, long ssrc, boolean useMediaCodec) {
            this.streamName = streamName;
            this.ssrc = ssrc;
            this.useMediaCodec = useMediaCodec;
        }

        @Override
        public String toString() {
            return "DecoderInfo{" +
                    "streamName='" + streamName + '\'' +
                    ", ssrc=" + ssrc +
                    ", useMediaCodec=" + useMediaCodec +
                    '}';
        }

        public DecoderInfo copy() {
            return new DecoderInfo(streamName, ssrc, useMediaCodec);
        }
    }

    /**
     * Deliberately left empty: a change of actual codec triggers nothing here.
     */
    @Override
    public void onActualCodecChanged() {

    }

    @Override
    public int getX264SvcMode(int w, int h) {
        // Returns 0 whatever the width and height.
        return 0;
    }
}
