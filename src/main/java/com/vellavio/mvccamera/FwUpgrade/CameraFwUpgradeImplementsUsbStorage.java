package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamerabase.DfuConstant;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;

/**
 * Upgrade of cameras (RV1126) that restart as a USB disk: UsbDiskDeviceControl tells the camera to
 * restart, copies the image and a "go" file onto the disk and waits for the camera to return. Its
 * steps are reported as DfuStates.
 */
public class CameraFwUpgradeImplementsUsbStorage implements ICameraFwUpgrade {
    /** Vendor id of the disk the camera shows while waiting for firmware. */
    private static final int RV1126_DISK_VID = 11866;

    private final CameraControl cameraControl;
    private UsbDiskDeviceControl mDiskControl;

    public CameraFwUpgradeImplementsUsbStorage(CameraControl cameraControl) {
        this.cameraControl = cameraControl;
    }

    @Override
    public synchronized boolean upgrade(UVCCamera uvcCamera, Context context, String binPath, DfuUpgradeCallback callback) {
        if (uvcCamera == null || mDiskControl != null) {
            return false;
        }
        mDiskControl = new UsbDiskDeviceControl(cameraControl.getVendorId(), cameraControl.getProductId(), binPath);
        mDiskControl.initCallback(new StateCallback(callback));
        mDiskControl.startUsbManager(context);
        mDiskControl.startDeviceManager(context);
        return true;
    }

    @Override
    public synchronized boolean recovery(Context context, String binPath, DfuUpgradeCallback callback) {
        if (mDiskControl != null) {
            return false;
        }
        mDiskControl = new UsbDiskDeviceControl(binPath);
        mDiskControl.initCallback(new StateCallback(callback));
        mDiskControl.startUsbManager(context);
        mDiskControl.startDeviceManager(context);
        mDiskControl.recovery();
        return true;
    }

    @Override
    public synchronized void stopUpgrade() {
        if (mDiskControl != null) {
            mDiskControl.stopUsbManager();
            mDiskControl.stopDeviceManager();
            mDiskControl = null;
        }
    }

    @Override
    public boolean findDfuDevice(Context context) {
        USBStorageHelper helper = new USBStorageHelper(context, null);
        try {
            for (USBStorageDevice device : helper.getUsbStorageDeviceList()) {
                if (device.getVendorId() == RV1126_DISK_VID) {
                    return true;
                }
            }
            return false;
        } finally {
            helper.finishUsbHelper();
        }
    }

    /**
     * Maps the disk upgrade's steps onto DfuStates; success and failure end the upgrade.
     */
    private class StateCallback implements UsbDiskDeviceControl.IFwUpdateModelCallback {
        private final DfuUpgradeCallback mCallback;

        StateCallback(DfuUpgradeCallback callback) {
            mCallback = callback;
        }

        private void finish(DfuState state, int code) {
            stopUpgrade();
            mCallback.onStateChanged(state, code);
        }

        @Override
        public void showConnectedDevice(String deviceName) {
            mCallback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
        }

        @Override
        public void showFoundBinUsbDisk() {
            mCallback.onStateChanged(DfuState.DFU_STATE_MATCH_BIN, 0);
        }

        @Override
        public void showUnFindBinUsbDisk() {
            finish(DfuState.DFU_STATE_FAILED, DfuConstant.ERROR_NO_DOWNLOAD_BIN);
        }

        @Override
        public void showStartFwUpdate() {
            mCallback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
        }

        @Override
        public void showUnCopyFileWaitTimes(int waitTimes) {
            mCallback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, waitTimes);
        }

        @Override
        public void showUnCopyFile() {
            mCallback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, 0);
        }

        @Override
        public void showUnCopyFileProgress(int progress) {
            mCallback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, progress);
        }

        @Override
        public void showCopiedFile() {
            mCallback.onStateChanged(DfuState.DFU_STATE_WAIT_RESET, 0);
        }

        @Override
        public void showFwUpdated() {
            finish(DfuState.DFU_STATE_SUCCESS, DfuConstant.SUCCESS);
        }

        @Override
        public void errorOpenDfuDevice() {
            finish(DfuState.DFU_STATE_FAILED, DfuConstant.ERROR_OPEN_DEVICE);
        }

        @Override
        public void showErrorUDisk() {
            finish(DfuState.DFU_STATE_FAILED, DfuConstant.ERROR_OPEN_DEVICE);
        }

        @Override
        public void showUnConnectDevice() {
        }

        @Override
        public void exitApp() {
        }
    }
}
