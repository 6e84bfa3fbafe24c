package com.vellavio.mvccamera.FwUpgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Reports USB mass-storage devices coming and going, and the answer to a permission request.
 */
public class USBBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION_USB_PERMISSION = "com.vellavio.mvccamera.USB_STORAGE_PERMISSION";

    public interface UsbListener {
        void insertUsb(UsbDevice device);

        void removeUsb(UsbDevice device);

        void getReadUsbPermission(UsbDevice device);

        void failedReadUsb(UsbDevice device);
    }

    private final UsbListener mUsbListener;

    public USBBroadCastReceiver(UsbListener usbListener) {
        mUsbListener = usbListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null || mUsbListener == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_USB_PERMISSION.equals(action)) {
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                mUsbListener.getReadUsbPermission(device);
            } else {
                mUsbListener.failedReadUsb(device);
            }
        } else if (USBStorageHelper.isMassStorage(device)) {
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mUsbListener.insertUsb(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                mUsbListener.removeUsb(device);
            }
        }
    }
}
