/*
 * Static entry points for checking the linked SDK version and listing audio devices. Each list
 * getter starts from a platform default entry, AudioRecord or AudioTrack. It returns just that
 * entry when there is no context or Util.canUAC() is false. Otherwise it hands off to the
 * GartanixUsbAudio singleton and passes the default as the fallback.
 */
package com.gartanix.sdk.audio.uac;

import android.content.Context;

import com.vellavio.mvccamera.SDKInfo;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;

import java.util.ArrayList;
import java.util.List;

public class UACUtil {
    static final String RTC_UAC_VERSION = "1.4.105";
    static final String TAG = "UACUtil";

    /**
     * Compares the SDKInfo version with RTC_UAC_VERSION by exact string equality and only logs the
     * result; a mismatch stops nothing.
     */
    public static void CheckUACVersion() {
        String uacVersion = SDKInfo.getSDKVersion();
        if (!RTC_UAC_VERSION.equals(uacVersion))
            VLog.w(TAG, "uacVersion:" + uacVersion + " NOT Equal with RTC_UAC_VERSION:" + RTC_UAC_VERSION);
        else
            VLog.i(TAG, "uacVersion:" + uacVersion + " Equal with RTC_UAC_VERSION:" + RTC_UAC_VERSION);
    }

    public static List<TalvoToMicrophone> GetTalvoToMicrophones(Context context) {
        List<TalvoToMicrophone> microphones = new ArrayList<>();
        TalvoToMicrophone defaultMicrophone = new TalvoToMicrophone("AudioRecord");
        microphones.add(defaultMicrophone);
        if (null == context || false == Util.canUAC()) return microphones;

        // The list built above is not returned on this path; the singleton builds its own, which
        // holds defaultMicrophone only when no named input is found.
        return GartanixUsbAudio.getInstance(context).GetUsbMicrophones(defaultMicrophone);
    }

    public static List<TalvoToSpeaker> GetTalvoToSpeakers(Context context) {
        List<TalvoToSpeaker> speakers = new ArrayList<>();
        TalvoToSpeaker defaultSpeaker = new TalvoToSpeaker("AudioTrack");
        speakers.add(defaultSpeaker);
        if (null == context || false == Util.canUAC()) return speakers;

        return GartanixUsbAudio.getInstance(context).GetUsbSpeakers(defaultSpeaker);
    }
}
