/*
 * Enlarges one cell of a grid graphic while a finger drags past its edges. setGraphicGrid and
 * setEnlargeGridIndex choose the grid and the cell. onDoing stores the latest touch point under a
 * lock on lastMovedToPoint and posts a drawer message. updateDoing maps that point into grid space
 * and pushes the crossed cell edge out by the overshoot plus 100. The per-step deltas are summed,
 * so undo and redo can replay the whole change in one call.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicGrid;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

public class MSActionEnlargeGrid extends MSAction {
    private static final String TAG = "MSActionEnlargeGrid";

    /**
     * Running totals of every step applied by updateDoing, replayed by updateRedo and reversed by
     * updateUndo.
     */
    protected float enlargeDeltaX = 0;
    protected float enlargeDeltaY = 0;
    protected MSGraphicGrid graphicGrid;
    /**
     * -1 means no cell has been chosen yet; updateDoing indexes the point lists directly and would
     * fail on it.
     */
    protected int horizonalIndex = -1;
    /**
     * Also serves as the lock object, so the x and y written by onDoing are read as a pair in
     * updateDoing.
     */
    protected PointF lastMovedToPoint = new PointF();
    protected int verticalIndex = -1;

    public MSActionEnlargeGrid(MSPage page) {
        super(page);
    }

    protected void calculateOriginPosition() {
        if (graphicGrid == null || horizonalIndex == -1 || verticalIndex == -1) {
            return;
        }

        List<PointF> horizonPoint = graphicGrid.getHorizonPoint();
        List<PointF> verticalPoint = graphicGrid.getVerticalPoint();

        // make sure is in control.
        if (horizonalIndex >= horizonPoint.size()) {
            return;
        }

        if (verticalIndex >= verticalPoint.size()) {
            return;
        }
    }

    public float getEnlargeDeltaX() {
        return enlargeDeltaX;
    }

    public float getEnlargeDeltaY() {
        return enlargeDeltaY;
    }

    public MSGraphicGrid getGraphicGrid() {
        return graphicGrid;
    }

    public int getHorizonalIndex() {
        return horizonalIndex;
    }

    public int getType() {
        return MSActionType.ACTION_ENLARGGRID;
    }

    public int getVerticalIndex() {
        return verticalIndex;
    }

    protected void onAsync(Object userData) {
    }

    protected void onDoing(Object userData) {
        // userData must be a PointF in the coordinates that the grid's transform matrix maps into;
        // any other type fails the cast.
        synchronized (lastMovedToPoint) {
            lastMovedToPoint.x = ((PointF) userData).x;
            lastMovedToPoint.y = ((PointF) userData).y;
            if (page.getDrawer() != null) {
                MSSimpleDrawerMsg drawerMessage = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWGRIDENLARGE_DOING, this);
                page.getDrawer().requestDraw(drawerMessage);
            }
        }
    }

    protected void onEnd(Object userData) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg endMsg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWGRIDENLARGE_END, this);
            page.getDrawer().requestDraw(endMsg);
        } else {
            // Without a drawer, the end message is lost and only an error log entry is written.
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "got grid infomation1111::::::::::::::");
        }
    }

    protected void onRedo(Object userData) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWGRIDENLARGE_REDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    protected void onStart(Object userData) {
        if (page.getDrawer() != null) {
            // Unlike the other messages, the start message carries no action reference.
            MSSimpleDrawerMsg drawerMessage = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWGRIDENLARGE_START, null);
            page.getDrawer().requestDraw(drawerMessage);
        }
    }

    protected void onUndo(Object userData) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWGRIDENLARGE_UNDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    public void setEnlargeGridIndex(int horizonal, int vertical) {
        horizonalIndex = horizonal;
        verticalIndex = vertical;
        calculateOriginPosition();
    }

    /**
     * A graphic that is not a grid is ignored and any previously set grid is kept.
     */
    public void setGraphicGrid(MSGraphic grid) {
        if (!(grid instanceof MSGraphicGrid)) {
            return;
        }

        graphicGrid = (MSGraphicGrid) grid;
        calculateOriginPosition();
    }

    public RectF updateDoing() {
        float[] maped = new float[2];
        List<PointF> horizonPoint = graphicGrid.getHorizonPoint();
        List<PointF> verticalPoint = graphicGrid.getVerticalPoint();
        // The horizontal index selects the cell's left and right edges at index and index + 1. The
        // vertical index selects its top and bottom at index - 1 and index. So the vertical index
        // must be at least 1, and the horizontal index at most the list size minus 2.
        PointF hPoint0 = horizonPoint.get(horizonalIndex);
        PointF hPoint1 = horizonPoint.get(horizonalIndex + 1);

        PointF vPoint0 = verticalPoint.get(verticalIndex - 1);
        PointF vPoint1 = verticalPoint.get(verticalIndex);
        synchronized (lastMovedToPoint) {
            maped[0] = lastMovedToPoint.x;
            maped[1] = lastMovedToPoint.y;

            Matrix matrix = graphicGrid.getTransformMatrix();
            if (matrix != null) {
                // The touch point is mapped back through the inverse of the grid's transform so it
                // can be compared with the untransformed edge points.
                Matrix reverseMatrix = MathUtils.getReverseMatrix(matrix);
                reverseMatrix.mapPoints(maped);
            }

            float enlargeRestoreSpeed = 100;

            float subDeltaX = 0;
            float subDeltaY = 0;

            // leftPoint.
            if (hPoint0.x >= maped[0]) {
                // Past the left edge, the delta is the overshoot plus 100; for example, a left
                // edge at 200 and a touch at 180 give 180 - 200 - 100 = -120.
                subDeltaX = maped[0] - hPoint0.x - enlargeRestoreSpeed;
            }

            // top Point.
            if (vPoint0.y > maped[1]) {
                subDeltaY = maped[1] - vPoint0.y - enlargeRestoreSpeed;
            }

            // right Point.
            if (hPoint1.x < maped[0]) {
                // Past the right edge, the delta is the overshoot plus 100; for example, a right
                // edge at 400 and a touch at 430 give 30 + 100 = 130. Being checked after the left
                // edge, this wins if both tests hold.
                subDeltaX = maped[0] - hPoint1.x + enlargeRestoreSpeed;
            }

            if (vPoint1.y < maped[1]) {
                subDeltaY = maped[1] - vPoint1.y + enlargeRestoreSpeed;
            }

            // update delta accroding to gesture event.
            enlargeDeltaX += subDeltaX;
            enlargeDeltaY += subDeltaY;

            // update graphic view with delta information.
            graphicGrid.transformSmallRect(verticalIndex, horizonalIndex, subDeltaX, subDeltaY);

            return graphicGrid.getBound();
        }
    }

    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        return graphicGrid.getBound();
    }

    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        // The area before the change is unioned with the area after it, so both the old and the
        // new cell extent get redrawn.
        RectF bound = graphicGrid.getBound();
        graphicGrid.transformSmallRect(verticalIndex, horizonalIndex, enlargeDeltaX, enlargeDeltaY);
        bound.union(graphicGrid.getBound());
        return bound;
    }

    public RectF updateStart() {
        return null;
    }

    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        RectF bound = graphicGrid.getBound();
        // Removes the whole accumulated change in one call, returning the union of the areas
        // before and after.
        graphicGrid.undoTransformSmallRect(verticalIndex, horizonalIndex, enlargeDeltaX, enlargeDeltaY);
        bound.union(graphicGrid.getBound());
        return bound;
    }
}
