/*
 * Turns touches on a whiteboard page into selecting graphics and then moving, scaling, rotating or
 * restructuring that selection. onTouchEvent narrows any multi-touch stream to one tracked pointer
 * and passes a single-pointer copy to onSinglePointerTouchEvent. That method routes by
 * gestureState to the selected-touch process (selection frame, buttons, table controls,
 * transforms) or to the unselected-touch process, which drags out a new select action. The
 * selectAction field links both processes, and listeners hear each step. When a transform ends,
 * the surface drawer's overlay session can take over the frame refresh through a callback posted
 * to the main looper.
 */
package com.gartanix.mswbframework.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionSelect;
import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.container.MSActionContainerMutation;
import com.gartanix.mswbframework.container.edit.MSContainerControlHit;
import com.gartanix.mswbframework.container.edit.MSContainerEditMode;
import com.gartanix.mswbframework.container.edit.MSContainerEditSession;
import com.gartanix.mswbframework.container.edit.MSTableSelectionDelegate;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.container.MSBoundGraphicState;
import com.gartanix.mswbframework.graphic.container.MSContainerLocation;
import com.gartanix.mswbframework.graphic.container.MSContainerRebindFactory;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;
import com.gartanix.mswbframework.graphic.table.MSTableCellNode;
import com.gartanix.mswbframework.graphic.table.MSTableMutationFactory;
import com.gartanix.mswbframework.graphic.table.MSTableStructureOperation;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MSGestureSelect extends MSGesture {
    /**
     * Values for gestureState. EDIT is the resting state in which an ACTION_DOWN reaches the two
     * touch processes. DELETEDGRAPHIC and COPYEDGRAPHIC are entered from button hits and swallow
     * the rest of that touch stream. TRANSFORMALL reports events as unhandled until the stream
     * ends.
     */
    private static final int GESTURESTATE_EDIT = 0;
    private static final int GESTURESTATE_SELECTEDGRAPHIC = 1;
    private static final int GESTURESTATE_SELECTEDANDTRNASFORM = 2;
    private static final int GESTURESTATE_TRANSFORMALL = 3;
    private static final int GESTURESTATE_DELETEDGRAPHIC = 4;
    private static final int GESTURESTATE_COPYEDGRAPHIC = 5;
    private static final int GESTURESTATE_OTHER = 6;
    /**
     * Sentinel for "no pointer tracked"; Android pointer ids are non-negative, so -1 cannot
     * collide with a real finger.
     */
    private static final int INVALID_POINTER_ID = -1;


    private float angleDelta = 0;


    private static final String TAG = "MSGestureEdit";
    private float circleLength;       // length of line in corner
    private float circleRadius;//角点半径

    /**
     * Read at the top of onSinglePointerTouchEvent for every event. Each ACTION_DOWN that gets
     * past the swallowing states resets it to EDIT before the touch processes run.
     */
    private int gestureState = GESTURESTATE_EDIT;
    private float newRot = 0;

    /**
     * The current selection, or null when nothing is selected. The unselected process replaces it
     * on every fresh down, selectedGraphics drops it when the rubber band caught nothing, and
     * unSelectedAll, stop and the overlay-delete path clear it. Most methods here null-check it,
     * but startAction, checkClickGraphicNote and the selected process's onTouchEvent dereference
     * it directly.
     */
    private MSActionSelect selectAction = null;
    /**
     * Used only by runAfterOverlayTransformFinished, so the UI rebuild and onShow notification
     * after a transform run on the main looper whatever thread fires the overlay callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MSSelectedTouchProcess selectedTouchProcess = new MSSelectedTouchProcess();
    private MSUnSelectedTouchProcess unSelectedTouchProcess = new MSUnSelectedTouchProcess();

    private MSGestureTransformAll gestureTransformAll;
    /**
     * Id of the one finger whose events are forwarded inward; INVALID_POINTER_ID between sessions
     * and after that finger lifts.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Set when the tracked finger lifts while others stay down, so their remaining events are
     * consumed rather than starting a new gesture; cleared by the final ACTION_UP or
     * ACTION_CANCEL, or by a new ACTION_DOWN.
     */
    private boolean discardTouchesUntilAllPointersUp;

    /**
     * Notified in insertion order; setSelectedListener keeps out null and duplicate entries.
     */
    private List<MSGestureSelectListener> gestureSelectListener = new ArrayList<>();

    private Context context;

    /**
     * The transform-all child gesture starts enabled, but every ACTION_DOWN routed through
     * onSinglePointerTouchEvent disables it again, so the enabled flag matters only until the
     * first touch. The 30 and 5 values are copied into each new selection frame by
     * selectedGraphics.
     */
    public MSGestureSelect(Context context) {
        gestureTransformAll = new MSGestureTransformAll();
        gestureTransformAll.setEnable(true);
        this.context = context;
        circleLength = 30f;
        circleRadius = 5f;
        this.addChildGesture(gestureTransformAll);
    }


    /**
     * 计算图片旋转角度
     *
     * @return 返回图片的旋转角度
     */
    private double calculateGraphicRotateAngle() {
        // Measures the angle at frame corner 6 between the line to corner 0 and a reference point
        // 10 units above corner 6 (smaller y), then negates it. getRotateAngle already converts to
        // degrees, so the result is in degrees despite the local variable name. The scale branch
        // of the selected process uses it to turn touch points into the frame's own axes.
        MSGraphicSelected graphicSelected = (MSGraphicSelected) this.selectAction.getSelectUI();
        PointF topLeft = graphicSelected.getCornerPoint(0);
        PointF topRight = graphicSelected.getCornerPoint(6);

        double radian = getRotateAngle(new PointF(topRight.x, topRight.y - 10), topLeft, topRight);
        return -radian;
    }

    /**
     * 检查复制后图片占用的内存是否超出页面允许的剩余内存
     */
    private boolean checkCopyIsOK(List<MSGraphic> graphics) {
        // Only TYPE_PIC graphics add to the total; all other types count as zero, so an empty list
        // or one with no pictures passes whenever the page's remaining budget (max minus current)
        // is not negative. Example: two pictures of 3 and 4 units against max 20 and current 12
        // give 7 <= 8, so the copy is allowed.
        long totalMemSize = 0;
        for (int i = 0; i < graphics.size(); i++) {
            MSGraphic graphic = graphics.get(i);
            if (graphic.getType() == MSGraphicType.TYPE_PIC) {
                totalMemSize += ((MSGraphicPic) graphic).getMemSize();
            }
        }
        MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "total mem:::::::::" + totalMemSize);
        return totalMemSize <= page.getMaxBitmapMemSize() - page.getCurrentBitmapMemSize();
    }

    /**
     * 条件1、selectAction不为空
     *
     * @return
     */
    private MSActionSelect checkHasSelectAction() {
        return this.selectAction == null ? null : this.selectAction;
    }

    /**
     * Plain Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private float distance4PointF(PointF pt1, PointF pt2) {
        float disX = pt2.x - pt1.x;
        float disY = pt2.y - pt1.y;
        return (float) Math.sqrt((disX * disX + disY * disY));
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range atan2 gives (-180
     * to 180]. It needs at least two pointers in the event, or getX(1) throws.
     */
    private float getDegree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Refreshes the rectangle of an existing selection frame from the current bounds. A null
     * bounds result leaves the frame as it was rather than clearing it.
     */
    private void updateSelectedGraphics() {
        if (this.selectAction == null) {
            return;
        }
        if (this.selectAction.getSelectUI() == null) {
            return;
        }
        RectF selectRect = getCurrentSelectionBounds();
        if (selectRect != null) {
            ((MSGraphicSelected) this.selectAction.getSelectUI()).setSelectedRect(selectRect);
        }
    }


    /**
     * Runs when the rubber-band select action has ended. A non-empty result builds a new frame
     * sized to the selection bounds, attaches it to the action, calls selected(), adds the frame
     * to the graphic manager so it gets drawn, and tells listeners onSelected. An empty result
     * drops the action and sends onUnSelect with a null action, so listeners must accept null
     * there.
     */
    private void selectedGraphics() {
        if (this.selectAction == null) {
            return;
        }
        List<MSGraphic> selectList = this.selectAction.getSelectedGraphics();
        RectF selectRect = getCurrentSelectionBounds();
        if (selectList.size() > 0) {
            MSGraphicSelected graphicSelected = new MSGraphicSelected();
            //创建选中rect
            graphicSelected.setCircleRadius(this.circleRadius);
            graphicSelected.setCircleLength(this.circleLength);
            graphicSelected.setSelectedRect(selectRect);
            //初始化selectAction
            this.selectAction.setSelectedUI(graphicSelected);
            this.selectAction.selected();
            //添加selectAction到图形管理器
            this.page.getGraphicManager().addGraphic(graphicSelected);
            for (MSGestureSelectListener listener : gestureSelectListener) {
                listener.onSelected(selectAction, this);
            }
        } else {
            this.selectAction = null;
            for (MSGestureSelectListener listener : gestureSelectListener) {
                listener.onUnSelect(null, this);
            }
        }
    }

    /**
     * Returns a fresh RectF so callers can store or change it without moving any graphic. A
     * selection root with bounds wins outright; otherwise the bounds of all selected graphics are
     * unioned, skipping null entries. Example: (0,0,10,10) and (20,5,30,15) give (0,0,30,15).
     * Returns null when there is no action or nothing with bounds.
     */
    private RectF getCurrentSelectionBounds() {
        if (selectAction == null) {
            return null;
        }

        MSGraphic selectionRoot = selectAction.getSelectionRoot();
        if (selectionRoot != null && selectionRoot.getBound() != null) {
            return new RectF(selectionRoot.getBound());
        }

        RectF selectedRect = null;
        for (MSGraphic graphic : selectAction.getSelectedGraphics()) {
            if (graphic == null || graphic.getBound() == null) {
                continue;
            }
            if (selectedRect == null) {
                selectedRect = new RectF(graphic.getBound());
            } else {
                selectedRect.union(graphic.getBound());
            }
        }
        return selectedRect;
    }

    /**
     * Applies only when the selection root is a table, an edit session exists and the drawer is a
     * surface-view drawer; otherwise it returns false and the down falls through to the button and
     * transform checks. A new delegate is built for each down, wired to repaint the container
     * decoration and to run performTableOperation when a control fires. A true result makes the
     * selected process swallow the rest of the stream.
     */
    private boolean handleContainerControlDown(PointF downPoint) {
        if (selectAction == null || !(selectAction.getSelectionRoot() instanceof MSGraphicTable)) {
            return false;
        }

        MSContainerEditSession editSession = selectAction.getContainerEditSession();
        if (editSession == null) {
            return false;
        }

        if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return false;
        }

        MSSelectionOverlaySession selectionOverlaySession =
                ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getSelectionOverlaySession();
        MSTableSelectionDelegate delegate = new MSTableSelectionDelegate(
                context,
                (MSGraphicTable) selectAction.getSelectionRoot(),
                editSession,
                selectionOverlaySession::invalidateContainerDecoration,
                this::performTableOperation
        );
        return delegate.onControlDown(downPoint);
    }

    /**
     * Maps the edit-session mode and the hit type to one table operation. In ROW or COLUMN mode
     * any hit type other than INSERT_BEFORE or INSERT_AFTER becomes a delete. Any other mode does
     * nothing. Example: COLUMN mode with INSERT_AFTER becomes INSERT_COLUMN_AFTER on the hit's
     * structure id.
     */
    private void performTableOperation(MSContainerControlHit controlHit) {
        if (selectAction == null || !(selectAction.getSelectionRoot() instanceof MSGraphicTable)
                || controlHit == null || page == null) {
            return;
        }
        MSContainerEditSession editSession = selectAction.getContainerEditSession();
        if (editSession == null) {
            return;
        }

        MSTableStructureOperation operation;
        if (editSession.getMode() == MSContainerEditMode.ROW) {
            if (controlHit.getType() == MSContainerControlHit.Type.INSERT_BEFORE) {
                operation = MSTableStructureOperation.INSERT_ROW_BEFORE;
            } else if (controlHit.getType() == MSContainerControlHit.Type.INSERT_AFTER) {
                operation = MSTableStructureOperation.INSERT_ROW_AFTER;
            } else {
                operation = MSTableStructureOperation.DELETE_ROW;
            }
        } else if (editSession.getMode() == MSContainerEditMode.COLUMN) {
            if (controlHit.getType() == MSContainerControlHit.Type.INSERT_BEFORE) {
                operation = MSTableStructureOperation.INSERT_COLUMN_BEFORE;
            } else if (controlHit.getType() == MSContainerControlHit.Type.INSERT_AFTER) {
                operation = MSTableStructureOperation.INSERT_COLUMN_AFTER;
            } else {
                operation = MSTableStructureOperation.DELETE_COLUMN;
            }
        } else {
            return;
        }

        MSGraphicTable table = (MSGraphicTable) selectAction.getSelectionRoot();
        // The mutation goes through the page's action generator like the other actions here. It is
        // initialized with the factory-built change and ended at once, so the whole operation is
        // one completed action.
        MSActionContainerMutation mutation = (MSActionContainerMutation) MSActionAppGenerator.generateAction(
                page,
                MSActionType.ACTION_MUTATE_CONTAINER,
                getUserInfo()
        );
        mutation.initialize(MSTableMutationFactory.create(
                table,
                page.getGraphicManager(),
                operation,
                controlHit.getStructureId()
        ));
        mutation.end(null);

        // Only deletes reset the edit session; after an insert the session is left as it was.
        if (operation == MSTableStructureOperation.DELETE_ROW
                || operation == MSTableStructureOperation.DELETE_COLUMN) {
            editSession.reset();
        }
    }

    /**
     * Order matters. The frame is removed from the graphic manager first, then the action is ended
     * and unselected, and listeners get onUnSelect with the old action still in hand. Only then is
     * the field cleared, so listeners can still inspect what was deselected.
     */
    public void unSelectedAll() {
        if (this.selectAction != null) {
            if (this.selectAction.getSelectUI() != null) {
                this.page.getGraphicManager().removeGraphic(this.selectAction.getSelectUI());
            }
            this.selectAction.end(null);
            this.selectAction.unSelect();
            for (MSGestureSelectListener listener : gestureSelectListener) {
                listener.onUnSelect(selectAction, this);
            }
            this.selectAction = null;
        }
    }

    /**
     * Same teardown as unSelectedAll but without calling end() or unSelect() on the action; only
     * the frame is removed, listeners are told and the field is cleared.
     */
    public void clearSelectionAfterOverlayDelete() {
        if (this.selectAction != null) {
            if (this.selectAction.getSelectUI() != null) {
                this.page.getGraphicManager().removeGraphic(this.selectAction.getSelectUI());
            }
            for (MSGestureSelectListener listener : gestureSelectListener) {
                listener.onUnSelect(selectAction, this);
            }
            this.selectAction = null;
        }
    }

    /**
     * Returns false, so the down handling in the selected process goes on to the action buttons
     * and transform handles.
     */
    public boolean checkClickGridAddOrDelete(float x, float y) {
        return false;
    }

    /**
     * Requires a non-null selectAction. Returns the selected graphic only when exactly one is
     * selected, it is TYPE_NEWNOTE, and the point hits it (tested as a zero-size rectangle from
     * the point to itself). A miss on such a note is logged, and every other case returns null.
     */
    public MSGraphic checkClickGraphicNote(float x, float y) {
        List<MSGraphic> listSelected = this.selectAction.getSelectedGraphics();
        if (listSelected.size() == 1) {
            MSGraphic selectOne = listSelected.get(0);
            if (selectOne.getType() == MSGraphicType.TYPE_NEWNOTE) {
                if (selectOne.intersect(new PointF(x, y), new PointF(x, y))) {
                    return selectOne;
                } else {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, "wbdev", "legacy_log_e",
                            "failed intersect point:::::::::::::::::::::::::");
                }
            }
        }

        return null;
    }

    /**
     * 获取角度线和图片中心线的角度
     *
     * @param pointA 角度线上的点（最好离原点远些，减少点的误差）
     * @param pointB 原点
     * @param pointC 旋转点（该点为图片右最上角的点）
     * @return 返回夹角的角度
     */
    public double getRotateAngle(PointF pointA, PointF pointB, PointF pointC) {
        // Law of cosines: a = |BC|, b = |AB|, c = |AC|, so cosb is the cosine of the angle at
        // pointC between the rays to A and to B. The sign comes from the cross product of (A-C)
        // and (B-C). Example: A=(100,-10), B=(0,0), C=(100,0) gives a=100, c=10, b≈100.5, cosb=0,
        // so 90 degrees. The cross product is 0*0 - (-10)(-100) = -1000, so the result is -90.
        double rotateAngle = 0.0;
        double a = distance4PointF(pointB, pointC);
        double b = distance4PointF(pointA, pointB);
        double c = distance4PointF(pointA, pointC);
        //计算夹角弧度
        double cosb = (a * a + c * c - b * b) / (2 * a * c);
        // Rounding can push the cosine just outside [-1, 1], where acos returns NaN, so it is
        // clamped.
        if (cosb >= 1) {
            cosb = 1;
        } else if (cosb <= -1) {
            cosb = -1;
        }
        double radian = Math.acos(cosb);
        //根据弧度计算夹角
        float degree = (float) radianToDegree(radian);
        //计算方向，大于零，角度为正，小于零角度为负
        PointF centerPoint = new PointF(pointB.x - pointC.x, pointB.y - pointC.y);
        PointF aPoint = new PointF(pointA.x - pointC.x, pointA.y - pointC.y);

        if (aPoint.x * centerPoint.y - aPoint.y * centerPoint.x < 0) {
            rotateAngle = -degree;
        } else {
            rotateAngle = degree;
        }

        return rotateAngle;
    }

    /**
     * 弧度转换成角多角度
     *
     * @param radian
     * @return
     */
    static public double radianToDegree(double radian) {
        // Degrees from radians: Math.PI gives 180 and Math.PI/2 gives 90.
        return radian * 180 / Math.PI;
    }

    /**
     * Duplicates are detected with contains, that is by equals, so registering the same listener
     * twice still gives a single callback per event.
     */
    public void setSelectedListener(MSGestureSelectListener listener) {
        if (listener != null && !gestureSelectListener.contains(listener)) {
            gestureSelectListener.add(listener);
        }
    }

    public void removeSelectedListener(MSGestureSelectListener listener) {
        gestureSelectListener.remove(listener);
    }

    /**
     * Only replaces the field; no frame is added or removed and no listener is notified.
     */
    public void setSelectAction(MSActionSelect selectAction) {
        this.selectAction = selectAction;
    }

    /**
     * Detaches the previous selection without ending it or notifying listeners. Its frame is
     * removed, its graphics are handed back to the graphic manager's restoreFromFront, and their
     * selected flags are cleared. The new action, which may be null, then becomes current and, on
     * a surface-view drawer, is adopted by the overlay session.
     */
    public void replaceSelectActionWithoutSurfaceFlush(MSActionSelect selectAction) {
        if (this.selectAction != null) {
            page.getGraphicManager().removeGraphic(this.selectAction.getSelectUI());
            page.getGraphicManager().restoreFromFront(this.selectAction.getSelectedGraphics());
            for (MSGraphic graphic : this.selectAction.getSelectedGraphics()) {
                if (graphic != null) {
                    graphic.setSelected(false);
                }
            }
        }
        this.selectAction = selectAction;
        MSSelectionOverlaySession overlaySession = null;
        if (page != null && page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer) {
            overlaySession = ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getSelectionOverlaySession();
        }
        if (overlaySession != null) {
            overlaySession.adoptActiveSelectAction(selectAction);
        }
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleLength() {
        return circleLength;
    }

    /**
     * 开始action前需要处理的ui
     */
    public void startAction() {
        //隐藏selectUI
        MSGraphicSelected graphicSelected = (MSGraphicSelected) selectAction.getSelectUI();
        if (graphicSelected != null) {
            graphicSelected.beginRotate();
        }

        for (MSGestureSelectListener listener : gestureSelectListener) {
            listener.onHide(this.selectAction, this);
        }
    }

    /**
     * 执行action后的ui界面处理
     */
    public void endAction() {
        // Finishes the frame's rotate state and then shows the controls for the current selection;
        // both steps are skipped when nothing is selected.
        finishActionVisualState();
        showActionControls(this.selectAction);
    }

    /**
     * Clears isMidpoint before the frame null check, so the flag resets even when the selection
     * has no frame. That keeps the next scale drag from reusing an edge-midpoint mode.
     */
    private void finishActionVisualState() {
        if (selectAction == null) {
            return;
        }
        MSGraphicSelected selectUI = (MSGraphicSelected) selectAction.getSelectUI();
        isMidpoint = false;
        if (selectUI == null) {
            return;
        }
        selectUI.endRotate();
    }

    /**
     * onShow fires only while the passed action is still the current selection. This guard matters
     * for the deferred callback from runAfterOverlayTransformFinished: if the user deselected or
     * reselected before it ran, no stale onShow is sent.
     */
    private void showActionControls(MSActionSelect action) {
        //显示selectUI
        if (selectAction != null && selectAction == action) {
            for (MSGestureSelectListener listener : gestureSelectListener) {
                listener.onShow(this.selectAction, this);
            }
        }
    }

    /**
     * Called on each move of an active transform, before the transform step is applied.
     */
    public void onAction() {
        for (MSGestureSelectListener listener : gestureSelectListener) {
            listener.onAction(this.selectAction, this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger of a touch stream is followed. Additional fingers going down are
        // consumed. If the tracked finger lifts first, it is forwarded as ACTION_UP and everything
        // else is discarded until all fingers are up. Example: A down (tracked), B down (ignored),
        // A up (inner UP), B moves (discarded), B up (discard cleared).
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new ACTION_DOWN starts a fresh session even if a previous one never saw its
            // ACTION_UP.
            discardTouchesUntilAllPointersUp = false;
            activePointerId = event.getPointerId(event.getActionIndex());
            return dispatchActivePointerEvent(event, MotionEvent.ACTION_DOWN);
        }

        if (discardTouchesUntilAllPointersUp) {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                discardTouchesUntilAllPointersUp = false;
            }
            return true;
        }

        // After the session ended, stray events are consumed without reaching the touch processes.
        if (activePointerId == INVALID_POINTER_ID) {
            return true;
        }

        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }

        if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            if (event.getPointerId(event.getActionIndex()) != activePointerId) {
                return true;
            }
            // The lift of the tracked finger is delivered inward as ACTION_UP, so the touch
            // processes end their gesture as if the whole stream finished.
            dispatchActivePointerEvent(event, MotionEvent.ACTION_UP);
            activePointerId = INVALID_POINTER_ID;
            discardTouchesUntilAllPointersUp = true;
            return true;
        }

        // The tracked finger was the last one up, or the system cancelled the stream; the inner
        // result is returned and tracking is reset for the next down.
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            boolean handled = dispatchActivePointerEvent(event, actionMasked);
            activePointerId = INVALID_POINTER_ID;
            discardTouchesUntilAllPointersUp = false;
            return handled;
        }

        return dispatchActivePointerEvent(event, actionMasked);
    }

    /**
     * True from the first ACTION_DOWN until the whole stream is finished, including the discard
     * phase after the tracked finger lifted early.
     */
    public boolean isPointerSessionActive() {
        return activePointerId != INVALID_POINTER_ID || discardTouchesUntilAllPointersUp;
    }

    /**
     * Rebuilds the event with only the tracked pointer and with the given action in place of the
     * original. The copy's pointer id is forced to 0, so the inner processes see the tracked
     * finger as id 0 and action index 0 throughout. If the tracked pointer is missing from the
     * event, the event is consumed unforwarded.
     */
    private boolean dispatchActivePointerEvent(MotionEvent event, int action) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return true;
        }

        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[1];
        properties[0] = new MotionEvent.PointerProperties();
        event.getPointerProperties(pointerIndex, properties[0]);
        properties[0].id = 0;

        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[1];
        coords[0] = new MotionEvent.PointerCoords();
        event.getPointerCoords(pointerIndex, coords[0]);

        MotionEvent singlePointerEvent = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                action,
                1,
                properties,
                coords,
                event.getMetaState(),
                event.getButtonState(),
                event.getXPrecision(),
                event.getYPrecision(),
                event.getDeviceId(),
                event.getEdgeFlags(),
                event.getSource(),
                event.getFlags()
        );
        // MotionEvent.obtain takes from a recycled pool, so the copy is recycled in finally even
        // if the handler throws; handlers must not keep a reference to it.
        try {
            return onSinglePointerTouchEvent(singlePointerEvent);
        } finally {
            singlePointerEvent.recycle();
        }
    }

    /**
     * Routes the single-pointer stream by gesture state. The delete, copy and other states swallow
     * events until ACTION_UP or ACTION_CANCEL.
     */
    private boolean onSinglePointerTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // While transform-all is active, events are reported as unhandled; the end of the stream
        // returns to EDIT and disables the child gesture again.
        if (gestureState == GESTURESTATE_TRANSFORMALL) {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                gestureState = GESTURESTATE_EDIT;
                gestureTransformAll.setEnable(false);
            }
            return false;
        }

        if (gestureState == GESTURESTATE_DELETEDGRAPHIC
                || gestureState == GESTURESTATE_COPYEDGRAPHIC
                || gestureState == GESTURESTATE_OTHER) {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                gestureState = GESTURESTATE_EDIT;
            }
            return true;
        }

        if (gestureState == GESTURESTATE_TRANSFORMALL) {
            if (actionMasked == MotionEvent.ACTION_UP) {
                gestureState = GESTURESTATE_EDIT;
            }
            return false;
        }

        // On a down with a selection, the selected process gets the first chance (frame buttons,
        // handles, table controls). When it returns false, for example after a tap off the
        // selection cleared it, the same down starts a new rubber band in the unselected process.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            gestureTransformAll.setEnable(false);
            gestureState = GESTURESTATE_EDIT;
            boolean flag = false;
            if (selectAction != null) {
                flag = selectedTouchProcess.onTouchEvent(event);
            }
            if (!flag) {
                flag = unSelectedTouchProcess.onTouchEvent(event);
            }
            return flag;
        }

        // After the down, moves and ups go to the selected process only while it holds a transform
        // action or a table-control gesture; all other streams belong to the rubber band.
        if (selectedTouchProcess.isHandlingSelectedGesture()) {
            return selectedTouchProcess.onTouchEvent(event);
        }

        return unSelectedTouchProcess.onTouchEvent(event);
    }


    /**
     * Set by the edge-midpoint scale cases (7, 8, 11, 12) during a move and read in the same
     * branch to pick the scale rule. Cleared only in finishActionVisualState at the end of a
     * transform.
     */
    boolean isMidpoint = false;

    @Override
    public void start() {
        activePointerId = INVALID_POINTER_ID;
        discardTouchesUntilAllPointersUp = false;
    }

    @Override
    public void stop() {
        // Drops the current selection, stops both touch processes, disables transform-all and
        // resets gestureState and pointer tracking. This leaves the gesture as though no touch had
        // ever arrived.
        super.stop();
        unSelectedAll();
        if (selectedTouchProcess != null) {
            selectedTouchProcess.stop();
        }
        if (unSelectedTouchProcess != null) {
            unSelectedTouchProcess.stop();
        }
        gestureTransformAll.setEnable(false);
        gestureState = GESTURESTATE_EDIT;
        activePointerId = INVALID_POINTER_ID;
        discardTouchesUntilAllPointersUp = false;
    }


    /**
     * Handles touches when nothing is selected: each down starts a select action at the touch
     * point, moves extend it, and up or cancel ends it and turns the result into a selection
     * frame.
     */
    class MSUnSelectedTouchProcess {
        /**
         * Down position per pointer id; entries are overwritten on later downs, and the copy from
         * dispatch reuses id 0 for every stream.
         */
        private final Map<Integer, PointF> downPoints = new HashMap<>();
        /**
         * Pointer whose moves feed the select action; set on each down.
         */
        private int selectedActionFingerId = INVALID_POINTER_ID;
        private boolean isInSelectedState = false;//框选移动超过阈值后的状态

        private MSUnSelectedTouchProcess() {

        }

        public boolean onTouchEvent(MotionEvent event) {
            int event_action = event.getAction();
            int pointersCound = event.getPointerCount();
            boolean handled = false;
            switch (event_action & 0xff) {
                case MotionEvent.ACTION_DOWN:
                    isInSelectedState = false;
                    selectedActionFingerId = event.getPointerId(event.getActionIndex());
                    downPoints.put(selectedActionFingerId, new PointF(event.getX(), event.getY()));
                    // A new select action replaces the field on every down. It runs synchronously
                    // (setNeedAsync(false)) so its result is ready when up calls selectedGraphics
                    // right after end().
                    selectAction = (MSActionSelect) MSActionAppGenerator
                            .generateAction(page, MSActionType.ACTION_SELECT, getUserInfo());
                    selectAction.setNeedAsync(false);
                    selectAction.start(new PointF(event.getX(), event.getY()));//通知框选动作开始
                    // Reporting the down as unhandled leaves the caller's return value false even
                    // though a select action has started.
                    handled = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger counts as handled only if the action already holds graphics
                    // or the drag has passed the movement threshold.
                    handled = selectAction != null && selectAction.getSelectedGraphics().size() > 0
                            || isInSelectedState;
                    break;
                // Only the pointer that went down feeds doing(); the loop breaks once it is found.
                // Movement more than 5 px from the down point sets isInSelectedState. Example:
                // down (100,100) then (103,104) is exactly 5, which is not over; (104,104) is
                // about 5.66, which is.
                case MotionEvent.ACTION_MOVE:
                    for(int i = 0; i < pointersCound; i++) {
                        int fingerId = event.getPointerId(i);
                        if(fingerId == selectedActionFingerId ){
                            if(selectAction!= null){
                                PointF current = new PointF(event.getX(i), event.getY(i));
                                selectAction.doing(current);
                                PointF downPoint = downPoints.get(fingerId);
                                if(downPoint != null) {
                                    // 如果够大的移动距离则装变成多指触碰非选中手势交互
                                    if(Math.hypot(downPoint.x - current.x, downPoint.y - current.y) > 5) {
                                        isInSelectedState = true;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    handled = true;
                    break;
                // Cancel is treated like up: the action ends and its result becomes the selection
                // through selectedGraphics, or the selection is dropped if nothing was caught.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (selectAction != null) {
                        selectAction.end(null);
                        selectedGraphics();
                    }
                    handled = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handled = true;
                    break;
            }
            return handled;
        }

        public void start(){
            isInSelectedState = false;
        }

        /**
         * Stop and start only reset the threshold flag; the select action itself is left to the
         * outer stop().
         */
        public void stop() {
            isInSelectedState = false;
        }
    }

    /**
     * Handles touches while a selection exists: checks table controls, frame buttons and transform
     * handles on down, then turns moves into translate, scale or rotate steps on a transform
     * action, and commits or rolls back on up or cancel.
     */
    class MSSelectedTouchProcess {

        private PointF lastScalePoint1;
        private PointF lastScalePoint2;
        private final static float MAX_TRANSFORM_ANGLE = 45f;
        private final static float SCALE_MAX_DELTA = 30f;//图形最大缩放比
        private final static float SCALE_MIN_DELTA = 5f;//图形最小缩放比
        private float SCALE_DELTA = SCALE_MAX_DELTA;//图形最大缩放比率
        /**
         * Non-null from a down on a handle or the body until up, cancel or a lift of the rotating
         * finger; while set, isHandlingSelectedGesture routes the stream here.
         */
        private MSActionTransformGraphic activeAction = null;
        /**
         * Last known position per pointer id, rebuilt by initPoints after each applied move so the
         * next move computes only the delta since the previous event.
         */
        private Map<Integer, PointF> currentPointMap = new HashMap<>();
        private long firstDownPointId = -1;
        private long firstDownPointTime = -1;
        // 选中状态下，第一次点选的点位置
        private PointF unSelectFirstDownPoint;
        private Matrix matrix = new Matrix();
        /**
         * Pointer that pressed the rotate handle; the rotate branch follows only this finger.
         */
        private int rorateFinterId = INVALID_POINTER_ID;
        /**
         * Result of checkTransformState for the current drag: -1 none, 0 body drag (translate), 1
         * to 15 the scale cases handled by the switch, and 16 rotate.
         */
        private int selectedGestureState = -1;
        /**
         * The three content-drag maps are keyed by graphic id and use insertion order so targets
         * and overlay highlights follow the selection's order. Start centers and states are
         * captured once at down; targets are recomputed on each translate step.
         */
        private final Map<String, PointF> contentDragStartCenters = new LinkedHashMap<>();
        private final Map<String, MSBoundGraphicState> contentDragStartStates = new LinkedHashMap<>();
        private final Map<String, MSContainerLocation> contentDragTargets = new LinkedHashMap<>();
        /**
         * Total translation since the down, summed from each move's offset; added to the start
         * centers to find drop cells.
         */
        private float contentDragOffsetX;
        private float contentDragOffsetY;
        /**
         * Set when a down hits a table control; the rest of that stream is swallowed until up or
         * cancel.
         */
        private boolean containerControlGestureActive;

        private MSSelectedTouchProcess() {
            unSelectFirstDownPoint = new PointF();
        }

        //选择已经选中的两个点作为使用為使用的放大縮小的依据
        private int usedPointFingerId1 = INVALID_POINTER_ID;
        private int usedPointFinterId2 = INVALID_POINTER_ID;


        // 当選中的點位發生變化時候需要計算一起可以作爲放大縮小的依據的兩個點
        private void calculateUsedPoint() {
            lastScalePoint1 = null;
            lastScalePoint2 = null;
            if (currentPointMap.size() <= 1) {
                usedPointFingerId1 = INVALID_POINTER_ID;
                usedPointFinterId2 = INVALID_POINTER_ID;
                return;
            }
            byte index = 0;
            float distance = 0;

            for (Map.Entry<Integer, PointF> entry : currentPointMap.entrySet()) {
                PointF pt1 = entry.getValue();
                byte index2 = 0;
                for (Map.Entry<Integer, PointF> entry2 : currentPointMap.entrySet()) {
                    if (index2 > index) {
                        PointF pt2 = entry2.getValue();
                        PointF tempPoint = new PointF(pt1.x - pt2.x, pt1.y - pt2.y);
                        if (distance < tempPoint.length()) {
                            distance = tempPoint.length();
                            usedPointFingerId1 = entry.getKey();
                            usedPointFinterId2 = entry2.getKey();
                        }
                    }
                    index2++;
                }
                index++;
            }
        }

        //某个手指抬起的情况下的处理
        private void doPointUp(MotionEvent event) {
            int fingerId = event.getPointerId(event.getActionIndex());
            //需要删除一下
            currentPointMap.remove(fingerId);
            if (fingerId == usedPointFingerId1 || fingerId == usedPointFinterId2) {
                calculateUsedPoint();
                SCALE_DELTA = SCALE_MAX_DELTA;
            }
        }

        //初始化点信息
        private void initPoints(MotionEvent event) {
            currentPointMap.clear();
            int fingerCount = event.getPointerCount();
            for (int i = 0; i < fingerCount; i++) {
                int fingerId = event.getPointerId(i);
                PointF pt = new PointF(event.getX(i), event.getY(i));
                currentPointMap.put(fingerId, pt);
            }
        }

        public boolean isHandlingSelectedGesture() {
            return activeAction != null || containerControlGestureActive;
        }

        /**
         * Ends the selection and any running transform without undoing the previewed transform,
         * and clears table-control and content-drag state.
         */
        public void stop() {
            containerControlGestureActive = false;
            clearContentDragTargets();
            if (selectAction != null) {
                selectAction.end(null);
                selectAction.unSelect();
                selectAction = null;
            }
            if (activeAction != null) {
                selectedGestureState = -1;
                activeAction.end(null);
                activeAction = null;
                matrix.reset();
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            int event_action = event.getAction();
            // Dereferences selectAction, so this method needs a current selection before it is
            // entered.
            MSGraphicSelected selectedUI = (MSGraphicSelected) selectAction.getSelectUI();

            // A table-control gesture owns the stream: everything but a new down is consumed, and
            // up or cancel closes it.
            if (containerControlGestureActive
                    && (event_action & 0xff) != MotionEvent.ACTION_DOWN) {
                if ((event_action & 0xff) == MotionEvent.ACTION_UP
                        || (event_action & 0xff) == MotionEvent.ACTION_CANCEL) {
                    containerControlGestureActive = false;
                }
                return true;
            }

            switch (event_action & 0xff) {
                // 第二根手指按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    initPoints(event);
                    calculateUsedPoint();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // The down position and time are recorded before the selection check so they
                    // reflect this touch even when it returns early.
                    PointF pt = new PointF(event.getX(), event.getY());
                    firstDownPointId = event.getPointerId(event.getActionIndex());
                    firstDownPointTime = System.currentTimeMillis();
                    unSelectFirstDownPoint = new PointF(event.getX(), event.getY());
                    if (selectAction == null) {
                        return false;
                    }
                    // Checks run in a fixed order: table controls, the grid hook, the frame's
                    // buttons, then transform handles; the first match consumes the down.
                    if (handleContainerControlDown(pt)) {
                        containerControlGestureActive = true;
                        return true;
                    }
                    if (checkClickGridAddOrDelete(event.getX(), event.getY())) {
                        return true;
                    }
                    // A result of 0 clears the selection and enters the deleted state; 1 runs the
                    // copy hook and enters the copied state; 2 is consumed with no further action.
                    // Any other value falls through to the handle check.
                    int buttonClick = selectAction.checkButtonClick(pt);
                    if (buttonClick == 0) {
                        unSelectedAll();
                        gestureState = GESTURESTATE_DELETEDGRAPHIC;
                        return true;
                    } else if (buttonClick == 1) {
                        doingWithCopyClick();
                        gestureState = GESTURESTATE_COPYEDGRAPHIC;
                        return true;
                    } else if (buttonClick == 2) {
                        return true;
                    }
                    // A result of -1 means the down missed the selection: it is cleared and false
                    // is returned, so the unselected process starts a rubber band from this same
                    // down.
                    final int transformState = selectAction.checkTransformState(pt);
                    selectedGestureState = transformState;
                    if (transformState != -1) {
                        // 选择动作开始
                        lastScalePoint1 = null;
                        lastScalePoint2 = null;
                        currentPointMap.clear();
                        usedPointFingerId1 = INVALID_POINTER_ID;
                        usedPointFinterId2 = INVALID_POINTER_ID;
                        // The transform action gets the selection's graphics, frame and root. Text
                        // is transformed along with the selection only when the root is a table.
                        activeAction = (MSActionTransformGraphic) MSActionAppGenerator.
                                generateAction(page, MSActionType.ACTION_TRANSFORMGRAPHIC, getUserInfo());
                        activeAction.setTransformType(MSActionTransformGraphic.TransformType.NONE);
                        activeAction.setSelectedGraphics(selectAction.getSelectedGraphics());
                        activeAction.setSelectedUI(selectAction.getSelectUI());
                        activeAction.setSelectionRoot(selectAction.getSelectionRoot());
                        activeAction.setTransformTextWithSelection(
                                selectAction.getSelectionRoot() instanceof MSGraphicTable
                        );
                        // Content drag state is captured before the action starts, so the start
                        // states reflect the graphics before any move.
                        prepareContentDrag(transformState);
                        //通知action開始
                        activeAction.start(null);
                        //初始化当前点集合
                        initPoints(event);
                        // Filling the point map here gives the first move a previous point to
                        // measure from.
                        rorateFinterId = event.getPointerId(event.getActionIndex());
                    } else {
                        gestureState = GESTURESTATE_EDIT;
                        unSelectedAll();
                        //选中后没点击在图形上直接取消
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int fingerCount = event.getPointerCount();
                    if (activeAction == null) {
                        return false;
                    }
                    // Listeners get onAction on every move of an active transform, before the
                    // branch for the current drag type runs.
                    MSGestureSelect.this.onAction();
                    // 16 为旋转状态
                    if (selectedGestureState == 16) {
                        for (int i = 0; i < fingerCount; i++) {
                            int fingerId = event.getPointerId(i);
                            if (fingerId == rorateFinterId && currentPointMap.containsKey(fingerId)) {
                                PointF beginPoint = currentPointMap.get(rorateFinterId);
                                PointF currentPoint = new PointF(event.getX(i), event.getY(i));
                                PointF center = activeAction.getCenter();
                                float angle = (float) getRotateAngle(beginPoint, currentPoint, center);
                                matrix.reset();
                                matrix.setRotate(angle, center.x, center.y);
                                //设置transfrom的matrix
                                activeAction.setTransformType(MSActionTransformGraphic.TransformType.ROTATE);
                                activeAction.doing(matrix);
                                previewOverlayTransform(matrix);
                                break;
                            }
                        }
                        // Refreshing the point map makes the next step measure from this position,
                        // and startAction keeps the frame controls hidden while rotating.
                        initPoints(event);
                        startAction();//通知角度线消失
                        return true;
                    }

                    // Translate and scale steps run only with one pointer in the event, which the
                    // single-pointer copy from dispatch supplies.
                    if (fingerCount == 1) {
                        float curX = event.getX();
                        float curY = event.getY();
                        // The copy from dispatch holds one pointer with id 0 at index 0, so the
                        // action index equals the key initPoints stored it under.
                        Integer fingerId = event.getActionIndex();
                        PointF lastPoint = currentPointMap.get(fingerId);
                        if (lastPoint == null) {
                            return true;
                        }
                        PointF curPt = new PointF(curX, curY);
                        // Body drag: translate by the offset from the previous point. Example:
                        // previous (50,50), current (53,48) gives translate(3,-2), and the running
                        // content-drag offsets grow by (3,-2) before the drop targets are
                        // recomputed.
                        if (selectedGestureState == 0) {
                            // 图形移动
                            float offsetX = curX - lastPoint.x;
                            float offsetY = curY - lastPoint.y;
                            matrix.reset();
                            matrix.setTranslate(offsetX, offsetY);
                            activeAction.setTransformType(MSActionTransformGraphic.TransformType.TRANSLATE);
                            activeAction.doing(matrix);
                            previewOverlayTransform(matrix);
                            contentDragOffsetX += offsetX;
                            contentDragOffsetY += offsetY;
                            updateContentDragTargets();
                            for (MSGestureSelectListener listener : gestureSelectListener) {
                                listener.onMove(selectAction, MSGestureSelect.this);
                            }
                        } else if (selectedGestureState > 0 && selectedGestureState < 16) {
                            float cetnerX = 0;
                            float centerY = 0;
                            PointF center = activeAction.getCenter();
                            //图片缩放操作
                            // 基本就是在一个旋转的矩形
                            // 则可以先将图片backazimuth后，旋转0度，由于图片本身的平行线,再用相对与旋转的中心点的两个宽高之差的变化计算放大比率
                            float rotate = (float) calculateGraphicRotateAngle();
                            MSGraphicSelected graphicSelected = (MSGraphicSelected) selectAction.getSelectUI();
                            // 在缩放状态下的锚点
                            PointF anchorPoint;
                            switch (selectedGestureState) {
                                case 1: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(3);
                                    break;
                                }
                                case 2: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(7);
                                    break;
                                }
                                case 5: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(4);
                                    break;
                                }
                                case 6: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(6);
                                    break;
                                }
                                case 7: {
                                    cetnerX = (graphicSelected.getCornerPoint(0).x + graphicSelected.getCornerPoint(4).x) / 2F;
                                    centerY = graphicSelected.getCornerPoint(5).y;
                                    anchorPoint = graphicSelected.getCornerPoint(1);
                                    // 是否是边中点
                                    isMidpoint = true;
                                    break;
                                }
                                case 8: {
                                    cetnerX = graphicSelected.getCornerPoint(0).x;
                                    float heightHalf = (graphicSelected.getCornerPoint(0).y + graphicSelected.getCornerPoint(2).y) / 2F;
                                    centerY = heightHalf;
                                    anchorPoint = graphicSelected.getCornerPoint(3);
                                    // 是否是边中点
                                    isMidpoint = true;
                                    break;
                                }
                                case 9: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(2);
                                    break;
                                }
                                case 10: {
                                    cetnerX = center.x;
                                    centerY = center.y;
                                    anchorPoint = graphicSelected.getCornerPoint(0);
                                    break;
                                }
                                case 11: {
                                    cetnerX = (graphicSelected.getCornerPoint(0).x + graphicSelected.getCornerPoint(4).x) / 2F;
                                    centerY = graphicSelected.getCornerPoint(0).y;
                                    anchorPoint = graphicSelected.getCornerPoint(5);
                                    // 是否是边中点
                                    isMidpoint = true;
                                    break;
                                }
                                case 12: {
                                    // 是否是边中点
                                    isMidpoint = true;
                                    cetnerX = graphicSelected.getCornerPoint(3).x;
                                    float heightHalf = (graphicSelected.getCornerPoint(0).y + graphicSelected.getCornerPoint(2).y) / 2F;
                                    centerY = heightHalf;
                                    anchorPoint = graphicSelected.getCornerPoint(7);
                                    break;
                                }
                                default:
                                    anchorPoint = null;
                                    break;
                            }

                            // 计算锚点和触摸点经过旋转矩阵变做后<边框修改为水平和垂直矩形（并非翻转矩阵旋转后的矩形）>对应的真实坐标
                            if (anchorPoint != null) {
                                //边框修改为水平和垂直矩形
                                float[] rotatePt = new float[]{anchorPoint.x, anchorPoint.y};
                                float[] curPtPoints = new float[]{curPt.x, curPt.y};
                                float[] lastCurPtPoints = new float[]{lastPoint.x, lastPoint.y};
                                matrix.reset();
                                //获取旋转矩阵后的边框对应的真实坐标
                                matrix.postRotate(rotate, center.x, center.y);
                                matrix.mapPoints(rotatePt);
                                matrix.mapPoints(curPtPoints);
                                matrix.mapPoints(lastCurPtPoints);

                                //图片的宽高,scale = 1 + 宽度差 / 总宽度
                                float width = graphicSelected.getWidth();
                                float height = graphicSelected.getHeight();
                                // Each delta becomes a fraction of the frame's size. Example:
                                // width 200 and a 20 px move along the frame's x axis give scaleX
                                // 0.1, so scale1 becomes 1.1.
                                float scaleX = (curPtPoints[0] - lastCurPtPoints[0]) / width;
                                float scaleY = (curPtPoints[1] - lastCurPtPoints[1]) / height;
                                // Edge midpoints scale along one axis only: 7 and 12 invert the
                                // remaining axis (previous minus current), while 8 and 11 keep the
                                // raw delta on the remaining axis.
                                if (isMidpoint) {
                                    if (selectedGestureState == 7) {
                                        scaleX = 0;
                                        scaleY = (lastCurPtPoints[1] - curPtPoints[1]) / height;
                                    } else if (selectedGestureState == 8) {
                                        scaleY = 0;
                                    } else if (selectedGestureState == 11) {
                                        scaleX = 0;
                                    } else if (selectedGestureState == 12) {
                                        scaleY = 0;
                                        scaleX = (lastCurPtPoints[0] - curPtPoints[0]) / width;
                                    }
                                } else {
                                    //对应重心在另一边
                                    if ((selectedGestureState & 1) == 1) {
                                        scaleX = -scaleX;
                                    }
                                    if ((selectedGestureState & 4) == 4) {
                                        scaleY = -scaleY;
                                    } else if ((selectedGestureState & 8) != 8) {
                                        scaleY = 0;
                                    }
                                }
                                float scale1 = 1 + scaleX;
                                float scale2 = 1 + scaleY;
                                // Below 10 px in a dimension, shrinking in that dimension is
                                // blocked (scale held at 1) while growing is still allowed.
                                if (width < 10) {
                                    if (scale1 < 1) {
                                        scale1 = 1;
                                    }
                                }
                                if (height < 10) {
                                    if (scale2 < 1) {
                                        scale2 = 1;
                                    }
                                }

                                // Corner states 5, 6, 9 and 10 scale uniformly using the mean of
                                // both factors. Example: 1.2 and 1.0 become 1.1 on both axes.
                                if (!isMidpoint && (selectedGestureState == 10 || selectedGestureState == 6 || selectedGestureState == 9 || selectedGestureState == 5)) {
                                    float scale = (scale1 + scale2) / 2f;
                                    scale1 = scale;
                                    scale2 = scale;
                                }


                                // Edge midpoints scale about the fixed center chosen earlier,
                                // corners about the rotated anchor. The result is then rotated
                                // back by the frame's angle so the matrix applies in screen
                                // coordinates.
                                matrix.reset();
                                if (isMidpoint) {
                                    matrix.reset();
                                    // 边中点bound只是一个宽与高
                                    matrix.postScale(scale1, scale2, cetnerX, centerY);
                                } else {
                                    matrix.reset();
                                    // 以锚点为缩放中心
                                    matrix.postScale(scale1, scale2, rotatePt[0], rotatePt[1]);
                                }
                                //这里是缩放之后角度回转归零之后的缩放
                                matrix.postRotate(-rotate, center.x, center.y);
                                activeAction.setTransformType(MSActionTransformGraphic.TransformType.SCALE);
                                //在回归度数的坐标系里做<缩放><反角度回归零角度>操作
                                activeAction.doing(matrix);
                                previewOverlayTransform(matrix);
                            }

                        }

                        // Moving the previous point forward keeps the next step incremental;
                        // initPoints then rebuilds the map from this event.
                        lastPoint.x = curX;
                        lastPoint.y = curY;
                        //更新点信息
                        initPoints(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    event.getPointerId(event.getActionIndex());

                    // Order on up: the content-rebind mutations are attached before end() so the
                    // completed action carries them. The overlay is then asked whether it will
                    // refresh later. If it will, only the rotate and midpoint state is finished
                    // now and the posted callback shows the controls; otherwise endAction runs at
                    // once. Drop-target highlights are cleared last.
                    selectedGestureState = -1;
                    if (activeAction != null) {
                        attachContentRebindMutations();
                        boolean deferUiRefresh = runAfterOverlayTransformFinished();
                        if (deferUiRefresh) {
                            finishActionVisualState();
                        }
                        activeAction.end(null);
                        activeAction = null;
                        matrix.reset();
                        if (!deferUiRefresh) {
                            endAction();
                        }
                    } else {
                        endAction();
                    }
                    clearContentDragTargets();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel attaches no rebind mutations. If the action has a non-identity
                    // transform, the matrix from MathUtils.getReverseMatrix is applied to the
                    // action and the overlay preview; a tap with no movement skips that step. The
                    // rest of the teardown matches up.
                    selectedGestureState = -1;
                    clearContentDragTargets();
                    if (activeAction != null) {
                        // 取消时撤回已经预览的变换
                        Matrix transformMatrix = activeAction.getTransformMatrix();
                        if (transformMatrix != null && !transformMatrix.isIdentity()) {
                            Matrix reverseMatrix = MathUtils.getReverseMatrix(new Matrix(transformMatrix));
                            activeAction.doing(reverseMatrix);
                            previewOverlayTransform(reverseMatrix);
                        }
                        boolean deferUiRefresh = runAfterOverlayTransformFinished();
                        if (deferUiRefresh) {
                            finishActionVisualState();
                        }
                        activeAction.end(null);
                        activeAction = null;
                        matrix.reset();
                        if (!deferUiRefresh) {
                            endAction();
                        }
                    } else {
                        endAction();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // A non-last finger lifting. The scale pair is updated and the controls are
                    // shown again; if it was the finger driving a rotate, the rotate action ends
                    // without rebind mutations or a deferred refresh.
                    int upFingerId = event.getPointerId(event.getActionIndex());
                    doPointUp(event);
                    endAction();
                    if (selectedGestureState == 16 && upFingerId == rorateFinterId) {
                        selectedGestureState = -1;
                        if (activeAction != null) {
                            activeAction.end(null);
                            activeAction = null;
                        }
                    }
                    doPointUp(event);
                    return true;
                default:
                    return false;
            }

            return true;
        }

        /**
         * Capture happens only for a body drag (state 0) of a selection whose root is not a
         * container. Container graphics, unavailable graphics and graphics without bounds are
         * skipped, so they never get a drop target. Each captured graphic records its start center
         * and a state snapshot under its id.
         */
        private void prepareContentDrag(int transformState) {
            contentDragStartCenters.clear();
            contentDragStartStates.clear();
            contentDragTargets.clear();
            contentDragOffsetX = 0f;
            contentDragOffsetY = 0f;
            if (transformState != 0 || selectAction == null
                    || selectAction.getSelectionRoot() instanceof MSGraphicContainer) {
                return;
            }
            for (MSGraphic graphic : selectAction.getSelectedGraphics()) {
                if (graphic == null || graphic instanceof MSGraphicContainer
                        || !graphic.isAvailable() || graphic.getBound() == null) {
                    continue;
                }
                RectF bound = graphic.getBound();
                contentDragStartCenters.put(graphic.getId(), new PointF(bound.centerX(), bound.centerY()));
                contentDragStartStates.put(graphic.getId(), MSBoundGraphicState.capture(graphic));
            }
        }

        /**
         * Each captured graphic's start center is shifted by the total drag offset and probed
         * against the topmost table and its cell. Example: start center (100,100) with offset
         * (30,-10) probes (130,90). Graphics over no table or no cell get no target. Targets are
         * grouped per table so the overlay can highlight all hit cells.
         */
        private void updateContentDragTargets() {
            if (contentDragStartCenters.isEmpty() || page == null) {
                return;
            }

            contentDragTargets.clear();
            Map<MSGraphicTable, LinkedHashSet<String>> targetCells = new LinkedHashMap<>();
            for (Map.Entry<String, PointF> entry : contentDragStartCenters.entrySet()) {
                PointF start = entry.getValue();
                PointF center = new PointF(start.x + contentDragOffsetX, start.y + contentDragOffsetY);
                MSGraphicTable table = findTopTableAt(center);
                if (table == null) {
                    continue;
                }
                MSTableCellNode cell = table.findNodeAt(center);
                if (cell == null) {
                    continue;
                }
                contentDragTargets.put(entry.getKey(), new MSContainerLocation(table.getId(), cell.getNodeId()));
                targetCells.computeIfAbsent(table, ignored -> new LinkedHashSet<>()).add(cell.getNodeId());
            }

            MSSelectionOverlaySession overlaySession = getSelectionOverlaySession();
            if (overlaySession != null) {
                overlaySession.showContentDragTargets(targetCells);
            }
        }

        /**
         * Walks the page's graphics from the end of the list backwards, so the last matching
         * available table wins where tables overlap. RectF.contains includes the left and top
         * edges but not the right and bottom.
         */
        private MSGraphicTable findTopTableAt(PointF point) {
            List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
            for (int i = graphics.size() - 1; i >= 0; i--) {
                MSGraphic graphic = graphics.get(i);
                if (!(graphic instanceof MSGraphicTable) || !graphic.isAvailable()) {
                    continue;
                }
                RectF bound = graphic.getBound();
                if (bound != null && bound.contains(point.x, point.y)) {
                    return (MSGraphicTable) graphic;
                }
            }
            return null;
        }

        /**
         * Applies only to a translate with captured graphics. Each graphic's end bounds are its
         * start bounds moved by the total drag offset. These, the targets and the start states go
         * to the rebind factory, and the resulting mutations are attached to the transform action.
         */
        private void attachContentRebindMutations() {
            if (activeAction == null || activeAction.getTransformType() != MSActionTransformGraphic.TransformType.TRANSLATE
                    || contentDragStartCenters.isEmpty()) {
                return;
            }

            Map<String, RectF> endBounds = new LinkedHashMap<>();
            for (Map.Entry<String, MSBoundGraphicState> entry : contentDragStartStates.entrySet()) {
                RectF bounds = entry.getValue().getBounds();
                bounds.offset(contentDragOffsetX, contentDragOffsetY);
                endBounds.put(entry.getKey(), bounds);
            }
            activeAction.setContainerMutations(MSContainerRebindFactory.create(
                    page.getGraphicManager(),
                    selectAction.getSelectedGraphics(),
                    contentDragTargets,
                    contentDragStartStates,
                    endBounds
            ));
        }

        private MSSelectionOverlaySession getSelectionOverlaySession() {
            if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
                return null;
            }
            return ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getSelectionOverlaySession();
        }

        /**
         * Resets all content-drag state and also asks the overlay to drop its drop-target
         * highlights.
         */
        private void clearContentDragTargets() {
            contentDragStartCenters.clear();
            contentDragStartStates.clear();
            contentDragTargets.clear();
            contentDragOffsetX = 0f;
            contentDragOffsetY = 0f;
            MSSelectionOverlaySession overlaySession = getSelectionOverlaySession();
            if (overlaySession != null) {
                overlaySession.clearContentDragTargets();
            }
        }

        /**
         * Forwards each step's matrix, not the accumulated one, to the overlay so its preview
         * follows the same incremental updates as the action.
         */
        private void previewOverlayTransform(Matrix matrix) {
            if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
                return;
            }
            ((MSAbstraceSurfaceViewDrawer) page.getDrawer())
                    .getSelectionOverlaySession()
                    .previewTransform(matrix);
        }

        /**
         * The select and transform actions are copied into locals because the caller clears
         * activeAction right after this returns, and the selection may change before the callback
         * runs. The callback posts to the main looper, rebuilds the frame from the graphics, then
         * shows controls only if that selection is still current. Returns false when the drawer is
         * not a surface-view drawer.
         */
        private boolean runAfterOverlayTransformFinished() {
            if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
                return false;
            }

            MSSelectionOverlaySession overlaySession =
                    ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getSelectionOverlaySession();
            MSActionSelect actionSelect = selectAction;
            MSActionTransformGraphic completedAction = activeAction;
            return overlaySession.runAfterTransformFinished(
                    completedAction.getSelectedGraphics(),
                    () -> mainHandler.post(() -> {
                        if (completedAction != null) {
                            completedAction.rebuildSelectedUIFromGraphics();
                        }
                        showActionControls(actionSelect);
                    })
            );
        }

        private void doingWithCopyClick() {
        }

        public void start() {
        }
    }
}
