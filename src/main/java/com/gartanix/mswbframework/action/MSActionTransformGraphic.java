/*
 * Records one move, scale or rotate gesture on a set of selected graphics on a page and replays it
 * for drawing, undo, redo and canvas resizing. Each incremental matrix passed to onDoing is
 * post-concatenated into two matrices: transformMatrix keeps the whole gesture for undo and redo,
 * while lastTransformMatrix holds only the part not yet applied, which the update methods or
 * transform4Async apply to the graphics and then reset. The lifecycle callbacks mostly post drawer
 * messages, while the update methods move the graphics and return a padded dirty rectangle for
 * redrawing. Container mutations recorded with the action are replayed forward on end and redo and
 * in reverse on undo, and a relative copy of the total matrix, scaled by drawer size, lets the
 * gesture be rebuilt after the canvas size changes.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSAutoChangeGraphicFrameInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements the frame-change interface so that a canvas resize can rebuild this transform from
 * its relative matrix.
 */
public class MSActionTransformGraphic extends MSAction implements MSAutoChangeGraphicFrameInterface {

    private static final String TAG = "MSActionTransformGraphic";

    /**
     * Kind of gesture in progress; shouldSkipTransform reads it to decide whether text graphics
     * follow the selection.
     */
    public enum TransformType {
        TRANSLATE(0),
        SCALE(1),
        ROTATE(2),
        NONE(3);

        private final int code;

        TransformType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps a stored code back to its constant by linear search; any code outside 0 to 3, for
         * example 7, yields NONE instead of throwing.
         */
        public static TransformType fromCode(int code) {
            for (TransformType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Graphics moved by this action; the setter stores the caller's list itself, so later changes
     * to that list change what undo and redo move.
     */
    private List<MSGraphic> selectedGraphics;
    private MSGraphicSelected selectedUI;
    /**
     * When false, text graphics stay put during scale and rotate gestures while the rest of the
     * selection changes.
     */
    private boolean transformTextWithSelection;
    /**
     * Also serves as the lock shared by onDoing, transform4Async, updateDoing and updateEnd, so
     * pending steps are never added while they are being applied and reset.
     */
    private Matrix lastTransformMatrix; // 移动中的矩阵参数
    /**
     * Kept as a private copy; see setContainerMutations.
     */
    private List<MSContainerMutation> containerMutations = new ArrayList<>();

    /**
     * Held in an AtomicReference so a write by setTransformType is seen by later reads in
     * shouldSkipTransform without a separate lock.
     */
    private final AtomicReference<TransformType> currentTransformType = new AtomicReference<>(TransformType.NONE);

    /**
     * Whole gesture as one matrix; stays null until onDoing or setTransformMatrix first runs, and
     * onEnd, undo, redo and invalidate treat null as nothing recorded.
     */
    private Matrix transformMatrix = null;
    /**
     * Filled by makeRelativeTransformMatrix and read back when the canvas size changes.
     */
    private Matrix relativeTransformMatrix = new Matrix(); // 相对坐标系转换矩阵
    /**
     * Drawer size the gesture was recorded on, taken from the remote origin values at
     * construction; updateFrame4CanvasSizeChanged divides it by the new canvas size.
     */
    protected Size originDrawerSize = new Size(0, 0);

    public MSActionTransformGraphic(MSPage page) {
        super(page);
        selectedGraphics = new ArrayList<MSGraphic>();
        lastTransformMatrix = new Matrix();
        transformMatrix = null;

        int originW = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int originH = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(originW, originH));
    }

    /**
     * Returns the selection frame's corner point at index 8; throws NullPointerException if no
     * selection UI has been set.
     */
    public PointF getCenter() {
        return selectedUI.getCornerPoint(8);
    }

    /**
     * Snapshot of the dirty rectangle taken in updateStart, before any movement is applied.
     */
    private RectF firstBound = null;
    /**
     * When set and bounded, its bound alone defines the rebuilt selection frame.
     */
    private MSGraphic selectionRoot;

    public RectF getFirstBound() {
        return firstBound;
    }

    public List<MSGraphic> getSelectedGraphics() {
        return selectedGraphics;
    }

    public MSGraphic getSelectedUI() {
        return selectedUI;
    }

    public Size getOriginDrawerSize() {
        return originDrawerSize;
    }

    public void setOriginDrawerSize(Size originDrawerSize) {
        this.originDrawerSize = originDrawerSize;
    }

    /**
     * Logs an error but still returns null when no movement has been recorded yet.
     */
    public Matrix getTransformMatrix() {
        if (transformMatrix == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR,TAG,"transform_matrix_null","transformMatrix is null", null, null);

        }
        return transformMatrix;
    }

