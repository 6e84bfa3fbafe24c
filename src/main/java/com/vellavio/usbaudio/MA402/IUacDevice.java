/*
 * Describes a UAC device that can be upgraded: its USB device and connection, whether it is in DFU
 * mode, checks on DFU zones, and a file-based upgrade with a callback, plus a static test of
 * vendor and product IDs.
 */
package com.vellavio.usbaudio.MA402;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.usbaudio.UacUpgradeCallback;

import java.io.File;
import java.util.List;

public interface IUacDevice {

    // 按厂商ID和产品ID判断是否为本类UAC设备
    static boolean isSelfUacDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        // A null device gives false; otherwise the vendor ID must match and the product ID must be
        // any one of the three listed.
        return device.getVendorId() == 21576
                && (device.getProductId() == 5410 || device.getProductId() == 5409 || device.getProductId() == 5412);
    }

    boolean isDfuDevice();

    void setUsbDevice(UsbDevice device, boolean isDfuMode);

    UsbDevice getUsbDevice();

    void setConnection(UsbDeviceConnection connection);

    UsbDeviceConnection getConnection();

    boolean isSelfDfuDevice(UsbDevice device);

    boolean isDfuZonesValid(List<UsbDfuDevice> dfuDevices);

    int startUpgrade(File file, UacUpgradeCallback callback);
}
