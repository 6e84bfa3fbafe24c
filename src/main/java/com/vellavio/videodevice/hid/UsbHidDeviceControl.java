/*
 * Wraps a USBMonitor that watches for USB cameras with both a video and a HID interface, and
 * routes connection events to callbacks set for each device. The expected order is initUsbManager,
 * which builds the monitor and its device filters, then registerUsbManager, which starts the
 * monitor and installs the change listener; destroyUsbManager tears it all down. On each change in
 * device count, the monitor's device list is screened with isUvcHidDevice and passed through
 * IVideoHidDevice.getInstance, and the non-null results go to the registered listener.
 * requestPermission stores a connect listener per device, and the monitor's connect, disconnect
 * and cancel events are forwarded to it.
 */
package com.vellavio.videodevice.hid;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.vellavio.nativecamera.usbmonitor.USBDeviceFilter;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.nativecamera.usbmonitor.USBMonitor.OnDeviceConnectListener;
import com.vellavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbHidDeviceControl {

    private Context gContext = null;
    private USBMonitor gUsbMonitor = null;

    private boolean gIsInitUsbManager = false;
    private boolean gIsRegisterUsbManager = false;

    private IUsbVideoHidDeviceChangedListener gDeviceChangedListener = null;

    /**
     * Keyed by UsbDevice, so the forwarding callbacks depend on UsbDevice equality.
     * requestPermission adds entries, and a later request for the same device replaces the earlier
     * listener. Entries are only removed when destroyUsbManager clears the map.
     */
    private HashMap<UsbDevice, OnDeviceConnectListener> connectListenerMap = new HashMap<>();

    /**
     * Only the first call builds the monitor; later calls just replace gContext, and the monitor
     * keeps the context it was created with.
     */
    public void initUsbManager(Context context) {
        gContext = context;
        if(gUsbMonitor == null) {
            // The two listener fields are declared further down, but as instance initializers they
            // are already set by the time any method runs.
            gUsbMonitor = new USBMonitor(gContext, gOnDeviceChangedListener, gOnDeviceConnectListener);

            List<USBDeviceFilter> gUsbDeviceFilter = new ArrayList<>();
            // UVC视频类设备（class 14, subclass 2）
            USBDeviceFilter filter1 = new USBDeviceFilter(-1, -1, 14, 2, -1, null, null, null);
            gUsbDeviceFilter.add(filter1);
            // 按VID/PID过滤指定设备
            USBDeviceFilter filter2 = new USBDeviceFilter(1409, 2848, -1, -1, -1, null, null, null);
            gUsbDeviceFilter.add(filter2);
            // 按VID/PID过滤指定设备
            USBDeviceFilter filter3 = new USBDeviceFilter(9003, 65364, -1, -1, -1, null, null, null);
            gUsbDeviceFilter.add(filter3);
            // 添加规则
            gUsbMonitor.setDeviceFilter(gUsbDeviceFilter);

            gIsInitUsbManager = true;
        }
    }

    public boolean isInitUsbManager() { return gIsInitUsbManager; }

    /**
     * A repeat call unregisters and re-registers the monitor, so the new listener replaces the old
     * one. It needs initUsbManager first, or gUsbMonitor is null when register is called.
     */
    public void registerUsbManager(IUsbVideoHidDeviceChangedListener listener) {
        if(gIsRegisterUsbManager) {
            gDeviceChangedListener = null;
            gUsbMonitor.unregister();
            gIsRegisterUsbManager = false;
        }
        if (!gIsRegisterUsbManager) {
            gUsbMonitor.register();
            gDeviceChangedListener = listener;
            gIsRegisterUsbManager = true;
        }
    }

    public boolean isRegisterUsbManager() {
        return gIsRegisterUsbManager;
    }

    /**
     * Attach and detach are only logged; connect, disconnect and cancel are passed on to the
     * listener stored for that device, and devices with no entry are ignored.
     */
    private final USBMonitor.OnDeviceConnectListener gOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        // called when device attached
        @Override
        public void onAttach(final UsbDevice device) {
            LogUtil.i("onAttach: " + device.getDeviceName());
        }

        // called when device detached
        @Override
        public void onDettach(final UsbDevice device) {
            LogUtil.i("onDettach:" + device.getDeviceName());
        }

        // called when device connected; forwarded to the listener registered for this device
        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            OnDeviceConnectListener listener = connectListenerMap.get(device);
            if (listener != null) {
                listener.onConnect(device, ctrlBlock, createNew);
            }
        }

        // called when device disconnected
        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            OnDeviceConnectListener listener = connectListenerMap.get(device);
            if (listener != null) {
                listener.onDisconnect(device, ctrlBlock);
            }
        }

        @Override
        public void onCancel(final UsbDevice device) {
            OnDeviceConnectListener listener = connectListenerMap.get(device);
            if (listener != null) {
                listener.onCancel(device);
            }
        }
    };

    /**
     * The whole current device list is rescanned on each change, and isAttached is not consulted.
     */
    private final USBMonitor.OnDeviceChangedListener gOnDeviceChangedListener = (isAttached, nDevCount) -> {
        LogUtil.d("nDevCount=" + nDevCount);
        // A change that arrives after destroyUsbManager has nulled the monitor is dropped.
        if(gUsbMonitor == null) {
            return;
        }

        // Locking on the monitor keeps two change events from building and delivering lists at the
        // same time.
        synchronized (gUsbMonitor) {
            List<UsbDevice> deviceList = gUsbMonitor.getDeviceList(new ArrayList<>());

            List<IVideoHidDevice> list = new ArrayList<>();
            for(UsbDevice usbDevice : deviceList) {
                if(isUvcHidDevice(usbDevice)) {
                    IVideoHidDevice hidDevice = IVideoHidDevice.getInstance(usbDevice);
                    if(hidDevice != null) {
                        list.add(hidDevice);
                    }
                }
            }
            // With no registered listener, the scan still runs but its result is discarded.
            if(gDeviceChangedListener != null) {
                gDeviceChangedListener.onDeviceChanged(list);
            }
        }
    };

    /**
     * The same check as IVideoHidDevice.containVideoHid, but it returns false when configuration 0
     * is null and logs each interface's class in hex, its subclass and its protocol.
     */
    public boolean isUvcHidDevice(UsbDevice usbDevice) {
        boolean isVideo = false;
        boolean isHid = false;
        UsbConfiguration uc = usbDevice.getConfiguration(0);
        if(uc == null) {
            LogUtil.d("uc=" + uc);
            return false;
        }
        for (int k = 0; k < uc.getInterfaceCount(); k++) {
            UsbInterface usbInterface = uc.getInterface(k);
            LogUtil.d("usbInterface.getInterfaceClass()=" + Integer.toHexString(usbInterface.getInterfaceClass()).toUpperCase());
            LogUtil.d("usbInterface.getInterfaceSubclass() =" + usbInterface.getInterfaceSubclass());
            LogUtil.d("usbInterface.getInterfaceProtocol()=" + usbInterface.getInterfaceProtocol());
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                isVideo = true;
            } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                isHid = true;
            }
        }
        return (isVideo && isHid);
    }

    /**
     * Stores the listener before asking, so the connect callback after a grant can find it; a null
     * listener leaves any earlier entry in place. Returns false with no monitor or no device, and
     * otherwise whatever USBMonitor.requestPermission returns.
     */
    public boolean requestPermission(UsbDevice usbDevice, final OnDeviceConnectListener connectListener) {
        if(gUsbMonitor == null) {
            return false;
        }

        if(usbDevice == null) {
            return false;
        }

        if(connectListener != null) {
            connectListenerMap.put(usbDevice, connectListener);
        }
        return gUsbMonitor.requestPermission(usbDevice);
    }

    /**
     * After the first call, repeat calls do nothing; the change listener reference is kept.
     */
    public void unregisterUsbManager() {
        if (gIsRegisterUsbManager) {
            gUsbMonitor.unregister();
            gIsRegisterUsbManager = false;
        }
    }

    /**
     * Unregisters before destroying the monitor and resets the init flag, so a later
     * initUsbManager builds a new monitor; the listener map is cleared and released.
     */
    public void destroyUsbManager() {
        gContext = null;
        if(gUsbMonitor != null) {
            unregisterUsbManager();
            gUsbMonitor.destroy();
            gUsbMonitor = null;
            gIsInitUsbManager = false;
        }

        connectListenerMap.clear();
        connectListenerMap = null;
    }
}
