/*
 * Deletes graphics on a page as an undoable action. setSelectedGraphics fixes the target set,
 * expanding containers into the graphics they operate on, and records container rebind mutations
 * only when no container was chosen. The end, undo and redo hooks either post drawer messages or
 * drop the action from the action manager. The update methods hide or show the targets, apply or
 * reverse the mutations and return a padded repaint region. With isDeleteGraphic set, updateEnd
 * also removes the graphics from the graphic manager and onEnd drops the action.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.graphic.container.MSContainerRebindFactory;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 删除图形的操作
 */
public class MSActionDelete extends MSAction {
    /**
     * 是否删除图形
     */
    private boolean isDeleteGraphic = false;
    /**
     * 被删除的图形
     */
    private List<MSGraphic> selectedGraphics = null;

    /**
     * Rebind steps built by setSelectedGraphics; they stay empty when a container was selected or
     * when only setDeletedGraphics was used.
     */
    private List<MSContainerMutation> containerMutations = Collections.emptyList();

    public MSActionDelete(MSPage page) {
        super(page);
    }

    /**
     * 获取被删除的图形列表
     */
    public List<MSGraphic> getDeletedGraphics() {
        return selectedGraphics;
    }

    /**
     * 设置被删除的图形列表
     */
    public void setDeletedGraphics(List<MSGraphic> selectedGraphics) {
        // Stores the list as given, without container expansion or duplicate removal, and leaves
        // containerMutations unchanged.
        this.selectedGraphics = selectedGraphics;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DELETE;
    }

    @Override
    protected void onDoing(Object data) {
    }

