/*
 * Turns a single-finger touch sequence into an arrow-line drawing action on the page, and hands a
 * second finger to a whole-page transform child gesture and a back-of-hand touch to an erasure
 * child gesture. A down creates the action and its arrow graphic (plus an optional name label),
 * and moves drag the line's end point to the finger. An up or cancel commits the action, or
 * invalidates it if the line is shorter than the minimum length. The actionState field routes
 * events: once it is transform or back-hand erasure, every event except up and cancel is left to
 * the enabled child. The action, first finger id and first down point are per-touch state that
 * start(), stop() and the terminal events reset.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.FSettingManager;
import com.gartanix.mswbframework.action.FActionDrawArrowLine;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.generator.FGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.FGraphicArrowLine;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FGestureDrawArrowLine extends FGestureTrace {

    private static final String TAG = "FGestureDrawArrowLine";

    /**
     * Distance in touch coordinates the first finger must travel from its down point before the
     * touch counts as drawing; it is also the minimum line length kept on release, and shorter
     * lines are invalidated.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10f;

    /**
     * Values of actionState: NONE still allows a second finger to turn the touch into a transform,
     * ARROWLINE means the drag passed the threshold, and the last two leave events to a child
     * gesture.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ARROWLINE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    /**
     * The action being drawn; null between touches and after it is committed or invalidated.
     */
    private FActionDrawArrowLine actionDrawArrowLine;

    private int actionState = STATE_NONE;
    /**
     * Pointer id of the finger that started the line, or -1 when there is none; while the state is
     * NONE, only this finger's moves update the line.
     */
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;

    /**
     * Reused for every line rather than rebuilt; each start overwrites alpha and lineType before
     * the map is passed to the graphic.
     */
    private Map<String, Object> propsMap = new HashMap<>();

    private LineType lineType = LineType.LINE;
    /**
     * Chooses which endpoint the moving finger drives; startDrawLineAction only ever sets it to 0,
     * so moves write the end key.
     */
    private int toMovePointIndex = 0;
    private FGestureErasureByBackHand gestureErasureByBackHand = new FGestureErasureByBackHand();

    private FGestureTransformAll gestureTransformAll = null;

    /**
     * Both children start disabled and are registered as child gestures; onTouchEvent enables at
     * most one of them at a time, always disabling the other.
     */
    public FGestureDrawArrowLine() {
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new FGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Returns true when there is nothing to commit: either there is no action, or the line is
     * shorter than TOTRACESTATE_MINLENGTH, in which case it is invalidated and dropped first. A
     * false result therefore implies a non-null action long enough to end. Example: a 6-unit line
     * returns true and is discarded; a 40-unit line returns false.
     */
    private boolean checkToInvalidateAction() {
        boolean ret = false;
        if (actionDrawArrowLine == null) {
            ret = true;
        } else if (actionDrawArrowLine.getGraphic().getLineLength() < TOTRACESTATE_MINLENGTH) {
            actionDrawArrowLine.invalidate(null);
            actionDrawArrowLine = null;
            ret = true;
        }
        return ret;
    }

    /**
     * Discards the line in progress through invalidate, whatever its length, and forgets the first
     * finger.
     */
    private void clearHistory() {
        if (actionDrawArrowLine != null) {
            actionDrawArrowLine.invalidate(null);
        }
        actionDrawArrowLine = null;
        firstDownFingerId = -1;
    }

    private void finishAllAction() {
        if (actionDrawArrowLine != null) {
            actionDrawArrowLine.end(null);
        }
        actionDrawArrowLine = null;
        firstDownFingerId = -1;
    }

    /**
     * Creates the action and the arrow graphic with the current big-pen color, size, alpha and
     * line type, and registers the graphic with the page. It then starts the action with start and
     * end both at the down point, so the line begins with zero length.
     */
    private void startDrawLineAction(MotionEvent event) {
        toMovePointIndex = 0;
        actionDrawArrowLine = (FActionDrawArrowLine) FActionAppGenerator.generateAction(page, FActionType.ACTION_DRAWARROWLINE);
        actionDrawArrowLine.setUserInfo(getUserInfo().clone());

        FGraphicArrowLine graphicLine = (FGraphicArrowLine) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_ARROWLINE);
        graphicLine.setUserInfo(getUserInfo().clone());
        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("lineType", getLineType());

        graphicLine.setStrokeColor(getBigPenColor());
        graphicLine.setStrokeSize(getBigPenSize());
        graphicLine.modify(propsMap);
        page.getGraphicManager().addGraphic(graphicLine);
        actionDrawArrowLine.setGraphic(graphicLine);
        PointF firstPoint = new PointF(event.getX(), event.getY());

        // The optional label is anchored at the down point, bounded by the page size and linked to
        // the line through its parent graphic id.
        if (FSettingManager.getInstance().isShowNameLabel()) {
            FGraphicNameLabel tempLabel = (FGraphicNameLabel) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_NAME_LABEL);
            tempLabel.setUserInfo(getUserInfo().clone());
            tempLabel.setLayer(3);
            HashMap<String, Object> propsMapLabel = new HashMap<>();
            propsMapLabel.put("name", getUserInfo().getNickName());
            propsMapLabel.put("color", page.getGraphicManager().getNextColor());
            propsMapLabel.put("start", firstPoint);
            propsMapLabel.put("ts", Utils.getCurrentTS());
            tempLabel.modify(propsMapLabel);

            tempLabel.setScreenBounds(new RectF(0, 0, page.getWidth(), page.getHeight()));

            page.getGraphicManager().addGraphic(tempLabel);
            actionDrawArrowLine.setGraphicNameLabel(tempLabel);

            tempLabel.setParentGraphicId(graphicLine.getId());
        }

        Map<String, Object> propsMapAction = new HashMap<>();
        propsMapAction.put("start", firstPoint);
        propsMapAction.put("end", new PointF(event.getX(), event.getY()));
        actionDrawArrowLine.start(propsMapAction);
        // Recorded after start so that the MOVE handling can measure the drag distance from here
        // and pick out this pointer by id.
        firstDownPoint = new PointF(event.getX(), event.getY());
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so secondary-finger down and up events match the
        // ACTION_POINTER_* constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean ret = false;
        // While transforming or erasing, only UP and CANCEL are handled here
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }

        // A down that checkIsHandRectErasure accepts creates no line; the erasure child takes
        // over, ret stays false, and the early return above passes over later events until up or
        // cancel.
        if (action == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState = STATE_BACKHANDERASURE;
        } else {
            switch (action) {
                // No break: after the action is created, DOWN runs the MOVE code once, which sends
                // the down point as the end and, at zero distance, leaves the state at NONE.
                case MotionEvent.ACTION_DOWN:
                    startDrawLineAction(event);
                case MotionEvent.ACTION_MOVE:
                    // Before the threshold, the line follows only the first finger, looked up by
                    // pointer id rather than by index. Example: down at (100,100), move to
                    // (106,108) gives a distance of 10, so the state becomes ARROWLINE.
                    if (actionState == STATE_NONE) {
                        int count = event.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            int fid = event.getPointerId(i);
                            if (fid == firstDownFingerId) {
                                PointF tempPF = new PointF(event.getX(i), event.getY(i));
                                PointF diffPF = new PointF(firstDownPoint.x - tempPF.x, firstDownPoint.y - tempPF.y);
                                if (diffPF.length() >= TOTRACESTATE_MINLENGTH) {
                                    actionState = STATE_ARROWLINE;
                                }
                                if (actionDrawArrowLine != null) {
                                    Map<String, Object> doingPropsMap = new HashMap<>();
                                    if (toMovePointIndex == 0) {
                                        doingPropsMap.put("end", tempPF);
                                    } else {
                                        doingPropsMap.put("start", tempPF);
                                    }
                                    actionDrawArrowLine.doing(doingPropsMap);
                                }
                            }
                        }
                    } else {
                        // Past the threshold, the end point uses the event's default coordinates,
                        // which belong to pointer index 0.
                        if (actionDrawArrowLine != null) {
                            Map<String, Object> endPropsMap = new HashMap<>();
                            endPropsMap.put("end", new PointF(event.getX(), event.getY()));
                            actionDrawArrowLine.doing(endPropsMap);
                        }
                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Commits the line if it is long enough; otherwise checkToInvalidateAction has
                    // already discarded it. All per-touch state and both children are then reset
                    // for the next touch.
                    if (!checkToInvalidateAction()) {
                        if (actionDrawArrowLine != null) {
                            actionDrawArrowLine.end(null);
                        }
                    }
                    actionDrawArrowLine = null;
                    actionState = STATE_NONE;
                    firstDownFingerId = -1;
                    firstDownPoint = null;
                    gestureErasureByBackHand.setEnable(false);
                    gestureTransformAll.setEnable(false);
                    ret = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger before the drag threshold turns the touch into a transform:
                    // the partial line is discarded, the transform child is enabled, and ret stays
                    // false.
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        if (actionState == STATE_NONE) {
                            actionState = STATE_TRANSFORM;
                            gestureTransformAll.setEnable(true);
                            gestureErasureByBackHand.setEnable(false);
                            clearHistory();
                            break;
                        }
                    }
                    // Reached for any pointer up, and for a pointer down once drawing has started;
                    // only a change to the first finger has an effect. Before the threshold the
                    // line is discarded, and after it the line is kept only if long enough.
                    int actionID = event.getPointerId(event.getActionIndex());
                    if (actionState == STATE_NONE) {
                        if (actionID == firstDownFingerId) {
                            clearHistory();
                        }
                    } else {
                        if (actionID == firstDownFingerId) {
                            if (checkToInvalidateAction()) {
                                firstDownFingerId = -1;
                            } else {
                                actionDrawArrowLine.end(null);
                                actionDrawArrowLine = null;
                                firstDownFingerId = -1;
                            }
                        }
                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A false return guarantees a non-null action, so end is called without a
                    // further check.
                    if (!checkToInvalidateAction()) {
                        actionDrawArrowLine.end(null);
                    }
                    actionDrawArrowLine = null;
                    actionState = STATE_NONE;
                    firstDownFingerId = -1;
                    firstDownPoint = null;
                    gestureErasureByBackHand.setEnable(false);
                    gestureTransformAll.setEnable(false);
                    ret = true;
                    break;

                default:
                    break;
            }
        }

        return ret;
    }

    @Override
    public void start() {
        // Commits any action still held, then returns to NONE with both children disabled.
        if (actionDrawArrowLine != null) {
            actionDrawArrowLine.end(null);
        }
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Applies the same keep-or-discard rule as UP after the base class stops, so a line cut
        // off when the gesture is switched off survives only if it reached the minimum length.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawArrowLine != null) {
                actionDrawArrowLine.end(null);
            }
        }
        actionDrawArrowLine = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    /**
     * Read only by startDrawLineAction, so a new type applies from the next line, not to one
     * already being drawn.
     */
    public void setLineType(LineType lt) {
        lineType = lt;
    }

    public LineType getLineType() {
        return lineType;
    }
}
