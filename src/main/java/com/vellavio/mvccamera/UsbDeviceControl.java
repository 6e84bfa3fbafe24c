package com.vellavio.mvccamera;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativecamera.usbmonitor.USBDeviceFilter;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the list of attached USB video cameras and routes USB permission and connection events
 * to the Camera they belong to. Call initUsbManager, then registerUsbManager.
 */
public class UsbDeviceControl {
    private USBMonitor mUsbMonitor;
    private IDeviceChangedListener mDeviceChangedListener;
    private final List<Camera> mCameraList = new ArrayList<>();
    /** USB video class devices (class 14), at device or interface level. */
    private final List<USBDeviceFilter> mFilters = Collections.singletonList(
            new USBDeviceFilter(-1, -1, UsbConstants.USB_CLASS_VIDEO, -1, -1, null, null, null));

    public void initUsbManager(Context context) {
        if (mUsbMonitor != null) {
            return;
        }
        mUsbMonitor = new USBMonitor(context, mOnDeviceChangedListener, mOnDeviceConnectListener);
        mUsbMonitor.setDeviceFilter(mFilters);
    }

    /**
     * Starts watching; the listener gets the camera array now and after each attach or detach.
     */
    public void registerUsbManager(IDeviceChangedListener listener) {
        mDeviceChangedListener = listener;
        mUsbMonitor.register();
    }

    public void unregisterUsbManager() {
        if (mUsbMonitor != null) {
            mUsbMonitor.unregister();
        }
        mDeviceChangedListener = null;
    }

    public void destroyUsbManager() {
        if (mUsbMonitor != null) {
            mUsbMonitor.destroy();
            mUsbMonitor = null;
        }
        synchronized (mCameraList) {
            mCameraList.clear();
        }
    }

    /** A copy of the attached cameras, in USB device-name order. */
    public List<Camera> getCameraList() {
        synchronized (mCameraList) {
            return new ArrayList<>(mCameraList);
        }
    }

    /** The attached camera of this USB device, or null once it is gone. */
    public Camera getCameraObject(UsbDevice device) {
        if (device == null) {
            return null;
        }
        synchronized (mCameraList) {
            for (Camera camera : mCameraList) {
                if (camera.getUsbDevice().getDeviceName().equals(device.getDeviceName())) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * The camera's connect listener gets the connection once permission is granted. False when
     * the request could not be made.
     */
    public boolean requestPermission(UsbDevice device) {
        return mUsbMonitor != null && mUsbMonitor.requestPermission(device);
    }

    /**
     * The formats whose type is one of types, in their order; null types keeps them all.
     */
    public Format[] filterFormatsByFormatTypes(Format[] formats, FormatType[] types) {
        if (formats == null) {
            return new Format[0];
        }
        if (types == null) {
            return formats;
        }
        List<Format> result = new ArrayList<>();
        for (Format format : formats) {
            for (FormatType type : types) {
                if (format.getType() == type) {
                    result.add(format);
                    break;
                }
            }
        }
        return result.toArray(new Format[0]);
    }

    private void updateCameraList() {
        List<UsbDevice> devices = mUsbMonitor != null ? mUsbMonitor.getDeviceList(mFilters) : Collections.emptyList();
        Camera[] cameras;
        synchronized (mCameraList) {
            List<Camera> updated = new ArrayList<>();
            for (UsbDevice device : devices) {
                // An attached camera keeps its object, so an open CameraControl stays valid.
                Camera camera = getCameraObject(device);
                updated.add(camera != null ? camera : new Camera(device));
            }
            mCameraList.clear();
            mCameraList.addAll(updated);
            cameras = updated.toArray(new Camera[0]);
        }
        IDeviceChangedListener listener = mDeviceChangedListener;
        if (listener != null) {
            listener.onDeviceChanged(cameras);
        }
    }

    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = (attached, count) -> updateCameraList();

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
        }

        @Override
        public void onDettach(UsbDevice device) {
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            Camera camera = getCameraObject(device);
            if (camera != null && camera.getConnectListener() != null) {
                camera.getConnectListener().onConnect(device, ctrlBlock, createNew);
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Camera camera = getCameraObject(device);
            if (camera != null && camera.getDisconnectListener() != null) {
                camera.getDisconnectListener().onDisconnect(device, ctrlBlock);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            Camera camera = getCameraObject(device);
            if (camera != null && camera.getConnectListener() != null) {
                camera.getConnectListener().onCancel(device);
            }
        }
    };
}
