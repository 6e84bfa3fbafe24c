/*
 * Turns a back-of-hand or palm touch into a rectangle-erasure action on the page, but only while
 * the pen threshold settings enable erasure. One pointer id is tracked. On the first usable move
 * an MSActionRectErasure is created and sized through MSErasureSizingPolicy, which shares
 * palmState, and each later move feeds points into doing(). When the tracked finger lifts,
 * tracking passes to the nearest remaining pointer or the action ends. A final up or cancel ends
 * the action, clears all state, hides the overlay and disables the gesture. A system property
 * picks one of two event paths, which differ only in how DOWN and POINTER_DOWN are handled.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.penthresholder.PenThresHolderData;
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

public class MSGestureErasureByBackHand extends MSGesture {
    /**
     * Sentinel for "no pointer tracked". Android pointer ids are never negative, so this value can
     * never match a real pointer.
     */
    private static final int INVALID_FINGER_ID = -1;
    private static final String TAG = "MSGestureErasureByBackHand";
    /**
     * Non-null only while an erasure stroke is open. It is created in enterRectErasure and closed
     * and nulled in finishErasure.
     */
    private MSActionRectErasure erasureAction;
    /**
     * 选中的手指ID
     */
    private int enabledFingerId = INVALID_FINGER_ID;
    /**
     * Last known position of the tracked pointer. It is the anchor used to re-find a pointer when
     * the tracked id is no longer in the event.
     */
    private PointF lastMovePoint;
    /**
     * Carries palm-sizing state between events of one stroke. It is reset every time erasure
     * finishes, so a new stroke never inherits it.
     */
    private final MSErasureSizingPolicy.PalmState palmState = new MSErasureSizingPolicy.PalmState();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Turning erasure off in the middle of a stroke closes the open action here, so no
        // half-finished erasure is left behind. Returning false lets the event go to other
        // handlers.
        if (!isErasureGestureEnabled()) {
            finishErasure();
            enabledFingerId = INVALID_FINGER_ID;
            lastMovePoint = null;
            palmState.reset();
            return false;
        }
        // The property is read again on every event, so changing it takes effect on the next
        // event.
        return isTouchJudgementEnabled()
                ? doingWithTouchJudgement(event)
                : doingWithNoneTouchJudgement(event);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Same teardown as the end of a touch, except that the gesture is not disabled here.
        finishErasure();
        enabledFingerId = INVALID_FINGER_ID;
        lastMovePoint = null;
        palmState.reset();
        hideErasureOverlay();
    }

    /**
     * DOWN always takes the first pointer, replacing any earlier id. POINTER_DOWN adopts a pointer
     * only when none is tracked. Erasing begins on the first MOVE. The method returns true only
     * for a move that an open action consumed.
     */
    private boolean doingWithNoneTouchJudgement(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                enabledFingerId = event.getPointerId(event.getActionIndex());
                lastMovePoint = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (enabledFingerId == INVALID_FINGER_ID && event.getPointerCount() > 0) {
                    enabledFingerId = event.getPointerId(event.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The action is created lazily. The second null check is still needed because
                // enterRectErasure can fail, for example with no page, no usable pointer, or a
                // null from the generator. On success the same event is dispatched at once.
                if (erasureAction == null) {
                    enterRectErasure(event);
                }
                if (erasureAction != null) {
                    dispatchErasurePath(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == enabledFingerId) {
                    // While the palm is resizing, lifting the tracked finger ends the stroke
                    // instead of handing it over. With the id and anchor cleared, the next MOVE
                    // starts a new action from the event's action pointer.
                    if (palmState.isPalmResizing()) {
                        finishErasure();
                        enabledFingerId = INVALID_FINGER_ID;
                        lastMovePoint = null;
                        break;
                    }
                    // The lifted pointer is still in this event, so it is excluded. If no other
                    // pointer remains, the id becomes the sentinel and the stroke ends.
                    switchEnabledFingerToNearest(event);
                    if (enabledFingerId == INVALID_FINGER_ID) {
                        finishErasure();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishErasure();
                enabledFingerId = INVALID_FINGER_ID;
                lastMovePoint = null;
                palmState.reset();
                hideErasureOverlay();
                // The whole touch sequence is over, so the gesture switches itself off as well as
                // clearing its state.
                setEnable(false);
                break;
        }

        return false;
    }

    /**
     * Differs from the other path in two ways: DOWN keeps an id that is already tracked, and
     * POINTER_DOWN falls through into MOVE handling. A second finger landing can therefore start
     * or extend erasing at once.
     */
    private boolean doingWithTouchJudgement(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (enabledFingerId == INVALID_FINGER_ID) {
                    enabledFingerId = event.getPointerId(event.getActionIndex());
                }
                lastMovePoint = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (enabledFingerId == INVALID_FINGER_ID) {
                    enabledFingerId = event.getPointerId(event.getActionIndex());
                }
                // fall through: a new pointer also starts or continues erasing
            case MotionEvent.ACTION_MOVE:
                if (erasureAction == null) {
                    enterRectErasure(event);
                }
                if (erasureAction != null) {
                    dispatchErasurePath(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == enabledFingerId) {
                    if (palmState.isPalmResizing()) {
                        finishErasure();
                        enabledFingerId = INVALID_FINGER_ID;
                        lastMovePoint = null;
                        break;
                    }
                    switchEnabledFingerToNearest(event);
                    if (enabledFingerId == INVALID_FINGER_ID) {
                        finishErasure();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishErasure();
                enabledFingerId = INVALID_FINGER_ID;
                lastMovePoint = null;
                palmState.reset();
                hideErasureOverlay();
                setEnable(false);
                break;

        }

        return false;
    }

    private void enterRectErasure(MotionEvent event) {
        if (page == null) {
            return;
        }
        // A negative index means the tracked pointer is gone and none could be recovered, so no
        // action is created.
        int pointerIndex = ensureTrackedPointerIndex(event);
        if (pointerIndex < 0) {
            return;
        }
        MSGestureUtils.getInstance().logTouchMajorDecision("MSGestureErasureByBackHand.enterRectErasure", event.getTouchMajor(pointerIndex), event);
        PointF point = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
        lastMovePoint = new PointF(point.x, point.y);
        // The user info is cloned once for the action, and again for each graphic, so that every
        // holder gets its own copy.
        MSUserInfo userInfo = getUserInfo() == null ? null : getUserInfo().clone();

        erasureAction = (MSActionRectErasure) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_RECTERASURE, userInfo);
        if (erasureAction == null) {
            return;
        }
        if (userInfo != null) {
            if (erasureAction.getBlockGraphic() != null) {
                erasureAction.getBlockGraphic().setUserInfo(userInfo.clone());
            }
            if (erasureAction.getErasureGraphic() != null) {
                erasureAction.getErasureGraphic().setUserInfo(userInfo.clone());
            }
        }
        // Size, segment mode and collision mode are all set before start(), so the very first
        // point is already erased at the palm-derived size.
        float[] erasureSize = resolveErasureSize(event, pointerIndex);
        // Segment erasure is the inverse of the global coarse-rectangle flag.
        erasureAction.setSegmentErasureEnabled(!GlobalDataManager.getInstance().isCoarseRectEraseEnabled());
        erasureAction.setErasureSize(erasureSize[0], erasureSize[1]);
        erasureAction.setCircleCollisionEnabled(shouldUseModernErasureMode());
        updateErasureOverlay(point.x, point.y, erasureSize);
        MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "enterRectErasure action=" + event.getActionMasked()
                + " trackedIndex=" + pointerIndex
                + " trackedPointerId=" + enabledFingerId
                + " touchMajor=" + event.getTouchMajor(pointerIndex)
                + " segmentErasure=" + !GlobalDataManager.getInstance().isCoarseRectEraseEnabled()
                + " erasureWidth=" + erasureSize[0]
                + " erasureHeight=" + erasureSize[1]);
        erasureAction.start(point);
    }

    /**
     * page is not re-checked here, because an action can exist only after enterRectErasure has
     * seen a non-null page.
     */
    private void dispatchErasurePath(MotionEvent event) {
        if (erasureAction == null) {
            return;
        }
        int pointerIndex = ensureTrackedPointerIndex(event);
        if (pointerIndex < 0) {
            return;
        }
        // Only the accelerated drawer gets the batched historical samples, in time order. Other
        // drawers receive just the latest point of each event. Historical points are erased with
        // the size from before this event, because the size is updated after the loop.
        if (page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            int historySize = event.getHistorySize();
            for (int historyIndex = 0; historyIndex < historySize; historyIndex++) {
                PointF historicalPoint = new PointF(
                        event.getHistoricalX(pointerIndex, historyIndex),
                        event.getHistoricalY(pointerIndex, historyIndex));
                erasureAction.doing(historicalPoint);
                lastMovePoint = historicalPoint;
            }
        }
        PointF point = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
        float[] erasureSize = resolveErasureSize(event, pointerIndex);
        erasureAction.setErasureSize(erasureSize[0], erasureSize[1]);
        updateErasureOverlay(point.x, point.y, erasureSize);
        lastMovePoint = new PointF(point.x, point.y);
        erasureAction.doing(point);
    }

    /**
     * Gives the index of the tracked pointer in this event. If that id has vanished, it adopts the
     * pointer nearest to lastMovePoint, with nothing excluded, and returns that pointer's index.
     * It returns -1 only when the event has no pointers or nothing could be recovered.
     */
    private int ensureTrackedPointerIndex(MotionEvent event) {
        if (event == null || event.getPointerCount() <= 0) {
            return -1;
        }
        int pointerIndex = event.findPointerIndex(enabledFingerId);
        if (pointerIndex >= 0) {
            return pointerIndex;
        }
        int recoveredPointerId = findNearestFingerId(event, lastMovePoint, INVALID_FINGER_ID);
        if (recoveredPointerId == INVALID_FINGER_ID) {
            return -1;
        }
        enabledFingerId = recoveredPointerId;
        return event.findPointerIndex(recoveredPointerId);
    }

    /**
     * With an anchor, the pointer with the smallest straight-line distance wins, and the strict
     * comparison keeps the earlier index on a tie. Example: for anchor (100,100), a pointer at
     * (103,104) is 5 away and one at (110,100) is 10 away, so the first is chosen. Without an
     * anchor, the action pointer is preferred, then the first pointer that is not excluded.
     */
    private int findNearestFingerId(MotionEvent event, PointF anchorPoint, int excludedPointerId) {
        if (event == null || event.getPointerCount() <= 0) {
            return INVALID_FINGER_ID;
        }
        if (anchorPoint == null) {
            int actionIndex = event.getActionIndex();
            if (actionIndex >= 0 && actionIndex < event.getPointerCount()) {
                int actionPointerId = event.getPointerId(actionIndex);
                if (actionPointerId != excludedPointerId) {
                    return actionPointerId;
                }
            }
            for (int index = 0; index < event.getPointerCount(); index++) {
                int pointerId = event.getPointerId(index);
                if (pointerId != excludedPointerId) {
                    return pointerId;
                }
            }
            // Reached when the excluded pointer is the only one in the event.
            return INVALID_FINGER_ID;
        }
        int nearestPointerId = INVALID_FINGER_ID;
        float minDistance = Float.MAX_VALUE;
        for (int index = 0; index < event.getPointerCount(); index++) {
            int pointerId = event.getPointerId(index);
            if (pointerId == excludedPointerId) {
                continue;
            }
            float dx = event.getX(index) - anchorPoint.x;
            float dy = event.getY(index) - anchorPoint.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (distance < minDistance) {
                minDistance = distance;
                nearestPointerId = pointerId;
            }
        }
        return nearestPointerId;
    }

    private void switchEnabledFingerToNearest(MotionEvent event) {
        // The lifting pointer's own position is the anchor, so the finger closest to where erasing
        // stopped takes over. The same action continues, and its next doing() starts from the new
        // finger.
        PointF removedPoint = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        enabledFingerId = findNearestFingerId(event, removedPoint, event.getPointerId(event.getActionIndex()));
        if (enabledFingerId != INVALID_FINGER_ID) {
            int pointerIndex = event.findPointerIndex(enabledFingerId);
            if (pointerIndex >= 0) {
                lastMovePoint = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
            }
        }
    }

    /**
     * Can be called repeatedly. It ends the action with end(null) at most once, but it always
     * resets the palm state and hides the overlay.
     */
    private void finishErasure() {
        if (erasureAction != null) {
            erasureAction.end(null);
            erasureAction = null;
        }
        palmState.reset();
        hideErasureOverlay();
    }

    /**
     * Picks an index in three steps: the tracked index if it is in range, otherwise the action
     * index, otherwise 0. The policy gets palmState so it can keep sizing consistent across
     * events. The result is always a square, width equal to height.
     */
    private float[] resolveErasureSize(MotionEvent event, int trackedIndex) {
        int resolvedTrackedIndex = trackedIndex >= 0 && trackedIndex < event.getPointerCount()
                ? trackedIndex
                : event.getActionIndex();
        int actionIndex = resolvedTrackedIndex >= 0 && resolvedTrackedIndex < event.getPointerCount() ? resolvedTrackedIndex : 0;
        float size = MSErasureSizingPolicy.resolveDiameter(event, actionIndex, true, palmState);
        return new float[]{size, size};
    }

    /**
     * Only surface-view drawers have an overlay. The circle's radius is half the larger side, so
     * an 80 by 80 size gives a radius of 40. When overlay mode is off the overlay is hidden, which
     * clears any circle that is still showing.
     */
    private void updateErasureOverlay(float centerX, float centerY, float[] erasureSize) {
        if (!(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return;
        }
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) page.getDrawer();
        if (shouldUseOverlayErasureMode()) {
            float radius = Math.max(erasureSize[0], erasureSize[1]) / 2f;
            drawer.getErasureOverlaySession().showCircle(centerX, centerY, radius);
            return;
        }
        drawer.getErasureOverlaySession().hide();
    }

    private void hideErasureOverlay() {
        // Unlike updateErasureOverlay, this is null-safe for page, because it also runs from
        // stop() and from teardown paths.
        if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return;
        }
        ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getErasureOverlaySession().hide();
    }

    private boolean shouldUseOverlayErasureMode() {
        // The accelerated drawer makes its own choice. The global setting is reached only when
        // page is null or the drawer is not accelerated, so it is always passed false there.
        if (page != null && page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            return ((MSSurfaceViewAccelerateDrawer) page.getDrawer()).shouldUseOverlayErasurePreview();
        }
        return GlobalDataManager.getInstance().shouldUseOverlayErasureMode(isAcceleratedDrawer());
    }

    private boolean shouldUseModernErasureMode() {
        return GlobalDataManager.getInstance().shouldUseModernErasureMode(isAcceleratedDrawer());
    }

    private boolean isAcceleratedDrawer() {
        return page != null && page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer;
    }

    private boolean isErasureGestureEnabled() {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        // A missing threshold record means erasure is off. Otherwise either the erasure flag at
        // index 0 or the big-pen erasure flag enables it.
        return thresHolderData != null && (thresHolderData.isErasureOpen(0) || thresHolderData.isBigPenErasureOpen());
    }

    private boolean isTouchJudgementEnabled() {
        // Only the exact string "true" turns the path on. Absent or any other value falls back to
        // "false".
        return "true".equals(readSystemProperty("persist.sys.rp.hand", "false"));
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) through reflection. Any exception, such
     * as a missing class or denied access, returns the default, so where the class is unavailable
     * the result is always the default.
     */
    private String readSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method method = systemPropertiesCls.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, defaultValue);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }
}
