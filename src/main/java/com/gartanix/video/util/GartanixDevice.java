/*
 * Device queries: IsX2S905D checks the running model, and getCameras lists camera names. The names
 * come from the USB manager only when it exists and UVC capture is configured; otherwise they come
 * from the native camera layer.
 */
package com.gartanix.video.util;

import android.os.Build;

import com.gartanix.video.camera.MzCameraCallNative;
import com.gartanix.video.camera.MzCameraConfigInfo;
import com.gartanix.video.usb.GartanixUsbManager;

import java.util.List;

public class GartanixDevice {

    public static boolean IsX2S905D(){
        if (Build.MODEL.equals("TalvoTo X2")) {
            return true;
        }
        return false;
    }

    public static List<String> getCameras() {
        if (GartanixUsbManager.getInstance() == null) {
            return MzCameraCallNative.getMzCameraNames();
        }
        if (MzCameraConfigInfo.isUVCCapture()) {
            return GartanixUsbManager.getInstance().getCameraList();
        }
        return MzCameraCallNative.getMzCameraNames();
    }
}
