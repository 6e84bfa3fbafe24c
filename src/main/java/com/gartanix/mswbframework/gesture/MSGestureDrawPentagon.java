/*
 * Turns a one-finger touch stream into a pentagon drawn on the page. ACTION_DOWN creates the
 * graphic and its action. Every move of that finger sends its position to the action as the "end"
 * point, and moving 60 pixels from the down point marks drawing as begun. UP or CANCEL ends the
 * action, or invalidates it when the five-side perimeter is under 60. A second finger before the
 * threshold hands the stream to a transform child, and a touch accepted by checkIsHandRectErasure
 * hands it to an erasure child; events are then ignored until the stream ends. All handlers share
 * actionState, the action and the tracked finger id.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawPentagon;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawPentagon extends MSGestureDrawShape {
    /**
     * Both the distance the first finger must move before the state becomes PENTAGON and the
     * minimum perimeter a finished shape needs in order to be kept.
     */
    private static final float TOTRACESTATE_MINLENGTH = 60;

    private static final int STATE_NONE = 0;
    private static final int STATE_PENTAGON = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    private int actionState = STATE_NONE;

    private MSActionDrawPentagon actionDrawPentagon;
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;

    private Map<String, Object> propsMap = new HashMap<>();

    /**
     * Set to 1 on every move, so moves send the position under "end"; the next start resets it to
     * 0.
     */
    private int toMovePointIndex = 0;

    private MSGestureErasureByBackHand gestureErasureByBackHand;
    private MSGestureTransformAll gestureTransformAll;

    /**
     * Children start disabled and are switched only by onTouchEvent, start and stop.
     */
    public MSGestureDrawPentagon() {
        super();
        gestureErasureByBackHand = new MSGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        this.addChildGesture(gestureErasureByBackHand);
        this.addChildGesture(gestureTransformAll);
    }

    /**
     * Returns true when no usable action remains; fewer than five points returns true without
     * invalidating. Otherwise sides are summed around the closed ring, with (i + 1) % 5 joining
     * point 4 back to point 0. Five sides of 11 give 55, below 60, so the action is invalidated
     * and dropped; sides of 12 give 60 and keep it.
     */
    private boolean checkToInvalidateAction() {
        if (actionDrawPentagon == null) {
            return true;
        }
        float length = 0;
        PointF[] points = actionDrawPentagon.getGraphic().getPoints();
        if (points == null || points.length < 5) {
            return true;
        }
        for (int i = 0; i < 5; i++) {
            PointF p = new PointF(points[i].x - points[(i + 1) % 5].x, points[i].y - points[(i + 1) % 5].y);
            length += p.length();
        }

        if (length < TOTRACESTATE_MINLENGTH) {
            actionDrawPentagon.invalidate(null);
            actionDrawPentagon = null;
            return true;
        }
        return false;

    }


    /**
     * Discards the pending action with invalidate and forgets the tracked finger.
     */
    private void clearHistory() {
        if (actionDrawPentagon != null) {
            actionDrawPentagon.invalidate(null);
        }
        actionDrawPentagon = null;
        firstDownFingerId = -1;
    }

    /**
     * Commits the pending action with end and forgets the tracked finger.
     */
    private void finishAllAction() {
        if (actionDrawPentagon != null) {
            actionDrawPentagon.end(null);
        }
        actionDrawPentagon = null;
        firstDownFingerId = -1;
    }

    /**
     * Creates a pentagon from the big-pen settings, registers it with the page's graphic manager
     * and starts the action with equal start and end points at the touch. It also records the down
     * point and finger id that MOVE and POINTER_UP compare against.
     */
    private void startDrawPentagonAction(MotionEvent motionEvent) {
        toMovePointIndex = 0;
        actionDrawPentagon = (MSActionDrawPentagon) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPENTAGON, getUserInfo().clone());
        MSGraphicPentagon pentagon = (MSGraphicPentagon) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_PENTAGON);

        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());
        pentagon.setStrokeColor(getBigPenColor());
        pentagon.setStrokeSize(getBigPenSize());
        pentagon.setStrokeSizeOrigin(getBigPenSizeOrigin());
        pentagon.modify(propsMap);
        pentagon.setUserInfo(getUserInfo().clone());

        page.getGraphicManager().addGraphic(pentagon);

        actionDrawPentagon.setGraphic(pentagon);
        PointF start = new PointF(motionEvent.getX(), motionEvent.getY());

        //设置图形自定义标注信息
        pentagon.setNameLabelStartPointF(start.x, start.y);

        Map<String, Object> props = new HashMap<>();
        props.put("start", start);
        props.put("end", new PointF(motionEvent.getX(), motionEvent.getY()));
        actionDrawPentagon.start(props);
        firstDownPoint = start;
        firstDownFingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        // While a child gesture owns the stream, everything but UP and CANCEL returns false
        // immediately.
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }
        // Checked only on the first finger down; a match skips creating an action and enables the
        // erasure child.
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

                startDrawPentagonAction(event);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only before the threshold does a second finger start a transform, invalidating
                // the new shape; afterwards extra fingers are ignored.
                if (actionState == STATE_NONE) {
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    //切换状态 清除历史手势状态
                    clearHistory();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the tracked finger early discards the shape; after the threshold it is
                // kept or dropped by perimeter.
                if (actionState == STATE_NONE) {
                    if (pointerId == firstDownFingerId)
                        clearHistory();
                } else {

                    //结束所有动作
                    if (pointerId == firstDownFingerId) {
                        if (checkToInvalidateAction()) {
                            firstDownFingerId = -1;
                        } else {
                            finishAllAction();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves reshape the graphic in both NONE and PENTAGON, so the outline follows the
                // finger from the first move; the state only decides whether a second finger can
                // still start a transform. Example: down at (0,0) and a move to (36,48) gives
                // length 60, which switches to PENTAGON.
                if (actionState == STATE_NONE || actionState == STATE_PENTAGON) {
                    toMovePointIndex = 1;
                    final int count = event.getPointerCount();
                    for (int i = 0; i < count; i++) {
                        // There is no break here; pointer ids are unique within one event, so only
                        // one index matches.
                        if (event.getPointerId(i) == firstDownFingerId) {
                            PointF point = new PointF(event.getX(i), event.getY(i));
                            if (actionState == STATE_NONE) {
                                if (firstDownPoint != null) {
                                    if(PointF.length(firstDownPoint.x - point.x, firstDownPoint.y - point.y)
                                            >= TOTRACESTATE_MINLENGTH){
                                        actionState = STATE_PENTAGON;
                                    }
                                }
                            }

                            if (actionDrawPentagon != null) {
                                Map<String, Object> props = new HashMap<>();
                                if (toMovePointIndex == 0) {
                                    PointF start = point;
                                    props.put("start", start);
                                } else {
                                    PointF end = point;
                                    props.put("end", end);
                                }
                                actionDrawPentagon.doing(props);
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A surviving action is ended only if drawing was in progress; a transform already
                // cleared it.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_PENTAGON) {
                        finishAllAction();
                    }
                }
                actionDrawPentagon = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                } else {
                    actionState = STATE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:

                // Same rule as CANCEL: a perimeter of 60 or more commits the shape, and a smaller
                // one invalidates it.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_PENTAGON) {
                        finishAllAction();
                    }
                }
                // Cleared in every case so that the next ACTION_DOWN starts clean.
                actionDrawPentagon = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                } else {
                    actionState = STATE_NONE;
                }
                return true;
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_EXIT:
            case MotionEvent.ACTION_HOVER_MOVE:
            default:
                break;

        }
        return true;
    }

    @Override
    public void start() {
        if (actionDrawPentagon != null) {
            actionDrawPentagon.end(null);
        }
        actionState = MSGestureDrawPentagon.STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Commits the action if it passes the perimeter check, then resets all tracking state and
        // disables the children.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawPentagon != null) {
                actionDrawPentagon.end(null);
            }
        }
        actionDrawPentagon = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = MSGestureDrawPentagon.STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
