/*
 * Wraps a native voice activity detector. The constructor loads its library,
 * createNativeVoiceDetection builds a detector for a sample rate and mode, voiceActivityDetect
 * runs it on a buffer, and release frees it.
 */
package org.talvoto;

import java.nio.ByteBuffer;

public class TalvoToVoiceDetection {
  long nativeVoiceDetection;

  private static boolean loadLibrary;
  /**
   * Synchronized so that concurrent constructors load the library only once.
   */
  private static synchronized void loadLibraryIfNeed() {
    if( !loadLibrary ) {
      System.loadLibrary("talvoto_voice_detection_so");
      loadLibrary = true;
    }
  }

  public TalvoToVoiceDetection(){
    loadLibraryIfNeed();
  }

  public long createNativeVoiceDetection(int sampleRate, int audioMode) {
    nativeVoiceDetection = nativeCreateVoiceDetection(sampleRate, audioMode);
    return nativeVoiceDetection;
  }

  /**
   * Always returns 0; the result of the native free is not kept.
   */
  public int release() {
      int ret = 0;
      nativeFreeVoiceDetection(nativeVoiceDetection);
      nativeVoiceDetection = 0;
      return ret;
  }

  /**
   * Needs createNativeVoiceDetection first, since the handle is 0 before then.
   */
  public int voiceActivityDetect(ByteBuffer data, int length, int detectionMode) {
      return nativeVoiceActivityDetect(nativeVoiceDetection, data, length, detectionMode);
  }

  public long getNativeVoiceDetection() {
    return nativeVoiceDetection;
  }

  static native long nativeCreateVoiceDetection(int sampleRate, int audioMode);
  static native int nativeFreeVoiceDetection(long nativeVoiceDetection);
  static native int nativeVoiceActivityDetect(long nativeVoiceDetection, ByteBuffer data, int length, int detectionMode);
}
