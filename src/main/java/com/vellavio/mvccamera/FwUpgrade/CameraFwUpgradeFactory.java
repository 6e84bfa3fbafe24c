/*
 * Chooses a firmware-upgrade strategy from the enum. create builds a DFU or USB-storage upgrader
 * bound to the given camera control. findDfuDevice runs the chosen strategy's device probe. The
 * default branches return null or false.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;

public class CameraFwUpgradeFactory {

    public enum CameraFwUpgradeType {
        DFU,
        UsbStorage,
    }

    /**
     * create camera fw upgrade
     *
     * @param cameraControl camera control
     * @param type          upgrade type
     * @return return new upgrade object
     */
    public static ICameraFwUpgrade create(CameraControl cameraControl, CameraFwUpgradeType type) {
        switch (type) {
            case DFU:
                return new CameraFwUpgradeImplementsDfu(cameraControl);
            case UsbStorage:
                return new CameraFwUpgradeImplementsUsbStorage(cameraControl);
            default:
                return null;
        }
    }

    /**
     * Builds a throwaway upgrader with a null camera control only to run its blocking device
     * probe, then drops it.
     */
    public static boolean findDfuDevice(Context context, CameraFwUpgradeType type) {
        switch (type) {
            case DFU:
                return new CameraFwUpgradeImplementsDfu(null).findDfuDevice(context);
            case UsbStorage:
                return new CameraFwUpgradeImplementsUsbStorage(null).findDfuDevice(context);
            default:
                break;
        }
        return false;
    }
}
