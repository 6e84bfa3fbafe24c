/*
 * Drives a USB firmware download through Android's control-transfer API. It first finds interfaces
 * in configuration 0 whose class, subclass and protocol are 0xFE, 0x01 and 0x02. downLoadDfuImage
 * then claims the chosen interface, selects its alternate setting and clears any leftover error
 * status, then sends the image in numbered blocks of DFU_TRANSFER_SIZE bytes. After each block it
 * polls GETSTATUS until the device settles; it ends with a zero-length block and polls again until
 * installation finishes. Every request goes through the UsbDeviceConnection held by the caller's
 * control block, and setBufferSize changes the static block size for every instance.
 */
package com.vellavio.usbaudio.utils;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DfuUtil {

    /**
     * Request codes sent as bRequest in class control transfers; DETACH, DNLOAD, GETSTATUS and
     * CLRSTATUS are the ones this class actually sends.
     */
    private static byte DFU_DETACH                   = 0;
    private static byte DFU_DNLOAD                   = 1;
    private static byte DFU_UPLOAD                   = 2;
    private static byte DFU_GETSTATUS                = 3;
    private static byte DFU_CLRSTATUS                = 4;
    private static byte DFU_GETSTATE                 = 5;
    private static byte DFU_ABORT                    = 6;

    /**
     * State values reported in byte 4 of a GETSTATUS reply and compared with DfuStatus.bState.
     */
    private static byte STATE_APP_IDLE                 = 0x00;
    private static byte STATE_APP_DETACH               = 0x01;
    private static byte STATE_DFU_IDLE                 = 0x02;
    private static byte STATE_DFU_DOWNLOAD_SYNC        = 0x03;
    private static byte STATE_DFU_DOWNLOAD_BUSY        = 0x04;
    private static byte STATE_DFU_DOWNLOAD_IDLE        = 0x05;
    private static byte STATE_DFU_MANIFEST_SYNC        = 0x06;
    private static byte STATE_DFU_MANIFEST             = 0x07;
    private static byte STATE_DFU_MANIFEST_WAIT_RESET  = 0x08;
    private static byte STATE_DFU_UPLOAD_IDLE          = 0x09;
    private static byte STATE_DFU_ERROR                = 0x0a;

    /**
     * Status values reported in byte 0 of a GETSTATUS reply; DFU_STATUS_OK is tested for, and
     * DFU_STATUS_ERROR_UNKNOWN is the preset kept when a status request fails.
     */
    private static byte DFU_STATUS_OK                  = 0x00;
    private static byte DFU_STATUS_ERROR_TARGET        = 0x01;
    private static byte DFU_STATUS_ERROR_FILE          = 0x02;
    private static byte DFU_STATUS_ERROR_WRITE         = 0x03;
    private static byte DFU_STATUS_ERROR_ERASE         = 0x04;
    private static byte DFU_STATUS_ERROR_CHECK_ERASED  = 0x05;
    private static byte DFU_STATUS_ERROR_PROG          = 0x06;
    private static byte DFU_STATUS_ERROR_VERIFY        = 0x07;
    private static byte DFU_STATUS_ERROR_ADDRESS       = 0x08;
    private static byte DFU_STATUS_ERROR_NOTDONE       = 0x09;
    private static byte DFU_STATUS_ERROR_FIRMWARE      = 0x0a;
    private static byte DFU_STATUS_ERROR_VENDOR        = 0x0b;
    private static byte DFU_STATUS_ERROR_USBR          = 0x0c;
    private static byte DFU_STATUS_ERROR_POR           = 0x0d;
    private static byte DFU_STATUS_ERROR_UNKNOWN       = 0x0e;
    private static byte DFU_STATUS_ERROR_STALLEDPKT    = 0x0f;

    /**
     * Bytes per download block; writeImageData reads it afresh for each block, so a change through
     * setBufferSize alters the size of every later block.
     */
    private static int DFU_TRANSFER_SIZE = 4 * 1024;
    /**
     * Length of the trailer that getNeedDownloadSize reads from the end of the firmware file.
     */
    private static int DFU_SUFFIX_LENGTH = 16;

    // dfu status
    private class DfuStatus {
        /**
         * Filled by getDfuStatus, which presets an error status and state so that a short or
         * failed reply reads as failure.
         */
        public short bStatus;
        /**
         * Milliseconds to wait before the next poll, built little-endian from reply bytes 1 to 3,
         * so it never exceeds 0xFFFFFF.
         */
        public long bwPollTimeout;
        public short bState;
        public short iString;
    }

    /**
     * 判断是否为dfu模式的实例
     * @param device uvc设备实例
     * @return true判断为dfu模式的实例，false判断为非dfu模式的实例
     */
    public boolean isDfuModeDevice(UsbDevice device) {
        // Only configuration 0 is inspected; interfaces of other configurations are ignored.
        UsbConfiguration usbConfig = device.getConfiguration(0);
        if (usbConfig == null) {
            return false;
        }

        for (int i = 0; i < usbConfig.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbConfig.getInterface(i);
            // A match needs all three of class 0xFE, subclass 0x01 and protocol 0x02; the first
            // interface that matches returns true.
            if (usbInterface.getInterfaceClass() == 0xFE && usbInterface.getInterfaceSubclass() == 0x01 && usbInterface.getInterfaceProtocol() == 0x02) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取dfu接口信息
     * @param device uvc设备实例
     * @return dfu接口信息
     */
    public List<UsbDfuDevice> getDfuList(UsbDevice device) {
        List<UsbDfuDevice> dfuDevices = new ArrayList<>();
        // A device that does not match yields an empty list rather than null.
        if (!isDfuModeDevice(device)) {
            return dfuDevices;
        }

        UsbConfiguration usbConfig = device.getConfiguration(0);
        if (usbConfig == null) {
            return dfuDevices;
        }

        for (int i = 0; i < usbConfig.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbConfig.getInterface(i);
            if (usbInterface.getInterfaceClass() == 0xFE && usbInterface.getInterfaceSubclass() == 0x01 && usbInterface.getInterfaceProtocol() == 0x02) {
                // One entry per matching interface, so each alternate setting listed by Android
                // becomes its own entry carrying the device's vendor and product ids.
                dfuDevices.add(new UsbDfuDevice(device.getVendorId(), device.getProductId(), usbInterface.getId(), usbInterface.getAlternateSetting(), usbInterface.getName()));
            }
        }

        return dfuDevices;
    }

    /**
     * 下载固件
     * @param device      uvc设备实例
     * @param usbDfu      dfu接口信息
     * @param controlBlock 用于建立USB连接的实例
     * @param firmwareFile 固件文件
     * @param listener    下载固件回调接口
     * @return 下载结果
     */
    public boolean downLoadDfuImage(UsbDevice device, UsbDfuDevice usbDfu, final USBMonitor.UsbControlBlock controlBlock, File firmwareFile, IDfuDownloadImageListener listener) {
        // onStart fires before any check, and each failure path below reports onResult(false)
        // before returning false.
        if (listener != null) {
            listener.onStart();
        }

        if (device == null) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        // Looks up the interface by alternate setting only; the interface id stored in usbDfu is
        // not compared.
        UsbInterface usbInterface = getUsbInterface(device, usbDfu);
        if (usbInterface == null) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        if (controlBlock == null) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        if (firmwareFile == null || !firmwareFile.exists()) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        // The download length excludes the suffix when one is recognised; a negative value means
        // the file could not be read or is shorter than 16 bytes.
        long maxDownloadLength = getNeedDownloadSize(firmwareFile);
        if (maxDownloadLength < 0) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        // The interface is claimed with force before any DFU request is sent on it.
        if (!claimInterface(controlBlock.getConnection(), usbInterface)) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        // setInterface issues SET_INTERFACE for this interface's alternate setting, so the one
        // matching usbDfu is active before the download starts.
        if (device.getConfiguration(0) != null && device.getConfiguration(0).getInterfaceCount() > 0) {
            if (!setInterfaceAltSetting(controlBlock, usbInterface)) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return false;
            }
        }

        // Clears any error status left on the device so the first DNLOAD starts from a clean
        // status; this only fails when the first status request fails.
        if (!waitDfuDownloadStatus(controlBlock, usbInterface.getId())) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        }

        int downloadLength = 0;
        int blockNum = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(firmwareFile);
            // Worked example: a 10,000-byte payload with 4096-byte blocks sends blocks 0, 1 and 2
            // of 4096, 4096 and 1808 bytes; a short read or a device error on any block aborts the
            // download.
            while (downloadLength < maxDownloadLength) {
                long writeLength = writeImageData(controlBlock, maxDownloadLength - downloadLength, inputStream, usbInterface.getId(), blockNum++);
                if (writeLength < 0) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    return false;
                }
                downloadLength += writeLength;

                if (listener != null) {
                    listener.onDownLoadFile(firmwareFile, downloadLength, maxDownloadLength);
                }
            }

            // A zero-length DNLOAD with the next block number marks the end of the image; in the
            // example above it is block 3.
            if (!downDfuData(controlBlock, usbInterface.getId(), null, 0, blockNum)) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return false;
            }

            if (listener != null) {
                listener.onInstallStart();
            }

            // Polls until the device leaves its manifest states; the error state or a failed poll
            // ends the upgrade as a failure.
            if (!waitDfuInstall(controlBlock, usbInterface.getId())) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return false;
            }

            if (listener != null) {
                listener.onInstallEnd();
                listener.onResult(true);
            }

            return true;
        } catch (FileNotFoundException e) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        } catch (IOException e) {
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        } finally {
            // The finally block closes the stream on every exit, including the early returns
            // inside the loop; errors on close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 重置dfu设备，使其重新启动，以完成对目标设备的固件升级。
     * @param device      dfu设备实例
     * @param controlBlock 用于建立USB连接的实例
     * @return true发送重启命令成功，false发送重启命令失败
     */
    public boolean resetDeviceFromDfuMode(UsbDevice device, final USBMonitor.UsbControlBlock controlBlock) {
        if (device == null) {
            return false;
        }

        if (controlBlock == null) {
            return false;
        }

        // Uses the first interface of configuration 0, which need not be the interface used for
        // the download.
        int interfaceId = device.getConfiguration(0).getInterface(0).getId();

        UsbDeviceConnection connection = controlBlock.getConnection();
        if (connection == null) { // 0x21:接口类型，Class：类请求;接口方向：主机->接口。
            return false;
        }

        // DETACH is sent with 1000 as wValue, no data stage and a 5000 ms timeout; any
        // non-negative transfer result counts as success.
        return connection.controlTransfer(0x21, DFU_DETACH, 1000, interfaceId, null, 0, 5000) >= 0;
    }

    /**
     * 单个USB_Reqest的事务包大小
     * @param size 包大小
     */
    public static void setBufferSize(int size) {
        // Static, so it applies to every DfuUtil instance and takes effect at the next block
        // written, even during a download.
        DFU_TRANSFER_SIZE = size;
    }

    /**
     * 写入固件数据
     * @param controlBlock 用于建立USB连接的实例
     * @param needDownloadLength 更新固件的目标设备需要下载总长度
     * @param fis          文件读取流
     * @param interfaceId 接口id
     * @param blockNum    block num
     * @return 写入/更新的长度
     * @throws IOException 异常
     */
    private long writeImageData(USBMonitor.UsbControlBlock controlBlock, long needDownloadLength, InputStream fis, int interfaceId, int blockNum) throws IOException {
        // Each block is DFU_TRANSFER_SIZE bytes except the last, which shrinks to the bytes still
        // owed, e.g. 1808 of 4096.
        int length = DFU_TRANSFER_SIZE;
        if (needDownloadLength < length) {
            length = (int) needDownloadLength;
        }

        byte[] buffer = new byte[length];
        // A single read must fill the whole buffer; a short read returns -1 without retrying.
        if (fis.read(buffer) != length) {
            return -1;
        }

        // blockNum is sent as wValue, so blocks are numbered 0, 1, 2 and so on in the order they
        // are sent.
        if (!downDfuData(controlBlock, interfaceId, buffer, length, blockNum)) {
            return -1;
        }

        // There is no retry limit. The loop ends only on one of those two states, on a failed
        // status request or on an interrupt.
        while (true) {
            DfuStatus dfuStatus = new DfuStatus();
            if (getDfuStatus(controlBlock, dfuStatus, interfaceId) < 0) {
                return -1;
            }

            // Download-idle means the block was accepted; the error state also ends polling, and
            // bStatus then decides between returning the length and -1.
            if (dfuStatus.bState == STATE_DFU_DOWNLOAD_IDLE
                || dfuStatus.bState == STATE_DFU_ERROR) {
                if (dfuStatus.bStatus != DFU_STATUS_OK) {
                    return -1;
                }
                return length;
            }

            try {
                // Waits the poll timeout the device asked for, which may be zero, before asking
                // again.
                Thread.sleep(dfuStatus.bwPollTimeout);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it, and reports the block
                // as failed.
                Thread.currentThread().interrupt();
                return -1;
            }
        }
    }

    /**
     * 等待dfu下载状态
     * @param controlBlock 用于建立USB连接的实例
     * @param interfaceId 接口id
     * @return true等待成功，false等待失败
     */
    private boolean waitDfuDownloadStatus(USBMonitor.UsbControlBlock controlBlock, int interfaceId) {
        DfuStatus dfuStatus = new DfuStatus();
        // Only a failed first status request makes this method return false.
        if (getDfuStatus(controlBlock, dfuStatus, interfaceId) < 0) {
            return false;
        }

        // Honours the delay the device asked for before sending further requests.
        if (dfuStatus.bwPollTimeout > 0) {
            try {
                Thread.sleep(dfuStatus.bwPollTimeout);
            } catch (InterruptedException ex) {

            }
        }

        // A non-OK status is cleared with CLRSTATUS and read again; the results of both requests
        // are not checked, so the method still returns true.
        if (dfuStatus.bStatus != DFU_STATUS_OK) {
            cleanDfuStatus(controlBlock, interfaceId);

            dfuStatus = new DfuStatus();
            getDfuStatus(controlBlock, dfuStatus, interfaceId);

            if (dfuStatus.bwPollTimeout > 0) {
                try {
                    Thread.sleep(dfuStatus.bwPollTimeout);
                } catch (InterruptedException e) {

                }
            }
        }

        return true;
    }

    /**
     * 获取dfu状态
     * @param controlBlock  用于建立USB连接的实例
     * @param dfuStatus  dfu状态
     * @param interfaceId 接口id
     * @return 发送数据长度
     */
    private int getDfuStatus(USBMonitor.UsbControlBlock controlBlock, DfuStatus dfuStatus, int interfaceId) {
        // Preset to an unknown error in the error state, so callers see failure when the reply is
        // missing or short.
        dfuStatus.bStatus = DFU_STATUS_ERROR_UNKNOWN;
        dfuStatus.bwPollTimeout = 0;
        dfuStatus.bState = STATE_DFU_ERROR;
        dfuStatus.iString = 0;

        if (controlBlock == null) { // 无发送设备
            return -1;
        }

        UsbDeviceConnection connection = controlBlock.getConnection();
        if (connection == null) { // 0xA1:接口类型，Class：类请求;接口方向：接口->主机。
            return -1;
        }

        byte[] buffer = new byte[6];
        // Expects a 6-byte reply; any other length leaves the presets unchanged and is returned as
        // it is, so a negative value means the transfer failed.
        int length = connection.controlTransfer(0xA1, DFU_GETSTATUS, 0x0000, interfaceId, buffer, 6, 5000);
        if (length == 6) {
            dfuStatus.bStatus = buffer[0];
            // The poll timeout is 24-bit little-endian in bytes 1 to 3; for example, bytes 0x10,
            // 0x27, 0x00 give 0x2710, which is 10000 ms.
            dfuStatus.bwPollTimeout = (buffer[3] & 0xFFL) << 16 | (buffer[2] & 0xFFL) << 8 | (buffer[1] & 0xFFL);
            dfuStatus.bState = buffer[4];
            dfuStatus.iString = buffer[5];
        }

        return length;
    }

    /**
     * 清除dfu状态
     * @param controlBlock  用于建立USB连接的实例
     * @param interfaceId 接口id
     * @return true清除状态成功，false清除状态失败
     */
    private boolean cleanDfuStatus(USBMonitor.UsbControlBlock controlBlock, int interfaceId) {
        if (controlBlock == null) { // 无发送设备
            return false;
        }

        UsbDeviceConnection connection = controlBlock.getConnection();
        if (connection == null) { // 0x21:接口类型，Class：类请求;接口方向：主机->接口。
            return false;
        }

        // CLRSTATUS has no data stage; any non-negative transfer result counts as success.
        return connection.controlTransfer(0x21, DFU_CLRSTATUS, 0x0000, interfaceId, null, 0, 5000) >= 0;
    }

    /**
     * 发送dfu数据
     * @param controlBlock  用于建立USB连接的实例
     * @param interfaceId 接口id
     * @param data        数据
     * @param length      数据长度
     * @param blockNum    block num
     * @return true发送dfu数据成功，false发送dfu数据失败
     */
    private boolean downDfuData(USBMonitor.UsbControlBlock controlBlock, int interfaceId, byte[] data, int length, int blockNum) {
        if (controlBlock == null) { // 无发送设备
            return false;
        }

        UsbDeviceConnection connection = controlBlock.getConnection();
        if (connection == null) { // 0x21:接口类型，Class：类请求;接口方向：主机->接口。
            return false;
        }

        // With null data and length 0, this sends the zero-length block that ends the download.
        return connection.controlTransfer(0x21, DFU_DNLOAD, blockNum, interfaceId, data, length, 5000) >= 0;
    }

    /**
     * 获取usb interface实例
     * @param device 拟获取信息的usb设备实例
     * @param dfuDevice dfu接口信息
     * @return usb interface实例
     */
    private synchronized UsbInterface getUsbInterface(UsbDevice device, UsbDfuDevice dfuDevice) {
        if (device == null) {
            return null;
        }

        UsbConfiguration usbConfig = device.getConfiguration(0);
        if (usbConfig == null) {
            return null;
        }

        for (int i = 0; i < usbConfig.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbConfig.getInterface(i);
            // Returns the first DFU-mode interface whose alternate setting equals dfuDevice's, or
            // null when none matches.
            if (usbInterface.getInterfaceClass() == 0xFE && usbInterface.getInterfaceSubclass() == 0x01
                && usbInterface.getInterfaceProtocol() == 0x02 && usbInterface.getAlternateSetting() == dfuDevice
                    .getAlternateSetting()) {
                return usbInterface;
            }
        }

        return null;
    }

    /**
     * 查看需要下载数据的总长度(降去固件升级包去除Suffix后的长度)
     * @param file 升级固件文件
     * @return 需要更新固件的长度数
     */
    private long getNeedDownloadSize(File file) {
        byte[] suffixLength = new byte[DFU_SUFFIX_LENGTH];
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            long fileLength = fis.available();

            if (fileLength < DFU_SUFFIX_LENGTH) {
                return -1;
            }

            // Positions the stream at the last 16 bytes, which are read as the suffix.
            if (fis.skip((int) (fileLength - DFU_SUFFIX_LENGTH)) != fileLength - DFU_SUFFIX_LENGTH) {
                return -1;
            }

            if (fis.read(suffixLength) != DFU_SUFFIX_LENGTH) {
                return -1;
            }

            // Without a recognised signature, the whole file is sent.
            long needDownloadLength = fileLength;
            // Bytes 8 to 10 of the trailer read 'U', 'F', 'D' when a suffix is present, and byte
            // 11 gives its length to drop; for example, 16 on a 20,016-byte file leaves 20,000
            // bytes.
            if (suffixLength[10] == 'D' && suffixLength[9] == 'F' && suffixLength[8] == 'U') {
                needDownloadLength -= suffixLength[11];
            }

            return needDownloadLength;
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {

                }
            }
        }
    }

    /**
     * 等待dfu升级状态
     * @param controlBlock  用于建立USB连接的实例
     * @param interfaceId 接口id
     * @return true等待成功，false等待失败
     */
    private boolean waitDfuInstall(USBMonitor.UsbControlBlock controlBlock, int interfaceId) {
        // Keeps polling while the state is manifest-sync or manifest, sleeping bwPollTimeout
        // between polls. The error state or a failed status request returns false. Any other
        // state returns true.
        while (true) {
            DfuStatus dfuStatus = new DfuStatus();
            if (getDfuStatus(controlBlock, dfuStatus, interfaceId) < 0) {
                return false;
            }

            try {
                // Sleeps before the state is checked, so even a final status costs one poll
                // timeout.
                Thread.sleep(dfuStatus.bwPollTimeout);
            } catch (InterruptedException e) {

            }

            if (dfuStatus.bState == STATE_DFU_MANIFEST_SYNC
                || dfuStatus.bState == STATE_DFU_MANIFEST) {
                continue;
            }

            if (dfuStatus.bState == STATE_DFU_MANIFEST_WAIT_RESET
                || dfuStatus.bState == STATE_APP_IDLE) {
                return true;
            }

            if (dfuStatus.bState == STATE_DFU_ERROR) {
                return false;
            }

            return true;
        }
    }

    /**
     * 使用usb设备前需要建立与连接
     * @param connection usb连接
     * @param usbInterface usb interface实例
     * @return true:建立连接成功，false:建立连接失败
     */
    private boolean claimInterface(UsbDeviceConnection connection, UsbInterface usbInterface) {
        if (connection == null) {
            return false;
        }

        // Passing true forces the claim, so it succeeds even when a kernel driver holds the
        // interface.
        return connection.claimInterface(usbInterface, true);
    }

    /**
     * 设置接口备用的可选设置（将接口切换到另一个备用可选设置。每个USB接口都必须设置数据路径）
     * @param controlBlock 用于建立USB连接的实例
     * @param usbInterface interface实例
     * @return true:设置接口成功，false:设置接口失败
     */
    private boolean setInterfaceAltSetting(USBMonitor.UsbControlBlock controlBlock, UsbInterface usbInterface) {
        if (controlBlock == null) {
            return false;
        }

        UsbDeviceConnection connection = controlBlock.getConnection();
        if (connection == null) {
            return false;
        }

        // Returns false when the SET_INTERFACE request fails.
        return connection.setInterface(usbInterface);
    }
}
