/*
 * Callback interface that delivers the current Camera array to a listener.
 */
package com.vellavio.mvccamera.listener;

import com.vellavio.mvccamera.Camera;

public interface IDeviceChangedListener {
    // 设备改变回调。
    void onDeviceChanged(Camera[] cameras);
}
