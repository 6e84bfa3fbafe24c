/*
 * Maps integer USB device type codes to readable labels in a static table filled once when the
 * class loads. USB_CAMERA_MICROPHONE_DEVICE equals USB_CAMERA_DEVICE ORed with
 * USB_MICROPHONE_DEVICE.
 */
package com.gartanix.video.constant;

import java.util.HashMap;
import java.util.Map;

public class UsbDeviceMap {
    public static final int USB_DEVICE = 0x00;
    public static final int USB_MICROPHONE_DEVICE = 0x01;
    public static final int USB_SPEAKER_DEVICE = 0x10;

    public static final int USB_CAMERA_DEVICE = 0x100;
    public static final int USB_CAMERA_MICROPHONE_DEVICE = 0x101;

    /**
     * Public and not final, so any caller can read or replace it; a code that is not in the table
     * gives null from get.
     */
    public static Map<Integer, String> usbDeviceMap;
    static {
        usbDeviceMap = new HashMap<>();
        usbDeviceMap.put(USB_DEVICE, "usb device");
        usbDeviceMap.put(USB_MICROPHONE_DEVICE, "usb microphone device");
        usbDeviceMap.put(USB_SPEAKER_DEVICE, "usb Speaker device");
        usbDeviceMap.put(USB_CAMERA_DEVICE, "usb camera device");
        usbDeviceMap.put(USB_CAMERA_MICROPHONE_DEVICE, "usb camera with microphone device");
    }
}
