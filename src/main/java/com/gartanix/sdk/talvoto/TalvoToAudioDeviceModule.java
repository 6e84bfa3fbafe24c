/*
 * Builds a WebRTC JavaAudioDeviceModule that requests hardware echo cancellation and noise
 * suppression and attaches record and playout error and state callbacks. Nearly all of these
 * callbacks only write to VLog. A recorder init failure is the one event that is also forwarded to
 * GallaVo as MSG_AUDIO_RECORD_INIT_ERROR, so it is the only audio error the rest of the SDK can
 * react to.
 */
package com.gartanix.sdk.talvoto;

import android.content.Context;

import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule.AudioRecordErrorCallback;
import org.webrtc.audio.JavaAudioDeviceModule.AudioRecordStartErrorCode;
import org.webrtc.audio.JavaAudioDeviceModule.AudioRecordStateCallback;
import org.webrtc.audio.JavaAudioDeviceModule.AudioTrackErrorCallback;
import org.webrtc.audio.JavaAudioDeviceModule.AudioTrackStartErrorCode;
import org.webrtc.audio.JavaAudioDeviceModule.AudioTrackStateCallback;

public class TalvoToAudioDeviceModule {
    /**
     * Both flags are passed straight to the builder; being static final, they cannot be changed at
     * runtime.
     */
    static final boolean useHardwareAcousticEchoCanceler = true;
    static final boolean useHardwareNoiseSuppressor = true;
    /**
     * Each call builds a new module with its own fresh set of callback instances.
     */
    public static AudioDeviceModule createJavaAudioDevice(Context context) {

        // 设置音频录制错误回调
        AudioRecordErrorCallback audioRecordErrorCallback = new AudioRecordErrorCallback() {
            // WebRTC calls this when the recorder cannot be initialised; the error text is logged
            // and also passed on as the third argument to handleRTCMessage.
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioRecordErrorCallback, " + errorMessage);
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_INIT_ERROR,
                        "AudioRecordInitError",
                        errorMessage);
            }

            // Start failures carry an error code that is written to the log with the message but
            // not forwarded.
            @Override
            public void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioRecordErrorCallback: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioRecordErrorCallback: " + errorMessage);
            }
        };
        // 设置音频播放错误回调
        AudioTrackErrorCallback audioTrackErrorCallback = new AudioTrackErrorCallback() {
            // Playout errors are only logged; none of the three track error callbacks notifies
            // GallaVo.
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioTrackErrorCallback: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioTrackErrorCallback: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                VLog.e("createJavaAudioDevice", "AudioTrackErrorCallback: " + errorMessage);
            }
        };
        //设置音频录制状态回调
        AudioRecordStateCallback audioRecordStateCallback = new AudioRecordStateCallback() {
            // Record and playout state changes below are informational log lines only.
            @Override
            public void onWebRtcAudioRecordStart() {
                VLog.i("createJavaAudioDevice", "AudioRecordStateCallback, Audio recording starts");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                VLog.i("createJavaAudioDevice", "AudioRecordStateCallback, Audio recording stops");
            }
        };
        // 设置音频播放状态回调
        AudioTrackStateCallback audioTrackStateCallback = new AudioTrackStateCallback() {
            @Override
            public void onWebRtcAudioTrackStart() {
                VLog.i("createJavaAudioDevice", "AudioTrackStateCallback, Audio playout starts");
            }

            @Override
            public void onWebRtcAudioTrackStop() {
                VLog.i("createJavaAudioDevice", "AudioTrackStateCallback, Audio playout stops");
            }
        };


        // The callbacks must be set on the builder before createAudioDeviceModule, since the
        // module takes its configuration from the builder at creation.
        return JavaAudioDeviceModule.builder(context)
                .setUseHardwareAcousticEchoCanceler(useHardwareAcousticEchoCanceler)
                .setUseHardwareNoiseSuppressor(useHardwareNoiseSuppressor)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .setAudioRecordStateCallback(audioRecordStateCallback)
                .setAudioTrackStateCallback(audioTrackStateCallback)
                .createAudioDeviceModule();
    }
}
