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
 * A ring showing a percentage; "percentage" can be animated with an ObjectAnimator.
 */
public class CirclePercentView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mPercentage;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        mBgPaint.setColor(ta.getColor(R.styleable.CirclePercentView_circleBgColor, Color.DKGRAY));
        mProgressPaint.setColor(ta.getColor(R.styleable.CirclePercentView_circleProgressColor, Color.WHITE));
        ta.recycle();
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(8);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(8);
    }

    /** 0 to 100. */
    public void setPercentage(float percentage) {
        mPercentage = percentage;
        invalidate();
    }

    public float getPercentage() {
        return mPercentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        mOval.set(4, 4, size - 4, size - 4);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        canvas.drawArc(mOval, -90, 3.6f * mPercentage, false, mProgressPaint);
    }
}
