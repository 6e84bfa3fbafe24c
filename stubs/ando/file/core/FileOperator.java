// Stand-in for FileOperator's entry point: keeps the application context for FileDirectory.
package ando.file.core;

import android.content.Context;

public class FileOperator {
    static Context context;

    public static void init(Context appContext, boolean isDebug) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }
}
