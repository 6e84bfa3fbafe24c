package com.eltavan.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.RecoverySystem;
import android.util.Log;

import com.eltavan.update.util.UpgradeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a system OTA package: verifies its signature, copies it where recovery can read it and
 * reboots into recovery. Progress and failures go to a ProgressListener on the calling thread.
 */
public class OtaUpgradeUtils {
    private static final String TAG = "OTA";
    private static final boolean DEBUG = UpgradeInfo.isDebugAble();

    /** upgrade() mode: install the package from where it lies. */
    public static final int UPDATE_IN_PLACE = 0;
    /** upgrade() mode: copy the package to the cache partition first. */
    public static final int UPDATE_COPY_TO_CACHE = 1;

    /** onStopProgress reason: the battery is low and not charging. */
    public static final int STOP_LOW_BATTERY = 1;
    /** onStopProgress reason: the device refused to reboot into recovery. */
    public static final int STOP_INSTALL_FAILED = 2;

    public static final int ERROR_VERIFY = 1;
    public static final int ERROR_COPY = 2;

    /** Below this percentage an unplugged device does not start or go on upgrading. */
    private static final int LOW_BATTERY_LEVEL = 20;

    private final Context mContext;
    private boolean mDeleteSource;
    private volatile boolean mLowBattery;
    private BroadcastReceiver mBatteryReceiver;

    public OtaUpgradeUtils(Context context) {
        mContext = context;
    }

    /**
     * Watches the battery so a low, unplugged battery stops the upgrade before the reboot.
     */
    public void registerBattery() {
        if (mBatteryReceiver != null) {
            return;
        }
        mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                // Boxes without a battery report no level and never count as low.
                mLowBattery = level >= 0 && !plugged && level * 100 / scale < LOW_BATTERY_LEVEL;
            }
        };
        mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unregistBattery() {
        if (mBatteryReceiver != null) {
            mContext.unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }
    }

    /**
     * When set, the source package is deleted once it has been copied.
     */
    public void setDeleteSource(boolean deleteSource) {
        mDeleteSource = deleteSource;
    }

    /**
     * Blocking: verify (onProgress 0..100), copy (onCopyProgress 0..100), then reboot into
     * recovery. Run it off the main thread.
     */
    public void upgrade(File packageFile, ProgressListener listener, int mode) {
        if (mLowBattery) {
            listener.onStopProgress(STOP_LOW_BATTERY);
            return;
        }
        listener.onProgress(0);
        try {
            RecoverySystem.verifyPackage(packageFile, listener::onProgress, null);
        } catch (Exception e) {
            Log.e(TAG, "verifyPackage " + packageFile, e);
            listener.onVerifyFailed(ERROR_VERIFY, e);
            return;
        }
        listener.onProgress(100);

        File target = packageFile;
        listener.onCopyProgress(0);
        if (mode == UPDATE_COPY_TO_CACHE) {
            target = new File(Environment.getDownloadCacheDirectory(), packageFile.getName());
            try {
                copy(packageFile, target, listener);
            } catch (Exception e) {
                Log.e(TAG, "copy " + packageFile + " to " + target, e);
                listener.onCopyFailed(ERROR_COPY, e);
                return;
            }
            if (mDeleteSource) {
                packageFile.delete();
            }
        }
        listener.onCopyProgress(100);

        if (mLowBattery) {
            listener.onStopProgress(STOP_LOW_BATTERY);
            return;
        }
        try {
            if (DEBUG) Log.d(TAG, "installPackage " + target);
            RecoverySystem.installPackage(mContext, target);
        } catch (Exception e) {
            Log.e(TAG, "installPackage " + target, e);
            listener.onStopProgress(STOP_INSTALL_FAILED);
        }
    }

    private void copy(File from, File to, ProgressListener listener) throws Exception {
        long total = Math.max(1, from.length());
        long done = 0;
        int lastPercent = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                // 100 is reported by upgrade() once the copy is closed.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    listener.onCopyProgress(percent);
                }
            }
        }
    }

    public interface ProgressListener {
        /** Verification progress, 0 to 100. */
        void onProgress(int progress);

        void onVerifyFailed(int errorCode, Object reason);

        /** Copy progress, 0 to 100. */
        void onCopyProgress(int progress);

        void onCopyFailed(int errorCode, Object reason);

        /** The upgrade stopped; reason STOP_LOW_BATTERY is 1. */
        void onStopProgress(int reason);
    }
}
