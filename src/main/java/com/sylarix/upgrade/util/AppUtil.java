package com.sylarix.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gartanix.util.MyHttpUtils;
import com.sylarix.upgrade.R;
import com.sylarix.upgrade.bean.InstallWay;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

/**
 * HTTP, install and shell helpers of the upgrade sdk.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Blocking GET; the body of a 200 answer, or "".
     */
    public static String getJsonContent(String url) {
        return MyHttpUtils.getJsonContent(url);
    }

    /**
     * Installs the apk at path. SILENT runs "pm install -r" as root, DEFAULT opens the system
     * installer. Returns the string id of the result, R.string.install_ok on success.
     */
    public static int installApp(String path, Context context, InstallWay installWay) {
        File apk = new File(path);
        if (!apk.isFile()) {
            return R.string.install_invalid_apk;
        }
        if (installWay == InstallWay.SILENT) {
            String result = String.valueOf(runSuCommand("pm install -r " + apk.getAbsolutePath()));
            if (result.contains("Success")) {
                return R.string.install_ok;
            } else if (result.contains("CERTIFICATE") || result.contains("SIGNATURE")) {
                return R.string.install_faild_cert;
            } else if (result.contains("VERSION_DOWNGRADE")) {
                return R.string.install_faild_ver;
            }
            return R.string.install_faild;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return R.string.install_ok;
        } catch (Exception e) {
            Log.w(TAG, "installApp " + e);
            return R.string.install_invalid_uri;
        }
    }

    /**
     * Runs cmd as root; false where su is missing.
     */
    public static boolean executeSuCommand(String cmd) {
        return runSuCommand(cmd) != null;
    }

    /**
     * Runs cmd as root and returns what it printed, or null where su is missing.
     */
    private static String runSuCommand(String cmd) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\nexit\n");
            os.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            while ((line = error.readLine()) != null) {
                out.append(line).append('\n');
            }
            process.waitFor();
        } catch (Exception e) {
            Log.w(TAG, "runSuCommand " + cmd + " " + e);
            return null;
        } finally {
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }
        return out.toString();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
