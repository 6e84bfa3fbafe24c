package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamera.listener.IUsbDeviceChangedListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio.utils.DfuUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds devices in DFU mode, opens them and runs DfuUtil's download and reset on the open
 * connection. Call initUsbManager, then registerUsbManager.
 */
public class UsbDfuDeviceControl {
    private final DfuUtil mDfuUtil = new DfuUtil();
    private USBMonitor mUsbMonitor;
    private boolean mOnlyDfuDevice;
    private IUsbDeviceChangedListener mDeviceChangedListener;
    private final Map<String, USBMonitor.OnDeviceConnectListener> mConnectListeners = new HashMap<>();
    private UsbDevice mDevice;
    private USBMonitor.UsbControlBlock mCtrlBlock;

    public void initUsbManager(Context context) {
        if (mUsbMonitor == null) {
            mUsbMonitor = new USBMonitor(context, mOnDeviceChangedListener, mOnDeviceConnectListener);
        }
    }

    /**
     * The listener gets the attached devices now and after each change: only those in DFU mode
     * when onlyDfuDevice, otherwise all of them.
     */
    public void registerUsbManager(boolean onlyDfuDevice, IUsbDeviceChangedListener listener) {
        mOnlyDfuDevice = onlyDfuDevice;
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
        mConnectListeners.clear();
        mCtrlBlock = null;
        mDevice = null;
    }

    public boolean isDfuModeDevice(UsbDevice device) {
        return mDfuUtil.isDfuModeDevice(device);
    }

    /**
     * Opens the device; listener hears onConnect, after which the download and reset calls use
     * this connection, or onCancel.
     */
    public boolean requestPermission(UsbDevice device, USBMonitor.OnDeviceConnectListener listener) {
        if (mUsbMonitor == null || device == null) {
            return false;
        }
        if (listener != null) {
            mConnectListeners.put(device.getDeviceName(), listener);
        }
        return mUsbMonitor.requestPermission(device);
    }

    public List<UsbDfuDevice> getDfuList(UsbDevice device) {
        return mDfuUtil.getDfuList(device);
    }

    /**
     * Writes image to one DFU interface of the connected device; false when nothing is connected
     * or the download fails.
     */
    public boolean downLoadDfuImage(UsbDfuDevice dfuDevice, File image, IDfuDownloadImageListener listener) {
        if (mDevice == null || mCtrlBlock == null) {
            return false;
        }
        return mDfuUtil.downLoadDfuImage(mDevice, dfuDevice, mCtrlBlock, image, listener);
    }

    /**
     * Closing the connection makes the running download's next transfer fail, which ends it.
     */
    public void breakDownLoadDfuImage() {
        USBMonitor.UsbControlBlock block = mCtrlBlock;
        mCtrlBlock = null;
        if (block != null) {
            block.close();
        }
    }

    public boolean resetDeviceFromDfuMode(UsbDevice device) {
        if (mCtrlBlock == null) {
            return false;
        }
        return mDfuUtil.resetDeviceFromDfuMode(device, mCtrlBlock);
    }

    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = (attached, count) -> {
        IUsbDeviceChangedListener listener = mDeviceChangedListener;
        if (listener == null || mUsbMonitor == null) {
            return;
        }
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : mUsbMonitor.getDeviceList(null)) {
            if (!mOnlyDfuDevice || mDfuUtil.isDfuModeDevice(device)) {
                devices.add(device);
            }
        }
        listener.onDeviceChanged(devices);
    };

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            USBMonitor.OnDeviceConnectListener listener = mConnectListeners.get(device.getDeviceName());
            if (listener != null) {
                listener.onAttach(device);
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            USBMonitor.OnDeviceConnectListener listener = mConnectListeners.get(device.getDeviceName());
            if (listener != null) {
                listener.onDettach(device);
            }
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            mDevice = device;
            mCtrlBlock = ctrlBlock;
            USBMonitor.OnDeviceConnectListener listener = mConnectListeners.get(device.getDeviceName());
            if (listener != null) {
                listener.onConnect(device, ctrlBlock, createNew);
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            if (mCtrlBlock == ctrlBlock) {
                mCtrlBlock = null;
            }
            USBMonitor.OnDeviceConnectListener listener = mConnectListeners.get(device.getDeviceName());
            if (listener != null) {
                listener.onDisconnect(device, ctrlBlock);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            USBMonitor.OnDeviceConnectListener listener = mConnectListeners.get(device.getDeviceName());
            if (listener != null) {
                listener.onCancel(device);
            }
        }
    };
}
