/*
 * Drags one cell of an FGraphicGrid to enlarge it. setEnlargeGridIndex chooses the cell, onDoing
 * records the latest pointer position, and updateDoing maps that position into grid coordinates,
 * pushes the cell's edges past it and adds the step to running totals. Undo and redo replay those
 * totals through undoTransformSmallRect and transformSmallRect, so both take the totals as the
 * whole drag. lastMovedToPoint is both the shared position and the lock between onDoing and
 * updateDoing. Each on-step posts an FSimpleDrawerMsg to the page drawer when there is one.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicGrid;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.List;

/**
 * 放大格子Action
 */

public class FActionEnlargeGrid extends FAction {
    protected FGraphicGrid graphicGrid;
    /**
     * Both indices stay -1 until setEnlargeGridIndex is called; updateDoing, undo and redo index
     * the grid's point lists with them, so they must be set first.
     */
    protected int verticalIndex = -1;
    protected int horizonalIndex = -1;
    /**
     * Sum of every step applied in updateDoing, used as a single offset by undo and redo.
     */
    protected float enlargeDeltaX = 0;
    protected float enlargeDeltaY = 0;
    protected PointF lastMovedToPoint = new PointF();

    private static final String TAG = "FActionEnlargeGrid";

    public FActionEnlargeGrid(FPage page){
        super(page);
    }

    protected void calculateOriginPosition() {
        if (graphicGrid == null || horizonalIndex == -1 || verticalIndex == -1) {
            return;
        }
        List<PointF> horizonPoints = graphicGrid.getHorizonPoint();
        List<PointF> verticalPoints = graphicGrid.getVerticalPoint();

        if (horizonalIndex >= horizonPoints.size()) {
            return;
        }
        if (verticalIndex >= verticalPoints.size()) {
            return;
        }
    }

    public float getEnlargeDeltaX(){
        return enlargeDeltaX;
    }

    public float getEnlargeDeltaY(){
        return enlargeDeltaY;
    }

    public FGraphicGrid getGraphicGrid(){
        return graphicGrid;
    }

    public int getHorizonalIndex(){
        return horizonalIndex;
    }

    public int getType(){
        return FActionType.ACTION_ENLARGGRID;
    }

    public int getVerticalIndex(){
        return verticalIndex;
    }

    @Override
    protected void onDoing(Object doingObject) {
        // doingObject must be a PointF or the cast throws; its values are copied into the lock
        // object rather than replacing it, because the field doubles as the lock.
        synchronized (lastMovedToPoint) {
            lastMovedToPoint.x = ((PointF)doingObject).x;
            lastMovedToPoint.y = ((PointF)doingObject).y;

            if(page.getDrawer() != null) {
                FWBDrawerMessage message = new FSimpleDrawerMsg(FWBDrawerMessageType.DRAWGRIDENLARGE_DOING, this);
                page.getDrawer().requestDraw(message);
            }
        }
    }

    @Override
    protected void onEnd(Object endObject) {
        if(page.getDrawer() != null) {
            FWBDrawerMessage message = new FSimpleDrawerMsg(FWBDrawerMessageType.DRAWGRIDENLARGE_END, this);
            page.getDrawer().requestDraw(message);
        } else {
            Log.e(TAG, "got grid infomation1111::::::::::::::");
        }
    }

    @Override
    protected void onRedo(Object redoObject) {
        if(page.getDrawer() != null) {
            FWBDrawerMessage message = new FSimpleDrawerMsg(FWBDrawerMessageType.DRAWGRIDENLARGE_REDO, this);
            page.getDrawer().requestDraw(message);
        }
    }

    @Override
    protected void onStart(Object startObject) {
        if(page.getDrawer() != null) {
            // The start message carries no action, unlike the other steps.
            FSimpleDrawerMsg message = new FSimpleDrawerMsg(FWBDrawerMessageType.DRAWGRIDENLARGE_START, null);
            page.getDrawer().requestDraw(message);
        }
    }

