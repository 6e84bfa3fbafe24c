/*
 * Derives a bit mask for a USB device from its interfaces and maps it to a display label. Across
 * all configurations it ORs in 0x100 for a video-class interface, 0x10 for an audio-class OUT
 * endpoint and 0x01 for an audio-class IN endpoint; a device with a video interface and an audio
 * IN endpoint gives 0x101 = 257. fromUsbDeviceType looks the mask up in UsbDeviceMap.
 */
package com.gartanix.video.usb;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.gartanix.video.constant.UsbDeviceMap;

public class UsbCommon {

    public static int getUsbDeviceType(UsbDevice usbDevice) {
        // Stays 0 for a device with no video or audio interfaces.
        int usbType = 0;

        for (int i = 0, n = usbDevice.getConfigurationCount(); i < n; i++) {
            final UsbConfiguration config = usbDevice.getConfiguration(i);
            if (config != null) {
                int intfCount = config.getInterfaceCount();
                usbType = getUsbInterface(usbType, config, intfCount);
            }
        }
        return usbType;
    }

    private static int getUsbInterface(int usbType, UsbConfiguration config, int intfCount) {
        for (int j = 0; j < intfCount; j++) {
            final UsbInterface intf = config.getInterface(j);
            if (intf != null) {
                switch (intf.getInterfaceClass()) {
                    case UsbConstants.USB_CLASS_VIDEO:
                        usbType |= 0x00000100;
                        break;
                }

                intf.getAlternateSetting();
                usbType = getType(usbType, intf, intf.getEndpointCount());
            }
        }
        return usbType;
    }

    // Audio interfaces: OUT endpoints set 0x10, IN endpoints set 0x01
    private static int getType(int usbType, UsbInterface intf, int endCount) {
        for (int k = 0; k < endCount; k++) {
            final UsbEndpoint ep = intf.getEndpoint(k);
            // The class is checked again for each endpoint, so endpoints of non-audio interfaces
            // add nothing.
            switch (intf.getInterfaceClass()) {
                case UsbConstants.USB_CLASS_AUDIO:
                    if (ep != null) {
                        switch (ep.getDirection()) {
                            case UsbConstants.USB_DIR_OUT:
                                usbType |= 0x00000010;
                                break;
                            case UsbConstants.USB_DIR_IN:
                                usbType |= 0x00000001;
                                break;
                        }
                    }
                    break;
            }
        }
        return usbType;
    }

    //USB设备名称显示
    public static String fromUsbDeviceType(int usbDeviceType) {
        // A missing entry yields a text with the raw decimal mask, for example "usb device
        // (unsupported:16)" for 16.
        return UsbDeviceMap.usbDeviceMap.get(usbDeviceType) != null ? UsbDeviceMap.usbDeviceMap.get(usbDeviceType) : "usb device (unsupported:" + usbDeviceType + ")";
    }
}
