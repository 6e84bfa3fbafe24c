/*
 * Switches and reports the device's audio output between the HDMI and USB codes, using one of
 * three mechanisms chosen per device. When both AppUtils checks isX2Rom and isX2HightVersionRom
 * pass, it runs a tinymix command, writes a global setting and records the choice in the
 * "X2Configure" preferences. On device type 11 it sets a system property. Otherwise it calls
 * firmware.setSndCard and, on success, records the choice in another system property.
 * isAudioOutputHDMI reads back from the same store its branch writes, and system properties are
 * reached by reflection on android.os.SystemProperties.
 */
package com.gartanix.mtalk.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.gartanix.firmware;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.rtc.utils.SystemUtil;

import java.io.IOException;
import java.lang.reflect.Method;

public class Helper {


    /**
     * Result of firmware.setSndCard that counts as success.
     */
    public final static int SUCCEED = 0;

    private static final String TAG = "FirmwareHelper";

    /**
     * Any code other than AUDIO_USB is recorded as HDMI by every branch, while the last branch
     * passes the raw code to setSndCard.
     */
    public static final String AUDIO_HDMI = "1011";
    public static final String AUDIO_USB = "1110";

    private static final String KEY_AudioChannel = "persist.audio.selectedkey";
    /**
     * Values stored under KEY_AudioChannel; isAudioOutputHDMI compares the stored value with
     * OUTPUT_HDMI.
     */
    private static final String OUTPUT_HDMI = "8";
    private static final String OUTPUT_USB = "7";


    public static boolean setAudioOutput(String audioOutputCode) {
        DebugLog.d("setAudioOutput " + audioOutputCode);
        // Serialises switches across threads of this process; the read methods do not take this
        // lock.
        synchronized (Helper.class) {

            // This branch reports success once the switch is done.
            if(AppUtils.isX2Rom()&&AppUtils.isX2HightVersionRom()){
                // Mode 0 is MODE_PRIVATE. apply writes to disk asynchronously, but the new value
                // is visible in memory to isAudioOutputHDMI at once.
                SharedPreferences preferences= ExternData.context.getSharedPreferences("X2Configure", 0);
                SharedPreferences.Editor edit=preferences.edit();
                if (audioOutputCode.equals(AUDIO_USB)){
                    command(true);
                    // The global setting is 0 for USB and 1 for HDMI, and audioChannel mirrors it,
                    // so isAudioOutputHDMI reads 1 as HDMI.
                    Settings.Global.putInt(ExternData.context.getContentResolver(),"digital_sound",0);
                    edit.putInt("audioChannel",0);
                }else{
                    command(false);
                    Settings.Global.putInt(ExternData.context.getContentResolver(),"digital_sound",1);
                    edit.putInt("audioChannel",1);
                }
                edit.apply();
                return true;

            }else {
                if (SystemUtil.getDeviceType() == 11) {
                    // The result reports only whether the reflective property write threw, not
                    // whether the audio actually switched.
                    return setSystemProperty("persist.audio.device_policy", AUDIO_USB.equals(audioOutputCode)?"speaker":"hdmi");
                }
                int result = firmware.setSndCard(audioOutputCode, 1);
                // A non-zero result skips the property write and falls through to return false.
                if (result == SUCCEED) {
                    Log.d(TAG, "setAudioOutput  audioOutputCode = " + audioOutputCode + ", result = " + result);
                    return setSystemProperty(KEY_AudioChannel, AUDIO_USB.equals(audioOutputCode) ? OUTPUT_USB : OUTPUT_HDMI);
                }
            }
        }
        return false;
    }

    /**
     * Runs tinymix and blocks until it exits. Interruption and IO errors are printed and
     * swallowed, so setAudioOutput still returns true.
     */
    private static void command(boolean isUsb){
        Process process = null;
        try {
            if (isUsb) {
                //usb时切换
                process = Runtime.getRuntime().exec("tinymix 2 0");
            }else{
                //hdmi切换
                process = Runtime.getRuntime().exec("tinymix 2 1");
            }
            process.waitFor();
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the audio output is HDMI, return true. Otherwise, return false.
     *
     */
    public static boolean isAudioOutputHDMI() {
        return isAudioOutputHDMI(ExternData.context);
    }

    public static boolean isAudioOutputHDMI(Context context) {
        String value = null;
        Boolean audioOutputHDMI=null;
        // Uses the preference only when the high-version check also passes, matching where
        // setAudioOutput writes it. If it was never written, the default 0 reads as not
        // HDMI.
        if (AppUtils.isX2Rom()&&AppUtils.isX2HightVersionRom()){
            SharedPreferences preferences= context.getSharedPreferences("X2Configure", 0);
            int audioChannel = preferences.getInt("audioChannel", 0);
            audioOutputHDMI=audioChannel==1;
        }
        else {
            // When the property was never set, get returns "unknown", which matches neither "hdmi"
            // nor OUTPUT_HDMI, so the result is false.
            if (SystemUtil.getDeviceType() == 11) {
                value = getSystemProperty("persist.audio.device_policy", "");
                audioOutputHDMI = "hdmi".equals(value);
            } else {
                value = getSystemProperty(KEY_AudioChannel, "");
                audioOutputHDMI = OUTPUT_HDMI.equals(value);
                Log.d(TAG, "isAudioOutputHDMI = " + audioOutputHDMI + " , value = " + value);
            }
        }
        return audioOutputHDMI;


    }

    /**
     * The caller's default is returned only if reflection throws; otherwise the result of get,
     * with "unknown" as its fallback, is returned. For an unset key, getSystemProperty(key, "")
     * therefore yields "unknown", not "".
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> classType = Class.forName(CLASS_Name_SystemProperties);
            Method getMethod = classType.getMethod("get", new Class<?>[]{
                    String.class, String.class});
            defaultValue = (String) getMethod.invoke(classType, new Object[]{
                    key, "unknown"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns false on any lookup or invocation exception and true otherwise; invoke ignores the
     * receiver because set is static.
     */
    private static boolean setSystemProperty(String key, String value) {
        boolean ret = true;
        try {
            Class<?> classType = Class.forName(CLASS_Name_SystemProperties);
            Method setMethod = classType.getMethod("set", String.class, String.class);
            setMethod.invoke(classType, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }


    private static native int setSndCard(String value, int bytes);

    private static native String getSndCard();

    public native static String getCameraSN() throws IOException;

    public native static boolean isKeyDownPowerButton() throws IOException;

    /**
     * Delegates to the native getCameraSN, passing any IOException on to the caller.
     */
    public static String getMzCameraSN() throws IOException {
        return getCameraSN();
    }

    private static final String CLASS_Name_SystemProperties = "android.os.SystemProperties";
}
