/*
 * Keeps one shared threshold configuration, built by init and read through getThresHolderData.
 * init copies the bundled asset to a local file if none exists. It then loads the first source
 * that parses, checking an OTA file on external storage, then the local copy, then the asset. If
 * all fail, a default object is used, so after init the getter does not return null.
 */
package com.gartanix.mswbframework.utils.penthresholder;

import android.content.Context;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PenThresSetting {

    private static final String TAG = "PenThresSetting";
    private static PenThresSetting instance;
    private PenThresHolderData penThresHolderData;
    private final PenThresholdLoader loader = new PenThresholdLoader();
    private final PenThresholdSaver saver = new PenThresholdSaver();
    private String localFilePath;
    private static final String OTA_FILE = "/sdcard/whiteboard/config.json";
    private static final String ASSET_FILE = "thresholder/config.json";

    /**
     * Creates the instance lazily. init must run before getThresHolderData returns anything but
     * null, and before saving, which needs localFilePath.
     */
    public static PenThresSetting get() {
        if (instance == null) {
            instance = new PenThresSetting();
        }
        return instance;
    }

    public PenThresHolderData getThresHolderData() {
        return penThresHolderData;
    }

    public void init(Context context) {
        // The local copy mirrors the asset's relative path, e.g.
        // <filesDir>/thresholder/config.json.
        this.localFilePath = context.getFilesDir().getAbsolutePath() + "/" + ASSET_FILE;
        ensureLocalConfig(context);
        this.penThresHolderData = loadConfig(context);
        if (penThresHolderData == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "pen config load failed, use default",
                    null);
            penThresHolderData = new PenThresHolderData();
        }
    }

    // Priority: OTA file, then local copy, then bundled asset
    private PenThresHolderData loadConfig(Context context) {
        try {
            if (new File(OTA_FILE).exists()) {
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "load OTA config");
                // A file that exists but fails to parse gives null and falls through to the next
                // source rather than ending the search.
                PenThresHolderData ota = loader.load(OTA_FILE);
                if (ota != null) return ota;
            }
            if (new File(localFilePath).exists()) {
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "load local config");
                PenThresHolderData local = loader.load(localFilePath);
                if (local != null) return local;
            }
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "load assets config");
            PenThresHolderData asset = loader.loadFromAssets(ASSET_FILE, context);
            if (asset != null) {
                // Replaces a missing or unparsable local copy with the parsed asset. This
                // reserializes the data, so keys the loader does not read are dropped.
                saver.save2File(asset, localFilePath);
                return asset;
            }
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "load config error", e,
                    null);
        }
        return null;
    }

    private void ensureLocalConfig(Context context) {
        try {
            File localFile = new File(localFilePath);
            // An existing local copy is never overwritten, so values saved there survive restarts.
            if (localFile.exists()) return;
            File parent = localFile.getParentFile();
            if (!parent.exists()) parent.mkdirs();
            try (InputStream is = context.getAssets().open(ASSET_FILE);
                 FileOutputStream fos = new FileOutputStream(localFile)) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            }
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",
                    "copy config from assets success");
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "copy config failed", e,
                    null);
        }
    }

    /**
     * Parses the bundled asset again on each call, without touching the shared object or any file.
     */
    public PenThresHolderData loadAssetsDefaults(Context context) {
        return loader.loadFromAssets(ASSET_FILE, context);
    }

    /**
     * Writes only to the local copy; an OTA file, if present, still takes priority on the next
     * init.
     */
    public boolean saveThresHolder() {
        return saver.save2File(penThresHolderData, localFilePath);
    }
}
