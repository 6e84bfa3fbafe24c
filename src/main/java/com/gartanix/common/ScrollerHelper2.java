/*
 * Drags a view by scrolling its parent's content: each move scrolls the parent by the finger's
 * delta, and release calls finish() on the parent. The parent must be a ScrollConstraintLayout or
 * the cast throws. The touch listener returns true for every event, so the view's own click
 * handling never runs.
 */
package com.gartanix.common;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class ScrollerHelper2 {
    private float mXDown;
    private float mYDown;
    private  float mXLastMove;
    private float mYLastMove;
    private float mXMove;
    private float mYMove;
    private Scroller mScroller;
    private int mOffestX;
    private View mView;

    public void attachToHelper(View view){
        mView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXLastMove = event.getRawX();
                mYLastMove = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("DragTest", "onTouchEvent " + mView.getLeft());
                Log.e("DragTest", "onTouchEvent " + mView.getRight());
                Log.e("DragTest", "onTouchEvent " + mView.getPaddingLeft());
                Log.e("DragTest", "onTouchEvent " + mView.getClipBounds());
                mXMove = event.getRawX();
                mYMove = event.getRawY();

                int mx = (int) (mXLastMove - mXMove);
                int my = (int) (mYLastMove - mYMove);
                //相对位移
                ((View)mView.getParent()).scrollBy(mx, my);
                mXLastMove = mXMove;
                mYLastMove = mYMove;
                break;
            case MotionEvent.ACTION_UP:
                ((ScrollConstraintLayout) mView.getParent()).finish();
                break;
        }
        return true;
    }
}
