/*
 * A draggable floating button drawn over other apps, inflated from a layout and added straight to
 * the WindowManager. Touch events drive the window: a press records the start point, moves shift
 * the window with the finger, and release slides it to the nearer side edge and, if the finger
 * barely moved, reports a click. showWindow must run before any touch can arrive; hideWindow
 * removes the window and also clears the shared CallManager.isSharing flag.
 */
package com.gartanix.mtalk.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gartanix.mtalk.CallManager;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

import java.lang.reflect.Field;

public class FloatSpeakerView extends LinearLayout {
    private final int width;
    private final int height;
    //悬浮球所在地x坐标
    private int mXCoordinate;
    //悬浮球所在地y坐标
    private int mYCoordinate;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayout;
    private static int statusBarHeight;
    //记录当前手指位置在屏幕上的横坐标值
    private float xInScreen;
    //记录当前手指位置在屏幕上的纵坐标值
    private float yInScreen;
    //记录手指按下时在屏幕上的横坐标的值
    private float xDownInScreen;
    //记录手指按下时在屏幕上的纵坐标的值
    private float yDownInScreen;
    //记录手指按下时在小悬浮窗的View上的横坐标的值
    private float xInView;
    //记录手指按下时在小悬浮窗的View上的纵坐标的值
    private float yInView;
    // 用于检查拖动状态
    private int y;
    private int mDownX;
    private int mDownY;
    private float mDownAbsoluteX;
    private float mDownAbsoluteY;
    private boolean move;
    private final Point mPoint = new Point();
    private boolean mShow;
    private OnClickListener mOnClickListener;
    private Context mContext;
    private final Handler handler = new Handler();
    private final String[] strs = new String[]{".", "..", "..."};
    private int count;

    public FloatSpeakerView(Context context) {
        super(context);
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        LayoutInflater.from(context).inflate(R.layout.screen_capturer_flaot_window1, this);
        // The window starts at the left edge, 100 scaled units up from the bottom, because the
        // gravity set below anchors y to the bottom.
        mYCoordinate = CommonUtil.floatToInt(100 * ScaleUtils.getScale(context));
        mXCoordinate = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // nearEdge reads the display width again on release, so a later rotation is followed.
        if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            width = mDisplayMetrics.widthPixels;
            height = mDisplayMetrics.heightPixels;
        } else {
            width = mDisplayMetrics.widthPixels;
            height = mDisplayMetrics.heightPixels;
        }
        createWindowManager();
    }

    public void createWindowManager() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        // From Android O, windows drawn over other apps need TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayout.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window never takes key focus, so key input keeps going to the window underneath.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        // With bottom gravity, mLayout.y is the gap to the bottom edge, so a larger y raises the
        // window.
        mLayout.gravity = Gravity.START | Gravity.BOTTOM;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.y = mYCoordinate;
        mLayout.x = mXCoordinate;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //getY() 是当前控件到左上角的坐标
                y = mLayout.y;
                mWindowManager.updateViewLayout(this, mLayout);
                move = false;
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //这里必须是RawX和RawY
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                final float xOffset = xInScreen - xDownInScreen;
                final float yOffset = yInScreen - yDownInScreen;
                double lg = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
                // The drag flag latches once the finger strays more than 15 px from where it went
                // down; a travel of 9 by 12 px is exactly 15 and still counts as a tap.
                if (lg > 15) {
                    move = true;
                }
                // 更新浮动窗口位置参数
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // 当前位置靠近那个边，就移到那个边
                nearEdge();
                // Any touch that never crossed the threshold counts as a click, and the edge snap
                // has already started before it.
                if (!move) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the following MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 更新悬浮球控件在窗口中的位置
     */
    private void updateViewPosition(MotionEvent motionEvent) {
        // 更新浮动窗口位置参数
        mLayout.y = (int) (y - yInScreen + yDownInScreen);
        mLayout.x = (int) (xInScreen - xInView);
        mWindowManager.updateViewLayout(this, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }

    /**
     * ObjectAnimator drives the "x" property by calling this public setX, so each animation frame
     * moves the window.
     */
    private class Translation {
        public void setX(int x) {
            updateViewPosition(x);
        }
    }

    /**
     * 更新悬浮球控件在窗口中的位置
     *
     * @param x 横坐标
     */
    private void updateViewPosition(int x) {
        // 更新浮动窗口位置参数
        mLayout.x = x;
        mWindowManager.updateViewLayout(this, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }

    /**
     * 当前位置靠近那个边，就移到那个边
     */
    private void nearEdge() {
        int width = getWidth();
        mWindowManager.getDefaultDisplay().getSize(mPoint);
        int endX = 0;
        // The threshold is the midpoint of the free horizontal room: on a 1080 px display with a
        // 200 px view it is 440, so x 500 snaps to 880 and x 300 snaps to 0.
        if (mLayout.x > (mPoint.x - width) / 2) {
            endX = mPoint.x - width;
        }
        // Animates from the current x to the chosen edge over 150 ms through Translation.setX.
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(new Translation(), "x", mLayout.x, endX);
        xAnimator.setDuration(150);
        xAnimator.start();
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Zero means not yet read, so the lookup runs once per process; on failure the value stays
        // 0 and the next call tries again.
        if (statusBarHeight == 0) {
            try {
                // Reads the internal resource id by reflection, then turns it into pixels through
                // this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void showWindow() {
        // The flag stops a second addView, which WindowManager rejects for a view already added,
        // and a removeView of a view that was never added.
        if (!mShow) {
            mWindowManager.addView(this, mLayout);
            mShow = true;
        }
    }

    public void hideWindow() {
        if (mShow) {
            mWindowManager.removeView(this);
            mShow = false;
        }
        // Runs on every call, even when the window was already hidden.
        CallManager.isSharing = false;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
