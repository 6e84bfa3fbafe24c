/*
 * Static facade over "v_screen_share" for the sending side. After initialize, start registers an
 * observer and startShare opens a share, and stopShare and stop undo those two steps. Screen
 * frames and PCM audio are then pushed in. No handle is returned, so the state is held in the
 * native code.
 */
package org.gallavo;

import org.webrtc.VideoFrame;

public class VScreenShareSourceSDK{

    private static String nativeLibraryName = "v_screen_share";

    public static void initialize() {
        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
        nativeInitVScreenShareSourceSDK();
    }

    public static void setLogLevel(int level){
        nativeSetLogLevel(level);
    }

    public static void start(VScreenShareSourceObserver cb){
        nativeStart(cb);
    }

    public static void stop(){
        nativeStop();
    }

    public static void startShare(String share_id, String addr, String config){
        nativeStartShare(share_id, addr, config);
    }

    public static void stopShare() {
        nativeStopShare();
    }

    /**
     * Only the frame's buffer crosses JNI, so rotation and timestamp are dropped here.
     */
    public static void addScreenFrame(VideoFrame frame) {
        nativeAddScreenFrame(frame.getBuffer());
    }

    /**
     * The audio format is described per call, so each chunk may carry its own channel count,
     * sample rate and bit depth; size is passed separately from the array.
     */
    public static void addAudioData(byte[] srcData, int size, int channelCount, int samplesPerSecond, int bitsPerSample) {
        nativeAddAudioData(srcData, size, channelCount, samplesPerSecond, bitsPerSample);
    }

    private static native void nativeSetLogLevel(int level);

    private static native void nativeInitVScreenShareSourceSDK();

    private static native void nativeStart(VScreenShareSourceObserver cb);

    private static native void nativeStop();

    private static native void nativeStartShare(String share_id, String addr, String config);

    private static native void nativeStopShare();

    private static native void nativeAddScreenFrame(VideoFrame.Buffer frame);

    private static native void nativeAddAudioData(byte[] srcData, int size, int channelCount, int samplesPerSecond, int bitsPerSample);
}
