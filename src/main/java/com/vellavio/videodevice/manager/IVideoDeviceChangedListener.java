/*
 * Callback that receives the full rebuilt video device list after each camera change.
 */
package com.vellavio.videodevice.manager;

import com.vellavio.videodevice.VideoDevice;

import java.util.ArrayList;

/**
 * 视频设备变化回调
 */
public interface IVideoDeviceChangedListener {
    void onDeviceChanged(ArrayList<VideoDevice> cameras);
}
