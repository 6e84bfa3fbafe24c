/*
 * Wraps one container mutation as an undoable page action. initialize must run once before
 * updateEnd, updateUndo, updateRedo or the end, undo, redo and async hooks; until then isOKAction
 * is false and those calls throw IllegalStateException. updateEnd and updateRedo hand the mutation
 * to the page's container manager with true, and updateUndo with false. Each of them marks the
 * page thumbnail dirty and returns the bound the manager reports. The end, undo and redo hooks
 * only post the matching drawer message.
 */
package com.gartanix.mswbframework.action.container;

import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

/**
 * 容器变换
 */
public final class MSActionContainerMutation extends MSAction {

    private MSContainerMutation mutation;

    public MSActionContainerMutation(MSPage page) {
        super(page);
    }

    /**
     * Null is rejected up front, and a second call throws, so the mutation this action replays
     * cannot be swapped after it is set.
     */
    public void initialize(MSContainerMutation mutation) {
        if (mutation == null) {
            throw new IllegalArgumentException("mutation must not be null");
        }
        if (this.mutation != null) {
            throw new IllegalStateException("action is already initialized");
        }
        this.mutation = mutation;
    }

    public MSContainerMutation getMutation() {
        return mutation;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_MUTATE_CONTAINER;
    }

    @Override
    protected void onStart(Object object) {
        // 不需要处理
    }


    @Override
    protected void onDoing(Object object) {
        // 不需要处理
    }

    @Override
    public boolean isOKAction() {
        return mutation != null;
    }

    @Override
    protected void onEnd(Object object) {
        requestDraw(MSWBDrawerMessageType.CONTAINER_ACTION_END);

    }

    @Override
    protected void onUndo(Object object) {
        requestDraw(MSWBDrawerMessageType.CONTAINER_ACTION_UNDO);

    }

    @Override
    protected void onRedo(Object object) {
        requestDraw(MSWBDrawerMessageType.CONTAINER_ACTION_REDO);

    }

    @Override
    protected void onAsync(Object object) {
        // The async path posts the same CONTAINER_ACTION_END message as a local end.
        onEnd(object);
    }

    @Override
    public RectF updateStart() {
        // Nothing changes before the end step, so no dirty area is reported here or in
        // updateDoing.
        return null;
    }


    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        return apply(true);
    }

    @Override
    public RectF updateUndo() {
        return apply(false);
    }

    @Override
    public RectF updateRedo() {
        return apply(true);
    }

    private RectF apply(boolean isCreate) {
        requireInitialized();
        // The flag picks the direction: true applies the mutation, false reverses it.
        RectF bound = page.getGraphicManager().getContainerManager().applyFromAction(mutation, isCreate);
        page.getPageThumbnail().dirtyThumbnail();
        return bound;
    }

    /**
     * 绘制请求
     *
     * @param type 刷新信息类型
     */
    private void requestDraw(int type) {
        requireInitialized();
        // Without a drawer the request is dropped quietly, but requireInitialized has already run
        // and can still throw.
        if (page.getDrawer() != null) {
            // 请求刷新
            page.getDrawer().requestDraw(new MSSimpleDrawerMsg(type, this));
        }
    }

    private void requireInitialized() {
        if (mutation == null) {
            throw new IllegalStateException("action is not initialized");
        }
    }


}
