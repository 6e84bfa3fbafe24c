package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.gartanix.mtalk.R;

/**
 * Contact picture clipped to a circle (isCircle, the default) with an optional border ring.
 */
public class MRoundImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mCircle;
    private final float mBorderWidth;

    public MRoundImageView(Context context) {
        this(context, null);
    }

    public MRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mCircle = ta.getBoolean(R.styleable.RoundImageView_isCircle, true);
        mBorderWidth = ta.getDimension(R.styleable.RoundImageView_border_width, 0);
        mBorderPaint.setColor(ta.getColor(R.styleable.RoundImageView_border_color, Color.WHITE));
        ta.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mCircle) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - mBorderWidth) / 2f,
                    mBorderPaint);
        }
    }
}
