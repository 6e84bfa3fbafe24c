/*
 * Maps a device model string to one of five accelerated drawing backend codes. A case-insensitive
 * substring test runs first, then exact model names, each of which also needs a specific shared
 * library file on disk. The first match wins, and NONE is the fallback. isAccelerateDevice logs
 * the model and reports whether any backend applies.
 */
package com;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.File;

public class BuildConstants {

    public static final String FC = "t982_ar301";

    public static final String FA = "Smart AIO TV";
    public static final String SYRETOR = "syretor";
    public static final String STG_Series = "STG_Series";

    public static final int ACCELERATE_BACKEND_NONE = 0;
    public static final int ACCELERATE_BACKEND_RP = 1;
    public static final int ACCELERATE_BACKEND_FA = 2;
    public static final int ACCELERATE_BACKEND_SYRETOR = 3;
    public static final int ACCELERATE_BACKEND_RK_HANDWRITE = 4;

    public static boolean isAccelerateDevice(String model) {
        MSWBLogger.i(MSWBLogType.WB_CORE, "BuildConstants", "legacy_log_i", "设备Model -> " + model);
        return getAccelerateBackend(model) != ACCELERATE_BACKEND_NONE;
    }

    /**
     * The substring test runs first, so a model containing "RK3588" returns RK_HANDWRITE with no
     * library check. "t982_ar301" returns RP only if libwb_accelerate.so exists; otherwise it
     * falls through to NONE. A null model skips the substring test, fails every equals and
     * equalsIgnoreCase, and returns NONE.
     */
    public static int getAccelerateBackend(String model) {
        if (isRkHandwriteModel(model)) {
            return ACCELERATE_BACKEND_RK_HANDWRITE;
        }
        if (FC.equals(model) && isSystemLibraryAvailable("wb_accelerate")) {
            return ACCELERATE_BACKEND_RP;
        }
        if (FA.equals(model) && isSystemLibraryAvailable("whiteboard")) {
            return ACCELERATE_BACKEND_FA;
        }
        // Only the syretor name is compared case-insensitively. FC, FA and STG_Series must match
        // exactly.
        if ((STG_Series.equals(model) || SYRETOR.equalsIgnoreCase(model))
                && isSystemLibraryAvailable("displaymanager_jni")) {
            return ACCELERATE_BACKEND_SYRETOR;
        }
        return ACCELERATE_BACKEND_NONE;
    }

    private static boolean isRkHandwriteModel(String model) {
        if (model == null) {
            return false;
        }
        // Upper-casing makes the match case-insensitive, so "rk3588-board" becomes "RK3588-BOARD"
        // and matches. Each token may appear anywhere in the string.
        String upperModel = model.toUpperCase();
        return upperModel.contains("3576")
                || upperModel.contains("RK3588")
                || upperModel.contains("EM3588");
    }

    /**
     * Only checks that the file exists in one of five fixed directories and never loads it. For
     * example, "whiteboard" is looked up as paths such as /vendor/lib64/libwhiteboard.so.
     */
    private static boolean isSystemLibraryAvailable(String libraryName) {
        String[] paths = new String[] {
                "/system/lib/lib" + libraryName + ".so",
                "/system/lib64/lib" + libraryName + ".so",
                "/vendor/lib/lib" + libraryName + ".so",
                "/vendor/lib64/lib" + libraryName + ".so",
                "/system_ext/lib64/lib" + libraryName + ".so"
        };
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
