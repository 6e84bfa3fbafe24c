package com.vellavio.videodevice.manager;

/**
 * Picks which control class createVideoDeviceControl builds for a device.
 */
public enum VideoDeviceType {
    XU,//支持拓展单元的UVC
    HID,//HID控制的UVC
    UART//内置视频控制器
}
