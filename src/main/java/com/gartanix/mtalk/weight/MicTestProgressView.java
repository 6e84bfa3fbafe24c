/*
 * Draws a row of mTotal thin vertical bars that spread from the left edge and are centred on the
 * view's vertical middle. Each bar's half-height is picked again on every draw, mostly at random
 * and with taller bars at a fixed period, so the row looks like a moving wave. Bars whose index is
 * at most mPrecess use mSelectColor and the rest use mBgColor. setProcess changes the progress and
 * redraws, and it holds back some calls. onDraw sets mTop and mBottom just before each drawRect
 * call, and drawRect reads them.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.R;
import com.gartanix.rtc.utils.ClickUtil;

import java.util.Random;

public class MicTestProgressView extends View {

    private Paint mPaint;

    /**
     * Number of bars, drawn with indexes 1 to mTotal.
     */
    private int mTotal = 60;

    public static int GREEN = 0xFF0AFF11;
    public static int GREEN_LIGHT = 0x750AFF11;
    public static int WHITE = 0xFFFFFFFF;

    private static final int DEFAULT_TOTAL = 60;
    private int mBgColor = WHITE;
    private int mSelectColor = GREEN;

    /**
     * These initializers call getResources() while the view is being built, so the dimensions are
     * resolved once, in pixels.
     */
    private int mRectWidth = getResources().getDimensionPixelSize(R.dimen.x2);
    private int mRectHeight = getResources().getDimensionPixelSize(R.dimen.x46);

    private int space = getResources().getDimensionPixelSize(R.dimen.x6);
    /**
     * Bars with an index up to this value are highlighted, so 0 highlights none and mTotal
     * highlights all.
     */
    private int mPrecess = 0;

    /**
     * Scratch bounds for the bar being drawn; onDraw writes them and drawRect reads them.
     */
    private int mTop = 0;
    private int mBottom = mRectHeight;
    private int mPaddingX = 10;
    /**
     * Period of the wave pattern. With 10, bars 10, 20, ... are peaks, and the bars on each side
     * of a peak are shoulders.
     */
    private int mWaveSpace = 10;


    public MicTestProgressView(Context context) {
        super(context);
        init();
    }

    public MicTestProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public MicTestProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置进度条背景颜色
     */
    public void setProgressBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later rules override earlier ones: random default in [x12, x12 + x20 - x10), then peak
        // x36 minus random(x10), then shoulder x36 - x10, then x15 for the first and last bar. Bar
        // 1 matches both the shoulder and the first-bar rule and ends at x15. nextInt needs x20 to
        // be larger than x10 and x10 to be positive, or it throws.
        for (int i = 1; i <= mTotal; i++) {
            int t = new Random().nextInt(getResources().getDimensionPixelSize(R.dimen.x20) - getResources().getDimensionPixelSize(R.dimen.x10)) + getResources().getDimensionPixelSize(R.dimen.x12);
            if (i % mWaveSpace == 0) {
                t = (getResources().getDimensionPixelSize(R.dimen.x36) - new Random().nextInt(getResources().getDimensionPixelSize(R.dimen.x10)));
            }
            if (i % mWaveSpace == 1 || i % mWaveSpace == mWaveSpace - 1) {
                t = (getResources().getDimensionPixelSize(R.dimen.x36) - getResources().getDimensionPixelSize(R.dimen.x10));
            }
            if (i == 1 || i == mTotal) {
                t = getResources().getDimensionPixelSize(R.dimen.x15);
            }
            // Each bar covers 2*t pixels, centred on getHeight()/2.
            mTop = getHeight() / 2 - t;
            mBottom = getHeight() / 2 + t;
            drawRect(i, canvas);
        }
    }

    /**
     * Counts setProcess calls in a row that pass the current value.
     */
    int count = 0;

    private void drawRect(int index, Canvas canvas) {
        int color = index <= mPrecess ? mSelectColor : mBgColor;
        mPaint.setColor(color);
        int left = getLeft(index);
        canvas.drawRect(left, mTop, left + mRectWidth, mBottom, mPaint);
    }

    private int getLeft(int index) {
        // Bar 1 starts at mPaddingX. Bar 3 starts at 2 * (mRectWidth + space) + mPaddingX.
        return (index - 1) * (mRectWidth + space) + mPaddingX;
    }


    /**
     * A repeated value redraws only on every third call, which lets the random wave refresh. A new
     * value resets the counter. When ClickUtil.isDoubleClick(100) returns true, the new value is
     * dropped and mPrecess stays as it was, so the next call with that value still counts as a
     * change.
     */
    public void setProcess(int process) {
        if (mPrecess == process) {
            if (++count == 3) {
                count = 0;
                invalidate();
            }
            return;
        }
        count = 0;
        if (ClickUtil.isDoubleClick(100)) {
            return;
        }
        this.mPrecess = process;
        invalidate();

    }


}
