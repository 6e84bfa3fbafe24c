/*
 * Bridges WebRTC's VideoDecoder interface to a native H.264 decoder reached through a long handle.
 * initDecode creates the native decoder and a native callback object bound to this instance if
 * either is missing, initializes the decoder and stores WebRTC's callback. decode hands each
 * encoded image to the native side by handle, and decoded frames come back through onDecodedFrame.
 * release frees both native objects and zeroes their handles, so the instance can be initialized
 * again.
 */
package org.talvoto;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class FFmpegH264Decoder implements VideoDecoder {
  /**
   * Native decoder handle; 0 means none exists.
   */
  long decoder;
  /**
   * Handle of the native callback object created with this instance; 0 until initDecode and again
   * after release.
   */
  long fakeDecodedImageCallback;
  VideoDecoder.Callback decodeCallback;

  @Override
  public long createNativeVideoDecoder() {
    // The handle is kept here because every later native call takes it. It stays 0 until this
    // or initDecode runs.
    decoder = nativeCreateDecoder();
    return decoder;
  }

  @Override
  public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
    // Created once and kept across repeated initDecode calls until release frees it.
    if( 0 == fakeDecodedImageCallback ) {
      fakeDecodedImageCallback = nativeCreateFakeDecodedImageCallback(this);
    }
    if( 0 == decoder ) {
      decoder = nativeCreateDecoder();
    }
    int ret = nativeInitDecode(decoder, settings, fakeDecodedImageCallback);
    this.decodeCallback = decodeCallback;
    return VideoCodecStatus.fromInt(ret);
  }

  @Override
  public VideoCodecStatus release() {
    int release = nativeRelease(decoder);
    // The decoder is shut down before it is freed. Zeroing both handles makes the next initDecode
    // create a new decoder and callback.
    nativeFreeDecoder(decoder);
    decoder = 0;
    nativeFreeFakeDecodedImageCallback(fakeDecodedImageCallback);
    fakeDecodedImageCallback = 0;
    return VideoCodecStatus.fromInt(release);
  }

  @Override
  public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
    // DecodeInfo is not used; only the handle and the encoded image reach the native side.
    return VideoCodecStatus.fromInt(nativeDecode(decoder, frame));
  }

  @Override
  public String getImplementationName() {
    return "FFmpegH264Decoder";
  }

  @Override
  public boolean getPrefersLateDecoding() {
    return false;
  }

  /**
   * Forwards a decoded frame, then drops this side's reference, so a receiver that keeps the frame
   * must retain it first. With no callback set, the frame is only released.
   */
  void onDecodedFrame(
          VideoFrame frame, int decodeTimeMs, int qp) {
    if (decodeCallback != null) {
      decodeCallback.onDecodedFrame(frame, decodeTimeMs, qp);
    }
    frame.release();
  }

  public static native boolean nativeIsSupported();
  static native long nativeCreateDecoder();
  public static native long nativeCreateFakeDecodedImageCallback(FFmpegH264Decoder decoder);
  public static native void nativeFreeFakeDecodedImageCallback(long nativeFakeDecodedImageCallback);
  static native void nativeFreeDecoder(long decoder);
  static native int nativeInitDecode(long decoder, Settings settings, long fakeDecodedImageCallback);
  static native int nativeRelease(long decoder);
  static native int nativeDecode(long decoder, EncodedImage frame);
}
