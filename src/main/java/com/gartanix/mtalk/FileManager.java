/*
 * Builds paths under the app's external cache and files directories and names the subdirectories
 * used for logs.
 */
package com.gartanix.mtalk;

import android.content.Context;

public class FileManager {
    public static final String DIRECTORY_CALL_LOG = "Log";
    public static final String DIRECTORY_DEBUG_LOG = "Debug";
    public static final String DIRECTORY_XMPP_LOG = "XMPP";

    public String getPath(Context context) {
        return context.getExternalCacheDir() + "";
    }

    public String getFilesDir(Context context, String name) {
        // The name is appended directly to the directory path with no separator, so callers must
        // pass a leading "/" to get a subdirectory.
        return context.getExternalFilesDir("") + name;
    }
}
