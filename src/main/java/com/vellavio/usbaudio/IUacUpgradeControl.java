/*
 * Contract for starting a firmware upgrade from a file with a callback, finding the device and
 * reading its version.
 */
package com.vellavio.usbaudio;

import android.content.Context;

public interface IUacUpgradeControl {

    void startUpgrade(Context context, String mUpgradeFilePath, UacUpgradeCallback callback);

    boolean findDevice(Context context);

    String getFwVersion();

}
