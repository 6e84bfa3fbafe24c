/*
 * Lists cameras by device name, reports a Pid and a Vid per name, and builds a capturer whose work
 * runs on the given handler.
 */
package com.gartanix.rtc.camera;

import android.os.Handler;

public interface MzCameraEnumerator {

    /**
     * 获取设备名
     */
    String[] getDeviceNames();

    /**
     * 获取Pid
     */
    int getPid(String deviceName);

    /**
     * 获取VID
     */
    int getVid(String deviceName);
    /**
     * 创建 MzCameraCapturer
     * @param deviceName 设备名
     */
    MzCameraVideoCapturer createCapturer(String deviceName, Handler handler);


}
