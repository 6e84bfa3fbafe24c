package com.vellavio.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * USB audio class (UAC) tests on UsbDevice.
 */
public class USBUtils {
    /** Audio streaming subclass. */
    private static final int SUBCLASS_AUDIO_STREAMING = 2;

    public static boolean isUACDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                return true;
            }
        }
        return false;
    }

    /** Has an audio streaming interface with an IN endpoint (a microphone). */
    public static boolean isUACInputDevice(UsbDevice device) {
        return hasStreamingEndpoint(device, UsbConstants.USB_DIR_IN);
    }

    /** Has an audio streaming interface with an OUT endpoint (a speaker). */
    public static boolean isUACOutputDevice(UsbDevice device) {
        return hasStreamingEndpoint(device, UsbConstants.USB_DIR_OUT);
    }

    private static boolean hasStreamingEndpoint(UsbDevice device, int direction) {
        if (device == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_AUDIO
                    || intf.getInterfaceSubclass() != SUBCLASS_AUDIO_STREAMING) {
                continue;
            }
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint endpoint = intf.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_ISOC && endpoint.getDirection() == direction) {
                    return true;
                }
            }
        }
        return false;
    }
}
