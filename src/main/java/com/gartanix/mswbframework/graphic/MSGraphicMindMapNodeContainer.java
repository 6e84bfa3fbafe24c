/*
 * A graphic subclass with no behaviour of its own. getBound returns null and getType returns 0.
 * Both intersect overloads return false, addChild ignores its argument, and drawing, snapshot,
 * transform, reload, unload and resize handling all do nothing.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class MSGraphicMindMapNodeContainer extends MSGraphic {
    @Override
    public RectF getBound() {
        // Callers that union or read bounds must handle null from this graphic.
        return null;
    }

    @Override
    public void addChild(MSGraphic graphic) {

    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    public boolean intersect(PointF pt1, PointF pt2) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void transformEnd() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }


    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {

    }
}
