/*
 * Turns touch input into freehand traces on the page, and first decides whether each gesture is
 * drawing, a multi-finger transform or palm erasure. On down, a provisional trace action and
 * graphic are created and kept per pointer id in tempDrawActionMap, and moves feed them. Once a
 * pointer has moved at least TOTRACESTATE_MINLENGTH from its down point, the active pointer's
 * action is promoted into drawActionMap and only that pointer draws from then on. A second pointer
 * going down while undecided hands control to the transform child gesture, and a wide contact
 * hands it to the palm-erasure child; either switch invalidates the provisional traces.
 * actionState is the shared state every branch reads, and up or cancel ends the actions and
 * returns it to STATE_NONE.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.pen.PenType;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

import java.util.HashMap;
import java.util.Map;

/**
 * Two child gestures are registered in the constructor; enabling one of them and switching
 * actionState is how a gesture leaves drawing mode.
 */
public class MSGestureDrawTrace extends MSGestureTrace {

    private static final String TAG = "MSGestureDrawTrace";

    private static final int STATE_NONE = 0; //无状态
    private static final int STATE_TRACE = 1; //画笔绘制中
    private static final int STATE_TRANSFORM = 2; //2个手指以上
    private static final int STATE_BACKHANDERASURE = 3; //掌擦
    /**
     * Distance, in MotionEvent coordinates, that a pointer must move from its down point before
     * the provisional trace is committed; the test uses >=, so exactly 3.0 qualifies.
     */
    private static final float TOTRACESTATE_MINLENGTH = 3.0f;
    /**
     * Number of consecutive big-pen candidate MOVE events needed before the erasure check is
     * forced; with 2, the first candidate only waits and the second runs the check.
     */
    private static final int BIG_PEN_ERASURE_CONFIRM_COUNT = 2;
    /**
     * 0为无手势
     * 1为画笔绘制中
     * 2为两点及以上
     * 3为掌擦
     */
    private int actionState = STATE_NONE;

    /**
     * Committed trace actions keyed by pointer id; enterDrawPathMode only ever inserts the active
     * pointer, and finishAllAction ends and empties the map.
     */
    private Map<Integer, MSAction> drawActionMap = new HashMap<>();

    /**
     * Down position per pointer, used as the origin of the distance test while the gesture is
     * undecided.
     */
    private Map<Integer, PointF> firstDownPointMap = new HashMap<>();
    private int paintColor = Color.WHITE;
    private int paintStrokeSize = 20;
    private int penBrushType = 1;

    /**
     * Provisional actions that exist before the gesture is classified; they are invalidated if the
     * gesture turns out not to be drawing.
     */
    private Map<Integer, MSAction> tempDrawActionMap = new HashMap<>();

    /**
     * 主笔id，按下时记录下来，只处理此笔的数据
     */
    private int activePointerId = -1;

    /**
     * Reused across calls; each configurePenAttributes call overwrites the "alpha" entry before
     * passing the map to the graphic.
     */
    private Map<String, Object> penProps = new HashMap<>();
    /**
     * This counter and the flag below debounce big-pen erasure; while the flag is set, MOVE
     * returns early without classifying the gesture.
     */
    private int bigPenErasureCandidateCount = 0;
    private boolean waitingBigPenErasureConfirmation = false;

    private MSGestureErasureByBackHand gestureErasureByBackHand = new MSGestureErasureByBackHand();
    private MSGestureTransformAll gestureTransformAll;

    /**
     * Both children are registered but start disabled, so a new gesture always begins in drawing
     * mode.
     */
    public MSGestureDrawTrace() {
        gestureErasureByBackHand.setEnable( false );
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * Builds and starts a provisional trace for the pointer that just went down, on layer 2. The
     * graphic index is stored as one less than the value addGraphic returns. Pen attributes are
     * chosen from activePointerId, not from the pointer at the action index.
     */
    private void addHistoryDown(MotionEvent ev){
        int touchId = ev.getPointerId( ev.getActionIndex() );
        PointF downPoint = new PointF( ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex()) );
        PenPoint penPoint = new PenPoint();
        penPoint.point = downPoint;
        penPoint.eventTime = ev.getEventTime();
        penPoint.pressure = ev.getPressure(ev.getActionIndex());
        penPoint.toolType = ev.getToolType(ev.getActionIndex());
        MSActionDrawTrace traceAction = (MSActionDrawTrace)MSActionAppGenerator.generateAction(page,MSActionType.ACTION_DRAWTRACE, getUserInfo().clone());
        MSGraphicTrace traceGraphic = (MSGraphicTrace)MSGraphicAppGenerator.generateGraphic( MSGraphicType.TYPE_TRACE );
        traceGraphic.setUserInfo( getUserInfo().clone() );
        configurePenAttributes(traceGraphic, ev, activePointerId);
        traceGraphic.setLayer( 2 );
        int index = page.getGraphicManager().addGraphic(traceGraphic);
        traceGraphic.setIndex( index-1 );
        traceAction.setGraphic( traceGraphic );
        tempDrawActionMap.put( touchId , traceAction );
        firstDownPointMap.put( touchId , new PointF( ev.getX(),ev.getY() ) );
        traceAction.start( penPoint );
    }

