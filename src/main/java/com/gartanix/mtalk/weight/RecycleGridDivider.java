/*
 * Draws the divider drawable along the bottom edge and the right edge of every visible child,
 * which gives grid lines between cells. getItemOffsets reserves the same strips, so the lines sit
 * in that space instead of over the content. Each line spans the whole list width or height, not
 * only the child's own extent.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleGridDivider extends DividerItemDecoration {

    private final Rect mBounds = new Rect();
    private int mOrientation;

    public RecycleGridDivider(Context context, int orientation) {
        super(context, orientation);
        mOrientation = orientation;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager or a drawable there is nothing to measure or paint, so neither
        // pass runs.
        if (parent.getLayoutManager() == null || getDrawable() == null) {
            return;
        }

        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // save and restore bracket the clip below, so it does not affect drawing done after this
        // pass.
        canvas.save();
        final int left;
        final int right;
        // When the list clips to its padding, lines are confined to the padded area; otherwise
        // they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The decorated bounds include the bottom offset from getItemOffsets, so the line
            // fills that strip: a bottom of 300 with intrinsic height 2 draws from 298 to 300.
            // Adding translation keeps lines with children that are moving.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - getDrawable().getIntrinsicHeight();
            getDrawable().setBounds(left, top, right, bottom);
            getDrawable().draw(canvas);
        }
        canvas.restore();

    }


    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Same rule on the right edge: the line ends at the decorated right and is
            // intrinsic-width wide.
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - getDrawable().getIntrinsicWidth();
            getDrawable().setBounds(left, top, right, bottom);
            getDrawable().draw(canvas);
        }
        canvas.restore();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (getDrawable() == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Only the right and bottom are reserved, so the first row and column get no leading line.
        outRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }
}
