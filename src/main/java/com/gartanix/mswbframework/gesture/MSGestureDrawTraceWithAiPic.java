/*
 * Turns single-pointer touch input into trace actions and, after a pause, hands the finished
 * strokes to a recognizer whose result replaces them with a picture action. Touch handling builds
 * one MSActionDrawTraceWithRecognize per stroke and appends its graphic to handWriteTraceList when
 * the pen lifts. Each lift reposts one delayed runnable on the main looper, so only the last pause
 * fires. The runnable snapshots the list, may be vetoed by an interceptor, folds the strokes into
 * a shared before-recognize action and sets recognitionInProgress, which the listener installed by
 * attachRecognizer checks before applying a result. A second finger hands control to an embedded
 * transform gesture until the final up or cancel.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSActionDrawPic;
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
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手绘与 AI 图片识别相关的复合手势。
 * 负责三件事：
 * 1. 画轨迹时生成 MSActionDrawTraceWithRecognize，同时构建原始 handwrite 轨迹集合。
 * 2. 在停笔后延迟 2s 触发识别；识别期间复用同一个 MSActionDrawTraceBeforeRecognize 记录原始轨迹 child。
 * 3. 识别结果到达后删除原始轨迹 action，创建 MSActionDrawPic 承接识别图。
 * 前置条件：
 * 1. 识别延迟固定为 2s，每次新的手绘输入都会重置计时；
 * 2. 识别结果只会在 recognizer 返回后被消费一次。
 * 调用约束：
 * 1. recognizer 需要先 attachRecognizer；
 * 2. 识别结果插图由 MSActionDrawPic.end(...) 完成。
 * 异常约束：
 * 1. 识别异常时只记录日志并清理当前状态，不中断手绘；
 * 2. 离开手势前调用 cancelPendingRecognition() 会把已生成的原笔迹包进 child。
 */
public class MSGestureDrawTraceWithAiPic extends MSGestureTrace {

    private static final String TAG = "MSGestureDrawTraceWithAiPic";
    /**
     * Delay in milliseconds between the last pen lift and the recognize runnable.
     */
    private static final long RECONGNIZE_DELAYTIME = 2000;
    /**
     * Non-null while a stroke is open; a new down while it is set only cancels the pending timer
     * and starts nothing.
     */
    private MSActionDrawTraceWithRecognize currentActionDrawTrace = null;
    private IHandWriteRecognizer recognizer;
    /**
     * -1 means no pointer is being tracked for drawing.
     */
    private int activePointerId = -1;

    /**
     * Shared action holding the original ink while recognition is pending;
     * ensurePendingSourceAction creates it once per batch, and it is set back to null when a
     * result is applied or the state is reset.
     */
    MSActionDrawTraceBeforeRecognize msActionDrawTraceBeforeRecognize;   //没有识别之前的手绘轨迹
    /**
     * onTouchEvent passes on every event except up and cancel while in the ruler, eraser or
     * transform model; only the default and transform values are assigned in this class.
     */
    private static final int MODEL_MULTIFINGER = 0;
    private static final int MODEL_HANDRECTERASURE = 1;
    private static final int MODEL_RULER = 2;
    private static final int MODEL_TRANSFORM = 3; // 多指变换模式（多指按下后切换）

