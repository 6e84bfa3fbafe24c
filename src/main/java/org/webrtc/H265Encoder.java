/*
 * Supplies a native H.265 encoder to the wrapped-encoder base and reports it as not hardware.
 */
package org.webrtc;

/** H.265 encoder wrapper. */
class H265Encoder extends WrappedNativeVideoEncoder {
  static native long nativeCreateEncoder();

  static native boolean nativeIsSupported();

  @Override
  public long createNativeVideoEncoder() {
    return nativeCreateEncoder();
  }

  @Override
  public boolean isHardwareEncoder() {
    return false;
  }
}
