/*
 * Fills the canvas with a solid color and draws a square grid of lines every 120 pixels, starting
 * one step from the top and left edges. FPage.setBackground recognizes this type and asks the
 * drawer for a BG_CHANGED repaint; snapshot and draw share one path, and reload and unload have
 * nothing to do.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.paraser.page.bg.FPageBgType;

public class FPageGridLineDrawable extends FPageBgDrawable {

    private static final int SCREEN_HEIGHT = 2160;
    private static final int SCREEN_WIDTH = 3840;
    private static final String TAG = "FPageGridLineDrawable";
    /**
     * Fill color written in SRC mode, so it replaces the existing pixels including their alpha
     * rather than blending with them.
     */
    private int color = Color.parseColor("#016257");
    private Paint gridLinePaint = new Paint();

    /**
     * 网格间隔
     */
    private float gridStep = 120f;
    /**
     * -1 or 0 means not measured yet. The first non-zero canvas size is kept and used only to skip
     * drawing on a zero-sized canvas; later draws use the current canvas size.
     */
    private int height = -1;
    private int lineColor = Color.parseColor("#000000");
    private float strokeSize = 2.0f;
    private int width = -1;

    /**
     * 指定颜色填充画布
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(this.color, PorterDuff.Mode.SRC);
    }

    /**
     * 绘制水平线
     *
     * @param canvas
     */
    private void drawHorizontalLine(Canvas canvas) {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);

        // With the 120 step, a 1080-high canvas gets horizontal lines at 120 through 960, 8 in
        // all; 1080 itself fails the less-than test, so no line lies on the bottom edge.
        for (float i = gridStep; i < canvas.getHeight(); i += gridStep) {
            canvas.drawLine(0, i, canvas.getWidth(), i, gridLinePaint);
        }
    }

    /**
     * 绘制垂直线
     *
     * @param canvas
     */
    private void drawVerticalLine(Canvas canvas) {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);

        // A 1920-wide canvas gets 15 vertical lines at 120 through 1800, none at either side edge.
        for (float i = gridStep; i < canvas.getWidth(); i += gridStep) {
            canvas.drawLine(i, 0, i, canvas.getHeight(), gridLinePaint);
        }
    }

    @Override
    public FPageBgDrawable clone() {
        // Only the two colors are copied; grid step and stroke width have no setters, so the
        // copy's defaults already match, and the copy measures its own canvas size on its first
        // draw.
        FPageGridLineDrawable copy = new FPageGridLineDrawable();
        copy.setColor(getColor());
        copy.setLineColor(getLineColor());
        return copy;
    }

    @Override
    public void draw(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        if (width == 0 || height == 0) {
            return;
        }
        /**
         * 用指定颜色填充画布
         */
        drawBackground(canvas);
        /**
         * 绘制水平线
         */
        drawHorizontalLine(canvas);
        /**
         * 绘制垂直线
         */
        drawVerticalLine(canvas);
    }

    public int getColor() {
        return color;
    }

    public int getLineColor() {
        return lineColor;
    }

    @Override
    public int getType() {
        return FPageBgType.GRIDLINE_BG;
    }

    @Override
    public void reload() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void unload() {
    }
}
