/*
 * Enlarges the selected child while the grid has focus, draws a selector drawable around it, and
 * has it drawn last so it sits over its neighbours. dispatchDraw draws the children first and then
 * calls drawSelector, but only after setMySelector has loaded a drawable. drawSelector saves the
 * selected child's index through bringChildToFront, which getChildDrawingOrder reads, scales that
 * child through scaleCurrentView, and sizes the drawable from the first TextView inside the child.
 * Losing focus puts the scale back. With a selector set, each child must be a LinearLayout whose
 * first two children are TextViews.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyGridView extends GridView {
    Context con;
    /**
     * 水平滚动的缩放倍数
     */
    private float mScaleX;

    /**
     * 垂直滚动的缩放倍数
     */
    private float mScaleY;

    /**
     * 获取选中view的Rect
     */
    private Rect mFocusBackRect;

    /**
     * 选中的图片对象
     */
    private Drawable mFocusBackDrawable;
    /**
     * 当前选中的view的位置
     */
    private int mSelectedPosition;

    /**
     * 当前选中的view
     */
    private View mSelectedView;

    float mMyScaleX = 1.2f;
    float mMyScaleY = 1.2f;

    protected Drawable mMySelectedDrawable = null;

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clipping is turned off so a scaled child and the grown selector can draw past their
        // bounds. Turning on drawing order makes the grid ask getChildDrawingOrder.
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        con = context;
    }

    public MyGridView(Context context) {
        this(context, null);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Index of the child to draw last. This is a child index, not an adapter position. It is -1
     * when the view is not a child.
     */
    private int position = 0;

    public void dispatchDraw(Canvas canvas) {
        try {
            // Exceptions from drawing the children are swallowed, and the selector is still drawn.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
        if (mMySelectedDrawable == null) {
            return;
        }
        drawSelector(canvas);
    }

    /**
     * Until this runs, dispatchDraw returns before drawSelector. The drawable's padding is copied
     * into mMySelectedPaddingRect.
     */
    public void setMySelector(int resID) {
        mMySelectedDrawable = getResources().getDrawable(resID);
        mMySelectedPaddingRect = new Rect();
        mMySelectedDrawable.getPadding(mMySelectedPaddingRect);
    }

    protected void drawSelector(Canvas canvas) {
        View view = getSelectedView();
        // This also runs when the grid is not focused. A null view gives indexOfChild -1, which
        // brings back the normal drawing order.
        bringChildToFront(view);

        if (isFocused()) {
            if (view != null) {
                scaleCurrentView();

                // These casts throw when the selected item has a different layout.
                LinearLayout layout = (LinearLayout) view;
                TextView view2 = (TextView) layout.getChildAt(0);
                TextView view3 = (TextView) layout.getChildAt(1);

                Rect rect = mTmpSelectedRect;
                view2.getGlobalVisibleRect(rect);
                getGlobalVisibleRect(mTmpGridViewRect);
                int rectW = rect.right - rect.left;
                int rectH = rect.bottom - rect.top;
                System.out.println(rectW);

                // Changes the screen coordinates into grid-local ones, because the canvas belongs
                // to the grid.
                rect.offset(-mTmpGridViewRect.left, -mTmpGridViewRect.top);
                System.out.println(rect.left + "   " + rect.right);
                // Each side grows by size * 103 / 280 / 2, using integer division from left to
                // right. For a width of 280: 28840 / 280 = 103, then / 2 = 51, so the width
                // becomes 382.
                rect.top = rect.top - rectH * 103 / 280 / 2;
                rect.left = rect.left - rectW * 103 / 280 / 2;
                rect.right = rect.right + rectW * 103 / 280 / 2;
                rect.bottom = rect.bottom + rectH * 103 / 280 / 2;
                System.out.println(rect.left + "   " + rect.right);


                mMySelectedDrawable.setBounds(rect);
                mMySelectedDrawable.draw(canvas);


            }
        }
    }

    /**
     * Takes effect at the next scaleCurrentView. The default is 1.2 on both axes.
     */
    public void setMyScaleValues(float x, float y) {
        mMyScaleX = x;
        mMyScaleY = y;
    }

    protected View mMySelectedView = null;

    protected Rect mTmpSelectedRect = new Rect();
    protected Rect mTmpGridViewRect = new Rect();

    protected Rect mMySelectedPaddingRect = new Rect();

    /**
     * Un-scales the previous child before scaling the current one, so at most one child stays
     * enlarged.
     */
    void scaleCurrentView() {
        View view = getSelectedView();
        unScalePrevView();
        if (view != null) {
            mMySelectedView = view;
            mMySelectedView.setScaleX(mMyScaleX);
            mMySelectedView.setScaleY(mMyScaleY);
        }
    }

    void unScalePrevView() {
        View view = mMySelectedView;
        if (view != null) {
            // A RelativeLayout item has its second child recolored red, and that child must be a
            // TextView.
            if (view instanceof RelativeLayout) {
                ((TextView) ((RelativeLayout) view).getChildAt(1)).setTextColor(Color.RED);
            }
            mMySelectedView.setScaleX(1.0f);
            mMySelectedView.setScaleY(1.0f);
            mMySelectedView = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // On focus loss the enlarged child shrinks back, and a new layout is requested before the
        // framework handles the change.
        if (gainFocus == false) {
            unScalePrevView();
            requestLayout();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Only stores the value that getMyVerticalSpacing returns. It does not change GridView's own
     * vertical spacing.
     */
    public void setMyVerticalSpacing(int space)// 垂直间隔
    {
        mMyVerticalSpacing = space;
    }

    public int getMyVerticalSpacing() {
        return mMyVerticalSpacing;
    }

    protected int mMyVerticalSpacing = 0;


    /**
     * Swaps the saved child with the last draw slot. With childCount 5 and position 2, slot 4
     * draws child 2, slot 2 draws child 4, and the rest keep their order.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        if (position == -1 || position >= childCount) {
            return i;
        } else if (i == childCount - 1) {
            return position;
        } else if (i == position) {
            return childCount - 1;
        } else {
            return i;
        }
    }

    /**
     * Does not reorder the children. It only saves the index for getChildDrawingOrder and
     * schedules a redraw.
     */
    public void bringChildToFront(View child) {
        position = indexOfChild(child);
        postInvalidate();
    }

}
