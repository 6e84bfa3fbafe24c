/*
 * Something that paints itself onto a given canvas and can free its own resources.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;

public interface FDrawer{
	public void draw(Canvas canvas);
    public void release();
}
