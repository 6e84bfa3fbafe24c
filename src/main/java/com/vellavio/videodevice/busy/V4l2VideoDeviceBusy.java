/*
 * Decides whether a USB camera is busy by finding its V4L2 node, matched by vendor ID, product ID
 * and product-name prefix, and asking whether that node is streaming. When there are no nodes, or
 * none of them matches, the device is reported as busy.
 */
package com.vellavio.videodevice.busy;

import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.videodevice.v4l2.V4l2Device;
import com.vellavio.videodevice.v4l2.V4l2Manager;

public class V4l2VideoDeviceBusy extends IVideoDeviceBusy {

    private UsbDevice mUsbDevice;

    public V4l2VideoDeviceBusy(UsbDevice usbDevice) {
        this.mUsbDevice = usbDevice;
    }

    @Override
    public void isBusy(IOperateListener listener) {
        // Holds at most 100 indices; the returned count bounds the loop below.
        int[] device_index = new int[100];
        int device_size = V4l2Manager.getV4l2DeviceIndex(device_index);
        if (device_size <= 0) {
            if (listener != null) {
                listener.OnFinished(true);
            }
            return;
        }
        String productName = mUsbDevice.getProductName();
        for (int i = 0; i < device_size; i++) {
            String devName = V4l2Manager.getV4l2DeviceName(device_index[i]);
            devName = devName.trim();
            int vid = V4l2Manager.getV4l2DeviceVid(device_index[i]);
            int pid = V4l2Manager.getV4l2DevicePid(device_index[i]);
            if ((vid <= 0) || (pid <= 0)) {
                continue;
            }
            // Nodes without positive IDs were skipped above. The node name must start with the
            // product name: with product Cam and node Cam USB, the node name is cut to Cam and
            // matches, while a node name shorter than the product name never matches.
            if (vid == mUsbDevice.getVendorId()
                    && pid == mUsbDevice.getProductId()
                    && devName.length() >= productName.length()) {
                if (devName.length() > productName.length()) {
                    devName = devName.substring(0, productName.length());
                }
                if (productName.trim().equals(devName)) {
                    V4l2Device mV4l2Device = new V4l2Device(device_index[i], devName, vid, pid);
                    // The first matching node decides the answer, and stream on means busy.
                    boolean stream_on = mV4l2Device.isStreamOn();
                    if (listener != null) {
                        listener.OnFinished(stream_on);
                    }
                    return;
                }
            }
        }
        // Reached only when no node matched, which is also reported as busy.
        if (listener != null) {
            listener.OnFinished(true);
        }
    }

}
