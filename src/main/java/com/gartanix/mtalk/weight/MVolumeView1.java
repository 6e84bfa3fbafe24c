/*
 * Draws a microphone volume icon over a translucent dark rounded panel: a fixed-size rounded
 * outline whose top is then overwritten, a white stem and base, and a green level. The view
 * renders into a hardware layer so that the overwrite can use PorterDuff SRC. setProgress maps
 * 0–100 to pixels from the width at call time and invalidates. Muting stops all drawing and shows
 * the forbid background instead.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.Random;

public class MVolumeView1 extends View {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private int mProgress;

    private int mBgResourceId;

    private RectF mRectF;
    private final Random mRandom = new Random();

    private Path mPath;


    public MVolumeView1(Context context) {
        this(context, null);
    }

    public MVolumeView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);
        mRectF = new RectF();
        mPath = new Path();
        // A hardware layer gives the view its own offscreen buffer, so the SRC fill in onDraw
        // replaces only this view's pixels and not what lies beneath it in the window.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long l = System.currentTimeMillis();
        if (mMute) {
            return;
        }


        int w = getWidth();
        float h = getHeight();
        float st = 0.222f * h;
        float centre = getWidth() / 2f;

        float mw = w * 10 / 54f;

        float dp = w / 54f;

        float left = (w - mw) / 2;


        mRectF.set(0, 0, w, h);
        mPaint.setColor(Color.parseColor("#66000000"));
        canvas.drawRoundRect(mRectF, 8, 8, mPaint);

        float radius = mw / 2f;
        mPaint.setColor(Color.WHITE);
        mRectF.set(left, st, left + mw, st + mw + 1);

        // end is the bottom of the capsule's straight part, radius plus 12 units below st; the
        // green level grows upward from it.
        float end = st + radius + 12 * dp;
        mRectF.set(left, end - radius - 1, left + mw, end - radius + mw);

        float standTop = end - 7 * dp;
        float lineWidth = (float) (2 * dp);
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

        mRectF.set(l1 + lineWidth1, end - r + lineWidth1, l3 - lineWidth1, end + r - lineWidth1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);

        float stand = (float) (1 * dp);
        st = end + 9 * dp - stand;


        //绘制上部
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        mPath.reset();
        // The outline is a 40 by 80 px rounded rectangle centred horizontally with its bottom at
        // st, the stem top; unlike the dp-based parts, it does not scale with the width.
        mPath.addRoundRect(centre - 20, st - 80, centre + 20, st, 20, 20, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // SRC writes the panel colour without blending, so everything from the top down to 10 px
        // below standTop, including the outline's upper part, is replaced and only the outline's
        // lower U remains.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPaint.setColor(Color.parseColor("#66000000"));
        canvas.drawRect(0, 0, getWidth(), standTop + 10, mPaint);
        // The xfermode must be cleared so the stem, base and level blend normally.
        mPaint.setXfermode(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);


        //绘制底部
        canvas.drawRect(centre - stand, st, centre + stand, st + 5 * dp, mPaint);
        canvas.drawRect(centre - 7 * dp, st + 5 * dp, centre + 7 * dp, st + 5 * dp + 2 * dp, mPaint);


        if (mProgress > 0) {
            // 绘制底部
            mPaint.setColor(Color.GREEN);
            // The level is a column mProgress px tall ending at end, topped by a lower half-oval
            // cap.
            canvas.drawRect(left, end - mProgress, left + mw, end, mPaint);

            mRectF.set(left, end - radius - 1, left + mw, end - radius + mw);
            canvas.drawArc(mRectF, 0, 180, true, mPaint);
        }
        // Logs on every frame how many milliseconds onDraw took, measured from the start time
        // taken at entry.
        Log.e("TimTest", "Time " + (System.currentTimeMillis() - l));
    }

    public void setProgress(int progress) {
        if (mMute) {
            return;
        }

        // w=54 gives 12 px at 100 and 6 at 50; positive input that rounds below one pixel is
        // clamped to 1.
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
}
