package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;

import com.vellavio.utils.USBUtils;

/**
 * A USB audio class device, recorded from or played to through NativeUsbAudioDevice.
 */
public class MvcAudioDeviceInfo {
    private final UsbDevice mUsbDevice;

    public MvcAudioDeviceInfo(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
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

    /** Can be recorded from. */
    public boolean isSource() {
        return USBUtils.isUACInputDevice(mUsbDevice);
    }

    /** Can be played to. */
    public boolean isSink() {
        return USBUtils.isUACOutputDevice(mUsbDevice);
    }

    @Override
    public String toString() {
        return getProductName() + " (" + mUsbDevice.getDeviceName() + ")";
    }
}
