package com.vellavio.uac;

import android.content.Context;

import com.vellavio.usbaudio2.IRecordData;

/**
 * Records from a USB audio class microphone without the Android audio stack.
 */
public interface IUacControl {
    boolean init(Context context);

    /** Whether a UAC microphone is attached; it becomes the one start records from. */
    boolean findDevice();

    /** audio_format is the sample size in bits; record gets each captured block. */
    boolean start(int sample_rate, int channel, int audio_format, IRecordData record);

    void stop();
}
