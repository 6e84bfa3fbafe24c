/*
 * A View that draws a white microphone on a translucent dark circle, with a green level that rises
 * from the bottom of the microphone head. All geometry is measured in units of width/54, so the
 * drawing scales with the view's width. setProgress turns a 0..mMax value into a pixel height and
 * redraws. setMute stops the drawing and shows the background id stored by setBackgroundId, so
 * that id must be set before muting.
 */
package com.gartanix.rtc.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.rtc.utils.CommonUtils;

public class MVolumeView extends View {
    /**
     * Full-scale value for setProgress.
     */
    private int mMax = 100;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Holds a pixel height computed by setProgress, not the raw progress value.
     */
    private int mProgress;
    private boolean mMute;
    private int mBgResourceId;

    public MVolumeView(Context context) {
        this(context, null);
    }

    public MVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2.0f);
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);
        mRectF = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When muted, only the background set by setMute is shown.
        if (mMute) {
            return;
        }
        int width = getWidth();
        float height = getHeight();

        float margin = height * 0.222f;
        // The head is 10 units wide and centred; for a width of 54, left is 22 and right is 32.
        float left = width / 2f - width * 10 / 2f / 54;
        float right = width / 2f + width * 10 / 2f / 54;
        float wUnit = width / 54f;
        float cx = getWidth() / 2f;
        mRectF.set(0, 0, width, height);
        mPaint.setColor(Color.parseColor("#99333333"));
        // A full 360-degree arc fills the oval inside the view bounds, which is a circle only when
        // the view is square.
        canvas.drawArc(mRectF, 0, 360, true, mPaint);

        // The straight part of the head starts half a head width below the top margin, which is
        // the radius of the top cap.
        float micBorder = margin + width * 10 / 54f / 2f;


        //画麦克风头部
        mPaint.setColor(Color.WHITE);
        // The extra pixel makes the cap overlap the body so no seam shows.
        mRectF.set(left, margin, right, margin + width * 10 / 54f + 1);
        canvas.drawArc(mRectF, 180, 180, true, mPaint);
        canvas.drawRect(left, micBorder, right, micBorder + wUnit * 12, mPaint);
        mRectF.set(left, micBorder + wUnit * 12 - width * 10 / 54f / 2f - 1f, right, micBorder + wUnit * 12 - width * 10 / 54f / 2f + width * 10 / 54f);
        canvas.drawArc(mRectF, 0, 180, true, mPaint);

        //画麦克风底座
        float bankLength = wUnit * 7;
        // The holder arms rise 7 units up from the bottom of the 12-unit body.
        float top = micBorder + wUnit * 12 - bankLength;
        int padding = CommonUtils.floatToInt(wUnit * 2f);
        // An odd padding is raised by one so that barWidth = padding / 2 loses nothing; a padding
        // of 3 becomes 4, giving barWidth 2.
        if ((padding % 2) == 1) {
            padding += 1;
        }
        float paddingF = padding * 1.0f;
        float bankLeft = left - paddingF - paddingF;
        float bankRight = right + paddingF + paddingF;
        float bankWidth = bankRight - bankLeft;
        float r = bankWidth / 2f;
        int barWidth = padding / 2;
        // 左长方形
        canvas.drawRect(bankLeft, top, bankLeft + barWidth * 2, top + bankLength, mPaint);
        //右长方形
        canvas.drawRect(bankRight - 2 * barWidth, top, bankRight, top + bankLength, mPaint);
        // 半圆
        mRectF.set(bankLeft + paddingF / 2f, top + bankLength - r + paddingF / 2f, bankRight - paddingF / 2f, bankWidth + top + bankLength - r - paddingF / 2f);
        // The holder curve is drawn as a stroke padding pixels thick; the shared Paint keeps this
        // style, so it is set back to FILL before the stem.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(paddingF);
        canvas.drawArc(mRectF, 0, 180, false, mPaint);


        //画麦克风的线
        float lineHeight = wUnit * 9 + (micBorder + wUnit * 12) - wUnit;
        mPaint.setStyle(Paint.Style.FILL);
        // The stem is 2 units wide and 5 tall, and the foot under it is 14 units wide and 2 tall.
        canvas.drawRect(cx - wUnit, lineHeight, cx + wUnit, lineHeight + wUnit * 5, mPaint);
        canvas.drawRect(cx - wUnit * 7, lineHeight + wUnit * 5, cx + wUnit * 7, lineHeight + wUnit * 5 + wUnit * 4 / 2f, mPaint);

        if (mProgress > 0) {
            mPaint.setColor(Color.GREEN);
            // The level grows upward from the body bottom; full scale is about 12 units, so 100
            // fills the whole body.
            canvas.drawRect(left, micBorder + wUnit * 12 - mProgress, right, micBorder + wUnit * 12, mPaint);
            mRectF.set(left, micBorder + wUnit * 12 - width * 10 / 54f / 2f - 1f, right, micBorder + wUnit * 12 - width * 10 / 54f / 2f + width * 10 / 54f);
            // Repaints the bottom cap green so the level has a rounded base.
            canvas.drawArc(mRectF, 0, 180, true, mPaint);
        }
    }

    public void setProgress(int progress) {
        // Integer math scales to the body height; at width 108, progress 50 gives 24 * 50 / 100 =
        // 12 pixels.
        mProgress = CommonUtils.floatToInt(getWidth() * 12 / 54f) * progress / mMax;
        // Any nonzero progress shows at least one pixel, even before layout when the width is
        // still 0.
        if ((progress > 0) && (mProgress < 1)) {
            mProgress = 1;
        }
        invalidate();
    }

    public void setMute(boolean mute) {
        mMute = mute;
        // Unmuting clears the background by passing resource 0.
        setBackgroundResource(mute ? mBgResourceId : 0);
    }

    public void setBackgroundId(int id) {
        mBgResourceId = id;
    }
}
