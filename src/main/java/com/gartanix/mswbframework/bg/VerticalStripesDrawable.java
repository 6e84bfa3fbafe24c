/*
 * Paints a solid background and then evenly spaced vertical lines that run the full height of the
 * canvas, with their positions recomputed from the canvas width on every draw. One stroke paint
 * carries the line colour and width, and setLineColor, setLineWidth and clone keep it matched to
 * the fields.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class VerticalStripesDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageVerticalElevenLineDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;

    private int width = -1;
    private int height = -1;

    private Paint linePaint;

    public VerticalStripesDrawable() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawLines(Canvas canvas) {
        // These locals shadow the width and height fields, so the lines follow the current canvas
        // even after the fields are cached.
        float height = canvas.getHeight();
        float width = canvas.getWidth();
        float drawW = width; // 可根据需要调整
        // With drawW equal to the full width, startX is always 0.
        float startX = (width - drawW) / 2f;
        float lineLength = height;
        int segments = 22;
        // Splits the width into 22 equal parts and draws the 21 inner boundaries, leaving both
        // edges bare. On an 1100-wide canvas, x runs 50, 100, ..., 1050.
        for (int i = 1; i <= segments - 1; i++) {
            float x = startX + i * drawW / segments;
            canvas.drawLine(x, 0, x, lineLength, linePaint);
        }
    }

    @Override
    public void unload() { }

    @Override
    public void reload() { }

    @Override
    public void draw(Canvas canvas) {
        // Size is cached on the first draw with a non-zero size and is used just for the zero check.
        if (width <= 0 || height <= 0) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        // Nothing is drawn, background included, while the cached size is zero.
        if (width == 0 || height == 0) return;

        drawBackground(canvas);
        drawLines(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        // The copy gets a fresh paint from the constructor, then has its colour and stroke width
        // copied in. Its size fields stay -1, so it reads its own canvas size.
        VerticalStripesDrawable drawable = new VerticalStripesDrawable();
        drawable.bgColor = this.bgColor;
        drawable.lineColor = this.lineColor;
        drawable.lineWidth = this.lineWidth;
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
        return WBBgType.VERTICAL_STRIPES_TYPE;
    }

    @Override
    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(color);
    }

    @Override
    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        linePaint.setStrokeWidth(width);
    }

    @Override
    public boolean isSame(MSPageBgDrawable background) {
        if (background == null) {
            return false;
        }
        if (this.getClass() != background.getClass()) {
            return false;
        }
        // Compares the two colours only, so line width does not count.
        return this.getBgColor() == ((VerticalStripesDrawable) background).getBgColor() && this.lineColor == ((VerticalStripesDrawable) background).getLineColor();
    }
}
