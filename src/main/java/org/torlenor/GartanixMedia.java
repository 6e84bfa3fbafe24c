/*
 * Loads the native library through WebRTC's NativeLibrary and initializes its Android globals,
 * then forwards peer-connection creation, closing and stream adding to native code. Connections
 * are identified by the int that CreatePeerConnection returns. initialize must run before any
 * other method here.
 */
package org.torlenor;

import org.webrtc.NativeLibrary;

public class GartanixMedia {

    /**
     * The name of the native library that initialize loads.
     */
    private static String nativeLibraryName = "webrtc_unity_plugin";

    public static void initialize() {
        // Loading must come first; calling the native method before the library is loaded throws
        // UnsatisfiedLinkError.
        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
        nativeInitializeAndroidGlobals();
    }

    public static int CreatePeerConnection(String userName, String passWord, boolean audioOnly) {
        // The returned int is what ClosePeerConnection and AddStream take as peerConnection.
        return nativeCreatePeerConnection(userName, passWord, audioOnly);
    }

    public static int ClosePeerConnection(int peerConnection) {
        return nativeClosePeerConnection(peerConnection);
    }

    public static int AddStream(int peerConnection, boolean isSmallStream) {
        return nativeAddStream(peerConnection, isSmallStream);
    }

    /**
     * These natives are package-private, so other classes in org.torlenor can call them directly.
     */
    static native void nativeInitializeAndroidGlobals();

    static native int nativeCreatePeerConnection(String user, String pass, boolean audioOnly);

    static native int nativeClosePeerConnection(int peerConnection);

    static native int nativeAddStream(int peerConnection, boolean isSmallStream);
}
