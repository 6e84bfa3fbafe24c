/*
 * Lasso selection on a page: the pointer path is traced as a dash line, and the page's graphics
 * are moved from an unselected list into a selected list. onStart collects candidates and tests
 * the start point, each onDoing tests the new segment, and onEnd selects whatever falls inside the
 * closed path's region. If nothing was selected that way, the first container whose structure was
 * hit by the stroke is selected instead. normalizeContainerSelection then adds each selected
 * container's operation graphics and picks a single selection root, which can open a container
 * edit session. Points are passed to the draw side through a list guarded by syncLock, and each
 * stage sends its own drawer message.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.container.edit.MSContainerEditSession;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicDashLine;
import com.gartanix.mswbframework.graphic.MSGraphicGrid;
import com.gartanix.mswbframework.graphic.MSGraphicMindMapNode;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.graphic.SelectType;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.BitmapConstants;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MSActionSelect extends MSAction {
    private static final String TAG = "MSActionSelect";
    private MSGraphicDashLine dashLine;
    /**
     * Candidates not yet selected; each check replaces it with a copy that has the newly selected
     * graphics removed, so later checks skip them.
     */
    private List<MSGraphic> unselectedList = new ArrayList();
    private List<MSGraphic> selectedList = new ArrayList();
    private Path path = new Path();
    private List<PointF> tempPoints = new ArrayList();
    private PointF lastPoint = null;
    private MSGraphicSelected selectUI = null;
    private MSGraphic selectionRoot = null;
    private transient MSContainerEditSession containerEditSession = null;
    /**
     * Containers whose structure the stroke touched, in the order they were recorded;
     * finalizeSelection falls back to the first available one.
     */
    private final Set<MSGraphicContainer<?>> structureHitContainers = new LinkedHashSet();
    /**
     * Guards tempPoints, which onDoing fills and updateDoing drains.
     */
    protected final Object syncLock = new Object();

    public MSActionSelect(MSPage page) {
        super(page);
    }

    public boolean checkLineSelected(PointF start, PointF end) {
        if (this.unselectedList.isEmpty()) {
            return false;
        }
        // Removals go to a copy while the loops read unselectedList, so the list being walked is
        // never changed.
        List<MSGraphic> copy = new ArrayList<>(this.unselectedList);
        // Containers are only recorded here, never selected directly. Every container whose
        // structure the segment crosses is recorded.
        for (int i = this.unselectedList.size() - 1; i >= 0; i--) {
            MSGraphic g = this.unselectedList.get(i);
            if ((g instanceof MSGraphicContainer) && g.isAvailable()) {
                MSGraphicContainer<?> c = (MSGraphicContainer) g;
                if (c.hitTestStructureSegment(start, end)) {
                    this.structureHitContainers.add(c);
                }
            }
        }
        for (MSGraphic graphic : this.unselectedList) {
            if (!(graphic instanceof MSGraphicContainer) && graphic.isAvailable() && graphic.intersect(start, end)) {
                // A grid brings along each of its available child graphics, and all of them are
                // marked selected.
                if (graphic instanceof MSGraphicGrid) {
                    MSGraphicGrid g2 = (MSGraphicGrid) graphic;
                    g2.setSelected(true);
                    this.selectedList.add(g2);
                    copy.remove(g2);
                    for (MSGraphic guige : g2.getChildGrapic()) {
                        if (guige.isAvailable()) {
                            this.selectedList.add(guige);
                            copy.remove(guige);
                            guige.setSelected(true);
                        }
                    }
                } else if (graphic instanceof MSGraphicMindMapNode) {
                    MSGraphicMindMapNode g3 = (MSGraphicMindMapNode) graphic;
                    this.selectedList.add(g3);
                    copy.remove(g3);
                    g3.setSelected(true);
                } else {
                    graphic.setSelected(true);
                    if (!this.selectedList.contains(graphic)) {
                        this.selectedList.add(graphic);
                        copy.remove(graphic);
                    }
                    // Name-label graphics whose parent id equals this graphic's id are made
                    // unavailable.
                    List<MSGraphic> nameList = this.page.getGraphicManager().getNameLabelLayerGraphics();
                    for (MSGraphic g4 : nameList) {
                        if (g4.getParentGraphicId().equals(graphic.getId())) {
                            g4.setAvailable(false);
                            MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "移除了 " + graphic.getId() + " 的namelabel");
                        }
                    }
                }
            }
        }
        this.unselectedList = copy;
        // The outcome is left in selectedList and unselectedList; the return value is always
        // false.
        return false;
    }

    public boolean checkPointSelected(PointF shiftPoint, PointF point) {
        if (this.unselectedList.isEmpty()) {
            return false;
        }
        List<MSGraphic> copy = new ArrayList<>(this.unselectedList);
        // A point records at most one container: the scan runs from the end of the list and stops
        // at the first structure hit.
        for (int i = this.unselectedList.size() - 1; i >= 0; i--) {
            MSGraphic g = this.unselectedList.get(i);
            if ((g instanceof MSGraphicContainer) && g.isAvailable()) {
                MSGraphicContainer<?> c = (MSGraphicContainer) g;
                if (c.hitTestStructure(shiftPoint).isHit()) {
                    this.structureHitContainers.add(c);
                    break;
                }
            }
        }
        for (MSGraphic graphic : this.unselectedList) {
            if (!(graphic instanceof MSGraphicContainer) && graphic.isAvailable() && graphic.intersect(shiftPoint, point)) {
                if (graphic instanceof MSGraphicGrid) {
                    MSGraphicGrid g2 = (MSGraphicGrid) graphic;
                    g2.setSelected(true);
                    this.selectedList.add(g2);
                    copy.remove(g2);
                    for (MSGraphic guige : g2.getChildGrapic()) {
                        if (guige.isAvailable()) {
                            this.selectedList.add(guige);
                            copy.remove(guige);
                            guige.setSelected(true);
                        }
                    }
                    // A point selects at most one graphic; the loop ends once one is added.
                    break;
                } else if (graphic instanceof MSGraphicMindMapNode) {
                    MSGraphicMindMapNode g3 = (MSGraphicMindMapNode) graphic;
                    this.selectedList.add(g3);
                    copy.remove(g3);
                    g3.setSelected(true);
                    break;
                } else {
                    graphic.setSelected(true);
                    if (!this.selectedList.contains(graphic)) {
                        this.selectedList.add(graphic);
                        copy.remove(graphic);
                        break;
                    }
                    List<MSGraphic> nameList = this.page.getGraphicManager().getNameLabelLayerGraphics();
                    for (MSGraphic g4 : nameList) {
                        if (g4.getParentGraphicId().equals(graphic.getId())) {
                            g4.setAvailable(false);
                            MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "移除了 " + graphic.getId() + " 的namelabel");
                        }
                    }
                }
            }
        }
        this.unselectedList = copy;
        return false;
    }

    public int checkTransformState(PointF checkPoint) {
        MSGraphicSelected selectUI = this.selectUI;
        if (selectUI == null) {
            // -1 means there is no selection UI to test against; any other value comes from the
            // selection UI.
            return -1;
        }
        int state = selectUI.checkTransformState(checkPoint);
        return state;
    }

    public MSGraphic getGraphic() {
        return this.dashLine;
    }

    public MSGraphic getSelectUI() {
        return this.selectUI;
    }

    public List<MSGraphic> getSelectedGraphics() {
        return this.selectedList;
    }

    public MSGraphic getSelectionRoot() {
        return this.selectionRoot;
    }

    public MSContainerEditSession getContainerEditSession() {
        return this.containerEditSession;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_SELECT;
    }

    private void checkSelectUIType() {
        // A container root gets the Normal type, but its selection frame is hidden and it has no
        // rotation handle.
        if (this.selectionRoot instanceof MSGraphicContainer) {
            if (this.selectUI != null) {
                this.selectUI.setSelectType(SelectType.Normal);
                this.selectUI.setSelectionVisualHidden(true);
                this.selectUI.setRotationHandleEnabled(false);
                return;
            }
            return;
        }
        // Becomes Normal if any available selected graphic is not text, so a selection made only
        // of text graphics stays NoPoint.
        SelectType type2 = SelectType.NoPoint;
        for (MSGraphic g : this.selectedList) {
            if (g.isAvailable() && g.getType() != MSGraphicType.TYPE_TEXT) {
                type2 = SelectType.Normal;
            }
        }
        MSGraphicSelected selectUI = this.selectUI;
        if (selectUI != null) {
            selectUI.setSelectType(type2);
        }
    }

    @Override
    protected void onStart(Object data) {
        // Clears structure hits left from an earlier gesture before the candidates are collected.
        this.structureHitContainers.clear();
        List<MSGraphic> graphicList = this.page.getGraphicManager().getGraphics();
        for (MSGraphic g : graphicList) {
            if (g.isAvailable()) {
                // Pictures of the COMPATIBLE category are never candidates; they are only logged.
                if ((g instanceof MSGraphicPic) && ((MSGraphicPic) g).getPicCategory() == MSPicCategory.COMPATIBLE) {
                    MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "是本地带入的兼容图片");
                } else {
                    this.unselectedList.add(g);
                }
            }
        }
        MSGraphicDashLine newDashLine = new MSGraphicDashLine();
        this.dashLine = newDashLine;
        newDashLine.setLayer(2);
        PointF shiftPoint = (PointF) data;
        this.dashLine.moveTo(shiftPoint);
        this.path.moveTo(shiftPoint.x, shiftPoint.y);
        this.lastPoint = shiftPoint;
        // Tests the start point against itself, so a single tap can select a graphic with no
        // movement.
        checkPointSelected(shiftPoint, shiftPoint);
        if (this.page.getDrawer() != null) {
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_START, this);
            this.page.getDrawer().requestDraw(message);
        }
    }

    @Override
    protected void onDoing(Object data) {
        if (data instanceof PointF) {
            PointF point = (PointF) data;
            this.path.lineTo(point.x, point.y);
            // Only the new segment from the previous point is tested, so each step costs one
            // segment per remaining candidate.
            checkLineSelected(this.lastPoint, point);
            this.lastPoint = point;
            // Points are queued rather than drawn here; updateDoing adds them to the dash line
            // under the same lock.
            synchronized (this.syncLock) {
                this.tempPoints.add(point);
            }
            if (this.page.getDrawer() != null) {
                MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_DOING, this);
                this.page.getDrawer().requestDraw(message);
            }
        }
    }

    @Override
    protected void onEnd(Object data) {
        finalizeSelection();
        if (this.page.getDrawer() != null) {
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_END, this);
            this.page.getDrawer().requestDraw(message);
        }
    }

    private void finalizeSelection() {
        RectF totalBound = new RectF();
        // The region is clipped to the path's bounds, truncated to whole pixels. The path is
        // closed implicitly, so graphics inside the loop count as well as those it crosses.
        this.path.computeBounds(totalBound, true);
        Region initialRegion = new Region();
        Region clip = new Region((int) totalBound.left, (int) totalBound.top, (int) totalBound.right, (int) totalBound.bottom);
        initialRegion.setPath(this.path, clip);
        List<MSGraphic> copy = new ArrayList<>(this.unselectedList);
        for (MSGraphic graphic : this.unselectedList) {
            if (graphic != null && graphic.isAvailable() && graphic.intersect(initialRegion)) {
                if (graphic instanceof MSGraphicGrid) {
                    MSGraphicGrid gg = (MSGraphicGrid) graphic;
                    gg.setSelected(true);
                    this.selectedList.add(graphic);
                    copy.remove(graphic);
                    List<MSGraphic> guiges = gg.getChildGrapic();
                    for (MSGraphic ggg : guiges) {
                        if (ggg.isAvailable()) {
                            this.selectedList.add(ggg);
                            copy.remove(ggg);
                        }
                    }
                } else {
                    // Graphics added here are not marked selected at this step;
                    // normalizeContainerSelection marks every entry afterwards.
                    this.selectedList.add(graphic);
                    copy.remove(graphic);
                }
            }
        }
        this.unselectedList = copy;
        boolean hasNonContainer = false;
        boolean hasContainer = false;
        for (MSGraphic g : this.selectedList) {
            if (g instanceof MSGraphicContainer) {
                hasContainer = true;
            } else {
                hasNonContainer = true;
            }
        }
        // Nothing selected directly: fall back to the first available container whose structure was hit
        if (!hasNonContainer && !hasContainer) {
            for (MSGraphicContainer<?> c : this.structureHitContainers) {
                if (!c.isAvailable()) {
                    continue;
                }
                c.setSelected(true);
                this.selectedList.add(c);
                this.unselectedList.remove(c);
                break;
            }
        }
        normalizeContainerSelection();
    }

    private void normalizeContainerSelection() {
        if (this.selectedList.isEmpty()) {
            this.selectionRoot = null;
            this.containerEditSession = null;
            return;
        }
        // leafSelection keeps the selection as made by the user; the LinkedHashSet adds each
        // container's operation graphics once and keeps the original order first.
        List<MSGraphic> leafSelection = new ArrayList<>(this.selectedList);
        Set<MSGraphic> expanded = new LinkedHashSet<>(leafSelection);
        List<MSGraphicContainer<?>> directContainers = new ArrayList<>();
        for (MSGraphic graphic : leafSelection) {
            if (graphic instanceof MSGraphicContainer<?>) {
                MSGraphicContainer<?> container = (MSGraphicContainer) graphic;
                directContainers.add(container);
                expanded.addAll(this.page.getGraphicManager().getContainerManager().expandOperationGraphics(container.getId()));
            }
        }
        this.selectedList = new ArrayList(expanded);
        for (MSGraphic selected : this.selectedList) {
            selected.setSelected(true);
        }
        this.selectionRoot = null;
        // A single container is the root only if everything else selected belongs to it
        if (directContainers.size() == 1) {
            MSGraphicContainer<?> container2 = directContainers.get(0);
            boolean fullyInside = true;
            Iterator<MSGraphic> it = leafSelection.iterator();
            while (true) {
                if (it.hasNext()) {
                    MSGraphic graphic2 = it.next();
                    // The container itself is skipped; every other directly selected graphic must
                    // have it as its owner.
                    if (graphic2 != container2) {
                        MSGraphicContainer<?> ownerContainer = this.page.getGraphicManager().getContainerManager().getOwner(graphic2.getId());
                        if (ownerContainer != container2) {
                            fullyInside = false;
                            break;
                        }
                    } else {
                        continue;
                    }
                } else {
                    break;
                }
            }
            if (fullyInside) {
                this.selectionRoot = container2;
            }
        } else if (this.selectedList.size() == 1) {
            this.selectionRoot = this.selectedList.get(0);
        }
        // An edit session is opened only when the root is a container; any other root, or no root,
        // leaves it null.
        this.containerEditSession = (this.selectionRoot instanceof MSGraphicContainer) ? new MSContainerEditSession(this.selectionRoot.getId()) : null;
    }

    @Override
    protected void onAsync(Object data) {
    }

    @Override
    protected void onUndo(Object data) {
        if (this.page.getDrawer() != null) {
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECT_UNDO, this);
            this.page.getDrawer().requestDraw(message);
        }
    }

    @Override
    protected void onRedo(Object data) {
    }

    public void reset() {
    }

    public void selected() {
        if (this.page.getDrawer() != null) {
            // Selected graphics are brought to the front only when a drawer exists; unSelect
            // restores them under the same condition.
            this.page.getGraphicManager().bringToFrontTemporary(this.selectedList);
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_SELECTED, this);
            this.page.getDrawer().requestDraw(message);
        }
    }

    public void setSelectedUI(MSGraphicSelected sp) {
        this.selectUI = sp;
        // Sets the select type right away, from the current root and selection.
        checkSelectUIType();
        Bitmap bmp = BitmapConstants.getBitmap(1);
        if (bmp != null) {
            MSGraphicSelected selectUI = this.selectUI;
            if (selectUI != null) {
                // The rotation handle bitmap is applied only when BitmapConstants returns one;
                // otherwise the handle keeps whatever bitmap it had.
                selectUI.setRotationHandleBitmap(bmp, (int) BitmapConstants.rotateH);
            }
        }
    }

    public void setSelectedGraphics(List<MSGraphic> graphics) {
        // Copies the caller's list, so later changes to it do not affect this action; null gives
        // an empty selection, which clears the root and session.
        this.selectedList = graphics == null ? new ArrayList<>() : new ArrayList<>(graphics);
        normalizeContainerSelection();
    }

    public void unSelect() {
        // The edit session is cleared even when there is no drawer.
        this.containerEditSession = null;
        if (this.page.getDrawer() != null) {
            this.page.getGraphicManager().restoreFromFront(this.selectedList);
            MSSimpleDrawerMsg message = new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_UNSELECT, this);
            this.page.getDrawer().requestDraw(message);
        }
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }

    @Override
    public RectF updateDoing() {
        synchronized (this.syncLock) {
            if (this.tempPoints.isEmpty()) {
                return null;
            }
            for (PointF p : this.tempPoints) {
                MSGraphicDashLine dashLine = this.dashLine;
                if (dashLine != null) {
                    if (dashLine.isEmpty()) {
                        // The first point drained into an empty dash line starts it; the rest
                        // extend it.
                        this.dashLine.moveTo(p);
                    } else {
                        this.dashLine.line2(p);
                    }
                }
            }
            this.tempPoints.clear();
            // Returns only the dash line bound, not the area drawn before.
            return this.dashLine.getBound();
        }
    }

    @Override
    public RectF updateRedo() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        RectF selectUIBound = this.selectUI != null ? this.selectUI.getBound() : null;
        MSGraphicDashLine dashLine = this.dashLine;
        RectF dashLineBound = dashLine != null ? dashLine.getBound() : null;
        if (dashLineBound != null) {
            if (selectUIBound == null) {
                // Copies the dash line bound, so that when there is no selection UI the union
                // never changes the dash line's own rectangle.
                selectUIBound = new RectF(dashLineBound);
            } else {
                selectUIBound.union(dashLineBound);
            }
        }
        return selectUIBound;
    }

    public int checkButtonClick(PointF p) {
        return -1;
    }
}
