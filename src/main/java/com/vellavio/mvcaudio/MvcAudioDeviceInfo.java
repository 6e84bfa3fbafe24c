package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;

import com.vellavio.utils.USBUtils;

/**
 * A USB audio class device, recorded from or played to through NativeUsbAudioDevice. Channel
 * counts and sample rates are known once MvcAudioDeviceManager.initDeviceInfo has read them.
 */
public class MvcAudioDeviceInfo {
    private final UsbDevice mUsbDevice;
    /** The manager that listed the device and opens it. */
    final MvcAudioDeviceManager mManager;
    private int[] mChannelCounts = new int[0];
    private int[] mSampleRates = new int[0];

    MvcAudioDeviceInfo(UsbDevice usbDevice, MvcAudioDeviceManager manager) {
        mUsbDevice = usbDevice;
        mManager = manager;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public CharSequence getProductName() {
        return mUsbDevice.getProductName();
    }

    /** Always AudioDeviceInfo.TYPE_USB_DEVICE. */
    public int getType() {
        return AudioDeviceInfo.TYPE_USB_DEVICE;
    }

    public boolean isUsbDevice() {
        return true;
    }

    /** Can be recorded from. */
    public boolean isSource() {
        return USBUtils.isUACInputDevice(mUsbDevice);
    }

    /** Can be played to. */
    public boolean isSink() {
        return USBUtils.isUACOutputDevice(mUsbDevice);
    }

    public int[] getChannelCounts() {
        return mChannelCounts;
    }

    public int[] getSampleRates() {
        return mSampleRates;
    }

    void setCapabilities(int[] channelCounts, int[] sampleRates) {
        mChannelCounts = channelCounts;
        mSampleRates = sampleRates;
    }

    @Override
    public String toString() {
        return getProductName() + " (" + mUsbDevice.getDeviceName() + ")";
    }
}
