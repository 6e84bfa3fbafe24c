/*
 * Paints a page background of square cells, each with a solid outline and dashed lines through its
 * centre vertically and horizontally, over a solid fill. Every draw recomputes the layout from the
 * canvas size. The largest cell that fits rows by cols sets a top and bottom gap, the sides get
 * 60% of that gap as margin, and the grid is shrunk to fit and centred. The setters and clone
 * mirror colour and stroke width into both paints.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class TianzigeDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageTianzigeDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;

    private int rows = 5;
    private int cols = 11;

    private int width = -1;
    private int height = -1;

    /**
     * solidPaint draws the cell outlines, and dashPaint, dashed 10 on and 10 off by the
     * constructor, draws the dividing lines.
     */
    private Paint solidPaint, dashPaint;

    public TianzigeDrawable() {
        // 初始化画笔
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
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); // 明显虚线
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawTianzige(Canvas canvas) {
        // 1. 先按最大格子填满屏幕
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        // On a 1920x1080 canvas with 5 rows and 11 columns, this is min(≈174.5, 216) ≈ 174.5,
        // giving a grid about 872.7 high and baseStartY ≈ 103.6.
        float maxCellSize = Math.min(canvasWidth/this.cols,canvasHeight/this.rows);
        int baseCols = this.cols;
        int baseRows = this.rows;
        float baseCellSize = maxCellSize;
        float baseGridHeight = baseRows * baseCellSize;
        float baseStartY = (canvasHeight - baseGridHeight) / 2f;
        // 2. 计算左右预留空间，上下沿用原有留白
        float margin = 0.6f*baseStartY;
        // Here margin ≈ 62.2, so availableWidth ≈ 1795.6, and availableHeight / baseRows comes
        // back to maxCellSize.
        float availableWidth = canvasWidth - margin*2;
        float availableHeight = canvasHeight - baseStartY*2;
        // 3. 缩放为较小的外圈
        float gridCellSize = Math.min(availableWidth / baseCols, availableHeight / baseRows);
        float gridWidth = cols * gridCellSize;
        float gridHeight = rows * gridCellSize;
        float startX = (canvasWidth - gridWidth) / 2f;
        // In the example, startX ≈ 62.2 and startY = (1080 - 816.2)/2 ≈ 131.9.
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
                // 田字划分线
                float cx = (left + right) / 2f;
                float cy = (top + bottom) / 2f;
                // Both dividing lines run edge to edge and cross at the cell centre.
                canvas.drawLine(cx, top, cx, bottom, dashPaint);
                canvas.drawLine(left, cy, right, cy, dashPaint);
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
        // Size is cached on the first draw with a non-zero size. The zero check uses it, while the
        // layout reads the canvas each call.
        if (width <= 0 || height <= 0) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        // This returns before the fill, so a zero-sized canvas gets no background either.
        if (width == 0 || height == 0) return;

        drawBackground(canvas);
        drawTianzige(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        // The copy starts with constructor paints, dash effect included, then takes the colours,
        // stroke width and cell counts. Its size stays -1 until its own first draw.
        TianzigeDrawable drawable = new TianzigeDrawable();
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
        return WBBgType.TIANZHI_TYPE;
    }

    @Override
    public void setLineColor(int color) {
        this.lineColor = color;
        solidPaint.setColor(color);
        dashPaint.setColor(color);
    }

    @Override
    public void setBgColor(int color) {
        // No paint update is needed, because bgColor goes straight into drawColor on each draw.
        this.bgColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        solidPaint.setStrokeWidth(width);
        dashPaint.setStrokeWidth(width);
    }

    public void setTargetCells(int rows, int cols) {
        // Each count is taken only when positive, so the layout never divides by zero rows or
        // columns.
        if (rows > 0) this.rows = rows;
        if (cols > 0) this.cols = cols;
    }

    @Override
    public boolean isSame(MSPageBgDrawable background) {
        if (background == null) {
            return false;
        }
        if (this.getClass() != background.getClass()) {
            return false;
        }
        // Only the two colours decide sameness, and cell counts and line width are ignored.
        return this.getBgColor() == ((TianzigeDrawable) background).getBgColor() && this.lineColor == ((TianzigeDrawable) background).getLineColor();
    }
}
