/*
 * Paints a background of four stacked groups of four horizontal staff lines, with the outer two
 * lines of each group solid and the inner two dashed. draw fills the canvas with bgColor and then
 * lays out the groups from the canvas's current size. The stored width and height only decide
 * whether anything is drawn. Every setter that changes line colour or width updates both Paint
 * objects so they stay matched.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class FourLineStaffDrawable extends AbsBgDrawable {
    private static final String TAG = "MSPageFourLineStaffDrawable";

    private int bgColor = DefaultBgColors.LightBgColor;
    private int lineColor = DefaultBgColors.ForegroundColor;
    private float lineWidth = 2f;
    private float sidePadding = 60f;

    private int width  = -1;
    private int height = -1;

    private Paint solidPaint = new Paint();
    private Paint dashPaint;

    public FourLineStaffDrawable() {
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(lineWidth);
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(lineColor);

        // The copy takes the solid paint's style, width, anti-aliasing and colour, so it must be
        // made after those are set; only the 15-on, 15-off dash pattern is added.
        dashPaint = new Paint(solidPaint);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0f));
    }

    private void drawBackground(Canvas canvas) {
        // SRC mode replaces every pixel, alpha included, instead of blending over what the canvas
        // already held.
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
    }

    private void drawStaff(Canvas canvas) {
        float height = canvas.getHeight();
        float width = canvas.getWidth();

        float marginV = height * 0.1f;
        float usableH = height - marginV - marginV;
        if (usableH <= 0) return;

        // 四组四线格，组与组之间等间距
        float groupSpacing = usableH / 4;

        // Example at height 1000: the margins are 100, usableH is 800, each group gets 200 and
        // lineSpacing is 40. Group 0 draws at 140, 180, 220 and 260, slot 300 stays empty, and
        // group 1's lines start at 340.
        for (int g = 0; g < 4; g++) {
            float groupTop = marginV + groupSpacing * g;
            float lineSpacing = groupSpacing / 5; // 每组五等分

            for (int l = 0; l < 4; l++) { // 四条线
                float y = groupTop + lineSpacing * (l + 1);
                // Lines keep 3% of the width clear at each end, for example from 60 to 1940 on a
                // 2000-wide canvas.
                float x1 = width * 0.03f;
                float x2 = width - x1;

                if (l == 0 || l == 3) {
                    // 首尾实线
                    canvas.drawLine(x1, y, x2, y, solidPaint);
                } else {
                    // 中间虚线
                    canvas.drawLine(x1, y, x2, y, dashPaint);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The size is read only while it still holds -1, so a first canvas of zero size stores 0
        // and every later draw returns early.
        if (this.width == -1 || this.height == -1) {
            this.width = canvas.getWidth();
            this.height = canvas.getHeight();
        }
        if (this.width == 0 || this.height == 0) {
            return;
        }
        drawBackground(canvas);
        drawStaff(canvas);
    }

    @Override
    public MSPageBgDrawable clone() {
        FourLineStaffDrawable drawable = new FourLineStaffDrawable();
        drawable.bgColor = this.bgColor;
        // Going through the setters makes both of the copy's paints pick up the colour and width.
        drawable.setLineColor(this.lineColor);
        drawable.setLineWidth(this.lineWidth);
        drawable.sidePadding = this.sidePadding;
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
        return WBBgType.STAFF_TYPE;
    }

    @Override
    public void unload() {
        // no-op
    }

    @Override
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        solidPaint.setColor(lineColor);
        dashPaint.setColor(lineColor);
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public void reload() {
        // no-op
    }

    /** 设置线宽 */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        solidPaint.setStrokeWidth(lineWidth);
        dashPaint.setStrokeWidth(lineWidth);
    }

    /** 设置左右留白 */
    public void setSidePadding(float sidePadding) {
        this.sidePadding = sidePadding;
    }

    @Override
    public boolean isSame(MSPageBgDrawable compare) {
        // Two staves count as the same when their background and line colours match; stroke width
        // is not compared.
        if (compare == null || this.getClass() != compare.getClass()) {
            return false;
        }
        FourLineStaffDrawable other = (FourLineStaffDrawable) compare;
        return this.bgColor == other.getBgColor()
                && this.lineColor == other.getLineColor();
    }
}
