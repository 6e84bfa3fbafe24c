/*
 * Drives a firmware upgrade for a USB audio device over HID and then USB DFU. findDevice picks the
 * HID device and records its serial number as the firmware version, and startUpgrade registers a
 * USBMonitor. The device-changed listener asks for permission, and onConnect either writes a fixed
 * HID command or, for a device in DFU mode, downloads image files that match its DFU zones and
 * resets it. The fields mIsUpGrade, mDfuFailed, mDevice and mCtrlBlock are shared across these
 * callbacks, so the result is only reported when the HID device reappears after the command, or
 * through failUpgrade.
 */
package com.vellavio.usbaudio.MA16;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio.IUacUpgradeControl;
import com.vellavio.usbaudio.UacUpgradeCallback;
import com.vellavio.usbaudio.UacUpgradeControl;
import com.vellavio.usbaudio.UacUpgradeError;
import com.vellavio.usbaudio.UacUpgradeState;
import com.vellavio.usbaudio.utils.DfuUtil;
import com.vellavio.usbaudio.utils.HidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UacUpgradeControlMA16 implements IUacUpgradeControl { 
    private static final String TAG = "UacUpgradeControlRK3308";
    /**
     * Holds the serial number of the device that findDevice matched, and stays empty until a match
     * is found on Android M or later.
     */
    private String fwVersion = "";
    private String fwPath = "";
    private UacUpgradeCallback mUacUpgradeCallback = null;
    USBMonitor mUSBMonitor = null;
    USBMonitor.UsbControlBlock mCtrlBlock = null;
    private HidUtil mHidUtil = new HidUtil();

    private DfuUtil mDfuUtil = new DfuUtil();
    private UsbDevice mDevice = null;
    /**
     * Set once onConnect has handled the HID device, so that the next time the HID device appears
     * in onChanged the run ends instead of a new permission request being made.
     */
    private boolean mIsUpGrade = false;
    /**
     * Volatile because the DFU download thread writes it and the device-changed callback reads it.
     */
    private volatile boolean mDfuFailed = false;

    public UacUpgradeControlMA16(UacUpgradeControl.DeviceType deviceType) {
    }

    /**
     * Returns true for the first device that hidIsUvcHidDevice accepts, in the map's iteration
     * order. If no device matches, mDevice and fwVersion keep their earlier values.
     */
    @Override
    public boolean findDevice(Context context) {
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();
        for (final UsbDevice device : deviceMap.values()) {
            if (mHidUtil.hidIsUvcHidDevice(device)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fwVersion = device.getSerialNumber();
                }
                mDevice = device;
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFwVersion() {
        return fwVersion;
    }

    @Override
    public void startUpgrade(Context context, String fw, UacUpgradeCallback callback) {
        // Runs on a new thread, so the method returns at once and the outcome arrives only through
        // the callback.
        new Thread(() -> {
            // findDevice must have succeeded first, otherwise the callback gets FAIL with
            // UNSUPPORTED.
            if (mDevice == null) {
                if (callback != null) {
                    callback.onStateChange(UacUpgradeState.FAIL, UacUpgradeError.UNSUPPORTED);
                }
                return;
            }
            mUacUpgradeCallback = callback;
            fwPath = fw;
            mDfuFailed = false;
            // A monitor left over from an earlier run is reused, and register starts the
            // device-changed and connect callbacks below.
            if (mUSBMonitor == null) {
                mUSBMonitor = new USBMonitor(context, mOnDeviceChangedListener, mOnDeviceConnectListener);
            }
            mUSBMonitor.register();
        }).start();
    }

    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = new USBMonitor.OnDeviceChangedListener() {
        @Override
        public void onChanged(boolean present, int index) {
            List<String> strings = mUSBMonitor.getDevStrList();
            if (strings.size() > 0) {
                // Cleared so that mDevice reflects only the device list as it is now.
                mDevice = null;
                UsbDevice mDfuDevice = null;
                // 遍历设备，查找固件更新设备或DFU更新设备
                for (int i = 0; i < strings.size(); i++) {
                    // 找到固件更新设备
                    if (mHidUtil.hidIsUvcHidDevice(mUSBMonitor.getUsbDevice(i))) {
                        mDevice = mUSBMonitor.getUsbDevice(i);
                        // The first HID device ends the scan, so a DFU device is only picked up if
                        // it comes before it in the list.
                        break;
                    }
                    // 找到 dfu更新设备
                    if (mDfuDevice == null && mDfuUtil.isDfuModeDevice(mUSBMonitor.getUsbDevice(i))) {
                        mDfuDevice = mUSBMonitor.getUsbDevice(i);
                        continue;
                    }
                }
                //  优先请求固件更新设备的权限
                if (mDevice != null) {
                    // On its first appearance the HID device gets a permission request, which
                    // leads to onConnect.
                    if (!mIsUpGrade) {
                        mUSBMonitor.requestPermission(mDevice);
                    } else {
                        // The HID device showing up again after the command ends the run: success
                        // or failure is taken from mDfuFailed, and the monitor is torn down so the
                        // next startUpgrade builds a new one.
                        mIsUpGrade = false;
                        if (mUacUpgradeCallback != null) {
                            mUacUpgradeCallback.onStateChange(mDfuFailed ? UacUpgradeState.FAIL : UacUpgradeState.SUCCESS,
                                    mDfuFailed ? UacUpgradeError.UNSUPPORTED : UacUpgradeError.IDLE);
                        }
                        mUSBMonitor.unregister();
                        mUSBMonitor.destroy();
                        mUSBMonitor = null;
                    }
                } else if (mDfuDevice != null) {
                    //  其次是dfu更新设备
                    mUSBMonitor.requestPermission(mDfuDevice);
                }
            }
        }

    };

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {

        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // Kept for the DFU reset and for matching in onDisconnect.
            mCtrlBlock = ctrlBlock;
            if (mHidUtil.hidIsUvcHidDevice(device)) {
                UsbInterface usbInterface = mHidUtil.hidGetUsbInterface(device);
                if (usbInterface == null) {
                    // These exceptions are thrown outside the try block below, so they go to the
                    // caller of onConnect and do not reach failUpgrade.
                    throw new IllegalArgumentException("do not find hid Interface");
                }
                UsbEndpoint hidWriteEndpoint = mHidUtil.hidGetHidEndpoint(usbInterface, true);
                if (hidWriteEndpoint == null) {
                    throw new IllegalArgumentException("do not find hid Endpoint write");
                }
                UsbEndpoint hidReadEndpoint = mHidUtil.hidGetHidEndpoint(usbInterface, false);
                if (hidReadEndpoint == null) {
                    throw new IllegalArgumentException("do not find hid Endpoint read");
                }
                // Set before the claim and the write, so the flag stays true even if either of
                // them throws.
                mIsUpGrade = true;
                UsbDeviceConnection connection = ctrlBlock.getConnection();

                boolean claim = mHidUtil.claimInterface(connection, usbInterface);
                if (!claim) {
                    throw new IllegalArgumentException("isSupportFaceTracking: ERROR_CLAIM");
                }
                // Sends one fixed 16-byte report through the write endpoint.
                boolean writeSuccess = mHidUtil.hidWriteData(connection, hidWriteEndpoint, new byte[]{(byte) 0xF0, 2, 8, 0, 3, 0x10, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
                if (!writeSuccess) {
                    throw new IllegalArgumentException("isSupportFaceTracking: ERROR_WRITE");
                }

            }
            if (mDfuUtil.isDfuModeDevice(device)) {
                // The DFU work runs on its own thread because it downloads every matched image
                // before returning.
                new Thread(() -> {
                    try {
                    // DFU升级
                    List<UsbDfuDevice> defDevices = mDfuUtil.getDfuList(device);
                    String binPath = fwPath;
                    File binFolder = new File(binPath);
                    if (!binFolder.exists()) {
                        throw new IllegalArgumentException("binFolder.exists");
                    }
                    if (!binFolder.isDirectory()) {
                        throw new IllegalArgumentException("binFolder.isDirectory");
                    }
                    File[] fs = binFolder.listFiles();
                    if (fs == null || fs.length == 0) {
                        throw new IllegalArgumentException("fs == null || fs.length == 0");
                    }
                    Map<UsbDfuDevice, File> downDevices = new HashMap<>();
                    for (UsbDfuDevice dfuDevice : defDevices) {
                        // Drops the name from ".img" onward and matches a zone whose name starts
                        // with what remains; for example, "boot.img" gives "boot", which matches a
                        // zone named "boot_a".
                        File[] files = binFolder.listFiles((dir, name) -> {
                            int indexOf = name.indexOf(".img", 0);
                            String replacedName = indexOf >= 0 ? name.substring(0, indexOf) : name;
                            return dfuDevice.getName().indexOf(replacedName) == 0;
                        });
                        // Two files matching one zone is treated as ambiguous and aborts the whole
                        // upgrade, while a zone with no match is just skipped.
                        if (files.length > 1) {
                            throw new IllegalArgumentException("ERROR_TOO_MANY_BIN");
                        } else if (files.length == 1) {
                            downDevices.put(dfuDevice, files[0]);
                        }
                    }
                    if (downDevices.size() < 1) {
                        throw new IllegalArgumentException("ERROR_NO_DOWNLOAD_BIN");
                    }
                    // Downloads run one after another in HashMap order, not folder order.
                    for (Map.Entry<UsbDfuDevice, File> entry : downDevices.entrySet()) {
                        mDfuUtil.downLoadDfuImage(device, entry.getKey(), ctrlBlock, entry.getValue(), new IDfuDownloadImageListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onInstallStart() {

                            }

                            @Override
                            public void onInstallEnd() {

                            }

                            @Override
                            public void onResult(boolean success) {
                                // Only failures are recorded, and the flag is cleared again only
                                // by startUpgrade.
                                if (!success) {
                                    mDfuFailed = true;
                                }
                            }

                            @Override
                            public void onDownLoadFile(File file, long sendBytes, long totalBytes) {

                            }
                        });
                    }
                    // The reset happens after all downloads whether or not any of them failed, and
                    // the outcome is reported later by onChanged.
                    mDfuUtil.resetDeviceFromDfuMode(device, mCtrlBlock);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "dfu upgrade: " + e.getMessage());
                        failUpgrade();
                    }
                }).start();
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            // Cleared only when the disconnected block is the one stored, so a disconnect of some
            // other device leaves it in place.
            if (mCtrlBlock != null && mCtrlBlock.equals(ctrlBlock)) {
                mCtrlBlock = null;
            }
        }

        @Override
        public void onDettach(UsbDevice device) {

        }

        @Override
        public void onCancel(UsbDevice device) {
            Log.v(TAG, "onCancel:" + device.getDeviceName());
            // A cancel from USBMonitor for any device aborts the whole upgrade.
            failUpgrade();
        }
    };

    /**
     * Reports FAIL with UNSUPPORTED and tears the monitor down if it exists, leaving the next
     * startUpgrade to create a new one.
     */
    private void failUpgrade() {
        mIsUpGrade = false;
        if (mUacUpgradeCallback != null) {
            mUacUpgradeCallback.onStateChange(UacUpgradeState.FAIL, UacUpgradeError.UNSUPPORTED);
        }
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
    }

}
