/*
 * Shows a view as a draggable overlay window above other apps and snaps it to the nearer left or
 * right screen edge on release. The constructor reads the display size and builds non-focusable
 * overlay layout params anchored at the top left. setRootView or show(viewId, x, y) supplies the
 * view and registers this object as its touch listener; show() adds the view to the WindowManager
 * and dismiss() removes it. onTouch moves the window with each drag step and animates x to an edge
 * on release; a release within 15 pixels of the press also fires the click listener.
 */
package com.gartanix.viiscreen.base;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow implements View.OnTouchListener {
    private static int statusBarHeight;
    protected View mRootView;
    protected Context mContext;
    /**
     * One params object is reused for the add and for every position update; its x and y are the
     * window's screen position.
     */
    private WindowManager.LayoutParams mLayout;
    private WindowManager mWindowManager;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;
    private float xInView;
    private float yInView;
    private int y;
    private boolean move;
    private int mYCoordinate;
    private int mXCoordinate;
    private OnClickListener mOnClickListener;
    /**
     * Screen width in pixels, read once at construction; nearEdge uses it to pick and compute the
     * edge position.
     */
    private final int width;
    private final int height;

    public FloatWindow(Context context) {
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mXCoordinate = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        int rotaion = wm.getDefaultDisplay().getRotation();
        if (rotaion == Surface.ROTATION_0) {
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        createWindowManager();
    }

    public void createWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not focusable, so key input keeps going to the window behind it.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.TOP | Gravity.LEFT;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.y = mYCoordinate;
        mLayout.x = mXCoordinate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the window's y at press time; updateViewPosition adds the vertical
                // finger offset to this base.
                y = mLayout.y;
                mWindowManager.updateViewLayout(mRootView, mLayout);
                move = false;
                // Touch offset inside the view; x is later set to raw x minus this, so the point
                // under the finger stays fixed horizontally.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                float v1 = xInScreen - xDownInScreen;
                float v2 = yInScreen - yDownInScreen;
                // Once the finger is more than 15 px from the press point, the gesture counts as a
                // drag and no click fires on release. For example, 9 right and 12 down is exactly
                // 15, which is still a click.
                if (Math.sqrt((double) (v1 * v1 + v2 * v2)) > 15) {
                    move = true;
                }
                // The window follows every move event, even below the drag threshold.
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // The snap runs on every release, including a click.
                nearEdge();
                if (!move) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        // Example: press at y=500 with the window at y=100. After moving to y=540, layout y = 100
        // + 540 - 500 = 140.
        mLayout.y = (int) (y + yInScreen - yDownInScreen);
        // Mirrors the position so it persists in the coordinate fields.
        mLayout.x = (int) (xInScreen - xInView);
        mWindowManager.updateViewLayout(mRootView, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }


    private void updateViewPosition(int x) {
        // Animation steps that arrive while the view is detached, such as after dismiss() during
        // the snap, are skipped.
        if (!mRootView.isAttachedToWindow()) {
            return;
        }
        mLayout.x = x;
        mWindowManager.updateViewLayout(mRootView, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }

    private void nearEdge() {
        int w = mRootView.getWidth();
        int targetXCoordinate;
        // Example: with width 1080 and view width 200 the midpoint is 440, so x = 500 snaps to 880
        // and x = 300 snaps to 0.
        if (mLayout.x > (width - w) / 2) {
            targetXCoordinate = width - w;
        } else {
            targetXCoordinate = 0;
        }
        // The animator calls Translation.setX by reflection with each interpolated int from the
        // current x to the target over 150 ms.
        @SuppressLint("ObjectAnimatorBinding") ObjectAnimator animator = ObjectAnimator.ofInt(new Translation(), "x", mLayout.x, targetXCoordinate);
        animator.setDuration(150);
        animator.start();
    }

    public void setRootView(View view) {
        mRootView = view;
        mRootView.setOnTouchListener(this);
    }

    public void show() {
        // The guard keeps addView from running again for a view that is already attached.
        if (mRootView != null && !mRootView.isAttachedToWindow()) {
            mWindowManager.addView(mRootView, mLayout);
        }
    }

    public void show(int viewId, int x, int y) {
        // Does nothing once any root view exists, so a second call cannot replace the view, even
        // after dismiss().
        if (mRootView != null) {
            return;
        }
        mLayout.x = x;
        mLayout.y = y;
        mRootView = LayoutInflater.from(mContext).inflate(viewId, null);
        mRootView.setOnTouchListener(this);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mRootView, mLayout);
    }

    public void dismiss() {
        // mRootView stays set, so show() can add the same view again later.
        if (mRootView != null && mRootView.isAttachedToWindow()) {
            mWindowManager.removeView(mRootView);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }

    // Target object for the "x" property animation in nearEdge()
    private class Translation {
        public void setX(int xCoordinate) {
            updateViewPosition(xCoordinate);
        }
    }
}
