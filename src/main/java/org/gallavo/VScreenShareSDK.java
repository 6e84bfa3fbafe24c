/*
 * Static facade over the native "v_screen_share" library for the side that receives a screen
 * share. start returns a long handle, and every other per-client method passes that handle back to
 * native code. The cache methods hand ByteBuffers for audio, cursor RGBA and H.264 data to the
 * native side for that client. Control input travels back as command strings and touch events.
 */
package org.gallavo;

import java.nio.ByteBuffer;

import org.webrtc.VideoSink;

public class VScreenShareSDK{

    /**
     * Same library name as VScreenShareSourceSDK, so both facades load and initialize the same
     * native library.
     */
    private static String nativeLibraryName = "v_screen_share";

    public static void initialize() {
        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
        nativeInitVScreenShareSDK();
    }

    public static void setLogLevel(int level){
        nativeSetLogLevel(level);
    }

    /**
     * Frames are delivered to the given VideoSink and events to cb; the returned long is the
     * client handle that every later call takes.
     */
    public static long start(String peerId, int clientId, VideoSink surface, VRTCCallbackObserver cb) {
        return nativeStart(peerId, clientId, surface, cb);
    }

    public static void stop(long client) {
        nativeStop(client);
    }

    /**
     * The buffer is passed to native code keyed by the client handle; the caller chooses its
     * capacity.
     */
    public static void cacheAudioBufferAddress(long client, ByteBuffer audioBuffer) {
        nativeCacheAudioBufferAddress(client, audioBuffer);
    }

    public static void cacheCursorRGBABufferAddress(long client, ByteBuffer cursorBuffer) {
        nativeCacheCursorRGBABufferAddress(client, cursorBuffer);
    }

    public static void cacheH264BufferAddress(long client, ByteBuffer h264Buffer) {
        nativeCacheH264BufferAddress(client, h264Buffer);
    }

    public static void stopScreenShare(long client) {
        nativeStopScreenShare(client);
    }

    public static void setCursorDelayTimeMS(long client, int delayTime) {
        nativeSetCursorDelayTimeMS(client, delayTime);
    }

    public static void sendCommandMessage(long client, String message) {
        nativeSendCommandMessage(client, message);
    }

    /**
     * Coordinates and pressure are forwarded unchanged as ints, with no scaling or range checks on
     * the Java side.
     */
    public static void sendTouchControl(long client, int touchType, int id, int x, int y, int pressure) {
        nativeSendTouchControl(client, touchType, id, x, y, pressure);
    }

    private static native void nativeSetLogLevel(int level);

    private static native void nativeInitVScreenShareSDK();

    private static native long nativeStart(String peerId, int clientId, VideoSink surface, VRTCCallbackObserver cb);

    private static native void nativeStop(long client);

    private static native void nativeCacheAudioBufferAddress(long client, ByteBuffer audioBuffer);

    private static native void nativeCacheCursorRGBABufferAddress(long client, ByteBuffer cursorBuffer);

    private static native void nativeCacheH264BufferAddress(long client, ByteBuffer h264Buffer);

    private static native void nativeStopScreenShare(long client);

    private static native void nativeSetCursorDelayTimeMS(long client, int delayTime);

    private static native void nativeSendCommandMessage(long client, String message);

    private static native void nativeSendTouchControl(long client, int touchType, int id, int x, int y, int pressure);
}
