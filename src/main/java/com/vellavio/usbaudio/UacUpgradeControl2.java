/*
 * Drives a firmware upgrade of a USB HID device through DFU mode and reports progress to a
 * DfuUpgradeCallback. startFwUpgrade stores the callback and path, then registers a USBMonitor on
 * a background thread. Device-list changes request permission for a matching HID or DFU-mode
 * device. Connecting the HID device writes a fixed report to switch it to DFU mode. Connecting a
 * DFU-mode device starts a worker that matches .img files in the firmware directory to DFU
 * partitions, downloads them and resets the device, and success is reported when the HID device
 * comes back. init must be called first, because findDevice and startFwUpgrade both use mContext.
 */
package com.vellavio.usbaudio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamerabase.DfuFindDeviceCallback;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio.utils.DfuUtil;
import com.vellavio.usbaudio.utils.HidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * USB 音频设备DFU升级管理器
 */
public class UacUpgradeControl2 {
    private static final String TAG = "UacUpgradeControl2";
    /**
     * Version string set by findDevice from the device serial number; it stays unchanged on API
     * levels below M.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private String fwVersion = "";
    /**
     * Firmware path from startFwUpgrade; the DFU worker requires it to be a directory of image
     * files named after the DFU partitions.
     */
    private String fwPath = "";
    /**
     * Receives every state passed to funResult; while null, results are dropped.
     */
    private DfuUpgradeCallback mDfuUpgradeCallback = null;

    /**
     * Created lazily by startFwUpgrade and destroyed and nulled by funResult on success or
     * failure, so the next run builds a fresh monitor.
     */
    USBMonitor mUSBMonitor = null; // usb监听器

    /**
     * Replaced on every connect and cleared on disconnect of the same block; the DFU worker uses
     * it to reset the device after downloading.
     */
    USBMonitor.UsbControlBlock mCtrlBlock = null; // 当前连接设备的控制块
    private HidUtil mHidUtil = new HidUtil();
    private DfuUtil mDfuUtil = new DfuUtil();
    /**
     * Set after the switch report is written, so the next HID device seen in onChanged counts as
     * the upgraded device returning, not one to switch again.
     */
    private boolean mIsUpgrade = false;  // 进入dfu更新状态
    /**
     * True while the download worker runs, so list changes during the download do not request
     * permission for the DFU device again.
     */
    private boolean mIsDfuDownload = false; // dfu下载进行中
    private Context mContext = null;

    /**
     * initialisation function
     */
    public void init(Context context) {
        mContext = context;
    }


