package com.eltavan.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.IBackupManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system OTA step of SystemUpgradeActivity: verify, copy, reboot into recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaUpgradeUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void anUnsignedPackageIsRefusedBeforeAnythingIsCopied() throws Exception {
        File pkg = File.createTempFile("update", ".zip");
        Files.write(pkg.toPath(), new byte[]{'P', 'K', 3, 4, 0, 0, 0, 0});
        new OtaUpgradeUtils(app).upgrade(pkg, new Recorder(), OtaUpgradeUtils.UPDATE_IN_PLACE);
        assertEquals("progress 0", events.get(0));
        assertEquals("verifyFailed " + OtaUpgradeUtils.ERROR_VERIFY, events.get(events.size() - 1));
        assertTrue(pkg.exists());
    }

    @Test
    public void aLowUnpluggedBatteryStopsTheUpgradeBeforeVerifying() throws Exception {
        OtaUpgradeUtils ota = new OtaUpgradeUtils(app);
        ota.registerBattery();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 19).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        ota.upgrade(File.createTempFile("update", ".zip"), new Recorder(), OtaUpgradeUtils.UPDATE_IN_PLACE);
        ota.unregistBattery();
        assertEquals("[stop " + OtaUpgradeUtils.STOP_LOW_BATTERY + "]", events.toString());
    }

    @Test
    public void aBackupOrRestoreThatFailsIsNotReportedComplete() throws Exception {
        ShadowServiceManager.addBinderService("backup", IBackupManager.class, ReflectionHelpers.createNullProxy(IBackupManager.class));
        Backup.IBackupConfirmListener listener = new Backup.IBackupConfirmListener() {
            @Override
            public void onBackupComplete() {
                events.add("backupComplete");
            }

            @Override
            public void onRestoreComplete() {
                events.add("restoreComplete");
            }
        };
        // This Android has no fullBackup to call; the restore file's folder does not exist.
        Backup backup = new Backup(app);
        backup.setConfirmListener(listener);
        backup.main(new String[]{File.createTempFile("backup", ".ab").getPath(), "backup"});
        Backup restore = new Backup(app);
        restore.setConfirmListener(listener);
        restore.main(new String[]{new File(app.getCacheDir(), "gone/backup.ab").getPath(), "restore"});
        assertEquals("[]", events.toString());
    }

    private class Recorder implements OtaUpgradeUtils.ProgressListener {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onVerifyFailed(int errorCode, Object reason) {
            events.add("verifyFailed " + errorCode);
        }

        @Override
        public void onCopyProgress(int progress) {
            events.add("copy " + progress);
        }

        @Override
        public void onCopyFailed(int errorCode, Object reason) {
            events.add("copyFailed " + errorCode);
        }

        @Override
        public void onStopProgress(int reason) {
            events.add("stop " + reason);
        }
    }
}
