package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gartanix.mtalk.R;

/**
 * Lays its children out in rows that wrap at the right edge. grivate aligns each row (0 left,
 * 1 right, 2 centre); isFull spreads the spare width of each full row over its children.
 */
public class WarpLinearLayout extends ViewGroup {
    private final int mGravity;
    private final float mHorizontalSpace;
    private final float mVerticalSpace;
    private final boolean mIsFull;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.WarpLinearLayoutDefault);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WarpLinearLayout, 0, defStyleAttr);
        mGravity = ta.getInt(R.styleable.WarpLinearLayout_grivate, 0);
        mHorizontalSpace = ta.getDimension(R.styleable.WarpLinearLayout_horizontal_Space, 0);
        mVerticalSpace = ta.getDimension(R.styleable.WarpLinearLayout_vertical_Space, 0);
        mIsFull = ta.getBoolean(R.styleable.WarpLinearLayout_isFull, false);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + mHorizontalSpace + w > maxWidth) {
                height += rowHeight + mVerticalSpace;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? mHorizontalSpace : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collect one row.
            int end = start, rowWidth = 0, rowHeight = 0, count = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    if (count > 0 && rowWidth + mHorizontalSpace + w > maxWidth) {
                        break;
                    }
                    rowWidth += (count > 0 ? mHorizontalSpace : 0) + w;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                    count++;
                }
                end++;
            }
            boolean fullRow = end < getChildCount();
            float extra = mIsFull && fullRow && count > 0 ? (maxWidth - rowWidth) / (float) count : 0;
            float left = getPaddingLeft();
            if (extra == 0) {
                if (mGravity == 1) {
                    left += maxWidth - rowWidth;
                } else if (mGravity == 2) {
                    left += (maxWidth - rowWidth) / 2f;
                }
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = (int) (child.getMeasuredWidth() + extra);
                child.layout((int) left, top, (int) left + w, top + child.getMeasuredHeight());
                left += w + mHorizontalSpace;
            }
            top += rowHeight + mVerticalSpace;
            start = end;
        }
    }
}
