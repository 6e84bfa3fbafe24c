/*
 * Runs a firmware upgrade for a USB camera as a state machine over FwUpdateState, driven by camera
 * attach/detach events from UsbDeviceControl and USB disk insertions from USBStorageHelper, and
 * reports each step through IFwUpdateModelCallback. In the normal path a matching camera is opened
 * (ConnectedDevice), the firmware file is checked (FoundBinUsbDisk), the camera is told to update
 * (StartFwUpdate), and a newly appearing USB disk gets the firmware copied to it (UnCopyFile,
 * CopiedFile). After that, the camera reappearing or a 180 second timeout gives FwUpdated. The
 * recovery path skips the camera and copies straight to a disk found by vendor id. mFwUpdateState
 * and arr_old are shared by the listeners and the worker threads, and startUsbManager must run
 * before a camera reaches ConnectedDevice, because that step reads the storage helper.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.utils.AsyncWaitUtil;

import java.io.File;

public class UsbDiskDeviceControl {

    /**
     * Starts at UnConnectDevice. Its enum ordinal drives both the switch in setFwUpdateState and
     * the comparison in StartFwUpdated.
     */
    private UsbDiskDeviceControl.FwUpdateState mFwUpdateState = FwUpdateState.UnConnectDevice;
    private int mVid;
    private int mPid;
    private String mFwPath;
    /**
     * Firmware file found at mFwPath, kept for the copy step and cleared once FwUpdated is
     * reached.
     */
    File mBinFile = null;
    /**
     * Static, so every instance shares it, and each startDeviceManager call replaces the one held
     * here.
     */
    private static UsbDeviceControl mUsbDeviceControl;
    private CameraControl mCameraControl = null;
    private Camera[] mCameras = null;
    private USBStorageHelper mUSBStorageHelper = null;
    /**
     * Number of one-second countdown ticks shown before copying begins.
     */
    private int mWaitTime = 10;
    IFwUpdateModelCallback mCallBack = null;
    /**
     * Volatile because setFwUpdateState(FwUpdated) clears it from another thread, while a copy
     * thread polls it during its 180 second wait.
     */
    private volatile boolean mKeepTimeoutWait = false;

    /**
     * Normal path: the state stays UnConnectDevice until a camera with these ids, or of the same
     * camera type, is opened.
     */
    public UsbDiskDeviceControl(int vid,int pid,String fw_path){
        mVid = vid;
        mPid = pid;
        mFwPath = fw_path;
    }

    /**
     * Recovery path: the ids are -1, and the Recovery state makes device change events do nothing,
     * so the caller drives the flow through recovery().
     */
    public UsbDiskDeviceControl(String fw_path){
        mVid = -1;
        mPid = -1;
        mFwPath = fw_path;
        mFwUpdateState = FwUpdateState.Recovery;
    }

    public void initCallback(IFwUpdateModelCallback callBack)
    {
        mCallBack = callBack;
    }

    /**
     * Creates the camera manager and reacts to each device list change according to the current
     * state. The listener also stores the latest list in mCameras.
     */
    public void startDeviceManager(Context ctx)
    {
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(ctx);

        mUsbDeviceControl.registerUsbManager(new IDeviceChangedListener() {
                @Override
                public void onDeviceChanged(Camera[] detects) {
                    mCameras = detects;
                    // Once the update has been started, any change event releases the camera
                    // control and stops there. The state moves on only through the disk insertion
                    // listener.
                    if (mFwUpdateState == FwUpdateState.StartFwUpdate) {
                        if (mCameraControl != null) {
                            mCameraControl.cleanCamera();
                            mCameraControl = null;
                        }
                        return;
                    } else if (mFwUpdateState == FwUpdateState.CopiedFile) {
                        for (Camera device : detects) {
                            if ((device.getVID() == mVid) && (device.getPID() == mPid) ||
                                    isSameCameraType(device.getVID(), device.getPID())) {
                                setFwUpdateState(FwUpdateState.FwUpdated);
                                return;
                            }
                        }
                    } else if (mFwUpdateState == FwUpdateState.Recovery){

                    }else if ((mFwUpdateState != FwUpdateState.UnCopyFile)){
                        // An empty list means the camera is gone, so the flow falls back to
                        // waiting for a connection.
                        if (detects.length == 0) {
                            setFwUpdateState(FwUpdateState.UnConnectDevice);
                            mCameraControl = null;
                            return;
                        }
                        // With a camera already open, the event is only checked for whether that
                        // camera still exists. The device name must appear at the start of some
                        // detected device's name.
                        if ((mCameraControl != null) && (mCameraControl.isOpen() == true)) {
                            boolean bFound = false;
                            for (Camera camera : detects) {
                                if (camera.getUsbDevice().getDeviceName().indexOf(mCameraControl.getUsbDevice().getDeviceName()) == 0) {
                                    bFound = true;
                                    break;
                                }
                            }

                            synchronized (mCameraControl) {
                                if (bFound == false) {
                                    if (mCameraControl.isOpen()) {
                                        mCameraControl.cleanCamera();
                                        mCameraControl = null;
                                    }
                                } else {
                                    // The camera is still attached, so it is reset and kept. The
                                    // return below stops a second control from being opened.
                                    mCameraControl.reset();
                                }

                                return;
                            }
                        }
                        // 找目标设备Vid Pid
                        for (int s = 0; s < mCameras.length; s++) {
                            Camera device = mCameras[s];
                            if ((device.getVID() == mVid) && (device.getPID() == mPid) ||
                                    isSameCameraType(device.getVID(), device.getPID())) {
                                mCameraControl = new CameraControl(device, mUsbDeviceControl);

                                mCameraControl.open(success -> {
                                    if (success)
                                    {
                                        setFwUpdateState(FwUpdateState.ConnectedDevice);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            });
    }

    /**
     * With no open camera, the manager is unregistered at once. Otherwise the camera is closed
     * asynchronously, and AsyncWaitUtil blocks until the close callback calls finish(), so
     * unregistering happens only after the close.
     */
    public void stopDeviceManager()
    {
        if ((mCameraControl == null) || (mCameraControl.isOpen() == false)) {
            mCameraControl = null;
            if (mUsbDeviceControl != null) {
                mUsbDeviceControl.unregisterUsbManager();
                mUsbDeviceControl.destroyUsbManager();
                mUsbDeviceControl = null;
            }
        }
        else {
            try {
                AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                    @Override
                    public void run() {
                        mCameraControl.close(new IOperateListener() {
                            @Override
                            public void OnFinished(boolean success) {
                                mCameraControl = null;
                                finish();
                            }
                        });
                    }
                });
                if (mUsbDeviceControl != null) {
                    mUsbDeviceControl.unregisterUsbManager();
                    mUsbDeviceControl.destroyUsbManager();
                    mUsbDeviceControl = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Watches USB disk insertions. In ConnectedDevice or UnFindBinUsbDisk, an insertion re-runs
     * ConnectedDevice, which takes a fresh disk snapshot and checks the file again. During
     * StartFwUpdate, an insertion means the target disk appeared and starts the copy.
     */
    public void startUsbManager(Context ctx)
    {
        // UDisk插拔监控
        mUSBStorageHelper = new USBStorageHelper(ctx, new USBBroadCastReceiver.UsbListener() {
            @Override
            public void insertUsb(UsbDevice device) {
                if ((mFwUpdateState == FwUpdateState.ConnectedDevice) || (mFwUpdateState == FwUpdateState.UnFindBinUsbDisk)) {
                    setFwUpdateState(FwUpdateState.ConnectedDevice);
                } else if (mFwUpdateState == FwUpdateState.StartFwUpdate)
                {
                    setFwUpdateState(FwUpdateState.UnCopyFile);
                }
            }

            @Override
            public void removeUsb(UsbDevice device) {

            }

            @Override
            public void getReadUsbPermission(UsbDevice device) {

            }

            @Override
            public void failedReadUsb(UsbDevice device) {

            }
        });

    }

    // 恢复升级模式
    public void recovery()
    {
        // Without a usable firmware file, recovery stops at UnFindBinUsbDisk.
        mBinFile = findUsbBin2();
        if (null != mBinFile){

        }
        else{
            setFwUpdateState(FwUpdateState.UnFindBinUsbDisk);
            return;
        }

        // Assigned directly instead of through setFwUpdateState, so the snapshot-diff thread of
        // case 5 is not started. Recovery finds its disk by vendor id instead.
        mFwUpdateState = FwUpdateState.UnCopyFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                USBStorageDevice dstDevice = null;
                // Takes the first storage device whose vendor id passes isRv1126UsbDisk. If none
                // passes, errorOpenDfuDevice is reported and nothing is copied.
                USBStorageDevice[] ds = mUSBStorageHelper.getUsbStorageDeviceList();
                for (int i = 0; i < ds.length; i++) {
                    if (isRv1126UsbDisk(ds[i].getVendorId(), ds[i].getDeviceId())) {
                        dstDevice = ds[i];
                        break;
                    }
                }
                if (null == dstDevice) {
                    if (mCallBack != null) {
                        mCallBack.errorOpenDfuDevice();
                    }
                }
                else {
                    // With mWaitTime at 10, the callback sees 10, 9, …, 1, one second apart, and
                    // then showUnCopyFile.
                    for (int i = 0; i < mWaitTime; i++) {
                        if (mCallBack != null) {
                            mCallBack.showUnCopyFileWaitTimes(mWaitTime - i);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (mCallBack != null) {
                        mCallBack.showUnCopyFile();
                    }

                    final USBStorageDevice finalDstDevice = dstDevice;
                    // The progress codes are 0 to 100 for percent copied, -1 for finished and -2
                    // for failure.
                    mUSBStorageHelper.copyRV1126BinToUsbDisk(mBinFile, dstDevice, new USBStorageHelper.DownloadProgressListener() {
                        @Override
                        public void downloadProgress(int iProgress) {
                            if ((iProgress >= 0) && (iProgress <= 100)) {
                                if (mCallBack != null) {
                                    mCallBack.showUnCopyFileProgress(iProgress);
                                }
                            } else if (iProgress == -1) {
                                // Only the recovery path writes this extra file to the disk after
                                // the copy, before it moves to CopiedFile.
                                mUSBStorageHelper.createGoFile(finalDstDevice);
                                setFwUpdateState(FwUpdateState.CopiedFile);
                                mKeepTimeoutWait = true;

                                try {
                                    // Sleeps for at most 180 one-second steps on the progress
                                    // callback's thread. It stops early once FwUpdated clears the
                                    // flag. If the flag is still set at the end, the upgrade is
                                    // treated as finished anyway.
                                    for (int i = 0; (i < 180) & (mKeepTimeoutWait == true); i++) {
                                        Thread.sleep(1000);
                                    }
                                    if (mKeepTimeoutWait == true) {
                                        setFwUpdateState(FwUpdateState.FwUpdated);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (iProgress == -2) {
                                if (mCallBack != null) {
                                    mCallBack.errorOpenDfuDevice();
                                }
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Releases the disk helper. Later states that read mUSBStorageHelper need startUsbManager to
     * be called again first.
     */
    public void stopUsbManager()
    {
        if (null != mUSBStorageHelper)
        {
            mUSBStorageHelper.finishUsbHelper();
            mUSBStorageHelper = null;
        }
    }

    /**
     * True only for states whose ordinal is above StartFwUpdate: UnCopyFile, CopiedFile, FwUpdated
     * and Recovery.
     */
    public boolean StartFwUpdated()
    {
        if (mFwUpdateState.ordinal() > FwUpdateState.StartFwUpdate.ordinal())
        {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Switches on the ordinal, so cases 0 to 7 map to the enum order, and reordering FwUpdateState
     * changes behaviour. Recovery (8) falls to default and leaves the state unchanged. Some cases
     * call this method again to chain into the next state.
     */
    public void setFwUpdateState(UsbDiskDeviceControl.FwUpdateState fwUpdateState) {
        switch (fwUpdateState.ordinal()) {
            case 0:
                mFwUpdateState = FwUpdateState.UnConnectDevice;
                if (mCallBack != null) {
                    mCallBack.showUnConnectDevice();
                }
                break;
            case 1:
                mFwUpdateState = FwUpdateState.ConnectedDevice;
                if (mCameraControl != null) {
                    if (mCallBack != null) {
                        mCallBack.showConnectedDevice(mCameraControl.getDeviceName() + "(" + mCameraControl.getFWVersion() + ")");
                    }
                }
                // Snapshot of the attached disks taken before the update, so case 5 can tell which
                // disk is new.
                arr_old = mUSBStorageHelper.getUsbStorageDeviceList();

                // The firmware file must already exist and be non-empty at mFwPath before the
                // update can go on.
                mBinFile = findUsbBin2();
                if (null != mBinFile){
                    setFwUpdateState(FwUpdateState.FoundBinUsbDisk);
                }
                else{
                    setFwUpdateState(FwUpdateState.UnFindBinUsbDisk);
                }
                break;
            case 2:
                mFwUpdateState = FwUpdateState.UnFindBinUsbDisk;
                if (mCallBack != null) {
                    mCallBack.showUnFindBinUsbDisk();
                }
                break;
            case 3:
                mFwUpdateState = FwUpdateState.FoundBinUsbDisk;
                if (mCallBack != null) {
                    mCallBack.showFoundBinUsbDisk();
                }
                // The update command is sent only if a camera control exists. If it returns false,
                // the state stays FoundBinUsbDisk.
                if ((mCameraControl != null) && mCameraControl.fwUpdate()) {
                    setFwUpdateState(FwUpdateState.StartFwUpdate);
                }
                break;
            case 4:
                if (mCallBack != null) {
                    mCallBack.showStartFwUpdate();
                }
                mFwUpdateState = FwUpdateState.StartFwUpdate;
                break;
            case 5:
                if (mCallBack != null) {
                    mCallBack.showUnCopyFile();
                }
                mFwUpdateState = FwUpdateState.UnCopyFile;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The target is the first disk whose name is not in the snapshot. For
                        // example, with one disk in arr_old and two in arr_new, the one that is
                        // not already listed gets picked. If the new list is not longer, the
                        // thread ends without a callback.
                        USBStorageDevice[] arr_new = mUSBStorageHelper.getUsbStorageDeviceList();

                        if (arr_new == null || arr_old == null ) {
                            return;
                        }

                        if (arr_new.length <= arr_old.length){
                            return;
                        }

                        // The newly appeared storage device is the one to copy to
                        USBStorageDevice dstDevice = null;
                        for (int i = 0; i < arr_new.length; i++)
                        {
                            boolean bFond = false;
                            for (USBStorageDevice old : arr_old)
                            {
                                if (arr_new[i].getDeviceName().equals(old.getDeviceName()))
                                {
                                    bFond = true;
                                    break;
                                }
                            }

                            if (bFond == false){
                                dstDevice = arr_new[i];
                                break;
                            }
                        }

                        // The snapshot is used up here, so a later ConnectedDevice has to take a
                        // fresh one.
                        arr_old = null;
                        if (null == dstDevice) {
                            if (mCallBack != null) {
                                mCallBack.errorOpenDfuDevice();
                            }
                            return;
                        }

                        for (int i = 0; i < mWaitTime; i++) {
                            if (mCallBack != null) {
                                mCallBack.showUnCopyFileWaitTimes(mWaitTime - i);
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (mCallBack != null) {
                            mCallBack.showUnCopyFile();
                        }

                        mUSBStorageHelper.copyRV1126BinToUsbDisk(mBinFile, dstDevice, new USBStorageHelper.DownloadProgressListener() {
                                @Override
                                public void downloadProgress(int iProgress) {
                                    if ((iProgress >= 0) && (iProgress <= 100)) {
                                        if (mCallBack != null) {
                                            mCallBack.showUnCopyFileProgress(iProgress);
                                        }
                                    } else if (iProgress == -1) {
                                        // Unlike the recovery path, no extra file is created on
                                        // the disk before CopiedFile.
                                        setFwUpdateState(FwUpdateState.CopiedFile);
                                        mKeepTimeoutWait = true;

                                        try {
                                            for (int i = 0; (i < 180) & (mKeepTimeoutWait == true); i++) {
                                                Thread.sleep(1000);
                                            }
                                            if (mKeepTimeoutWait == true) {
                                                setFwUpdateState(FwUpdateState.FwUpdated);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (iProgress == -2) {
                                        if (mCallBack != null) {
                                            mCallBack.errorOpenDfuDevice();
                                        }
                                    }
                                }
                            });
                    }
                }).start();
                break;
            case 6:
                mFwUpdateState = FwUpdateState.CopiedFile;
                if (mCallBack != null) {
                    mCallBack.showCopiedFile();
                }
                break;
            case 7:
                // Clearing mKeepTimeoutWait makes any copy thread still in its 180 second loop
                // stop waiting without moving to FwUpdated a second time.
                mBinFile = null;
                mKeepTimeoutWait = false;
                mFwUpdateState = FwUpdateState.FwUpdated;
                if (mCallBack != null) {
                    mCallBack.showFwUpdated();
                }
                // With a callback set, the state ends at UnConnectDevice, not FwUpdated, and the
                // callback is then told to exit the app.
                if (mCallBack != null) {
                    mFwUpdateState = FwUpdateState.UnConnectDevice;
                }
                if (mCallBack != null) {
                    mCallBack.exitApp();
                }
                break;
            default:
                return;
        }

    }

    /**
     * Compares only the vendor id with a fixed value, and the pid is ignored.
     */
    private boolean isRv1126UsbDisk(int vid, int pid) {
        return (vid == 11866);
    }

    /**
     * Disk list captured at ConnectedDevice and consumed by the copy thread of case 5. It is null
     * until ConnectedDevice and again after each copy attempt.
     */
    USBStorageDevice[] arr_old;

    /**
     * Returns the file at mFwPath only when it exists and its length is above zero. Otherwise it
     * returns null, and no USB disk is searched.
     */
    private File findUsbBin2()
    {
        String fwFile = mFwPath;
        File file = new File(fwFile);
        if (file.exists()){
            if (file.length() > 0){
                return file;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Receives every progress and state report. Some calls come from the worker threads started in
     * this class, so implementations cannot assume they run on one particular thread.
     */
    public interface IFwUpdateModelCallback {
        void showFoundBinUsbDisk();

        void showUnFindBinUsbDisk();

        void showStartFwUpdate();

        void showConnectedDevice(String DeviceName);

        void showUnCopyFileProgress(int progress);

        void showUnCopyFile();

        void showUnConnectDevice();

        void showFwUpdated();

        void showCopiedFile();

        void showUnCopyFileWaitTimes(int waitTimes);

        void errorOpenDfuDevice();

        void exitApp();

        void showErrorUDisk();
    }

    /**
     * The declaration order is relied on: setFwUpdateState switches on ordinals 0 to 7, and
     * StartFwUpdated compares ordinals.
     */
    enum FwUpdateState {
        UnConnectDevice,
        ConnectedDevice,
        UnFindBinUsbDisk,
        FoundBinUsbDisk,
        StartFwUpdate,
        UnCopyFile,
        CopiedFile,
        FwUpdated,
        Recovery
    }

    /**
     * True for an exact vid/pid match. Otherwise UVCCamera.GetDeviceCameraType is asked for the
     * type of both pairs, with empty strings for the other two arguments, and the result is true
     * when the two types are equal.
     */
    private boolean isSameCameraType(int vid, int pid) {
        if ((vid == mVid) && (pid == mPid)) {
            return true;
        }

        int type1 = UVCCamera.GetDeviceCameraType(mVid, mPid, "", "");
        int type2 = UVCCamera.GetDeviceCameraType(vid, pid, "", "");
        if (type1 != type2) {
            return false;
        }

        return true;
    }
}
