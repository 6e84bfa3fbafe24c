/*
 * Clears the page to full transparency instead of painting a pattern. It has no state, so both
 * colour getters report 0, the setters ignore their argument, and clone simply makes a new
 * instance.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class TransparentDrawable extends AbsBgDrawable {
    private static final String TAG = "TransparentDrawable";

    @Override
    public void unload() {

    }

    @Override
    public void reload() {
    }

    @Override
    public void draw(Canvas canvas) {
        // CLEAR mode zeroes every pixel, alpha included, whatever colour is passed.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    @Override
    public MSPageBgDrawable clone() {
        return new TransparentDrawable();
    }

    @Override
    public int getType() {
        return WBBgType.NONE_TYPE;
    }

    @Override
    public int getBgColor() {
        return 0;
    }

    @Override
    public int getLineColor() {
        return 0;
    }

    @Override
    public void setLineColor(int color) {
    }

    @Override
    public void setBgColor(int color) {
    }
}
