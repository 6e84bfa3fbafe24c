/*
 * Builds device lists for the media layer. Camera lists come straight from MzCameraCallNative.
 * Audio lists are built from AudioManager: each device is kept only if its type is in a whitelist,
 * and the product name is collected. On API 28 and above, one extra address-based filter is
 * applied first.
 */
package com.gartanix.media;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.video.camera.MzCameraCallNative;
import com.gartanix.video.entity.MzCameraInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    DeviceManager() {

    }

    /**
     * 获取音视频列表信息
     * @return cameraInfos
     */
    List<MzCameraInfoEntity> getCameraInfos() {
        // Returns whatever MzCameraCallNative produces; nothing is cached here, so each call
        // queries again.
        return MzCameraCallNative.getMzCameraInfos();
    }

    /**
     * 获取camera name
     */
    List<String> getCameraNames() {
        return MzCameraCallNative.getMzCameraNames();
    }


    /**
     * 获取支持的音频设备列表
     */
    public static List<String> getSupportAudioDevices(Context context, int messageIn) {
        // Stays empty below API 23 (M), because AudioDeviceInfo and getDevices only exist from
        // there.
        List<String> audioNames = new ArrayList<>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<Integer> supportList = getSupportType(messageIn);
            // messageIn is used twice: as the flags for getDevices and as the selector in
            // getSupportType. It should therefore be an AudioManager GET_DEVICES_* value.
            for (final AudioDeviceInfo obj : audioManager.getDevices(messageIn)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // A device is dropped only when both tests fail: the system property reads
                    // "true" and the address is exactly "card=0". For example, with the property
                    // "true", an entry at "card=1" is still kept.
                    if (!("true").equals(SystemUtil.getSystemProperties("ro.asc.tpv.brand")) || !obj.getAddress().equals("card=0")) {
                        if (supportList.contains(obj.getType())) {
                            audioNames.add(obj.getProductName().toString());
                        }
                    }
                } else {
                    if (supportList.contains(obj.getType())) {
                        audioNames.add(obj.getProductName().toString());
                    }
                }
            }
        }
        return audioNames;
    }

    /**
     * The output-only extras are added only on API 26 and above, and only when the flag equals
     * GET_DEVICES_OUTPUTS exactly. GET_DEVICES_ALL is a different value, so it gets just the base
     * eight types.
     */
    private static List<Integer> getSupportType(int audioDeviceModule) {
        List<Integer> typeList = new ArrayList<>();
        typeList.add(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        typeList.add(AudioDeviceInfo.TYPE_BUILTIN_MIC);
        typeList.add(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        typeList.add(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        typeList.add(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        typeList.add(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        typeList.add(AudioDeviceInfo.TYPE_USB_ACCESSORY);
        typeList.add(AudioDeviceInfo.TYPE_USB_DEVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioDeviceModule == AudioManager.GET_DEVICES_OUTPUTS) {
                typeList.add(AudioDeviceInfo.TYPE_USB_HEADSET);
                typeList.add(AudioDeviceInfo.TYPE_AUX_LINE);
            }
        }
        return typeList;
    }


}
