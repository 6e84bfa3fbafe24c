/*
 * Callback interface that delivers the current list of UsbDevice objects.
 */
package com.vellavio.mvccamera.listener;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface IUsbDeviceChangedListener {
    // 设备改变回调。
    void onDeviceChanged(List<UsbDevice> list);
}
