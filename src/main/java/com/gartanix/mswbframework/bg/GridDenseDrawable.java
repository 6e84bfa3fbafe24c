/*
 * Fills the canvas with bgColor and then draws a grid of square cells, sized from the canvas's
 * current dimensions so the grid spans 24 columns or 12 rows, whichever is tighter. A single Paint
 * draws every line. setLineColor and setLineWidth change that Paint directly, while clone copies
 * the colour and width fields and applies them to the new paint.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class GridDenseDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageGridDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;

    /**
     * These targets fix the cell size: the smaller of width/24 and height/12 wins, so one axis
     * gets its target count and the other gets more cells.
     */
    private int targetCols = 24;
    private int targetRows = 12;

    private Paint linePaint = new Paint();

    private int width  = -1;
    private int height = -1;

    public GridDenseDrawable() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    private void drawBackground(Canvas canvas) {

        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawGrid(Canvas canvas) {
        float W = canvas.getWidth();
        float H = canvas.getHeight();

        // Example at 2400×1800: 2400/24 = 100 and 1800/12 = 150, so cell is 100, cols is 24 and
        // rows is 18.
        float cell = Math.min(W / targetCols, H / targetRows);
        // A zero width or height gives a zero cell and stops here, before the floor divisions
        // below divide by it.
        if (cell <= 0) return;

        int cols = (int) Math.floor(W / cell);
        int rows = (int) Math.floor(H / cell);


        // The bound is inclusive so both outer edges get a line, giving 25 vertical lines at x =
        // 0, 100, …, 2400 in the example. When W is not a whole multiple of cell, the last line
        // falls short of the right edge.
        for (int c = 0; c <= cols; c++) {
            float x = c * cell;
            canvas.drawLine(x, 0, x, H, linePaint);
        }


        for (int r = 0; r <= rows; r++) {
            float y = r * cell;
            canvas.drawLine(0, y, W, y, linePaint);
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
        drawGrid(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        GridDenseDrawable drawable = new GridDenseDrawable();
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
        return WBBgType.GRIDLINE_DENSE_TYPE;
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
        // Equality looks only at the two colours; stroke width is ignored.
        GridDenseDrawable other = (GridDenseDrawable) compare;
        return this.getBgColor() == other.getBgColor()
                && this.lineColor == other.getLineColor();
    }
}