    @Override
    protected void onEnd(Object data) {
        if (data != null && data instanceof Map<?, ?>) {
            // A map without the isDeleteGraphic key resets the flag to false; data of any other
            // type keeps the value set earlier through setDeleteGraphic.
            Map<String, Object> actionData = (Map<String, Object>) data;
            if (actionData.containsKey("isDeleteGraphic")) {
                isDeleteGraphic = (Boolean) actionData.get("isDeleteGraphic");
            } else {
                isDeleteGraphic = false;
            }
        }
        // 更新Drawer绘图
        if (selectedGraphics.size() > 0) {
            if (page.getDrawer() != null) {
                MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DELETE_END, this);
                page.getDrawer().requestDraw(msg);
            }
            // A single ruler or compass graphic is removed from the graphic manager outright, and
            // this action is dropped from the action manager.
            if (selectedGraphics.size() == 1) {
                MSGraphic graphic = selectedGraphics.get(0);
                if (graphic.getType() == MSGraphicType.TYPE_RULER_TRIANGLE
                        || graphic.getType() == MSGraphicType.TYPE_RULER_STRIGHT
                        || graphic.getType() == MSGraphicType.TYPE_RULER_EQUILATERAL_TRIANGLE
                        || graphic.getType() == MSGraphicType.TYPE_RULER_PROTRACTOR
                        || graphic.getType() == MSGraphicType.TYPE_RULER_COMPASS) {
                    page.getGraphicManager().removeGraphic(graphic);
                    page.getActionManager().removeAction(this);
                }
            }
        } else {
            page.getActionManager().removeAction(this);
        }
        if (isDeleteGraphic) {
            page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onRedo(Object data) {
        // 更新Drawer绘图
        if (selectedGraphics.size() > 0) {
            if (page.getDrawer() != null) {
                MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DELETE_REDO, this);
                page.getDrawer().requestDraw(msg);
            }
        } else {
            page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onStart(Object data) {
    }

    @Override
    protected void onUndo(Object data) {
        // 更新Drawer绘图
        if (selectedGraphics.size() > 0) {
            if (page.getDrawer() != null) {
                MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DELETE_UNDO, this);
                page.getDrawer().requestDraw(msg);
            }
        } else {
            page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onAsync(Object data) {
        onEnd(data);
    }

    public List<MSGraphic> getSelectedGraphics() {
        return selectedGraphics;
    }

    /**
     * 设置被删除的图形，容器图形会展开为其操作图形
     */
    public void setSelectedGraphics(List<MSGraphic> list) {
        // LinkedHashSet drops duplicates while keeping the caller's order, so expanded members
        // that are already present are not added twice.
        Set<MSGraphic> operatedGraphics = new LinkedHashSet<>();
        if (list != null) {
            operatedGraphics.addAll(list);
        }
        boolean containsClosedGroup = false;
        if (list != null) {
            for (MSGraphic graphic : list) {
                if (graphic instanceof MSGraphicContainer) {
                    // Each container adds the graphics that the container manager returns for its
                    // id, and the container itself stays in the set.
                    operatedGraphics.addAll(
                            page.getGraphicManager().getContainerManager().expandOperationGraphics(graphic.getId()));
                    containsClosedGroup = true;
                }
            }
        }
        selectedGraphics = new ArrayList<>(operatedGraphics);
        // If any container was selected, no rebind mutations are recorded; otherwise the factory
        // builds them for the final selection with an empty map.
        containerMutations = containsClosedGroup
                ? Collections.emptyList()
                : MSContainerRebindFactory.create(page.getGraphicManager(), selectedGraphics, Collections.emptyMap());
    }

    /**
     * 是否删除图形
     */
    public boolean isDeleteGraphic() {
        return isDeleteGraphic;
    }

    /**
     * 设置是否删除图形
     */
    public void setDeleteGraphic(boolean isDeleteGraphic) {
        this.isDeleteGraphic = isDeleteGraphic;
    }

    @Override
    public RectF updateStart() {
        RectF bounds = null;
        // Bounds of all targets are united, skipping null bounds, then grown by 5 on each side;
        // the result is null if no target has bounds.
        for (MSGraphic graphic : selectedGraphics) {
            RectF bound = graphic.getBound();
            if (bounds == null) {
                if (bound != null) {
                    bounds = new RectF(bound);
                }
            } else {
                if (bound != null) {
                    bounds.union(bound);
                }
            }
        }
        if (bounds != null) {
            bounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return bounds;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        // Container mutations are applied before the targets are hidden; updateUndo does the
        // reverse, showing the targets first and reversing the mutations last.
        RectF dirtyBounds = applyContainerMutations(true);
        for (MSGraphic graphic : selectedGraphics) {
            graphic.setAvailable(false);
            RectF bound = graphic.getBound();
            if (dirtyBounds == null) {
                if (bound != null) {
                    dirtyBounds = new RectF(bound);
                }
            } else {
                if (bound != null)
                    dirtyBounds.union(bound);
            }
            // The bound is read before removal, so removed graphics still count toward the repaint
            // region.
            if(isDeleteGraphic)
                page.getGraphicManager().removeGraphic(graphic);
        }
        if (dirtyBounds != null) {
            dirtyBounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    @Override
    public RectF updateRedo() {
        // Same as updateEnd, but the graphics are not removed from the manager.
        RectF dirtyBounds = applyContainerMutations(true);
        for (MSGraphic graphic : selectedGraphics) {
            graphic.setAvailable(false);
            RectF bound = graphic.getBound();
            if (dirtyBounds == null) {
                if (bound != null) {
                    dirtyBounds = new RectF(bound);
                }
            } else {
                if (bound != null)
                    dirtyBounds.union(bound);
            }
        }
        if (dirtyBounds != null) {
            dirtyBounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    @Override
    public RectF updateUndo() {
        RectF dirtyBounds = null;
        for (MSGraphic graphic : selectedGraphics) {
            graphic.setAvailable(true);
            RectF bound = graphic.getBound();
            if (dirtyBounds == null) {
                if (bound != null) {
                    dirtyBounds = new RectF(bound);
                }
            } else {
                if (bound != null)
                    dirtyBounds.union(bound);
            }
        }
        dirtyBounds = union(dirtyBounds, applyContainerMutations(false));
        if (dirtyBounds != null) {
            dirtyBounds.inset(-5, -5);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return dirtyBounds;
    }

    private RectF applyContainerMutations(boolean forward) {
        if (containerMutations.isEmpty()) {
            return null;
        }
        List<MSContainerMutation> mutations = containerMutations;
        if (!forward) {
            mutations = new ArrayList<>(containerMutations);
            // Reversed on a copy, so the recorded order is kept for the next redo.
            java.util.Collections.reverse(mutations);
        }
        return page.getGraphicManager().getContainerManager().applyBatchFromAction(mutations, forward);
    }

    private static RectF union(RectF target, RectF source) {
        if (source == null) {
            return target;
        }
        if (target == null) {
            return new RectF(source);
        }
        target.union(source);
        return target;
    }
}
