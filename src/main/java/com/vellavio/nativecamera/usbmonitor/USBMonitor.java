package com.vellavio.nativecamera.usbmonitor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches USB devices through UsbManager: reports attach and detach of the devices that pass the
 * filters (no filter: every device), asks for permission and opens permitted devices as
 * UsbControlBlocks, one per device.
 */
public class USBMonitor {
    private static final String TAG = "USBMonitor";
    private static final String ACTION_USB_PERMISSION = "com.vellavio.nativecamera.USB_PERMISSION";
    private static final String DEFAULT_USBFS = "/dev/bus/usb";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /** createNew is false when the device was already open. */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /** Permission was refused or the device could not be opened. */
        void onCancel(UsbDevice device);
    }

    public interface OnDeviceChangedListener {
        /** attached tells whether a device came or went; deviceCount is the new count. */
        void onChanged(boolean attached, int deviceCount);
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceChangedListener mOnDeviceChangedListener;
    private final OnDeviceConnectListener mOnDeviceConnectListener;
    private final List<USBDeviceFilter> mDeviceFilters = new ArrayList<>();
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private boolean mRegistered;

    public USBMonitor(Context context, OnDeviceChangedListener changedListener, OnDeviceConnectListener connectListener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mOnDeviceChangedListener = changedListener;
        mOnDeviceConnectListener = connectListener;
    }

    public synchronized void setDeviceFilter(List<USBDeviceFilter> filters) {
        mDeviceFilters.clear();
        mDeviceFilters.addAll(filters);
    }

    /**
     * Starts watching; every device already present is reported as attached.
     */
    public synchronized void register() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        mRegistered = true;
        List<UsbDevice> devices = getDeviceList(mDeviceFilters);
        for (UsbDevice device : devices) {
            if (mOnDeviceConnectListener != null) {
                mOnDeviceConnectListener.onAttach(device);
            }
        }
        if (mOnDeviceChangedListener != null) {
            mOnDeviceChangedListener.onChanged(true, devices.size());
        }
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mUsbReceiver);
        }
    }

    /**
     * Stops watching and closes every open device.
     */
    public void destroy() {
        unregister();
        List<UsbControlBlock> blocks;
        synchronized (this) {
            blocks = new ArrayList<>(mCtrlBlocks.values());
        }
        for (UsbControlBlock block : blocks) {
            block.close();
        }
    }

    /**
     * Present devices that match any of filters (every device when filters is null or empty),
     * sorted by device name.
     */
    public List<UsbDevice> getDeviceList(List<USBDeviceFilter> filters) {
        List<UsbDevice> result = new ArrayList<>();
        if (mUsbManager == null) {
            return result;
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (filters == null || filters.isEmpty() || matches(filters, device)) {
                result.add(device);
            }
        }
        Collections.sort(result, Comparator.comparing(UsbDevice::getDeviceName));
        return result;
    }

    /** Names of the monitored devices; index i names getUsbDevice(i). */
    public List<String> getDevStrList() {
        List<String> names = new ArrayList<>();
        for (UsbDevice device : getDeviceList(mDeviceFilters)) {
            names.add(device.getDeviceName());
        }
        return names;
    }

    public UsbDevice getUsbDevice(int index) {
        List<UsbDevice> devices = getDeviceList(mDeviceFilters);
        return index >= 0 && index < devices.size() ? devices.get(index) : null;
    }

    /**
     * Opens the device at once when permission is held, otherwise asks the user; the result comes
     * through onConnect or onCancel. Returns false when the request could not be made.
     */
    public boolean requestPermission(UsbDevice device) {
        if (device == null || mUsbManager == null) {
            return false;
        }
        if (mUsbManager.hasPermission(device)) {
            processConnect(device);
            return true;
        }
        try {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
            mUsbManager.requestPermission(device, pendingIntent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "requestPermission " + e);
            return false;
        }
    }

    public boolean hasPermission(UsbDevice device) {
        return device != null && mUsbManager != null && mUsbManager.hasPermission(device);
    }

    private static boolean matches(List<USBDeviceFilter> filters, UsbDevice device) {
        for (USBDeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock block;
        boolean createNew = false;
        synchronized (this) {
            block = mCtrlBlocks.get(device.getDeviceName());
            if (block == null) {
                try {
                    block = new UsbControlBlock(this, device);
                } catch (IllegalStateException e) {
                    Log.w(TAG, "open " + device.getDeviceName() + " " + e);
                }
                if (block != null) {
                    mCtrlBlocks.put(device.getDeviceName(), block);
                    createNew = true;
                }
            }
        }
        if (mOnDeviceConnectListener == null) {
            return;
        }
        if (block != null) {
            mOnDeviceConnectListener.onConnect(device, block, createNew);
        } else {
            mOnDeviceConnectListener.onCancel(device);
        }
    }

    private void removeCtrlBlock(UsbControlBlock block) {
        boolean removed;
        synchronized (this) {
            // A clone is not in the map, so closing it leaves the original's entry alone.
            removed = mCtrlBlocks.remove(block.mDevice.getDeviceName(), block);
        }
        if (removed && mOnDeviceConnectListener != null) {
            mOnDeviceConnectListener.onDisconnect(block.mDevice, block);
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else if (mOnDeviceConnectListener != null) {
                    mOnDeviceConnectListener.onCancel(device);
                }
                return;
            }
            if (!mDeviceFilters.isEmpty() && !matches(mDeviceFilters, device)) {
                return;
            }
            boolean attached = UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action);
            if (!attached) {
                UsbControlBlock block;
                synchronized (USBMonitor.this) {
                    block = mCtrlBlocks.get(device.getDeviceName());
                }
                if (block != null) {
                    block.close();
                }
            }
            if (mOnDeviceConnectListener != null) {
                if (attached) {
                    mOnDeviceConnectListener.onAttach(device);
                } else {
                    mOnDeviceConnectListener.onDettach(device);
                }
            }
            if (mOnDeviceChangedListener != null) {
                mOnDeviceChangedListener.onChanged(attached, getDeviceList(mDeviceFilters).size());
            }
        }
    };

    /**
     * An open connection to one device, with the ids the native libraries need. close() ends it
     * and reports onDisconnect.
     */
    public static final class UsbControlBlock implements Cloneable {
        private final USBMonitor mMonitor;
        private final UsbDevice mDevice;
        private final UsbDeviceConnection mConnection;
        private final int mBusNum;
        private final int mDevNum;

        private UsbControlBlock(USBMonitor monitor, UsbDevice device) {
            mMonitor = monitor;
            mDevice = device;
            mConnection = monitor.mUsbManager.openDevice(device);
            if (mConnection == null) {
                throw new IllegalStateException("openDevice failed");
            }
            // Device names look like /dev/bus/usb/001/002: bus 1, device 2.
            String[] parts = device.getDeviceName().split("/");
            mBusNum = parts.length >= 2 ? parseInt(parts[parts.length - 2]) : 0;
            mDevNum = parts.length >= 1 ? parseInt(parts[parts.length - 1]) : 0;
        }

        private static int parseInt(String s) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * A second, independent connection to the same device.
         */
        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            try {
                return new UsbControlBlock(mMonitor, mDevice);
            } catch (IllegalStateException e) {
                throw new CloneNotSupportedException(e.getMessage());
            }
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        /** The device path, e.g. /dev/bus/usb/001/002. */
        public String getDeviceName() {
            return mDevice.getDeviceName();
        }

        public UsbDeviceConnection getConnection() {
            return mConnection;
        }

        public int getFileDescriptor() {
            return mConnection.getFileDescriptor();
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        public int getBusNum() {
            return mBusNum;
        }

        public int getDevNum() {
            return mDevNum;
        }

        /** The usbfs root the device name lives under, e.g. /dev/bus/usb. */
        public String getUsbfsName() {
            String name = mDevice.getDeviceName();
            String[] parts = name.split("/");
            if (parts.length < 3) {
                return DEFAULT_USBFS;
            }
            int end = name.length() - parts[parts.length - 1].length() - parts[parts.length - 2].length() - 2;
            return end > 0 ? name.substring(0, end) : DEFAULT_USBFS;
        }

        public String getSerial() {
            return mConnection.getSerial();
        }

        public String getProductName() {
            return mDevice.getProductName();
        }

        public void close() {
            mConnection.close();
            mMonitor.removeCtrlBlock(this);
        }
    }
}
