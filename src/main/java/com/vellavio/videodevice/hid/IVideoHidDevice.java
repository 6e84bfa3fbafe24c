/*
 * Base for camera controls sent over a USB HID channel. Every control method takes the
 * UsbDeviceConnection to use, so the caller opens and owns the connection. Subclasses find the HID
 * interface with getUsbInterface, claim it with claimInterface, pick endpoints through
 * getHidEndpoint, and then exchange byte buffers through writeData and readData. getInstance
 * screens a device by vendor and product ID and runs the check for both video and HID interfaces.
 * The ERROR_ constants name the negative failure codes.
 */
package com.vellavio.videodevice.hid;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.droidlogic.app.tv.TvControlManager;
import com.vellavio.utils.LogUtil;

/**
 * 视频设备的HID控制
 */

public abstract class IVideoHidDevice {
    /**
     * A separate nested type from IVideoDevice.PTZProperty with the same fields, so an object of
     * one cannot be passed where the other is expected.
     */
    public static class PTZProperty {
        @Override
        public String toString() {
            return "PTZProperty{" +
                    "currentValue=" + currentValue +
                    ", maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", stepValue=" + stepValue +
                    ", defValue=" + defValue +
                    '}';
        }

        private int currentValue;
        private int maxValue;
        private int minValue;
        private int stepValue;
        private int defValue;

        public PTZProperty() {

        }

        public PTZProperty(int currentValue, int maxValue, int minValue, int stepValue, int defValue) {
            this.currentValue = currentValue;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.stepValue = stepValue;
            this.defValue = defValue;
        }

        public int getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getStepValue() {
            return stepValue;
        }

        public void setStepValue(int stepValue) {
            this.stepValue = stepValue;
        }

        public int getDefaultValue() {
            return defValue;
        }

        public void setDefaultValue(int defValue) {
            this.defValue = defValue;
        }
    }

    public static enum FocusMode {
        AutoFocus,    /* 自动模式*/
        OnceFocus,      /* 单次模式*/
        FocusAdd,           /* 焦距+*/
        FocusSubtract       /* 焦距-*/
    }

    /**
     * All declared failure codes are negative and not contiguous, so a check should compare
     * against the named constant rather than assume a range.
     */
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_CLAIM = -3;
    public static final int ERROR_WRITE = -5;
    public static final int ERROR_READ = -6;
    public static final int ERROR_READ_AGAIN = -10;
    public static final int ERROR_CHECK_CMD = -11;
    public static final int ERROR_UNSUPPORT_CMD = -15;
    public static final int ERROR_UNSUPPORT_FUN = -16;

    /**
     * Static, so one value is shared by every instance: when true, writeData and readData bypass
     * the USB connection and endpoints and go through TvControlManager instead.
     */
    private static boolean isUart;

    /**
     * Protected so subclasses can store what getUsbInterface and getHidEndpoint find; the helpers
     * below take the interface and endpoints as parameters rather than reading these fields.
     */
    protected UsbInterface usbInterface = null;     // 对应 UsbDevice
    protected UsbEndpoint hidEndpointWrite = null;
    protected UsbEndpoint hidEndpointRead = null;

    protected UsbDevice usbDevice = null;

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    protected abstract UsbEndpoint getHidEndpoint(UsbInterface intf, boolean is_access);

    /* 获取视频流运行状态 */
    public abstract int getStreamState(UsbDeviceConnection connection);

    /* 视频镜像翻转相关操作 */
    public abstract boolean isSupportMirror(UsbDeviceConnection connection);

    public abstract boolean isSupportFlip(UsbDeviceConnection connection);

    public abstract int setMirrorAndFlip(UsbDeviceConnection connection, boolean isMirror, boolean isFlip);

    public abstract int getMirrorAndFlip(UsbDeviceConnection connection);

    /* 获取传感器 */
    public abstract boolean isSupportSensor(UsbDeviceConnection connection);

    public abstract int setSensor(UsbDeviceConnection connection, int sensor);

    public abstract int getSensor(UsbDeviceConnection connection);

    /* 视频图像捕获相关操作 */
    public abstract boolean isSupportPan(UsbDeviceConnection connection);

    public abstract int getPanValue(UsbDeviceConnection connection, PTZProperty property);

    public abstract int setPanValue(UsbDeviceConnection connection, byte value);

    public abstract boolean isSupportTilt(UsbDeviceConnection connection);

    public abstract int getTiltValue(UsbDeviceConnection connection, PTZProperty property);

    public abstract int setTiltValue(UsbDeviceConnection connection, byte value);

    public abstract boolean isSupportZoom(UsbDeviceConnection connection);

    public abstract int getZoomValue(UsbDeviceConnection connection, PTZProperty property);

    public abstract int setZoomValue(UsbDeviceConnection connection, byte value);

    public abstract int setFocusMode(UsbDeviceConnection connection, FocusMode mode);

    public abstract int getFocusMode(UsbDeviceConnection connection);

