/*
 * A ListView that keeps the selected row scrolled to a fixed 165 dp below its top. While the list
 * has focus, it marks the selected row activated and updates that mark after layout, key presses
 * and data changes.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class ScrollListView extends ListView {
    private final int mTop;
    private View mLastSelectView;

    private int mScrollDuration = 200;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // densityDpi / 160 converts dp to pixels: at 240 dpi, 1.5 × 165 = 247.5, truncated to 247.
        mTop = (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * 165);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshActivit();
        // Scrolls only when focused and a row is selected; -1 means no selection.
        if (hasFocus()&& getSelectedItemPosition()!=-1) {
            smoothScrollToPositionFromTop(getSelectedItemPosition(), mTop, mScrollDuration);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default handling moves the selection first, so the scroll and the activated mark
        // follow the new row.
        boolean isKeyDown = super.onKeyDown(keyCode, event);
        smoothScrollToPositionFromTop(getSelectedItemPosition(), mTop, mScrollDuration);
        refreshActivit();
        return isKeyDown;
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        refreshActivit();
    }

    public void setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
    }

    public void refreshActivit(){
        if (mLastSelectView != null) {
            // The old row is always cleared, so after focus is lost no row stays activated.
            mLastSelectView.setActivated(false);
        }
        if (hasFocus()&& getSelectedView()!=null) {
            getSelectedView().setActivated(true);
            mLastSelectView = getSelectedView();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs on both gaining and losing focus, resetting the selection to the first row.
        setSelection(0);
    }
}
