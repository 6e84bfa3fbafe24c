/*
 * Exposes a native audio resampler: create a handle, resample from one ByteBuffer into another
 * through it, then free it.
 */
package org.talvoto;

import java.nio.ByteBuffer;

public class GartanixTool {

  /**
   * Takes a handle from nativeCreateNativeResampler; resampleAudio returns its int result
   * unchanged.
   */
  static native int nativeResampleAudio(long resampler, ByteBuffer srcBuffer, int srcIndex, int srcInt, int srcSampleingRate, int inputChannels, ByteBuffer dstBuffer, int dstIndex, int dstInt,
                                        int outputChannels, int dstSamplingRate, boolean reset);

  public static native long nativeCreateNativeResampler();
  public static native void nativeFreeNativeResampler(long resampler);

  // Only mono output is supported; anything else returns 0 without resampling.
  public static int resampleAudio(long resampler, ByteBuffer srcBuffer, int srcIndex, int srcInt, int srcSampleingRate, int inputChannels, ByteBuffer dstBuffer, int dstIndex, int dstInt,
                                  int outputChannels, int dstSamplingRate, boolean reset) {
    if (1 != outputChannels) {
      return 0;
    }
    // Every argument, reset included, is passed through as given.
    return nativeResampleAudio(resampler, srcBuffer, srcIndex, srcInt, srcSampleingRate, inputChannels, dstBuffer, dstIndex, dstInt, outputChannels, dstSamplingRate, reset);
  }
}
