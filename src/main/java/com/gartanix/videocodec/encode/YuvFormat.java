/*
 * Maps a MediaCodec color format to a routine that copies a WebRTC frame into an encoder input
 * buffer, either as planar I420 or as NV12 with interleaved chroma.
 */
package com.gartanix.videocodec.encode;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

enum YuvFormat {
  I420 {
    @Override
    void fillBuffer(ByteBuffer dstBuffer, VideoFrame.Buffer srcBuffer) {
      // toI420 returns a new reference, released here once the copy is done.
      VideoFrame.I420Buffer i420 = srcBuffer.toI420();
      YuvHelper.I420Copy(i420.getDataY(), i420.getStrideY(), i420.getDataU(), i420.getStrideU(),
          i420.getDataV(), i420.getStrideV(), dstBuffer, i420.getWidth(), i420.getHeight());
      i420.release();
    }
  },
  NV12 {
    @Override
    void fillBuffer(ByteBuffer dstBuffer, VideoFrame.Buffer srcBuffer) {
      VideoFrame.I420Buffer i420 = srcBuffer.toI420();
      // Same path as I420, except U and V are interleaved into a single chroma plane.
      YuvHelper.I420ToNV12(i420.getDataY(), i420.getStrideY(), i420.getDataU(), i420.getStrideU(),
          i420.getDataV(), i420.getStrideV(), dstBuffer, i420.getWidth(), i420.getHeight());
      i420.release();
    }
  };

  abstract void fillBuffer(ByteBuffer dstBuffer, VideoFrame.Buffer srcBuffer);

  /**
   * Both generic and Qualcomm semi-planar formats map to NV12; any other format throws.
   */
  static YuvFormat valueOf(int colorFormat) {
    switch (colorFormat) {
      case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
        return I420;
      case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
      case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
      case 2141391876: // QCOM YUV420 packed semi-planar 32m
        return NV12;
      default:
        throw new IllegalArgumentException("Unsupported colorFormat: " + colorFormat);
    }
  }
}