    public Matrix getRelativeTransformMatrix() {
        if (relativeTransformMatrix == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR,TAG,"relative_transform_matrix_null","relativeTransformMatrix is null", null, null);
        }
        return relativeTransformMatrix;
    }

    public void setTransformType(TransformType transformType) {
        currentTransformType.set(transformType);
    }

    public TransformType getTransformType() {
        return currentTransformType.get();
    }

    /**
     * 内部固定执行: absolute -> relative
     */
    public void makeRelativeTransformMatrix() {
        // Nothing to convert before the first movement.
        if (transformMatrix == null) {
            return;
        }
        int refW = GlobalDataManager.getInstance().getDrawerWidth();
        int refH = GlobalDataManager.getInstance().getDrawerHeight();

        Matrix relMatrix = MathUtils.absoluteToRelativeMatrix(transformMatrix, refW, refH);
        setRelativeTransformMatrix(relMatrix);
    }

    /**
     * 内部固定执行: relative -> absolute
     */
    public void makeAbsoluteTransformMatrix() {
        if (relativeTransformMatrix == null) {
            return;
        }
        int refW = GlobalDataManager.getInstance().getDrawerWidth();
        int refH = GlobalDataManager.getInstance().getDrawerHeight();

        Matrix absMatrix = MathUtils.relativeToAbsoluteMatrix(relativeTransformMatrix, refW, refH);
        // Both setters post-concatenate rather than replace, so the absolute matrix is added on
        // top of whatever either matrix already holds; only when both are still identity do they
        // end up equal to absMatrix.
        setTransformMatrix(absMatrix);
        setLastTransformMatrix(absMatrix);
    }

    public void setRelativeTransformMatrix(Matrix relativeTransformMatrix) {
        this.relativeTransformMatrix = relativeTransformMatrix;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_TRANSFORMGRAPHIC;
    }