    @Override
    protected void onUndo(Object undoObject) {
        if(page.getDrawer() != null) {
            FWBDrawerMessage message = new FSimpleDrawerMsg(FWBDrawerMessageType.DRAWGRIDENLARGE_UNDO, this);
            page.getDrawer().requestDraw(message);
        }
    }

    public void setEnlargeGridIndex(int horizonalIndex, int verticalIndex) {
        this.horizonalIndex = horizonalIndex;
        this.verticalIndex = verticalIndex;
        calculateOriginPosition();
    }

    public void setGraphicGrid(FGraphic graphic) {
        if (!(graphic instanceof FGraphicGrid))
            return;
        graphicGrid = (FGraphicGrid)graphic;
        calculateOriginPosition();
    }

    @Override
    public RectF updateDoing() {
        List<PointF> horizonPoints = graphicGrid.getHorizonPoint();
        List<PointF> verticalPoints = graphicGrid.getVerticalPoint();

        // Cell corners come from horizon points at horizonalIndex and horizonalIndex+1 and from
        // vertical points at verticalIndex-1 and verticalIndex, so horizonalIndex+1 must lie
        // within the horizon list and verticalIndex must be at least 1.
        PointF leftTopPointF = horizonPoints.get(horizonalIndex);
        PointF rightTopPointF = horizonPoints.get(horizonalIndex + 1);
        PointF leftBottomPointF = verticalPoints.get(verticalIndex - 1);
        PointF rightBottomPointF = verticalPoints.get(verticalIndex);
        float[] dst = new float[2];
        synchronized (lastMovedToPoint) {
            dst[0] = lastMovedToPoint.x;
            dst[1] = lastMovedToPoint.y;
            Matrix matrix = graphicGrid.getTransformMatrix();
            if (matrix != null) {
                // The pointer is mapped through the inverse of the grid's transform so it can be
                // compared with cell points in the grid's own coordinates.
                MathUtils.getReverseMatrix(matrix).mapPoints(dst);
            }
            float deltaX = 0;
            float deltaY = 0;
            // An axis moves only when the pointer is outside the cell, overshooting by 100: with
            // the left edge at x 50 and the pointer at x 30, deltaX is 30-50-100 = -120; with the
            // right edge at 200 and the pointer at 250, it is 250-200+100 = 150. A right or bottom
            // check that also matches overrides the left or top one.
            if (leftTopPointF.x >= dst[0]) {
                deltaX = dst[0] - leftTopPointF.x - 100;
            }
            if (leftBottomPointF.y > dst[1]) {
                deltaY = dst[1] - leftBottomPointF.y - 100;
            }
            if (rightTopPointF.x < dst[0]) {
                deltaX = dst[0] - rightTopPointF.x + 100;
            }
            if (rightBottomPointF.y < dst[1]) {
                deltaY = dst[1] - rightBottomPointF.y + 100;
            }

            enlargeDeltaX += deltaX;
            enlargeDeltaY += deltaY;

            graphicGrid.transformSmallRect(verticalIndex, horizonalIndex, deltaX, deltaY);

            return graphicGrid.getBound();
        }
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        return graphicGrid.getBound();
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateRedo() {
        {
            page.getPageThumbnail().dirtyThumbnail();
            // Bounds from before and after reapplying the total offset are unioned, so the area
            // covers the cell in both states.
            RectF retBound = graphicGrid.getBound();
            graphicGrid.transformSmallRect(verticalIndex, horizonalIndex, enlargeDeltaX, enlargeDeltaY);
            retBound.union(graphicGrid.getBound());
            return retBound;
        }
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        // The total offset is reversed in one step, and the returned area unions the bounds from
        // before and after.
        RectF retBound = graphicGrid.getBound();
        graphicGrid.undoTransformSmallRect(verticalIndex, horizonalIndex, enlargeDeltaX, enlargeDeltaY);
        retBound.union(graphicGrid.getBound());
        return retBound;
    }
}