    private int currentModel = MODEL_MULTIFINGER;
    /**
     * Finished stroke graphics since the last reset, in drawing order; strokes drawn while a
     * recognition is running keep accumulating here.
     */
    private List<MSGraphic> handWriteTraceList = new ArrayList<>();
    /**
     * The exact batch sent to the recognizer, so a result removes only those strokes: with A and B
     * sent and C drawn meanwhile, C remains afterwards.
     */
    private List<MSGraphic> recognizingTraceList = new ArrayList<>();
    private MSGestureTransformAll gestureTransformAll;
    /**
     * Reused across strokes; only the "alpha" key is written, and it is overwritten on every
     * configurePenAttributes call.
     */
    private Map<String, Object> penProps = new HashMap<>();
    /**
     * Set when a batch is sent and cleared on result, error, cancel or stop, so a result that
     * arrives after a cancel is ignored.
     */
    private boolean recognitionInProgress;
    private AiPicStartInterceptor aiPicStartInterceptor;
    /**
     * Bound to the main looper, so the runnable and the pen events touch the shared lists on the
     * same thread.
     */
    private final Handler recognizeHandler = new Handler(Looper.getMainLooper());
    private final Runnable recognizeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recognizer == null) {
                MSWBLogger.w(MSWBLogType.WB_GESTURE, TAG, "recognize_skip",
                        "recognizer is null, skip recognize", null);
                return;
            }
            try {
                MSWBLogger.d(MSWBLogType.WB_GESTURE, TAG, "recognize_trigger",
                        "trigger recognize runnable");
                // Copy so that strokes added after this point do not change the batch handed to
                // the interceptor and recognizer.
                List<MSGraphic> recognizeList = new ArrayList<>(handWriteTraceList);
                // On a veto the strokes stay in handWriteTraceList and join the batch the next
                // time the pen lifts.
                if (aiPicStartInterceptor != null && !aiPicStartInterceptor.canStart(page, recognizeList)) {
                    aiPicStartInterceptor.onBlocked(page, recognizeList);
                    return;
                }
                // The original ink is recorded as an action before the strokes are sent, so it
                // exists even if no result ever comes.
                ensurePendingSourceAction();
                recognitionInProgress = true;
                recognizingTraceList = new ArrayList<>(recognizeList);
                recognizer.addStrokeGraphics(recognizeList);
            } catch (Exception e) {
                finishRecognitionWithoutReplacement();
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "recognize_trigger_fail",
                        "recognize callback exception", e, null);
            }
        }
    };

    /**
     * Consulted each time the timer fires; onBlocked receives the same snapshot that canStart
     * rejected.
     */
    public interface AiPicStartInterceptor {
        boolean canStart(MSPage page, List<MSGraphic> traceList);

        void onBlocked(MSPage page, List<MSGraphic> traceList);
    }

    /**
     * The transform gesture is registered as a child but stays disabled until a second finger goes
     * down.
     */
    public MSGestureDrawTraceWithAiPic() {
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Installs a new listener on each call; with null the runnable logs and skips every trigger.
     */
    public void attachRecognizer(IHandWriteRecognizer recognizer) {
        this.recognizer = recognizer;
        if (recognizer != null) {
            recognizer.setRecognizeListener(new IHandWriteRecognizer.OnRecognizeListener() {
                @Override
                public void onRecognizeResult(RecognizeResult result) {
                    // Drops results for batches that were cancelled, stopped or already failed.
                    if (!recognitionInProgress) {
                        return;
                    }
                    recognitionInProgress = false;
                    MSWBLogger.i(MSWBLogType.WB_GESTURE, TAG, "recognize_result",
                            "recognize result received");
                    // When the page cannot take one more picture, the original strokes stay as
                    // drawn and only the recognition state is reset.
                    if (!page.canAddRuntimeNormalPics(1)) {
                        finishRecognitionWithoutReplacement();
                        MSWBLogger.w(MSWBLogType.WB_GESTURE, TAG, "recognize_result_limit_reached",
                                "skip draw pic because page runtime normal pic limit reached before result apply", null);
                        return;
                    }

                    // Removing the before-recognize action takes the original ink off the page
                    // before the picture is added.
                    page.getActionManager().removeAction(msActionDrawTraceBeforeRecognize);
                    msActionDrawTraceBeforeRecognize = null;
                    handWriteTraceList.removeAll(recognizingTraceList);  //识别之后数据不可用了
                    recognizingTraceList = new ArrayList<>();
                    // A fresh user-info clone is used for the picture action, as for every action
                    // this class creates.
                    MSActionDrawPic action = (MSActionDrawPic) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPIC, getUserInfo().clone());
                    action.isNeedSelected = true;
                    action.end(result);
                    // Because the action reference was cleared above, any strokes drawn during
                    // recognition get a new before-recognize action; with none left this does
                    // nothing.
                    ensurePendingSourceAction();
                }

                @Override
                public void onRecognizeError(Exception e) {
                    // Same reset as the limit path: in-progress flag off, stroke list cleared,
                    // action reference dropped.
                    finishRecognitionWithoutReplacement();
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "recognize_fail",
                            "recognize failed", e, null);
                }
            });
        }
    }

    public void setAiPicStartInterceptor(AiPicStartInterceptor interceptor) {
        this.aiPicStartInterceptor = interceptor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index is only meaningful for pointer down and up; for other actions it is 0.
        int actionMasked = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        // 变换模式下，只处理 up/cancel
        if (currentModel == MODEL_TRANSFORM && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        // 尺子/橡皮模式下不消费
        if ((currentModel == MODEL_RULER || currentModel == MODEL_HANDRECTERASURE)
                && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                handlePointerDown(event, pointerIndex, pointerId);
                return true;
            case MotionEvent.ACTION_MOVE:
                handlePointerMove(event);
                return true;
            // Only lifting the drawing pointer ends the stroke; other fingers going up are
            // consumed and ignored.
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId == activePointerId) {
                    handlePointerUp(event, pointerIndex, pointerId);
                }
                return true;
            // A second finger abandons the current stroke and switches to transform until the
            // final up or cancel.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 多指按下，从单指绘制切为多指变换模式
                if (event.getPointerCount() > 1) {
                    enterTransformMode();
                    return false; // 交给多指变换手势处理
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                return true;
        }
        // Any other action, such as hover, is not consumed.
        return false;
    }

    /**
     * The open stroke is invalidated, not ended, so it never enters handWriteTraceList; no timer
     * is reposted here or on the following up, so earlier strokes wait for the next pen lift.
     */
    private void enterTransformMode() {
        // 取消进行中的轨迹
        cancelRecognizeDelay();
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.invalidate(null);
            currentActionDrawTrace = null;
        }
        activePointerId = -1;
        gestureTransformAll.setEnable(true);
        currentModel = MODEL_TRANSFORM;
    }

    /**
     * Creates the action and the graphic, registers the graphic with the page, then starts the
     * action with the first point.
     */
    private void handlePointerDown(MotionEvent event, int pointerIndex, int pointerId) {
        // 已有绘制任务，直接返回
        if (currentActionDrawTrace != null) {
            cancelRecognizeDelay();
            return;
        }

        // page 为空时不能建轨迹
        if (page == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "gesture_down_skip",
                    "handlePointerDown skipped because page is null", null, null);
            return;
        }

        activePointerId = pointerId;
        cancelRecognizeDelay();
        MSActionDrawTraceWithRecognize drawTraceAction = (MSActionDrawTraceWithRecognize) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_RECOGNIZE_DRAWTRACE, getUserInfo().clone());

        // 创建新的笔画图形
        MSGraphicTrace newGraphic = (MSGraphicTrace) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TRACE);
        newGraphic.setUserInfo(getUserInfo().clone());
        configurePenAttributes(newGraphic, event, pointerIndex);
        newGraphic.setLayer(2);

        // 加入图形管理器并记录索引
        newGraphic.setIndex(page.getGraphicManager().addGraphic(newGraphic) - 1);
        drawTraceAction.setGraphic(newGraphic);
        // 优先使用当前 pointer 的坐标
        int trackIndex = event.findPointerIndex(activePointerId);
        float startX = trackIndex >= 0 ? event.getX(trackIndex) : event.getX(pointerIndex);
        float startY = trackIndex >= 0 ? event.getY(trackIndex) : event.getY(pointerIndex);
        PointF startPoint = new PointF(startX, startY);
        newGraphic.setNameLabelStartPointF(startPoint.x, startPoint.y);
        currentActionDrawTrace = drawTraceAction;

        // 开始笔画操作
        PenPoint p = new PenPoint();
        p.point = startPoint;
        p.eventTime = event.getEventTime();
        p.pressure = trackIndex >= 0 ? event.getPressure(trackIndex) : event.getPressure(pointerIndex);
        drawTraceAction.start(p);
    }

    /**
     * Feeds points to the open stroke in time order: batched history first, then the current
     * sample.
     */
    private void handlePointerMove(MotionEvent event) {
        if (currentActionDrawTrace == null) return;

        int trackIndex = event.findPointerIndex(activePointerId);
        // Ignores moves once the drawing pointer is no longer part of the event.
        if (trackIndex < 0) return;
        int historySize = event.getHistorySize();
        // Only the accelerated drawer receives the batched history points; other drawers get one
        // point per move event.
        if (page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {//处理历史点
            for (int j = 0; j < historySize; j++) {
                PointF hp = new PointF(
                        event.getHistoricalX(trackIndex, j),
                        event.getHistoricalY(trackIndex, j));
                PenPoint historyPoint = new PenPoint();
                historyPoint.point = hp;
                historyPoint.eventTime = event.getHistoricalEventTime(j);
                historyPoint.pressure = event.getHistoricalPressure(trackIndex, j);
                currentActionDrawTrace.doing(historyPoint);
            }
        }
        // 处理当前点
        PointF point = new PointF(
                event.getX(trackIndex),
                event.getY(trackIndex));
        PenPoint p = new PenPoint();
        p.point = point;
        p.eventTime = event.getEventTime();
        p.pressure = event.getPressure(trackIndex);
        currentActionDrawTrace.doing(p);
    }

    /**
     * Ends the stroke when the drawing pointer lifts while other fingers stay down, then resets to
     * the default model.
     */
    private void handlePointerUp(MotionEvent event, int pointerIndex, int pointerId) {
        int trackIndex = event.findPointerIndex(pointerId);
        float endX = trackIndex >= 0 ? event.getX(trackIndex) : event.getX(pointerIndex);
        float endY = trackIndex >= 0 ? event.getY(trackIndex) : event.getY(pointerIndex);
        float pressure = trackIndex >= 0 ? event.getPressure(trackIndex) : event.getPressure(pointerIndex);
        PointF endPoint = new PointF(endX, endY);

        PenPoint p = new PenPoint();
        p.point = endPoint;
        p.eventTime = event.getEventTime();
        p.pressure = pressure;
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.end(p);
            if (currentActionDrawTrace.getGraphic() != null) {
                handWriteTraceList.add(currentActionDrawTrace.getGraphic());
            }
            currentActionDrawTrace = null;
        }
        activePointerId = -1;
        currentModel = MODEL_MULTIFINGER;

        // 本地模式下停笔后立即把原笔迹收进 child action，识别由 2 秒后的 Runnable 触发
        if (GlobalDataManager.getInstance().isLocalMode()) {
            ensurePendingSourceAction();
        }
        // Restarts the 2000 ms countdown; a new down within that window cancels it.
        startRecognizeDelay();
    }

    /**
     * Ends either a transform or a stroke on the final up or on cancel.
     */
    private void handleActionUp(MotionEvent event) {
        // 结束变换/绘制
        if (currentModel == MODEL_TRANSFORM) {
            gestureTransformAll.setEnable(false);
            currentModel = MODEL_MULTIFINGER;
            return;
        }
        // Nothing to end, for example when the down was skipped because the page was null.
        if (currentActionDrawTrace == null) {
            activePointerId = -1;
            return;
        }

        // 结束笔画操作
        int trackIndex = event.findPointerIndex(activePointerId);
        // Falls back to the action index if the drawing pointer is missing from the final event.
        if (trackIndex < 0) {
            trackIndex = event.getActionIndex();
        }
        float endX = event.getX(trackIndex);
        float endY = event.getY(trackIndex);
        PointF endPoint = new PointF(endX, endY);
        PenPoint p = new PenPoint();
        p.point = endPoint;
        p.eventTime = event.getEventTime();
        p.pressure = event.getPressure(trackIndex);
        currentActionDrawTrace.end(p);
        if (currentActionDrawTrace.getGraphic() != null) {
            handWriteTraceList.add(currentActionDrawTrace.getGraphic());
        }
        currentActionDrawTrace = null;
        activePointerId = -1;
        currentModel = MODEL_MULTIFINGER;

        // 本地模式下停笔后立即把原笔迹收进 child action，识别由 2 秒后的 Runnable 触发
        if (GlobalDataManager.getInstance().isLocalMode()) {
            ensurePendingSourceAction();
        }
        startRecognizeDelay();
    }

    /**
     * A stylus with pressure below 1 always gets the big brush, with color and size chosen by
     * checkIsBigPen; other input picks brush, color and size together. All three branches set the
     * big-pen origin stroke size.
     */
    private void configurePenAttributes(MSGraphicTrace newGraphic, MotionEvent event, int pointerIndex) {
        if (event.getToolType(pointerIndex) == MotionEvent.TOOL_TYPE_STYLUS
                && event.getPressure(pointerIndex) < 1) {
            newGraphic.setPen(getBigPenBrush());
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                newGraphic.setPenColor(getBigPenColor());
                newGraphic.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                newGraphic.setPenColor(getSmallPenColor());
                newGraphic.setPenSize(getSmallPenSize());
            }
            newGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else if (checkIsBigPen(event)) {
            penProps.put("alpha", getBigPenAlpha());
            newGraphic.setPen(getBigPenBrush());
            newGraphic.setPenColor(getBigPenColor());
            newGraphic.setPenSize(getBigPenSize());
            newGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else {
            penProps.put("alpha", getSmallPenAlpha());
            newGraphic.setPen(getSmallPenBrush());
            newGraphic.setPenColor(getSmallPenColor());
            newGraphic.setPenSize(getSmallPenSize());
            newGraphic.setStrokeSizeOrigin(getBigPenSizeOrigin());
        }
        newGraphic.modify(penProps);
    }

    /**
     * Removing before posting keeps at most one pending runnable, so each pen lift restarts the
     * full delay.
     */
    private void startRecognizeDelay() {
        cancelRecognizeDelay();
        MSWBLogger.d(MSWBLogType.WB_GESTURE, TAG, "recognize_delay_start",
                "start recognize delayed task " + RECONGNIZE_DELAYTIME + "ms");
        recognizeHandler.postDelayed(recognizeRunnable, RECONGNIZE_DELAYTIME);
    }

    private void cancelRecognizeDelay() {
        recognizeHandler.removeCallbacks(recognizeRunnable);
    }

    /**
     * 把当前原笔迹轨迹加入待识别的 child action，尚不存在时先创建并提交。
     */
    private void ensurePendingSourceAction() {
        // With no strokes there is nothing to record, so no empty action is created.
        if (page == null || handWriteTraceList.isEmpty()) {
            return;
        }
        // The first call generates the action, adds a copy of the whole list and ends it with
        // null; later calls add the full current list again, not only the new strokes.
        if (msActionDrawTraceBeforeRecognize == null) {
            msActionDrawTraceBeforeRecognize = (MSActionDrawTraceBeforeRecognize)
                    MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWTRACE_BEFORERECOGNIZE, getUserInfo().clone());
            msActionDrawTraceBeforeRecognize.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
            msActionDrawTraceBeforeRecognize.end(null);
        } else {
            msActionDrawTraceBeforeRecognize.addSelectedGraphic(new ArrayList<>(handWriteTraceList));
        }
    }

    /**
     * 识别结果没能落成 AI 图时，重置识别状态，已记录的原笔迹 child 保留。
     */
    private void finishRecognitionWithoutReplacement() {
        recognitionInProgress = false;
        handWriteTraceList.clear();
        msActionDrawTraceBeforeRecognize = null;
    }

    /**
     * 离开手势前调用：结束进行中的笔画，把待识别的原笔迹收进 child action 并取消识别。
     * 没有待处理的识别时返回 false。
     */
    public boolean cancelPendingRecognition() {
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.end(null);
            if (currentActionDrawTrace.getGraphic() != null) {
                handWriteTraceList.add(currentActionDrawTrace.getGraphic());
            }
            currentActionDrawTrace = null;
        }
        // Returns false only when no batch is in flight, no action is pending and no strokes are
        // waiting.
        if (!recognitionInProgress && msActionDrawTraceBeforeRecognize == null && handWriteTraceList.isEmpty()) {
            return false;
        }
        ensurePendingSourceAction();
        cancelRecognizeDelay();
        if (recognizer != null) {
            recognizer.cancelRecognition();
        }
        recognitionInProgress = false;
        handWriteTraceList.clear();
        msActionDrawTraceBeforeRecognize = null;
        activePointerId = -1;
        return true;
    }

    @Override
    public void start() {
        // 切换开启时，先清理旧手势状态
        if (currentActionDrawTrace != null) {
            currentActionDrawTrace.end(null);
            currentActionDrawTrace = null;
        }
        // 切换到新模式时,清理上一模式识别残留的笔画
        handWriteTraceList.clear();
        cancelRecognizeDelay();
        activePointerId = -1;
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // The parent stop runs first, then this class clears its own state.
        super.stop();

        // 本地模式切手势时把 pending 识别收敛成一个 child action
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
        // Always leaves the gesture in the default model with the transform child disabled,
        // whichever branch ran.
        currentModel = MODEL_MULTIFINGER;
        activePointerId = -1;
        gestureTransformAll.setEnable(false);
    }

}
