/*
 * Shows a small red overlay text view and counts calls to call, putting each count on the overlay
 * and in the log. getInstance lazily builds one shared instance, which prepares the window
 * parameters. show must run before call, because call writes to the text view that only show
 * creates.
 */
package com.gartanix.mtalk.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class DebugWindow {

    private int mCount;
    private static volatile DebugWindow mInstance;

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayout;
    private TextView mTextView;

    public static DebugWindow getInstance(Context context) {
        // The context from the first call is kept for the life of the instance; contexts passed on
        // later calls are ignored.
        if (mInstance == null) {
            mInstance = new DebugWindow(context);
        }

        return mInstance;
    }

    private DebugWindow(Context context) {
        mContext = context;
        createWindowManager();
    }

    private void createWindowManager() {
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

        mLayout = new WindowManager.LayoutParams();
        mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Not focusable, so key events keep going to the windows beneath the overlay.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.TOP;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.y = 30;
        mLayout.x = 30;
    }

    public void show() {
        mTextView = new TextView(mContext);
        mTextView.setText("Test");
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundColor(Color.RED);
        // Each call to show creates and adds a new text view, and call updates only the most
        // recent one.
        mWindowManager.addView(mTextView, mLayout);
    }

    public void call() {
        mCount++;
        mTextView.setText(mCount + "");
        Log.e("DevTestTemp", "Debug call " + mCount);
    }
}
