/*
 * A RoomControlWindow that shows itself as a separate WindowManager window placed beside a menu
 * entry. The constructor builds the layout params once, internalShow sets the position and adds
 * the window, and internalDissmiss removes it.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class FloatRoomControlWindow extends RoomControlWindow{
	/**
	 * WindowManager参数
	 */
	private WindowManager.LayoutParams mLayout;
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager mWindowManager;

	private static final int CONTENT_HEIGHT = 22;

	public FloatRoomControlWindow(Context context,String[] data, String userName) {
		super(context, data, userName);
		createWindowManager(context);
	}
	
	public void createWindowManager(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mLayout = new WindowManager.LayoutParams();
		mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mLayout.format = PixelFormat.RGBA_8888;
		mLayout.gravity = Gravity.START | Gravity.TOP;
		// The height is five rows of 22 units, each scaled by the screen scale factor.
		int height = CommonUtil.floatToInt((int) (CONTENT_HEIGHT * ScaleUtils.getScale(this.getContext())));
		mLayout.width = (int) (160 * ScaleUtils.getScale(this.getContext()));
		mLayout.height = height * 5;
	}

	@Override
	public void internalShow(View v) {
		// The clicked view's tag must be a numeric string, and it selects a 132 px row. A tag of
		// "3" gives y = 12 + 2 * 132 = 276, at a fixed x of 1431.
		int menuIndex = Integer.valueOf((String) v.getTag());
		mLayout.x =1431;
		mLayout.y =12 + (menuIndex - 1) *132;
		mWindowManager.addView(this, mLayout);
	}

	@Override
	public void internalDissmiss() {
		mWindowManager.removeView(this);
	}
}
