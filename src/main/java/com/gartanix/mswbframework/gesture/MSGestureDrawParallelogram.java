/*
 * Turns a one-finger touch stream into a quadrilateral drawn on the page. ACTION_DOWN creates the
 * graphic and its action. Moves of that first finger, once it has travelled 40 pixels, push its
 * position into the action. UP or CANCEL ends the action, or invalidates it when the shape's
 * perimeter is too short. A second finger before the threshold hands the stream to a transform
 * child gesture, and a touch accepted by checkIsHandRectErasure hands it to an erasure child;
 * while either is active, this class ignores events until the stream ends. All handlers share
 * actionState, the action and the tracked finger id, which are reset at the end of each stream and
 * in stop.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawParallelogram;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawParallelogram extends MSGestureDrawShape {

    /**
     * Pixel threshold used twice: the first finger must move at least this far from its down point
     * before moves reshape the graphic, and a finished shape whose four sides add up to less than
     * this is invalidated instead of ended.
     */
    private static final float TOTRACESTATE_MINLENGTH = 40F;

    private static final int STATE_NONE = 0;
    private static final int STATE_PARALLELOGRAM = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    /**
     * One of the STATE_ constants; TRANSFORM and BACKHANDERASURE mean a child gesture is enabled
     * and this class only waits for UP or CANCEL to return to NONE.
     */
    private int actionState = STATE_NONE;

    private MSActionDrawParallelogram actionDrawParallelogram;
    /**
     * -1 means no finger is tracked; otherwise it is the pointer id of the finger that began the
     * current action.
     */
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;

    /**
     * Reused for every new graphic; its "alpha" and "type" entries are overwritten on each start,
     * so nothing carries over between shapes.
     */
    private Map<String, Object> propsMap = new HashMap<>();

    /**
     * Stays 0 in this class, so every move sends the finger position under the "start" key.
     */
    private int toMovePointIndex = 0;

    private MSGestureErasureByBackHand gestureErasureByBackHand = new MSGestureErasureByBackHand();

    private MSGestureTransformAll gestureTransformAll;

    /**
     * Both child gestures are registered disabled; only onTouchEvent turns one on, and start, stop
     * and the next ACTION_DOWN turn them off again.
     */
    public MSGestureDrawParallelogram() {
        super();

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        this.addChildGesture(gestureErasureByBackHand);
        this.addChildGesture(gestureTransformAll);
    }

    /**
     * Returns true when no usable action remains: either none exists, or the closed perimeter
     * through the four points is below 40, in which case the action is invalidated and dropped.
     * Example: a 5 by 5 square sums to 20 and is discarded; a 10 by 10 square sums to exactly 40
     * and is kept.
     */
    private boolean checkToInvalidateAction() {
        if (actionDrawParallelogram == null) {
            return true;
        }
        PointF[] points = actionDrawParallelogram.getGraphic().getPoints();
        float length = 0;
        PointF p0 = new PointF(points[0].x - points[1].x, points[0].y - points[1].y);
        length += p0.length();
        PointF p1 = new PointF(points[1].x - points[2].x, points[1].y - points[2].y);
        length += p1.length();
        PointF p2 = new PointF(points[2].x - points[3].x, points[2].y - points[3].y);
        length += p2.length();
        PointF p3 = new PointF(points[3].x - points[0].x, points[3].y - points[0].y);
        length += p3.length();
        if (length < TOTRACESTATE_MINLENGTH) {
            actionDrawParallelogram.invalidate(null);
            actionDrawParallelogram = null;
            return true;
        }
        return false;
    }

    /**
     * Discards the pending action with invalidate, whereas finishAllAction commits it with end;
     * both forget the tracked finger.
     */
    private void clearHistory() {
        if (actionDrawParallelogram != null) {
            actionDrawParallelogram.invalidate(null);
            actionDrawParallelogram = null;
        }
        firstDownFingerId = -1;
    }

    private void finishAllAction() {
        if (actionDrawParallelogram != null) {
            actionDrawParallelogram.end(null);
            actionDrawParallelogram = null;
        }
        firstDownFingerId = -1;
    }

    /**
     * Builds a quadrilateral from the current big-pen colour, size and transparency, adds it to
     * the page's graphic manager, then starts the action with equal start and end points at the
     * touch. Must run before any MOVE, since moves feed this action and measure against
     * firstDownPoint.
     */
    private void startDrawParallelogramAction(MotionEvent motionEvent) {
        toMovePointIndex = 0;
        actionDrawParallelogram = (MSActionDrawParallelogram) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPARALLELOGRAM, getUserInfo().clone());
        MSGraphicQuadrilateral quadrilateral = (MSGraphicQuadrilateral) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_QUADRILATERAL);
        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());
        quadrilateral.setStrokeColor(getBigPenColor());
        quadrilateral.setStrokeSizeOrigin(getBigPenSizeOrigin());
        quadrilateral.setStrokeSize(getBigPenSize());
        quadrilateral.setUserInfo(getUserInfo().clone());
        quadrilateral.modify(propsMap);
        page.getGraphicManager().addGraphic(quadrilateral);

        Map<String, Object> props = new HashMap<>();
        actionDrawParallelogram.setGraphic(quadrilateral);
        PointF start = new PointF(motionEvent.getX(), motionEvent.getY());

        //设置图形自定义标注信息
        quadrilateral.setNameLabelStartPointF(start.x, start.y);

        props.put("start", start);
        props.put("end", new PointF(motionEvent.getX(), motionEvent.getY()));
        actionDrawParallelogram.start(props);
        firstDownPoint = start;
        // Recorded after start so that later MOVE and POINTER_UP events can pick this finger out
        // by id.
        firstDownFingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        // While a child gesture owns the stream, every event except UP and CANCEL returns false at
        // once, so no drawing happens until the stream ends.
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }
        // Checked only on the first finger down; when it matches, no action is created and the
        // erasure child takes the whole stream.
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

                // Every new stream begins a fresh action at once, before it is known whether the
                // finger will pass the threshold.
                startDrawParallelogramAction(event);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a transform only while the first has not yet passed the
                // threshold, and the just-created shape is then invalidated; once drawing has
                // begun, extra fingers are ignored.
                if (actionState == STATE_NONE) {
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);//进入变换状态 关闭手掌擦除状态
                    //切换状态 清除历史手势状态
                    clearHistory();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the tracked finger before the threshold discards the shape; after it,
                // the shape is kept or dropped by perimeter, and the state stays PARALLELOGRAM
                // until UP or CANCEL.
                if (actionState == STATE_NONE) {
                    if (pointerId == firstDownFingerId) {
                        clearHistory();
                    }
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
                // Example: down at (100,100) and a move to (124,132) gives hypot(24,32) = 40, so
                // the state switches and the block below already reshapes the graphic in the same
                // event.
                if (actionState == STATE_NONE && actionDrawParallelogram != null) {
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        if (event.getPointerId(i) == firstDownFingerId) {
                            PointF point = new PointF(event.getX(i), event.getY(i));
                            if (Math.hypot(point.x - firstDownPoint.x, point.y - firstDownPoint.y) >= TOTRACESTATE_MINLENGTH) {
                                actionState = STATE_PARALLELOGRAM;
                            }
                            break;
                        }
                    }
                }
                // Only the tracked finger drives the shape, and the loop stops at its match.
                if (actionState == STATE_PARALLELOGRAM) {
                    if (actionDrawParallelogram != null) {

                        //遍历所有触点 有一个早期触点就不再需要去遍历
                        int count = event.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            //移动action中存在的触点时更新
                            if (event.getPointerId(i) == firstDownFingerId) {
                                PointF point2 = new PointF(event.getX(i), event.getY(i));
                                Map<String, Object> props = new HashMap<>();
                                if (toMovePointIndex == 0) {
                                    PointF start = point2;
                                    props.put("start", start);
                                } else {
                                    PointF end = point2;
                                    props.put("end", end);
                                }
                                actionDrawParallelogram.doing(props);
                                break;
                            }
                        }
                    }
                    return true;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A surviving action is ended only if drawing was in progress; in TRANSFORM the
                // action was already invalidated at POINTER_DOWN, so the check returns true and
                // nothing is ended.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_PARALLELOGRAM) {
                        finishAllAction();
                    }
                }
                // Cleared in every case so that the next ACTION_DOWN starts clean.
                actionDrawParallelogram = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                // Returns false for streams a child handled and true otherwise, with the state
                // reset to NONE either way.
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                }
                {
                    actionState = STATE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Same rule as CANCEL: a perimeter of 40 or more commits the shape, and a smaller
                // one invalidates it.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_PARALLELOGRAM) {
                        finishAllAction();
                    }
                }

                actionDrawParallelogram = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                }
                actionState = STATE_NONE;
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
        if (actionDrawParallelogram != null) {
            actionDrawParallelogram.end(null);
        }
        actionState = MSGestureDrawParallelogram.STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Commits the action if it passes the perimeter check (a short one was already invalidated
        // there), then resets all tracking state and disables the children.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawParallelogram != null) {
                actionDrawParallelogram.end(null);
            }
        }
        actionDrawParallelogram = null;
        actionState = MSGestureDrawParallelogram.STATE_NONE;
        firstDownFingerId = -1;
        firstDownPoint = null;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
