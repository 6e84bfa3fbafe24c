/*
 * Acts both as the WebRTC decoder factory and as the shared slot helper for the wrappers it
 * creates. createDecoder hands out a wrapper only for H264 and H265, passing itself as the helper
 * along with the current surface, if any. Each wrapper adds itself through onCreateCodec in
 * initDecode and removes itself through onReleaseCodec in release, so the list holds initialized
 * wrappers in registration order. When a surface is set or a swap is requested, the factory picks
 * wrappers by implementation name and calls resetCodec on them. The decoder change itself happens
 * later, in each wrapper's decode path, at a key frame.
 */
package com.gartanix.videocodec.decode;

import android.view.SurfaceView;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.videocodec.CodecUtils;
import com.gartanix.videocodec.GartanixCodecHelper;
import com.gartanix.videocodec.enhancedrendering.AndroidVideoDecoder2;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * Creates one GartanixVideoDecoderWrapper per H264/H265 stream. As the GartanixCodecHelper, it tracks
 * the registered wrappers so MediaCodec slots can be moved between streams.
 */
public class GartanixVideoDecoderWrapperFactory extends GartanixCodecHelper implements VideoDecoderFactory {
    /**
     * With a null context, wrappers never get a MediaCodec decoder and both switch methods return
     * early.
     */
    EglBase.Context eglContext;
    /**
     * Passed to wrappers only when they are created; changing it later does not reach existing
     * wrappers.
     */
    SurfaceView surfaceview;
    /**
     * Kept in registration order; a re-initialized wrapper moves to the end, which shifts the
     * positions used by the index-based methods.
     */
    List<GartanixVideoDecoderWrapper> gartanixVideoDecoderWrapperList = new ArrayList<>();
    String TAG = "GartanixVideoDecoderWrapperFactory";
    public GartanixVideoDecoderWrapperFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createVideoCapturer GartanixVideoDecoderWrapperFactory" + eglContext);
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo videoCodecInfo) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createDecoder createVideoCapturer info=" + videoCodecInfo);
        // Any other codec name, for example VP8, yields null; the comparison ignores case.
        if (!videoCodecInfo.name.equalsIgnoreCase("H264") && !videoCodecInfo.name.equalsIgnoreCase("H265")) {
            return null;
        }
        //新建一个包装类
        GartanixVideoDecoderWrapper gartanixVideoDecoderWrapper = new GartanixVideoDecoderWrapper(eglContext, this, videoCodecInfo);

        if (surfaceview != null) {
            MzLogger.dSDK("AndroidVideoDecoder 设置Surface");

            gartanixVideoDecoderWrapper.setSuface(surfaceview.getHolder().getSurface());
        }

        return gartanixVideoDecoderWrapper;
    }

    /**
     * Passing the view already stored does nothing. If at least one wrapper is hardware-backed
     * (AndroidVideoDecoder2), the first hardware and first software wrappers are swapped. An empty
     * list only stores the view.
     */
    public void setSurfaceview(SurfaceView surfaceview) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createDecoder createVideoCapturer setSurfaceview surfaceview=" + surfaceview);
        if (this.surfaceview == surfaceview) {
            return;
        }
        this.surfaceview = surfaceview;

        //对硬解的进行更新
        if (gartanixVideoDecoderWrapperList.size() > 0) {
            boolean hasHw=false;
            for (GartanixVideoDecoderWrapper gartanixVideoDecoderWrapper : gartanixVideoDecoderWrapperList) {
                if (gartanixVideoDecoderWrapper.actualDecoder instanceof AndroidVideoDecoder2) {
                    hasHw=true;
                    break;
                }
            }
            if(hasHw){
                switchDecoder();
            }else {
                // With no hardware wrapper, the first registered wrapper is asked to move to
                // hardware; it rebuilds only when a slot is free at a key frame.
                gartanixVideoDecoderWrapperList.get(0).resetCodec(true);
            }
        }
    }


    /**
     * Same as the one-argument form, but targets the wrapper at position; a position at or past
     * the list size returns before the view is stored.
     */
    public void setSurfaceview(SurfaceView surfaceview,int position) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createDecoder createVideoCapturer setSurfaceview index=" + surfaceview);
        if (this.surfaceview == surfaceview) {
            return;
        }
        if(position>=gartanixVideoDecoderWrapperList.size()){
            return;
        }
        this.surfaceview = surfaceview;

        //对硬解的进行更新
        if (gartanixVideoDecoderWrapperList.size() > 0) {
            boolean hasHw=false;
            for (GartanixVideoDecoderWrapper gartanixVideoDecoderWrapper : gartanixVideoDecoderWrapperList) {
                if (gartanixVideoDecoderWrapper.actualDecoder instanceof AndroidVideoDecoder2) {
                    hasHw=true;
                    break;
                }
            }
            if(hasHw){
                switchDecoderByIndex(position);
            }else {
                gartanixVideoDecoderWrapperList.get(position).resetCodec(true);
            }
        }
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createVideoCapturer getSupportedCodecs ");
        return CodecUtils.supportedCodecs();
    }

    /**
     * Writes the inherited limit read by the switch methods; zero makes both of them return early.
     */
    @Override
    public void setMaxMediaCodecCount(int maxMediaCodecCount) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory createVideoCapturer setMaxMediaCodecCount " + maxMediaCodecCount);
        this.maxMediaCodecCount = maxMediaCodecCount;
    }

    @Override
    public void onReleaseCodec(Object codec) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory onReleaseCodec createVideoCapturer ");
        checkIsGartanixVideoDecoderWrapper(codec);
        GartanixVideoDecoderWrapper gartanixVideoDecoderWrapper = (GartanixVideoDecoderWrapper) codec;
        if (gartanixVideoDecoderWrapperList.contains(gartanixVideoDecoderWrapper)) {
            gartanixVideoDecoderWrapperList.remove(gartanixVideoDecoderWrapper);
            Logging.d("AndroidVideoDecoder", "remove gartanixVideoDecoderWrapper actualDecoder =" + gartanixVideoDecoderWrapper.actualDecoder);

        }
    }

    public void onReleaseCodec(int id) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory onReleaseCodec createVideoCapturer ");



    }

    /**
     * A wrapper already in the list is not added twice.
     */
    @Override
    public void onCreateCodec(Object codec) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory onCreateCodec createVideoCapturer codec=" + codec);
        checkIsGartanixVideoDecoderWrapper(codec);
        GartanixVideoDecoderWrapper gartanixVideoDecoderWrapper = (GartanixVideoDecoderWrapper) codec;
        if (!gartanixVideoDecoderWrapperList.contains(gartanixVideoDecoderWrapper)) {
            gartanixVideoDecoderWrapperList.add(gartanixVideoDecoderWrapper);
            Logging.d("AndroidVideoDecoder", "add gartanixVideoDecoderWrapper actualDecoder =" + gartanixVideoDecoderWrapper.actualDecoder);

        }
    }

    private void checkIsGartanixVideoDecoderWrapper(Object codec) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory checkIsGartanixVideoDecoderWrapper createVideoCapturer codec=" + codec);
        if (!(codec instanceof GartanixVideoDecoderWrapper)) {
            new Throwable("codec不是MysherVideoDecoderWrapper类或其子类");
        }
    }

    /**
     * Moves one MediaCodec slot. The first OMX wrapper in list order is told to go software, and
     * the first non-OMX wrapper to go hardware. Example: with max 1 and the list [A OMX, B soft, C
     * soft], A is reset to software and B to hardware.
     */
    public void switchDecoder() {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory switchDecoder createVideoCapturer ");
        if (0 == maxMediaCodecCount || null == eglContext) {
            MzLogger.wSDK(TAG + "error call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  eglContext:" + eglContext);
            return;
        }
        // When every wrapper fits within maxMediaCodecCount there is no slot to take from anyone,
        // so nothing is swapped.
        if (gartanixVideoDecoderWrapperList.size() <= maxMediaCodecCount) {
            MzLogger.wSDK(TAG + "error call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());
            return;
        }
        MzLogger.iSDK(TAG, "call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());

        GartanixVideoDecoderWrapper softDecoderWrapper = null;
        GartanixVideoDecoderWrapper hwDecoderWrapper = null;
        for (GartanixVideoDecoderWrapper decoderWrapper : gartanixVideoDecoderWrapperList) {
            String implementationName = decoderWrapper.getImplementationName();
            MzLogger.iSDK(TAG + "decoderWrapper:" + implementationName);
            if (implementationName.startsWith("OMX.")) {
                if (hwDecoderWrapper == null) {
                    hwDecoderWrapper = decoderWrapper;
                }
            } else {
                if (softDecoderWrapper == null) {
                    softDecoderWrapper = decoderWrapper;
                }
            }
        }
        MzLogger.iSDK(TAG + "softDecoder:" + (softDecoderWrapper == null ? "null" : softDecoderWrapper.getImplementationName()) + "  sourceNumber:" + (softDecoderWrapper == null ? "oL" : softDecoderWrapper.getMediaSourceNumber()) +
                "  hwDecoder:" + (hwDecoderWrapper != null ? hwDecoderWrapper.getImplementationName() : "null") + "  sourceNumber:" + (hwDecoderWrapper != null ? hwDecoderWrapper.getMediaSourceNumber() : "oL"));
        // Both sides are needed; if all wrappers are hardware or all are software, nothing
        // changes.
        if (null != hwDecoderWrapper && null != softDecoderWrapper) {
            // Each wrapper rebuilds on its own key frame, and the one moving to hardware keeps its
            // flag until the helper reports a free slot, which normally follows the hardware
            // wrapper's release.
            hwDecoderWrapper.resetCodec(false);
            softDecoderWrapper.resetCodec(true);
        }
    }


    /**
     * Moves the slot to the wrapper at index rather than to the first software one, with the same
     * guards as switchDecoder plus a bounds check.
     */
    public void switchDecoderByIndex(int index) {
        MzLogger.dSDK("GartanixVideoDecoderWrapperFactory switchDecoder createVideoCapturer index=" + index);
        if (gartanixVideoDecoderWrapperList==null){
            MzLogger.wSDK(TAG + "error call switchDecoder, gartanixVideoDecoderWrapperList is  NULL");
        }
        if (index<0||index>= gartanixVideoDecoderWrapperList.size()){
            MzLogger.wSDK(TAG + "error call switchDecoder, index:" + index + "  out of bounds");
            return;
        }
        if (0 == maxMediaCodecCount || null == eglContext) {
            MzLogger.wSDK(TAG + "error call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  eglContext:" + eglContext);
            return;
        }
        if (gartanixVideoDecoderWrapperList.size() <= maxMediaCodecCount) {
            MzLogger.wSDK(TAG + "error call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());
            return;
        }
        MzLogger.iSDK(TAG, "call switchDecoder, maxMediaCodecCount:" + maxMediaCodecCount + "  gartanixVideoDecoderWrapperList:" + gartanixVideoDecoderWrapperList.size());

        // 找到第一个硬解；若它就是目标位置，则无需切换
        GartanixVideoDecoderWrapper hwDecoderWrapper = null;
        // Only the first OMX wrapper is considered; if it already sits at index, there is nothing
        // to do.
        for (int i=0;i<gartanixVideoDecoderWrapperList.size();i++) {
            GartanixVideoDecoderWrapper decoderWrapper = gartanixVideoDecoderWrapperList.get(i);
            String implementationName = decoderWrapper.getImplementationName();
            if (implementationName.startsWith("OMX.")) {
                if (i==index){
                    return;
                }
                hwDecoderWrapper = decoderWrapper;
                break;
            }
        }
        GartanixVideoDecoderWrapper softDecoderWrapper=gartanixVideoDecoderWrapperList.get(index);
        MzLogger.iSDK(TAG + "softDecoder:" + (softDecoderWrapper == null ? "null" : softDecoderWrapper.getImplementationName()) + "  sourceNumber:" + (softDecoderWrapper == null ? "oL" : softDecoderWrapper.getMediaSourceNumber()) +
                "  hwDecoder:" + (hwDecoderWrapper != null ? hwDecoderWrapper.getImplementationName() : "null") + "  sourceNumber:" + (hwDecoderWrapper != null ? hwDecoderWrapper.getMediaSourceNumber() : "oL"));
        // If no OMX wrapper was found, hwDecoderWrapper stays null and neither wrapper is reset.
        if (null != hwDecoderWrapper && null != softDecoderWrapper) {
            hwDecoderWrapper.resetCodec(false);
            softDecoderWrapper.resetCodec(true);
        }
    }



    /**
     * Joins each wrapper's debug text with ", " in list order; an empty list gives an empty
     * string.
     */
    public String debugInfo() {
        String info = "";
        for (GartanixVideoDecoderWrapper decoderWrapper : gartanixVideoDecoderWrapperList) {
            if (info.length() > 0) {
                info += ", ";
            }
            info += decoderWrapper.debugInfo();
        }
        MzLogger.iSDK("GartanixVideoDecoderWrapperFactory createVideoCapturer debugInfo  info=" + info);
        return info;
    }
}
