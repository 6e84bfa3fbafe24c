/*
 * Runs an app grid by D-pad. Selection changes scale the chosen item and swap its frame through
 * AppUtils.scale, and the selected child is drawn last through getChildDrawingOrder. Up and down
 * keys pick the next item and its top offset through setSelectionFromTop1, which writes private
 * AbsListView and AdapterView state by reflection and then requests a layout. After each layout,
 * layoutChildren smooth-scrolls the selection to an offset that depends on its row. Gaining focus
 * sets mFoucsChangded so the next dispatchDraw scales the current selection, and losing focus
 * shrinks it.
 */
package com.gartanix.mtalk.weight;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.ScaleUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyGridViewApp extends GridView {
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

    protected Drawable mMySelectedDrawable = null;
    protected View mMySelectedView = null;
    protected Rect mTmpSelectedRect = new Rect();
    protected Rect mTmpGridViewRect = new Rect();
    protected Rect mMySelectedPaddingRect = new Rect();
    protected int mMyVerticalSpacing = 0;

    public MyGridViewApp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        con = context;
        // Selection changes enlarge items only while the grid has focus. onNothingSelected shrinks
        // the last item.
        setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (hasFocus()) {
                    scale(view);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                scale(null);
            }
        });
        // The scale factor is read once here and multiplies most scroll offsets.
        mS = ScaleUtils.getScale(con);
    }


    public MyGridViewApp(Context context) {
        this(context, null);
    }

    public MyGridViewApp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void dispatchDraw(Canvas canvas) {
        try {
            // If scale throws, the flag stays set and the next draw tries again. All exceptions in
            // this block are swallowed.
            if (mFoucsChangded) {
                scale(getSelectedView());
                mFoucsChangded = false;
            }
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }

        // drawSelector only saves the selected index. super.dispatchDraw has already asked for the
        // drawing order, so the new index applies from the next frame.
        drawSelector(canvas);
    }

    /**
     * Final scale handed to AppUtils.scale for the selected item.
     */
    float mScale = 1.24f;

    protected void drawSelector(Canvas canvas) {
        bringChildToFront(getSelectedView());
    }

    public boolean removeCallbacks(Runnable what) {
        return super.removeCallbacks(what);
    }


    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        // First row: top offset 0. Last row: 200 * mS. Any other row: 100 * mS. With 10 items and
        // 4 columns, (10 - 1) % 4 = 1. Position 8 gives 8 + 1 + 1 = 10 >= 10, which is the last
        // row. Position 7 gives 9, which is a middle row.
        if (getSelectedItemPosition() != -1)
            if (getSelectedItemPosition() < getNumColumns()) {
                smoothScrollToPositionFromTop(getSelectedItemPosition(), 0, 200);
            } else if (getSelectedItemPosition() + 1 + (getCount() - 1) % getNumColumns() >= getCount()) {
                smoothScrollToPositionFromTop(getSelectedItemPosition(), (int) (200 * mS), 200);
            } else {
                smoothScrollToPositionFromTop(getSelectedItemPosition(), (int) (100 * mS), 200);
            }
    }

    /**
     * 缩放因子
     */
    protected float mS;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Handles the key when the next row exists: either the item just below exists, or the
            // next row's first index, cols - pos % cols + pos, is below count. With 10 items, 4
            // columns and position 7, 11 fails but 8 < 10 passes. posi 11 is then clamped to 9.
            if (getSelectedItemPosition() + getNumColumns() < getCount() || getNumColumns() - getSelectedItemPosition() % getNumColumns() + getSelectedItemPosition() < getCount()) {


                int posi = getSelectedItemPosition() + getNumColumns();
                if (posi > getCount() - 1) {
                    posi = getCount() - 1;
                }
                // Selections past the first row use the larger scaled offset. Five columns add 10
                // to each offset.
                if (getSelectedItemPosition() > getNumColumns() - 1) {
                    setSelectionFromTop1(posi, (int) (((getNumColumns() == 5 ? 334 : 324) * mS)));
                } else {
                    setSelectionFromTop1(posi, (int) (((getNumColumns() == 5 ? 234 : 224) * mS)));
                }
                // Consumes the key. When no row lies below, the key falls through to GridView.
                AppUtils.playSoundEffect(getContext());
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Moves up only when a row exists above. Unlike the down key, this offset is not
            // multiplied by mS.
            if (getSelectedItemPosition() - getNumColumns() > -1) {
                setSelectionFromTop1(getSelectedItemPosition() - getNumColumns(), getNumColumns() == 5 ? -134 : -124);
                AppUtils.playSoundEffect(getContext());
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Swaps the saved child with the last draw slot, so it draws over its neighbours. An index of
     * -1 or an out-of-range index keeps the normal order.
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

    private int position = 0;
    private View mLastSelectView;

    /**
     * Only saves the index, without invalidating. Drawing is already under way when this is
     * called.
     */
    public void bringChildToFront(View child) {
        position = indexOfChild(child);
    }

    /**
     * Set when focus is gained, then cleared by the next dispatchDraw once scale has run.
     */
    public boolean mFoucsChangded;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When focus arrives from a rectangle whose top is past 100, the selection is a multiple
        // of 4, and more than 8 children exist, the selection is pinned at an unscaled 324.
        if (previouslyFocusedRect != null && getSelectedItemPosition() % 4 == 0 && gainFocus && previouslyFocusedRect.top > 100 && getChildCount() > 8) {
            setSelectionFromTop1(getSelectedItemPosition(), 324);
        }
        if (gainFocus) {
            mFoucsChangded = true;
        } else {
            scale(null);
        }

    }

    /**
     * Writes 4 into AbsListView's private mLayoutMode, sets the next selected position, and sets
     * mSpecificTop to y plus the list's top padding. requestLayout then applies these. Each
     * reflection block fails on its own: the stack trace is printed, the rest still runs, and the
     * layout is still requested.
     */
    public void setSelectionFromTop1(int position, int y) {
        try {
            Field fLayoutMode = AbsListView.class.getDeclaredField("mLayoutMode");
            fLayoutMode.setAccessible(true);
            fLayoutMode.set(this, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", new Class[]{int.class});
            m.setAccessible(true);
            m.invoke(this, new Object[]{position});

            Field fSpecificTop = AdapterView.class.getDeclaredField("mSpecificTop");
            fSpecificTop.setAccessible(true);
            fSpecificTop.set(this, y + getListPaddingTop());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLayout();
    }


    int i = 0;

    /**
     * Restores the previous item's background and cancels the AnimatorSet held in its tag before
     * shrinking it. Each item needs an ImageView with id itemRe. The AnimatorSet is kept under the
     * itemRe key, so the adapter's own view tag stays its view holder.
     */
    private void scale(View selectView) {
        // Every view passed in earlier got an AnimatorSet tag here, so the cast holds for
        // mLastSelectView. Passing the same view again shrinks it and then enlarges it again.
        if (mLastSelectView != null) {
            ((ImageView) mLastSelectView.findViewById(R.id.itemRe)).setBackgroundResource(R.drawable.bg_white_trans);
            ((AnimatorSet) mLastSelectView.getTag(R.id.itemRe)).cancel();
            AppUtils.scale(mLastSelectView, 1.1f, 1.0f, -0.02f);
        }
        if (selectView != null) {
            ((ImageView) selectView.findViewById(R.id.itemRe)).setBackgroundResource(R.drawable.common_frame_shadow_apps);
            selectView.setTag(R.id.itemRe, AppUtils.scale(selectView, 1.125f, mScale, 0.02f));
        }
        // Saved so the next call can restore it. It is null after scale(null).
        mLastSelectView = selectView;


    }
}
