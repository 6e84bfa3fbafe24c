package com.vellavio.nativecamera.usbmonitor;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

/**
 * Selects USB devices by ids, class triple and strings; -1 or null matches anything. The class,
 * subclass and protocol match the device itself or any one of its interfaces.
 */
public class USBDeviceFilter {
    public final int mVendorId;
    public final int mProductId;
    public final int mClass;
    public final int mSubclass;
    public final int mProtocol;
    public final String mManufacturerName;
    public final String mProductName;
    public final String mSerialNumber;

    public USBDeviceFilter(int vendorId, int productId, int clazz, int subclass, int protocol,
                           String manufacturerName, String productName, String serialNumber) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clazz;
        mSubclass = subclass;
        mProtocol = protocol;
        mManufacturerName = manufacturerName;
        mProductName = productName;
        mSerialNumber = serialNumber;
    }

    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) {
            return false;
        }
        if (mProductId != -1 && device.getProductId() != mProductId) {
            return false;
        }
        if (mManufacturerName != null && !TextUtils.equals(mManufacturerName, device.getManufacturerName())) {
            return false;
        }
        if (mProductName != null && !TextUtils.equals(mProductName, device.getProductName())) {
            return false;
        }
        if (mSerialNumber != null && !TextUtils.equals(mSerialNumber, safeSerial(device))) {
            return false;
        }
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matchesClass(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesClass(int clazz, int subclass, int protocol) {
        return (mClass == -1 || clazz == mClass)
                && (mSubclass == -1 || subclass == mSubclass)
                && (mProtocol == -1 || protocol == mProtocol);
    }

    /** Reading the serial needs permission; without it the serial counts as unknown. */
    private static String safeSerial(UsbDevice device) {
        try {
            return device.getSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }
}
