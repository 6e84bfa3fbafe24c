package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays PCM to a USB speaker, in the manner of AudioTrack: play opens the device and reports
 * through the listener, then write pushes the samples.
 */
public class MvcAudioTrack {
    private final int mSampleRate;
    private final int mChannel;
    private final int mFormatBits;
    private final MvcAudioDeviceInfo mDeviceInfo;
    private volatile NativeUsbAudioDevice mDevice;
    private volatile int mPlayState = AudioTrack.PLAYSTATE_STOPPED;

    /**
     * @param audioFormat an AudioFormat encoding; 8-bit PCM plays 8 bits, anything else 16
     */
    public MvcAudioTrack(int sampleRate, int channel, int audioFormat, MvcAudioDeviceInfo deviceInfo) {
        mSampleRate = sampleRate;
        mChannel = channel;
        mFormatBits = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        mDeviceInfo = deviceInfo;
    }

    public void play(MvcResultListener listener) {
        mDeviceInfo.mManager.openDevice(mDeviceInfo.getUsbDevice(), ctrlBlock -> {
            boolean ok = false;
            if (ctrlBlock != null) {
                NativeUsbAudioDevice device = new NativeUsbAudioDevice(mDeviceInfo.getUsbDevice(), ctrlBlock);
                ok = device.startPlay(mChannel, mSampleRate, mFormatBits) >= 0;
                if (ok) {
                    mDevice = device;
                    mPlayState = AudioTrack.PLAYSTATE_PLAYING;
                } else {
                    ctrlBlock.close();
                }
            }
            if (listener != null) {
                listener.onResult(ok);
            }
        });
    }

    /** AudioTrack.PLAYSTATE_PLAYING once started. */
    public int getPlayState() {
        return mPlayState;
    }

    /** Bytes written, or a negative error. */
    public int write(byte[] audioData, int sizeInBytes) {
        NativeUsbAudioDevice device = mDevice;
        return device != null ? device.write(audioData, sizeInBytes) : NativeUsbAudioDevice.AUDIO_ERROR_INVALID_STATE;
    }

    public void stop() {
        mPlayState = AudioTrack.PLAYSTATE_STOPPED;
        NativeUsbAudioDevice device = mDevice;
        mDevice = null;
        if (device != null) {
            device.stopPlay();
        }
    }
}
