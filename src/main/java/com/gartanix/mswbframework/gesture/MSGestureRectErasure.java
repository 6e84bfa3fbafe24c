/*
 * Drives an area-erasure action from a single finger. Down creates an MSActionRectErasure through
 * the generator and records that finger's pointer id. Moves feed the action that finger's
 * positions, and its lift or a cancel ends it. Every position also recomputes the erasure diameter
 * through MSErasureSizingPolicy, using palmState. On surface-view drawers it also shows a circular
 * overlay preview or hides it, as the drawer or GlobalDataManager decides. palmState and the
 * overlay are reset at each gesture boundary and on stop.
 */
package com.gartanix.mswbframework.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

/**
 * 矩形擦除
 *
 */
public class MSGestureRectErasure extends MSGesture {
    private static final String TAG = "MSGestureRectErasure";
    /**
     * Erasure action of the gesture in progress, set back to null once it ends.
     */
    private MSActionRectErasure actionrect;
    private Context context = null;
    /**
     * Pointer id of the finger that began the erasure. Moves and lifts from any other pointer are
     * ignored.
     */
    private int fingerId = -1;
    /**
     * Sizing state carried across the samples of one gesture and reset at every boundary, so one
     * contact's size history does not carry into the next.
     */
    private final MSErasureSizingPolicy.PalmState palmState = new MSErasureSizingPolicy.PalmState();

    public  MSGestureRectErasure(Context _context) {
        context = _context;
    }
    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // An unfinished erasure is ended with no final point when the gesture stops.
        if (actionrect != null) {
            actionrect.end(null);
            actionrect = null;
        }
        palmState.reset();
        hideErasureOverlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A leftover action from an earlier gesture is closed before a new one begins.
                if (actionrect != null) {
                    actionrect.end(null);
                    actionrect = null;
                }
                palmState.reset();
                actionrect = (MSActionRectErasure) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_RECTERASURE, getUserInfo().clone());
                actionrect.getBlockGraphic().setUserInfo(getUserInfo().clone());
                actionrect.getErasureGraphic().setUserInfo(getUserInfo().clone());
                if (actionrect != null) {
                    // Segment erasure is the opposite of the global coarse-rect flag. Circle
                    // collision follows the modern-erasure setting for the current drawer type.
                    actionrect.setSegmentErasureEnabled(!GlobalDataManager.getInstance().isCoarseRectEraseEnabled());
                    actionrect.setCircleCollisionEnabled(shouldUseModernErasureMode());
                    fingerId = event.getPointerId(index);
                    PointF pos = new PointF(event.getX(index), event.getY(index));
                    // The overlay and erasure size are set before start, so the first point
                    // already uses the resolved diameter.
                    syncOverlay(event, index, pos);
                    actionrect.start(pos);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (actionrect != null) {
                    int historySize = event.getHistorySize();
                    int size = event.getPointerCount();

                    // Historical samples are replayed, oldest first, only with the accelerate
                    // drawer. The current position follows for every drawer.
                    if (this.page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
                        for (int h = 0; h < historySize; h++) {
                            for (int p = 0; p < size; p++) {
                                if (event.getPointerId(p) != fingerId) {
                                    continue;
                                }
                                PointF pos = new PointF(event.getHistoricalX(p, h), event.getHistoricalY(p, h));
                                syncOverlay(event, p, pos);
                                actionrect.doing(pos);
                            }
                        }
                    }

                    for (int p = 0; p < size; p++) {
                        if (event.getPointerId(p) != fingerId) {
                            continue;
                        }
                        PointF pos = new PointF(event.getX(p), event.getY(p));
                        syncOverlay(event, p, pos);
                        actionrect.doing(pos);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A lift by a different finger leaves the action running, but palmState and the
                // overlay are still reset below.
                if (actionrect != null && event.getPointerId(index) == fingerId) {
                    PointF[] pos = new PointF[1];
                    pos[0] = new PointF(event.getX(index), event.getY(index));
                    actionrect.end(pos);
                    actionrect = null;
                }
                palmState.reset();
                hideErasureOverlay();
                break;
            default:

        }

        // Every event is reported as consumed, whatever its type.
        return true;
    }

    private void syncOverlay(MotionEvent event, int pointerIndex, PointF pos) {
        // One diameter serves as both width and height, and the overlay radius is half of it. For
        // example, 80 gives an 80 by 80 area and a circle of radius 40.
        float diameter = resolveDiameter(event, pointerIndex);
        actionrect.setErasureSize(diameter, diameter);
        if (!(this.page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return;
        }
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) this.page.getDrawer();
        if (shouldUseOverlayErasureMode()) {
            drawer.getErasureOverlaySession().showCircle(pos.x, pos.y, diameter / 2f);
        } else {
            drawer.getErasureOverlaySession().hide();
        }
    }

    private void hideErasureOverlay() {
        if (this.page == null) {
            return;
        }
        if (!(this.page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return;
        }
        ((MSAbstraceSurfaceViewDrawer) this.page.getDrawer()).getErasureOverlaySession().hide();
    }

    private float resolveDiameter(MotionEvent event, int pointerIndex) {
        // A missing event or an out-of-range index resets the palm state and falls back to the
        // base diameter.
        if (event == null || pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
            palmState.reset();
            return MSErasureSizingPolicy.resolveBaseDiameter();
        }
        return MSErasureSizingPolicy.resolveDiameter(
            event,
            pointerIndex,
            true,
            palmState);
    }

    private boolean shouldUseOverlayErasureMode() {
        // The accelerate drawer decides for itself. Otherwise the page is null or the drawer is
        // not accelerated, so isAcceleratedDrawer returns false for the global lookup.
        if (this.page != null && this.page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            return ((MSSurfaceViewAccelerateDrawer) this.page.getDrawer()).shouldUseOverlayErasurePreview();
        }
        return GlobalDataManager.getInstance().shouldUseOverlayErasureMode(isAcceleratedDrawer());
    }

    private boolean shouldUseModernErasureMode() {
        return GlobalDataManager.getInstance().shouldUseModernErasureMode(isAcceleratedDrawer());
    }

    private boolean isAcceleratedDrawer() {
        if (this.page == null) {
            return false;
        }
        return this.page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer;
    }
}
