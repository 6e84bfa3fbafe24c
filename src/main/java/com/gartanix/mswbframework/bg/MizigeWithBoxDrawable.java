/*
 * Paints a page background of square cells, each with a solid outline, dashed lines through its
 * centre both ways and corner to corner, and a dashed inner square. draw() fills the background
 * colour and then lays the grid out again from the canvas size, so the grid follows a resize. Both
 * paints take colour and stroke width from the fields through setLineColor, setLineWidth and
 * clone, and setTargetCells sets the rows and columns the next draw uses.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class MizigeWithBoxDrawable extends AbsBgDrawable {
    private static final String TAG = "MizigeWithBoxDrawable";
    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;
    private int rows = 5;
    private int cols = 11;
    private int width = -1;
    private int height = -1;
    /**
     * solidPaint strokes the cell outlines, and dashPaint, dashed 10 on and 10 off, strokes every
     * other line.
     */
    private Paint solidPaint, dashPaint;

    public MizigeWithBoxDrawable() {
        solidPaint = new Paint();
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(lineWidth);
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(lineColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    private void drawBackground(Canvas canvas) {
        // SRC replaces each pixel, alpha included, rather than blending over what the canvas
        // already held.
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawMizigeWithBox(Canvas canvas) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "drawMizigeWithBox");
        // 1. 先按最大格子填满屏幕
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        // This is the largest cell that fits rows by cols. On a 1100x800 canvas with 5 rows and 11
        // columns, min(100, 160) = 100, so the grid is 500 high and baseStartY is 150.
        float maxCellSize = Math.min(canvasWidth/this.cols,canvasHeight/this.rows);
        int baseCols = this.cols;
        int baseRows = this.rows;
        float baseCellSize = maxCellSize;
        float baseGridHeight = baseRows * baseCellSize;
        float baseStartY = (canvasHeight - baseGridHeight) / 2f;
        // 2. 计算左右预留空间，上下沿用原有留白
        float margin = 0.6f*baseStartY;
        float availableWidth = canvasWidth - margin*2;
        float availableHeight = canvasHeight - baseStartY*2;
        // 3. 缩放为较小的外圈
        float gridCellSize = Math.min(availableWidth / baseCols, availableHeight / baseRows);
        float gridWidth = cols * gridCellSize;
        float gridHeight = rows * gridCellSize;
        // Centres the grid, giving startX = (1100 - 920)/2 = 90 and startY = (800 - 418.2)/2 ≈
        // 190.9 in the example.
        float startX = (canvasWidth - gridWidth) / 2f;
        float startY = (canvasHeight - gridHeight) / 2f;
        // 4. 绘制
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                float left = startX + c * gridCellSize;
                float top = startY + r * gridCellSize;
                float right = left + gridCellSize;
                float bottom = top + gridCellSize;
                // 外圈为实线
                canvas.drawRect(left, top, right, bottom, solidPaint);
                // 米字划分线
                float cx = (left + right) / 2f;
                float cy = (top + bottom) / 2f;
                canvas.drawLine(cx, top, cx, bottom, dashPaint);
                canvas.drawLine(left, cy, right, cy, dashPaint);
                canvas.drawLine(left, top, right, bottom, dashPaint);
                canvas.drawLine(right, top, left, bottom, dashPaint);
                // 内框
                float innerSize = gridCellSize * 0.6f;
                float innerLeft = cx - innerSize / 2f;
                float innerTop = cy - innerSize / 2f;
                float innerRight = innerLeft + innerSize;
                float innerBottom = innerTop + innerSize;
                canvas.drawRect(innerLeft, innerTop, innerRight, innerBottom, dashPaint);
            }
        }
    }

    @Override
    public void unload() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void draw(Canvas canvas) {
        // Size is read until a draw sees a non-zero size, then cached. The zero check uses that
        // cached size, while the layout reads the canvas on every call.
        if (width <= 0 || height <= 0) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        // A zero-sized canvas gets nothing drawn, not even the background.
        if (width == 0 || height == 0) return;
        drawBackground(canvas);
        drawMizigeWithBox(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        // The new instance builds fresh paints with the dash effect, then copies the colours,
        // stroke width and cell counts. Its cached size stays -1, so it reads its own canvas on
        // its first draw.
        MizigeWithBoxDrawable drawable = new MizigeWithBoxDrawable();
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
        return WBBgType.MIZI_BOX_GRID_TYPE;
    }

    @Override
    public void setLineColor(int color) {
        this.lineColor = color;
        solidPaint.setColor(color);
        dashPaint.setColor(color);
    }

    @Override
    public void setBgColor(int color) {
        // No paint needs updating, because drawBackground reads bgColor on every draw.
        this.bgColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        solidPaint.setStrokeWidth(width);
        dashPaint.setStrokeWidth(width);
    }

    public float getLineWidth() {
        return this.lineWidth;
    }
    public int getRows() { return rows; }
    public int getCols() { return cols; }
    public void setTargetCells(int rows, int cols) {
        // Each count is applied only when positive, which keeps the layout's divisions by rows and
        // cols away from zero. For example, setTargetCells(0, 8) changes only the columns.
        if (rows > 0) this.rows = rows;
        if (cols > 0) this.cols = cols;
    }

    @Override
    public boolean isSame(MSPageBgDrawable background) {
        if (background == null) return false;
        if (this.getClass() != background.getClass()) return false;
        // Sameness covers only the two colours, and rows, columns and line width are not compared.
        return this.getBgColor() == ((MizigeWithBoxDrawable) background).getBgColor()
                && this.lineColor == ((MizigeWithBoxDrawable) background).getLineColor();
    }
}
