/*
 * Drives the firmware upgrade of one kind of USB audio device and reports progress as state and
 * error pairs on a callback. findDevice checks the attached devices and records the firmware
 * version. startUpgrade works on its own thread: it picks the image files from a folder, waits for
 * a USB listener to find the device in normal or DFU mode, asks for permission and hands the
 * connection to the device object. A normal-mode device is upgraded directly; a DFU-mode device
 * first gets the recovery image, is awaited in normal mode, then goes through the same steps again
 * in the private overload. uacDevice is shared state: the listeners store the found device and its
 * connection in it, and later steps read them back.
 */
package com.vellavio.usbaudio.MA402;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.FwUpgrade.UsbDfuDeviceControl;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio.IUacUpgradeControl;
import com.vellavio.usbaudio.UacUpgradeCallback;
import com.vellavio.usbaudio.UacUpgradeControl;
import com.vellavio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.vellavio.usbaudio.UacUpgradeError.DEVICE_NOT_FOUND;
import static com.vellavio.usbaudio.UacUpgradeError.DFU_DOWNLOAD;
import static com.vellavio.usbaudio.UacUpgradeError.DFU_ZONE;
import static com.vellavio.usbaudio.UacUpgradeError.IDLE;
import static com.vellavio.usbaudio.UacUpgradeError.INVALID_CONNECTION;
import static com.vellavio.usbaudio.UacUpgradeError.INVALID_RECOVERY_FILE;
import static com.vellavio.usbaudio.UacUpgradeError.INVALID_UPGRADE_FILE;
import static com.vellavio.usbaudio.UacUpgradeError.NO_PERMISSION;
import static com.vellavio.usbaudio.UacUpgradeError.READ_FW_DATA;
import static com.vellavio.usbaudio.UacUpgradeError.UNSUPPORTED;
import static com.vellavio.usbaudio.UacUpgradeError.WAIT_PERMISSION;
import static com.vellavio.usbaudio.UacUpgradeState.DFU_RECOVERY;
import static com.vellavio.usbaudio.UacUpgradeState.FAIL;
import static com.vellavio.usbaudio.UacUpgradeState.PREPARE;
import static com.vellavio.usbaudio.UacUpgradeState.SUCCESS;

/**
 * Brief: MA402 声卡升级控制
 */
public class UacUpgradeControlMA402 implements IUacUpgradeControl {

    private static final String TAG = "UacUpgradeControlMA402";

    /**
     * Device object shared by every step of an upgrade. It holds the matched UsbDevice, whether
     * that device is in DFU mode, and the open connection. It stays null for unsupported device
     * types.
     */
    private IUacDevice uacDevice;
    /**
     * Starts as an empty string. It is overwritten by findDevice and by a successful permission
     * connect, but only on Android M and later, where UsbDevice.getVersion exists.
     */
    private String fwVersion;

    public UacUpgradeControlMA402(UacUpgradeControl.DeviceType deviceType) {
        uacDevice = null;
        fwVersion = "";

        // Only GARTANIX_MA402 gets a device object. For any other type uacDevice stays null, so
        // findDevice returns false and startUpgrade reports UNSUPPORTED.
        if (deviceType == UacUpgradeControl.DeviceType.GARTANIX_MA402) {
            uacDevice = new UacMA402Device();
        }
    }

