/*
 * ListView for D-pad navigation that marks the selected row as activated while the list has focus.
 * When the selection reaches the last of mShowCount visible rows, it is pinned again at mLastTop
 * pixels from the top. refreshActivit moves the activated state from mLastSelectView to the
 * current selection after key events, data changes and layouts. setmShowCount turns on mFocusDo
 * for a count of exactly 5, and then focus changes ignore the previously focused rectangle.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class MyListView1 extends ListView {
	private int mShowCount = 10;
	protected View mLastSelectView;

	public MyListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView1(Context context) {
		super(context);
	}

	public MyListView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * on focus change
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		//紧急处理 直接干掉焦点变化选中状态 而自己设置选中状态
		if (this.mFocusDo){
			// A null rectangle stops the superclass from choosing the selection from where the
			// previous focus was.
			previouslyFocusedRect = null;
		}
		if (!gainFocus && getSelectedView() != null) {
			// refreshActivit only runs while the list has focus, so the row has to be deactivated
			// here on focus loss.
			getSelectedView().setActivated(false);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		refreshActivit();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int pSelection = getSelectedItemPosition();
		boolean processed = super.onKeyDown(keyCode, event);
		int aSelection = getSelectedItemPosition();

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// If super did not move the selection (say it stayed at 9), i is 1 and the manual call
			// moves to 10. Otherwise super has already moved it and i is 0.
			int i = aSelection - pSelection == 0 ? 1 : 0;
            if (getSelectedItemPosition()- getFirstVisiblePosition()  == (mShowCount - 1)) {
                setSelectionFromTop(getSelectedItemPosition() +i, mLastTop);
            }
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
		    // When the second visible row is selected and its top is under 20 px, it is pinned to
		    // top 0.
		    if (getSelectedItemPosition()- getFirstVisiblePosition()  == 1 && getSelectedView().getTop()<20){
                setSelectionFromTop(getSelectedItemPosition(), 0);
            }
        }
		refreshActivit();
		return processed;
	}


	/**
	 * Top offset in pixels used when pinning at the last visible row. Both setLastTop methods
	 * overwrite it.
	 */
	private int mLastTop = 243;

	public void setLastTop(int top, int step) {
	    float s = ScaleUtils.getScale(getContext());
		// (top - step) / step is integer division done before scaling, and step 0 throws
		// ArithmeticException. With top 250, step 50 and s 2: 200 / 50 = 4, 4 * 2 = 8, 8 * 50 + 2
		// * 50 = 500.
		mLastTop = CommonUtil.floatToInt((top-step)/step*s) * step + CommonUtil.floatToInt(s) * step;
	}

	public void setLastTop(int top) {
		mLastTop = CommonUtil.floatToInt(top * ScaleUtils.getScale(getContext()));
	}
    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
        mFocusDo = mShowCount == 5 ? true : false;
    }

    @Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		refreshActivit();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		refreshActivit();
	}

	/**
	 * Works only while the list has focus. It clears the old row's activated state before setting
	 * it on the current row, so at most one row recorded here stays activated.
	 */
	protected void refreshActivit() {
		if (hasFocus()) {
			if (mLastSelectView != null) {
				mLastSelectView.setActivated(false);
			}
			if (getSelectedView()!=null){
				getSelectedView().setActivated(true);
				mLastSelectView = getSelectedView();
			}
		}

	}
	private boolean mFocusDo;
}
