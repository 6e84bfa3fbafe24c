/*
 * Wraps a native voice activity detector that is created once per instance and reports whether
 * audio frames contain speech. The constructor creates the native detector and fails at once if it
 * gets a zero handle. voiceActivityDetect is then called per frame, and dispose releases the
 * wrapper.
 */
package com.gartanix.media.aitranslate;

import java.nio.ByteBuffer;

import org.talvoto.TalvoToVoiceDetection;
import org.webrtc.Logging;

/**
 * VadCheck: 语音检测
 */
public class VadCheck {
    String TAG = "VadCheck";
    int sampleRate;
    int channels;
    int likelihood;

    long detectCount = 0;//检测次数

    /**
     * 构造函数
     * @param sampleRate  采样率
     * @param channels    通道数
     * @param likelihood  语音检测的最小可能性
     */
    public VadCheck(int sampleRate, int channels, int likelihood) {

        this.sampleRate = sampleRate;
        this.channels = channels;
        this.likelihood = likelihood;


         // The handle returned here is kept in nativeVoiceDetection. A zero handle makes the
         // constructor throw, so no instance exists without a detector.
         talvoToVoiceDetection = new TalvoToVoiceDetection();
         nativeVoiceDetection = talvoToVoiceDetection.createNativeVoiceDetection(sampleRate, likelihood);

        if (0 == nativeVoiceDetection) {
            throw new IllegalArgumentException("createNativeVoiceDetection return 0,   sampleRate:" + sampleRate + "  likelihood:" + likelihood);
        }

        // Turns on WebRTC logging to debug output at info level each time a detector is built.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);

    }

    TalvoToVoiceDetection talvoToVoiceDetection;
    long nativeVoiceDetection;

    /**
     * 语音活动检测
     *  @param audioData  包含音频帧,该音频帧采样大小只能为2
     * @return  1：表示音频中含有语音    0：表示音频中不含有语音
     */
    public short voiceActivityDetect(ByteBuffer audioData) {
        // Returns 0 without calling native code when no detector handle is held.
        if (0 == nativeVoiceDetection) {
            return 0;
        }

        // The native result is narrowed to short. The count rises on every call, including calls
        // whose result is discarded below.
        short i = (short) talvoToVoiceDetection.voiceActivityDetect(audioData, sampleRate, channels);
        detectCount ++;
        // likelihood 为 -1 时忽略前两次检测结果
        return  (-1 != likelihood || detectCount>=3) ? i : 0;
    }

    public void dispose() {
        talvoToVoiceDetection.release();
    }
}
