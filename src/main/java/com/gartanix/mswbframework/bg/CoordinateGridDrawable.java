/*
 * Paints a Cartesian-plane page background: a square grid with a thicker x and y axis crossing at
 * the grid centre, each ending in an open arrowhead. The column count is fixed at targetCols, so
 * cell size follows canvas width, and draw recomputes the row count from height each time. Colours
 * live in fields and in two Paint objects that the setters and clone keep in step.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class CoordinateGridDrawable extends AbsBgDrawable {
    private int bgColor = DefaultBgColors.DarkBgColor;          // 背景颜色
    private int gridColor = Color.parseColor("#33000000");     // 网格颜色
    private int axisColor = DefaultBgColors.ForegroundColor;            // 坐标轴颜色
    private int rows;

    private float lineWidth = 2;                            // 线宽，默认2
    private int targetCols = 46;                            // 目标列数
    private Paint gridPaint, axisPaint;

    // 默认构造函数
    public CoordinateGridDrawable() {
        // 初始化画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(lineWidth);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);

        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(lineWidth * 1.5f); // 坐标轴线宽加粗
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // SRC mode replaces every pixel, alpha included, instead of blending over what the canvas
        // held.
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);

        // 根据目标列数计算合适的单元格大小
        float unitWidth = width / (float) targetCols;
        float unitHeight = unitWidth; // 保持单元格为正方形
        // Example: a 920 x 610 canvas gives unitWidth 20, so rows = ceil(30.5) = 31 and the grid
        // reaches y = 620, past the bottom edge rather than leaving a gap.
        rows = (int) Math.ceil(height / unitHeight); // 根据高度计算行数

        // 计算网格总宽度和高度
        float totalGridWidth = targetCols * unitWidth;
        float totalGridHeight = rows * unitHeight;

        // 计算网格起始位置，实现居中
        float startX = (width - totalGridWidth) / 2;
        // startX above works out to about 0, because totalGridWidth is targetCols times width /
        // targetCols.
        float startY = 0;
        float endX = startX + totalGridWidth;
        float endY = startY + totalGridHeight;

        // === 绘制网格线 ===
        // 绘制垂直网格线
        for (int i = 0; i < targetCols; i++) {
            // Lines sit on the left edge of each column, i = 0 to targetCols - 1; in the example x
            // = 0, 20, ..., 900, and rows likewise give y = 0 to 600.
            float x = startX + i * unitWidth;
            canvas.drawLine(x, startY, x, endY, gridPaint);
        }

        // 绘制水平网格线
        for (int i = 0; i < rows; i++) {
            float y = startY + i * unitHeight;
            canvas.drawLine(startX, y, endX, y, gridPaint);
        }

        // === 绘制坐标轴（加粗） ===
        // X轴
        float axisY = startY + totalGridHeight / 2;
        // The x axis sits at half the grid height, not half the canvas height: y = 310 in the
        // example, just below the canvas middle of 305.
        canvas.drawLine(startX, axisY, endX, axisY, axisPaint);

        // X轴箭头
        drawArrow(canvas, endX, axisY, true);

        // Y轴
        float axisX = startX + totalGridWidth / 2;
        // The y axis is at the horizontal centre, x = 460 in the example, and its arrowhead is
        // drawn at the top edge, pointing up.
        canvas.drawLine(axisX, startY, axisX, endY, axisPaint);

        // Y轴箭头
        drawArrow(canvas, axisX, startY, false);
    }

    /**
     * 绘制箭头
     * @param canvas 绘图区域
     * @param x 箭头所在点的x坐标
     * @param y 箭头所在点的y坐标
     * @param isXAxis 是否为X轴箭头
     */
    private void drawArrow(Canvas canvas, float x, float y, boolean isXAxis) {
        // arrowSize / 2 is integer division, giving 10: each stroke runs 20 pixels back from the
        // tip and 10 to one side, as open segments rather than a filled triangle.
        int arrowSize = 20;             // 箭头大小
        Path arrowPath = new Path();

        if (isXAxis) {
            // X轴箭头
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x - arrowSize, y - arrowSize / 2);
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x - arrowSize, y + arrowSize / 2);
        } else {
            // Y轴箭头
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x - arrowSize / 2, y + arrowSize);
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x + arrowSize / 2, y + arrowSize);
        }

        canvas.drawPath(arrowPath, axisPaint);
    }

    @Override
    public MSPageBgDrawable clone() {
        // The new instance builds its own Paint objects with default colours, so the copied
        // colours must be pushed into them explicitly.
        CoordinateGridDrawable drawable = new CoordinateGridDrawable();
        drawable.bgColor = bgColor;
        drawable.gridColor = gridColor;
        drawable.axisColor = axisColor;
        drawable.gridPaint.setColor(gridColor);
        drawable.axisPaint.setColor(axisColor);
        drawable.setLineWidth(lineWidth);
        drawable.targetCols = targetCols;
        return drawable;
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    @Override
    public int getLineColor() {
        return axisColor;
    }

    @Override
    public int getType() {
        return WBBgType.CARTESIAN_PLANE_TYPE;
    }

    @Override
    public void setLineColor(int color) {
        this.axisColor = color;
        // The dark-background foreground colour gets the fixed DotColor for its grid; any other
        // colour gets the same RGB at alpha 51, about 20% opacity.
        if (color == DefaultBgColors.ForegroundColorForDarkBg) {
            this.gridColor = DefaultBgColors.DotColor;
        } else {
            this.gridColor = Color.argb(51, Color.red(color), Color.green(color), Color.blue(color));
        }
        this.axisPaint.setColor(color);
        this.gridPaint.setColor(gridColor);
    }

    public void setAxisColor(int color) {
        this.axisColor = color;
        this.axisPaint.setColor(color);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Set the width of the grid line.
     *
     * @param lineWidth width of the line
     */
    @SuppressWarnings("unused")
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        gridPaint.setStrokeWidth(lineWidth);
        axisPaint.setStrokeWidth(lineWidth * 1.5f);
    }

    @Override
    public boolean isSame(MSPageBgDrawable drawable) {
        if (drawable == null || this.getClass() != drawable.getClass()) {
            return false;
        }
        CoordinateGridDrawable other = (CoordinateGridDrawable) drawable;
        // Only background and axis colour are compared; grid colour, line width and column count
        // are ignored.
        return bgColor == other.getBgColor() && getLineColor() == other.getLineColor();
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }
}
