/*
 * Callback interface that receives an array of Camera objects through onDeviceChanged.
 */
package com.vellavio.mvccamera;

public interface IDeviceChangedListener {
    public void onDeviceChanged(Camera[] cameraList);
}
