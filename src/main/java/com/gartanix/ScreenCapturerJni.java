/*
 * Forms a thin Java front for a native screen-capture library, where each public method forwards
 * to a private native method and returns its result. Constructing an instance logs the native
 * version and allocates byteBufferEx. It then gives native code the class path and field name so
 * it can locate that array. Capture events come back through the observer registered with
 * setObserver.
 */
package com.gartanix;

import android.util.Log;

import org.webrtc.VideoFrame;

public class ScreenCapturerJni {
    String TAG = "ScreenCapturerJni";
    public byte[] byteBufferEx = null;

    private static native String GetVersion();

    private native int SetObserver(ScreenCapturerObserver observer);

    private native int CacheByteArray(String className, String fieldName);

    private native int ResetCaptureParam(int cameraWidth, int cameraHeight, int bitRate, int mode, int fps);
    private native int RequestKeyFrame();
    private native int SetBps(int kbps);

    private native String GetCapturerParam();
    private native int StopCapture();

    private native int StartListen();
    private native int StopListen();

    public interface ScreenCapturerObserver {
        int onMessage(int msg);

        void onFrame(int kind, int cameraWidth, int cameraHeight);
    }

    public interface DataCallback {
        void onFrame(VideoFrame videoFrame);
    }

    static {
        System.loadLibrary("ScreenCapturerJni");
    }

    public ScreenCapturerJni() {
        String ver = getVersion();
        Log.i(TAG, TAG + " Version:" + ver);
        cacheByteArray();
    }

    public static String getVersion() {
        return GetVersion();
    }

    public int setObserver(ScreenCapturerObserver observer) {
        return SetObserver(observer);
    }

    public int cacheByteArray() {
        // Each call replaces any previous array with a fresh fixed-size one. Native code receives
        // only the class path and field name, so it must look the field up to reach the current
        // array.
        byteBufferEx = new byte[3110400];
        int ret = CacheByteArray("com/gartanix/ScreenCapturerJni", "byteBufferEx");
        Log.i(TAG, "CacheByteArray: size3110400  ret:" + ret);
        return ret;
    }

    public int resetCaptureParam(int cameraWidth, int cameraHeight, int bitRate, int mode, int fps) {
        return ResetCaptureParam(cameraWidth, cameraHeight, bitRate, mode, fps);
    }

    public int requestKeyFrame(){
        return RequestKeyFrame();
    }

    public int setBps(int kbps){
        return SetBps(kbps);
    }

    public String getCapturerParam() {
        return GetCapturerParam();
    }

    public int stopCapture() {
        return StopCapture();
    }

    public int startListen() {
        return StartListen();
    }

    public int stopListen() {
        return StopListen();
    }
}
