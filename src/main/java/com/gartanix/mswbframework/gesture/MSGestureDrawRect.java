/*
 * Turns a one-finger drag into a quadrilateral drawn through an MSActionDrawRect, and hands
 * two-finger touches to a transform child gesture and recognized hand erasures to an erasure child
 * gesture. A down creates the graphic and the action at once. Moves feed the tracked finger's
 * position to the action's doing. Lifting commits the shape with end, unless its perimeter is
 * under the minimum, in which case it is invalidated. actionState, firstDownFingerId and
 * actionDrawRect persist across calls and are reset on up, cancel and stop, so each gesture begins
 * from a fresh down.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawRect;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawRect extends MSGestureDrawShape {

    private static final String TAG                    = "FGestureDrawRect";

    /**
     * State machine values: NONE until the first finger has moved far enough or a second finger
     * lands, RECT once the drag is committed to drawing, and TRANSFORM or BACKHANDERASURE while a
     * child gesture owns the touch.
     */
    private static final int    STATE_NONE             = 0;
    private static final int    STATE_RECT             = 1;
    private static final int    STATE_TRANSFORM        = 2;
    private static final int    STATE_BACKHANDERASURE  = 3;

    /**
     * Used for two thresholds in pixels: the drag distance that moves NONE to RECT, and the
     * smallest perimeter a finished shape may have.
     */
    private static final float  TOTRACESTATE_MINLENGTH = 40;

    private int                                               actionState          = STATE_NONE;
    /**
     * -1 means no finger is tracked; no pointer id matches it, so move events then change nothing.
     */
    private int                                               firstDownFingerId    = -1;
    private PointF                                            firstDownPoint       = null;
    private MSActionDrawRect                                  actionDrawRect       = null;
    /**
     * Reused for every new graphic; each start overwrites the same alpha and type keys before
     * modify is called.
     */
    private Map<String, Object>                               propsMap             = new HashMap<String, Object>();
    private int                                               toMovePointIndex     = 0;
    private MSGestureErasureByBackHand gestureErasureByBackHand=new MSGestureErasureByBackHand();
    private MSGestureTransformAll gestureTransformAll;

    /**
     * Both children begin disabled and are registered once; onTouchEvent only toggles which one is
     * enabled.
     */
    public MSGestureDrawRect(){
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll=new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Discards the shape in progress with invalidate rather than end, so nothing is committed.
     */
    private void clearHistory() {
        if (actionDrawRect != null) {
            actionDrawRect.invalidate(null);
        }
        actionDrawRect = null;
        firstDownFingerId = -1;
    }

    /**
     * 检查画框是否达不到最小有效画框，如果是，则 作废此画框。
     *
     * @return true:作废, false: 不作废
     */
    private boolean checkToInvalidateAction() {
        // With no open action there is nothing to check, so it reports true and callers skip end.
        if (actionDrawRect == null) {
            return true;
        }
        // Sums the four edge lengths, closing from point 3 back to point 0; a 5 by 5 square gives
        // 20 and is dropped, while 10 by 10 gives exactly 40 and is kept because the test is
        // strict.
        PointF Points[] = actionDrawRect.getGraphic().getPoints();
        PointF delt1 = new PointF(Points[0].x - Points[1].x, Points[0].y - Points[1].y);
        PointF delt2 = new PointF(Points[1].x - Points[2].x, Points[1].y - Points[2].y);
        PointF delt3 = new PointF(Points[2].x - Points[3].x, Points[2].y - Points[3].y);
        PointF delt4 = new PointF(Points[3].x - Points[0].x, Points[3].y - Points[0].y);
        float lengthyy = delt1.length() + delt2.length() + delt3.length() + delt4.length();
        if (lengthyy < TOTRACESTATE_MINLENGTH) {
            actionDrawRect.invalidate(null);
            actionDrawRect = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Commits the current shape with end, then forgets it and the tracked finger.
     */
    private void finishAllAction() {
        if (actionDrawRect != null) {
            actionDrawRect.end(null);
        }
        actionDrawRect = null;
        firstDownFingerId = -1;
    }

    private void startDrawRectAction(MotionEvent motionEvent) {
        toMovePointIndex = 0;
        // The action and its graphic are created on the down itself, so a shape exists even if the
        // finger never moves; later checks decide whether it survives.
        actionDrawRect = (MSActionDrawRect) MSActionAppGenerator.generateAction(page,
                MSActionType.ACTION_DRAWRECT, getUserInfo().clone());
        MSGraphicQuadrilateral graphic = (MSGraphicQuadrilateral) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_QUADRILATERAL);
        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type",getMsShapeTransparentType().getValue());
        graphic.setStrokeColor(getBigPenColor());
        graphic.setStrokeSize(getBigPenSize());
        graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        graphic.modify(propsMap);
        graphic.setUserInfo(getUserInfo().clone());
        // The graphic joins the page's graphic manager before the action starts, and start and end
        // both equal the down point, so the shape begins with zero size.
        page.getGraphicManager().addGraphic(graphic);
        actionDrawRect.setGraphic(graphic);
        Map<String, Object> paramsHashMap = new HashMap<String, Object>();
        PointF pStart = new PointF(motionEvent.getX(), motionEvent.getY());
        graphic.setNameLabelStartPointF(pStart.x, pStart.y);
        paramsHashMap.put("start", pStart);
        paramsHashMap.put("end", new PointF(motionEvent.getX(), motionEvent.getY()));
        actionDrawRect.start(paramsHashMap);
        // Kept as its own copy of the down position, the anchor for the 40 px drag test.
        firstDownPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        // On ACTION_DOWN the action index is 0, so this records the first finger's id.
        firstDownFingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
    }



    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // The action index identifies the pointer only for down and up events of a pointer;
        // fingerId is used just in the ACTION_POINTER_UP branch.
        int fingerId = motionEvent.getPointerId(motionEvent.getActionIndex());

        // 手势转换模式中，除了抬手  其他不予处理
        if ((actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL) {
            // While a child gesture owns the touch, every event except up and cancel is refused,
            // so TRANSFORM and BACKHANDERASURE can only be left through the up/cancel branch.
            return false;
        }
        // Checked before the switch, so a recognized erasure down skips startDrawRectAction and no
        // graphic is created.
        if (action==MotionEvent.ACTION_DOWN&&checkIsHandRectErasure(motionEvent)){
            //手画矩形擦除手势识别，
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState=STATE_BACKHANDERASURE;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A fresh down clears everything left from the previous gesture before starting
                // the new shape.
                gestureErasureByBackHand.setEnable(false);
                gestureTransformAll.setEnable(false);
                actionState=STATE_NONE;//进入到下一个状态，不确定是什么状态
                firstDownFingerId = -1;
                firstDownPoint = null;
                startDrawRectAction(motionEvent);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Before the drag passes 40 px the shape already follows the finger; reaching it,
                // e.g. 24 px right and 32 px down for exactly 40, switches to RECT so a second
                // finger can no longer turn the touch into a transform.
                if (actionState == STATE_NONE) {
                    int count = motionEvent.getPointerCount();
                    for (int i = 0; i < count; i++) {
                        // Only the first finger is used; once it has been released
                        // firstDownFingerId is -1 and the loop matches nothing.
                        if (motionEvent.getPointerId(i) == firstDownFingerId) {
                            PointF point = new PointF(motionEvent.getX(i), motionEvent.getY(i));
                            if (Math.hypot(point.x - firstDownPoint.x, point.y - firstDownPoint.y) >= TOTRACESTATE_MINLENGTH) {
                                actionState = STATE_RECT; // 如果移动距离超过40px，则进入画框状态
                            }
                            if (actionDrawRect != null) {
                                Map<String, Object> paramsHashMap =
                                        new HashMap<String, Object>();
                                if (toMovePointIndex == 0) {
                                    paramsHashMap.put("start", point);
                                } else {
                                    paramsHashMap.put("end", point);
                                }
                                actionDrawRect.doing(paramsHashMap);
                            }
                        }
                    }

                } else {
                    // In RECT the shape keeps following the first finger with no further distance
                    // test.
                    int count = motionEvent.getPointerCount();
                    for (int i = 0; i < count; i++) {
                        if (motionEvent.getPointerId(i) == firstDownFingerId) {
                            PointF point = new PointF(motionEvent.getX(i), motionEvent.getY(i));
                            if (actionDrawRect != null) {
                                Map<String, Object> paramsHashMap =
                                        new HashMap<String, Object>();
                                if (toMovePointIndex == 0) {
                                    paramsHashMap.put("start", point);
                                } else {
                                    paramsHashMap.put("end", point);
                                }
                                actionDrawRect.doing(paramsHashMap);
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before the drag threshold means a transform: the half-drawn
                // shape is invalidated and the transform child takes over until the last finger
                // lifts. In RECT the extra finger is ignored.
                if (actionState == STATE_NONE) {
                    // 如果之前是待画框（NONE） 状态，则立马废掉这次画框。
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the first finger before the threshold discards the shape; lifting any
                // other finger changes nothing.
                if (actionState == STATE_NONE) {
                    if (fingerId == firstDownFingerId) {
                        // 当前是第一根
                        clearHistory();
                    }
                    return true;
                } else {
                    // Only RECT reaches here, since the other states returned early; the shape is
                    // ended if its perimeter reaches 40, otherwise checkToInvalidateAction has
                    // already invalidated it.
                    if (fingerId == firstDownFingerId) {
                        // 当前是第一根
                        if (checkToInvalidateAction()){
                            firstDownFingerId = -1;
                        } else{
                            if (actionDrawRect != null){
                                actionDrawRect.end(null);
                            }
                            actionDrawRect = null;
                            firstDownFingerId = -1;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // checkToInvalidateAction invalidates a too-small shape itself; a large enough one
                // is ended only in NONE or RECT. If the first finger lifted earlier,
                // actionDrawRect is already null and nothing is ended here.
                if (!checkToInvalidateAction()) {
                    if (actionState == STATE_NONE || actionState == STATE_RECT) {
                        finishAllAction();
                    }
                }
                actionDrawRect = null;
                firstDownFingerId = -1;
                firstDownPoint = null;
                // Leaving a child-owned state returns false, like the down and transform branches,
                // and the next down starts in NONE.
                if (actionState==STATE_TRANSFORM||actionState==STATE_BACKHANDERASURE){
                    actionState = STATE_NONE;
                    return false;
                }
                actionState = STATE_NONE;
                return true;
        }
        return true;
    }

    @Override
    public void start() {
        if (actionDrawRect != null) {
            actionDrawRect.end(null);
        }
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Unlike start, a shape under the minimum perimeter is invalidated rather than ended, and
        // all tracking fields are cleared.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawRect != null) {
                actionDrawRect.end(null);
            }
        }
        actionDrawRect = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
