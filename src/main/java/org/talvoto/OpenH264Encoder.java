/*
 * Adapts WebRTC's VideoEncoder interface to a native H.264 encoder held by a long handle.
 * initEncode creates the native encoder and a native callback object tied to this instance if
 * either is missing, initializes the encoder and stores WebRTC's callback. encode and
 * setRateAllocation forward to the native side by handle, and encoded output returns through
 * onEncodedFrame to the stored callback. release frees both native objects and zeroes their
 * handles.
 */
package org.talvoto;

import android.util.Log;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class OpenH264Encoder implements VideoEncoder {
  String TAG = "OpenH264Encoder";
  /**
   * Native encoder handle; 0 means none exists, and every native call takes it.
   */
  long encoder;
  long fakeEncodedImageCallback;
  /**
   * Set by initEncode; onEncodedFrame drops output while it is null.
   */
  VideoEncoder.Callback encodeCallback;

  @Override
  public long createNativeVideoEncoder() {
    encoder = nativeCreateEncoder();
    return encoder;
  }

  @Override
  public boolean isHardwareEncoder() {
    return false;
  }

  @Override
  public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
    Log.i(TAG, "initEncode, settings:" + settings + "  encodeCallback:" + encodeCallback);
    if( 0 == encoder ) {
      encoder = nativeCreateEncoder();
    }
    if( 0 == fakeEncodedImageCallback ) {
      fakeEncodedImageCallback = nativeCreateFakeEncodedImageCallback(this);
    }
    int ret = nativeInitEncode(encoder, settings, fakeEncodedImageCallback);
    this.encodeCallback = encodeCallback;
    return VideoCodecStatus.fromInt(ret);
  }

  @Override
  public VideoCodecStatus release() {
    Log.i(TAG, "release");
    // The native encoder is released before it is freed. Both handles are zeroed so a later
    // initEncode creates a new encoder and callback.
    int release = nativeRelease(encoder);
    nativeFreeEncoder(encoder);
    encoder = 0;
    nativeFreeFakeEncodedImageCallback(fakeEncodedImageCallback);
    fakeEncodedImageCallback = 0;
    return VideoCodecStatus.fromInt(release);
  }

  @Override
  public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
    // EncodeInfo is not passed on, so requested frame types do not reach the native encoder.
    return VideoCodecStatus.fromInt(nativeEncode(encoder, frame.getBuffer(), frame.getTimestampNs(), frame.getMediaSourceNumber()));
  }

  @Override
  public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
    return VideoCodecStatus.fromInt(nativeSetRateAllocation(encoder, allocation, framerate));
  }

  @Override
  public ScalingSettings getScalingSettings() {
    Log.i(TAG, "getScalingSettings");
    // Low and high QP thresholds for WebRTC's quality-based resolution scaling.
    return new ScalingSettings(18, 36);
  }

  @Override
  public String getImplementationName() {
    return "OpenH264Encoder";
  }

  /**
   * A null CodecSpecificInfo is replaced with an empty one, so the WebRTC callback always receives
   * a non-null value.
   */
  void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info) {
    if (encodeCallback != null) {
      encodeCallback.onEncodedFrame(frame, null == info ? new CodecSpecificInfo() : info);
    }
  }

  public static native boolean nativeIsSupported();
  static native long nativeCreateEncoder();
  public static native long nativeCreateFakeEncodedImageCallback(OpenH264Encoder encoder);
  public static native void nativeFreeFakeEncodedImageCallback(long nativeFakeEncodedImageCallback);
  static native void nativeFreeEncoder(long encoder);
  static native int nativeInitEncode(long encoder, Settings settings, long fakeEncodedImageCallback);
  static native int nativeRelease(long encoder);
  static native int nativeEncode(long encoder, VideoFrame.Buffer buffer, long timestampNs, long mediaSourceNumber);
  static native int nativeSetRateAllocation(long encoder, BitrateAllocation allocation, int framerate);
}
