/*
 * Chooses one MediaCodec decoder per codec type from the device's regular codec list and wraps it
 * in MzAndroidVideoDecoder. A codec matches when MzMediaCodecUtils says it supports the type and
 * the optional predicate allows it. Among matches, names with a known vendor prefix win; otherwise
 * the first match in list order is used. getSupportedCodecs advertises VP8, VP9 and H264 for each
 * type that has a match.
 */
package com.gartanix.rtc.test2.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.MediaCodecUtils;
import org.webrtc.MediaCodecWrapperFactoryImpl;
import org.webrtc.Predicate;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * Prefers known hardware decoders, falling back to any matching decoder.
 */
public class MzMediaCodecVideoDecoderFactory implements VideoDecoderFactory {
  private static final String TAG = "MediaCodecVideoDecoderFactory";
  private final EglBase.Context sharedContext;
  private final Predicate<MediaCodecInfo> codecAllowedPredicate;

  public MzMediaCodecVideoDecoderFactory(EglBase.Context eglContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
    this.sharedContext = eglContext;
    this.codecAllowedPredicate = codecAllowedPredicate;
  }

  public VideoDecoder createDecoder(VideoCodecInfo codecType) {
    // valueOf throws IllegalArgumentException when the name is not a VideoCodecMimeType constant.
    VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecType.name);
    MediaCodecInfo info = this.findCodecForType(type);
    if (info == null) {
      return null;
    } else {
      return new MzAndroidVideoDecoder(new MediaCodecWrapperFactoryImpl(), info.getName(), type, 19, sharedContext);
    }
  }

  public VideoCodecInfo[] getSupportedCodecs() {
    List codecs = new ArrayList();
    VideoCodecMimeType[] types = new VideoCodecMimeType[]{VideoCodecMimeType.VP8, VideoCodecMimeType.VP9, VideoCodecMimeType.H264};
    int typeCount = types.length;

    for (int i = 0; i < typeCount; ++i) {
      VideoCodecMimeType type = types[i];
      MediaCodecInfo codec = this.findCodecForType(type);
      if (codec != null) {
        String name = type.name();
        // For H264 on qcom or Exynos decoders, the high-profile entry is added before the plain
        // one, so it comes first in the array.
        if(type == VideoCodecMimeType.H264 && isH264HighProfileSupported(codec)) {
          codecs.add(new VideoCodecInfo(name, MzMediaCodecUtils.getCodecProperties(type, true)));
        }
        codecs.add(new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, false)));
      }
    }

    return (VideoCodecInfo[])codecs.toArray(new VideoCodecInfo[0]);
  }

  public MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
    // The argument 0 is MediaCodecList.REGULAR_CODECS.
    MediaCodecList mediaCodecList = new MediaCodecList(0);
    MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();

    // This pass only logs every matching decoder and selects nothing.
    for(MediaCodecInfo info : mediaCodecInfos) {
      if (info != null && !info.isEncoder() && this.isSupportedCodec(info, type)) {
        String name = info.getName();
        Log.e("TimTest", "findCodecForType " +name);
      }
    }

    // Returns the first match, in list order, whose name has a hardware vendor prefix.
    for(MediaCodecInfo info : mediaCodecInfos) {
      if (info != null && !info.isEncoder() && this.isSupportedCodec(info, type) && isHardwareSupported(info)) {
        return info;
      }
    }

    // Falls back to the first matching decoder of any name; null comes back only when no decoder
    // matches.
    for(MediaCodecInfo info : mediaCodecInfos) {
      if (info != null && !info.isEncoder() && this.isSupportedCodec(info, type)) {
        return info;
      }
    }

    return null;
  }

  /**
   * MzMediaCodecUtils.codecSupportsType and the allow-filter decide here. The name is not checked.
   */
  private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecMimeType type) {
    String codecName = info.getName();
    if (!MzMediaCodecUtils.codecSupportsType(info, type)) {
      return false;
    } else {
      return this.isCodecAllowed(info);
    }
  }

  private boolean isCodecAllowed(MediaCodecInfo info) {
    // A null predicate allows every codec.
    return this.codecAllowedPredicate == null || this.codecAllowedPredicate.test(info);
  }

  private boolean isH264HighProfileSupported(MediaCodecInfo info) {
    String name = info.getName();
    if (name.startsWith("OMX.qcom.")) {
      return true;
    } else if (name.startsWith("OMX.Exynos.")){
      return true;
    }

    return false;
  }

  /**
   * The name prefixes accepted here are the ones findCodecForType prefers in its second pass.
   */
  private boolean isHardwareSupported(MediaCodecInfo info) {
    String name = info.getName();
    if (name.startsWith("OMX.qcom.")) {
      return true;
    } else if (name.startsWith("OMX.Intel.")){
      return true;
    } else if (name.startsWith("OMX.Exynos.")){
      return true;
    } else if (name.startsWith("OMX.amlogic.")){
      return true;
    } else if (name.startsWith("OMX.rk.")){
      return true;
    }

    return false;
  }
}
