/*
 * Contract for an object that paints itself onto a given canvas and can free what it holds.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;

public interface MSDrawer {
    void draw(Canvas canvas);

    void release();
}