    /**
     * Feeds the current position of every pointer that has a provisional trace; these points carry
     * only position and event time, with no pressure or tool type. Pointers without an entry are
     * skipped.
     */
    private void addHistoryMove( MotionEvent ev ){
        int pointerCount = ev.getPointerCount();
        PenPoint curPenPoint;
        for (int i = 0; i < pointerCount; i++) {
            int id = ev.getPointerId( i );
            MSActionDrawTrace traceAction = (MSActionDrawTrace)tempDrawActionMap.get( id );
            if( traceAction!=null ){
                PointF downPoint = new PointF( ev.getX(i), ev.getY(i) );
                curPenPoint = new PenPoint();
                curPenPoint.point = downPoint;
                curPenPoint.eventTime = ev.getEventTime();
                traceAction.doing( curPenPoint );
            }

        }
    }

    /**
     * 根据触摸点数量和类型，判断是否要进入掌擦
     * @param ev
     * @return
     */
    private boolean checkIsInRectErasure(MotionEvent ev) {
        if (ev == null) {
            resetBigPenErasureConfirmation();
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            resetBigPenErasureConfirmation();
            return checkIsHandRectErasure(ev, true);
        }
        // Debouncing applies only before the gesture is classified; once drawing, wide contacts go
        // through the unforced check below.
        if (action == MotionEvent.ACTION_MOVE && actionState == STATE_NONE) {
            float touchMajor = getMaxTouchMajor(ev);
            MSGestureUtils utils = MSGestureUtils.getInstance();
            if (utils.isBigPenErasureCandidate(touchMajor)) {
                bigPenErasureCandidateCount++;
                // Example: the first candidate gives count 1, so waiting is true and false is
                // returned; the next consecutive candidate gives count 2, so waiting becomes false
                // and the forced check runs.
                waitingBigPenErasureConfirmation = bigPenErasureCandidateCount < BIG_PEN_ERASURE_CONFIRM_COUNT;
                if (waitingBigPenErasureConfirmation) {
                    utils.logTouchMajorDecision("MSGestureDrawTrace.bigPenErasureDebounce.wait", touchMajor, ev, false);
                    MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "bigPenErasureDebounce candidateCount=" + bigPenErasureCandidateCount
                        + " confirmCount=" + BIG_PEN_ERASURE_CONFIRM_COUNT
                        + " touchMajor=" + touchMajor
                        + " waiting=true");
                    return false;
                }
                waitingBigPenErasureConfirmation = false;
                return checkIsHandRectErasure(ev, true);
            }
        }
        // Any non-candidate event breaks the streak, so the two candidates must be consecutive.
        resetBigPenErasureConfirmation();
        return checkIsHandRectErasure(ev, false);
    }

    /**
     * Returns the widest contact among all pointers, or 0 when there are none, so a single broad
     * contact decides for the whole event.
     */
    private float getMaxTouchMajor(MotionEvent ev) {
        if (ev == null || ev.getPointerCount() <= 0) {
            return 0;
        }
        float maxTouchMajor = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            float touchMajor = ev.getTouchMajor(i);
            if (touchMajor > maxTouchMajor) {
                maxTouchMajor = touchMajor;
            }
        }
        return maxTouchMajor;
    }

    private void resetBigPenErasureConfirmation() {
        bigPenErasureCandidateCount = 0;
        waitingBigPenErasureConfirmation = false;
    }

    /**
     * Invalidates every provisional trace with a null argument and empties the map;
     * firstDownPointMap is left as it is.
     */
    private void clearHistory(){
        for(Map.Entry<Integer,MSAction> entry : tempDrawActionMap.entrySet()){
            MSActionDrawTrace drawTraceAction = (MSActionDrawTrace)entry.getValue();
            drawTraceAction.invalidate(null);
        }
        tempDrawActionMap.clear();
    }

    /**
     * Builds a trace like addHistoryDown but does not start it, and places its name label at the
     * active pointer's position in the event.
     */
    private MSAction createDrawAction( MotionEvent ev ){
        MSActionDrawTrace traceAction = (MSActionDrawTrace)MSActionAppGenerator.generateAction(page,MSActionType.ACTION_DRAWTRACE, getUserInfo().clone());
        MSGraphicTrace traceGraphic = (MSGraphicTrace)MSGraphicAppGenerator.generateGraphic( MSGraphicType.TYPE_TRACE );
        traceGraphic.setUserInfo( getUserInfo().clone() );
        configurePenAttributes(traceGraphic, ev, activePointerId);
        traceGraphic.setLayer( 2 );
        int index = page.getGraphicManager().addGraphic(traceGraphic);
        traceGraphic.setIndex( index-1 );
        traceAction.setGraphic( traceGraphic );
        traceGraphic.setNameLabelStartPointF( ev.getX(  ev.findPointerIndex(activePointerId) ),
                                                ev.getY( ev.findPointerIndex(activePointerId) )  );
        return traceAction;
    }

    //根据笔头判断配置画笔属性
    private void configurePenAttributes(MSGraphicTrace traceGraphic, MotionEvent ev, int activePointerId) {
        int position = ev.findPointerIndex(activePointerId);
        if (position < 0) return;

        int toolType = ev.getToolType(position);
        float pressure = ev.getPressure(position);

        //触控笔且压力小于1
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && pressure < 1.0f) {
            if (checkIsBigPen(ev)) {//大笔
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "打印 big1");
                penProps.put("alpha", getBigPenAlpha());
                traceGraphic.setPen(getBigPenBrush());
                traceGraphic.setPenColor(getBigPenColor());
                traceGraphic.setPenSize(getBigPenSize());
            } else {//小笔
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "打印 small1");
                penProps.put("alpha", getSmallPenAlpha());
                traceGraphic.setPen(getSmallPenBrush());
                traceGraphic.setPenColor(getSmallPenColor());
                traceGraphic.setPenSize(getSmallPenSize());
            }
            traceGraphic.setStrokeSizeOrigin( getBigPenSizeOrigin() );
        } else {
            if (checkIsBigPen(ev)) {//大笔
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "打印 big");
                penProps.put("alpha", getBigPenAlpha());
                traceGraphic.setPen(getBigPenBrush());
                traceGraphic.setPenColor(getBigPenColor());
                traceGraphic.setPenSize(getBigPenSize());
                traceGraphic.setStrokeSizeOrigin( getBigPenSizeOrigin() );//大小笔的尺寸原点
            } else {//小笔
                MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "打印 small");
                penProps.put("alpha", getSmallPenAlpha());
                traceGraphic.setPen(getSmallPenBrush());
                traceGraphic.setPenColor(getSmallPenColor());
                traceGraphic.setPenSize(getSmallPenSize());
                traceGraphic.setStrokeSizeOrigin( getBigPenSizeOrigin() );

            }
        }
        // Applies penProps, which at this point holds the alpha chosen just above.
        traceGraphic.modify(penProps);//设置笔属性
    }

    /**
     * Promotes only the active pointer's provisional action; all other provisional entries and
     * down points are removed from the maps.
     */
    private void enterDrawPathMode( MotionEvent ev ){
        actionState = 1;
        MSAction action = tempDrawActionMap.get(activePointerId);
        if (action != null)
            drawActionMap.put(activePointerId, action );
        tempDrawActionMap.clear();
        firstDownPointMap.clear();
    }

    /**
     * Ends every committed action. Brush-pen traces get a final point with position, time,
     * pressure and tool type when the event still contains their pointer; all others end with
     * null. The map is then cleared.
     */
    private void finishAllAction( MotionEvent event ){
        for (Map.Entry<Integer, MSAction> entry : drawActionMap.entrySet()) {
            MSAction value = entry.getValue();
            PenPoint endPenPoint = null;
            // 笔型为17时补上抬起点
            if (event != null && value instanceof MSActionDrawTrace) {
                MSActionDrawTrace drawAction = (MSActionDrawTrace) value;
                if (drawAction.getGraphic() instanceof MSGraphicTrace) {
                    MSGraphicTrace graphic = (MSGraphicTrace) drawAction.getGraphic();
                    if (graphic.getPen().getType() == PenType.BRUSH_PEN) {
                        int index = event.findPointerIndex(entry.getKey());
                        if (index >= 0) {
                            PointF point = new PointF(event.getX(index), event.getY(index));
                            PenPoint first = new PenPoint();
                            first.point = point;
                            first.eventTime = event.getEventTime();
                            first.pressure = event.getPressure(index);
                            first.toolType = event.getToolType(index);
                            endPenPoint = first;
                        }
                    }
                }
            }
            value.end(endPenPoint);
        }
        drawActionMap.clear();
    }

    /**
     * Ends all committed actions without end points, as used when switching to erasure or
     * stopping.
     */
    private void finishAllAction(){
        finishAllAction(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // && binds tighter than ||, so this reads: not transforming and not erasing, or the event
        // is up or cancel.
        if( actionState != STATE_TRANSFORM && actionState != STATE_BACKHANDERASURE  || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            // The palm check is skipped during transform and palm erasure, so a wide contact
            // while transforming never turns into erasure and the palm's own up ends the erasure.
            if( actionState != STATE_TRANSFORM && actionState != STATE_BACKHANDERASURE && checkIsInRectErasure(ev) ){
                // Committed strokes are ended, while undecided provisional ones are invalidated
                // before erasure takes over.
                if( actionState == STATE_TRACE ){
                    finishAllAction();
                }
                if( actionState == STATE_NONE ){
                    clearHistory();//清除历史遗留
                }
                gestureTransformAll.setEnable( false );
                gestureErasureByBackHand.setEnable( true );
                actionState = STATE_BACKHANDERASURE;
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh gesture: the first pointer becomes the one that draws, and all maps,
                    // children and the debounce are reset before the provisional trace starts.
                    activePointerId = ev.getPointerId(0);
                    resetBigPenErasureConfirmation();
                    gestureErasureByBackHand.setEnable( false );
                    gestureTransformAll.setEnable( false );
                    firstDownPointMap.clear();
                    tempDrawActionMap.clear();
                    drawActionMap.clear();
                    actionState = STATE_NONE;
                    addHistoryDown( ev );
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The previous state is captured here because actionState is reset before
                    // these flags are used.
                    boolean d_ExitTransform = actionState == STATE_TRANSFORM;
                    boolean d_ExitBackHand = actionState == STATE_BACKHANDERASURE;
                    resetBigPenErasureConfirmation();
                    if ( actionState == STATE_TRACE ) {
                        finishAllAction( ev ); //已经是画笔，直接结束
                    }else if( actionState == STATE_NONE  ){
                        enterDrawPathMode( ev );//还不是画笔，构造之
                        finishAllAction( ev );
                    }
                    firstDownPointMap.clear();
                    tempDrawActionMap.clear();
                    drawActionMap.clear();
                    // The palm's up is forwarded to the erasure child so it can finish, then that
                    // child is disabled.
                    if( d_ExitBackHand ){
                        actionState = STATE_NONE;
                        finishBackhandErasure(ev);
                        return true;
                    }
                    if (d_ExitTransform) {
                        actionState = STATE_NONE;
                        return false;
                    }
                    actionState = STATE_NONE;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // While undecided, all provisional traces follow their pointers. Example: down
                    // at (100,100) then a move to (102,102) gives a length of about 2.83, so the
                    // gesture stays undecided; a move to (103,100) gives 3.0 and enters drawing.
                    if( actionState == STATE_NONE ){
                        addHistoryMove( ev );
                        //先不创建action，
                        if (waitingBigPenErasureConfirmation) {
                            return true;
                        }
                        int count = ev.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            int id = ev.getPointerId( i );
                            if(firstDownPointMap.containsKey( id )){
                                PointF historyPoint = firstDownPointMap.get(id);
                                PointF cur = new PointF( ev.getX(i), ev.getY(i) );
                                PointF delta = new PointF( historyPoint.x-cur.x,  historyPoint.y-cur.y );
                                //发现历史轨迹太长，进入绘制模式
                                if(delta.length()>= TOTRACESTATE_MINLENGTH ){
                                    enterDrawPathMode(ev);
                                    return true;
                                }
                            }
                        }
                        return true;
                    }
                    // Past this point the state is STATE_TRACE, because transform and erasure are
                    // filtered out above.
                    int position = ev.findPointerIndex(activePointerId);//只处理主笔
                    if( position < 0 ){
                        return true;
                    }
                    // Only with the accelerated drawer are batched samples replayed before the
                    // current point, so fast strokes keep their intermediate positions and
                    // per-sample pressure.
                    if( page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer){
                        //处理历史点
                        int historySize = ev.getHistorySize();
                        for (int historyIndex = 0; historyIndex < historySize; historyIndex++) {
                            PointF curHistoryPenPoint = new PointF( ev.getHistoricalX(position,historyIndex) , ev.getHistoricalY(position,historyIndex) );
                            PenPoint curPenPoint = new PenPoint();
                            curPenPoint.point = curHistoryPenPoint;
                            curPenPoint.pressure = ev.getHistoricalPressure(position ,historyIndex);
                            curPenPoint.toolType = ev.getToolType(position);
                            long history_eventTime = ev.getEventTime();
                            // If the historical time cannot be read, the sample keeps the current
                            // event time set above.
                            try{
                                history_eventTime = ev.getHistoricalEventTime( historyIndex );
                            }catch ( Exception e ){
                                // 取不到历史时间时使用当前事件时间
                            }
                            curPenPoint.eventTime = history_eventTime;
                            MSAction drawAction = drawActionMap.get(activePointerId);
                            if (drawAction != null)
                                drawAction.doing(curPenPoint);
                        }
                    }
                    PointF curPenP = new PointF( ev.getX(position),  ev.getY(position) );
                    PenPoint curPenPoint = new PenPoint();
                    curPenPoint.point = curPenP;
                    curPenPoint.pressure = ev.getPressure(position);
                    curPenPoint.toolType = ev.getToolType(position);
                    curPenPoint.eventTime = ev.getEventTime();

                    MSAction drawAction = drawActionMap.get(activePointerId);
                    if (drawAction != null)
                        drawAction.doing(curPenPoint);
                    return true;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger while undecided turns the gesture into a transform and drops
                    // the provisional traces. Once drawing has begun, extra fingers are ignored.
                    if( actionState == STATE_NONE ){
                       actionState = STATE_TRANSFORM;
                       gestureTransformAll.setEnable( true );
                       gestureErasureByBackHand.setEnable( false );
                       //删除临时轨迹
                       clearHistory();
                       return false;
                    }
                    return true;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    int upId = ev.getPointerId(ev.getActionIndex());
                    // While undecided, only the lifted pointer's provisional trace and down point
                    // are discarded; other pointers keep theirs.
                    if( actionState == STATE_NONE ){
                        if( tempDrawActionMap.containsKey( upId ) ){
                            MSAction traceAction = tempDrawActionMap.get( upId );
                            if(traceAction!=null){
                                traceAction.invalidate(null);
                            }
                            tempDrawActionMap.remove(upId);
                        }
                        firstDownPointMap.remove( upId );
                    }else {
                        // While drawing, the lifted pointer's last position is added before its
                        // action ends. Only the active pointer is in drawActionMap, so lifting any
                        // other finger returns early.
                        PointF curPenP = new PointF(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex()) );
                        MSAction drawAction = drawActionMap.get(upId);
                        if (drawAction == null) return true;

                        PenPoint curPenPoint = new PenPoint();
                        curPenPoint.point = curPenP;
                        curPenPoint.eventTime = ev.getEventTime();
                        drawAction.doing(curPenPoint);

                        drawAction.end( null );
                        drawActionMap.remove(upId);
                    }
                    return true;
                }
            }
            return false;
        } else {
            //this is state    手势   or    backhand
            return false;
        }
    }

    /**
     * true selects brush type 1 and false selects type 2.
     */
    public void setOpenBrush(boolean openBrush) {
        if(openBrush) {
            penBrushType = 1;
        }else {
            penBrushType = 2;
        }
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setPaintStrokeSize(int paintStrokeSize) {
        this.paintStrokeSize = paintStrokeSize;
    }

    public void setPenBrushType(int penBrushType) {
        this.penBrushType = penBrushType;
    }

    /**
     * Lets the erasure child see the closing up or cancel event before it is disabled.
     */
    private void finishBackhandErasure(MotionEvent ev) {
        if (gestureErasureByBackHand == null) {
            return;
        }
        gestureErasureByBackHand.dispatchEvent(ev);
        gestureErasureByBackHand.setEnable(false);
    }

    @Override
    public void start() {
        clearHistory();//有一些留下来的历史轨迹
        actionState = STATE_NONE;
        resetBigPenErasureConfirmation();
        gestureErasureByBackHand.setEnable( false );
        gestureTransformAll.setEnable( false );
    }

    @Override
    public void stop() {
        super.stop();
        resetBigPenErasureConfirmation();
        gestureErasureByBackHand.setEnable( false );
        gestureTransformAll.setEnable( false );
        clearHistory();
        finishAllAction();
        actionState = STATE_NONE;
    }
}
