/*
 * Classifies a USB device by walking every configuration, interface and endpoint and OR-ing one
 * bit per capability found: a video-class interface marks a camera, and an audio-class interface
 * marks a microphone for each IN endpoint and a speaker for each OUT endpoint. fromUsbDeviceType
 * turns the combined value back into a label.
 */
package com.gartanix.sdk.utils;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class UsbCommon {
    private static final String TAG = "UsbCommon";

    public final static int USB_DEVICE = 0;
    /**
     * Each flag occupies its own hex digit so they combine with OR; camera plus microphone is
     * 0x100 | 0x1 = 0x101.
     */
    public final static int USB_MICROPHONE_DEVICE =  0x1;
    public final static int USB_SPEAKER_DEVICE = 0x10;
    public final static int USB_CAMERA_DEVICE = 0x100;
    public final static int USB_CAMERA_MICROPHONE_DEVICE =  0x101;

    public static int getUsbDeviceType(UsbDevice device) {
        int flag = USB_DEVICE;
        int config_count = device.getConfigurationCount();
        for (int i = 0; i < config_count; i++) {
            UsbConfiguration config = device.getConfiguration(i);
            // Null configurations, interfaces and endpoints are skipped rather than failing the
            // whole scan.
            if (config == null) {
                continue; // ignore error
            }
            int count = config.getInterfaceCount();
            for (int j = 0; j < count; j++) {
                UsbInterface usb_interface = config.getInterface(j);
                if (usb_interface == null)
                    continue;

                if (UsbConstants.USB_CLASS_VIDEO == usb_interface.getInterfaceClass()) {
                    flag |= USB_CAMERA_DEVICE;
                }

                int alternateSetting = usb_interface.getAlternateSetting();
                int endpoint_count = usb_interface.getEndpointCount();
                for (int b = 0; b < endpoint_count; b++) {
                    UsbEndpoint usbEndpoint = usb_interface.getEndpoint(b); // 获取端点
                    // Only audio-class interfaces contribute microphone or speaker bits; endpoints
                    // of other classes are ignored.
                    if (UsbConstants.USB_CLASS_AUDIO != usb_interface.getInterfaceClass() || usbEndpoint == null)
                        continue;

                    switch (usbEndpoint.getDirection()) {
                        case UsbConstants.USB_DIR_IN:
                            flag |= USB_MICROPHONE_DEVICE;
                            break;
                        case UsbConstants.USB_DIR_OUT:
                            flag |= USB_SPEAKER_DEVICE;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return flag;
    }

    public static String fromUsbDeviceType(int dev_type) {
        String dev_type_name;
        // Matches exact combined values only: camera with speaker (0x110) or microphone with
        // speaker (0x11) fall to the default label, for example "usb device (unsupported:17)".
        switch (dev_type){
            case USB_CAMERA_DEVICE:
                dev_type_name = "usb camera device";
                break;
            case USB_CAMERA_MICROPHONE_DEVICE:
                dev_type_name = "usb camera with microphone device";
                break;
            case USB_SPEAKER_DEVICE:
                dev_type_name = "usb Speaker device";
                break;
            case USB_MICROPHONE_DEVICE:
                dev_type_name = "usb microphone device";
                break;
            case USB_DEVICE:
                dev_type_name = "usb device";
                break;
            default:
                dev_type_name = "usb device (unsupported:" + dev_type + ")";
        }
        return dev_type_name;
    }
}
