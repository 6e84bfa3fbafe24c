/*
 * Rotates a compass graphic and, while it turns, stretches an arc that follows the first leg's
 * foot point around the second leg's rotated center. onStart places the arc, onDoing queues each
 * matrix and rotation delta from the input, and updateDoing or updateEnd applies the queued deltas
 * to the compass and arc. Each update returns a padded dirty rectangle that also covers the area
 * drawn before. The pending matrix doubles as the lock between queuing and applying. A gesture
 * with no onDoing call is removed from the action manager when it ends.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.graphic.MSGraphicCompass;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.Map;

public class MSActionRotateCompass extends MSAction {
    private MSGraphicArc graphicArc;
    private MSGraphicCompass graphicCompass;
    /**
     * Sum of the "rotate" values queued since the last update; it is given to the arc in a single
     * addRotation call and then reset to zero.
     */
    private float addedRotation = 0.0f;
    private PointF endPoint = new PointF();
    private RectF firstBound = null;
    private RectF lastBound = null;
    /**
     * Padded area returned by the previous update; it is unioned into the next result so the
     * compass's old position is repainted too.
     */
    private RectF lastDirtyRect = null;
    /**
     * Deltas queued by onDoing and not yet applied to the compass; it is also the lock that guards
     * itself and addedRotation.
     */
    private Matrix lastTransformMatrix = new Matrix();
    /**
     * Stays null until the first onDoing call, so onEnd can tell a gesture that never moved.
     */
    private Matrix transformMatrix = null;

    public MSActionRotateCompass(MSPage page) {
        super(page);
    }

    public RectF getFirstBound() {
        return this.firstBound;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_ROTATE_COMPASS;
    }

    @Override
    protected void onStart(Object data) {
        // The start and end points are both set to the foot point, so the arc begins with no
        // sweep.
        PointF c2CenterPt = new PointF();
        c2CenterPt.set(this.graphicCompass.getCompass2RotatedCenterPoint());
        PointF c1Foot = new PointF();
        c1Foot.set(this.graphicCompass.getCompass1FootPoint());
        this.graphicArc.setCenterPoint(c2CenterPt);
        this.graphicArc.setStartPoint(c1Foot);
        this.graphicArc.setEndPoint(c1Foot);
        MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.ROTATERULERCOMPASS_START, this);
        if (this.page.getDrawer() != null) {
            this.page.getDrawer().requestDraw(message);
        }
    }

    @Override
    protected void onDoing(Object data) {
        // Expects a map holding a Matrix under "matrix" and, under "rotate", a value whose
        // toString parses as a float; a missing key or unparsable text throws here.
        Map<String, Object> params = (Map) data;
        Matrix m = (Matrix) params.get("matrix");
        float rotate = Float.parseFloat(params.get("rotate").toString());
        if (this.transformMatrix == null) {
            this.transformMatrix = new Matrix();
        }
        this.transformMatrix.postConcat(m);
        // Queuing under the same lock that updateDoing and updateEnd hold keeps each matrix and
        // its rotation together: both are applied in one update or both wait for the next.
        synchronized (this.lastTransformMatrix) {
            this.lastTransformMatrix.postConcat(m);
            this.addedRotation += rotate;
            if (this.page.getDrawer() != null) {
                MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.ROTATERULERCOMPASS_DOING, this);
                this.page.getDrawer().requestDraw(message);
            }
        }
    }

    @Override
    protected void onEnd(Object data) {
        if (this.page.getDrawer() != null) {
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.ROTATERULERCOMPASS_END, this);
            this.page.getDrawer().requestDraw(message);
        }
        // No movement happened: the action is dropped from the history
        if (this.transformMatrix == null) {
            this.page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onUndo(Object data) {
    }

    @Override
    protected void onRedo(Object data) {
    }

    @Override
    public RectF updateStart() {
        RectF topBound = this.graphicArc.getBound();
        RectF graphicBound = this.graphicCompass.getBound();
        topBound.union(graphicBound);
        // Only the first call seeds the dirty rectangle from the compass bound; firstBound keeps a
        // copy of the area before rotation.
        if (this.lastDirtyRect == null) {
            this.lastDirtyRect = new RectF(graphicBound);
        }
        this.firstBound = new RectF(this.lastDirtyRect);
        this.page.getPageThumbnail().dirtyThumbnail();
        return new RectF(this.lastDirtyRect);
    }

    @Override
    public RectF updateDoing() {
        synchronized (this.lastTransformMatrix) {
            // Applies all deltas queued since the last update at once. For example, two onDoing
            // calls with rotations 3 and 4 give one compass transform by their combined matrix and
            // one addRotation(7) on the arc.
            this.graphicCompass.transform(this.lastTransformMatrix);
            RectF graphicBound = this.graphicCompass.getBound();
            RectF topBound = graphicBound == null ? new RectF() : graphicBound;
            RectF arcBound = this.graphicArc.getBound();
            // The arc bound is taken before its end point moves, so the result still covers the
            // arc as it was last drawn.
            topBound.union(arcBound);
            this.endPoint.set(this.graphicCompass.getCompass1FootPoint());
            this.graphicArc.setEndPoint(this.endPoint);
            this.graphicArc.addRotation(this.addedRotation);
            this.addedRotation = 0.0f;
            this.lastTransformMatrix.reset();
            if (topBound == null) {
                return null;
            }
            // Pads by 5 on each side; a bound of (10,10,50,50) becomes (5,5,55,55).
            topBound.left -= 5.0f;
            topBound.right += 5.0f;
            topBound.top -= 5.0f;
            topBound.bottom += 5.0f;
            RectF copyRect = new RectF(topBound);
            // With a previous dirty rectangle of (0,0,40,40), the result is (0,0,55,55), while
            // only the padded current area (5,5,55,55) is kept for the next call.
            if (this.lastDirtyRect != null) {
                topBound.union(this.lastDirtyRect);
            }
            this.lastDirtyRect = copyRect;
            this.page.getPageThumbnail().dirtyThumbnail();
            return topBound;
        }
    }

    @Override
    public RectF updateEnd() {
        synchronized (this.lastTransformMatrix) {
            // Deltas queued after the last updateDoing are applied before transformEnd, so the
            // final pose includes them.
            this.graphicCompass.setSelected(false);
            // Any delta queued after the last updateDoing is applied before transformEnd. endPoint
            // follows the foot point after that delta.
            this.graphicCompass.transform(this.lastTransformMatrix);
            this.endPoint.set(this.graphicCompass.getCompass1FootPoint());
            this.graphicArc.addRotation(this.addedRotation);
            this.addedRotation = 0.0f;
            this.graphicCompass.transformEnd();
            RectF graphicBound = this.graphicCompass.getBound();
            if (graphicBound == null) {
                graphicBound = null;
            }
            // Unlike updateDoing, here the arc's end point is moved before its bound is read, so
            // the result covers the arc's final shape.
            this.graphicArc.setEndPoint(this.endPoint);
            if (graphicBound != null) {
                RectF arcBound = this.graphicArc.getBound();
                graphicBound.union(arcBound);
            }
            this.lastTransformMatrix.reset();
            if (graphicBound == null) {
                return null;
            }
            graphicBound.left -= 5.0f;
            graphicBound.right += 5.0f;
            graphicBound.top -= 5.0f;
            graphicBound.bottom += 5.0f;
            RectF copyRect = new RectF(graphicBound);
            if (this.lastDirtyRect != null) {
                graphicBound.union(this.lastDirtyRect);
            }
            this.lastDirtyRect = copyRect;
            this.page.getPageThumbnail().dirtyThumbnail();
            return graphicBound;
        }
    }

    @Override
    protected void onAsync(Object data) {
    }

    public void setGraphicArc(MSGraphicArc graphicArc) {
        this.graphicArc = graphicArc;
    }

    public void setGraphicCompass(MSGraphicCompass graphicCompass) {
        this.graphicCompass = graphicCompass;
    }

    @Override
    public RectF updateRedo() {
        return null;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }
}
