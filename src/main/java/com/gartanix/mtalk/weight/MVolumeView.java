/*
 * Draws a microphone icon sized entirely from the view width, in units of w/54, with a green level
 * rising inside the capsule. setProgress turns a 0–100 percentage into a pixel height in mProgress
 * and invalidates, and onDraw paints the white outline and then that level on top. When the view
 * is muted or selected it draws nothing, and setMute swaps the View background so only that
 * drawable shows.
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

public class MVolumeView extends View {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private RectF mRectF;
    private int mProgress;
    private boolean mDrawBackground;

    private int mBgResourceId;

    private final Random mRandom = new Random();


    public MVolumeView(Context context) {
        this(context, null);
    }

    public MVolumeView(Context context, AttributeSet attrs) {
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
        float st = 0.222f * h;
        float centre = getWidth() / 2f;

        // mw is the capsule width, 10 of 54 units, and dp is one unit: w=54 gives dp=1, mw=10 and
        // left=22, so the capsule spans x 22..32.
        float mw = w * 10 / 54f;

        float dp = w / 54f;

        float left = (w - mw) / 2;

        if (mDrawBackground) {
            mRectF.set(0, 0, w, h);
            mPaint.setColor(Color.parseColor("#99333333"));
            canvas.drawArc(mRectF, 0, 360, true, mPaint);
        }

        float radius = mw / 2f;
        mPaint.setColor(Color.WHITE);
        mRectF.set(left, st, left + mw, st + mw + 1);
        canvas.drawArc(mRectF, 180, 180, true, mPaint);
        st += radius;

        // The straight body is 12 units tall, which is the same 12 units setProgress scales to, so
        // 100% exactly fills it.
        float end = st + 12 * dp;
        canvas.drawRect(left, st, left + mw, end, mPaint);

        mRectF.set(left, end - radius - 1, left + mw, end - radius + mw);
        canvas.drawArc(mRectF, 0, 180, true, mPaint);

        float stand = (float) (7 * dp);
        float standTop = end - stand;
        float lineWidth = (float) (2 * dp);
        // The holder stroke is rounded to an even pixel count so that its half, lineWidth1, is a
        // whole pixel; with dp=1 it is 2, the bars sit at x 18..20 and 34..36, and r=9.
        int lineWidth2 = CommonUtil.floatToInt(lineWidth);
        if (lineWidth2 % 2 == 1) {
            lineWidth2++;
        }
        lineWidth = lineWidth2;
        float l1 = left - lineWidth - lineWidth;
        float l2 = left + mw + lineWidth;
        float l3 = l2 + lineWidth;
        float r = (l3 - l1) / 2;
        int lineWidth1 = lineWidth2 / 2;
        canvas.drawRect(l1, standTop, l1 + lineWidth, end + 2, mPaint);
        canvas.drawRect(l2, standTop, l2 + lineWidth, end + 2, mPaint);
        // The oval is inset by half the stroke so the arc's outer edge meets the outer edges of
        // the two bars, forming one U.
        mRectF.set(l1 + lineWidth1, end - r + lineWidth1, l3 - lineWidth1, end + r - lineWidth1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        canvas.drawArc(mRectF, 0, 180, false, mPaint);

        stand = (float) (1 * dp);
        st = end + 9 * dp - stand;
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(centre - stand, st, centre + stand, st + 5 * dp, mPaint);
        canvas.drawRect(centre - 7 * dp, st + 5 * dp, centre + 7 * dp, st + 5 * dp + 2 * dp, mPaint);

        // The level is drawn last, over the white capsule: a column mProgress px tall ending at
        // end, plus the bottom cap, so any nonzero level fills the whole cap.
        if (mProgress > 0) {
            // 绘制底部
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(left, end - mProgress, left + mw, end, mPaint);

            mRectF.set(left, end - radius - 1, left + mw, end - radius + mw);
            canvas.drawArc(mRectF, 0, 180, true, mPaint);
        }
    }

    public void setProgress(int progress) {
        if (mMute) {
            return;
        }

        // Width is read at call time, so w=54 gives 12 px at 100 and 6 at 50; before layout the
        // width is 0, and the clamp below still shows 1 px for any positive input.
        mProgress = CommonUtil.floatToInt(getWidth() * 12 / 54f) * progress / 100;
        if (progress > 0 && mProgress < 1) {
            mProgress = 1;
        }
        invalidate();
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
        setBackgroundResource(mute ? R.drawable.opposite_mic_forbid : 0);
    }


    public void setBackgroundId(int id) {
        mBgResourceId = id;
    }

    public void setDrawBackground(boolean drawBackground) {
        mDrawBackground = drawBackground;
    }
}
