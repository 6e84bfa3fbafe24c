package com.vellavio.mvccamera.FwUpgrade;

/**
 * One DFU interface (alternate setting) of a device in DFU mode; its name tells which image it
 * takes, e.g. "uboot" or "runtime".
 */
public class UsbDfuDevice {
    private final int mVendorId;
    private final int mProductId;
    private final int mInterfaceId;
    private final int mAlternateSetting;
    private final String mName;

    public UsbDfuDevice(int vendorId, int productId, int interfaceId, int alternateSetting, String name) {
        mVendorId = vendorId;
        mProductId = productId;
        mInterfaceId = interfaceId;
        mAlternateSetting = alternateSetting;
        mName = name == null ? "" : name;
    }

    public int getVendorId() {
        return mVendorId;
    }

    public int getProductId() {
        return mProductId;
    }

    public int getInterfaceId() {
        return mInterfaceId;
    }

    public int getAlternateSetting() {
        return mAlternateSetting;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName + " (" + String.format("%04x/%04x", mVendorId, mProductId) + " alt " + mAlternateSetting + ")";
    }
}
