package com.vellavio.mvcaudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attached USB audio class devices and reports attach and detach. Flags as in
 * AudioManager.getDevices: 1 inputs, 2 outputs, 3 or 0 both.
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
            MvcAudioDeviceInfo info = new MvcAudioDeviceInfo(usbDevice);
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
