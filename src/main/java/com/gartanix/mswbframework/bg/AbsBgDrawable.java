/*
 * Base type for page background drawables: subclasses supply colour accessors and a clone, and a
 * snapshot is produced by drawing onto the given canvas exactly as draw does.
 */
package com.gartanix.mswbframework.bg;

import android.graphics.Canvas;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public abstract class  AbsBgDrawable extends MSPageBgDrawable implements Cloneable {

    abstract public void setBgColor(int color);
    abstract public int getBgColor();
    abstract public int getLineColor();
    abstract public void setLineColor(int color);

    static private boolean Is2KFlag = true;
    static void setIs4K(boolean val) {
        Is2KFlag = val;
    }
    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    @Override
    abstract public MSPageBgDrawable clone();

    static boolean Is2KApp() {
        return false;
    }
}
