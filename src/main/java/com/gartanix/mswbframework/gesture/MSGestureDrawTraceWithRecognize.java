/*
 * Turns single-pointer touch input into handwritten trace strokes on the page and, one second
 * after the last stroke ends, hands the collected strokes to an attached handwriting recognizer. A
 * touch-down creates a draw-trace action with a trace graphic, moves feed points into it, and
 * lifting the pointer appends the graphic to handWriteTraceList and restarts a delayed recognition
 * on a main-looper Handler. In local mode one before-recognize action tracks the pending strokes;
 * when a result arrives that action is removed, the recognized strokes leave the list and a
 * recognize-text action is ended with the result. A second finger switches to a transform mode run
 * by a child gesture until the last pointer lifts.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionDrawTraceBeforeRecognize;
import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;
import com.gartanix.mswbframework.action.MSActionRecognizeText;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSGestureDrawTraceWithRecognize extends MSGestureTrace {

    private static final int MODEL_MULTIFINGER = 0;//正常模式
    private static final int MODEL_TRANSFORM = 3;//变换模式
    /**
     * Delay in milliseconds between the last pen lift and recognition; every touch-down cancels it
     * and every pen lift restarts it, so recognition only runs after a full second with no new
     * stroke.
     */
    private static final long RECONGNIZE_DELAYTIME = 1000;
    private MSActionDrawTraceWithRecognize currentActionDrawTrace = null;//画笔操作
    /**
     * Set when strokes are handed to the recognizer and cleared on result, error or cancel; the
     * result listener drops any callback that arrives while it is false.
     */
    private boolean recognitionInProgress;
    /**
     * -1 means no pointer is being tracked for drawing.
     */
    private int activePointerId = -1;
    private int currentModel = MODEL_MULTIFINGER;
    /**
     * Finished strokes not yet recognized; strokes drawn while a recognition runs stay here for
     * the next round, so it can span several lines of writing.
     */
    private List<MSGraphic> handWriteTraceList = new ArrayList<>();//多行书写
    private MSGestureTransformAll gestureTransformAll;//图形变换
    private IHandWriteRecognizer recognizer;
    private MSActionDrawTraceBeforeRecognize pendingSourceAction;
    /**
     * Snapshot of the strokes sent in the current recognition, so a result removes only those and
     * keeps strokes drawn meanwhile.
     */
    private List<MSGraphic> recognizingTraceList = new ArrayList<>();
    /**
     * Shared map reused for every stroke; only its "alpha" entry is overwritten before being
     * applied to the new graphic.
     */
    private Map<String, Object> penProps = new HashMap<>();
    private static final String TAG = "MSGestureDrawTraceWithRecognize";
    /**
     * Bound to the main looper, so the delayed runnable runs on the main thread.
     */
    private final Handler recognizeHandler = new Handler(Looper.getMainLooper());
    private final Runnable recognizeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recognizer == null || handWriteTraceList.isEmpty()) {
                return;
            }
            try {
                ensurePendingSourceAction();
                recognitionInProgress = true;
                // The list is copied twice: once as the snapshot kept here and once more for the
                // recognizer, so neither later changes to handWriteTraceList nor the recognizer's
                // copy alter the snapshot.
                recognizingTraceList = new ArrayList<>(handWriteTraceList);
                recognizer.addStrokeGraphics(new ArrayList<>(recognizingTraceList));
            } catch (Exception e) {
                finishRecognitionWithoutReplacement();
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "recognize_trigger_fail",
                        "recognize callback exception", e, null);
            }
        }
    };

    public MSGestureDrawTraceWithRecognize() {
        // Starts disabled; only a second finger enables it.
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureTransformAll);
    }

    public void attachRecognizer(IHandWriteRecognizer recognizer) {
        this.recognizer = recognizer;
        if (recognizer != null) {
            // The listener is registered on each newly attached recognizer; passing null only
            // clears the field.
            recognizer.setRecognizeListener(new IHandWriteRecognizer.OnRecognizeListener() {
                @Override
                public void onRecognizeResult(RecognizeResult result) {
                    // Results arriving after a cancel or an error are ignored.
                    if (!recognitionInProgress) {
                        return;
                    }
                    recognitionInProgress = false;
                    if (pendingSourceAction != null) {
                        page.getActionManager().removeAction(pendingSourceAction);
                    }
                    pendingSourceAction = null;
                    handWriteTraceList.removeAll(recognizingTraceList);
                    recognizingTraceList = new ArrayList<>();
                    MSActionRecognizeText actionRecognizeText = (MSActionRecognizeText) MSActionAppGenerator.generateAction(page,
                            MSActionType.ACTION_RECOGNIZE_TEXT, getUserInfo().clone());
                    actionRecognizeText.end(result);
                    // Builds a new before-recognize action for any strokes drawn during
                    // recognition; with none left it does nothing.
                    ensurePendingSourceAction();
                }

                @Override
                public void onRecognizeError(Exception e) {
                    finishRecognitionWithoutReplacement();
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "recognize_fail",
                            "recognize failed", e, null);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerId = event.getPointerId(event.getActionIndex());
        // While transforming, only the final up or cancel is handled here, to leave transform
        // mode; every other event returns false.
        if (currentModel == MODEL_TRANSFORM &&
                (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handlePointerDown(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // At ACTION_POINTER_DOWN the count includes the new pointer, so any second finger
                // switches to transform mode.
                if (event.getPointerCount() > 1) {//多指操作----切换变换模式
                    enterTransformMode();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handlePointerMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the drawing finger ends the stroke; lifting any other pointer is
                // ignored.
                if (pointerId == activePointerId) {
                    handlePointerUp(event);
                }
                return true;
        }
        return false;
    }

    private void enterTransformMode() {
        cancelRecognizeDelay();
        if (currentActionDrawTrace != null) {
            // The unfinished stroke is invalidated rather than ended, so it never reaches
            // handWriteTraceList.
            currentActionDrawTrace.invalidate(null);
            currentActionDrawTrace = null;
        }
        activePointerId = -1;
        gestureTransformAll.setEnable(true);
        currentModel = MODEL_TRANSFORM;
    }


    private void handlePointerDown(MotionEvent event) {
        if (page == null) {
            return;
        }
        cancelRecognizeDelay();
        // At ACTION_DOWN the only pointer is at index 0, and its id is kept to find it again in
        // later events.
        activePointerId = event.getPointerId(0);
        MSActionDrawTraceWithRecognize actionDrawTrace =
                (MSActionDrawTraceWithRecognize) MSActionAppGenerator.generateAction(
                        page, MSActionType.ACTION_RECOGNIZE_DRAWTRACE, getUserInfo().clone());
        MSGraphicTrace graphicTrace = (MSGraphicTrace) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TRACE);
        graphicTrace.setUserInfo(getUserInfo().clone());
        configurePenAttributes(graphicTrace, event, 0);
        graphicTrace.setLayer(2);
        // The value returned by addGraphic minus one becomes the index, e.g. a return of 5 stores
        // index 4.
        graphicTrace.setIndex(page.getGraphicManager().addGraphic(graphicTrace) - 1);
        actionDrawTrace.setGraphic(graphicTrace);
        PointF startPoint = new PointF(event.getX(), event.getY());
        graphicTrace.setNameLabelStartPointF(startPoint.x, startPoint.y);
        currentActionDrawTrace = actionDrawTrace;
        PenPoint penPoint = new PenPoint();
        penPoint.point = startPoint;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure();
        actionDrawTrace.start(penPoint);
    }

    private void handlePointerMove(MotionEvent event) {
        if (currentActionDrawTrace == null) return;
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return;
        }
        int nCount = event.getHistorySize();
        // Batched historical samples are fed only for the accelerated surface drawer; other
        // drawers receive only the latest point of each move event.
        if (page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            for (int i = 0; i < nCount; i++) {
                PointF moveNextPoint = new PointF(event.getHistoricalX(index, i), event.getHistoricalY(index, i));
                PenPoint penPoint = new PenPoint();
                penPoint.point = moveNextPoint;
                penPoint.eventTime = event.getHistoricalEventTime(i);
                penPoint.pressure = event.getHistoricalPressure(index, i);
                currentActionDrawTrace.doing(penPoint);
            }
        }
        PointF nextPoint = new PointF(event.getX(index), event.getY(index));
        PenPoint penPoint = new PenPoint();
        penPoint.point = nextPoint;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(index);
        currentActionDrawTrace.doing(penPoint);
    }

    private void handlePointerUp(MotionEvent event) {
        if (currentActionDrawTrace == null) {
            return;
        }
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            // Falls back to the first pointer when the tracked id is absent from the event.
            index = 0;
        }
        PointF penPointF = new PointF(event.getX(index), event.getY(index));
        PenPoint penPoint = new PenPoint();
        penPoint.point = penPointF;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(index);
        currentActionDrawTrace.end(penPoint);
        if (currentActionDrawTrace.getGraphic() != null) {
            handWriteTraceList.add(currentActionDrawTrace.getGraphic());
        }
        currentActionDrawTrace = null;
        activePointerId = -1;
        // The stroke is added to the list before this call so the source action covers it, and the
        // timer is restarted last so recognition sees every stroke drawn so far.
        ensurePendingSourceAction();
        startRecognizeDelay();
    }

    private void handleActionUp(MotionEvent event) {
        // Up or cancel in transform mode only returns to normal mode; no stroke is open because
        // entering transform mode cleared it.
        if (currentModel == MODEL_TRANSFORM) {
            gestureTransformAll.setEnable(false);
            currentModel = MODEL_MULTIFINGER;
            return;
        }
        if (currentActionDrawTrace == null) {
            return;
        }
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            index = 0;
        }
        PointF penPointF = new PointF(event.getX(index), event.getY(index));
        PenPoint penPoint = new PenPoint();
        penPoint.point = penPointF;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(index);
        currentActionDrawTrace.end(penPoint);
        if (currentActionDrawTrace.getGraphic() != null) {
            handWriteTraceList.add(currentActionDrawTrace.getGraphic());
        }
        currentActionDrawTrace = null;
        activePointerId = -1;
        ensurePendingSourceAction();
        startRecognizeDelay();
    }

    private void configurePenAttributes(MSGraphicTrace graphic, MotionEvent event, int pointerIndex) {
        // A stylus reporting pressure below 1 always uses the big-pen brush, with color, size and
        // alpha still picked by checkIsBigPen; other input picks brush, color, size and alpha
        // together. Both branches take the stroke size origin from the big pen.
        if ((event.getToolType(pointerIndex) == MotionEvent.TOOL_TYPE_STYLUS)
                && event.getPressure(pointerIndex) < 1) {
            graphic.setPen(getBigPenBrush());
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                graphic.setPenColor(getBigPenColor());
                graphic.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                graphic.setPenColor(getSmallPenColor());
                graphic.setPenSize(getSmallPenSize());
            }
            graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else {
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                graphic.setPen(getBigPenBrush());
                graphic.setPenColor(getBigPenColor());
                graphic.setPenSize(getBigPenSize());
                graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                graphic.setPen(getSmallPenBrush());
                graphic.setPenColor(getSmallPenColor());
                graphic.setPenSize(getSmallPenSize());
                graphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
            }
        }
        // Applies the chosen alpha through the shared property map.
        graphic.modify(penProps);
    }

    private void startRecognizeDelay() {
        cancelRecognizeDelay();
        recognizeHandler.postDelayed(recognizeRunnable, RECONGNIZE_DELAYTIME);
    }

    private void cancelRecognizeDelay() {
        recognizeHandler.removeCallbacks(recognizeRunnable);
    }

    private void ensurePendingSourceAction() {
        // Needs local mode, a page and at least one pending stroke.
        if (!GlobalDataManager.getInstance().isLocalMode() || page == null || handWriteTraceList.isEmpty()) {
            return;
        }
        if (pendingSourceAction == null) {
            pendingSourceAction = (MSActionDrawTraceBeforeRecognize) MSActionAppGenerator.generateAction(page,
                    MSActionType.ACTION_DRAWTRACE_BEFORERECOGNIZE, getUserInfo().clone());
            pendingSourceAction.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
            // Created and ended once with the current strokes; later calls add the whole current
            // list again to the same action.
            pendingSourceAction.end(null);
        } else {
            pendingSourceAction.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
        }
    }

    /**
     * Clears the pending state without removing the source action from the page's action manager.
     */
    private void finishRecognitionWithoutReplacement() {
        recognitionInProgress = false;
        handWriteTraceList.clear();
        pendingSourceAction = null;
    }

    /**
     * Returns false when nothing was pending; otherwise closes any open stroke, records it in the
     * source action (local mode only), stops the timer and the recognizer, and clears every
     * pending field.
     */
    public boolean cancelPendingRecognition() {
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.end(null);
            if (currentActionDrawTrace.getGraphic() != null) {
                handWriteTraceList.add(currentActionDrawTrace.getGraphic());
            }
            currentActionDrawTrace = null;
        }
        if (!recognitionInProgress && pendingSourceAction == null && handWriteTraceList.isEmpty()) {
            return false;
        }
        // Runs before the list is cleared so an unfinished stroke is still recorded in the source
        // action.
        ensurePendingSourceAction();
        cancelRecognizeDelay();
        if (recognizer != null) {
            recognizer.cancelRecognition();
        }
        recognitionInProgress = false;
        handWriteTraceList.clear();
        pendingSourceAction = null;
        activePointerId = -1;
        return true;
    }

    @Override
    public void start() {
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.end(null);
            currentActionDrawTrace = null;
        }
        handWriteTraceList.clear();
        cancelRecognizeDelay();
        activePointerId = -1;
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        super.stop();
        // Local mode records pending strokes before cancelling; other modes drop them directly
        // without a source action.
        if (GlobalDataManager.getInstance().isLocalMode()) {
            cancelPendingRecognition();
        } else {
            if (currentActionDrawTrace != null) {
                currentActionDrawTrace.end(null);
                currentActionDrawTrace = null;
            }
            handWriteTraceList.clear();
            cancelRecognizeDelay();
            if (recognizer != null) {
                recognizer.cancelRecognition();
            }
            recognitionInProgress = false;
        }
        activePointerId = -1;
        gestureTransformAll.setEnable(false);
        // Every stop leaves the gesture in normal drawing mode with transform disabled.
        currentModel = MODEL_MULTIFINGER;
    }
}
