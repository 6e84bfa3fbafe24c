/*
 * The touch listener moves mView by translation and returns false, so the view's click listener
 * still fires on release. mViewMoved is reset on each down and set by any move, which turns that
 * click into a no-op after a drag. On release, nearEdge animates translationX to the nearer
 * horizontal edge of the parent. setMinimizedView and setViewWidth supply the view and the width
 * that collapsing and expanding depend on.
 */
package com.gartanix.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.gartanix.common.utils.AppUtils;

/**
 * Drags a view by translation and snaps it to an edge on release. A tap collapses it into the
 * `minimizedView`, and a tap on `minimizedView` expands it back.
 */
public class ScrollerHelper {
    private float mXDown;
    private float mYDown;
    private float mXLastMove;
    private float mYLastMove;
    private float mXMove;
    private float mYMove;
    private int mScreenWidth;
    private int mViewWidth;
    private Scroller mScroller;
    private View mView;
    private boolean mViewMoved;
    public View minimizedView;

    public void attachToHelper(View view) {
        mView = view;
        mView.setOnClickListener(v -> finish());
        mView.setOnTouchListener((v, event) -> {
            return onTouchEvent(event);
        });
        mScreenWidth = AppUtils.getScreenRealSize(mView.getContext()).getWidth();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXLastMove = event.getRawX();
                mYLastMove = event.getRawY();
                mViewMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mXMove = event.getRawX();
                mYMove = event.getRawY();
                int mx = (int) (mXLastMove - mXMove);
                int my = (int) (mYLastMove - mYMove);
                // The move delta is added to the current translation, so a 10 px rightward finger
                // move adds 10 to translationX.
                mView.setTranslationX(-mx + mView.getTranslationX());
                mView.setTranslationY(-my + mView.getTranslationY());
                mXLastMove = mXMove;
                mYLastMove = mYMove;
                mViewMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                nearEdge();
        }
        // false lets the view's own touch handling run, and that handling is what delivers the
        // click.
        return false;
    }

    private void nearEdge() {
        View parent = (View) (mView.getParent());
        int parentWidth = parent.getWidth();
        int width = mView.getWidth();
        float translationX = mView.getTranslationX();
        // The left edge is width - parentWidth, negative when the view is narrower than its
        // parent. With parent 1080 and view 300 the midpoint is -390, so -500 snaps to -780 and
        // -200 snaps to 0. Y stays where the drag left it.
        int translationX2 = translationX < (width - parentWidth) / 2 ? (width - parentWidth) : 0;
        ObjectAnimator imageviewAlpha = ObjectAnimator.ofFloat(mView, "translationX", mView.getTranslationX(), translationX2);
        imageviewAlpha.setDuration(250);

        imageviewAlpha.start();
    }

    private void finish() {
        // A drag also ends in a click, so this guard keeps a drag from collapsing the view.
        if (mViewMoved) return;

        // Moves back to the origin, shrinks the width to 40 px, then shows minimizedView.
        // setMinimizedView must run before the first tap.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mView, "translationX", mView.getTranslationX(), 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mView, "translationY", mView.getTranslationY(), 0);
        ViewWrapper viewWrapper = new ViewWrapper(mView);
        // ObjectAnimator drives the "width" property through a setWidth method on the wrapper.
        ObjectAnimator scale = ObjectAnimator.ofInt(viewWrapper, "width", mView.getWidth(), 40);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY).with(scale);
        animatorSet.setDuration(250);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                minimizedView.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void expandView(){
        mView.setVisibility(View.VISIBLE);
        minimizedView.setVisibility(View.GONE);
        ViewWrapper viewWrapper = new ViewWrapper(mView);
        // The animation starts from the current width, which finish collapsed to 40, and grows to
        // mViewWidth. mViewWidth stays 0 until setViewWidth is called.
        ObjectAnimator scale = ObjectAnimator.ofInt(viewWrapper, "width", mView.getWidth(), mViewWidth);
        scale.setDuration(250);
        scale.start();
    }

    public void setMinimizedView(View minimizedView) {
        this.minimizedView = minimizedView;
        minimizedView.setOnClickListener(v -> {
            expandView();
        });
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
    }
}
