/*
 * ConstraintLayout that animates its own content scroll with a Scroller. scroll() snaps
 * horizontally to 0 or 1620 px, and finish() returns to the origin and then hides the first child.
 * computeScroll advances the Scroller each frame. Touch handling only claims down and move events,
 * so scrolling is driven from outside through scroll(), finish() or scrollBy.
 */
package com.gartanix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ScrollConstraintLayout extends ConstraintLayout {
    private float mXDown;
    private float mYDown;
    private float mXLastMove;
    private float mYLastMove;
    private float mXMove;
    private float mYMove;
    private Scroller mScroller;

    public ScrollConstraintLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public ScrollConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public ScrollConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    public ScrollConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXLastMove = event.getRawX();
                mYLastMove = event.getRawY();
                // fall through
            case MotionEvent.ACTION_MOVE:
                mXMove = event.getRawX();
                mYMove = event.getRawY();

                mXLastMove = mXMove;
                mYLastMove = mYMove;
                // Claiming down and move keeps the rest of the gesture here. Positions are only
                // recorded and nothing scrolls.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void scroll() {
        int scrollX = getScrollX();
        // Past 800 px the scroll snaps to 1620, otherwise back to 0: scrollX 1000 moves by 620 and
        // scrollX 300 moves by -300.
        int i = scrollX > 800 ? 1620 - scrollX : -scrollX;
        mScroller.startScroll(scrollX, getScrollY(), i, 0);
        invalidate();
    }

    private boolean mFinished;
    public void finish() {
        mFinished = true;
        mScroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current point and invalidates to get another frame.
        // After finish(), the first child is hidden once the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }else {
            if (mFinished) {
                getChildAt(0).setVisibility(GONE);
            }
        }
    }
}
