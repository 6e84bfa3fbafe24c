// Stand-in for Tencent Mars' Mars entry point. The native Mars engine is not available here:
// start-up and shut-down only keep the handler that network callbacks are posted on.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Mars {
    private static Handler handler;

    public static void loadDefaultMarsLibrary() {
    }

    public static void init(Context context, Handler callbackHandler) {
        handler = callbackHandler;
    }

    public static void onCreate(boolean isFirstStartup) {
    }

    public static void onDestroy() {
    }

    /** The handler given to init, else one on the main thread. */
    public static synchronized Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