    //工频设置
    public abstract boolean isSupportPowerLineFrequency(UsbDeviceConnection connection);
    public abstract int setPowerLineFrequency(UsbDeviceConnection connection, int value);
    public abstract int getPowerLineFrequency(UsbDeviceConnection connection);

    public abstract boolean isSupportHandGesture(UsbDeviceConnection connection);
    public abstract int setHandGesture(UsbDeviceConnection connection, int on);
    public abstract int getHandGesture(UsbDeviceConnection connection);

    public abstract boolean isSupportSoundTracking(UsbDeviceConnection connection);
    public abstract int setSoundTracking(UsbDeviceConnection connection, boolean on);
    public abstract int getSoundTracking(UsbDeviceConnection connection);

    public abstract boolean isSupportFaceTracking(UsbDeviceConnection connection);
    public abstract int setFaceTracking(UsbDeviceConnection connection, boolean on);
    public abstract int getFaceTracking(UsbDeviceConnection connection);

    public abstract boolean isSupportHideMode(UsbDeviceConnection connection);
    public abstract int setHideMode(UsbDeviceConnection connection, int on);
    public abstract int getHideMode(UsbDeviceConnection connection);

    public abstract boolean isSupportPipMode(UsbDeviceConnection connection);
    public abstract int setPipMode(UsbDeviceConnection connection, int mode);
    public abstract int getPipMode(UsbDeviceConnection connection);

    /**
     * Looks only at configuration 0 and returns the first interface whose class is HID, so a
     * device with several HID interfaces gives the lowest-index one. It returns null when the
     * device, its configuration or a HID interface is missing. The method locks on this instance.
     */
    protected synchronized UsbInterface getUsbInterface(UsbDevice device) {
        if (device == null) return null;

        UsbConfiguration configuration = device.getConfiguration(0);
        if (configuration == null) return null;

        for (int i = 0; i < configuration.getInterfaceCount(); i++) {
            UsbInterface intf = configuration.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                return intf;
            }
        }
        return null;
    }

    /**
     * Passes force=true, which on Android disconnects any kernel driver bound to the interface
     * before claiming it; a null connection gives false without an attempt.
     */
    protected boolean claimInterface(UsbDeviceConnection connection, UsbInterface usbInterface) {
        if (connection == null) return false;

        return connection.claimInterface(usbInterface, true);
    }

    /**
     * Scans configuration 0 for both a video-class and a HID-class interface. Each flag is set on
     * its own, so the order of the interfaces does not matter, and other classes are ignored.
     */
    private static boolean containVideoHid(UsbDevice usbDevice) {
        boolean isVideo = false;
        boolean isHid = false;
        UsbConfiguration uc = usbDevice.getConfiguration(0);
        for (int k = 0; k < uc.getInterfaceCount(); k++) {
            UsbInterface usbInterface = uc.getInterface(k);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                isVideo = true;
            } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                isHid = true;
            }
        }
        return (isVideo && isHid);
    }

    /**
     * 检查指定VID与PID的设备是否同时包含视频与HID接口
     * 目前总是返回null
     */
    public static IVideoHidDevice getInstance(final UsbDevice device) {
        try {
            // Only the three listed product IDs under this one vendor ID reach the interface
            // check; any other device goes straight to the final return.
            if (device.getVendorId() == 0x2E5A && (device.getProductId() == 0xE861
                    || device.getProductId() == 0xEA38 || device.getProductId() == 0xEA35)) {
                containVideoHid(device);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised during the check is logged as a warning and not
            // propagated.
            LogUtil.w("IVideoHidDevice", "getInstance failed! " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends the whole buffer in one bulk transfer with a 500 ms timeout. bulkTransfer returns the
     * byte count or a negative value, so any non-negative count, even one below buffer.length,
     * counts as success. The isUart path skips the null-connection check.
     */
    protected boolean writeData(UsbDeviceConnection connection, UsbEndpoint hidEndpointWrite, byte[] buffer) {
        if (isUart) {
            return Boolean.valueOf(TvControlManager.getInstance().writeData(0, buffer));
        }
        if (connection == null) return false;
        return connection.bulkTransfer(hidEndpointWrite, buffer, buffer.length, 500) >= 0;
    }

    /**
     * The default read timeout is 100 ms, a fifth of the write timeout.
     */
    protected boolean readData(UsbDeviceConnection connection, UsbEndpoint hidEndpointRead, byte[] value) {
        return readData(connection, hidEndpointRead, value, 100);
    }

    /**
     * Reads up to value.length bytes into value. The result only says whether the transfer
     * returned a non-negative count, so the caller gets no length and must judge by the buffer
     * contents.
     */
    protected boolean readData(UsbDeviceConnection connection, UsbEndpoint hidEndpointRead, byte[] value, int timeOut) {
        if (isUart) {
            return TvControlManager.getInstance().readData(1, value);
        }
        if (connection == null) return false;
        return connection.bulkTransfer(hidEndpointRead, value, value.length, timeOut) >= 0;
    }
}
