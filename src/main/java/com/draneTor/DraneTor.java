/*
 * Declares native methods backed by the mz_camera library, which the static block loads when the
 * class is first initialized; a load failure throws UnsatisfiedLinkError there.
 */
package com.draneTor;

import android.view.Surface;

public class DraneTor {
    static {
        System.loadLibrary("mz_camera");
    }

    public native int freeError();
    public native int IsSupportedMzh264();
    public native int mzSetWindow(int w, int h, Surface surface);
    public native int mzSetCaptureVideoProperty(int w, int h, int frameRate, int bitRate, int deviceId);
    public native int mzStartCapture(int w, int h, int format, int mirror, int rotate);
    public native int mzStopCapture();
    public native int RequestKeyFrame();
}
