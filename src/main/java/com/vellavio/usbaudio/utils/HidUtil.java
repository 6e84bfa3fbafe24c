/*
 * Provides helpers for talking to the HID interface of one specific USB device. hidIsUvcHidDevice
 * checks the vendor and product ids and that configuration 0 has both an audio and a HID
 * interface. hidGetUsbInterface returns that HID interface, and hidGetHidEndpoint picks one of its
 * endpoints by direction. The read and write methods move whole buffers with bulkTransfer on a
 * connection that the caller has claimed through claimInterface, and the class holds no state
 * beyond a log tag.
 */
package com.vellavio.usbaudio.utils;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class HidUtil {
    private static final String TAG = HidUtil.class.getSimpleName();

    public boolean hidIsUvcHidDevice(UsbDevice device) {
        // Only this one vendor and product pair passes; any other device is rejected before its
        // configuration is read.
        if (device.getVendorId() != 0x2E5A || device.getProductId() != 0xED02) {
            return false;
        }

        UsbConfiguration config = device.getConfiguration(0);
        if (config == null) {
            return false;
        }

        boolean hasAusioInterface = false;
        boolean hasHIDInterface = false;
        for (int i = 0; i < config.getInterfaceCount(); i++) {
            UsbInterface intf = config.getInterface(i);

            // Both flags must be set by some interface of configuration 0; order and count do not
            // matter.
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                hasAusioInterface = true;
            } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                hasHIDInterface = true;
            }
        }
        return (hasAusioInterface && hasHIDInterface);
    }

    public boolean claimInterface(UsbDeviceConnection connection, UsbInterface usbInterface) {
        if (connection == null) {
            return false;
        }

        // Passing true forces the claim, detaching any kernel driver bound to the interface.
        return connection.claimInterface(usbInterface, true);
    }

    public synchronized UsbInterface hidGetUsbInterface(UsbDevice device) {
        if (device == null) {
            return null;
        }

        UsbConfiguration config = device.getConfiguration(0);
        if (config == null) {
            return null;
        }

        for (int i = 0; i < config.getInterfaceCount(); i++) {
            UsbInterface intf = config.getInterface(i);

            // The first HID-class interface in configuration 0 is returned; null means there is
            // none.
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                return intf;
            }
        }
        return null;
    }

    public UsbEndpoint hidGetHidEndpoint(UsbInterface usbInterface, boolean isOutput) {
        UsbEndpoint endpoint = null;
        int findDir = UsbConstants.USB_DIR_IN;

        // If several endpoints share the wanted direction, the loop keeps the last one; null means
        // none matches.
        int endPointCount = usbInterface.getEndpointCount();
        if (isOutput) {
            findDir = UsbConstants.USB_DIR_OUT;
        } else {
            findDir = UsbConstants.USB_DIR_IN;
        }
        for (int i = 0; i < endPointCount; i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getDirection() == findDir) {
                endpoint = ep;
            }
        }
        return endpoint;
    }

    /**
     * write hid Data
     * @param connection UsbDeviceConnection of device
     * @param endpoint send data endpoint
     * @param buffer local data.
     */
    public boolean hidWriteData(UsbDeviceConnection connection,
            UsbEndpoint endpoint, byte[] buffer) {
        if (connection == null) {
            return false;
        }

        // Sends the whole buffer with a 500 ms timeout; any non-negative count, even a short one,
        // counts as success.
        int sendLength = connection.bulkTransfer(endpoint, buffer, buffer.length,
                500);
        if (sendLength < 0) {
            return false;
        }

        return true;
    }

    /**
     * read hid Data
     * @param conn UsbDeviceConnection of device
     * @param endpoint read data endpoint
     * @param data local data.
     */
    public boolean hidReadData(UsbDeviceConnection conn,
            UsbEndpoint endpoint, byte[] data) {
        // Uses a default timeout of 100 ms.
        return hidReadData(conn, endpoint, data, 100);
    }

    /**
     * read hid Data
     * @param connection UsbDeviceConnection of device
     * @param endpoint read data endpoint
     * @param buffer local data.
     * @param timeout time out(ms).
     */
    public boolean hidReadData(UsbDeviceConnection connection,
            UsbEndpoint endpoint, byte[] buffer, int timeout) {
        if (connection == null) {
            return false;
        }

        // Success only means there was no transfer error; the byte count is not returned, so a
        // short read looks the same as a full one.
        int getLength = connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
        if (getLength < 0) {
            return false;
        }

        return true;
    }

    public byte[] hidGetBuffer() {
        // Returns a new 16-byte array on each call, so callers never share a buffer.
        return new byte[16];
    }
}
