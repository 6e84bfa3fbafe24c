package com.gartanix.mtalk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.eltavan.update.OtaUpgradeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Recovery script of a system upgrade (SystemUpgradeActivity): createAmlScript builds the recovery
 * commands, write2File writes them to /cache/recovery/command and copyBKFile keeps a copy in the
 * app's files.
 */
public class PrefUtils {
    private static final String TAG = "PrefUtils";
    private static final String COMMAND = "command";
    private final Context mContext;
    private final StringBuilder mScript = new StringBuilder();

    public PrefUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns the OtaUpgradeUtils.upgrade mode: with copyToCache the package is installed from its
     * copy in the cache partition.
     */
    public int createAmlScript(String packagePath, boolean wipeCache, boolean copyToCache) {
        String target = copyToCache
                ? new File(Environment.getDownloadCacheDirectory(), new File(packagePath).getName()).getPath()
                : packagePath;
        mScript.setLength(0);
        mScript.append("--update_package=").append(target).append('\n');
        if (wipeCache) {
            mScript.append("--wipe_cache\n");
        }
        return copyToCache ? OtaUpgradeUtils.UPDATE_COPY_TO_CACHE : OtaUpgradeUtils.UPDATE_IN_PLACE;
    }

    /** True while no script has been built yet. */
    public boolean getScriptAsk() {
        return mScript.length() == 0;
    }

    public void write2File() {
        write(new File(new File(Environment.getDownloadCacheDirectory(), "recovery"), COMMAND));
    }

    public void copyBKFile() {
        write(new File(mContext.getFilesDir(), COMMAND + ".bk"));
    }

    private void write(File file) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(mScript.toString());
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
        }
    }
}
