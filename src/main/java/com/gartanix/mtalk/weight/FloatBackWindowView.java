/*
 * A draggable floating button in its own WindowManager window that sends a back key press when
 * tapped. createWindowManager must run before showWindow or any touch, because it creates the
 * layout params and window manager that onTouchEvent, moveSmallWindow and updateViewPosition
 * change. A touch that travels more than 15 px counts as a drag and moves the window, while a
 * release without one injects KEYCODE_BACK. showWindow and hideWindow track whether the view is
 * attached, so each adds or removes it only once.
 */
package com.gartanix.mtalk.weight;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.ScaleUtils;

import java.lang.reflect.Field;

public class FloatBackWindowView extends LinearLayout {
	private int mDownX;
	private int mDownY;

	private float mDownAbsoluteX;
	private float mDownAbsoluteY;

	/**
	 * WindowManager参数
	 */
	private WindowManager.LayoutParams mLayout;
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager mWindowManager;
	private final Point mPoint = new Point();

	private boolean move;

	/**
	 * The window's last x and y in pixels. They start from scaled defaults in the constructor, are
	 * copied into the layout params by createWindowManager, and are updated after each drag move.
	 */
	private int mXCoordinate;
	private float xDownInScreen;
	private int mYCoordinate;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private float xInView;
	private float yInView;
	/**
	 * Shared across instances and cached once found. A value of 0 means not yet known.
	 */
	private static int statusBarHeight;
	private int y;
	private boolean mShow;
	private final ExternData mExternData;

	public FloatBackWindowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_window, this);
		float scale = ScaleUtils.getScale(context);
		mYCoordinate = CommonUtil.floatToInt(600 * scale);
		mXCoordinate = CommonUtil.floatToInt(18 * scale);
		// The context must implement ExternData, or this cast throws ClassCastException.
		mExternData = (ExternData) context;
	}

	private void sendKeyCode2(final int keyCode) {

		// The key event is injected on a new thread so the synchronous send does not block the
		// calling thread. Errors are only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 给小悬浮窗设置WindowManager参数。
	 */
	public void createWindowManager(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mLayout = new WindowManager.LayoutParams();
		mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not focusable, so the floating window does not take key focus.
		mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayout.format = PixelFormat.RGBA_8888;
		// With top-left gravity, x and y are plain offsets from the top-left corner.
		mLayout.gravity = Gravity.START | Gravity.TOP;
		mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayout.y = mYCoordinate;
		mLayout.x = mXCoordinate;
	}


	/**
	 * Drag handler with a touch-listener signature. It moves the window by the change in
	 * view-local touch position since the down event. For example, down at y 40 and a move at y 30
	 * give offsetY 10, which is added to the window's y.
	 */
	public boolean moveSmallWindow(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownAbsoluteX = event.getRawX();
			mDownAbsoluteY = event.getRawY();
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			DebugLog.d("getRawX " + mDownAbsoluteX);
			DebugLog.d("getX " + mDownX);
			break;
		case MotionEvent.ACTION_MOVE:
			this.move = true;
			int nowX = (int) event.getX();
			int nowY = (int) event.getY();
			DebugLog.d("nowX " + nowX);
			int offsetX = mDownX - nowX;
			int offsetY = mDownY - nowY;

			DebugLog.d("dx " + offsetX);
			DebugLog.d("dy " + offsetY);
			mLayout.y +=offsetY;
			mLayout.x += offsetX;
			mWindowManager.updateViewLayout(this,mLayout);
			break;
		}
		return true;

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The window's y at touch start is the base for vertical movement in
			// updateViewPosition.
			y = mLayout.y;
			mWindowManager.updateViewLayout(this,mLayout);
			move = false;
			findViewById(R.id.btn_float_back).setBackgroundResource(R.drawable.ic_back_focus);
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			float v = xInScreen - xDownInScreen;
			float h = yInScreen - yDownInScreen;
			// A 15 px threshold separates a tap from a drag: moves of 9 and 12 px give exactly 15,
			// which is still a tap. The position is updated on every move either way.
			if (Math.sqrt(v * v + h * h) > 15) {
				findViewById(R.id.btn_float_back).setBackgroundResource(R.drawable.ic_back_focus);
				this.move = true;
			}

			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			findViewById(R.id.btn_float_back).setBackgroundResource(R.drawable.ic_back_normal);
			// Only a release with no drag sends the back key.
			if (!move) {
				sendKeyCode2(KeyEvent.KEYCODE_BACK);

			}
			break;
		}
		return true;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Vertical position is the start y plus finger travel. Horizontal position is the finger's
		// raw x minus the touch offset inside the view, which keeps the touched point under the
		// finger. Example: start y 600, down rawY 500 and now rawY 560 give y 660; rawX 300 with
		// xInView 20 gives x 280.
		mLayout.y = (int) ( y +yInScreen-yDownInScreen);
		mLayout.x = (int) (xInScreen - xInView);
		mWindowManager.updateViewLayout(this,mLayout);
		mYCoordinate = mLayout.y;
		mXCoordinate = mLayout.x;
	}

	/**
	 * 用于获取状态栏的高度。
	 */
	private int getStatusBarHeight() {

		// Reads the platform's internal status_bar_height dimen through reflection. On any failure
		// the value stays 0 and the lookup is retried on the next call.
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
	public void showWindow(){
		// mShow prevents adding an already attached view a second time and removing a view that is
		// not attached.
		if(!mShow){
			mWindowManager.addView(this, mLayout);
			mShow = true;
		}
	}
	
	public void hideWindow(){
		if(mShow){
			mWindowManager.removeView(this);
			mShow = false;
		}
	}
	
}
