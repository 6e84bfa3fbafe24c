/*
 * Lists the input and output audio devices reported by the MvcAudioDeviceManager and turns those
 * with a product name into TalvoToMicrophone and TalvoToSpeaker entries. It can later map a chosen
 * name back to its device info. One process-wide instance is created lazily on the first
 * getInstance(Context). GetUsbMicrophones and GetUsbSpeakers fill the cached audioMicrophoneList
 * and audioSpeakerList fields. The permission and lookup methods for a direction therefore find
 * nothing until the matching list call has run, and they take the first device whose product name
 * equals the given name exactly.
 */
package com.gartanix.sdk.audio.uac;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GartanixUsbAudio {

    /**
     * Shared instance, set by getInstance(Context) and reset to null by clearInstance; after a
     * reset the next getInstance(Context) builds a new one.
     */
    private static GartanixUsbAudio mInstance = null;
    private MvcAudioDeviceManager mAudioManager = null;
    final String TAG = "GartanixUsbAudio";

    /**
     * Double-checked creation: the outer null test skips the lock once an instance exists, and the
     * inner test under the class lock keeps two racing callers from both constructing one. The
     * context only matters on the first call; later calls return the existing instance whatever
     * context they pass.
     */
    public static GartanixUsbAudio getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GartanixUsbAudio.class) {
                if (mInstance == null) mInstance = new GartanixUsbAudio(context);
            }
        }
        return mInstance;
    }

    /**
     * Never creates an instance, so it returns null until getInstance(Context) has run, and again
     * after clearInstance.
     */
    public static GartanixUsbAudio getInstance() {
        if (mInstance != null) {
            synchronized (GartanixUsbAudio.class) {
                return mInstance;
            }
        }
        return null;
    }

    public static void clearInstance() {
        if (mInstance != null) {
            synchronized (GartanixUsbAudio.class) {
                mInstance = null;

            }
        }
    }

    /**
     * Logs whether the linked SDK version matches the expected one before getting the device
     * manager; a mismatch is only a warning and construction goes on.
     */
    public GartanixUsbAudio(Context context) {
        UACUtil.CheckUACVersion();
        mAudioManager = MvcAudioDeviceManager.getInstance(context);
    }

    /**
     * Snapshot of input devices taken by the last GetUsbMicrophones call; it stays null below API
     * 23 because the query is skipped there.
     */
    MvcAudioDeviceInfo[] audioMicrophoneList = null;

    /**
     * Refreshes the input snapshot and returns one entry per device with a non-null product name,
     * each built with true for the flag whatever the device's isUsbDevice says. When nothing
     * qualifies, the caller's default is returned alone, so the list is never empty; for example,
     * two inputs of which one has a null name give a one-entry list.
     */
    public List<TalvoToMicrophone> GetUsbMicrophones(TalvoToMicrophone defaultMicrophone) {
        List<TalvoToMicrophone> devices = new ArrayList<>();
        // Queried only on API 23 and up, where product names and the other logged fields are read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioMicrophoneList = mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).toArray(new MvcAudioDeviceInfo[0]);
        }
        if (audioMicrophoneList != null) {
            VLog.i(TAG, "audioMicrophoneList:" + audioMicrophoneList.length);
            for (MvcAudioDeviceInfo info : audioMicrophoneList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    VLog.i(TAG, "getProductName:" + info.getProductName() + ", type:" + info.getType()
                            + ", isUsbDevice:" + info.isUsbDevice() + ", isSource:" + info.isSource() + ", isSink:" + info.isSink()
                            + ", ChannelCounts:" + Arrays.toString(info.getChannelCounts()) + ", SampleRates:" + Arrays.toString(info.getSampleRates()));
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        devices.add(new TalvoToMicrophone(name, true));
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
        }
        if (devices.size() == 0) {
            devices.add(defaultMicrophone);
        }
        return devices;
    }

    /**
     * Finds the named microphone in the snapshot from the last GetUsbMicrophones call and asks the
     * manager to initialise it. The outcome is only logged by the callback, not returned. It does
     * nothing when the list was never fetched or no product name matches exactly.
     */
    public void tryRequestUsbMicrophonePermission(String usbMicrophoneName) {
        if (mAudioManager != null && audioMicrophoneList != null) {
            MvcAudioDeviceInfo audioDeviceInfo = null;
            for (MvcAudioDeviceInfo info : audioMicrophoneList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        if (name.equals(usbMicrophoneName)) {
                            audioDeviceInfo = info;
                            break;
                        }
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
            // No match, so initDeviceInfo is not called.
            if (audioDeviceInfo == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAudioManager.initDeviceInfo(audioDeviceInfo, success -> VLog.i(TAG, "initDeviceInfo.MvcResultListener, success:" + success));
            }
        }
    }

    /**
     * Uses the same name match as tryRequestUsbMicrophonePermission but returns the first matching
     * device info. It returns null when the snapshot is missing or no name matches.
     */
    public MvcAudioDeviceInfo getMvcAudioMicrophoneInfo(String usbMicrophoneName) {
        MvcAudioDeviceInfo audioDeviceInfo = null;
        if (mAudioManager != null && audioMicrophoneList != null) {
            for (MvcAudioDeviceInfo info : audioMicrophoneList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        if (name.equals(usbMicrophoneName)) {
                            audioDeviceInfo = info;
                            break;
                        }
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
        } else {
            VLog.w(TAG, "mAudioManager:" + mAudioManager + ", audioMicrophoneList:" + audioMicrophoneList);
            return audioDeviceInfo;
        }
        return audioDeviceInfo;
    }

    /**
     * Snapshot of output devices filled by GetUsbSpeakers; null before the first call or below API
     * 23.
     */
    MvcAudioDeviceInfo[] audioSpeakerList = null;

    /**
     * Mirrors GetUsbMicrophones over outputs, except that each TalvoToSpeaker gets the device's
     * own isUsbDevice value. Built-in outputs are listed too, and the flag tells them apart from
     * USB ones.
     */
    public List<TalvoToSpeaker> GetUsbSpeakers(TalvoToSpeaker defaultSpeaker) {
        List<TalvoToSpeaker> devices = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioSpeakerList = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toArray(new MvcAudioDeviceInfo[0]);
        }
        if (audioSpeakerList != null) {
            VLog.i(TAG, "audioSpeakerList:" + audioSpeakerList.length);
            for (MvcAudioDeviceInfo info : audioSpeakerList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    VLog.i(TAG, "getProductName:" + info.getProductName() + ", type:" + info.getType()
                            + ", isUsbDevice:" + info.isUsbDevice() + ", isSource:" + info.isSource() + ", isSink:" + info.isSink()
                            + ", ChannelCounts:" + Arrays.toString(info.getChannelCounts()) + ", SampleRates:" + Arrays.toString(info.getSampleRates()));
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        devices.add(new TalvoToSpeaker(name, info.isUsbDevice()));
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
        }
        if (devices.size() == 0) {
            devices.add(defaultSpeaker);
        }
        return devices;
    }

    /**
     * Speaker counterpart of tryRequestUsbMicrophonePermission, searching the snapshot taken by
     * GetUsbSpeakers.
     */
    public void tryRequestUsbSpeakerPermission(String usbSpeakerName) {
        if (mAudioManager != null && audioSpeakerList != null) {
            MvcAudioDeviceInfo audioDeviceInfo = null;
            for (MvcAudioDeviceInfo info : audioSpeakerList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        if (name.equals(usbSpeakerName)) {
                            audioDeviceInfo = info;
                            break;
                        }
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
            if (audioDeviceInfo == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAudioManager.initDeviceInfo(audioDeviceInfo, success -> VLog.i(TAG, "initDeviceInfo.MvcResultListener, success:" + success));
            }
        }
    }

    /**
     * Speaker counterpart of getMvcAudioMicrophoneInfo; it returns null when the output snapshot
     * was never filled or nothing matches.
     */
    public MvcAudioDeviceInfo getMvcAudioSpeakerInfo(String usbSpeakerName) {
        MvcAudioDeviceInfo audioDeviceInfo = null;
        if (mAudioManager != null && audioSpeakerList != null) {
            for (MvcAudioDeviceInfo info : audioSpeakerList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (info.getProductName() != null) {
                        String name = info.getProductName().toString();
                        if (name.equals(usbSpeakerName)) {
                            audioDeviceInfo = info;
                            break;
                        }
                    }
                } else {
                    VLog.i(TAG, info.toString());
                }
            }
        } else {
            VLog.w(TAG, "mAudioManager:" + mAudioManager + ", audioSpeakerList:" + audioSpeakerList);
            return audioDeviceInfo;
        }
        return audioDeviceInfo;
    }
}
