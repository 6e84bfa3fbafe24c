package com.vellavio.videodevice.hid;

import java.util.List;

/**
 * 例如：监听UVC视频设备 HID控制功能
 */
public interface IUsbVideoHidDeviceChangedListener {
    /**
     * 设备发生改变来时
     * @param deviceList 当前的视频HID设备列表
     */
    void onDeviceChanged(List<IVideoHidDevice> deviceList);
}
