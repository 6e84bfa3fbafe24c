/*
 * Fills the canvas with bgColor and rules it with full-width horizontal lines whose positions are
 * fractions of the canvas's current height. One Paint carries line colour and width. The setters
 * and clone keep it in step with the lineColor and lineWidth fields, and isSame compares only the
 * two colours.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

/**
 * 水平线：水平分布 11 条等距横线（12 等分）
 */
public class HorizontalStripesDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageElevenLineDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;

    /**
     * -1 marks a size not yet read; draw keeps reading until it gets a non-zero value.
     */
    private int width   = -1;
    private int height  = -1;

    private Paint linePaint = new Paint();

    public HorizontalStripesDrawable() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    private void drawBackground(Canvas canvas) {

        // SRC overwrites pixels, alpha included, rather than blending with the previous contents.
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawLines(Canvas canvas) {
        final float h = canvas.getHeight();
        final float w = canvas.getWidth();

        final int divisions = 12;

        for (int i = 1; i <= divisions - 1; i++) { // 1..11
            // Example at height 1200: lines fall at 100, 200, …, 1100, and none is drawn at 0 or
            // 1200. A height of 1000 gives fractional positions such as 83.33, since the
            // arithmetic stays in float.
            float y = h * i / (float) divisions;
            canvas.drawLine(0, y, w, y, linePaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The size is recorded from the first non-zero canvas. Later draws reuse it just to skip a
        // zero-sized canvas.
        if (this.width <= 0 || this.height <= 0) {
            this.width = canvas.getWidth();
            this.height = canvas.getHeight();
        }
        if (this.width == 0 || this.height == 0) {
            return;
        }
        drawBackground(canvas);
        drawLines(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        HorizontalStripesDrawable drawable = new HorizontalStripesDrawable();
        drawable.bgColor = this.bgColor;
        drawable.lineColor = this.lineColor;
        drawable.lineWidth = this.lineWidth;
        // The new instance's paint starts with default values, so the copied colour and width must
        // be applied to it here.
        drawable.linePaint.setColor(this.lineColor);
        drawable.linePaint.setStrokeWidth(this.lineWidth);
        return drawable;
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public int getType() {
        return WBBgType.HORIZONTAL_STRIPES_TYPE;
    }

    @Override
    public void unload() {
    }

    @Override
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        this.linePaint.setColor(lineColor);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public void reload() {
    }

    /** 线宽 */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        this.linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    public boolean isSame(MSPageBgDrawable compare) {
        if (compare == null || this.getClass() != compare.getClass()) {
            return false;
        }
        HorizontalStripesDrawable other = (HorizontalStripesDrawable) compare;
        return this.getBgColor() == other.getBgColor()
                && this.lineColor == other.getLineColor();
    }
}