    /**
     * find device
     * 给用户判断设备状态并给出版本号
     */
    public void findDevice(String vendorId, String productId, DfuFindDeviceCallback dfuFindDeviceCallback) {
        // Runs on a new thread, so the callback fires on that thread. The ids must be 4-digit
        // uppercase hex: a vendor id of 0x0a1b formats as "0A1B", so passing "0a1b" never matches.
        new Thread(() -> {

            final UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            final HashMap<String, UsbDevice> devlist = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = devlist.values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice dev = deviceIterator.next();

                String String_VendorId = String.format("%04x", dev.getVendorId()).toUpperCase();
                String String_productId = String.format("%04x", dev.getProductId()).toUpperCase();

                // A device must pass the HID check as well as match both ids.
                if (mHidUtil.hidIsUvcHidDevice(dev) &&
                        String_VendorId.equals(vendorId) &&
                        String_productId.equals(productId)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // getSerialNumber exists only from API 23, which is why the SDK check
                        // guards it.
                        fwVersion = dev.getSerialNumber();
                    }

                    if (dfuFindDeviceCallback != null) {
                        // Code 0 means success; the loop returns at the first match, so later
                        // devices are ignored.
                        dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0, false, fwVersion);
                    }
                    return;
                }
            }
            if (dfuFindDeviceCallback != null) {
                // Reached only when no device matched, and reported with code -101.
                dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -101, false, "");
            }
        }).start();

    }

    /**
     * start dfu
     * 开始dfu级联，升级bin文件
     */
    public void startFwUpgrade(String vendorId, String productId, String filePath, DfuUpgradeCallback dfuUpgradeCallback) {

        // These fields are shared with the USB listeners, and a second call overwrites them for
        // any run already in progress.
        mDfuUpgradeCallback = dfuUpgradeCallback;
        fwPath = filePath;
        new Thread(() -> {

            // 文件判断
            File file;
            file = new File(fwPath); // 检查文件路径
            if (!file.exists()) {
                // Code -6 covers every firmware-file problem in this class. At this point the path
                // only has to exist; the directory check comes after the DFU device connects.
                funResult(DfuState.DFU_STATE_FAILED, -6);// bin文件路径无效
                return;
            }
            if (mUSBMonitor == null) {
                mUSBMonitor = new USBMonitor(mContext, mOnDeviceChangedListener, mOnDeviceConnectListener);
            }
            // After registering, USB events reach mOnDeviceChangedListener and
            // mOnDeviceConnectListener.
            mUSBMonitor.register(); // 注册usb事件
        }).start();
    }

    /**
     * Forwards every state. SUCCESS and FAILED also unregister and destroy the monitor, so later
     * events stop. WAIT_DEVICE, MATCH_BIN and DOWNLOAD keep it alive.
     */
    private void funResult(DfuState state, int code) {
        if (null != mDfuUpgradeCallback) {
            mDfuUpgradeCallback.onStateChanged(state, code);
        }
        if (state == DfuState.DFU_STATE_SUCCESS || state == DfuState.DFU_STATE_FAILED) {
            if (null != mUSBMonitor) {
                mUSBMonitor.unregister();
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }
    }

    public void destroy() {

    }

    /**
     * 设置缓存
     */
    public void setBufferSize(int bufferSize) {
        // Delegates to the static DfuUtil.setBufferSize rather than to the mDfuUtil instance.
        DfuUtil.setBufferSize(bufferSize);
    }

    /*
     * 监听设备进入升级回调
     */
    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = new USBMonitor.OnDeviceChangedListener() {
        // called when the device list changes
        @Override
        public void onChanged(boolean isAdd, int ops) {
            List<String> list = mUSBMonitor.getDevStrList();
            if (list.size() > 0) {

                UsbDevice hidUsbDevice = null;
                UsbDevice dfuUsbDevice = null;
                // Each device is tested as HID first, then as DFU-mode, and the loop stops at the
                // first hit, so list order decides which kind is handled when both are attached.
                for (int i = 0; i < list.size(); i++) {
                    UsbDevice dev = mUSBMonitor.getUsbDevice(i);
                    if (mHidUtil.hidIsUvcHidDevice(dev)) {
                        hidUsbDevice = dev;
                        break;
                    }
                    if (mDfuUtil.isDfuModeDevice(mUSBMonitor.getUsbDevice(i))) {
                        dfuUsbDevice = dev;
                        break;
                    }
                }
                // Without mIsUpgrade, requesting permission leads to onConnect, which switches the
                // device to DFU mode. With it set, the HID device reappearing means the upgrade
                // finished.
                if (hidUsbDevice != null) {
                    if (!mIsUpgrade) {
                        mUSBMonitor.requestPermission(hidUsbDevice);
                    } else {
                        mIsUpgrade = false;
                        funResult(DfuState.DFU_STATE_SUCCESS, 0); // 升级成功情况
                    }
                } else if (dfuUsbDevice != null) {
                    // Requesting permission leads to onConnect, which starts the download worker.
                    if (!mIsDfuDownload) {
                        mUSBMonitor.requestPermission(dfuUsbDevice);
                    }
                }
            }
        }
    };

    /*
     * 监听设备进入升级回调
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        // called when device attach
        @Override
        public void onAttach(final UsbDevice device) {
        } // 设备加入回调方法


        // called when device connect
        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock
                ctrlBlock, final boolean createNew) {

            // Stored for both device kinds, so it holds whichever device connected last.
            mCtrlBlock = ctrlBlock;

            // Each failed step below reports code -1 and returns before anything is written to the
            // device.
            if (mHidUtil.hidIsUvcHidDevice(device)) {
                // interface
                UsbInterface usbInterface = mHidUtil.hidGetUsbInterface(device);
                if (null == usbInterface) {
                    // 设备错误
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }
                // end point
                UsbEndpoint endpointIn = mHidUtil.hidGetHidEndpoint(usbInterface, true);
                if (null == endpointIn) {
                    // 设备错误
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }
                UsbEndpoint endpointOut = mHidUtil.hidGetHidEndpoint(usbInterface, false);
                if (null == endpointOut) {
                    // 设备错误
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                // connection
                UsbDeviceConnection connection = ctrlBlock.getConnection();
                if (!mHidUtil.claimInterface(connection, usbInterface)) {
                    // 设备错误
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                // write, switch device to DFU mode
                byte[] dfu = {(byte) 0xF0, 0x2, 8, 0, 3, 0x10, 0, 0, 0x1, 0, 0, 0, 0, 0, 0, 0};
                // The 16-byte report goes through endpointIn. On success, WAIT_DEVICE tells the
                // caller the device is expected to come back in DFU mode, which onChanged then
                // picks up.
                if (!mHidUtil.hidWriteData(connection, endpointIn, dfu)) {
                    // 写数据失败
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }
                funResult(DfuState.DFU_STATE_WAIT_DEVICE, 0);

                // wait
                mIsUpgrade = true;

            }

            // dfu
            if (mDfuUtil.isDfuModeDevice(device)) {
                // Set before the worker starts so an onChanged event fired in the meantime does
                // not request permission again.
                mIsDfuDownload = true;
                new Thread(() -> {

                    // 扫描dfu更新列表
                    List<UsbDfuDevice> dfuDevices = mDfuUtil.getDfuList(device);
                    // fwPath is read when the worker runs, not when the device connected.
                    String binFilePath = fwPath;

                    File file1;
                    file1 = new File(binFilePath);
                    if (!file1.exists()) {
                        // 未找到bin
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }
                    if (!file1.isDirectory()) {
                        // 文件非文件夹
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }
                    File[] fileTemp1 = file1.listFiles();
                    // listFiles returns null when the directory cannot be listed; null and empty
                    // both fail with -6.
                    if (null == fileTemp1 || 0 == fileTemp1.length) {
                        // 文件目录为空
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }

                    // 找到对应dfu分区的bin文件名
                    Map<UsbDfuDevice, File> dfuDeviceFileMap = new HashMap<UsbDfuDevice, File>();
                    // For each partition, a file matches when its name, cut at the first ".img",
                    // is a prefix of the partition name. Partition "app_main" matches both
                    // "app.img" and "app_main.img", because "app" and "app_main" each start it. A
                    // name without ".img" is compared whole.
                    for (UsbDfuDevice usbDfuDevice : dfuDevices) {
                        File[] fileTemp = file1.listFiles((dir, name) -> {
                            int index = name.indexOf(".img", 0);
                            String name2 = name;
                            if (index >= 0) {
                                name2 = name.substring(0, index);
                            }
                            if (usbDfuDevice.getName().indexOf(name2) == 0) {
                                return true;
                            }
                            return false;
                        });
                        // More than one candidate for a partition aborts the whole upgrade, even
                        // if other partitions already matched.
                        if (fileTemp.length > 1) {
                            // 固件错误
                            funResult(DfuState.DFU_STATE_FAILED, -6);
                            return;
                        }
                        // A partition with no matching file is skipped rather than treated as an
                        // error.
                        if (fileTemp.length == 1) {
                            dfuDeviceFileMap.put(usbDfuDevice, fileTemp[0]);
                        }
                    }
                    // At least one partition must have an image, or the run fails with -6.
                    if (dfuDeviceFileMap.size() < 1) {
                        // 未找到固件
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }
                    funResult(DfuState.DFU_STATE_MATCH_BIN, 0);
                    for (Map.Entry<UsbDfuDevice, File> map : dfuDeviceFileMap.entrySet()) {
                        // The images are downloaded in HashMap iteration order, so the partition
                        // order is unspecified.
                        mDfuUtil.downLoadDfuImage(device, map.getKey(), ctrlBlock, map.getValue(), new IDfuDownloadImageListener() {
                            @Override
                            public void onStart() {


                            }

                            @Override
                            public void onInstallStart() {

                            }

                            @Override
                            public void onDownLoadFile(File file, long sendBytes, long totalBytes) {
                                // Progress is a truncated percentage: 512 of 2048 bytes gives 25.
                                funResult(DfuState.DFU_STATE_DOWNLOAD, (int) (((double) sendBytes / totalBytes * 100)));
                            }

                            @Override
                            public void onInstallEnd() {

                            }

                            @Override
                            public void onResult(boolean b) {


                            }
                        });
                    }
                    // Resets the device through the last stored control block once every image has
                    // been handed over. Success is reported later, when the HID device reappears
                    // in onChanged.
                    mDfuUtil.resetDeviceFromDfuMode(device, mCtrlBlock);
                    mIsDfuDownload = false;
                }).start();

            }

        }

        // called when device disconnect
        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock mCtrlBlock) {
            // The parameter shadows the field, hence the qualified this; the field is cleared only
            // when the disconnecting block is the stored one.
            if (UacUpgradeControl2.this.mCtrlBlock.equals(mCtrlBlock)) {
                UacUpgradeControl2.this.mCtrlBlock = null;
            }
        }

        // called when device cancel // 设备取消回调
        @Override
        public void onCancel(final UsbDevice device) {
            // Reported as failure code -10, which also tears down the monitor through funResult.
            funResult(DfuState.DFU_STATE_FAILED, -10);

        }

        // called when device dettach
        @Override
        public void onDettach(final UsbDevice device) {
        }

    };

}
