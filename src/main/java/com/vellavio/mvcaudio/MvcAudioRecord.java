package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Records PCM from a USB microphone, in the manner of AudioRecord: startRecording opens the device
 * and reports through the listener, then read pulls the samples.
 */
public class MvcAudioRecord {
    private final int mSampleRate;
    private final int mChannel;
    private final int mFormatBits;
    private final MvcAudioDeviceInfo mDeviceInfo;
    private volatile NativeUsbAudioDevice mDevice;
    private volatile int mRecordingState = AudioRecord.RECORDSTATE_STOPPED;

    /**
     * @param audioFormat an AudioFormat encoding; 8-bit PCM records 8 bits, anything else 16
     */
    public MvcAudioRecord(int sampleRate, int channel, int audioFormat, MvcAudioDeviceInfo deviceInfo) {
        mSampleRate = sampleRate;
        mChannel = channel;
        mFormatBits = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        mDeviceInfo = deviceInfo;
    }

    public void startRecording(MvcResultListener listener) {
        mDeviceInfo.mManager.openDevice(mDeviceInfo.getUsbDevice(), ctrlBlock -> {
            boolean ok = false;
            if (ctrlBlock != null) {
                NativeUsbAudioDevice device = new NativeUsbAudioDevice(mDeviceInfo.getUsbDevice(), ctrlBlock);
                ok = device.startRecord(mChannel, mSampleRate, mFormatBits) >= 0;
                if (ok) {
                    mDevice = device;
                    mRecordingState = AudioRecord.RECORDSTATE_RECORDING;
                } else {
                    ctrlBlock.close();
                }
            }
            if (listener != null) {
                listener.onResult(ok);
            }
        });
    }

    /** AudioRecord.RECORDSTATE_RECORDING once started. */
    public int getRecordingState() {
        return mRecordingState;
    }

    /** Bytes read, or a negative error. */
    public int read(byte[] audioData, int sizeInBytes) {
        NativeUsbAudioDevice device = mDevice;
        return device != null ? device.read(audioData, sizeInBytes) : NativeUsbAudioDevice.AUDIO_ERROR_INVALID_STATE;
    }

    public void stop() {
        mRecordingState = AudioRecord.RECORDSTATE_STOPPED;
        NativeUsbAudioDevice device = mDevice;
        mDevice = null;
        if (device != null) {
            device.stopRecord();
        }
    }
}
