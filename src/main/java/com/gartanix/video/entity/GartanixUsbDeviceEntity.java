/*
 * Wraps a camera together with its USB device control and reports the camera's name and USB device
 * type. The type is worked out on the first request by building a camera control from both objects
 * and passing its USB device to the shared USB helper. The result is then cached.
 */
package com.gartanix.video.entity;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.gartanix.video.usb.UsbCommon;

/**
 * 对设备名和设备类型进行获取
 */

public class GartanixUsbDeviceEntity {
    /**
     * -1 means the type is not yet known. If the helper itself returns -1, the lookup runs again
     * on every call.
     */
    int devType = -1;   //设备类型
    Camera camera;
    UsbDeviceControl usbDeviceControl;

    public GartanixUsbDeviceEntity(Camera camera, UsbDeviceControl usbDeviceControl) {
        this.camera = camera;
        this.usbDeviceControl = usbDeviceControl;
    }

    /**
     * Returns the text "null" rather than a null reference when no camera is set.
     */
    public String getName(){
        return camera==null ? "null" : camera.getDeviceName();
    }

    public int getDevType() {
        if(-1 == devType){
            devType = UsbCommon.getUsbDeviceType(new CameraControl(camera,usbDeviceControl).getUsbDevice());
        }
        return devType;
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public String toString() {
        return  "GartanixUsbDevice{" +
                "camera='" + camera.toString() + '\'' +
                ", devType='" + UsbCommon.fromUsbDeviceType(getDevType()) + '\'' +
                '}';
    }
}
