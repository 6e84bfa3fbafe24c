package com.vellavio.mvcaudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the attached USB audio class devices, reports attach and detach, and opens a device for
 * MvcAudioRecord and MvcAudioTrack. Flags as in AudioManager.getDevices: 1 inputs, 2 outputs, 3
 * or 0 both.
 */
public class MvcAudioDeviceManager {
    public static final int GET_DEVICES_INPUTS = 1;
    public static final int GET_DEVICES_OUTPUTS = 2;

    private static volatile MvcAudioDeviceManager sInstance;

    private final Context mContext;
    private final UsbManager mUsbManager;
    private MvcAudioDeviceChangeListener mListener;
    private int mListenerFlags;
    private boolean mReceiverRegistered;
    private USBMonitor mUsbMonitor;
    /** Callbacks waiting for a device to open, by device name. */
    private final Map<String, List<OpenCallback>> mPendingOpens = new HashMap<>();

    interface OpenCallback {
        /** ctrlBlock is null when the device could not be opened. */
        void onOpened(USBMonitor.UsbControlBlock ctrlBlock);
    }

    public static MvcAudioDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MvcAudioDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new MvcAudioDeviceManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    private MvcAudioDeviceManager(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public List<MvcAudioDeviceInfo> getDevices(int flags) {
        boolean inputs = flags == 0 || (flags & GET_DEVICES_INPUTS) != 0;
        boolean outputs = flags == 0 || (flags & GET_DEVICES_OUTPUTS) != 0;
        List<MvcAudioDeviceInfo> devices = new ArrayList<>();
        if (mUsbManager == null) {
            return devices;
        }
        for (UsbDevice usbDevice : mUsbManager.getDeviceList().values()) {
            MvcAudioDeviceInfo info = new MvcAudioDeviceInfo(usbDevice, this);
            if ((inputs && info.isSource()) || (outputs && info.isSink())) {
                devices.add(info);
            }
        }
        return devices;
    }

    /**
     * One listener at a time; it gets getDevices(flags) after each USB attach or detach.
     */
    public synchronized void setOnDeviceChangeListener(int flags, MvcAudioDeviceChangeListener listener) {
        mListenerFlags = flags;
        mListener = listener;
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            mContext.registerReceiver(mUsbReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    /**
     * Opens the device (asking permission if needed) and reads its channel counts and sample
     * rates into info.
     */
    public void initDeviceInfo(MvcAudioDeviceInfo info, MvcResultListener listener) {
        openDevice(info.getUsbDevice(), ctrlBlock -> {
            boolean ok = false;
            if (ctrlBlock != null) {
                NativeUsbAudioDevice device = new NativeUsbAudioDevice(info.getUsbDevice(), ctrlBlock);
                ok = device.getDeviceInfo();
                if (ok) {
                    boolean input = info.isSource();
                    int count = input ? device.getInputSamplesNum() : device.getOutputSamplesNum();
                    int[] rates = new int[Math.max(count, 0)];
                    for (int i = 0; i < rates.length; i++) {
                        rates[i] = input ? device.getInputSample(i) : device.getOutputSample(i);
                    }
                    info.setCapabilities(new int[]{input ? device.getInputChannels() : device.getOutputChannels()}, rates);
                }
            }
            if (listener != null) {
                listener.onResult(ok);
            }
        });
    }

    /**
     * The callback gets the device's control block once it is open, or null.
     */
    synchronized void openDevice(UsbDevice device, OpenCallback callback) {
        if (mUsbMonitor == null) {
            mUsbMonitor = new USBMonitor(mContext, null, mConnectListener);
            mUsbMonitor.register();
        }
        mPendingOpens.computeIfAbsent(device.getDeviceName(), k -> new ArrayList<>()).add(callback);
        if (!mUsbMonitor.requestPermission(device)) {
            finishOpen(device, null);
        }
    }

    private void finishOpen(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        List<OpenCallback> callbacks;
        synchronized (this) {
            callbacks = mPendingOpens.remove(device.getDeviceName());
        }
        if (callbacks != null) {
            for (OpenCallback callback : callbacks) {
                callback.onOpened(ctrlBlock);
            }
        }
    }

    private final USBMonitor.OnDeviceConnectListener mConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
        }

        @Override
        public void onDettach(UsbDevice device) {
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            finishOpen(device, ctrlBlock);
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        }

        @Override
        public void onCancel(UsbDevice device) {
            finishOpen(device, null);
        }
    };

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MvcAudioDeviceChangeListener listener;
            int flags;
            synchronized (MvcAudioDeviceManager.this) {
                listener = mListener;
                flags = mListenerFlags;
            }
            if (listener != null) {
                listener.onDeviceChange(getDevices(flags));
            }
        }
    };
}
