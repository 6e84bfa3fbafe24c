/*
 * Undoable clear-all on a page. onStart picks the strategy for the configured type and collects
 * matching graphics from the main list and the name-label layer into clearGraphics. onEnd, onUndo
 * and onRedo only post drawer messages. updateEnd and updateRedo hide each collected graphic and
 * updateUndo shows it again, each returning the padded area to repaint and dirtying the thumbnail.
 * If nothing was collected, onEnd removes the action from the manager instead.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 清除本地图元指令
 */
public class MSActionClearAll extends MSAction {
    /**
     * Graphics this action hides and restores. It is filled by onStart or onAsync, replaced by
     * setClearGraphics, and emptied by release.
     */
    private List<MSGraphic> clearGraphics = new ArrayList<>();

    //清除内容的类型，默认是自己清除
    private MSClearAllEnum actionClearAllType = MSClearAllEnum.SELF_TYPE;


    public MSActionClearAll(MSPage page) {
        super(page);
    }

    /**
     * 获取被清除的图元列表
     *
     * @return 图元列表
     */
    public List<MSGraphic> getClearGraphics() {
        return clearGraphics;
    }

    /**
     * 获取指令类型
     */
    @Override
    public int getType() {
        return MSActionType.ACTION_CLEARALL;
    }

    /**
     * 变换结束：实际删除图元，没有可清除的图元时移除本指令
     */
    @Override
    protected void onEnd(Object unit) {
        // With an empty list, the action is removed from the action manager rather than posting
        // CLEAR_ALL.
        if (clearGraphics.size() > 0) {
            if (page.getDrawer() != null) {
                MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.CLEAR_ALL, this);
                page.getDrawer().requestDraw(msg);
            }
        } else {
            page.getActionManager().removeAction(this);
        }
    }

    @Override
    protected void onDoing(Object unit) {

    }

    /*
     * 重做：再次清除图元
     */
    @Override
    protected void onRedo(Object unit) {
        // Nothing was collected, so there is nothing to hide again and no message is posted.
        if (clearGraphics.size() <= 0)
            return;
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.CLEAR_REDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    /**
     * 变换开始：按清除策略收集要清除的图元
     */
    @Override
    protected void onStart(Object unit) {
        // Both lists go through the same strategy into one list, so clearGraphics holds main
        // graphics first, then name-label ones.
        ClearStrategy strategy = ClearStrategyFactory.getStrategy(actionClearAllType);
        strategy.process(page.getGraphicManager().getGraphics(), clearGraphics);
        strategy.process(page.getGraphicManager().getNameLabelLayerGraphics(), clearGraphics);
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    /*
     * 撤销：恢复被清除的图元
     */
    @Override
    protected void onUndo(Object unit) {
        // With an empty list there is nothing to restore, so no CLEAR_UNDO is posted.
        if (clearGraphics.size() <= 0)
            return;

        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.CLEAR_UNDO, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onAsync(Object unit) {
        // The async path collects only name-label graphics, using the same available and clear-all
        // checks as the all-type strategy. It then calls onEnd directly, bypassing end's guards
        // and status messages.
        List<MSGraphic> graphics = page.getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic g : graphics) {
            // 隐藏的图元是不能删除的, 也不需要同步
            if (g.isAvailable() && g.isClearAllEnable()) {
                clearGraphics.add(g);
            }
        }
        onEnd(unit);
    }

    /**
     * 释放待删除的图元引用
     */
    @Override
    public void release() {
        super.release();
        // If setClearGraphics installed a caller's list, this clears that same list.
        clearGraphics.clear();
    }

    /**
     * 设置要被删除的图元列表
     *
     * @param graphics 要删除的图元列表
     */
    public void setClearGraphics(List<MSGraphic> graphics) {
        // Stores the reference, not a copy.
        clearGraphics = graphics;
    }

    @Override
    public RectF updateEnd() {
        // Hides each graphic and merges the bounds, skipping null ones. For example, (0,0,10,10)
        // and (20,5,30,15) union to (0,0,30,15), which is padded to (-5,-5,35,20).
        RectF bound = null;
        for (int i = 0; i < clearGraphics.size(); ++i) {
            MSGraphic g = clearGraphics.get(i);
            g.setAvailable(false);
            RectF temp = g.getBound();
            if (bound == null) {
                // The first graphic's bound object becomes the accumulator, so union and padding
                // write into that RectF.
                bound = temp;
            } else {
                if (temp != null)
                    bound.union(temp);
            }
        }
        if (bound != null) {
            //扩大刷新去做范围，防止页面有伤痕
            bound.left -= 5.0F;
            bound.right += 5.0F;
            bound.top -= 5.0F;
            bound.bottom += 5.0F;
        }
        //缩略图失效
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }

    @Override
    public RectF updateRedo() {
        // Redo hides the same collected graphics again and returns the same padded area.
        return updateEnd();
    }

    @Override
    public RectF updateUndo() {
        RectF bound = null;
        for (int i = 0; i < clearGraphics.size(); ++i) {
            MSGraphic g = clearGraphics.get(i);
            // Mirrors updateEnd, but makes each graphic available again.
            g.setAvailable(true);
            RectF temp = g.getBound();
            if (bound == null) {
                bound = temp;
            } else {
                if (temp != null)
                    bound.union(temp);
            }
        }
        if (bound != null) {
            //扩大刷新去做范围，防止页面有伤痕
            bound.left -= 5.0F;
            bound.right += 5.0F;
            bound.top -= 5.0F;
            bound.bottom += 5.0F;
        }
        //缩略图失效
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }

    public MSClearAllEnum getActionClearAllType() {
        return actionClearAllType;
    }

    /**
     * Must be set before start, because onStart reads it to pick the strategy. The default is
     * SELF_TYPE.
     */
    public void setActionClearAllType(MSClearAllEnum actionClearAllType) {
        this.actionClearAllType = actionClearAllType;
    }
}
