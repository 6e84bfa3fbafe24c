/*
 * Draws a block of square cells, 5 rows by 11 columns by default, centred on the background
 * colour. Each cell has a solid outline and is divided by dashed midlines and diagonals.
 * drawMizige sizes cells in two passes so that, when width limits the cell, the leftover margin is
 * shared between the sides and the top and bottom. Colour and stroke width are held in fields and
 * in two Paints; the setters and clone update both paints together.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class MizigeDrawable extends AbsBgDrawable {
    private static final String TAG = "MizigeDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;
    private int rows = 5;
    private int cols = 11;
    private int width  = -1;
    private int height = -1;
    private Paint solidPaint = new Paint();
    private Paint dashPaint;

    public MizigeDrawable() {
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(lineWidth);
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(lineColor);

        // Built separately from solidPaint, with the same settings plus a 10-on, 10-off dash
        // pattern.
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
    }

    private void drawBackground(Canvas canvas) {

        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawMizige(Canvas canvas) {
        float W = canvas.getWidth();
        float H = canvas.getHeight();

        // First pass: the largest square cell that fits cols across and rows down. Only the
        // vertical space it leaves over is used below.
        float baseCell = Math.min(W / cols, H / rows);
        int gridCols = cols;
        int gridRows = rows;

        float usedH = baseCell * gridRows;

        float paddingH = (H - usedH) / 2.0f;

        // Side padding is 60% of the vertical padding. When height limits the first cell, both
        // paddings are 0 and the cell stays baseCell.
        float paddingW = paddingH * 0.6f;

        float sideW = W - paddingW * 2;
        float sideH = H - paddingH * 2;

        // Example at 2200×1110: baseCell is 200, usedH 1000, paddingH 55, paddingW 66, sideW 2134
        // and sideH 1000. Then cell = min(194, 200) = 194, so the grid is 2134×970 starting at
        // (33, 70).
        float cell = Math.min(sideW / gridCols, sideH / gridRows);

        float gridW = cell * gridCols;
        float gridH = cell * gridRows;

        // The grid is centred on both axes whichever padding bounded it.
        float startX = (W - gridW) / 2.0f;
        float startY = (H - gridH) / 2.0f;

        for (int r = 0; r < gridRows; r++) {
            for (int c = 0; c < gridCols; c++) {
                float x1 = startX + c * cell;
                float y1 = startY + r * cell;
                float x2 = x1 + cell;
                float y2 = y1 + cell;

                // Neighbouring cells share edges, so each inner border is stroked by both cells.
                canvas.drawRect(x1, y1, x2, y2, solidPaint);

                float cx = (x1 + x2) / 2f;
                float cy = (y1 + y2) / 2f;

                // Dashed marks go in this order: the vertical midline, the horizontal midline,
                // then both diagonals.
                canvas.drawLine(cx, y1, cx, y2, dashPaint);
                canvas.drawLine(x1, cy, x2, cy, dashPaint);
                canvas.drawLine(x1, y1, x2, y2, dashPaint);
                canvas.drawLine(x2, y1, x1, y2, dashPaint);
            }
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
        drawMizige(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        MizigeDrawable drawable = new MizigeDrawable();
        drawable.bgColor = this.bgColor;
        drawable.lineColor = this.lineColor;
        drawable.lineWidth = this.lineWidth;
        drawable.rows = this.rows;
        drawable.cols = this.cols;
        drawable.solidPaint.setColor(this.lineColor);
        drawable.solidPaint.setStrokeWidth(this.lineWidth);
        drawable.dashPaint.setColor(this.lineColor);
        drawable.dashPaint.setStrokeWidth(this.lineWidth);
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
        return WBBgType.MIZI_GRID_TYPE;
    }

    @Override
    public void unload() {
    }

    @Override
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        this.solidPaint.setColor(lineColor);
        this.dashPaint.setColor(lineColor);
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
        this.solidPaint.setStrokeWidth(lineWidth);
        this.dashPaint.setStrokeWidth(lineWidth);
    }

    public float getLineWidth() { return lineWidth; }

    /** 米字格行/列，仅接受正数 */
    public int getRows() { return rows; }
    public int getCols() { return cols; }
    /**
     * Each argument is applied on its own, so setTargetCells(0, 8) keeps rows unchanged and sets
     * cols to 8.
     */
    public void setTargetCells(int rows, int cols) {
        if (rows > 0) this.rows = rows;
        if (cols > 0) this.cols = cols;
    }

    @Override
    public boolean isSame(MSPageBgDrawable compare) {
        if (compare == null || this.getClass() != compare.getClass()) {
            return false;
        }
        MizigeDrawable other = (MizigeDrawable) compare;
        // Only colours are compared; rows, cols and stroke width can differ between instances
        // reported as the same.
        return this.getBgColor() == other.getBgColor()
                && this.lineColor == other.getLineColor();
    }
}
