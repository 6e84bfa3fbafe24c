/*
 * Builds HybridVideoDecoder instances that pair a software and a hardware decoder for the same
 * codec. One HardDecoderController is created from the first call's hardware decoder and is then
 * shared by all later calls. Each created decoder is kept in a list, so a later setHardDecodeSSRC
 * reaches every one of them. Supported codecs are the union of the software and hardware
 * factories.
 */
package com.gartanix.rtc.test2.codec;

import android.media.MediaCodecInfo;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoSink;

public class MzVideoDecoderFactory implements VideoDecoderFactory {
  private final VideoDecoderFactory softwareVideoDecoderFactory = new MzSoftwareVideoDecoderFactory();
  private final EglBase.Context sharedContext;
  private VideoSink videoSink;
  private final VideoDecoderFactory hardwareVideoDecoderFactory;
  private volatile HardDecoderController mHardDecoderController;
  private volatile List<HybridVideoDecoder> mVideoDecoders = new ArrayList<>();

  /**
   * Create decoder factory using MzHardwareVideoDecoderFactory as hardware decoder factory.
   */
  public MzVideoDecoderFactory(EglBase.Context eglContext, VideoSink videoSink) {
    this.sharedContext = eglContext;
    this.videoSink = videoSink;
    hardwareVideoDecoderFactory = new MzHardwareVideoDecoderFactory(eglContext);
  }

  public VideoDecoder createHardwareDecoder(VideoCodecInfo codecType) {
    VideoDecoder softwareDecoder = softwareVideoDecoderFactory.createDecoder(codecType);
    VideoDecoder hardwareDecoder = hardwareVideoDecoderFactory.createDecoder(codecType);
    // Both decoders are created; the software one is returned only when the hardware factory gives
    // null.
    return hardwareDecoder != null ? hardwareDecoder : softwareDecoder;
  }

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo codecType) {
    VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecType.name);
    VideoDecoder softwareDecoder = softwareVideoDecoderFactory.createDecoder(codecType);
    VideoDecoder hardwareDecoder = hardwareVideoDecoderFactory.createDecoder(codecType);
    Log.e("HardwareVideoDecoder", "createDecoder " +hardwareDecoder);
    Log.e("TimTestTemp", "createDecoder " +hardwareDecoder);

    // Created only once, so later hardware decoders do not replace the one the controller holds.
    if(mHardDecoderController == null) {
      mHardDecoderController = new HardDecoderController(hardwareDecoder);
      // Starts with number "0", no surface and deltaFrameOnly false.
      mHardDecoderController.setHardDecodeNumber("0", null, false);
    }

    new MzHybridVideoDecoder(mHardDecoderController, softwareDecoder, "", type);
    HybridVideoDecoder videoDecoder;
    // Shares the lock with setHardDecodeSSRC, so a new decoder either gets the latest SSRC here or
    // is in the list when that method iterates.
    synchronized (this) {
      videoDecoder = new HybridVideoDecoder(softwareDecoder, hardwareDecoder, mHardDecodeSSRC);
      mVideoDecoders.add(videoDecoder);
    }
    return videoDecoder;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    // The set keeps insertion order and drops equal entries, so software codecs come first and a
    // duplicate from the hardware factory is not repeated.
    LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

    supportedCodecInfos.addAll(
            Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));

    supportedCodecInfos.addAll(
            Arrays.asList(hardwareVideoDecoderFactory.getSupportedCodecs()));

    return supportedCodecInfos.toArray(new VideoCodecInfo[0]);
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
   * The controller exists only after the first createDecoder call, so this must not run before it.
   */
  public void setHardDecodeNumber(String number, Surface surface, boolean deltaFrameOnly) {
    mHardDecoderController.setHardDecodeNumber(number, surface, deltaFrameOnly);
  }

  public void close() {
    if(mHardDecoderController != null) {
      mHardDecoderController.close();
    }
  }
  private long mHardDecodeSSRC;
  /**
   * Stores the SSRC for decoders created later and pushes it to every decoder already created.
   */
  public synchronized void setHardDecodeSSRC(long ssrc) {
    mHardDecodeSSRC = ssrc;
    Log.e("TimTestTemp", "setHardDecodeSSRC size " + mVideoDecoders.size());
    for (HybridVideoDecoder videoDecoder : mVideoDecoders) {
      videoDecoder.setHardDecodeSSRC(mHardDecodeSSRC);
    }
  }
}
