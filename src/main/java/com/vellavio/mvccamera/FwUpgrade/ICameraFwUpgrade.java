package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;

/**
 * One way of putting new firmware on a camera; CameraFwUpgradeFactory picks it.
 */
public interface ICameraFwUpgrade {
    /** Starts upgrading the open camera; false when it cannot start. */
    boolean upgrade(UVCCamera uvcCamera, Context context, String binPath, DfuUpgradeCallback callback);

    /** Upgrades a camera that is stuck in its upgrade mode; false when it cannot start. */
    boolean recovery(Context context, String binPath, DfuUpgradeCallback callback);

    void stopUpgrade();

    /** Whether a camera waiting for this kind of upgrade is attached. */
    boolean findDfuDevice(Context context);
}
