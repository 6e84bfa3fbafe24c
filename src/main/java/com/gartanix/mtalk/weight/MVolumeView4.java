/*
 * Microphone volume icon laid out in fractions of the view: widths in units of w/54 or w/180 and
 * heights in units of h/180. onDraw paints a pill capsule, a stem and base, a green level, and
 * finally a clipped U-shaped holder. setProgress acts as a decaying meter: each nonzero reading
 * sets the level, then a runnable every 50 ms lowers it by 10 points until 0.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.Random;

public class MVolumeView4 extends View {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private RectF mRectF;
    private int mProgress;
    private int mBgResourceId;

    private final Random mRandom = new Random();


    public MVolumeView4(Context context) {
        this(context, null);
    }

    public MVolumeView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMute) {
            return;
        }

        if (isSelected()) {
            return;
        }


        int w = getWidth();
        float h = getHeight();
        float st = 0.245f * h;
        float centre = getWidth() / 2f;

        float mw = w * 10 / 54f;

        float dp = w / 54f;

        float left = (w - mw) / 2;

        float cg = 0.378f;

        float radius = mw / 2f;
        mPaint.setColor(Color.WHITE);
        mRectF.set(left, st, left + mw, st + mw + 1);
        float end = st + radius + 12 * dp;
        mRectF.set(left, end - radius - 1, left + mw, end - radius + mw);
        // The capsule is 37.8% of the height tall, and a corner radius of 100 rounds its ends
        // fully.
        float bottom = st + cg * h;
        canvas.drawRoundRect(left, st, left + mw, bottom, 100, 100, mPaint);
        float lineBottom = 85 * h / 180;

        // 6*w is divided as integers before becoming a float, so the odd check can fire: w=150
        // gives 900/180 = 5, which becomes 6.
        float lineWidth = 6 * w / 180;
        if (lineWidth % 2 == 1) {
            lineWidth++;
        }
        float l1 = left - lineWidth - lineWidth;
        float l2 = left + mw + lineWidth;
        float l3 = l2 + lineWidth;
        float r = (l3 - l1) / 2;
        float r1 = lineWidth / 2;
        mRectF.set(l1 + r1, end - r + r1, l3 - r1, end + r - r1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        // The stem spans 122/180 to 132/180 of the height; the base spans 132/180 to 136/180, and
        // is 30/180 of the width across.
        canvas.drawRect(centre - 1 * dp, 122 * h / 180, centre + 1 * dp, 132 * h / 180, mPaint);
        canvas.drawRect(centre - 15 * w / 180f, 132 * h / 180, centre + 15 * w / 180f, 136 * h / 180, mPaint);

        if (mProgress > 0) {
            // 绘制底部
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(left, end - mProgress, left + mw, end, mPaint);

            // The cap's oval ends at bottom, so the green reaches the capsule's lower edge.
            mRectF.set(left, end - radius - 1, left + mw, bottom);
            canvas.drawArc(mRectF, 0, 180, true, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // The clip comes last so it affects only the holder: the rounded outline at 66/180–114/180
        // of the width and 0–119/180 of the height shows only below 85/180 of the height.
        canvas.clipRect(0, lineBottom, w, h);
        canvas.drawRoundRect(66 * w / 180f, 0, 114 * w / 180f, 119 * h / 180, 100, 100, mPaint);
    }

    public void setProgress(int progress) {
        // Muted updates and zero readings are dropped; zero arrives only through the decay
        // runnable.
        if (mMute || progress == 0) {
            return;
        }
        setProgressInternal(progress);
    }

    private int progress;

    private void setProgressInternal(int progress) {
        this.progress = progress;
        mProgress = CommonUtil.floatToInt(12 * getWidth() / 54f);
        mProgress = progress * mProgress / 100;
        if (progress > 0 && mProgress < 1) {
            mProgress = 1;
        }
        invalidate();

        removeCallbacks(mRunnable);

        if (progress > 0) {
            postDelayed(mRunnable, 50);
        }
    }

    /**
     * For example, 35 drops to 25, 15, 5 and 0; at 0 nothing is reposted, so the chain ends.
     */
    private final Runnable mRunnable = () -> setProgressInternal(Math.max(progress - 10, 0));

    public void setMute(boolean mute) {
        this.mMute = mute;
        setBackgroundResource(mute ? R.drawable.opposite_mic_forbid : 0);
    }


    public void setBackgroundId(int id) {
        mBgResourceId = id;
    }
}