    /**
     * Returns true on the first attached device that IUacDevice.isSelfUacDevice accepts. The
     * result does not depend on USB permission, because UsbManager.getDeviceList lists devices
     * without opening them.
     */
    public boolean findDevice(Context context) {
        if (uacDevice == null) {
            return false;
        }

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (IUacDevice.isSelfUacDevice(device)) {
                // Below Android M the version is never read, so fwVersion keeps its previous
                // value, which is the empty string if nothing set it before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fwVersion = device.getVersion();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the last version read by findDevice or by an upgrade's connect step. Call findDevice
     * first to have a current value.
     */
    public String getFwVersion() {
        return fwVersion;
    }

    /**
     * True only when the constructor created a device object, that is, only for the MA402 device
     * type.
     */
    private boolean isSupportUpgrade() {
        return uacDevice != null;
    }

    /**
     * 开始升级
     *
     * @param context  活动上下文
     * @param fwFolder 升级包文件路径（路径下只能放升级文件，如果为DFU，还需要recovery.fw）
     * @param listener 升级回调
     */
    public void startUpgrade(Context context, String fwFolder, UacUpgradeCallback listener) {
        // A null listener is allowed: the upgrade still runs and its states are dropped.
        final UacUpgradeCallback callback = listener != null ? listener : (state, error) -> { };
        // Every call starts a new thread, so the callback states arrive on that thread, not on the
        // caller's. Two calls at once would share the same uacDevice.
        new Thread(() -> {
            if (uacDevice == null) {
                if (callback != null) {
                    callback.onStateChange(FAIL, UNSUPPORTED);
                }
                return;
            }

            File folder = new File(fwFolder);

            File upgradeFile = null;
            File recoveryFile = null;

            // A missing or non-directory path leaves both files null, which ends the run with
            // READ_FW_DATA below.
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                Vector<File> fwFiles = new Vector<>();
                // Only plain files whose path ends in ".fw" count; subfolders and other files are
                // ignored.
                for (int i = 0; files != null && i < files.length; i++) {
                    if (!files[i].isDirectory() && files[i].getPath().endsWith(".fw")) {
                        fwFiles.add(files[i]);
                    }
                }

                // With exactly two images, the one named recovery.fw becomes the recovery file and
                // the other the upgrade file. For example, app.fw plus recovery.fw gives
                // upgradeFile=app.fw and recoveryFile=recovery.fw. With three or more images
                // nothing is chosen.
                if (fwFiles.size() == 2) {
                    for (int i = 0; i < fwFiles.size(); i++) {
                        if (fwFiles.get(i).getAbsolutePath().endsWith("recovery.fw")) {
                            recoveryFile = fwFiles.get(i);
                        } else {
                            upgradeFile = fwFiles.get(i);
                        }
                    }
                } else if (fwFiles.size() == 1) {
                    // A single image becomes the upgrade file and no recovery file is set. That is
                    // enough for a normal-mode device, but a DFU-mode device then fails with
                    // INVALID_RECOVERY_FILE.
                    for (int i = 0; i < fwFiles.size(); i++) {
                        if (fwFiles.get(i).getAbsolutePath().endsWith(".fw")) {
                            upgradeFile = fwFiles.get(i);
                        }
                    }
                }
            }

            if (upgradeFile == null) {
                callback.onStateChange(FAIL, READ_FW_DATA);
                return;
            }

            // PREPARE is sent only after an upgrade file was found, so a folder problem reports
            // FAIL without a PREPARE first.
            callback.onStateChange(PREPARE, IDLE);

            if (!isSupportUpgrade()) {
                callback.onStateChange(FAIL, UNSUPPORTED);
                return;
            }

            // Blocks this worker thread until the device-list listener below has made its choice.
            // The await has no timeout.
            CountDownLatch countDownLatch = new CountDownLatch(1);

            UsbDfuDeviceControl usbDfuDeviceControl = new UsbDfuDeviceControl();
            usbDfuDeviceControl.initUsbManager(context);
            // Devices in normal mode are preferred. Any DFU-mode devices are only considered if no
            // normal-mode match appears in the list. If neither kind matches, the latch is still
            // released without setting a device, and the null check after the wait handles that
            // case.
            usbDfuDeviceControl.registerUsbManager(false, deviceList -> {
                List<UsbDevice> dfuDevice = new ArrayList<>();
                for (UsbDevice tempDevice : deviceList) {
                    if (usbDfuDeviceControl.isDfuModeDevice(tempDevice)) {
                        dfuDevice.add(tempDevice);
                        continue;
                    }

                    if (IUacDevice.isSelfUacDevice(tempDevice)) {
                        uacDevice.setUsbDevice(tempDevice, false);
                        countDownLatch.countDown();
                        return;
                    }
                }

                // Second pass over the devices that were skipped as DFU mode. A match here marks
                // the device object as being in DFU mode, which later selects the recovery path.
                for (UsbDevice tempDevice : dfuDevice) {
                    if (uacDevice.isSelfDfuDevice(tempDevice)) {
                        uacDevice.setUsbDevice(tempDevice, true);
                        countDownLatch.countDown();
                        return;
                    }
                }

                countDownLatch.countDown();
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            // Reads the device chosen by the listener. If nothing was found, the run fails here
            // and the listener is unregistered before returning.
            UsbDevice usbDevice = uacDevice.getUsbDevice();
            if (usbDevice == null) {
                callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            CountDownLatch permissionLock = new CountDownLatch(1);
            // One-element array so the anonymous listener can set the flag, since a captured local
            // variable must be effectively final. The worker thread reads it after the latch is
            // released.
            final boolean[] canceled = {false};

            // Both onConnect and onCancel release permissionLock, so the wait ends on either
            // outcome. Only onConnect may store a connection.
            usbDfuDeviceControl.requestPermission(usbDevice, new USBMonitor.OnDeviceConnectListener() {
                @Override
                public void onAttach(UsbDevice device) {

                }

                @Override
                public void onDettach(UsbDevice device) {

                }

                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    // The connection is stored only when the control block carries one. A connect
                    // without it leaves the connection null, which is reported as
                    // INVALID_CONNECTION after the wait.
                    if (ctrlBlock != null && ctrlBlock.getConnection() != null) {
                        uacDevice.setConnection(ctrlBlock.getConnection());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            fwVersion = device.getVersion();
                        }
                    }
                    permissionLock.countDown();
                }

                @Override
                public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                }

                @Override
                public void onCancel(UsbDevice device) {
                    canceled[0] = true;
                    permissionLock.countDown();
                }
            });

            try {
                permissionLock.await();
            } catch (InterruptedException e) {
                callback.onStateChange(FAIL, WAIT_PERMISSION);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            // The listener is unregistered before any upgrade work, because the DFU path registers
            // a new one later on the same control object.
            usbDfuDeviceControl.unregisterUsbManager();

            // Cancellation is checked before the connection, so a refused permission is reported
            // as NO_PERMISSION rather than INVALID_CONNECTION.
            if (canceled[0]) {
                callback.onStateChange(FAIL, NO_PERMISSION);
                return;
            }

            if (uacDevice.getConnection() == null) {
                callback.onStateChange(FAIL, INVALID_CONNECTION);
                return;
            }

            // upgradeFile is non-null here, but the file may have been removed since the scan, so
            // its existence is checked again.
            if (!isFwValid(upgradeFile)) {
                callback.onStateChange(FAIL, INVALID_UPGRADE_FILE);
                return;
            }

            // The mode recorded by the device-list listener decides the path. In DFU mode the
            // recovery image is loaded first.
            if (uacDevice.isDfuDevice()) {
                callback.onStateChange(DFU_RECOVERY, IDLE);

                if (!isFwValid(recoveryFile)) {
                    callback.onStateChange(FAIL, INVALID_RECOVERY_FILE);
                    return;
                }

                // The DFU zones are read from the device and checked by the device object before
                // anything is written. The recovery image always goes to the first zone in the
                // list.
                List<UsbDfuDevice> usbDfuList = usbDfuDeviceControl.getDfuList(usbDevice);
                if (!uacDevice.isDfuZonesValid(usbDfuList)) {
                    callback.onStateChange(FAIL, DFU_ZONE);
                    return;
                }

                if (!usbDfuDeviceControl.downLoadDfuImage(usbDfuList.get(0), recoveryFile, null)) {
                    callback.onStateChange(FAIL, DFU_DOWNLOAD);
                    return;
                }

                // After the recovery download, waits for the same device to come back in normal
                // mode. DFU-mode entries are skipped, so a device still in DFU mode does not
                // release the latch.
                CountDownLatch countDownLatch2 = new CountDownLatch(1);
                usbDfuDeviceControl.registerUsbManager(false, deviceList -> {
                    for (UsbDevice tempDevice : deviceList) {
                        if (!usbDfuDeviceControl.isDfuModeDevice(tempDevice)) {
                            if (IUacDevice.isSelfUacDevice(tempDevice)) {
                                uacDevice.setUsbDevice(tempDevice, false);
                                countDownLatch2.countDown();
                                break;
                            }
                        }
                    }
                });

                try {
                    // The await result is not checked, so after 30 seconds without a match the
                    // flow continues anyway. The finally block removes the listener on both the
                    // interrupt path and the normal path.
                    countDownLatch2.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                    return;
                } finally {
                    usbDfuDeviceControl.unregisterUsbManager();
                }

                try {
                    Thread.sleep(1000);
                    // The second pass runs on a new thread with no recovery file. If the device is
                    // still in DFU mode, the second pass stops with INVALID_RECOVERY_FILE instead
                    // of loading the recovery image again, so recovery cannot repeat endlessly.
                    startUpgrade(context, upgradeFile, null, callback);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "InterruptedException");
                }
            } else {
                // In normal mode the device object writes the image itself and receives the
                // callback. A return of 0 adds SUCCESS here; any other value sends no further
                // state from this method.
                int ret = uacDevice.startUpgrade(upgradeFile, callback);
                if (ret == 0) {
                    callback.onStateChange(SUCCESS, IDLE);
                }
            }
        }).start();
    }

    /**
     * Passes the upgrade image as the recovery image too, so a device found in DFU mode would be
     * recovered with the upgrade file itself.
     */
    private void startUpgrade(Context context, File upgradeFile, UacUpgradeCallback callback) {
        startUpgrade(context, upgradeFile, upgradeFile, callback);
    }

    /**
     * Repeats the public flow from PREPARE onward with files the caller has already chosen.
     * callback is used without a null check, so it must not be null; the public method always
     * passes its non-null wrapper.
     */
    private void startUpgrade(Context context, File upgradeFile, File recoveryFile, UacUpgradeCallback callback) {
        new Thread(() -> {
            // On the second pass after recovery, the caller sees PREPARE a second time.
            callback.onStateChange(PREPARE, IDLE);

            if (!isSupportUpgrade()) {
                callback.onStateChange(FAIL, UNSUPPORTED);
                return;
            }

            CountDownLatch countDownLatch = new CountDownLatch(1);

            UsbDfuDeviceControl usbDfuDeviceControl = new UsbDfuDeviceControl();
            usbDfuDeviceControl.initUsbManager(context);
            // This is the same normal-first, then-DFU device choice as in the public method.
            // Normal mode is expected here after a recovery.
            usbDfuDeviceControl.registerUsbManager(false, deviceList -> {
                List<UsbDevice> dfuDevice = new ArrayList<>();
                for (UsbDevice tempDevice : deviceList) {
                    if (usbDfuDeviceControl.isDfuModeDevice(tempDevice)) {
                        dfuDevice.add(tempDevice);
                        continue;
                    }

                    if (IUacDevice.isSelfUacDevice(tempDevice)) {
                        uacDevice.setUsbDevice(tempDevice, false);
                        countDownLatch.countDown();
                        return;
                    }
                }

                for (UsbDevice tempDevice : dfuDevice) {
                    if (uacDevice.isSelfDfuDevice(tempDevice)) {
                        uacDevice.setUsbDevice(tempDevice, true);
                        countDownLatch.countDown();
                        return;
                    }
                }

                countDownLatch.countDown();
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            UsbDevice usbDevice = uacDevice.getUsbDevice();
            if (usbDevice == null) {
                callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            CountDownLatch permissionLock = new CountDownLatch(1);
            final boolean[] canceled = {false};

            usbDfuDeviceControl.requestPermission(usbDevice, new USBMonitor.OnDeviceConnectListener() {
                @Override
                public void onAttach(UsbDevice device) {

                }

                @Override
                public void onDettach(UsbDevice device) {

                }

                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    if (ctrlBlock != null && ctrlBlock.getConnection() != null) {
                        uacDevice.setConnection(ctrlBlock.getConnection());
                    }
                    // Unlike the public method, the version is read even when the control block
                    // has no connection. Only the stored connection depends on that check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fwVersion = device.getVersion();
                    }
                    permissionLock.countDown();
                }

                @Override
                public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                }

                @Override
                public void onCancel(UsbDevice device) {
                    canceled[0] = true;
                    permissionLock.countDown();
                }
            });

            try {
                permissionLock.await();
            } catch (InterruptedException e) {
                callback.onStateChange(FAIL, WAIT_PERMISSION);
                usbDfuDeviceControl.unregisterUsbManager();
                return;
            }

            usbDfuDeviceControl.unregisterUsbManager();

            if (canceled[0]) {
                callback.onStateChange(FAIL, NO_PERMISSION);
                return;
            }

            if (uacDevice.getConnection() == null) {
                callback.onStateChange(FAIL, INVALID_CONNECTION);
                return;
            }

            if (!isFwValid(upgradeFile)) {
                callback.onStateChange(FAIL, INVALID_UPGRADE_FILE);
                return;
            }

            if (uacDevice.isDfuDevice()) {
                callback.onStateChange(DFU_RECOVERY, IDLE);

                // When called from a recovery pass, recoveryFile is null, so a device still in DFU
                // mode ends here with INVALID_RECOVERY_FILE.
                if (!isFwValid(recoveryFile)) {
                    callback.onStateChange(FAIL, INVALID_RECOVERY_FILE);
                    return;
                }

                List<UsbDfuDevice> usbDfuList = usbDfuDeviceControl.getDfuList(usbDevice);
                if (!uacDevice.isDfuZonesValid(usbDfuList)) {
                    callback.onStateChange(FAIL, DFU_ZONE);
                    return;
                }

                if (!usbDfuDeviceControl.downLoadDfuImage(usbDfuList.get(0), recoveryFile, null)) {
                    callback.onStateChange(FAIL, DFU_DOWNLOAD);
                    return;
                }

                CountDownLatch countDownLatch2 = new CountDownLatch(1);
                usbDfuDeviceControl.registerUsbManager(false, deviceList -> {
                    for (UsbDevice tempDevice : deviceList) {
                        if (!usbDfuDeviceControl.isDfuModeDevice(tempDevice)) {
                            if (IUacDevice.isSelfUacDevice(tempDevice)) {
                                uacDevice.setUsbDevice(tempDevice, false);
                                countDownLatch2.countDown();
                                break;
                            }
                        }
                    }
                });

                try {
                    countDownLatch2.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    callback.onStateChange(FAIL, DEVICE_NOT_FOUND);
                    return;
                } finally {
                    usbDfuDeviceControl.unregisterUsbManager();
                }

                try {
                    Thread.sleep(1000);
                    // Called again after a recovery done from within this overload, with the same
                    // rule as before: the next pass has no recovery file.
                    startUpgrade(context, upgradeFile, null, callback);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "InterruptedException");
                }
            } else {
                int ret = uacDevice.startUpgrade(upgradeFile, callback);
                if (ret == 0) {
                    callback.onStateChange(SUCCESS, IDLE);
                }
            }
        }).start();
    }

    /**
     * Valid means non-null, existing and not a directory. Content, size and file name are not
     * checked.
     */
    private boolean isFwValid(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        return !file.isDirectory();
    }
}
