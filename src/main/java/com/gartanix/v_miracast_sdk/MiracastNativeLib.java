/*
 * Bridges Java and the v_miracast_sdk native library: native methods connect to a source,
 * disconnect, send multi-touch input and control playback, while onSinkMessage and
 * onMediaDataReady pass each event unchanged to the observer given at construction.
 */
package com.gartanix.v_miracast_sdk;

import java.nio.ByteBuffer;

public class MiracastNativeLib {
    String TAG = "NativeLib";

    final NativeObserver nativeObserver;

    // Loads the 'v_miracast_sdk' native library when the class is initialised.
    static {
        System.loadLibrary("v_miracast_sdk");
    }

    public MiracastNativeLib(NativeObserver nativeObserver) {
        this.nativeObserver = nativeObserver;
    }
    public interface NativeObserver {
        void onSinkMessage(int type, String ip);
        void  onMediaDataReady(int type, int length);
    }

    /**
     * The observer is used without a null check, so constructing with null makes this and
     * onMediaDataReady throw NullPointerException.
     */
    public void onSinkMessage(int type, String desc) {
        nativeObserver.onSinkMessage(type, desc);
    }

    public void onMediaDataReady(int type, int length) {
        nativeObserver.onMediaDataReady(type, length);
    }


    public native void nativeConnectWifiSource(MiracastNativeLib miraSinkObj,String ip,int mode,ByteBuffer surface);

    public native void nativeDisconnectSink();
    public native void nativeSendHIDMultiTouch(int pIndex, int pAction, int pPositionX, int pPositionY, int pError);

    public native void nativeSetPlay();
    public native void nativeSetPause();
    public native void nativeSetTeardown();
}
