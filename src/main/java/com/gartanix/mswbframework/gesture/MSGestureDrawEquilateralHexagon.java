/*
 * Turns single-finger touch sequences into an equilateral hexagon on the page, and hands the
 * sequence to the transform or erasure child gesture when a second finger or a back-of-hand touch
 * appears. The down event creates the hexagon graphic and its draw action and starts it at the
 * touch point. Moves from the first finger drive the end point. Up or cancel keeps the shape only
 * if its outline is long enough. The action, the state and the first finger's id are shared by
 * every handler and cleared on up, cancel and stop. Each child is enabled when its state is
 * entered and disabled on the next down, start or stop.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawEquilateralHexagon;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawEquilateralHexagon extends MSGestureDrawShape {

    private static final String TAG = "MSGestureDrawEquilateralHexagon";
    /**
     * Used twice. The first finger must move at least this far from its down point before tracing
     * starts, and the hexagon's perimeter must reach it for the shape to be kept. A regular
     * hexagon of side 10 has perimeter 60 and is kept; one of side 9 (perimeter 54) is discarded.
     */
    private static final float TOTRACESTATE_MINLENGTH = 60.0f;
    // STATE
    private static final int STATE_NONE = 0;
    /**
     * STATE_NONE lasts from down until the threshold is reached, and STATE_EQUILATERALHEXAGON
     * means tracing is under way. The last two states leave the sequence to a child gesture until
     * up or cancel.
     */
    private static final int STATE_EQUILATERALHEXAGON = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    private MSActionDrawEquilateralHexagon actionDrawEquilateralHexagon;
    // action state
    private int actionState = STATE_NONE;
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;
    /**
     * Reused for every new hexagon; each start overwrites its alpha and type keys before calling
     * modify.
     */
    private Map<String, Object> propsMap = new HashMap<String, Object>();
    // when creating the EquilateralHexagon,change the last changing vertex normal to be NO.0
    private int toMovePointIndex = 0;
    private MSGestureTransformAll gestureTransformAll;
    private MSGestureErasureByBackHand gestureErasureByBackHand;

    /**
     * Both children start disabled; onTouchEvent enables one of them only when a back-hand touch
     * or a second finger is detected.
     */
    public MSGestureDrawEquilateralHexagon() {
        super();
        gestureErasureByBackHand = new MSGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        this.addChildGesture(gestureErasureByBackHand);
        this.addChildGesture(gestureTransformAll);
    }

    /**
     * Sums the six edge lengths between consecutive vertices, closing from the sixth back to the
     * first. The action is invalidated and dropped when that perimeter is under the threshold.
     * Reads indices 0 to 5, so the graphic must expose at least six points. Returns true when
     * nothing is left to end.
     */
    private boolean checkToInvalidateAction() {
        if (actionDrawEquilateralHexagon == null) {
            return true;
        }
        MSGraphicHexagon g = actionDrawEquilateralHexagon.getGraphic();
        PointF[] points = g.getPoints();
        PointF vAB = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        PointF vBC = new PointF(points[1].x - points[2].x, points[1].y - points[2].y);
        PointF vCD = new PointF(points[2].x - points[3].x, points[2].y - points[3].y);
        PointF vDE = new PointF(points[3].x - points[4].x, points[3].y - points[4].y);
        PointF vEF = new PointF(points[4].x - points[5].x, points[4].y - points[5].y);
        PointF vFA = new PointF(points[5].x - points[0].x, points[5].y - points[0].y);
        float length = vAB.length() + vBC.length() + vCD.length() + vDE.length() + vEF.length()
                + vFA.length();
        if (length < TOTRACESTATE_MINLENGTH) {
            actionDrawEquilateralHexagon.invalidate(null);
            actionDrawEquilateralHexagon = null;
            return true;
        }
        return false;
    }

    /**
     * Discards the action instead of ending it, for a sequence that becomes a transform or is
     * abandoned early.
     */
    private void clearHistory() {
        if (actionDrawEquilateralHexagon != null) {
            actionDrawEquilateralHexagon.invalidate(null);
        }
        actionDrawEquilateralHexagon = null;
        firstDownFingerId = -1;
    }

    /**
     * Ends the action so the hexagon is kept, then clears the finger id so later pointer events no
     * longer match it.
     */
    private void finishAllAction() {
        if (actionDrawEquilateralHexagon != null) {
            actionDrawEquilateralHexagon.end(null);
        }
        actionDrawEquilateralHexagon = null;
        firstDownFingerId = -1;
    }

    /**
     * Copies the big-pen colour, size, alpha and transparency type into a new hexagon graphic,
     * adds it to the page's graphic manager, and starts the action with start and end at the same
     * point. Must run on ACTION_DOWN, because it records that event's pointer id and position for
     * matching later moves and lifts.
     */
    private void startDrawHexagonAction(MotionEvent event) {
        toMovePointIndex = 0;
        actionDrawEquilateralHexagon = (MSActionDrawEquilateralHexagon) MSActionAppGenerator
                .generateAction(page, MSActionType.ACTION_DRAWEQUILATERALHEXAGON,
                        getUserInfo().clone());
        MSGraphicHexagon graphic = (MSGraphicHexagon) MSGraphicAppGenerator
                .generateGraphic(MSGraphicType.TYPE_HEXAGON);
        graphic.setUserInfo(getUserInfo().clone());

        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());
        graphic.setStrokeColor(getBigPenColor());
        graphic.setStrokeSize(getBigPenSize());
        graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        graphic.modify(propsMap);

        page.getGraphicManager().addGraphic(graphic);
        actionDrawEquilateralHexagon.setGraphic(graphic);

        Map<String, Object> paraMap = new HashMap<String, Object>();
        PointF point = new PointF(event.getX(), event.getY());
        graphic.setNameLabelStartPointF(point.x, point.y);
        paraMap.put("start", point);
        paraMap.put("end", new PointF(event.getX(), event.getY()));
        actionDrawEquilateralHexagon.start(paraMap);
        firstDownPoint = new PointF(event.getX(), event.getY());
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionPointId = event.getPointerId(event.getActionIndex());
        // While a child gesture owns the sequence, every event except up and cancel is declined
        // with false. Up and cancel fall through to reset the state.
        if (((actionState == STATE_TRANSFORM
                || actionState == STATE_BACKHANDERASURE))
                && (action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL)) {
            return false;
        }

        // A down that checkIsHandRectErasure accepts starts no hexagon and switches to back-hand
        // erasure.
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
                startDrawHexagonAction(event);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // two finger down
                if (actionState == STATE_NONE) {
                    // A second finger before the threshold makes this a transform and invalidates
                    // the half-drawn hexagon; after tracing starts, extra fingers are ignored.
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;
                } else {
                    return true;
                }

            case MotionEvent.ACTION_MOVE:

                toMovePointIndex = 1;
                if (actionState == STATE_NONE) {
                    // Only the first finger counts, and its point reaches the action before the
                    // threshold too. Down at (0,0) and a move to (36,48) gives a distance of 60,
                    // which starts tracing.
                    int count = event.getPointerCount();
                    for (int i = 0; i < count; ++i) {
                        if (event.getPointerId(i) == firstDownFingerId) {
                            PointF pointf = new PointF(event.getX(i), event.getY(i));
                            if (firstDownPoint != null) {
                                float range = PointF.length(firstDownPoint.x - pointf.x,
                                        firstDownPoint.y - pointf.y);

                                if (range >= TOTRACESTATE_MINLENGTH) {
                                    actionState = STATE_EQUILATERALHEXAGON;
                                }
                            }

                            if (actionDrawEquilateralHexagon != null) {
                                Map<String, Object> paraMap = new HashMap<String, Object>();
                                if (toMovePointIndex == 0) {
                                    paraMap.put("start", pointf);
                                } else {
                                    paraMap.put("end", pointf);
                                }

                                actionDrawEquilateralHexagon.doing(paraMap);
                            }
                        }
                    }
                }
                if (actionState == STATE_EQUILATERALHEXAGON) {
                    // The action is null once the first finger has lifted, so further moves do
                    // nothing.
                    if (actionDrawEquilateralHexagon == null) {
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

                            actionDrawEquilateralHexagon.doing(paraMap);
                        }
                    }
                }

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlike the circle, the perimeter is checked first, so a too-small hexagon is
                // invalidated whatever the state. One that passes is ended only while not in a
                // child state. In the transform state clearHistory has already dropped the action,
                // so the check returns true at once.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_EQUILATERALHEXAGON) {

                        finishAllAction();
                    }
                }
                actionDrawEquilateralHexagon = null;
                firstDownFingerId = -1;
                if ((actionState == STATE_TRANSFORM
                        || actionState == STATE_BACKHANDERASURE)) {
                    actionState = STATE_NONE;
                    return false;
                } else {
                    actionState = STATE_NONE;
                    // firstDownPoint is cleared only on this branch; the next down resets it in
                    // both cases.
                    firstDownPoint = null;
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
                        // The small hexagon was already invalidated by checkToInvalidateAction;
                        // only the finger id remains to clear.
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
        // Ends a pending action but keeps its reference and finger data; only the state and both
        // children are reset.
        if (actionDrawEquilateralHexagon != null) {
            actionDrawEquilateralHexagon.end(null);
        }
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        super.stop();
        // A hexagon whose perimeter reaches the threshold is kept and a shorter one is discarded,
        // then all tracking state and both children are reset.
        if (!checkToInvalidateAction()) {
            if (actionDrawEquilateralHexagon != null) {
                actionDrawEquilateralHexagon.end(null);
            }
        }
        actionDrawEquilateralHexagon = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
