/*
 * Keeps a saved level for each of three stream types on each of two outputs, and applies the
 * matching one when the output changes. initVolume fills arrar_Volume from the "MTalk"
 * preferences, using each stream's current system level as the default, then sets every stream to
 * its value for the active output. switchAudioOutput and adjustVolume read and update the same
 * table through the static AudioManager, so initVolume must have run on a TalvoTo device first.
 * The static mVolumeType picks the stream row, and one static VoiceSetupDialog is kept for the UI.
 */
package com.gartanix.mtalk.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.firmware.Helper;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.rtc.utils.SystemUtil;

public class VolumeManager {
    private static final String TAG = "VolumeManager";

    /**
     * Indices into VOLUME_TYPE and into the rows of ARRAR_SAVENAME and arrar_Volume, not
     * AudioManager stream constants.
     */
    public static final int STREAM_MUSIC = 0;
    public static final int STREAM_VOICE_CALL = 1;
    public static final int STREAM_RING = 2;

    public static final int[] VOLUME_TYPE = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING};
    /**
     * Preference keys per stream row: columns 0 and 1 are the HDMI and USB keys, and initVolume
     * does not read the third column.
     */
    public static final String[][] ARRAR_SAVENAME = {
            {"HDMI_volume_music", "USB_volume_music", "music"},
            {"HDMI_volume_call", "USB_volume_call", "call"},
            {"HDMI_volume_ring", "USB_volume_ring", "ring"},
    };
    public static final String[] ARRAR_SaveName = {"HDMI_volume_music", "USB_volume_music", "HDMI_volume_call",
            "USB_volume_call", "HDMI_volume_ring", "USB_volume_ring"};

    /*第一位是音量流的类型，第二位是输出通道*/
    private static final int[][] arrar_Volume = {{-1, -1}, {-1, -1}, {-1, -1}};
    /**
     * Stays null until initVolume runs on a TalvoTo device.
     */
    private static AudioManager audioManager;

    /**
     * Stream row used by adjustVolume(int) and switchAudioOutput; set by showVoiceSetupDialog.
     */
    private static int mVolumeType;

    private static VoiceSetupDialog dialog = null;

    public static void showVoiceSetupDialog(Context mContext) {
        showVoiceSetupDialog(mContext, STREAM_MUSIC);
    }

    /**
     * A dialog built on another context is destroyed and replaced; with the same context, the
     * existing instance is shown again with the new type.
     */
    public static void showVoiceSetupDialog(Context mContext, int volume_type) {
        mVolumeType = volume_type;
        if (dialog != null && dialog.context != mContext) {
            dialog.destroyVoiceDialog();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new VoiceSetupDialog(mContext);
        }

        dialog.createVoiceDialog(volume_type);
    }

    public static void destroyVoiceSetupDialog() {
        if (dialog != null) {
            dialog.destroyVoiceDialog();
            dialog = null;
        }
    }

    public static void initVolume() {
        if (!SystemUtil.isTalvoToDevice())
            return;
        Context context = ExternData.context;

        SharedPreferences sharedPreferences = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The current system levels serve as defaults for any output that has no saved value.
        int[] tempVolume = new int[3];
        for (int i = 0; i < 3; i++) {
            tempVolume[i] = audioManager.getStreamVolume(VOLUME_TYPE[i]);
        }
        Log.i(TAG, "initVolume getStreamVolume(AudioManager.STREAM_MUSIC) = " + tempVolume[0]);
        boolean isAudio = Helper.isAudioOutputHDMI();
        int h = isAudio ? 0 : 1;
        for (int i = 0; i < ARRAR_SAVENAME.length; i++) {
            // The bound is length - 1, so only the HDMI and USB columns are read; with no saved
            // keys, the music row becomes {current music level, current music level}.
            for (int j = 0; j < ARRAR_SAVENAME[0].length - 1; j++) {
                arrar_Volume[i][j] = sharedPreferences.getInt(ARRAR_SAVENAME[i][j], tempVolume[i]);
            }
            // Applies only the level for the output in use, and the other output's value stays in
            // the table until switchAudioOutput selects it.
            audioManager.setStreamVolume(VOLUME_TYPE[i], arrar_Volume[i][h], 0);
            // A muted music stream at volume 0 is raised by one step
            if (arrar_Volume[i][h] == 0) {
                if (VOLUME_TYPE[i] == VOLUME_TYPE[STREAM_MUSIC] && audioManager.isStreamMute(VOLUME_TYPE[STREAM_MUSIC])) {
                    if (!AppUtils.isX2Rom()) {
                        audioManager.adjustStreamVolume(VOLUME_TYPE[STREAM_MUSIC], AudioManager.ADJUST_RAISE, 0);
                    }
                }
            }

        }
        restoreVolume();
    }

    public static void saveVolumeToSharedPreferences() {
    }

    public static void restoreVolume() {
        if (!SystemUtil.isTalvoToDevice())
            return;
        boolean isAudio = Helper.isAudioOutputHDMI();
        if (isAudio) {
            // These are the same route strings that switchAudioOutput sends for HDMI and for USB.
            Helper.setAudioOutput("1011");
        } else {
            Helper.setAudioOutput("1110");
        }

    }

    public static void updateCurrentVolume() {
    }

    /**
     * direction goes straight to adjustStreamVolume, so 1 and -1 act as ADJUST_RAISE and
     * ADJUST_LOWER. The level read back is stored for the current output and returned as {output
     * row, level}, e.g. {0, 8} after raising music from 7 on HDMI.
     */
    public static int[] adjustVolume(int direction) {
        audioManager.adjustStreamVolume(VOLUME_TYPE[mVolumeType], direction, 0);
        int h = Helper.isAudioOutputHDMI() ? 0 : 1;
        int volume = audioManager.getStreamVolume(VOLUME_TYPE[mVolumeType]);
        DebugLog.d("Volume " + mVolumeType + " volume " + volume);
        arrar_Volume[mVolumeType][h] = volume;
        return new int[]{h, volume};
    }

    /**
     * Takes a raw AudioManager stream type rather than a row index, and records the result in row
     * 0 whatever the stream is.
     */
    public static int[] adjustVolume(int streamType, int direction) {
        audioManager.adjustStreamVolume(streamType, direction, 0);
        DebugLog.d("Volume 2 " + streamType);
        int h = Helper.isAudioOutputHDMI() ? 0 : 1;
        int volume = audioManager.getStreamVolume(streamType);
        arrar_Volume[0][h] = volume;
        return new int[]{h, volume};
    }

    //0:hdmi,1:usb
    public static int switchAudioOutput(int outputChannel) {
        // Routes the audio first, then restores the level saved for that output on the selected
        // stream.
        Helper.setAudioOutput(outputChannel == 0 ? "1011" : "1110");
        int volume = arrar_Volume[mVolumeType][outputChannel];
        audioManager.setStreamVolume(VOLUME_TYPE[mVolumeType], volume, 0);
        if (arrar_Volume[mVolumeType][outputChannel] == 0) {
            // A muted music stream at volume 0 is raised by one step
            if (VOLUME_TYPE[mVolumeType] == VOLUME_TYPE[STREAM_MUSIC] && audioManager.isStreamMute(VOLUME_TYPE[STREAM_MUSIC])) {
                if (!AppUtils.isX2Rom()) {
                    audioManager.adjustStreamVolume(VOLUME_TYPE[STREAM_MUSIC], AudioManager.ADJUST_RAISE, 0);
                }
            }
        }
        // Returns the stored level, not any raised one: with music saved at 0 and muted, the
        // stream is raised one step but 0 is still returned and shown.
        return volume;
    }
}
