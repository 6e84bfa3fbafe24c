package com.gartanix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gartanix.util.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests through PermissionActivity.
 */
public class RequestPermissionUtil {
    private static OnPermissionListener sListener;

    public interface OnPermissionListener {
        /**
         * denied holds the permissions still refused; it is empty when all were granted.
         */
        void onResult(List<String> denied);
    }

    /**
     * Asks for the permissions not yet granted; listener may be null.
     */
    public static void request(Context context, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onResult(missing);
            }
            return;
        }
        sListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called by PermissionActivity with the request's outcome.
     */
    public static void onResult(List<String> denied) {
        OnPermissionListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onResult(denied);
        }
    }
}
