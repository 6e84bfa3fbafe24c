/*
 * Turns touch input into a capsule rectangle. ACTION_DOWN builds a capsule-rect graphic with the
 * current pen settings and shape transparency type, adds it to the page and starts a draw action
 * anchored at the down point. Moves of the first finger then drag the opposite corner, and the
 * final up commits the shape, or discards it when its bound is under 40 wide or high. A second
 * finger before the first has moved 10 units switches to the transform-all child, and a down
 * accepted by checkIsHandRectErasure switches to the back-hand erasure child. In those states
 * events stay unhandled until up or cancel, while start and stop reset the state machine around
 * each activation.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawCapsuleRect;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawCapsuleRect extends MSGestureDrawShape {
    private static final String TAG = "FGestureDrawCapsuleRect";
    /**
     * Distance the first finger must move from its down point before the shape is locked in
     * STATE_CAPSULERECT and extra fingers no longer start a transform.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10f;
    private static final int STATE_NONE = 0;
    private static final int STATE_CAPSULERECT = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    private MSActionDrawCapsuleRect actionDrawCapsuleRect;
    private int actionState = STATE_NONE;//当前手势状态
    private int firstDownFingerId = -1;//首手指ID，这个手指确定划线，第一个手指不能动才能进入多手势
    private PointF firstDownPoint = null;
    /**
     * Reused between shapes; each start overwrites its alpha and type entries before modify
     * applies them.
     */
    private Map<String, Object> propsMap = new HashMap<>();

    /**
     * 0 sends moves as "start", anything else as "end". A new shape sets it to 0, but every
     * ACTION_MOVE sets it to 1 before use, so moves drag the end corner while the start stays at
     * the down point.
     */
    private int toMovePointIndex = 0;

    private MSGestureErasureByBackHand gestureErasureByBackHand;
    private MSGestureTransformAll gestureTransformAll;

    public MSGestureDrawCapsuleRect() {
        this.actionDrawCapsuleRect = null;

        this.gestureErasureByBackHand = new MSGestureErasureByBackHand();
        this.gestureErasureByBackHand.setEnable(false);

        this.gestureTransformAll = new MSGestureTransformAll();
        this.gestureTransformAll.setEnable(false);

        this.addChildGesture(this.gestureErasureByBackHand);
        this.addChildGesture(this.gestureTransformAll);
    }

    /**
     * Both corners start at the down point, so the shape begins empty; the id of the finger that
     * went down is stored to match later moves and pointer-ups.
     */
    private void startDrawCapsuleRectAction(MotionEvent event) {
        toMovePointIndex = 0;
        this.actionDrawCapsuleRect = (MSActionDrawCapsuleRect) MSActionAppGenerator.generateAction(this.page, MSActionType.ACTION_DRAWCAPSULERECT, this.getUserInfo().clone());
        MSGraphicCapsuleRect graphic = (MSGraphicCapsuleRect) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_CAPSULERECT);
        graphic.setUserInfo(this.getUserInfo().clone());
        this.propsMap.put("alpha", this.getBigPenAlpha());
        // The transparency type is passed by its numeric value, alongside the pen alpha.
        this.propsMap.put("type", this.getMsShapeTransparentType().getValue());
        graphic.setStrokeColor(this.getBigPenColor());
        graphic.setStrokeSize(this.getBigPenSize());
        graphic.setStrokeSizeOrigin(this.getBigPenSizeOrigin());
        graphic.modify(this.propsMap);
        this.page.getGraphicManager().addGraphic(graphic);
        this.actionDrawCapsuleRect.setGraphic(graphic);

        Map<String, Object> map = new HashMap<>();
        PointF point = new PointF(event.getX(), event.getY());
        graphic.setNameLabelStartPointF(point.x, point.y);
        map.put("start", point);
        map.put("end", new PointF(event.getX(), event.getY()));
        this.actionDrawCapsuleRect.start(map);
        this.firstDownPoint = new PointF(event.getX(), event.getY());
        this.firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    /**
     * Too small means either side under 40. For example, a 120 by 30 bound is invalidated and
     * dropped, giving true, while 50 by 45 gives false and is left for the caller to end; no
     * action at all also gives true.
     */
    private boolean checkToInvalidateAction() {
        if (this.actionDrawCapsuleRect == null) {
            return true;
        }
        RectF bound = this.actionDrawCapsuleRect.getGraphic().getBound();
        if (bound.width() < 40.0F
                || bound.height() < 40.0F) {
            this.actionDrawCapsuleRect.invalidate(null);
            this.actionDrawCapsuleRect = null;
            return true;
        }
        return false;
    }

    /**
     * Invalidates rather than ends, so the unfinished shape is discarded.
     */
    private void clearHistory() {
        if (this.actionDrawCapsuleRect != null) {
            this.actionDrawCapsuleRect.invalidate(null);
        }
        this.actionDrawCapsuleRect = null;
        this.firstDownFingerId = -1;
    }

    /**
     * Ends the action so the shape is committed, then forgets it.
     */
    private void finishAllAction() {
        if (this.actionDrawCapsuleRect != null) {
            this.actionDrawCapsuleRect.end(null);
        }
        this.actionDrawCapsuleRect = null;
        this.firstDownFingerId = -1;
    }

    @Override
    public void start() {
        if (this.actionDrawCapsuleRect != null) {
            this.actionDrawCapsuleRect.end(null);
        }
        this.actionState = STATE_NONE;
        this.gestureErasureByBackHand.setEnable(false);
        this.gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        super.stop();
        if (!this.checkToInvalidateAction()) {
            if (this.actionDrawCapsuleRect != null) {
                this.actionDrawCapsuleRect.end(null);
            }
        }
        this.actionDrawCapsuleRect = null;
        this.firstDownFingerId = -1;
        this.firstDownPoint = null;
        this.actionState = STATE_NONE;
        this.gestureErasureByBackHand.setEnable(false);
        this.gestureTransformAll.setEnable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // trackingId is the pointer behind this event, which matters for ACTION_POINTER_UP; for
        // moves the action index is 0.
        int actionMask = event.getActionMasked();
        int eventPointIndex = event.getActionIndex();
        int trackingId = event.getPointerId(eventPointIndex);

        //多手势
        if (this.actionState == STATE_TRANSFORM
                || this.actionState == STATE_BACKHANDERASURE) {
            if (actionMask != MotionEvent.ACTION_UP
                    && actionMask != MotionEvent.ACTION_CANCEL) {
                //多手势交给子手势处理
                return false;
            }
        }
        // The erasure check comes before the switch, so such a down starts no shape.
        if (actionMask == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            this.gestureTransformAll.setEnable(false);
            this.gestureErasureByBackHand.setEnable(true);
            this.actionState = STATE_BACKHANDERASURE;
            return false;
        }

        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                this.firstDownPoint = null;
                this.actionState = STATE_NONE;
                this.firstDownFingerId = -1;
                this.gestureErasureByBackHand.setEnable(false);
                this.gestureTransformAll.setEnable(false);
                //添加画笔
                this.startDrawCapsuleRectAction(event);
                // The down is reported unhandled even though a shape was started.
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                //多手指落下
                //只有首手指未移动，才能进入多手势
                if (this.actionState == STATE_NONE) {
                    this.actionState = STATE_TRANSFORM;
                    this.gestureTransformAll.setEnable(true);
                    this.gestureErasureByBackHand.setEnable(false);
                    // The shape just started is discarded, so the transform begins with nothing
                    // half-drawn.
                    this.clearHistory();
                    return false;
                } else {
                    //编辑画线，其他手指落下不做处理
                    return true;
                }
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (this.actionState == STATE_NONE) {
                    //1.当前可能在画笔状态或者未确定状态
                    //2.当前应该是第一次落笔
                    //3.多个手指落下
                    //只有首手指抬起这条线才不画了，其他手指抬起不做处理
                    if (trackingId == this.firstDownFingerId) {
                        this.clearHistory();
                    }
                } else {
                    // In STATE_CAPSULERECT, lifting the first finger ends the shape early if big
                    // enough or discards it; moves from the remaining fingers then find no action.
                    if (trackingId == this.firstDownFingerId) {
                        //当前画线应该结束了
                        if (this.checkToInvalidateAction()) {
                            this.firstDownFingerId = -1;
                        } else {
                            this.finishAllAction();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //1.只有1个手指
                //2.当前手指移动
                if (!this.checkToInvalidateAction()) {
                    //画线结束
                    if (this.actionState == STATE_NONE
                            || this.actionState == STATE_CAPSULERECT) {
                        this.finishAllAction();
                    }
                }
                // Tracking is cleared in every case; in a child state the action was already
                // discarded when that state began, or was never created.
                this.actionDrawCapsuleRect = null;
                this.firstDownFingerId = -1;
                this.firstDownPoint = null;
                // A touch that ended in a child state returns false; a finished shape returns
                // true.
                if (this.actionState == STATE_TRANSFORM
                        || this.actionState == STATE_BACKHANDERASURE) {
                    this.actionState = STATE_NONE;
                    return false;
                }
                this.actionState = STATE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Set before both blocks below, so every move updates the end corner.
                this.toMovePointIndex = 1;
                if (this.actionState == STATE_NONE) {
                    //只有单手指才会动
                    //只有第一个手指才会动
                    int pointsCount = event.getPointerCount();
                    for (int i = 0; i < pointsCount; i++) {
                        PointF eventPoint;
                        if (event.getPointerId(i) == this.firstDownFingerId) {
                            eventPoint = new PointF(event.getX(i), event.getY(i));
                            // The threshold is measured only when a down point exists; for
                            // example, down at (100, 100) and now at (106, 108) is 10 away, which
                            // sets STATE_CAPSULERECT.
                            if (this.firstDownPoint != null) {
                                double moveLown = new PointF(this.firstDownPoint.x - eventPoint.x, this.firstDownPoint.y - eventPoint.y).length();
                                if (moveLown >= TOTRACESTATE_MINLENGTH) {
                                    this.actionState = STATE_CAPSULERECT;
                                }
                            }
                            if (this.actionDrawCapsuleRect != null) {
                                Map<String, Object> propsMap = new HashMap<>();
                                if (this.toMovePointIndex == 0) {
                                    propsMap.put("start", eventPoint);
                                } else {
                                    propsMap.put("end", eventPoint);
                                }
                                this.actionDrawCapsuleRect.doing(propsMap);
                            }
                        }
                    }
                }
                // Not an else: on the move that crosses the threshold, the block above has already
                // sent this point and this block sends it again, and after that only this block
                // runs.
                if (this.actionState == STATE_CAPSULERECT) {
                    //判断应该是STATE_CAPSULERECT
                    if (this.actionDrawCapsuleRect != null) {
                        int pointsCount = event.getPointerCount();
                        for (int i = 0; i < pointsCount; i++) {
                            PointF eventPoint;
                            if (event.getPointerId(i) == this.firstDownFingerId) {
                                eventPoint = new PointF(event.getX(i), event.getY(i));
                                Map<String, Object> propsMap = new HashMap<>();
                                if (this.toMovePointIndex == 0) {
                                    propsMap.put("start", eventPoint);
                                } else {
                                    propsMap.put("end", eventPoint);
                                }
                                this.actionDrawCapsuleRect.doing(propsMap);
                            }
                        }
                    }
                }
                break;
            }
        }
        // The switch has no default case, so any masked action not handled earlier, including
        // hover or other actions, ends here and is reported handled.
        return true;
    }
}
