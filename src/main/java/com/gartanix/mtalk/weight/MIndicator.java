package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.R;

/**
 * Page dots under the meeting video grid: one ring per page, the current page filled.
 */
public class MIndicator extends View {
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mInterval;
    private int mTotal;
    private int mCurrent;

    public MIndicator(Context context) {
        this(context, null);
    }

    public MIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MIndicator);
        mRadius = ta.getDimension(R.styleable.MIndicator_mradius, 6);
        mInterval = ta.getDimension(R.styleable.MIndicator_mcircleInterval, 20);
        mFillPaint.setColor(ta.getColor(R.styleable.MIndicator_mfillColor, Color.WHITE));
        mStrokePaint.setColor(ta.getColor(R.styleable.MIndicator_mstrokeColor, Color.GRAY));
        ta.recycle();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2);
    }

    /** count pages, centres interval pixels apart; the first page is current. */
    public void initData(int count, int interval) {
        mTotal = count;
        mInterval = interval + 2 * mRadius;
        mCurrent = 0;
        requestLayout();
        invalidate();
    }

    public void setPageTotalCount(int count) {
        mTotal = count;
        if (mCurrent >= count) {
            mCurrent = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        mCurrent = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mTotal <= 0 ? 0 : (mTotal - 1) * mInterval + 2 * mRadius + 4);
        int height = (int) (2 * mRadius + 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (mTotal - 1) * mInterval;
        float startX = getWidth() / 2f - width / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            float cx = startX + i * mInterval;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mFillPaint : mStrokePaint);
        }
    }
}
