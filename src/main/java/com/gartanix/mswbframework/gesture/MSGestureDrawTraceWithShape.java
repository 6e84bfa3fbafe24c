/*
 * Turns single-finger touch input into freehand trace strokes and, after a one-second pause with
 * no new stroke, hands the finished strokes to a handwriting recognizer that replaces them with a
 * recognized shape action. Touch events move through onTouchEvent into the down, move and up
 * handlers, which drive a trace action. Each finished stroke is appended to handWriteTraceList and
 * the delayed recognizeRunnable is restarted. A second finger abandons the open stroke and enables
 * the child transform gesture until the gesture ends. In local mode the collected strokes are also
 * recorded as a pending source action, which the recognizer callback removes when a result
 * arrives.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionDrawShape4Recognizer;
import com.gartanix.mswbframework.action.MSActionDrawTraceBeforeRecognize;
import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;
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

public class MSGestureDrawTraceWithShape extends MSGestureTrace {

    private static final String TAG = "MSGestureDrawTraceWithShape";
    /**
     * Delay in milliseconds between the end of the last stroke and the start of recognition. Every
     * stroke end restarts it and every new down cancels it.
     */
    private static final long RECONGNIZE_DELAYTIME = 1000;
    /**
     * 多指模式
     */
    private static final int MODEL_MULTIFINGER = 0;
    /**
     * 笔迹擦除模式
     */
    private static final int MODEL_HANDRECTERASURE = 1;
    /**
     * 尺模式
     */
    private static final int MODEL_RULER = 2;
    /**
     * 画布放大模式
     */
    private static final int MODEL_TRANSFORM = 3;

    /**
     * When null, strokes are still collected but recognizeRunnable returns without doing anything.
     */
    private IHandWriteRecognizer recognizer;
    /**
     * Action for the stroke being drawn; it is non-null only between a down and the matching up,
     * cancel or mode switch.
     */
    private MSActionDrawTraceWithRecognize currentActionDrawTrace = null;
    private MSGestureTransformAll gestureTransformAll;
    /**
     * Only this pointer's samples are drawn, so other fingers never add points to the open stroke.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Any value other than MODEL_MULTIFINGER makes onTouchEvent pass through every event except UP
     * and CANCEL.
     */
    private int currentModel = MODEL_MULTIFINGER;

    /**
     * Finished strokes that no recognition result has consumed yet. Strokes drawn while a
     * recognition is running stay here after the result arrives.
     */
    private List<MSGraphic> handWriteTraceList = new ArrayList<>();
    /**
     * Reused for every stroke; only the "alpha" key is written, and it is overwritten each time.
     */
    private Map<String, Object> penProps = new HashMap<>();

    /**
     * Bound to the main looper, so the runnable and the touch handlers change the shared lists on
     * the same thread.
     */
    private final Handler recognizeHandler = new Handler(Looper.getMainLooper());
    private final Runnable recognizeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recognizer == null || handWriteTraceList.isEmpty()) {
                return;
            }
            try {
                MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "触发识别回调 recognizeRunnable.run()");
                ensurePendingSourceAction();
                recognitionInProgress = true;
                // Snapshot of the strokes being sent. For example, if A and B are sent and C is
                // drawn before the result arrives, the result removes only A and B, and C stays
                // queued.
                recognizingTraceList = new ArrayList<>(handWriteTraceList);
                recognizer.addStrokeGraphics(new ArrayList<>(recognizingTraceList));
            } catch (Exception e) {
                // On failure every collected stroke is dropped and the pending source action is
                // forgotten but left in the action manager.
                finishRecognitionWithoutReplacement();
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "识别回调异常", e, null);
            }
        }
    };
    /**
     * Action that records the raw strokes before recognition. It is created only in local mode and
     * is removed from the page's action manager when a result replaces those strokes.
     */
    private MSActionDrawTraceBeforeRecognize pendingSourceAction;
    private List<MSGraphic> recognizingTraceList = new ArrayList<>();
    /**
     * Set when strokes are handed to the recognizer. Results that arrive while it is false, such
     * as after cancelPendingRecognition, are ignored.
     */
    private boolean recognitionInProgress;

    public MSGestureDrawTraceWithShape() {
        // The transform child stays disabled until a second pointer goes down, so single-finger
        // input reaches only the drawing logic.
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Registers the result listener on the given recognizer. Passing null leaves no recognizer, so
     * collected strokes are never sent.
     */
    public void attachRecognizer(IHandWriteRecognizer recognizer) {
        this.recognizer = recognizer;
        if (recognizer != null) {
            recognizer.setRecognizeListener(new IHandWriteRecognizer.OnRecognizeListener() {
                @Override
                public void onRecognizeResult(RecognizeResult result) {
                    // Drops late results, for example after a cancel or an error has already reset
                    // the state.
                    if (!recognitionInProgress) {
                        return;
                    }
                    recognitionInProgress = false;
                    if (pendingSourceAction != null) {
                        // Removing the source action lets the recognized shape take the raw
                        // strokes' place in the action history.
                        page.getActionManager().removeAction(pendingSourceAction);
                    }
                    pendingSourceAction = null;
                    handWriteTraceList.removeAll(recognizingTraceList);
                    recognizingTraceList = new ArrayList<>();
                    MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "识别结果过来了");
                    MSActionDrawShape4Recognizer actionShapeFit = (MSActionDrawShape4Recognizer) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_RECOGNIZE_SHAPE, getUserInfo().clone());
                    // The recognized shape is committed through its own action, generated for the
                    // current page and user.
                    actionShapeFit.end(result);
                    // The source action is null at this point, so any strokes drawn during
                    // recognition get a fresh source action of their own.
                    ensurePendingSourceAction();
                }

                @Override
                public void onRecognizeError(Exception e) {
                    // Clears all collected strokes, including ones drawn while the recognizer was
                    // running.
                    finishRecognitionWithoutReplacement();
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "识别失败", e, null);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        if ((currentModel == MODEL_HANDRECTERASURE || currentModel == MODEL_RULER) && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        } else if (currentModel == MODEL_TRANSFORM && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                handlePointerDown(event, actionIndex, pointerId);
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer discards the open stroke and hands the rest of the gesture to
                // the transform child.
                if (event.getPointerCount() > 1) {
                    enterTransformMode();
                    result = false; // 多指时不消费事件，交给 MSGestureTransformAll 处理
                } else {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handlePointerMove(event);
                result = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the lift of the drawing pointer ends the stroke; lifts of other pointers
                // are consumed and ignored.
                if (pointerId == activePointerId) {
                    handlePointerUp(event, actionIndex, pointerId);
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                result = true;
                break;
        }
        return result;
    }

    /**
     * Called when a second finger goes down. The open stroke is invalidated and not collected, and
     * the recognition timer stops so no recognition fires during the transform.
     */
    private void enterTransformMode() {
        cancelRecognizeDelay();
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.invalidate(null);
            currentActionDrawTrace = null;
        }
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        // 动态开启变换手势
        gestureTransformAll.setEnable(true);
        currentModel = MODEL_TRANSFORM;
    }

    private void handlePointerDown(MotionEvent event, int actionIndex, int pointerId) {
        // A down while a stroke is still open only stops the timer; the existing stroke continues.
        if (currentActionDrawTrace != null) {
            cancelRecognizeDelay();
            return;
        }

        if (page == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "handlePointerDown -> page 为空");
            return;
        }

        // The pointer is recorded before the timer is cancelled so that recognition cannot start
        // in the middle of this stroke.
        activePointerId = pointerId;
        cancelRecognizeDelay();

        // 创建带识别的笔迹动作
        MSActionDrawTraceWithRecognize actionDrawTrace = (MSActionDrawTraceWithRecognize) MSActionAppGenerator.generateAction(
                page, MSActionType.ACTION_RECOGNIZE_DRAWTRACE, getUserInfo().clone());

        // 生成画笔/手形笔迹图元
        MSGraphicTrace traceGraphic = (MSGraphicTrace) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TRACE);
        traceGraphic.setUserInfo(getUserInfo().clone());
        configurePenAttributes(traceGraphic, event, actionIndex);

        // 将笔迹绘制到图层 2
        traceGraphic.setLayer(2);
        // 将笔迹图元添加到 Page 的主图元列表中
        traceGraphic.setIndex(page.getGraphicManager().addGraphic(traceGraphic) - 1);
        actionDrawTrace.setGraphic(traceGraphic);

        // activePointerId was just set from this event, so the lookup normally gives actionIndex.
        // If it returns -1, the code falls back to actionIndex.
        int trackedIndex = event.findPointerIndex(activePointerId);
        float startX = trackedIndex >= 0 ? event.getX(trackedIndex) : event.getX(actionIndex);
        float startY = trackedIndex >= 0 ? event.getY(trackedIndex) : event.getY(actionIndex);
        PointF startPoint = new PointF(startX, startY);

        // 设置名称标签的起笔点
        traceGraphic.setNameLabelStartPointF(startPoint.x, startPoint.y);

        currentActionDrawTrace = actionDrawTrace;
        PenPoint startPenPoint = new PenPoint();
        startPenPoint.point = startPoint;
        startPenPoint.eventTime = event.getEventTime();
        startPenPoint.pressure = trackedIndex >= 0 ? event.getPressure(trackedIndex) : event.getPressure(actionIndex);
        actionDrawTrace.start(startPenPoint);
    }

    private void handlePointerMove(MotionEvent event) {
        if (currentActionDrawTrace == null) {
            return;
        }
        int trackedIndex = event.findPointerIndex(activePointerId);
        if (trackedIndex < 0) {
            return;
        }
        // Android groups several samples into one MOVE event. The historical samples come before
        // the current one, so replaying them first keeps the points in time order.
        int hs = event.getHistorySize();
        // 加速绘制时补入历史点
        if (page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            // Without the accelerated drawer only the latest sample of each MOVE is added, which
            // gives a coarser stroke.
            for (int i = 0; i < hs; i++) {
                PointF histPoint = new PointF(event.getHistoricalX(trackedIndex, i),
                        event.getHistoricalY(trackedIndex, i));
                PenPoint histPenPoint = new PenPoint();
                histPenPoint.point = histPoint;
                histPenPoint.eventTime = event.getHistoricalEventTime(i);
                histPenPoint.pressure = event.getHistoricalPressure(trackedIndex, i);
                currentActionDrawTrace.doing(histPenPoint);
            }
        }
        PointF point = new PointF(event.getX(trackedIndex), event.getY(trackedIndex));
        PenPoint penPoint = new PenPoint();
        penPoint.point = point;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(trackedIndex);
        currentActionDrawTrace.doing(penPoint);
    }

    /**
     * Ends the stroke on the drawing pointer's lift and keeps the stroke for recognition. It then
     * returns to drawing mode and restarts the recognition delay.
     */
    private void handlePointerUp(MotionEvent event, int actionIndex, int pointerId) {
        int upIndex = event.findPointerIndex(pointerId);
        float x = upIndex >= 0 ? event.getX(upIndex) : event.getX(actionIndex);
        float y = upIndex >= 0 ? event.getY(upIndex) : event.getY(actionIndex);
        float pressure = upIndex >= 0 ? event.getPressure(upIndex) : event.getPressure(actionIndex);
        PointF endPoint = new PointF(x, y);

        PenPoint penPoint = new PenPoint();
        penPoint.point = endPoint;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = pressure;

        if (currentActionDrawTrace != null) {
            // 完成绘制
            currentActionDrawTrace.end(penPoint);
            if (currentActionDrawTrace.getGraphic() != null) {
                // A stroke whose action has no graphic is not queued for recognition.
                handWriteTraceList.add(currentActionDrawTrace.getGraphic());
            }
            currentActionDrawTrace = null;
        }
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        currentModel = MODEL_MULTIFINGER;
        // The source action is created or updated before the timer starts, so the raw strokes are
        // recorded even if recognition never runs.
        ensurePendingSourceAction();
        startRecognizeDelay();
    }

    private void handleActionUp(MotionEvent event) {
        // After a transform no stroke is open, because enterTransformMode cleared it. The up event
        // only switches the child gesture off again.
        if (currentModel == MODEL_TRANSFORM) {
            gestureTransformAll.setEnable(false);
            currentModel = MODEL_MULTIFINGER;
            return;
        }
        if (currentActionDrawTrace == null) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            return;
        }
        int trackedIndex = event.findPointerIndex(activePointerId);
        // Falls back to the action index when the tracked pointer is no longer in the event.
        int upIndex = trackedIndex >= 0 ? trackedIndex : event.getActionIndex();
        PointF point = new PointF(event.getX(upIndex), event.getY(upIndex));
        PenPoint penPoint = new PenPoint();
        penPoint.point = point;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(upIndex);
        currentActionDrawTrace.end(penPoint);
        if (currentActionDrawTrace.getGraphic() != null) {
            handWriteTraceList.add(currentActionDrawTrace.getGraphic());
        }
        currentActionDrawTrace = null;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        ensurePendingSourceAction();
        startRecognizeDelay();
    }

    /**
     * Picks the brush, colour, size and alpha for a new stroke. A stylus pressing below 1.0 always
     * gets the big brush, while checkIsBigPen still chooses its colour and size. Every branch uses
     * the big pen's origin size. For example, a finger touch that checkIsBigPen rejects gets the
     * small brush, colour and size with the big origin size.
     */
    private void configurePenAttributes(MSGraphicTrace traceGraphic, MotionEvent event, int actionIndex) {
        if (event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_STYLUS
                && event.getPressure(actionIndex) < 1.0) {
            traceGraphic.setPen(getBigPenBrush());
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                traceGraphic.setPenColor(getBigPenColor());
                traceGraphic.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                traceGraphic.setPenColor(getSmallPenColor());
                traceGraphic.setPenSize(getSmallPenSize());
            }
            traceGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else if (checkIsBigPen(event)) {
            penProps.put("alpha", getBigPenAlpha());
            traceGraphic.setPen(getBigPenBrush());
            traceGraphic.setPenColor(getBigPenColor());
            traceGraphic.setPenSize(getBigPenSize());
            traceGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else {
            penProps.put("alpha", getSmallPenAlpha());
            traceGraphic.setPen(getSmallPenBrush());
            traceGraphic.setPenColor(getSmallPenColor());
            traceGraphic.setPenSize(getSmallPenSize());
            traceGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        }
        // Applies the alpha chosen above, which is carried in penProps rather than set directly.
        traceGraphic.modify(penProps);
    }

    private void startRecognizeDelay() {
        // Cancelling first keeps at most one pending run, so recognition happens 1000 ms after the
        // latest stroke end rather than after the first one.
        cancelRecognizeDelay();
        recognizeHandler.postDelayed(recognizeRunnable, RECONGNIZE_DELAYTIME);
    }

    private void cancelRecognizeDelay() {
        recognizeHandler.removeCallbacks(recognizeRunnable);
    }

    private void ensurePendingSourceAction() {
        // Does nothing outside local mode, without a page, or when no strokes are queued.
        if (!GlobalDataManager.getInstance().isLocalMode() || page == null || handWriteTraceList.isEmpty()) {
            return;
        }
        if (pendingSourceAction == null) {
            pendingSourceAction = (MSActionDrawTraceBeforeRecognize) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWTRACE_BEFORERECOGNIZE, getUserInfo().clone());
            // The first call creates the source action and ends it right away, with a copy of the
            // whole queue. Later calls pass the whole current queue again to that same action.
            pendingSourceAction.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
            pendingSourceAction.end(null);
        } else {
            pendingSourceAction.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
        }
    }

    private void finishRecognitionWithoutReplacement() {
        // Unlike the result path, this leaves the source action in the action manager and keeps
        // the raw strokes as drawn.
        recognitionInProgress = false;
        handWriteTraceList.clear();
        pendingSourceAction = null;
    }

    /**
     * Stops any queued or running recognition and keeps the strokes as plain traces. It returns
     * true if there was an open stroke or anything waiting or running, and false if there was
     * nothing to cancel.
     */
    public boolean cancelPendingRecognition() {
        if (currentActionDrawTrace != null) {
            // An open stroke is closed and queued first, so it is counted as pending and recorded
            // with the others.
            currentActionDrawTrace.end(null);
            if (currentActionDrawTrace.getGraphic() != null) {
                handWriteTraceList.add(currentActionDrawTrace.getGraphic());
            }
            currentActionDrawTrace = null;
        }

        if (!recognitionInProgress && pendingSourceAction == null && handWriteTraceList.isEmpty()) {
            return false;
        }

        // The strokes are recorded as a source action before the state is cleared, so they stay on
        // the page in local mode.
        ensurePendingSourceAction();
        cancelRecognizeDelay();
        if (recognizer != null) {
            recognizer.cancelRecognition();
        }
        recognitionInProgress = false;
        handWriteTraceList.clear();
        pendingSourceAction = null;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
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
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Whichever branch runs, the pointer, the child gesture and the mode are reset afterwards.
        super.stop();
        // Only local mode goes through cancelPendingRecognition, which also records the source
        // strokes. Both paths cancel the recognizer.
        if (GlobalDataManager.getInstance().isLocalMode()) {
            cancelPendingRecognition();
        } else {
            if (currentActionDrawTrace != null) {
                // Outside local mode an open stroke is ended and dropped rather than queued, since
                // no source action is kept there.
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
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        gestureTransformAll.setEnable(false);
        currentModel = MODEL_MULTIFINGER;
    }
}
