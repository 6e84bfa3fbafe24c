package com.vellavio.mvccamera.FwUpgrade;

import android.hardware.usb.UsbDevice;

/**
 * An attached USB mass-storage device; getDeviceId is its product id.
 */
public class USBStorageDevice {
    private final UsbDevice mUsbDevice;

    public USBStorageDevice(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public int getVendorId() {
        return mUsbDevice.getVendorId();
    }

    public int getDeviceId() {
        return mUsbDevice.getProductId();
    }

    public String getDeviceName() {
        return mUsbDevice.getDeviceName();
    }

    public String getProductName() {
        return mUsbDevice.getProductName();
    }
}
