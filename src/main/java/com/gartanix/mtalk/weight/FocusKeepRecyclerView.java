package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List that gives focus back to the item focused last when D-pad focus returns to it, instead of
 * the first visible one.
 */
public class FocusKeepRecyclerView extends RecyclerView {
    private View mLastFocused;

    public FocusKeepRecyclerView(Context context) {
        super(context);
    }

    public FocusKeepRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusKeepRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocused = child;
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && mLastFocused != null && mLastFocused.getParent() == this && mLastFocused.isFocusable()) {
            views.add(mLastFocused);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }
}
