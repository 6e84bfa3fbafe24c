/*
 * Paints a coloured background crossed by horizontal and vertical lines at a fixed pixel step,
 * independent of canvas size, so a larger canvas simply shows more cells. The step is 120, or 60
 * when Is2KApp() returns true at construction. Line colour and stroke width live in fields and are
 * copied onto the Paint at the start of each line pass, so setLineColor takes effect on the next
 * draw.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class GridLineDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageGridLineDrawable";

    private static final int SCREEN_WIDTH  = 3840;
    private static final int SCREEN_HEIGHT = 2160;
    private int color = Color.parseColor("#016257");
    private int width  = -1;
    private int height = -1;
    private float strokeSize = 2;
    private int lineColor = Color.parseColor("#ffffff");
    private float gridStep = 120;
    private Paint gridLinePaint = new Paint();
    public GridLineDrawable() {
        if (Is2KApp()) {
            gridStep = 60;
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    private void drawHorizontalLine(Canvas canvas) {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);
        // Lines start one step in and stop before the edge. A height of 1080 with step 120 gives
        // lines at 120 through 960, eight in all, with none at 0 or 1080.
        for (float startY = gridStep; startY < canvas.getHeight(); startY += gridStep) {
            canvas.drawLine(0, startY, canvas.getWidth(), startY, gridLinePaint);
        }
    }

    private void drawVerticalLine(Canvas canvas) {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);
        for (float startX = gridStep; startX < canvas.getWidth(); startX += gridStep) {
            canvas.drawLine(startX, 0, startX, canvas.getHeight(), gridLinePaint);
        }
    }

    @Override
    public  MSPageBgDrawable clone() {
        GridLineDrawable drawable = new GridLineDrawable();
        drawable.color = this.color;
        // Because the stored size is copied, the clone does not read it again from its first
        // canvas.
        drawable.width = this.width;
        drawable.height = this.height;
        drawable.strokeSize = this.strokeSize;
        drawable.lineColor = this.lineColor;
        drawable.gridStep = this.gridStep;
        // The clone and the source then use one Paint. Each line pass sets that Paint's colour and
        // width before drawing, so the pass uses its own instance's fields.
        drawable.gridLinePaint = this.gridLinePaint;
        return drawable;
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
        this.drawBackground(canvas);
        drawHorizontalLine(canvas);
        drawVerticalLine(canvas);
    }

    @Override
    public int getBgColor() {
        return this.color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public int getType() {
        return WBBgType.GRIDLINE_TYPE;
    }

    @Override
    public void setBgColor(int color) {
        this.color = color;
    }

    @Override
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

}
