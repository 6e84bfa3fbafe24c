/*
 * A plain background that fills the canvas with one colour and draws no lines; the colour starts
 * at 0, which is fully transparent.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class EmptyBgDrawable extends AbsBgDrawable {
    private int mBgColor;

    @Override
    public MSPageBgDrawable clone() {
        EmptyBgDrawable drawable = new EmptyBgDrawable();
        drawable.mBgColor = mBgColor;
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // drawColor without a mode blends with SRC_OVER, unlike the SRC fills of the other
        // backgrounds here, so a translucent colour lets earlier canvas content show through.
        canvas.drawColor(mBgColor);
    }

    @Override
    public int getBgColor() {
        return mBgColor;
    }

    @Override
    public int getLineColor() {
        return 0;
    }

    @Override
    public int getType() {
        return WBBgType.EMPTY_TYPE;
    }

    @Override
    public void reload() {

    }

    @Override
    public void setBgColor(int color) {
        mBgColor = color;
    }

    @Override
    public void setLineColor(int color) {

    }

    @Override
    public void unload() {

    }

}