    @Override
    protected void onDoing(Object object) {
        // Created even when object is not a Matrix, which marks the action as having moved so
        // onEnd keeps it.
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        }
        if (object instanceof Matrix) {
            // Post-concatenation applies the new step after all earlier ones: a move by (10,0)
            // followed by one by (5,0) totals (15,0).
            transformMatrix.postConcat((Matrix) object);
        }
        int refW =  GlobalDataManager.getInstance().getDrawerWidth();
        int refH =  GlobalDataManager.getInstance().getDrawerHeight();
        if (object instanceof Matrix) {
            // The pending matrix and the selection frame's points change together under the lock,
            // so an update method never sees one without the other.
            synchronized (lastTransformMatrix) {
                lastTransformMatrix.postConcat((Matrix) object);
                MSGraphicSelected selectedUI = this.selectedUI;
                if (selectedUI != null) {
                    selectedUI.transformPoint((Matrix) object);
                }
            }
        }
        // A drawing request goes out even when object is not a Matrix.
        sendFWBDrawerMessage(MSWBDrawerMessageType.TRANSFORMGRAPHIC_DOING);
    }

    @Override
    protected void onStart(Object object) {
        // Every name-label graphic is compared with every selected graphic by id, so the cost
        // grows with both counts.
        if (selectedGraphics != null) {
            List<MSGraphic> graphics = page.getGraphicManager().getNameLabelLayerGraphics();
            // parentGraphicId找到所关联的NameLabel，并把它设为unavailable
            for (MSGraphic graphic : graphics) {
                for (MSGraphic selected : selectedGraphics) {
                    if (graphic.getParentGraphicId().equals(selected.getId())) {
                        graphic.setAvailable(false);
                    }
                }
            }
        }
        sendFWBDrawerMessage(MSWBDrawerMessageType.TRANSFORMGRAPHIC_START);
    }

    @Override
    protected void onEnd(Object object) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.TRANSFORMGRAPHIC_END);
        // No matrix means onDoing never ran, so the action, having moved nothing, is removed from
        // the action manager.
        if (transformMatrix == null) {
            page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onUndo(Object object) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.TRANSFORMGRAPHIC_UNDO);
    }

    @Override
    protected void onAsync(Object object) {
        // Completing asynchronously is handled exactly like a normal end.
        this.onEnd(object);
    }

    @Override
    protected void onRedo(Object object) {
        sendFWBDrawerMessage(MSWBDrawerMessageType.TRANSFORMGRAPHIC_REDO);
    }

    private void sendFWBDrawerMessage(int type) {
        MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(type, this);
        // The message is marked remote when the action's user is in remote mode or the message is
        // cached; with no user info it keeps its default mode.
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }
        // Without a drawer the request is dropped silently.
        if(page.getDrawer()!=null){
            page.getDrawer().requestDraw(msg);
        }
    }

    public void setSelectedGraphics(List<MSGraphic> mselectedGraphics) {
        selectedGraphics = mselectedGraphics;
    }

    public void setSelectedUI(MSGraphic mselectedGraphicUI) {
        // The cast throws ClassCastException if the graphic is not an MSGraphicSelected.
        selectedUI = (MSGraphicSelected) mselectedGraphicUI;
    }

    public void setTransformTextWithSelection(boolean transformTextWithSelection) {
        this.transformTextWithSelection = transformTextWithSelection;
    }

    public void setSelectionRoot(MSGraphic graphic) {
        this.selectionRoot = graphic;
    }

    public void setContainerMutations(List<MSContainerMutation> mutations) {
        // A null list becomes empty and a non-null one is copied, so later changes by the caller
        // do not alter what end, undo and redo replay.
        containerMutations = mutations == null ? new ArrayList<MSContainerMutation>() : new ArrayList<MSContainerMutation>(mutations);
    }

    public boolean hasContainerMutations() {
        return !containerMutations.isEmpty();
    }

    private boolean shouldSkipTransform(MSGraphic graphic) {
        // Text graphics are skipped only while the type is SCALE or ROTATE and text is not set to
        // follow the selection; the type is read at call time, so undo and redo use whatever type
        // is current then.
        return !transformTextWithSelection && graphic.getType() == MSGraphicType.TYPE_TEXT && (getTransformType() == TransformType.SCALE || getTransformType() == TransformType.ROTATE);
    }

    /**
     * Applies and clears the pending matrix on the graphics only, without moving the selection
     * frame or computing a dirty area.
     */
    public void transform4Async() {
        if (lastTransformMatrix != null) {
            synchronized (lastTransformMatrix) {
                for (MSGraphic graphic : selectedGraphics) {
                    if (shouldSkipTransform(graphic)) {
                        continue;
                    }
                    graphic.transform(lastTransformMatrix);
                }
                lastTransformMatrix.reset();
            }
        }
    }

    public void setTransformMatrix(Matrix matrix) {
        // Post-concatenates onto the existing total instead of replacing it; the first call starts
        // from identity.
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        }
        transformMatrix.postConcat(matrix);
    }

    public Matrix getLastTransformMatrix() {
        if(lastTransformMatrix==null){
            MSWBLogger.e(MSWBLogType.WB_ERROR,TAG,"last_transform_matrix_null","lastTransformMatrix is null", null, null);
        }
        return lastTransformMatrix;
    }

    public void setLastTransformMatrix(Matrix matrix) {
        if (lastTransformMatrix == null) {
            lastTransformMatrix = new Matrix();
        }
        lastTransformMatrix.postConcat(matrix);
    }

    private RectF lastDirtyRect = null;

    @Override
    public RectF updateStart() {
        // Unions the bounds of all selected graphics while flagging them selected; if the first
        // bound is null, the next graphic's bound takes its place.
        RectF bound = null;
        for (MSGraphic graphic : selectedGraphics) {
            graphic.setSelected(true);
            RectF temp = graphic.getBound();
            if (bound == null) {
                bound = temp;
            } else {
                if (temp != null) {
                    bound.union(temp);
                }
            }
        }
        // Seeded only when no earlier update has set it; otherwise the rectangle left by the
        // previous update is kept and only grown by the frame below.
        if (lastDirtyRect == null) {
            lastDirtyRect = new RectF(bound);
        }
        if (selectedUI != null) {
            // The frame's own matrix is cleared before its bound is taken.
            selectedUI.clearMatrix();
            lastDirtyRect.union(selectedUI.getBound());
        }
        firstBound = new RectF(lastDirtyRect);
        page.getPageThumbnail().dirtyThumbnail();
        return new RectF(lastDirtyRect);
    }

    @Override
    public RectF updateDoing() {
        // With nothing selected, the pending matrix is left untouched and no area is redrawn.
        if (selectedGraphics.isEmpty()) {
            return null;
        }

        RectF bound = null;

        synchronized (lastTransformMatrix) {
            if (selectedUI != null) {
                // The frame is moved first so its bound starts the union that the graphics then
                // extend.
                selectedUI.transform(lastTransformMatrix);
                selectedUI.transformEnd();
                bound = selectedUI.getBound();
            }
            for (MSGraphic graphic : selectedGraphics) {

                if (shouldSkipTransform(graphic)) {
                    continue;
                }

                graphic.transform(lastTransformMatrix);
                RectF temp = graphic.getBound();
                if (bound == null) {
                    bound = temp;
                } else {
                    if (temp != null) {
                        bound.union(temp);
                    }
                }
            }
            // Reset only after every graphic has received the same pending steps, so the next
            // update starts from identity.
            lastTransformMatrix.reset();
        }
        if (bound != null) {
            // Pads the union by 25 on left, right and bottom and 35 on top: a bound of
            // (100,100,200,200) becomes (75,65,225,225).
            int WHITE_BOARD_FIT_SIZE_DELTA = 25;
            bound.left -= WHITE_BOARD_FIT_SIZE_DELTA;
            bound.right += WHITE_BOARD_FIT_SIZE_DELTA;
            int WHITE_BOARD_FIT_SIZE_TOP_DELTA = 35;
            bound.top -= WHITE_BOARD_FIT_SIZE_TOP_DELTA;
            bound.bottom += WHITE_BOARD_FIT_SIZE_DELTA;

            lastDirtyRect = new RectF(bound);
            page.getPageThumbnail().dirtyThumbnail();
        }

        return bound;
    }

    @Override
    public RectF updateEnd() {
        RectF bound = null;
        synchronized (lastTransformMatrix) {

            for (MSGraphic graphic : selectedGraphics) {
                // Every graphic is deselected, including text that is skipped for the transform.
                graphic.setSelected(false);
                if (shouldSkipTransform(graphic)) {
                    continue;
                }

                graphic.transform(lastTransformMatrix);
                graphic.transformEnd();
                RectF temp = graphic.getBound();
                if (bound == null) {
                    bound = temp;
                } else {
                    if (temp != null) {
                        bound.union(temp);
                    }
                }
            }
            if (selectedUI != null) {
                selectedUI.transform(lastTransformMatrix);
                selectedUI.transformEnd();
                RectF temp = selectedUI.getBound();
                if (bound == null) {
                    bound = temp;
                } else {
                    if (temp != null) {
                        bound.union(temp);
                    }
                }
            }
            lastTransformMatrix.reset();
        }
        if (bound != null) {
            // Smaller side padding than during the gesture: (100,100,200,200) becomes
            // (85,65,215,215).
            int WHITE_BOARD_FIT_SIZE_DELTA = 15;
            bound.left -= WHITE_BOARD_FIT_SIZE_DELTA;
            bound.right += WHITE_BOARD_FIT_SIZE_DELTA;
            int WHITE_BOARD_FIT_SIZE_TOP_DELTA = 35;
            bound.top -= WHITE_BOARD_FIT_SIZE_TOP_DELTA;
            bound.bottom += WHITE_BOARD_FIT_SIZE_DELTA;

            lastDirtyRect = new RectF(bound);
            page.getPageThumbnail().dirtyThumbnail();
        }
        // Mutations run forward in recorded order; inset by -25 then grows the result by 25 on
        // each side, but only when there were mutations.
        RectF dirtyBound = applyContainerMutations(true, false, bound);
        if (!containerMutations.isEmpty() && dirtyBound != null) {
            dirtyBound.inset(-25, -25);
        }
        return dirtyBound;
    }

    /**
     * 用 selectionRoot 的外框（若有）或所选图形外框的并集重建选择框
     */
    public void rebuildSelectedUIFromGraphics() {
        if (selectedUI == null || selectedGraphics == null || selectedGraphics.isEmpty()) {
            return;
        }
        // A root with a bound wins outright; otherwise null graphics and null bounds are skipped,
        // and if none remain the frame is left unchanged.
        if (selectionRoot != null && selectionRoot.getBound() != null) {
            selectedUI.setSelectedRect(new RectF(selectionRoot.getBound()));
            return;
        }

        RectF unionRect = null;
        for (MSGraphic graphic : selectedGraphics) {
            if (graphic == null || graphic.getBound() == null) {
                continue;
            }
            if (unionRect == null) {
                // Copied so the union never writes into a graphic's own bound.
                unionRect = new RectF(graphic.getBound());
            } else {
                unionRect.union(graphic.getBound());
            }
        }
        if (unionRect != null) {
            selectedUI.setSelectedRect(unionRect);
        }
    }

    @Override
    public RectF updateUndo() {
        if (transformMatrix == null) {
            return null;
        }
        RectF bound = null;
        RectF uibound = null;
        // Undo applies the inverse of the whole gesture in one step; the selection frame itself is
        // not moved here.
        Matrix matrix = MathUtils.getReverseMatrix(transformMatrix);
        for (MSGraphic graphic : selectedGraphics) {
            if (shouldSkipTransform(graphic)) {
                continue;
            }

            graphic.transform(matrix);
            graphic.transformEnd();
            RectF temp = graphic.getBound();
            if (bound == null) {
                bound = temp;
            } else {
                if (temp != null) {
                    bound.union(temp);
                }
            }
            if (uibound == null) {
                uibound = graphic.getBound();
            } else {
                if (graphic.getBound() != null) {
                    uibound.union(graphic.getBound());
                }
            }
        }
        // Mutations are undone in reverse order with redo set to false, so the last one recorded
        // is reverted first.
        RectF dirtyBound = applyContainerMutations(false, true, bound);
        // Padding and the thumbnail refresh happen only when both rectangles exist, for example
        // (100,100,200,200) becomes (90,65,210,210); a null uibound leaves dirtyBound unpadded.
        if (dirtyBound != null && uibound != null) {
            dirtyBound.union(uibound);
            int WHITE_BOARD_FIT_SIZE_DELTA = 10;
            dirtyBound.left -= WHITE_BOARD_FIT_SIZE_DELTA;
            dirtyBound.right += WHITE_BOARD_FIT_SIZE_DELTA;
            int WHITE_BOARD_FIT_SIZE_TOP_DELTA = 35;
            dirtyBound.top -= WHITE_BOARD_FIT_SIZE_TOP_DELTA;
            dirtyBound.bottom += WHITE_BOARD_FIT_SIZE_DELTA;

            page.getPageThumbnail().dirtyThumbnail();
        }
        return dirtyBound;
    }

    @Override
    public RectF updateRedo() {
        if (transformMatrix == null) {
            return null;
        }

        RectF bound = null;

        RectF uibound = null;
        for (MSGraphic graphic : selectedGraphics) {
            if (shouldSkipTransform(graphic)) {
                continue;
            }

            // Redo reapplies the whole gesture matrix directly, without using the pending matrix.
            graphic.transform(transformMatrix);
            graphic.transformEnd();

            RectF temp = graphic.getBound();
            if (bound == null) {
                bound = temp;
            } else {
                if (temp != null) {
                    bound.union(temp);
                }
            }
            if (uibound == null) {
                uibound = graphic.getBound();
            } else {
                if (graphic.getBound() != null) {
                    uibound.union(graphic.getBound());
                }
            }
        }

        // Mutations replay forward, as in updateEnd.
        RectF dirtyBound = applyContainerMutations(true, false, bound);
        if (dirtyBound != null && uibound != null) {
            dirtyBound.union(uibound);
            int WHITE_BOARD_FIT_SIZE_DELTA = 10;
            dirtyBound.left -= WHITE_BOARD_FIT_SIZE_DELTA;
            dirtyBound.right += WHITE_BOARD_FIT_SIZE_DELTA;
            int WHITE_BOARD_FIT_SIZE_TOP_DELTA = 35;
            dirtyBound.top -= WHITE_BOARD_FIT_SIZE_TOP_DELTA;
            dirtyBound.bottom += WHITE_BOARD_FIT_SIZE_DELTA;
            page.getPageThumbnail().dirtyThumbnail();
        }
        return dirtyBound;
    }

    /**
     * reverse flips a copy, leaving the stored order intact for the next redo; the container
     * manager's dirty area is then merged into the transform bound.
     */
    private RectF applyContainerMutations(boolean redo, boolean reverse, RectF bound) {
        if (containerMutations.isEmpty()) {
            return bound;
        }
        List<MSContainerMutation> mutations = containerMutations;
        if (reverse) {
            mutations = new ArrayList<MSContainerMutation>(containerMutations);
            Collections.reverse(mutations);
        }
        RectF dirty = page.getGraphicManager().getContainerManager().applyBatchFromAction(mutations, redo);
        return union(bound, dirty);
    }

    /**
     * Merges right into left in place; a null side yields the other, and right is copied when left
     * is null so the caller never mutates the container manager's rectangle.
     */
    private static RectF union(RectF left, RectF right) {
        if (right == null) {
            return left;
        }
        if (left == null) {
            return new RectF(right);
        }
        left.union(right);
        return left;
    }

    @Override
    public RectF updateInvalidate() {
        if (transformMatrix == null) {
            return null;
        }

        // Like undo, this reverts the whole gesture, but it skips container mutations and also
        // takes in the selection frame's bound.
        Matrix matrix = MathUtils.getReverseMatrix(transformMatrix);

        RectF bound = null;

        RectF uibound = null;
        for (MSGraphic graphic : selectedGraphics) {

            if (shouldSkipTransform(graphic)) {
                continue;
            }

            graphic.transform(matrix);
            graphic.transformEnd();

            RectF temp = graphic.getBound();
            if (bound == null) {
                bound = temp;
            } else {
                if (temp != null) {
                    bound.union(temp);
                }
            }
            if (uibound == null) {
                uibound = graphic.getBound();
            } else {
                if (graphic.getBound() != null) {
                    uibound.union(graphic.getBound());
                }
            }
        }

        // Returns null when no graphic bound was found; otherwise pads by 10 sideways and at the
        // bottom and by 35 on top.
        if (bound != null && uibound != null) {
            if (selectedUI != null) {
                bound.union(selectedUI.getBound());
            }
            bound.union(uibound);
            int WHITE_BOARD_FIT_SIZE_DELTA = 10;
            bound.left -= WHITE_BOARD_FIT_SIZE_DELTA;
            bound.right += WHITE_BOARD_FIT_SIZE_DELTA;
            int WHITE_BOARD_FIT_SIZE_TOP_DELTA = 35;
            bound.top -= WHITE_BOARD_FIT_SIZE_TOP_DELTA;
            bound.bottom += WHITE_BOARD_FIT_SIZE_DELTA;
            page.getPageThumbnail().dirtyThumbnail();
            return bound;
        }

        return null;
    }

    @Override
    public void updateFrame4CanvasSizeChanged(final int width, final int height) {
        int refToDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int refToDrawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        // Ratio of recorded drawer size to new canvas size: an origin width of 1920 shown on a
        // 960-wide canvas gives 2, doubling the drawer width passed as the reference for
        // rebuilding.
        float drawScaleW = (float) getOriginDrawerSize().getWidth() / width;
        float drawScaleH = (float) getOriginDrawerSize().getHeight() / height;

        MSWBLogger.d(MSWBLogType.WB_ACTION,TAG,"transform_matrix_rebuild","transformMatrix -> "+transformMatrix);
        Matrix absMatrix = MathUtils.relativeToAbsoluteMatrix(relativeTransformMatrix,refToDrawerWidth * drawScaleW,refToDrawerHeight * drawScaleH);
        // The rebuilt matrix is post-concatenated onto transformMatrix, and each selected graphic
        // is then moved by it with no skip check, so text follows even during scale or rotate.
        setTransformMatrix(absMatrix);
        MSWBLogger.d(MSWBLogType.WB_ACTION,TAG,"transform_matrix_rebuild","relativeMatrix -> "+relativeTransformMatrix);
        MSWBLogger.d(MSWBLogType.WB_ACTION,TAG,"transform_matrix_rebuild","absoluteMatrix -> "+absMatrix);
        // 从原始数据更新图形
        for (MSGraphic graphic : selectedGraphics) {
            graphic.transform((absMatrix));
            graphic.transformEnd();
        }

        MSWBLogger.d(MSWBLogType.WB_ACTION,TAG,"transform_matrix_rebuild","w=" + width + ", h=" + height + ", drawerWidth=" + refToDrawerWidth + ", drawerHeight=" + refToDrawerHeight + ", scaleX=" + drawScaleW + ", scaleY=" + drawScaleH + ", originDrawerSize=" + getOriginDrawerSize());
    }

    @Override
    public void resetTransformState() {
        // Delegates only to graphics that implement the frame-change interface themselves; others
        // are left as they are.
        if (selectedGraphics != null) {
            for (MSGraphic graphic : selectedGraphics) {
                if (graphic instanceof MSAutoChangeGraphicFrameInterface) {
                    ((MSAutoChangeGraphicFrameInterface) graphic).resetTransformState();
                }
            }
        }
    }
}
