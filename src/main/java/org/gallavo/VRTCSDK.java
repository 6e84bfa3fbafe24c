/*
 * Static facade over the native "v_rtc_sdk" library: every public method forwards its arguments,
 * sometimes unpacked, to a private native method. initialize hands the library name to
 * NativeLibrary with a default loader and then runs native setup, so it belongs before the other
 * calls. A call is started with an options string and an observer, and later calls select it by an
 * int clientId. Video sinks and captured frames are bridged between org.webrtc Java objects and
 * the native side.
 */
package org.gallavo;

import java.nio.ByteBuffer;

import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.audio.AudioDeviceModule;

public class VRTCSDK{

    /**
     * Library name passed to NativeLibrary.initialize; the JNI methods below can only link once a
     * library under this name has been loaded.
     */
    private static String nativeLibraryName = "v_rtc_sdk";

    public static void initialize() {
        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
        nativeInitVRTCSDK();
    }

    public static void setLogLevel(int level){
        nativeSetLogLevel(level);
    }

    public static void VRTC_TEST(int type, String testContent, VRTCCallbackObserver cb) {
        nativeVRTCTEST(type, testContent, cb);
    }

    /**
     * Only the raw native pointer of the audio device module crosses JNI, so adm must not be null.
     * Note that the native call takes the decoder factory before the encoder factory, the reverse
     * of this method's parameter order.
     */
    public static void VRTC_SetRTCParam(AudioDeviceModule adm, VideoEncoderFactory encoder_factory, VideoDecoderFactory decoder_factory) {
        nativeSetRTCParam(adm.getNativeAudioDeviceModulePointer(), decoder_factory, encoder_factory);
    }

    /**
     * Returns the int produced natively for the new call; the other per-call methods here identify
     * a call by an int clientId.
     */
    public static int VRTC_StartCall(String options, VRTCCallbackObserver cb) {
        return nativeVRTCStartCall(options, cb);
    }

    public static void VRTC_SetParams(int clientId, String options) {
        nativeVRTCSetParams(clientId, options);
    }

    public static void VRTC_StopCall(int clientId) {
        nativeVRTCStopCall(clientId);
    }

	/**
	 * Wraps the Java sink in a native object, registers that object under id and label, and
	 * returns its handle. The caller keeps this handle and passes it to removeVideoSink with the
	 * same id and label.
	 */
	public static long addVideoSink(String id, String label, VideoSink videoSink) {
        long nativeVideoSink = nativeWrapVideoSink(videoSink);
        nativeAddVideoSink(id, label, nativeVideoSink);
        return nativeVideoSink;
    }

    public static void removeVideoSink(String id, String label, long nativeVideoSink) {
        nativeFreeVideoSink(id, label, nativeVideoSink);
    }

    /**
     * Splits the frame into rotation, timestamp in nanoseconds and pixel buffer, so the native
     * side receives only the buffer and not the VideoFrame wrapper.
     */
    public static void addCapturedFrame(VideoFrame frame, int clientId) {
        nativeAddCapturedFrame(frame.getRotation(), frame.getTimestampNs(), frame.getBuffer(), clientId);
    }

    public static int GetProcessedFrame(int clientId) {
        return nativeGetProcessedFrame(clientId);
    }

    public static void setCacheDirectBufferAddress(int clientId, ByteBuffer metaData) {
        nativeCacheDirectBufferAddress(clientId, metaData);
    }

    public static void setCursorBuffer(int clientId, ByteBuffer cursorBuffer) {
        nativeSetCursorBuffer(clientId, cursorBuffer);
    }

    private static native long nativeWrapVideoSink(VideoSink videoSink);

    private static native void nativeSetLogLevel(int level);

    private static native void nativeInitVRTCSDK();

    private static native void nativeVRTCTEST(int type, String testContent, VRTCCallbackObserver cb);

    private static native void nativeSetRTCParam(long adm, VideoDecoderFactory decoder_factory, VideoEncoderFactory encoder_factory);

    private static native int nativeVRTCStartCall(String options, VRTCCallbackObserver cb);

    private static native void nativeVRTCSetParams(int clientId, String options);

    private static native void nativeVRTCStopCall(int clientId);

    private static native void nativeAddCapturedFrame(int rotation, long timeStampNS, VideoFrame.Buffer frame, int clientId);

	private static native void nativeAddVideoSink(String id, String label, long nativeVideoSink);

    private static native void nativeFreeVideoSink(String id, String label, long nativeVideoSink);

	private static native int nativeGetProcessedFrame(int clientId);

    private static native void nativeCacheDirectBufferAddress(int clientId, ByteBuffer metaData);

    private static native void nativeSetCursorBuffer(int clientId, ByteBuffer cursorBuffer);
}
