package com.vellavio.mvccamera;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * One attached USB camera as UsbDeviceControl lists it. CameraControl opens it: the connect and
 * disconnect listeners receive the USB connection, and the native cameras (a second one for
 * stream 1 of MultipleEndPoint cameras) are kept here while it is open.
 */
public class Camera {

    public interface IUsbDeviceConnectListener {
        void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew);

        void onCancel(UsbDevice device);
    }

    public interface IUsbDeviceDisconnectListener {
        void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock);
    }

    private final UsbDevice mUsbDevice;
    private UVCCamera mUvcCamera;
    private UVCCamera mUvcCameraSub;
    private USBMonitor.UsbControlBlock mUsbCtrlBlock;
    private IUsbDeviceConnectListener mConnectListener;
    private IUsbDeviceDisconnectListener mDisconnectListener;

    public Camera(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    /** The product name, or the USB device path when the device has none. */
    public String getDeviceName() {
        String name = mUsbDevice.getProductName();
        return name != null ? name : mUsbDevice.getDeviceName();
    }

    public int getVID() {
        return mUsbDevice.getVendorId();
    }

    /** The USB device id the system gave the camera. */
    public int getDeviceId() {
        return mUsbDevice.getDeviceId();
    }

    public int getPID() {
        return mUsbDevice.getProductId();
    }

    /**
     * Streams the camera offers, read from its USB descriptors without opening it: one per UVC
     * video streaming interface (class 14, subclass 2).
     */
    public int getSupportStreamCount() {
        Set<Integer> streamingInterfaces = new HashSet<>();
        for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
            UsbInterface intf = mUsbDevice.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO && intf.getInterfaceSubclass() == 2) {
                streamingInterfaces.add(intf.getId());
            }
        }
        return streamingInterfaces.size();
    }

    public UVCCamera getUvcCamera() {
        return mUvcCamera;
    }

    public void setUvcCamera(UVCCamera uvcCamera) {
        mUvcCamera = uvcCamera;
    }

    public UVCCamera getUvcCameraSub() {
        return mUvcCameraSub;
    }

    public void setUvcCameraSub(UVCCamera uvcCameraSub) {
        mUvcCameraSub = uvcCameraSub;
    }

    public USBMonitor.UsbControlBlock getUsbCtrlBlock() {
        return mUsbCtrlBlock;
    }

    public void setUsbCtrlBlock(USBMonitor.UsbControlBlock usbCtrlBlock) {
        mUsbCtrlBlock = usbCtrlBlock;
    }

    /** Known models are the vendor's own cameras; only an open camera can tell. */
    public boolean isKnown() {
        return mUvcCamera != null && mUvcCamera.isKnownDevice();
    }

    public boolean isSupportFaceTracking() {
        return mUvcCamera != null && mUvcCamera.isSupportFaceTracking();
    }

    public boolean isSupportSoundTracking() {
        return mUvcCamera != null && mUvcCamera.isSupportSoundTracking();
    }

    public void setConnectListener(IUsbDeviceConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    public void setDisconnectListener(IUsbDeviceDisconnectListener disconnectListener) {
        mDisconnectListener = disconnectListener;
    }

    IUsbDeviceConnectListener getConnectListener() {
        return mConnectListener;
    }

    IUsbDeviceDisconnectListener getDisconnectListener() {
        return mDisconnectListener;
    }

    @Override
    public String toString() {
        return getDeviceName() + " (" + String.format("%04x/%04x", getVID(), getPID()) + ")";
    }
}
