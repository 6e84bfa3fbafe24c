/*
 * Answers the busy question for an HID-controlled camera by requesting USB permission and then
 * reading the stream state over the granted connection. The connection is kept in a field shared
 * with the disconnect callback, which closes it. Depending on the state, the answer comes straight
 * from the HID query or is handed to a V4L2 lookup for the same USB device.
 */
package com.vellavio.videodevice.busy;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.videodevice.hid.IVideoDevice;
import com.vellavio.videodevice.hid.MC8561Device;
import com.vellavio.videodevice.hid.UsbHidDeviceControl;

public class HidVideoDeviceBusy extends IVideoDeviceBusy {

    private UsbDevice mUsbDevice;
    private IVideoDevice mHidDevice = null;
    private UsbHidDeviceControl mHidDeviceControl;
    private UsbDeviceConnection mConnection = null;

    public HidVideoDeviceBusy(UsbDevice usbDevice, UsbHidDeviceControl hidDeviceControl) {
        this.mUsbDevice = usbDevice;
        this.mHidDeviceControl = hidDeviceControl;
        // The device object comes from MC8561Device.getInstance and is later cast back to
        // MC8561Device so it can receive the connection.
        this.mHidDevice = MC8561Device.getInstance(usbDevice);
    }

    @Override
    public void isBusy(IOperateListener listener) {
        // The answer arrives from the permission callbacks, possibly after this method has
        // returned.
        mHidDeviceControl.requestPermission(mUsbDevice, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {

            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                mConnection = ctrlBlock.getConnection();
                ((MC8561Device) mHidDevice).setConnection(mConnection);
                // A negative state counts as busy, 2 defers to the V4L2 check, 1 means busy, and
                // any other value means not busy.
                int device_state = mHidDevice.getStreamState();
                if (device_state < 0) {
                    if (listener != null) {
                        listener.OnFinished(true);
                    }
                    return;
                }
                if (device_state == 2) {
                    V4l2VideoDeviceBusy v4l2VideoDeviceBusy = new V4l2VideoDeviceBusy(mUsbDevice);
                    v4l2VideoDeviceBusy.isBusy(listener);
                    return;
                }
                if (listener != null) {
                    listener.OnFinished(device_state == 1);
                }
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                // The null check covers a disconnect that arrives before any connection was saved.
                if (mConnection != null) {
                    mConnection.close();
                }
                mConnection = null;
            }

            @Override
            public void onDettach(UsbDevice device) {

            }

            @Override
            public void onCancel(UsbDevice device) {
                // A cancelled permission request is reported as busy.
                if (listener != null) {
                    listener.OnFinished(true);
                }
            }
        });

    }

}
