/*
 * Turns a one-finger drag into an equilateral triangle on the page, while a second finger or a
 * back-hand down passes the touch stream to a child transform or erasure gesture. A down creates
 * the triangle graphic and its draw action, moves of the first finger feed end points to the
 * action, and up, cancel or lifting that finger ends it, or discards it when its perimeter is
 * under 30. actionState, the current action, the first finger id and the down point are shared by
 * every handler and are reset or replaced on each down, up, start and stop. At most one child
 * gesture is enabled at a time, and neither is enabled while a triangle is being drawn.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawEquilateralTriangle;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawEquilateralTriangle extends MSGestureDrawShape {
    private static final String TAG = "FGestureDrawOblong";

    private static final int STATE_NONE = 0;
    private static final int STATE_EQUILATERALTRIANGLE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    /**
     * Serves two checks: how far the first finger must travel to enter STATE_EQUILATERALTRIANGLE,
     * and the smallest perimeter a finished triangle needs to be kept.
     */
    private static final float TOTRACESTATE_MINLENGTH = 30;

    private MSActionDrawEquilateralTriangle msActionDrawEquilateralTriangle;
    private MSGestureErasureByBackHand gestureErasureByBackHand;
    private MSGestureTransformAll gestureTransformAll;

    /**
     * Holds one of the four STATE_ values; TRANSFORM and BACKHANDERASURE make onTouchEvent ignore
     * every action except up and cancel.
     */
    private int actionState = STATE_NONE;

    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;
    /**
     * Reused across triangles for the style keys only, so alpha and type are overwritten on each
     * start rather than cleared.
     */
    private Map<String, Object> propsMap = new HashMap<String, Object>();
    /**
     * 0 sends a moved point under the start key and 1 under end; it is set to 1 on every move
     * before any point is sent.
     */
    private int toMovePointIndex = 0;

    /**
     * Both children are registered disabled; onTouchEvent enables one of them only when a gesture
     * turns into a transform or a back-hand erasure.
     */
    public MSGestureDrawEquilateralTriangle() {
        super();
        gestureErasureByBackHand = new MSGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);

        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);

        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Returns true when nothing is left to finish: either no action exists, or the perimeter is
     * under 30 and the action is invalidated and dropped. For example, sides of 8, 8 and 8 sum to
     * 24 and are discarded, while 10, 10 and 10 sum to exactly 30 and are kept.
     */
    private boolean checkToInvalidateAction() {
        if (msActionDrawEquilateralTriangle == null) {
            return true;
        }

        PointF[] points = msActionDrawEquilateralTriangle.getGraphic().getPoints();
        PointF vector1 = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        PointF vector2 = new PointF(points[1].x - points[2].x, points[1].y - points[2].y);
        PointF vector3 = new PointF(points[2].x - points[0].x, points[2].y - points[0].y);

        if (vector1.length() + vector2.length() + vector3.length() < TOTRACESTATE_MINLENGTH) {
            msActionDrawEquilateralTriangle.invalidate(null);
            msActionDrawEquilateralTriangle = null;
            return true;
        }

        return false;
    }

    /**
     * Discards the pending triangle by invalidating it, where finishAllAction ends it instead;
     * both forget the first finger, so later moves match no pointer because Android pointer ids
     * are never negative.
     */
    private void clearHistory() {
        if (msActionDrawEquilateralTriangle != null) {
            msActionDrawEquilateralTriangle.invalidate(null);
        }
        msActionDrawEquilateralTriangle = null;
        firstDownFingerId = -1;
    }

    private void finishAllAction() {
        if (msActionDrawEquilateralTriangle != null) {
            msActionDrawEquilateralTriangle.end(null);
        }
        msActionDrawEquilateralTriangle = null;
        firstDownFingerId = -1;
    }

    /**
     * The graphic is styled from the big pen settings, added to the page's graphic manager and
     * attached to the action before start is called with start and end at the same down point, so
     * the triangle begins with zero size.
     */
    private void startDrawTriangleAction(MotionEvent event) {
        toMovePointIndex = 0;

        msActionDrawEquilateralTriangle = (MSActionDrawEquilateralTriangle) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWEQUILATERALTRIANGLE, getUserInfo().clone());
        MSGraphicTriangle graphicTriangle = (MSGraphicTriangle) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TRIANGLE);
        graphicTriangle.setUserInfo(getUserInfo().clone());

        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());

        graphicTriangle.setStrokeColor(getBigPenColor());
        graphicTriangle.setStrokeSize(getBigPenSize());
        graphicTriangle.setStrokeSizeOrigin(getBigPenSizeOrigin());

        graphicTriangle.modify(propsMap);
        page.getGraphicManager().addGraphic(graphicTriangle);
        msActionDrawEquilateralTriangle.setGraphic(graphicTriangle);

        // This local map shadows the field, so the start and end points never end up in the shared
        // style map.
        Map<String, Object> propsMap = new HashMap<String, Object>();
        PointF pointF = new PointF(event.getX(), event.getY());
        graphicTriangle.setNameLabelStartPointF(pointF.x, pointF.y);
        propsMap.put("start", new PointF(event.getX(), event.getY()));
        propsMap.put("end", new PointF(event.getX(), event.getY()));
        msActionDrawEquilateralTriangle.start(propsMap);

        firstDownPoint = new PointF(event.getX(), event.getY());
        // On a down event the action index is 0, so this records the id of the only finger.
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // While a transform or erasure child owns the gesture, this class steps aside until the
        // final up or cancel lets it reset its state.
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }

        // The back-hand check runs only on the first down; when it matches, no triangle is created
        // and the erasure child takes over.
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
                firstDownFingerId = -1;
                firstDownPoint = null;

                startDrawTriangleAction(event);
                return false;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before the first has moved 30 turns the gesture into a transform
                // and discards the zero-size triangle.
                if (actionState == STATE_NONE) {
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;
                }

                // While drawing, an extra finger returns true and leaves the triangle unchanged.
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                int delPointId = event.getPointerId(event.getActionIndex());
                if (actionState == STATE_NONE) {
                    if (delPointId == firstDownFingerId) {
                        clearHistory();
                    }
                } else {
                    // Only STATE_EQUILATERALTRIANGLE reaches this branch, because the transform
                    // and erasure states returned early. Lifting the first finger ends a triangle
                    // with a perimeter of at least 30 and discards a smaller one.
                    if (delPointId == firstDownFingerId) {
                        if (checkToInvalidateAction()) {
                            firstDownFingerId = -1;
                        } else {
                            if (msActionDrawEquilateralTriangle != null) {
                                finishAllAction();
                            }
                        }
                    }
                }

                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A triangle that passes the size check is ended only in NONE or
                // EQUILATERALTRIANGLE; after a transform it has already been cleared and the check
                // sees null.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_EQUILATERALTRIANGLE) {
                        finishAllAction();
                    }
                }

                msActionDrawEquilateralTriangle = null;
                firstDownFingerId = -1;
                firstDownPoint = null;

                // Returns false when the gesture belonged to a child and true when it drew; either
                // way the state goes back to NONE.
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                }

                actionState = STATE_NONE;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Set before either loop reads it, so moves always update the end point while the
                // start stays at the down point.
                toMovePointIndex = 1;

                if (actionState == STATE_NONE) {
                    final int pointCount = event.getPointerCount();
                    for (int i = 0; i < pointCount; i++) {
                        if (event.getPointerId(i) != firstDownFingerId) {
                            continue;
                        }

                        PointF point = new PointF(event.getX(i), event.getY(i));
                        // Uses the straight-line distance from the down point, e.g. (0,0) to
                        // (18,24) is 30 and switches to drawing, after which a second finger no
                        // longer starts a transform.
                        if (distance(firstDownPoint, point) >= TOTRACESTATE_MINLENGTH) {
                            actionState = STATE_EQUILATERALTRIANGLE;
                        }

                        if (msActionDrawEquilateralTriangle != null) {
                            Map<String, Object> propsMap = new HashMap<String, Object>();
                            if (toMovePointIndex == 0) {
                                propsMap.put("start", point);
                            } else {
                                propsMap.put("end", point);
                            }
                            msActionDrawEquilateralTriangle.doing(propsMap);
                        }

                        break;
                    }

                    return true;
                }

                // Once drawing, every move of the first finger updates the end point without any
                // threshold.
                int historySize = event.getHistorySize();
                final int pointCount = event.getPointerCount();
                for (int i = 0; i < pointCount; i++) {
                    if (event.getPointerId(i) == firstDownFingerId) {
                        Map<String, Object> tempPropsMap = new HashMap<String, Object>();

                        PointF point = new PointF(event.getX(i), event.getY(i));
                        if (msActionDrawEquilateralTriangle != null) {
                            if (toMovePointIndex == 0) {
                                tempPropsMap.put("start", point);
                            } else {
                                tempPropsMap.put("end", point);
                            }

                            msActionDrawEquilateralTriangle.doing(tempPropsMap);
                        }
                    }
                }

                return true;

            default:
                return false;
        }
    }

    /**
     * Euclidean distance between the two points; e.g. (0,0) and (3,4) give 5.
     */
    private float distance(PointF point1, PointF point2) {
        float dx = point1.x - point2.x;
        float dy = point1.y - point2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void start() {
        if (msActionDrawEquilateralTriangle != null) {
            msActionDrawEquilateralTriangle.end(null);
        }
        msActionDrawEquilateralTriangle = null;
        actionState = STATE_NONE;

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Ends a pending triangle with a perimeter of at least 30, discards a smaller one, then
        // clears every field shared with onTouchEvent.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (msActionDrawEquilateralTriangle != null) {
                msActionDrawEquilateralTriangle.end(null);
            }
        }

        msActionDrawEquilateralTriangle = null;
        firstDownFingerId = -1;
        firstDownPoint = null;

        actionState = STATE_NONE;

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
