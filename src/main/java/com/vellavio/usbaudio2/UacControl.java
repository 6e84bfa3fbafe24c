/*
 * Wraps an IUacControl made by UacFactory and forwards each call to it unchanged, returning its
 * result; recorded bytes reach the caller through the IRecordData passed to start.
 */
package com.vellavio.usbaudio2;

import android.content.Context;

import com.vellavio.uac.IUacControl;
import com.vellavio.uac.UacFactory;

public class UacControl {

    private IUacControl uacDevice = null;

    public UacControl() {
        // The delegate is created once here and is shared by all four methods.
        this.uacDevice = UacFactory.create();
    }

    public boolean init(Context context) {
        return uacDevice.init(context);
    }

    public boolean findDevice() {
        return uacDevice.findDevice();
    }

    public boolean start(int sample_rate, int channel, int audio_format, IRecordData record) {
        return uacDevice.start(sample_rate, channel, audio_format, record);
    }

    public void stop() {
        uacDevice.stop();
    }

}
