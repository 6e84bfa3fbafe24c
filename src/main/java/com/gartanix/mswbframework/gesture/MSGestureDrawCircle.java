/*
 * Turns single-finger touch sequences into a circle drawn on the page, and hands the sequence to a
 * child gesture when a second finger or a back-of-hand touch is detected. A down event creates a
 * circle graphic and its draw action, registers the graphic with the page, and starts it at the
 * touch point. Moves from the first finger feed the action's end point, and up or cancel ends it.
 * The current action, the state, and the first finger's id and down point are shared by every
 * handler and cleared on up, cancel and stop. Each child gesture is enabled when its state is
 * entered and disabled again on the next down, start or stop.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawCircle;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawCircle extends MSGestureDrawShape {

    private static final String TAG = "FGestureDrawCircle";
    /**
     * The first finger must move at least this far from its down point before tracing starts. It
     * is also the smallest radius a circle may have when the first finger lifts early or the
     * gesture stops.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10.0f;

    // STATE
    private static final int STATE_NONE = 0;
    /**
     * STATE_NONE covers the time between down and the threshold, and STATE_CIRCLE means the circle
     * is being traced. The last two states mean a child gesture owns the rest of the sequence
     * until up or cancel.
     */
    private static final int STATE_CIRCLE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    private MSActionDrawCircle actionDrawCircle;
    // action state
    private int actionState = STATE_NONE;
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;
    /**
     * Reused for every new circle; each start overwrites both of its keys before passing it to
     * modify.
     */
    private Map<String, Object> propsMap = new HashMap<String, Object>();
    /**
     * Selects the key that move points are sent under: 0 sends them as start, and any other value
     * sends them as end. A new circle sets it to 1, so the drag moves the end point while start
     * stays at the down point.
     */
    private int toMovePointIndex = 0;
    private MSGestureTransformAll gestureTransformAll;
    private MSGestureErasureByBackHand gestureErasureByBackHand;

    /**
     * Both children start disabled and are switched on only by onTouchEvent, when a back-hand
     * touch or a second finger is seen.
     */
    public MSGestureDrawCircle() {
        super();
        gestureErasureByBackHand = new MSGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        this.addChildGesture(gestureErasureByBackHand);
        this.addChildGesture(gestureTransformAll);
    }

    /**
     * Copies the current big-pen colour, size, alpha and transparency type into a new circle
     * graphic, adds it to the page's graphic manager, and starts the action with start and end at
     * the same touch point. Must run on ACTION_DOWN, because it records that event's pointer id
     * and position, and later moves and lifts are matched against them.
     */
    private void startDrawCircleAction(MotionEvent event) {
        toMovePointIndex = 1;
        actionDrawCircle = (MSActionDrawCircle) MSActionAppGenerator
                .generateAction(page, MSActionType.ACTION_DRAWCIRCLE,
                        getUserInfo().clone());
        MSGraphicCircle graphic = (MSGraphicCircle) MSGraphicAppGenerator
                .generateGraphic(MSGraphicType.TYPE_CIRCLE);
        graphic.setUserInfo(getUserInfo().clone());

        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());
        graphic.setStrokeColor(getBigPenColor());
        graphic.setStrokeSize(getBigPenSize());
        graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        graphic.modify(propsMap);

        page.getGraphicManager().addGraphic(graphic);
        actionDrawCircle.setGraphic(graphic);
        Map<String, Object> paraMap = new HashMap<String, Object>();
        PointF point = new PointF(event.getX(), event.getY());
        graphic.setNameLabelStartPointF(point.x, point.y);
        paraMap.put("start", point);
        paraMap.put("end", new PointF(event.getX(), event.getY()));
        actionDrawCircle.start(paraMap);
        firstDownPoint = new PointF(event.getX(), event.getY());
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    /**
     * Returns true when no action is left, or when the radius is under the threshold; in that case
     * the action is invalidated and dropped. For example, a radius of 9.5 discards the circle
     * while 10 keeps it. False tells the caller the action still needs ending.
     */
    private boolean checkToInvalidateAction() {
        if (actionDrawCircle == null) {
            return true;
        }
        MSGraphicCircle g = actionDrawCircle.getGraphic();
        float radius = g.getRadius();
        if (radius < TOTRACESTATE_MINLENGTH) {
            actionDrawCircle.invalidate(null);
            actionDrawCircle = null;
            return true;
        }
        return false;
    }

    /**
     * Discards the action instead of ending it, for a sequence that turns out not to be a circle.
     */
    private void clearHistory() {
        if (actionDrawCircle != null) {
            actionDrawCircle.invalidate(null);
        }
        actionDrawCircle = null;
        firstDownFingerId = -1;
    }

    /**
     * Ends the action so the circle is kept, then forgets it; clearing the finger id stops later
     * pointer events from matching it.
     */
    private void finishAllAction() {
        if (actionDrawCircle != null) {
            actionDrawCircle.end(null);
        }
        actionDrawCircle = null;
        firstDownFingerId = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionPointId = event.getPointerId(event.getActionIndex());
        // While a child gesture owns the sequence, every event except up and cancel is declined
        // with false. Up and cancel still fall through so the state gets reset.
        if (((actionState == STATE_TRANSFORM
                || actionState == STATE_BACKHANDERASURE))
                && (action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL)) {
            return false;
        }

        // A down that checkIsHandRectErasure accepts never starts a circle; it moves the sequence
        // into back-hand erasure instead.
        if (action == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState = STATE_BACKHANDERASURE;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gestureErasureByBackHand.setEnable(false);
                gestureTransformAll.setEnable(false);

                actionState = STATE_NONE;
                // need check with finish the prev action
                firstDownFingerId = -1;
                firstDownPoint = null;
                startDrawCircleAction(event);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // two finger down
                if (actionState == STATE_NONE) {
                    // A second finger before the threshold turns the sequence into a transform,
                    // and the half-drawn circle is invalidated. Once tracing has begun, extra
                    // fingers are ignored.
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;

                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (actionState == STATE_NONE) {
                    // The first finger's point is sent to the action even before the threshold, so
                    // the circle follows the finger from the first move. Down at (100,100) and a
                    // move to (106,108) gives a distance of 10, which switches to STATE_CIRCLE.
                    int count = event.getPointerCount();
                    for (int i = 0; i < count; ++i) {

                        if (event.getPointerId(i) == firstDownFingerId) {
                            PointF pointf = new PointF(event.getX(i), event.getY(i));
                            if (firstDownPoint != null) {
                                float range = PointF.length(firstDownPoint.x - pointf.x,
                                        firstDownPoint.y - pointf.y);

                                if (range >= TOTRACESTATE_MINLENGTH) {
                                    actionState = STATE_CIRCLE;
                                }
                            }

                            if (actionDrawCircle != null) {
                                Map<String, Object> paraMap = new HashMap<String, Object>();
                                if (toMovePointIndex == 0) {
                                    paraMap.put("start", pointf);
                                } else {
                                    paraMap.put("end", pointf);
                                }

                                actionDrawCircle.doing(paraMap);
                            }
                        }
                    }
                }
                if (actionState == STATE_CIRCLE) {
                    // After the first finger lifts, the action is null, so the remaining moves are
                    // ignored.
                    if (actionDrawCircle == null) {
                        return true;
                    }
                    int pointerSize = event.getPointerCount();
                    for (int p = 0; p < pointerSize; p++) {
                        if (event.getPointerId(p) == firstDownFingerId) {
                            PointF pointf2 = new PointF(event.getX(p), event.getY(p));
                            Map<String, Object> paraMap = new HashMap<String, Object>();
                            if (toMovePointIndex == 0) {
                                paraMap.put("start", pointf2);
                            } else {
                                paraMap.put("end", pointf2);
                            }

                            actionDrawCircle.doing(paraMap);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel end the circle whatever its radius; the size check runs only on an
                // early pointer-up or on stop.
                if (actionState == STATE_NONE || actionState == STATE_CIRCLE) {
                    finishAllAction();
                }
                actionDrawCircle = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                if ((actionState == STATE_TRANSFORM
                        || actionState == STATE_BACKHANDERASURE)) {
                    actionState = STATE_NONE;
                    return false;
                } else {
                    actionState = STATE_NONE;
                    return true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                // If we are currently tracing a shape, finishing the action
                // otherwise do nothing
                if ((actionState == STATE_NONE) && actionPointId == firstDownFingerId) {
                    // right finger before tracing started, discard the shape

                    clearHistory();

                } else if (actionPointId == firstDownFingerId) {
                    // right finger, may be invalid, check
                    if (checkToInvalidateAction()) {
                        // checkToInvalidateAction has already invalidated the small circle, so
                        // only the finger id is left to clear.
                        firstDownFingerId = -1;
                    } else {
                        finishAllAction();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void start() {
        // Ends a pending action but keeps its reference and the finger data; only the state and
        // the child gestures are reset.
        if (actionDrawCircle != null) {
            actionDrawCircle.end(null);
        }
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        super.stop();
        // A circle at or above the minimum radius is kept and a smaller one is discarded, then all
        // tracking state and both children are reset.
        if (!checkToInvalidateAction()) {
            if (actionDrawCircle != null) {
                actionDrawCircle.end(null);
            }
        }
        actionDrawCircle = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
