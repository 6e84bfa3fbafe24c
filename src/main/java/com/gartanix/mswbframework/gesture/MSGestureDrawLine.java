/*
 * Turns a one-finger drag into a straight line on the page, passing a second finger to a child
 * transform gesture and a back-hand down to a child erasure gesture. A down creates the line
 * graphic and its draw action and then falls through to the move handling. Moves feed the touched
 * point to the action under the start key, and up, cancel or lifting the first finger ends the
 * line, or discards it when it is shorter than 10. The state, the action, the first finger id and
 * the down point are shared by every handler, and start and stop reset them.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawLine extends MSGestureTrace {
    private static final String TAG = "MSGestureDrawLine";

    private static final int STATE_NONE = 0;
    private static final int STATE_LINE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    /**
     * Serves two checks: how far the first finger must travel to enter STATE_LINE, and the
     * shortest line kept when drawing finishes.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10;

    private MSActionDrawLine actionDrawLine;
    private MSGestureErasureByBackHand gestureErasureByBackHand;
    private MSGestureTransformAll gestureTransformAll;

    private int actionState = STATE_NONE;

    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;
    /**
     * Reused across lines for the alpha key only; the start and end points go into local maps.
     */
    private Map<String, Object> propsMap = new HashMap<String, Object>();
    /**
     * Only ever set to 0 in this class, so every move sends its point under the start key.
     */
    private int toMovePointIndex = 0;

    public MSGestureDrawLine() {
        super();
        gestureErasureByBackHand = new MSGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);

        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);

        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Returns true when nothing is left to finish: either no action exists, or the line is shorter
     * than 10 and is invalidated and dropped. For example, (0,0) to (6,8) measures 10 and is kept,
     * while (0,0) to (3,4) measures 5 and is discarded.
     */
    private boolean checkToInvalidateAction() {
        if (actionDrawLine == null) {
            return true;
        }

        float length = actionDrawLine.getGraphic().getLineLength();
        if (length < TOTRACESTATE_MINLENGTH) {
            actionDrawLine.invalidate(null);
            actionDrawLine = null;
            return true;
        }

        return false;
    }

    private void clearHistory() {
        if (actionDrawLine != null) {
            actionDrawLine.invalidate(null);
        }
        actionDrawLine = null;
        firstDownFingerId = -1;
    }

    private void finishAllAction() {
        if (actionDrawLine != null) {
            actionDrawLine.end(null);
        }
        actionDrawLine = null;
        firstDownFingerId = -1;
    }

    /**
     * The name label and the action's start both use the down point, and the graphic is registered
     * with the page's graphic manager before the action starts with start and end at the same
     * point.
     */
    private void startDrawLineAction(MotionEvent event) {
        toMovePointIndex = 0;

        actionDrawLine = (MSActionDrawLine) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWLINE, getUserInfo().clone());
        MSGraphicLine graphicLine = (MSGraphicLine) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_LINE);
        graphicLine.setUserInfo(getUserInfo().clone());

        propsMap.put("alpha", getBigPenAlpha());

        graphicLine.setStrokeColor(getBigPenColor());
        graphicLine.setStrokeSize(getBigPenSize());
        graphicLine.setStrokeSizeOrigin(getBigPenSizeOrigin());

        graphicLine.modify(propsMap);
        PointF pointF = new PointF(event.getX(), event.getY());
        graphicLine.setNameLabelStartPointF(pointF.x, pointF.y);
        page.getGraphicManager().addGraphic(graphicLine);
        actionDrawLine.setGraphic(graphicLine);

        // This local map shadows the field, so the points never enter the shared style map.
        Map<String, Object> propsMap = new HashMap<String, Object>();
        propsMap.put("start", pointF);
        propsMap.put("end", new PointF(event.getX(), event.getY()));
        actionDrawLine.start(propsMap);

        firstDownPoint = new PointF(event.getX(), event.getY());
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so pointer down and up compare equal to the
        // constants below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // While a child owns the gesture, only up and cancel are handled here, so the state can be
        // reset.
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }

        if (action == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState = STATE_BACKHANDERASURE;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger while still in NONE turns the gesture into a transform and
                // discards the unfinished line.
                if (actionState == STATE_NONE) {
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;
                }
                // while already drawing, an extra finger is handled like a pointer release

            case MotionEvent.ACTION_POINTER_UP:
                int delPointId = event.getPointerId(event.getActionIndex());
                if (actionState == STATE_NONE) {
                    if (delPointId == firstDownFingerId) {
                        clearHistory();
                    }
                } else {
                    // Lifting the first finger while drawing ends a line of at least 10 and
                    // discards a shorter one; clearing the finger id stops later moves from
                    // updating it.
                    if (delPointId == firstDownFingerId) {
                        if (!checkToInvalidateAction()) {
                            actionDrawLine.end(null);
                            actionDrawLine = null;
                        }
                        firstDownFingerId = -1;
                    }
                }

                return true;

            case MotionEvent.ACTION_UP:
                // A line that passes the length check is ended only in NONE or LINE; after a
                // transform the action was already cleared, so the check sees null.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_LINE) {
                        finishAllAction();
                    }
                }

                actionDrawLine = null;
                firstDownFingerId = -1;
                firstDownPoint = null;

                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                }

                actionState = STATE_NONE;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Unlike up, cancel drops only the action; the finger id, down point and state are
                // left as they are unless a child owned the gesture, in which case the state goes
                // back to NONE and it returns false.
                if (!checkToInvalidateAction()) {
                    if (actionDrawLine != null) {
                        actionDrawLine.end(null);
                    }
                }

                actionDrawLine = null;

                if (actionState != STATE_TRANSFORM && actionState != STATE_BACKHANDERASURE) {
                    return true;
                }

                actionState = STATE_NONE;
                return false;

            // Clears what the previous gesture left, then starts a new line at the down point.
            case MotionEvent.ACTION_DOWN:
                gestureErasureByBackHand.setEnable(false);
                gestureTransformAll.setEnable(false);

                actionState = STATE_NONE;
                firstDownFingerId = -1;
                firstDownPoint = null;

                startDrawLineAction(event);
                // the down point is then handled like a move

            case MotionEvent.ACTION_MOVE:
            {
                // Right after a down, the point equals the down point, so its distance is 0 and
                // the state stays NONE; a move to 6 right and 8 down measures 10 and switches to
                // LINE.
                if (actionState == STATE_NONE) {
                    final int pointCount = event.getPointerCount();
                    for (int i = 0; i < pointCount; i++) {
                        if (event.getPointerId(i) != firstDownFingerId) {
                            continue;
                        }

                        PointF point = new PointF(event.getX(i), event.getY(i));
                        PointF tempVec = new PointF(firstDownPoint.x - point.x, firstDownPoint.y - point.y);
                        if (tempVec.length() >= TOTRACESTATE_MINLENGTH) {
                            actionState = STATE_LINE;
                        }

                        if (actionDrawLine != null) {
                            Map<String, Object> propsMap = new HashMap<String, Object>();
                            if (toMovePointIndex == 0) {
                                propsMap.put("start", point);
                            } else {
                                propsMap.put("end", point);
                            }

                            if (actionDrawLine != null) {
                                actionDrawLine.doing(propsMap);
                            }
                        }
                    }

                    return true;
                }

                // Once drawing, the position of pointer index 0 is sent on each move without
                // checking the finger id.
                Map<String, Object> propsMap = new HashMap<String, Object>();
                PointF point = new PointF(event.getX(), event.getY());
                propsMap.put("start", point);
                if (actionDrawLine != null) {
                    actionDrawLine.doing(propsMap);
                }
            }

            return true;

            default:
                return false;
        }
    }

    @Override
    public void start() {
        // Ends a pending line of at least 10, discards a shorter one, and resets to NONE with
        // both children disabled.
        if (!checkToInvalidateAction()) {
            actionDrawLine.end(null);
        }
        actionDrawLine = null;
        actionState = STATE_NONE;

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Ends a pending line of at least 10, discards a shorter one, then clears every field
        // shared with onTouchEvent and disables both children.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawLine != null) {
                actionDrawLine.end(null);
            }
        }

        actionDrawLine = null;
        firstDownFingerId = -1;
        firstDownPoint = null;

        actionState = STATE_NONE;

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
