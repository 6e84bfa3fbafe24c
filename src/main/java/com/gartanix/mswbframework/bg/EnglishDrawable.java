/*
 * Paints a lined exercise-page background: five groups of five evenly spaced horizontal lines
 * stacked down the canvas. Every margin and gap is a fixed fraction of the canvas size, so the
 * layout scales to any canvas. Line colour and width are held both in fields and in the one Paint,
 * and the setters update both.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class EnglishDrawable extends AbsBgDrawable {

    private int bgColor = Color.WHITE;                // 背景颜色
    private int lineColor = Color.BLACK;              // 线条颜色
    private float lineWidth = 2.5f;                   // 线条宽度

    // 布局参数（全部使用占比）
    private float verticalPaddingRatio = 0.1f;
    private float horizontalPaddingRatio = 0.05f;
    private float groupSpacingRatio = 0.05f;
    private float verticalShiftRatio = 0.0f;

    private Paint linePaint;

    public EnglishDrawable() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);

        // 计算动态边距
        float verticalPadding = height * verticalPaddingRatio;
        float horizontalPadding = width * horizontalPaddingRatio;

        // 计算组间距
        float groupSpacing = height * groupSpacingRatio;

        // 计算单组高度
        float totalPadding = verticalPadding * 2;
        // Five groups have four gaps between them, hence times 4.
        float totalGroupSpacing = groupSpacing * 4;

        // 可用绘图高度
        float availableHeight = height - totalPadding - totalGroupSpacing;

        // 每组高度
        float groupHeight = availableHeight / 5;

        // 每个本子高度
        float notebookHeight = groupHeight;

        // 组起始Y坐标（应用垂直偏移）
        float verticalShift = height * verticalShiftRatio;
        // Example for a canvas 1000 pixels high: padding 100, gaps 50, available height 1000 - 200
        // - 200 = 600, group height 120, so groups start at y = 100, 270, 440, 610 and 780.
        float groupStartY = verticalPadding + verticalShift;

        // 绘制5组
        for (int group = 0; group < 5; group++) {
            // 计算当前组的起始Y坐标
            float currentGroupStartY = groupStartY + group * (groupHeight + groupSpacing);

            // 绘制5条线
            float lineYSpacing = notebookHeight / (5 - 1);
            // Five lines span four intervals, so with group height 120 they sit 30 apart and the
            // last one lands on the group's bottom edge; the final group ends at 900, one padding
            // above the bottom.
            for (int line=0; line<5; line++) {
                float y = currentGroupStartY + line * lineYSpacing;
                // Each line runs between horizontal margins of 5% of the width, for example from
                // 50 to 950 on a canvas 1000 wide.
                canvas.drawLine(horizontalPadding, y, width - horizontalPadding, y, linePaint);
            }
        }
    }

    @Override
    public MSPageBgDrawable clone() {
        EnglishDrawable cloned = new EnglishDrawable();
        cloned.bgColor = bgColor;
        // Going through the setters keeps the clone's Paint in step with its fields; the layout
        // ratios keep their defaults.
        cloned.setLineColor(lineColor);
        cloned.setLineWidth(lineWidth);
        return cloned;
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
        return WBBgType.FOUR_LINE_THREE_GRID_TYPE;
    }

    @Override
    public void setLineColor(int color) {
        this.lineColor = color;
        this.linePaint.setColor(color);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    public boolean isSame(MSPageBgDrawable drawable) {
        if (drawable == null || this.getClass() != drawable.getClass()) {
            return false;
        }
        EnglishDrawable other = (EnglishDrawable) drawable;
        return bgColor == other.getBgColor() &&
                lineColor == other.getLineColor();
    }

    @Override
    public void reload() {
        // 不需要实现
    }

    @Override
    public void unload() {
        // 不需要实现
    }
}
