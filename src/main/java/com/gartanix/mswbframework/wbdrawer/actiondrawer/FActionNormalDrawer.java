/*
 * Adds a typed surface-drawer reference and a helper that redraws a page's always-on-top graphics
 * within a rectangle.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewDrawer;

import java.util.List;

public class FActionNormalDrawer extends FActionDrawer {
    private static String TAG = "FActionNormalDrawer";

    public FActionNormalDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        // The cast throws ClassCastException unless an FSurfaceViewDrawer is passed; the field
        // stays null while the base constructor runs.
        this.surfaceViewDrawer  = (FSurfaceViewDrawer)surfaceViewDrawer;
    }

    protected FSurfaceViewDrawer surfaceViewDrawer;

    /**
     * Draws, in list order, each top graphic passing isRectCross against bounds, logging at error
     * level per draw; an empty list returns at once.
     */
    public void drawingTopGraphics(Canvas canvas, RectF bounds, FPage page) {
        List<FGraphic> topGraphics = page.getGraphicManager().getAlwaysOnTopGraphic();
        if (topGraphics.size() <= 0) {
            return;
        }
        for (int i = 0; i< topGraphics.size(); i++) {
            FGraphic g = topGraphics.get(i);
            if (MathUtils.isRectCross(bounds, g.getBound())) {
                g.draw(canvas);
                Log.e(TAG, "draw top graphic:::::::::::::::::");
            }
        }
    }


}
