/*
 * A text view that removes the blank space the font reserves above and below the drawn glyphs.
 * While measuring, it sets a negative top margin from the gaps between the font metrics and the
 * text's tight bounds. While drawing, it shifts the canvas so the glyphs line up with that trimmed
 * box. Changing the text forces a new layout so the margin is recomputed.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class MNoPaddTextView extends AppCompatTextView {
    private Paint.FontMetricsInt fontMetricsInt;
    private Rect minRect;
    private final boolean noDefaultPadding = true;

    public MNoPaddTextView(Context context) {
        super(context);
    }

    public MNoPaddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MNoPaddTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
        }
        // Font-wide extents, whose top is negative above the baseline; the margin formula below
        // relies on that sign convention.
        getPaint().getFontMetricsInt(fontMetricsInt);
        if (minRect == null) {
            minRect = new Rect();
        }
        // Tight pixel bounds of the current text, relative to the baseline and the drawing origin.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), minRect);

        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = -(fontMetricsInt.bottom - minRect.bottom) + (fontMetricsInt.top - minRect.top);
        // The layout params must be MarginLayoutParams or the cast above throws. The margin sums
        // both gaps, for example fm.top=-30, bounds.top=-22, fm.bottom=8, bounds.bottom=5 gives
        // -(3)+(-8) = -11.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
        }
        getPaint().getFontMetricsInt(fontMetricsInt);
        if (minRect == null) {
            minRect = new Rect();
        }
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), minRect);
        // Shifts left by the glyphs' left bearing and down by the bottom gap (3 px in the
        // measuring example), so the text sits against the margin-trimmed edge.
        canvas.translate(-minRect.left, fontMetricsInt.bottom - minRect.bottom);
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The margin is computed only in onMeasure, so a new layout pass is needed for new text to
        // get its own margin.
        requestLayout();
    }
}
