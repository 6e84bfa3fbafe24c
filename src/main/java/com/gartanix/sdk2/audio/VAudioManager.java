/*
 * Gives callers USB audio device lists and lets them choose the microphone and speaker by name.
 * Every operation runs as a task on VAudioExecutor's single thread and waits at most 3 seconds.
 * initAudioParam creates a record manager and a track manager, applies the stored names, and
 * registers both with WebRTC's audio record and track classes. The name setters always store the
 * name. They reconfigure only after initAudioParam has created the managers, so names set earlier
 * take effect when initAudioParam runs.
 */
package com.gartanix.sdk2.audio;

import android.content.Context;

import com.gartanix.sdk.audio.GartanixAudioRecordWrapper;
import com.gartanix.sdk.audio.GartanixAudioTrackWrapper;
import com.gartanix.sdk.audio.uac.UACUtil;
import com.gartanix.sdk.cameras.uvc.GartanixUsbManager;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;

public class VAudioManager {
    /**
     * Because of this executor, each call cancels an unfinished earlier one, so a slow device
     * listing can be cut off by a following setter.
     */
    final VAudioExecutor vAudioExecutor = new VAudioExecutor();
    String TAG = VAudioManager.class.getSimpleName();
    /**
     * Stays null until initAudioParam runs. Both managers are written only inside executor tasks.
     */
    GartanixAudioRecordWrapper.GartanixAudioRecordManager gartanixAudioRecordManager = null;
    GartanixAudioTrackWrapper.GartanixAudioTrackManager gartanixAudioTrackManager = null;
    /**
     * These defaults are passed to setParam when no setter has run before initAudioParam.
     */
    private String microphoneName = "AudioRecord";
    private String speakerName = "AudioTrack";
    static final GartanixUsbManager gartanixUsbManager = new GartanixUsbManager();
    final Context context;

    public VAudioManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when listing fails or takes longer than 3 seconds, and the same holds for
     * getTalvoToSpeakers.
     */
    public List<TalvoToMicrophone> getTalvoToMicrophones() {
        return vAudioExecutor.submit(() -> UACUtil.GetTalvoToMicrophones(context), 3L, TimeUnit.SECONDS, "getTalvoToMicrophones");
    }

    public List<TalvoToSpeaker> getTalvoToSpeakers() {
        return vAudioExecutor.submit(() -> UACUtil.GetTalvoToSpeakers(context), 3L, TimeUnit.SECONDS, "getTalvoToSpeakers");
    }

    /**
     * Each call builds fresh managers, replaces the earlier ones, and registers the new pair with
     * WebRTC.
     */
    public void initAudioParam() {
        vAudioExecutor.submit(
                () -> {
                    gartanixAudioRecordManager = new GartanixAudioRecordWrapper.GartanixAudioRecordManager();
                    gartanixAudioTrackManager = new GartanixAudioTrackWrapper.GartanixAudioTrackManager();

                    gartanixAudioRecordManager.setParam(microphoneName, null);
                    gartanixAudioTrackManager.setParam(speakerName, null);

                    VLog.i(TAG, "microphoneName:" + microphoneName + ", gartanixAudioRecordManager:" + gartanixAudioRecordManager);
                    VLog.i(TAG, "speakerName:" + speakerName + ", gartanixAudioTrackManager:" + gartanixAudioTrackManager);

                    // Registration happens after setParam, so WebRTC receives managers that
                    // already carry the current names.
                    WebRtcAudioRecord.SetGartanixAudioManager(gartanixAudioRecordManager);
                    WebRtcAudioTrack.SetGartanixAudioTrackManager(gartanixAudioTrackManager);
                }, 3L, TimeUnit.SECONDS, "initAudioParam");
    }

    public void setSpeakerName(String speakerName) {
        vAudioExecutor.submit(
                () -> {
                    // The name is stored before the null check so that a later initAudioParam uses
                    // it.
                    this.speakerName = speakerName;
                    VLog.i(TAG, "speakerName:" + speakerName + ", gartanixAudioTrackManager:" + gartanixAudioTrackManager + ", getGartanixAudioWrapper:" + (gartanixAudioTrackManager == null ? null : gartanixAudioTrackManager.getGartanixAudioWrapper()));
                    if (gartanixAudioTrackManager == null) {
                        return;
                    }
                    gartanixAudioTrackManager.setParam(speakerName, null);
                    // A live switch happens only when the manager already returns a wrapper.
                    // Otherwise only the parameter for later use changes.
                    if (gartanixAudioTrackManager.getGartanixAudioWrapper() != null) {
                        gartanixAudioTrackManager.getGartanixAudioWrapper().switchSpeaker(speakerName, null);
                    }
                }, 3L, TimeUnit.SECONDS, "setSpeakerName");
    }

    public void setMicrophoneName(String microphoneName) {
        vAudioExecutor.submit(
                () -> {
                    // The microphone follows the same steps as the speaker: store the name, and if
                    // a manager exists, apply setParam and switch any existing wrapper.
                    this.microphoneName = microphoneName;
                    VLog.i(TAG, "microphoneName:" + microphoneName + ", gartanixAudioRecordManager:" + gartanixAudioRecordManager + ", getGartanixAudioWrapper:" + (gartanixAudioRecordManager == null ? null : gartanixAudioRecordManager.getGartanixAudioWrapper()));
                    if (gartanixAudioRecordManager == null) {
                        return;
                    }
                    gartanixAudioRecordManager.setParam(microphoneName, null);
                    if (gartanixAudioRecordManager.getGartanixAudioWrapper() != null) {
                        gartanixAudioRecordManager.getGartanixAudioWrapper().switchMicrophone(microphoneName, null);
                    }
                }, 3L, TimeUnit.SECONDS, "setMicrophoneName");
    }
}
