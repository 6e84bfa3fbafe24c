/*
 * Paints a page background as a solid fill with a square grid of straight lines in lineColor, one
 * line every 120 pixels. draw records the first non-empty canvas size and returns without painting
 * while that size is empty. Otherwise it fills the canvas and draws horizontal lines, then
 * vertical lines. snapShot renders identically, and reload and unload have nothing to release.
 */
package com.gartanix.mswbframework.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

public class MSPageGridLineDrawable extends MSPageBgDrawable {

    private static final String TAG = "MSPageGridLineDrawable";

    private static final int SCREEN_WIDTH = 3840;
    private static final int SCREEN_HEIGHT = 2160;
    private int color = Color.parseColor("#016257");
    private int lineColor = Color.parseColor("#000000");
    private Paint gridLinePaint;
    private float gridStep;
    private int width;
    private int height;
    private float strokeSize;

    public MSPageGridLineDrawable()
    {
        gridLinePaint = new Paint();
        // 2160 / 18 = 120 pixels between lines, twice the spacing used by the dot background.
        gridStep = SCREEN_HEIGHT / 18f;
        strokeSize = 2f;
        width = -1;
        height = -1;
    }

    private void drawBackground(Canvas canvas)
    {
        // SRC overwrites every pixel, alpha included, rather than blending the fill over earlier
        // content.
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    private void drawHorizontalLine(Canvas canvas)
    {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);
        // On a 1920x1080 canvas this gives horizontal lines at 120 through 960, eight in all,
        // because 1080 is not below the height; the vertical loop gives fifteen, at 120 through
        // 1800.
        for (float i = gridStep; i < canvas.getHeight(); i += gridStep)
        {
            canvas.drawLine(0, i, canvas.getWidth(), i, gridLinePaint);
        }
    }

    private void drawVerticalLine(Canvas canvas)
    {
        gridLinePaint.setStrokeWidth(strokeSize);
        gridLinePaint.setColor(lineColor);
        for (float i = gridStep; i < canvas.getWidth(); i += gridStep)
        {
            canvas.drawLine(i, 0, i, canvas.getHeight(), gridLinePaint);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // -1 or 0 means not yet measured. Only the first non-empty canvas is recorded; later canvases
        // of another size do not update width or height.
        if (width <= 0 || height <= 0)
        {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        // width and height are still 0 here only when the first canvas seen was empty; that call
        // paints nothing, and the next call measures again.
        if (width == 0 || height == 0) {
            return;
        }
        drawBackground(canvas);
        drawHorizontalLine(canvas);
        drawVerticalLine(canvas);
    }

    @Override
    public void snapShot(Canvas canvas)
    {
        draw(canvas);
    }

    @Override
    public void reload()
    {
    }

    @Override
    public void unload()
    {
    }

    @Override
    public int getType()
    {
        return MSPageBgType.GRIDLINE_BG;
    }

    @Override
    public MSPageBgDrawable clone() {
        // Copies only the fill and line colors; gridStep and strokeSize are the same constructor
        // values, and the copy starts unmeasured.
        MSPageGridLineDrawable clone = new MSPageGridLineDrawable();
        clone.setColor(this.getColor());
        clone.setLineColor(this.getLineColor());
        return clone;
    }

    public int getColor() {
        return color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

}
