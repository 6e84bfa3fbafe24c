/*
 * Java handle for a native audio-processing object. The static factory creates the object natively
 * and wraps the returned long, and every other method passes that long back to native code. Data
 * moves through a direct ByteBuffer: cacheDirectBufferAddress allocates it and hands it to native
 * code. getProcessedData then passes the buffer size across and returns the native int result.
 * dispose releases the native reference through JniCommon.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class AudioProcessing {
    Config audioProcessingConfig;


    public static AudioProcessing CreateAudioProcessing() {
        long nativeAudioProcessing = nativeCreateAudioProcessing();
        return new AudioProcessing(nativeAudioProcessing);
    }
    private final int kMaxDataSizeSamples = 3840 * 2;
    /**
     * 3840 * 4 = 15360 bytes, the capacity given to the direct buffer.
     */
    private final int kMaxDataSizeBytes = 3840 * 4;
    private int byteBufferSize = kMaxDataSizeBytes;
    private final long nativeAudioProcessing;
    /**
     * Null until cacheDirectBufferAddress runs; each call to that method allocates a new buffer
     * and passes the new one to native code.
     */
    public ByteBuffer byteBuffer;

    public AudioProcessing(long nativeAudioProcessing) {
        this.nativeAudioProcessing = nativeAudioProcessing;
    }

    public void cacheDirectBufferAddress() {
        byteBuffer = ByteBuffer.allocateDirect(byteBufferSize);
        nativeCacheDirectBufferAddress(nativeAudioProcessing, byteBuffer);
    }

    public int getProcessedData() {
       return nativeGetProcessedData(nativeAudioProcessing, byteBufferSize);
    }

    public void dispose() {
        JniCommon.nativeReleaseRef(nativeAudioProcessing);
    }


    public long getNativeAudioProcessing() {
        return nativeAudioProcessing;
    }

    /**
     * Fetches a Config from native state on each call instead of returning a stored one.
     */
    public Config getAudioProcessingConfig() {

        return nativeGetAudioProcessingConfig(nativeAudioProcessing);
    }

    public void applyAudioProcessingConfig( Config config) {
        nativeApplyAudioProcessingConfig(nativeAudioProcessing,config);
    }

    private static native long nativeCreateAudioProcessing();

    private static native void nativeCacheDirectBufferAddress(long nativeAudioProcessing,ByteBuffer buffer);

    private static native int nativeGetProcessedData(long nativeAudioProcessing,int byteBufferSize);

    private static native  Config nativeGetAudioProcessingConfig(long nativeAudioProcessing);

    private static native  void nativeApplyAudioProcessingConfig(long nativeAudioProcessing,Config config);




}
