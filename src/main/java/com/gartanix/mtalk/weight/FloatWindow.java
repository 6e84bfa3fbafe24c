/*
 * Makes any view set through setRootView into a draggable floating window over other apps, kept
 * awake and able to turn the screen on. The class owns the WindowManager params and listens to the
 * root view's touches: a press records the start point, moves shift the window with the finger,
 * and release slides it to the nearer side edge and reports a click when the finger barely moved.
 * setRootView must come before show; show and dismiss check whether the root view is attached
 * instead of keeping their own flag.
 */
package com.gartanix.mtalk.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class FloatWindow implements View.OnTouchListener {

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
    private OnClickListener mOnClickListener;
    protected View mRootView;
    protected Context mContext;

    public FloatWindow(Context context) {
        mContext = context;
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        // Starts at the left edge, 200 scaled units above the bottom, since the gravity set below
        // anchors y to the bottom edge.
        mYCoordinate = CommonUtil.floatToInt(200 * ScaleUtils.getScale(mContext));
        mXCoordinate = 0;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayout.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so keys stay with the window below; KEEP_SCREEN_ON and TURN_SCREEN_ON
        // keep the display lit while this window shows.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.START | Gravity.BOTTOM;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.y = mYCoordinate;
        mLayout.x = mXCoordinate;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //getY() 是当前控件到左上角的坐标
                y = mLayout.y;
                mWindowManager.updateViewLayout(mRootView, mLayout);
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
                // Once the finger has gone more than 15 px from the press point, the touch is a
                // drag until the next press; 9 by 12 px is exactly 15 and still a tap.
                if (lg > 15) {
                    move = true;
                }
                // 更新浮动窗口位置参数
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 当前位置靠近那个边，就移到那个边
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
        // Consumes every event so MOVE and UP keep arriving for the root view.
        return true;
    }

    /**
     * 更新悬浮球控件在窗口中的位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        mLayout.y = (int) (y - yInScreen + yDownInScreen);
        mLayout.x = (int) (xInScreen - xInView);
        mWindowManager.updateViewLayout(mRootView, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }

    /**
     * Target of ObjectAnimator's "x" property; each frame calls setX, which moves the window.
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
        if (!mRootView.isAttachedToWindow()) {
            return;
        }
        mLayout.x = x;
        mWindowManager.updateViewLayout(mRootView, mLayout);
        mYCoordinate = mLayout.y;
        mXCoordinate = mLayout.x;
    }

    /**
     * 当前位置靠近那个边，就移到那个边
     */
    private void nearEdge() {
        int width = mRootView.getWidth();
        mWindowManager.getDefaultDisplay().getSize(mPoint);
        int endX = 0;
        // Snaps to the side whose half of the free horizontal room holds x: display 1080, view 200
        // gives a midpoint of 440, so x 500 ends at 880 and x 300 at 0.
        if (mLayout.x > (mPoint.x - width) / 2) {
            endX = mPoint.x - width;
        }
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(new Translation(), "x", mLayout.x, endX);
        xAnimator.setDuration(150);
        xAnimator.start();
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
        // This class handles all of the root view's touches from here on.
        mRootView.setOnTouchListener(this);
    }

    public void show() {
        // Does nothing until a root view is set, or while it is already in a window, so repeated
        // calls add it once.
        if (mRootView != null && !mRootView.isAttachedToWindow()) {
            mWindowManager.addView(mRootView, mLayout);
        }
    }

    public void dismiss() {
        if (mRootView != null && mRootView.isAttachedToWindow()) {
            mWindowManager.removeView(mRootView);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }

}
