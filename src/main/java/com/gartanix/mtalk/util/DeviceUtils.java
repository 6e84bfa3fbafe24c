/*
 * Wraps the RTC engine's device queries. Microphone lists are filtered against fixed names and a
 * CompanyCustom exclude list. Speaker entries of type 2 are renamed. Camera lists are narrowed to
 * HDMI, blackboard or visualizer cameras by product-name prefix and vid 11866. Every call queries
 * the engine again.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.mtalk.CompanyCustom;
import com.gartanix.rtc.MzRtcEngine;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    public static List<MzRtcEngine.RtcAudioDevice> getMicDeviceList(Context context) {
        return filter(MzRtcEngine.getMicDeviceList(context));
    }

    public static List<MzRtcEngine.RtcAudioDevice> getAndroidMicDevice(Context context) {
        return filter(MzRtcEngine.getAndroidMicDevice(context));
    }

    /**
     * Keeps devices whose name is non-empty, matches none of the fixed names or prefixes, and does
     * not occur within excludeMic. The emptiness check also keeps null names away from startsWith.
     */
    private static List<MzRtcEngine.RtcAudioDevice> filter(List<MzRtcEngine.RtcAudioDevice> list) {
        CompanyCustom companyCustom = CompanyCustom.create();
        String excludeMic = "";
        if (companyCustom != null && !TextUtils.isEmpty(companyCustom.getExcludeMic())) {
            excludeMic = companyCustom.getExcludeMic();
        }

        List<MzRtcEngine.RtcAudioDevice> filterList = new ArrayList<>();
        for (MzRtcEngine.RtcAudioDevice item : list) {
            if (!TextUtils.isEmpty(item.deviceName)) {
                if (!TextUtils.equals("t7_an400", item.deviceName)
                        && !item.deviceName.startsWith("USB Mic Array (MA41211DBF)")
                        && !item.deviceName.startsWith("IFPD")
                        && !excludeMic.contains(item.deviceName)) {
                    filterList.add(item);
                }
            }
        }

        return filterList;
    }

    public static List<MzRtcEngine.RtcAudioDevice> getSpeakerDeviceList(Context context) {
        List<MzRtcEngine.RtcAudioDevice> list = MzRtcEngine.getSpeakerDeviceList(context);
        updateDeviceName(list);
        return list;
    }

    public static List<MzRtcEngine.RtcAudioDevice> getAndroidSpeakerDevice(Context context) {
        List<MzRtcEngine.RtcAudioDevice> list = MzRtcEngine.getAndroidSpeakerDevice(context);
        updateDeviceName(list);
        return list;
    }

    /**
     * Changes the engine's device objects in place: each type 2 entry gets the CompanyCustom
     * built-in speaker name, or "Built-in Speaker" when none is set.
     */
    private static void updateDeviceName(List<MzRtcEngine.RtcAudioDevice> list) {
        CompanyCustom companyCustom = CompanyCustom.create();
        String builtInSpeaker = "Built-in Speaker";
        if (companyCustom != null && !TextUtils.isEmpty(companyCustom.getBuiltInSpeaker())) {
            builtInSpeaker = companyCustom.getBuiltInSpeaker();
        }
        for (MzRtcEngine.RtcAudioDevice item : list) {
            if (item.type == 2) {
                item.productName = builtInSpeaker;
            }
        }
    }

    public static List<MzRtcEngine.CameraDevice> getHDMICameraDevice(Context context) {
        List<MzRtcEngine.CameraDevice> cameraDevice = MzRtcEngine.getCameraDevice(context);
        List<MzRtcEngine.CameraDevice> list = new ArrayList<>();
        for (MzRtcEngine.CameraDevice item : cameraDevice) {
            // Logs every camera's name and vid at error level before filtering.
            Log.e("TimTestTemp", "productName " + item.productName + " vid " + item.vid);
            if (isHDMICameraDevice(item.productName, item.vid)) {
                list.add(item);
            }
        }
        return list;
    }

    public static boolean isHDMICameraDevice(String productName, int vid) {
        // A null or empty name returns false before the prefix and vid 11866 checks.
        if (TextUtils.isEmpty(productName)) return false;
        if (productName.startsWith("ViiScreen GH") && vid == 11866) {
            return true;
        }
        return false;
    }

    public static List<MzRtcEngine.CameraDevice> getBlackboardCameraDeviceList(Context context) {
        List<MzRtcEngine.CameraDevice> cameraDevice = MzRtcEngine.getCameraDevice(context);
        List<MzRtcEngine.CameraDevice> list = new ArrayList<>();
        for (MzRtcEngine.CameraDevice item : cameraDevice) {
            Log.e("TimTestTemp", "productName " + item.productName + " vid " + item.vid);
            if (isBlackboardCameraDevice(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public static boolean isBlackboardCameraDevice(MzRtcEngine.CameraDevice camera) {
        String productName = camera.productName;
        // Needs a non-null productName; matches a "Whiteboard Camera" or "Blackboard Camera"
        // prefix with vid 11866.
        if ((productName.startsWith("Whiteboard Camera") || productName.startsWith("Blackboard Camera")) && camera.vid == 11866) {
            return true;
        }
        return false;
    }

    public static List<MzRtcEngine.CameraDevice> getVisualizerCameraDeviceList(Context context) {
        List<MzRtcEngine.CameraDevice> cameraDevice = MzRtcEngine.getCameraDevice(context);;
        List<MzRtcEngine.CameraDevice> list = new ArrayList<>();
        for (MzRtcEngine.CameraDevice camera : cameraDevice) {
            Log.e("TimTestTemp", "productName " + camera.productName + " vid " + camera.vid);
            if (isVisualizerCameraDevice(camera)) {
                list.add(camera);
            }
        }
        return list;
    }

    public static boolean isVisualizerCameraDevice(MzRtcEngine.CameraDevice camera) {
        String productName = camera.productName;
        // Needs a non-null productName; matches a "Visualizer", "Document Camera" or "Microscope"
        // prefix with vid 11866.
        if ((productName.startsWith("Visualizer") || productName.startsWith("Document Camera") || productName.startsWith("Microscope")) && camera.vid == 11866) {
            return true;
        }
        return false;
    }
}
