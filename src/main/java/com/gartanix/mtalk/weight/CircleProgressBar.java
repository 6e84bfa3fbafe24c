package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.R;

/**
 * Round progress of the ROM upgrade: a ring filled clockwise from the top and the percentage in
 * its centre.
 */
public class CircleProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        float strokeWidth = ta.getDimension(R.styleable.CircleProgressBar_progress_stroke_width, 8);
        mBackgroundPaint.setColor(ta.getColor(R.styleable.CircleProgressBar_progress_background_color, Color.DKGRAY));
        mProgressPaint.setColor(ta.getColor(R.styleable.CircleProgressBar_progress_start_color, Color.WHITE));
        mTextPaint.setColor(ta.getColor(R.styleable.CircleProgressBar_progress_text_color, Color.WHITE));
        mTextPaint.setTextSize(ta.getDimension(R.styleable.CircleProgressBar_progress_text_size, 32));
        ta.recycle();
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** progress from 0 to 100; values outside are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(mOval, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
        float y = size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", size / 2, y, mTextPaint);
    }
}
