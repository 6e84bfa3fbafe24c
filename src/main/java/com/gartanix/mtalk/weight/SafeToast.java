package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast for ROMs whose system toast can throw when the window token is already gone: such a
 * failure is logged instead of crashing the app.
 */
public class SafeToast {
    public static void show(Context context, String content, int duration) {
        try {
            Toast.makeText(context, content, duration).show();
        } catch (RuntimeException e) {
            Log.w("SafeToast", "toast failed: " + e);
        }
    }
}
