/*
 * Formats numbers for display and picks which camera to use. The context overload of
 * getPreferredCameraDevice reads the saved camera product name and USB device name from SPManager
 * and the device list from MzRtcEngine. It then hands off to the list overload, which applies a
 * fixed order of fallbacks.
 */
package com.gartanix.viiscreen.util;

import android.content.Context;
import android.text.TextUtils;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.viiscreen.data.SPManager;

import java.util.List;

public class CommonUtil {

    /**
     * Inserts spaces after the 3rd, 6th and 10th characters as length allows: 12345 becomes 123
     * 45, 123456789 becomes 123 456 789, and 12345678901 becomes 123 456 7890 1. Null, empty and
     * strings under four characters come back unchanged.
     */
    public static String formatMzNum(String mzNumber) {
        if (!TextUtils.isEmpty(mzNumber)) {
            if (mzNumber.length() < 4) {
                return mzNumber;
            } else if (mzNumber.length() < 7) {
                mzNumber = mzNumber.substring(0, 3) + " " + mzNumber.substring(3);
                return mzNumber;
            } else if (mzNumber.length() < 11) {
                mzNumber = mzNumber.substring(0, 3) + " " + mzNumber.substring(3, 6) + " " + mzNumber.substring(6);
                return mzNumber;
            } else {
                mzNumber = mzNumber.substring(0, 3) + " " + mzNumber.substring(3, 6) + " " + mzNumber.substring(6, 10) + " " + mzNumber.substring(10);
                return mzNumber;
            }
        } else {
            return mzNumber;
        }
    }


    public static MzRtcEngine.CameraDevice getPreferredCameraDevice(Context context) {
        List<MzRtcEngine.CameraDevice> cameraDeviceList = MzRtcEngine.getCameraDevice(context);
        final SPManager spManager = SPManager.INSTANCE;
        String productName = spManager.getByomPreferredCameraName();
        String usbDeviceName = spManager.getByomPreferredCameraUsbDeviceName();
        return getPreferredCameraDevice(productName, usbDeviceName, cameraDeviceList);
    }

    /**
     * Tries, in order: both names matching, the product name matching, a USB Cam device with pid
     * 0x2E5A, any USB Cam device, then the first device. It returns null only for an empty list.
     * TextUtils.equals treats two nulls as equal, so an unset preference can match a device whose
     * names are also null. The list must not be null.
     */
    public static MzRtcEngine.CameraDevice getPreferredCameraDevice(String productName, String usbDeviceName, List<MzRtcEngine.CameraDevice> cameraDeviceList) {
        for (MzRtcEngine.CameraDevice device : cameraDeviceList) {
            if (TextUtils.equals(device.productName, productName)
                    && TextUtils.equals(device.usbDeviceName, usbDeviceName)) {
                return device;
            }
        }
        for (MzRtcEngine.CameraDevice device : cameraDeviceList) {
            if (TextUtils.equals(device.productName, productName)) {
                return device;
            }
        }
        for (MzRtcEngine.CameraDevice device : cameraDeviceList) {
            if (!TextUtils.isEmpty(device.productName)) {
                if (device.productName.contains("USB Cam") && device.pid == 0x2E5A) {
                    return device;
                }
            }
        }
        for (MzRtcEngine.CameraDevice device : cameraDeviceList) {
            if (!TextUtils.isEmpty(device.productName)) {
                if (device.productName.contains("USB Cam")) {
                    return device;
                }
            }
        }
        if (!cameraDeviceList.isEmpty()) {
            return cameraDeviceList.get(0);
        } else {
            return null;
        }
    }

}
