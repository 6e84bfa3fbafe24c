/*
 * Extends FGraphic with every override either empty or returning a fixed value: type 0, no
 * intersections, and nothing drawn, loaded or transformed. getBound returns null, so callers that
 * merge bounds must handle null.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class FGraphicMindMapNodeContainer extends FGraphic {
    /**
     * Children passed in are discarded, so nothing is stored or attached.
     */
    @Override
    public void addChild(FGraphic child) {

    }

    @Override
    public RectF getBound() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean intersect(PointF from, PointF to) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    public void transformEnd() {

    }

    @Override
    public void unload() {

    }
}
