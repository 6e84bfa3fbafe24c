package com.gartanix.rtc.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio devices the call can use, and readable names of device types.
 */
public class AudioDeviceUtil {

    /**
     * flags is AudioManager.GET_DEVICES_INPUTS (1) or GET_DEVICES_OUTPUTS (2). Telephony and bus
     * endpoints are left out.
     */
    public static List<AudioDeviceInfo> getSupportAudioDevices(Context context, int flags) {
        List<AudioDeviceInfo> list = new ArrayList<>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return list;
        }
        for (AudioDeviceInfo info : audioManager.getDevices(flags)) {
            int type = info.getType();
            if (type != AudioDeviceInfo.TYPE_TELEPHONY && type != AudioDeviceInfo.TYPE_BUS) {
                list.add(info);
            }
        }
        return list;
    }

    public static String getNameForType(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "BUILTIN_MIC";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "BUILTIN_SPEAKER";
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "BUILTIN_EARPIECE";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "WIRED_HEADSET";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "WIRED_HEADPHONES";
            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                return "LINE_ANALOG";
            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                return "LINE_DIGITAL";
            case AudioDeviceInfo.TYPE_HDMI:
                return "HDMI";
            case AudioDeviceInfo.TYPE_HDMI_ARC:
                return "HDMI_ARC";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB_DEVICE";
            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                return "USB_ACCESSORY";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB_HEADSET";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "BLUETOOTH_SCO";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "BLUETOOTH_A2DP";
            case AudioDeviceInfo.TYPE_REMOTE_SUBMIX:
                return "REMOTE_SUBMIX";
            default:
                return "UNKNOWN";
        }
    }
}
