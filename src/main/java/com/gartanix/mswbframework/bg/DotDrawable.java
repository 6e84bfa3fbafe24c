/*
 * Paints a dotted page background: the background colour over the whole canvas, then filled
 * circles on a square lattice. draw recomputes the lattice spacing from the global scale factor
 * each time. A canvas with zero width or height draws nothing.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class DotDrawable extends AbsBgDrawable {

    private static final String TAG = "MSPageDotDrawable";
    private int color = DefaultBgColors.DarkBgColor;
    private int dotColor = DefaultBgColors.DotColor;
    private Paint dotPaint = new Paint();
    private float dotSize = 4;
    private float dotSpacing = 30;
    /**
     * -1 means the size has not been captured yet. The first draw with a non-zero canvas records
     * its size and keeps it afterwards.
     */
    private int width = -1, height = -1;

    public DotDrawable() {
        dotPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    private void drawDots(Canvas canvas) {
        dotPaint.setColor(dotColor);
        // The first dot is half a spacing in from each edge; with spacing 30 and a canvas 100
        // pixels wide, columns fall at x = 15, 45 and 75.
        for (float x = dotSpacing / (float) 2; x < canvas.getWidth(); x += dotSpacing) {
            for (float y = dotSpacing / (float) 2; y < canvas.getHeight(); y += dotSpacing) {
                // dotSize is a diameter, so the radius is half of it: 2 for the default 4.
                canvas.drawCircle(x, y, dotSize / (float) 2, dotPaint);
            }
        }
    }

    @Override
    public MSPageBgDrawable clone() {
        DotDrawable drawable = new DotDrawable();
        drawable.color = this.color;
        drawable.dotColor = this.dotColor;
        drawable.dotSize = this.dotSize;
        drawable.dotSpacing = this.dotSpacing;
        drawable.width = this.width;
        drawable.height = this.height;
        // The Paint is shared by reference with the original, not copied; drawDots sets its colour
        // on each draw, so each drawable still paints its own dotColor.
        drawable.dotPaint = this.dotPaint;
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (width == -1 || height == -1) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        // A zero size is not kept, so the next draw captures the size again.
        if (width == 0 || height == 0) {
            width = -1;
            height = -1;
            return;
        }
        float scale = GlobalDataManager.getInstance().getScaleFactor();
        // Any value from setDotSpacing is replaced here on every draw; for example, scale 1.5
        // gives 45 and scale 1.25 gives floor(37.5) = 37.
        dotSpacing = (float) Math.floor(30 * scale);
        drawBackground(canvas);
        drawDots(canvas);
    }

    @Override
    public int getBgColor() {
        return color;
    }

    public int getDotColor() {
        return dotColor;
    }

    public float getDotSize() {
        return dotSize;
    }

    public float getDotSpacing() {
        return dotSpacing;
    }

    @Override
    public int getLineColor() {
        // Dots have no line colour, so this reports 0 and setLineColor ignores its argument.
        return 0;
    }

    @Override
    public int getType() {
        return WBBgType.DOT_TYPE;
    }

    @Override
    public void setBgColor(int color) {
        this.color = color;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    public void setDotSpacing(float dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    @Override
    public void setLineColor(int color) {
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    @Override
    public boolean isSame(MSPageBgDrawable drawable) {
        if (drawable == null || this.getClass() != drawable.getClass()) {
            return false;
        }
        DotDrawable other = (DotDrawable) drawable;
        // Only background and dot colours are compared; dot size and spacing do not affect
        // equality.
        return getBgColor() == other.getBgColor() && dotColor == other.dotColor;
    }
}
