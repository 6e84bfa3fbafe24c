/*
 * Describes one video device by name, vendor ID, product ID and connection type, and picks the
 * strategy that answers whether the device is busy. A USB camera becomes HID or XU according to
 * isHidDevice; HID devices get a V4L2 or HID-command checker according to the global
 * VideoDeviceManager.useV4l2 flag, while XU devices get no checker. A device parsed from a text
 * description becomes UART. isBusy then hands the caller's listener to whichever checker was
 * chosen.
 */
package com.vellavio.videodevice;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.videodevice.busy.HidVideoDeviceBusy;
import com.vellavio.videodevice.busy.IVideoDeviceBusy;
import com.vellavio.videodevice.busy.UartVideoDeviceBusy;
import com.vellavio.videodevice.busy.V4l2VideoDeviceBusy;
import com.vellavio.videodevice.hid.UsbHidDeviceControl;
import com.vellavio.videodevice.manager.VideoDeviceManager;
import com.vellavio.videodevice.manager.VideoDeviceType;
import com.vellavio.videodevice.v4l2.MvcCameraDevice;

public class VideoDevice {

    private String mName;
    private int mVid;
    private int mPid;
    private VideoDeviceType mType;

    private Camera mCamera;
    private MvcCameraDevice mDevice = null;
    /**
     * Stays null for XU devices, which makes isBusy report not busy.
     */
    private IVideoDeviceBusy deviceBusy = null;

    public VideoDevice(Camera curCamera, UsbHidDeviceControl hidDeviceControl) {
        mCamera = curCamera;
        UsbDevice usbDevice = mCamera.getUsbDevice();

        // Without a USB device the name is empty and both IDs are zero; isHidDevice then returns
        // false, so the type becomes XU.
        if (usbDevice != null) {
            mName = usbDevice.getProductName();
            mVid = usbDevice.getVendorId();
            mPid = usbDevice.getProductId();
        } else {
            mName = "";
            mVid = 0;
            mPid = 0;
        }

        if (isHidDevice(mCamera.getUsbDevice())) {
            mType = VideoDeviceType.HID;
            //use v4l2
            if (VideoDeviceManager.useV4l2) {
                // The flag is read only here, so changing VideoDeviceManager.useV4l2 later does
                // not alter the checker of an existing device.
                deviceBusy = new V4l2VideoDeviceBusy(mCamera.getUsbDevice());
            } else {
                //use hidcommand
                deviceBusy = new HidVideoDeviceBusy(usbDevice, hidDeviceControl);
            }
        } else {
            mType = VideoDeviceType.XU;
        }
    }

    /**
     * Parses text of the form name[vid/pid] with hexadecimal IDs; for example Cam[1a2b/3c4d] gives
     * name Cam, vid 6699 and pid 15437. Text without a bracket or slash makes substring throw
     * StringIndexOutOfBoundsException, and non-hex IDs throw NumberFormatException.
     */
    public VideoDevice(String string) {
        int index0 = string.indexOf("[");
        int index1 = string.indexOf("/");
        int index2 = string.indexOf("]");
        String index01 = string.substring(0, index0);
        String index02 = string.substring(index0 + 1, index1);
        String index03 = string.substring(index1 + 1, index2);
        // index01 already has length index0, so this keeps it whole.
        mName = index01.substring(0, index0);
        mVid = Integer.parseInt(index02, 16);
        mPid = Integer.parseInt(index03, 16);
        mType = VideoDeviceType.UART;
        deviceBusy = new UartVideoDeviceBusy();
    }

    /**
     * True only for the listed vendor and one of three product IDs whose first configuration
     * exposes both a video interface and an HID interface; either interface alone is not enough.
     */
    private boolean isHidDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return false;
        }
        if (usbDevice.getVendorId() != 11866) {
            return false;
        }
        if (usbDevice.getProductId() == 59489
                || usbDevice.getProductId() == 59957
                || usbDevice.getProductId() == 59960) {
            boolean videoInterface = false;
            boolean hidInterface = false;
            // Only configuration 0 is inspected, so interfaces in other configurations are
            // ignored.
            UsbConfiguration usbConfiguration = usbDevice.getConfiguration(0);
            for (int index = 0; index < usbConfiguration.getInterfaceCount(); index++) {
                UsbInterface usbInterface = usbConfiguration.getInterface(index);
                // 14表示video设备(USB_CLASS_VIDEO)
                if (usbInterface.getInterfaceClass() == 14) {
                    videoInterface = true;
                } else if (usbInterface.getInterfaceClass() == 3) {
                    // 3表示HID设备(USB_CLASS_HID)
                    hidInterface = true;
                }
            }
            if (videoInterface && hidInterface) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return mName;
    }

    public int getVid() {
        return mVid;
    }

    public int getPid() {
        return mPid;
    }

    /**
     * Always answers through the listener: with no checker it reports false at once, otherwise the
     * checker may answer later from its own callbacks.
     */
    public void isBusy(IOperateListener listener) {
        if (deviceBusy == null) {
            if (listener != null) {
                listener.OnFinished(false);
            }
        } else {
            deviceBusy.isBusy(listener);
        }
    }


    /**
     * Returns the USB device path name, or an empty string when there is no camera or no USB
     * device.
     */
    public String getDeviceAddr() {
        if (null != mCamera && null != mCamera.getUsbDevice()) {
            return mCamera.getUsbDevice().getDeviceName();
        } else {
            return "";
        }

    }

    public VideoDeviceType getType() {
        return mType;
    }

    public Camera getCamera() {
        return mCamera;
    }


    public MvcCameraDevice getMvcCameraDevice() {
        return mDevice;
    }
}
