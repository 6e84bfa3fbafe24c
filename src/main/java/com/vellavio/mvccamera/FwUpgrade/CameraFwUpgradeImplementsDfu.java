/*
 * Upgrades or recovers a camera's firmware over USB DFU from a directory of image files. upgrade
 * and recovery validate the directory, reset the shared state and start a worker thread. That
 * thread waits for the DFU device to appear and for permission, then runs downloadDfuImages, which
 * can flash a uboot image and wait for a re-enumeration. It then matches the other files to the
 * device's DFU interfaces by name prefix, flashes them in order and resets the device. Progress
 * and failures go to the caller's callback. The worker thread, the USB listener callbacks and
 * stopUpgrade share the fields without locking.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CameraFwUpgradeImplementsDfu implements ICameraFwUpgrade {
    /**
     * Guard against overlapping runs: set on entry to upgrade or recovery, cleared on each early
     * return and by the wrapping callback on FAILED or SUCCESS.
     */
    private boolean isDFUThreadRunning = false;
    /**
     * Baseline and latest USB listings used to spot newly attached devices; nulled before each
     * wait so that the first listing becomes the baseline.
     */
    private List<UsbDevice> lastDeviceList = null;
    private List<UsbDevice> currentDeviceList = null;
    /**
     * Device picked by the most recent wait; later permission requests, DFU list reads and resets
     * all target it.
     */
    private UsbDevice dfuUsbDevice = null;
    /**
     * Created on the worker thread for each run and torn down by the wrapping callback when the
     * run ends.
     */
    private UsbDfuDeviceControl dfuControl = null;
    /**
     * Used with TimeUnit.SECONDS, so each device wait lasts up to 300 s.
     */
    static final int WAIT_DEVICE_TIMEOUT = 300;

    /**
     * Number of images that reported success in this run; sets the progress offset for the next
     * image.
     */
    private int imageNum = 0;
    /**
     * Set by stopUpgrade; checked before each image download and to choose the final reset or
     * stopped branch.
     */
    boolean isStopFunC = false;

    private CameraControl cameraControl;

    /**
     * findDfuDevice never reads cameraControl, which lets the factory pass null; every other path
     * calls methods on it.
     */
    public CameraFwUpgradeImplementsDfu(CameraControl cameraControl) {
        this.cameraControl = cameraControl;
    }

    /**
     * binPath must be an existing, non-empty directory, and uvcCamera must be non-null. A true
     * return only means the worker thread was started; the outcome arrives through the callback.
     */
    @Override
    public synchronized boolean upgrade(UVCCamera uvcCamera, Context context, String binPath, DfuUpgradeCallback callback) {
        if (isDFUThreadRunning) {
            return false;
        }
        isDFUThreadRunning = true;

        File dfuFile = new File(binPath);
        if (!dfuFile.exists()) {
            isDFUThreadRunning = false;
            return false;
        }
        if (!dfuFile.isDirectory()) {
            isDFUThreadRunning = false;
            return false;
        }
        File[] files = dfuFile.listFiles();
        if (files == null || files.length == 0) {
            isDFUThreadRunning = false;
            return false;
        }
        isStopFunC = false;
        imageNum = 0;
        // Clearing before nulling empties lists that listener lambdas may still hold.
        if (lastDeviceList != null) {
            lastDeviceList.clear();
        }
        lastDeviceList = null;
        if (currentDeviceList != null) {
            currentDeviceList.clear();
        }
        currentDeviceList = null;
        // A null camera cannot be put into DFU mode, so any control left from an earlier run is
        // released before failing.
        if (uvcCamera == null) {
            if (dfuControl != null) {
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                dfuControl = null;
            }
            isDFUThreadRunning = false;
            return false;
        }
        // The wrapper clears the busy flag and releases the USB control before forwarding a
        // terminal state, so the caller may start a new run from inside its callback.
        waitForDfuDevice(uvcCamera, context, (dfuState, progress) -> {
            if (dfuState == DfuState.DFU_STATE_FAILED) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }
            } else if (dfuState == DfuState.DFU_STATE_SUCCESS) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }
            }
            callback.onStateChanged(dfuState, progress);
        }, dfuFile);
        return true;
    }

    /**
     * Same directory checks as upgrade, but no camera is needed: the device is expected to be
     * attached already, and no DFU-mode switch is made.
     */
    @Override
    public synchronized boolean recovery(Context context, String binPath, DfuUpgradeCallback callback) {
        if (isDFUThreadRunning) {
            return false;
        }
        isDFUThreadRunning = true;

        File dfuFile = new File(binPath);
        if (!dfuFile.exists()) {
            isDFUThreadRunning = false;
            return false;
        }
        if (!dfuFile.isDirectory()) {
            isDFUThreadRunning = false;
            return false;
        }
        File[] files = dfuFile.listFiles();
        if (files == null || files.length == 0) {
            isDFUThreadRunning = false;
            return false;
        }

        isStopFunC = false;
        imageNum = 0;
        if (lastDeviceList != null) {
            lastDeviceList.clear();
        }
        lastDeviceList = null;
        if (currentDeviceList != null) {
            currentDeviceList.clear();
        }
        currentDeviceList = null;

        waitForRecoveryDevice(context, (dfuState, progress) -> {
            if (dfuState == DfuState.DFU_STATE_FAILED) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }
            } else if (dfuState == DfuState.DFU_STATE_SUCCESS) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }

            }
            callback.onStateChanged(dfuState, progress);
        }, dfuFile);
        return true;
    }

    /**
     * Not synchronized. The current image download is asked to break, and the loop in
     * downloadDfuImages stops before the next image.
     */
    @Override
    public void stopUpgrade() {
        isStopFunC = true;
        if (dfuControl != null) {
            dfuControl.breakDownLoadDfuImage();
        }
    }

    /**
     * Blocks the caller for up to 30 s. It uses its own local control rather than the field, and
     * the first listing callback decides the result: true when it holds at least one device.
     */
    @Override
    public boolean findDfuDevice(Context context) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        UsbDfuDeviceControl dfuControl = new UsbDfuDeviceControl();
        dfuControl.initUsbManager(context);
        final boolean[] isExist = {false};
        dfuControl.registerUsbManager(true, usbDevices -> {
            isExist[0] = usbDevices.size() > 0;
            countDownLatch.countDown();
        });
        try {
            boolean waitResult = countDownLatch.await(30, TimeUnit.SECONDS);
            if (!waitResult) {
                // On timeout the result is forced to false; an interrupt keeps whatever the
                // callback had set.
                isExist[0] = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        dfuControl.unregisterUsbManager();
        dfuControl.destroyUsbManager();
        return isExist[0];
    }

    /**
     * Matching is delegated to UVCCamera.isSelfDfuDevice, using this camera's VID, PID, serial and
     * name against the candidate's VID and PID.
     */
    private boolean checkSelfDfuDevice(UsbDevice usbDevice) {
        String sVID = String.format("%04x", cameraControl.getVendorId());
        String sPID = String.format("%04x", cameraControl.getProductId());
        String deviceVID = String.format("%04x", usbDevice.getVendorId());
        String deviceProductID = String.format("%04x", usbDevice.getProductId());

        return UVCCamera.isSelfDfuDevice(cameraControl.getVendorId(), cameraControl.getProductId(), cameraControl.getSerialNumber(), cameraControl.getDeviceName(),
                usbDevice.getVendorId(), usbDevice.getProductId());
    }

    private boolean checkSelfUsbDevice(UsbDevice usbDevice) {
        String sVID = String.format("%04x", cameraControl.getVendorId());
        String sPID = String.format("%04x", cameraControl.getProductId());
        return true;
    }

    /**
     * Only starting the thread is synchronized; the wait and the download run on the new thread.
     */
    private synchronized void waitForDfuDevice(UVCCamera uvcCamera, Context context, DfuUpgradeCallback callback, File file) {
        Thread waitDeviceThrd = new Thread(() -> {

            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Replaces the field that the wrapping callback later releases.
            dfuControl = new UsbDfuDeviceControl();
            dfuControl.initUsbManager(context);
            // a device that shows up after the first listing and matches this camera is its DFU device
            dfuControl.registerUsbManager(true, deviceList -> {
                // The first listing only records the baseline; no device in it can match.
                if (lastDeviceList == null) {
                    lastDeviceList = new ArrayList<>(deviceList);
                    return;
                }
                currentDeviceList = new ArrayList<>(deviceList);
                // An empty listing clears the baseline, so every device in the next listing counts
                // as new.
                if (currentDeviceList.size() == 0) {
                    lastDeviceList.clear();
                    return;
                }
                for (UsbDevice lastDevice : lastDeviceList) {
                    // Removal uses UsbDevice equality, leaving only devices absent from the
                    // baseline.
                    currentDeviceList.remove(lastDevice);
                }

                if (currentDeviceList.size() > 0) {
                    for (UsbDevice usbDevice : currentDeviceList) {
                        if (checkSelfDfuDevice(usbDevice)) {
                            dfuUsbDevice = usbDevice;
                            countDownLatch.countDown();
                            break;
                        }
                    }
                } else {
                    // When nothing is new, the baseline is refreshed. New devices that fail the
                    // match leave the baseline as it was, so they are checked again on the next
                    // listing.
                    lastDeviceList = new ArrayList<>(deviceList);
                }
            });
            // DFU mode is requested after the listener is registered, so the camera's
            // re-enumeration cannot be missed; a nonzero result fails with -1.
            int r = uvcCamera.setDfuMode();
            if (r != 0) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -1);
                return;
            }
            callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);

            try {
                // No matching device within WAIT_DEVICE_TIMEOUT fails with -5.
                boolean waitResult = countDownLatch.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS);
                if (!waitResult) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -5);
                    return;
                }
                // The camera is cleaned only after the DFU device has been found, so a timeout
                // leaves it untouched.
                cameraControl.cleanCamera();
                CountDownLatch countDownLatch1 = new CountDownLatch(1);
                final boolean[] permission_cancel = {false};
                // onConnect is taken as permission granted; onCancel marks a refusal, which fails
                // with -10.
                dfuControl.requestPermission(dfuUsbDevice, new USBMonitor.OnDeviceConnectListener() {
                    @Override
                    public void onAttach(UsbDevice device) {

                    }

                    @Override
                    public void onDettach(UsbDevice device) {

                    }

                    @Override
                    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                        countDownLatch1.countDown();
                    }

                    @Override
                    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                    }

                    @Override
                    public void onCancel(UsbDevice device) {
                        permission_cancel[0] = true;
                        countDownLatch1.countDown();
                    }
                });
                // No timeout: the thread waits until onConnect or onCancel fires.
                countDownLatch1.await();
                if (permission_cancel[0]) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                    return;
                }
            } catch (InterruptedException e) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }
            // Runs on this same worker thread once the device and permission are in place.
            downloadDfuImages(callback, file);
        });
        waitDeviceThrd.start();
    }

    private synchronized void waitForRecoveryDevice(Context context, DfuUpgradeCallback callback, File file) {
        Thread waitDeviceThrd = new Thread(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            dfuControl = new UsbDfuDeviceControl();
            dfuControl.initUsbManager(context);
            dfuControl.registerUsbManager(true, deviceList -> {
                // Unlike the upgrade wait, there is no baseline diff and no camera match: the
                // first device in the first non-empty listing is taken.
                currentDeviceList = new ArrayList<>(deviceList);
                if (currentDeviceList.size() > 0) {
                    for (UsbDevice usbDevice : currentDeviceList) {
                        dfuUsbDevice = usbDevice;
                        countDownLatch.countDown();
                        break;
                    }
                }
            });
            // No DFU-mode switch is sent, so WAIT_DEVICE is reported as soon as the listener is
            // registered.
            callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);

            try {
                boolean waitResult = countDownLatch.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS);

                if (!waitResult) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -5);
                    return;
                }
                CountDownLatch permissionLock = new CountDownLatch(1);
                final boolean[] permission_cancel = {false};
                dfuControl.requestPermission(dfuUsbDevice, new USBMonitor.OnDeviceConnectListener() {
                    @Override
                    public void onAttach(UsbDevice device) {

                    }

                    @Override
                    public void onDettach(UsbDevice device) {

                    }

                    @Override
                    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                        permissionLock.countDown();
                    }

                    @Override
                    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                    }

                    @Override
                    public void onCancel(UsbDevice device) {
                        permission_cancel[0] = true;
                        permissionLock.countDown();
                    }
                });
                permissionLock.await();
                if (permission_cancel[0]) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                    return;
                }
            } catch (InterruptedException e) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }
            downloadDfuImages(callback, file);
        });
        waitDeviceThrd.start();
    }

    /**
     * download dfu images
     *
     * @param callback event notify
     * @param file     directory holding the image files
     */
    private void downloadDfuImages(DfuUpgradeCallback callback, File file) {
        // Runs on the worker thread with dfuUsbDevice already permitted. Any failure reports
        // FAILED with a negative code and returns, leaving the wrapping callback to release the
        // control.
        callback.onStateChanged(DfuState.DFU_STATE_MATCH_BIN, 0);

        List<UsbDfuDevice> dfuDeviceList = dfuControl.getDfuList(dfuUsbDevice);
        // A device without any DFU interfaces fails with -3.
        if (dfuDeviceList.size() == 0) {
            callback.onStateChanged(DfuState.DFU_STATE_FAILED, -3);
            return;
        }

        UsbDfuDevice runtimeDfuDevice = null;
        // Without a break, the last interface named exactly "runtime" wins.
        for (UsbDfuDevice device : dfuDeviceList) {
            if (device.getName().equals("runtime")) {
                runtimeDfuDevice = device;
            }
        }

        boolean existUBootFile = false;
        List<File> ubootFiles = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Paths.get(file.getAbsolutePath());
        }
        // Keeps only files directly in the directory whose names start with "dfu_uboot.bin".
        File[] ubootBinFileList = file.listFiles((dir, name) -> {
            if (!dir.equals(file)) {
                return false;
            }
            if (name.contains("dfu_uboot.bin")) {
                return name.indexOf("dfu_uboot.bin") == 0;
            } else {
                return false;
            }
        });
        // Exactly one such file enables the uboot stage; zero files or two or more skip it
        // silently.
        if (ubootBinFileList.length == 1) {
            existUBootFile = true;
            ubootFiles.add(ubootBinFileList[0]);
        }
        // In the uboot stage, the uboot image is flashed, the device is reset, and the code waits
        // for it to reappear and be permitted again. The DFU list is then reread, so later file
        // matching uses the interfaces the reset device reports.
        if (existUBootFile) {
            UsbDfuDevice ubootDevice = null;
            File finalUfile = ubootFiles.get(0);
            // First interface whose name starts with "uboot". If none exists, the flash is
            // skipped, but the reset and wait below still run.
            for (UsbDfuDevice device : dfuDeviceList) {
                if (device.getName().indexOf("uboot") == 0) {
                    ubootDevice = device;
                    break;
                }
            }
            if (ubootDevice != null) {
                // The listener ignores every event, so this stage sends no progress; a false
                // return fails with -7.
                if (!dfuControl.downLoadDfuImage(ubootDevice, finalUfile, new IDfuDownloadImageListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDownLoadFile(File file, long completed, long total) {

                    }

                    @Override
                    public void onInstallStart() {

                    }

                    @Override
                    public void onInstallEnd() {

                    }

                    @Override
                    public void onResult(boolean isSuccess) {

                    }
                })) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -7);
                    return;
                }
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            if (dfuControl != null) {
                dfuControl.unregisterUsbManager();
            }
            // lastDeviceList is not reset here. In the upgrade path it still holds the baseline
            // from the earlier wait, which the DFU device was never added to; in recovery it is
            // null, so the first listing becomes the baseline.
            dfuControl.registerUsbManager(false, usbDevices -> {
                if (lastDeviceList == null) {
                    lastDeviceList = new ArrayList<>(usbDevices);
                    return;
                }
                currentDeviceList = new ArrayList<>(usbDevices);
                if (currentDeviceList.size() == 0) {
                    lastDeviceList.clear();
                    return;
                }
                for (UsbDevice lastDevice : lastDeviceList) {
                    currentDeviceList.remove(lastDevice);
                }

                if (currentDeviceList.size() > 0) {
                    for (UsbDevice usbDevice : currentDeviceList) {
                        if (checkSelfDfuDevice(usbDevice)) {
                            dfuUsbDevice = usbDevice;
                            countDownLatch.countDown();
                            break;
                        }
                    }
                } else {
                    lastDeviceList = new ArrayList<>(usbDevices);
                }
            });
            // A failed reset is only logged; the wait below still decides the outcome.
            if (!dfuControl.resetDeviceFromDfuMode(dfuUsbDevice)) {
                LogUtil.e("startDfuUpdate: waitResetDevice  reset failed!");
            }
            try {
                boolean waitResult = countDownLatch.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS);
                if (!waitResult) {
                    // The device not reappearing as this camera's DFU device within the timeout
                    // fails with -9.
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -9);
                    return;
                } else {
                    CountDownLatch permissionLock = new CountDownLatch(1);
                    final boolean[] permission_cancel = {false};
                    dfuControl.requestPermission(dfuUsbDevice, new USBMonitor.OnDeviceConnectListener() {
                        @Override
                        public void onAttach(UsbDevice device) {

                        }

                        @Override
                        public void onDettach(UsbDevice device) {

                        }

                        @Override
                        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                            permissionLock.countDown();
                        }

                        @Override
                        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                        }

                        @Override
                        public void onCancel(UsbDevice device) {
                            permission_cancel[0] = true;
                            permissionLock.countDown();
                        }
                    });
                    permissionLock.await();
                    if (permission_cancel[0]) {
                        callback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                        return;
                    }
                    dfuDeviceList = dfuControl.getDfuList(dfuUsbDevice);
                }

            } catch (InterruptedException e) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }


        }

        // Maps each DFU interface to the single file whose name starts with the interface name.
        // For example, the interface "kernel" takes "kernel.bin", but "dfu_uboot.bin" never
        // matches an interface named "uboot".
        Map<UsbDfuDevice, File> usbDfuDeviceFileMap = new HashMap<>();
        File runtimeFile = null;
        for (UsbDfuDevice device : dfuDeviceList) {
            File[] binFileList = file.listFiles((dir, name) -> {
                if (!dir.equals(file)) {
                    return false;
                }
                if (name.contains(device.getName())) {
                    return name.indexOf(device.getName()) == 0;
                } else {
                    return false;
                }
            });
            // Two or more files for one interface are ambiguous and fail with -4.
            if (binFileList.length > 1) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -4);
                return;
            }
            // The runtime image is held back from the main loop; only the stopped branch below
            // flashes it.
            if (binFileList.length == 1 && !device.getName().equals("runtime")) {
                usbDfuDeviceFileMap.put(device, binFileList[0]);
            } else {
                if (binFileList.length == 1 && device.getName().equals("runtime")) {
                    runtimeFile = binFileList[0];
                }
            }
        }

        int matchedBinNum = usbDfuDeviceFileMap.size();
        // No non-runtime interface with a file fails with -6.
        if (matchedBinNum < 1) {
            callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
            return;
        }

        IDfuDownloadImageListener dfuDownloadImageListener = new IDfuDownloadImageListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDownLoadFile(File file, long completed, long total) {
                // Each image gets an equal integer slice, offset by the finished images. With 3
                // images, imageNum 1, and 50 of 100 bytes done: 33*1 + 50/3 = 33 + 16 = 49.
                int pr = (int) ((100 / matchedBinNum) * imageNum + ((100L * completed / total) / matchedBinNum));
                // Integer division would end at 33*2 + 33 = 99 for 3 images, so the last image's
                // final chunk is forced to 100.
                if (completed == total && imageNum == matchedBinNum - 1) {
                    pr = 100;
                }
                callback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, pr);
            }

            @Override
            public void onInstallStart() {

            }

            @Override
            public void onInstallEnd() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // imageNum counts finished images and sets the progress offset. A false result
                    // is only logged; whether the loop stops depends on downLoadDfuImage's return
                    // value.
                    imageNum++;
                } else {
                    LogUtil.e("startDfuUpdate: download result failed!");
                }
            }
        };

        // Images are flashed in the order getDfuList returned the interfaces. Interfaces without a
        // mapped file are skipped.
        for (UsbDfuDevice device : dfuDeviceList) {
            if (isStopFunC) {
                break;
            }
            File dfuFile = usbDfuDeviceFileMap.get(device);
            if (dfuFile != null) {
                // Any image failing fails the run with -7, and the remaining images are not
                // attempted.
                if (!dfuControl.downLoadDfuImage(device, dfuFile, dfuDownloadImageListener)) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -7);
                    return;
                }
            }
        }

        // Nulling both lists makes the first listing of the final wait the new baseline.
        if (lastDeviceList != null) {
            lastDeviceList.clear();
        }
        lastDeviceList = null;
        if (currentDeviceList != null) {
            currentDeviceList.clear();
        }
        currentDeviceList = null;
        // When not stopped, the device is reset out of DFU mode, and the run waits for it to come
        // back as a normal device before reporting SUCCESS.
        if (!isStopFunC) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            dfuControl.unregisterUsbManager();
            dfuControl.registerUsbManager(false, usbDevices -> {
                if (lastDeviceList == null) {
                    lastDeviceList = new ArrayList<>(usbDevices);
                    return;
                }
                currentDeviceList = new ArrayList<>(usbDevices);
                if (currentDeviceList.size() == 0) {
                    lastDeviceList.clear();
                    return;
                }
                for (UsbDevice lastDevice : lastDeviceList) {
                    currentDeviceList.remove(lastDevice);
                }

                if (currentDeviceList.size() > 0) {
                    for (UsbDevice usbDevice : currentDeviceList) {
                        // checkSelfUsbDevice returns true for any device, so the first newly
                        // listed device ends the wait.
                        if (checkSelfUsbDevice(usbDevice)) {
                            countDownLatch.countDown();
                            break;
                        }
                    }
                } else {
                    lastDeviceList = new ArrayList<>(usbDevices);
                }
            });

            callback.onStateChanged(DfuState.DFU_STATE_WAIT_RESET, 0);

            // As above, a failed reset is only logged; the wait timeout (-9) decides.
            if (!dfuControl.resetDeviceFromDfuMode(dfuUsbDevice)) {
                LogUtil.e("startDfuUpdate: waitResetDevice  reset failed!");
            }
            try {
                boolean waitResult = countDownLatch.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS);
                if (!waitResult) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -9);
                    return;
                }
            } catch (InterruptedException e) {
                LogUtil.e("startDfuUpdate: waitDevice  InterruptedException");
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }
            callback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);
        } else {
            // When stopped, the held-back runtime image is flashed if both its interface and file
            // exist; a failure is only logged.
            if (runtimeDfuDevice != null && runtimeFile != null) {
                if (!dfuControl.downLoadDfuImage(runtimeDfuDevice, runtimeFile, dfuDownloadImageListener)) {
                    LogUtil.e("Test DFU startDfuUpdate: download error \uff01");
                }
            }
            try {
                // After a fixed 6000 ms pause, SUCCESS is reported, which ends the run through the
                // wrapping callback.
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            callback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);

        }
    }


}
