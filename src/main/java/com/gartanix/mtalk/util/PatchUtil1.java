package com.gartanix.mtalk.util;

import android.content.Context;

import java.io.IOException;

public class PatchUtil1 {
    static {
        System.loadLibrary("bspatch");
    }
    /**
     *
     * @param oldApkPath    The path of own apk
     * @param pathPath  The path of patch file
     * @param newApkPath    The path of new Apk
     */
    public static int applyPatch(String oldApkPath, String pathPath, String newApkPath) throws IOException {

        int result = applyPatchToOldApk(oldApkPath, pathPath, newApkPath);
        return result;
    }

    /**
     * The installed APK is the base, so the patch must be built against that exact file. The
     * native result code is returned unchanged.
     */
    public static int applyPatchToOwn(Context context, String newApkPath, String pathPath) throws IOException {
        String oldApkPath = context.getApplicationInfo().sourceDir;

        int result = applyPatchToOldApk(oldApkPath, pathPath, newApkPath);
        return result;
    }


    // applypatch(old apk, patch file, new apk)
    private static native int applyPatchToOldApk(String oldApkPath, String PathPath, String newApkPath);
}
