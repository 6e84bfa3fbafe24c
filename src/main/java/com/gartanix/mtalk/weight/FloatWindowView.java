/*
 * A floating window over other apps, inflated from a layout, that follows the finger while dragged
 * and reports a click when a touch barely moved. Unlike the speaker variant, it keeps the position
 * where the finger lifts, with no edge snap. showWindow adds it once, and hideWindow removes it
 * and clears CallManager.isSharing; the WindowManager params are built in the constructor and
 * updated in place by every drag.
 */
package com.gartanix.mtalk.weight;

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
import android.widget.TextView;

import com.gartanix.mtalk.CallManager;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

import java.lang.reflect.Field;

public class FloatWindowView extends LinearLayout {
    private final int width;
    private final int hight;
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
    private FloatWindowView.OnClickListener mOnClickListener;
    private Context mContext;
    private final Handler handler = new Handler();
    private final String[] strs = new String[]{".", "..", "..."};
    private int count;

    public FloatWindowView(Context context) {
        super(context);
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        LayoutInflater.from(context).inflate(R.layout.screen_capturer_flaot_window, this);
        TextView mFinish = (TextView) findViewById(R.id.btn_float_back);
        // Starts at the left edge, 100 scaled units above the bottom, as y is measured from the
        // bottom under the gravity set below.
        mYCoordinate = CommonUtil.floatToInt(100 * ScaleUtils.getScale(context));
        mXCoordinate = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // In any rotation other than 0, the display sides are stored swapped, with width taking
        // heightPixels.
        if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            width = mDisplayMetrics.widthPixels;
            hight = mDisplayMetrics.heightPixels;
        } else {
            width = mDisplayMetrics.heightPixels;
            hight = mDisplayMetrics.widthPixels;
        }
        createWindowManager();
    }

    public void createWindowManager() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O; earlier releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayout.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window takes no key focus and keeps the screen on, turning it on when shown.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        mLayout.format = PixelFormat.RGBA_8888;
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
                // Past 15 px of straight-line travel from the press point, the touch counts as a
                // drag until the next press; 9 by 12 px is exactly 15 and still a tap.
                if (lg > 15) {
                    move = true;
                }
                // 更新浮动窗口位置参数
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // Release only decides between click and drag; the window stays where the drag
                // left it.
                if (!move) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the MOVE and UP of the same gesture coming here.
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
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Cached in a static field after the first success; a failed lookup leaves 0, so the
        // reflection is tried again next time.
        if (statusBarHeight == 0) {
            try {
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
        // The flag keeps addView and removeView paired, since WindowManager rejects adding a view
        // twice or removing one never added.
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
        // Cleared on every call, whether or not the window was showing.
        CallManager.isSharing = false;
    }

    public void setOnClickListener(FloatWindowView.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
