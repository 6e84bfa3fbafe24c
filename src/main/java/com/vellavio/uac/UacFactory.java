package com.vellavio.uac;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.vellavio.mvcaudio.NativeUsbAudioDevice;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio2.IRecordData;
import com.vellavio.utils.USBUtils;

/**
 * Gives the IUacControl of this SDK: USBMonitor opens the microphone and NativeUsbAudioDevice
 * records from it on a reader thread.
 */
public class UacFactory {

    public static IUacControl create() {
        return new NativeUacControl();
    }

    private static class NativeUacControl implements IUacControl {
        private static final String TAG = "UacControl";
        /** 10 ms of 48 kHz stereo 16-bit audio, the largest block read at once. */
        private static final int READ_SIZE = 1920;

        private USBMonitor mUsbMonitor;
        private UsbDevice mDevice;
        private NativeUsbAudioDevice mAudioDevice;
        private Thread mReader;
        private volatile boolean mRecording;
        private int mSampleRate;
        private int mChannel;
        private int mFormat;
        private IRecordData mRecord;

        @Override
        public boolean init(Context context) {
            if (mUsbMonitor == null) {
                mUsbMonitor = new USBMonitor(context, null, mConnectListener);
                mUsbMonitor.register();
            }
            return true;
        }

        @Override
        public boolean findDevice() {
            mDevice = null;
            if (mUsbMonitor == null) {
                return false;
            }
            for (UsbDevice device : mUsbMonitor.getDeviceList(null)) {
                if (USBUtils.isUACInputDevice(device)) {
                    mDevice = device;
                    return true;
                }
            }
            return false;
        }

        /**
         * Recording begins once the device is open, after permission if it has to be asked.
         */
        @Override
        public synchronized boolean start(int sample_rate, int channel, int audio_format, IRecordData record) {
            if (mDevice == null || mRecording) {
                return false;
            }
            mSampleRate = sample_rate;
            mChannel = channel;
            mFormat = audio_format;
            mRecord = record;
            mRecording = true;
            return mUsbMonitor.requestPermission(mDevice);
        }

        @Override
        public synchronized void stop() {
            mRecording = false;
            if (mReader != null) {
                mReader.interrupt();
                if (mReader != Thread.currentThread()) {
                    try {
                        mReader.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                mReader = null;
            }
            if (mAudioDevice != null) {
                mAudioDevice.stopRecord();
                mAudioDevice = null;
            }
        }

        private synchronized void onOpened(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            if (!mRecording || mAudioDevice != null) {
                return;
            }
            NativeUsbAudioDevice audioDevice = new NativeUsbAudioDevice(device, ctrlBlock);
            int ret = audioDevice.startRecord(mChannel, mSampleRate, mFormat);
            if (ret < 0) {
                Log.e(TAG, "startRecord " + ret);
                mRecording = false;
                ctrlBlock.close();
                return;
            }
            mAudioDevice = audioDevice;
            IRecordData record = mRecord;
            mReader = new Thread(() -> {
                byte[] buffer = new byte[READ_SIZE];
                while (mRecording) {
                    int n = audioDevice.read(buffer, buffer.length);
                    if (n > 0 && record != null) {
                        byte[] block = new byte[n];
                        System.arraycopy(buffer, 0, block, 0, n);
                        record.onRecordData(block);
                    } else if (n < 0) {
                        break;
                    }
                }
            }, "UacRecord");
            mReader.start();
        }

        private final USBMonitor.OnDeviceConnectListener mConnectListener = new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {
            }

            @Override
            public void onDettach(UsbDevice device) {
            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                onOpened(device, ctrlBlock);
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                stop();
            }

            @Override
            public void onCancel(UsbDevice device) {
                mRecording = false;
            }
        };
    }
}
