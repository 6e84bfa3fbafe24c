/*
 * Volume meter that draws only a green level in a capsule area and lets each reading fall back to
 * zero by itself. A nonzero setProgress sets the level, then a runnable posted every 50 ms lowers
 * the stored percentage by 10 and redraws until it reaches 0. The progress field holds the
 * percentage the runnable reads, and mProgress holds the pixel height drawn.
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

public class MVolumeView3 extends View {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private RectF mRectF;
    private int mProgress;

    private int mBgResourceId;

    private final Random mRandom = new Random();


    public MVolumeView3(Context context) {
        this(context, null);
    }

    public MVolumeView3(Context context, AttributeSet attrs) {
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
        // In units of w/54, the column ends at st, radius plus 12 units below top, and its
        // half-oval cap ends at top plus 37.8% of the height.
        float top = 0.245f * h;
        float centre = getWidth() / 2f;

        float mw = w * 10 / 54f;
        float dp = w / 54f;
        float left = (w - mw) / 2;
        float micHeight = h * 0.378f;

        float radius = mw / 2f;
        mPaint.setColor(Color.WHITE);
        float st = top + radius + 12 * dp;
        int lineWidth = 6 * w / 180;
        if (lineWidth % 2 == 1) {
            lineWidth++;
        }
        int r = lineWidth / 2;

        if (mProgress > 0) {
            // 绘制底部
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(left, st - mProgress, left + mw, st, mPaint);

            mRectF.set(left, st - radius - 1, left + mw, top + micHeight);
            canvas.drawArc(mRectF, 0, 180, true, mPaint);
        }
    }

    public void setProgress(int progress) {
        if (mMute) {
            return;
        }

        // Zero is ignored, so callers cannot cut a decay short; only the runnable brings the level
        // to 0.
        if (progress == 0) {
            return;
        }
        setProgressInternal(progress);
    }

    private int progress;

    private void setProgressInternal(int progress) {
        this.progress = progress;
        mProgress = CommonUtil.floatToInt(getWidth() * 12 / 54f);
        mProgress = mProgress * progress / 100;
        if (progress > 0 && mProgress < 1) {
            mProgress = 1;
        }
        invalidate();

        // The view queues the runnable itself until it is attached to a window.
        removeCallbacks(mRunnable);

        // Because pending steps are removed first, only one decay chain runs: 35 becomes 25, 15,
        // 5, then 0 after about 200 ms, when nothing more is posted.
        if (progress > 0) {
            postDelayed(mRunnable, 50);
        }
    }

    /**
     * Reads the progress field when it runs, and floors at 0 so the chain ends instead of going
     * negative.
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
