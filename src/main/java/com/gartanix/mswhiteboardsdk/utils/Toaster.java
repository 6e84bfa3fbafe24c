/*
 * Shows one custom-layout toast at a time. Each call cancels the previous toast and its timer,
 * inflates the text view and shows the new toast with a fixed vertical offset. For durations above
 * 3500 ms, a CountDownTimer re-shows the same toast about every 3000 ms, then cancels it when time
 * runs out. The static toast and timer are shared by all callers, so cancelToast stops whichever
 * one is current.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartanix.mswhiteboardsdk.R;

public class Toaster {
    private static final long DEFAULT_TOAST_DURATION_MS = 3500;
    private static final long TOAST_REFRESH_INTERVAL_MS = 3000;

    static Toast toast;
    static CountDownTimer toastTimer;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Gravity.BOTTOM, DEFAULT_TOAST_DURATION_MS);
    }

    public static void showToastCenter(Context context, String msg) {
        showToast(context, msg, Gravity.CENTER, DEFAULT_TOAST_DURATION_MS);
    }

    public static void showToastCenter(Context context, String msg, long durationMs) {
        showToast(context, msg, Gravity.CENTER, durationMs);
    }

    public static void showToast(Context context, String msg, int gravity) {
        showToast(context, msg, gravity, DEFAULT_TOAST_DURATION_MS);
    }

    public static void showToast(Context context, String msg, int gravity, long durationMs) {
        // Cancelling first stops an older timer from re-showing the shared toast field on its own
        // schedule.
        if (toast != null) toast.cancel();
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // The y offset comes from the xm40 dimension and is measured from the chosen gravity edge.
        toast.setGravity(gravity, 0, (int) context.getResources().getDimension(R.dimen.xm40));
        toast.show();
        // Requests of 3500 ms or less use only the long platform duration and return here.
        // Example: 8000 ms starts a timer that re-shows the toast while counting down, then
        // cancels it at 8000 ms.
        long duration = Math.max(durationMs, DEFAULT_TOAST_DURATION_MS);
        if (duration <= DEFAULT_TOAST_DURATION_MS) return;
        // 超过默认时长时，定时重新显示以延长显示时间
        toastTimer = new CountDownTimer(duration, TOAST_REFRESH_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (toast != null) toast.show();
            }
            @Override
            public void onFinish() {
                if (toast != null) toast.cancel();
                // Clearing the field lets the next showToast or cancelToast skip a timer that has
                // already finished.
                toastTimer = null;
            }
        };
        toastTimer.start();
    }

    public static void cancelToast() {
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
