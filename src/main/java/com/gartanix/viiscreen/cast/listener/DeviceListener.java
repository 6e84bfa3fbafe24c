/*
 * Callbacks for device connection and for dongle network configuration success or failure.
 */
package com.gartanix.viiscreen.cast.listener;

public interface DeviceListener {

    /**
     * 设备已连接
     */
    void onDeviceConnected();

    /**
     * 配网成功
     */
    void onConfigureDongleSuccess();

    /**
     * 配网失败
     */
    void onConfigureDongleFailed();

}
