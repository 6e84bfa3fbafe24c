/*
 * A RecyclerView subclass that logs its focus callbacks at error level under one fixed tag and
 * otherwise defers to RecyclerView. The key-event and generic-event overrides only pass through.
 * focusSearch also raises a flag for any direction other than right.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MRecycleView extends RecyclerView {
    public MRecycleView(@NonNull Context context) {
        super(context);
    }

    public MRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by focusSearch and never cleared here, so once true it stays true for this instance.
     */
    boolean test;

    View view;

    @Override
    public View focusSearch(View v, int direction) {
        Log.e("TimTest", "focusSearch");
        // Only non-right searches set the flag, and the search itself still runs unchanged for
        // every direction.
        if (direction != View.FOCUS_RIGHT) {
            test = true;
        }
        return super.focusSearch(v, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent ev) {
        return super.dispatchGenericFocusedEvent(ev);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Logged before delegating, so the entry appears even if the superclass call throws.
        Log.e("TimTest", "requestChildFocus child ");
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.e("TimTest", "requestFocus");
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View findFocus() {
        Log.e("TimTest", "findFocus");
        return super.findFocus();
    }
}
