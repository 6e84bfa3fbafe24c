/*
 * Records the creation of one graphic container as an undoable page action. After a single
 * initialize call, updateEnd puts the container into the page's graphic manager unless a graphic
 * with its id is already there, then marks it available. Undo and redo only flip that available
 * flag; they never remove or re-add the container. Every update marks the page thumbnail dirty and
 * returns the container's bound, and the end, undo, redo and async hooks post the matching drawer
 * message.
 */
package com.gartanix.mswbframework.action.container;

import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

public final class MSActionCreateContainer extends MSAction {

    private MSGraphicContainer<?> container;

    public MSActionCreateContainer(MSPage page) {
        super(page);
    }

    /**
     * Null is rejected and a second call throws, so the recorded container is fixed once set.
     */
    public void initialize(MSGraphicContainer<?> container) {
        if (container == null) {
            throw new IllegalArgumentException("container must not be null");
        }
        if (this.container != null) {
            throw new IllegalStateException("action is already initialized");
        }
        this.container = container;
    }

    public MSGraphicContainer<?> getContainer() {
        return container;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        // Returns the container, which is null until initialize has run.
        return container;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_CREATE_CONTAINER;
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
        return container != null;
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
        // Posts CONTAINER_ACTION_END directly, the same message onEnd sends.
        requestDraw(MSWBDrawerMessageType.CONTAINER_ACTION_END);
    }

    @Override
    public RectF updateStart() {
        return null;
    }


    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        requireInitialized();
        // The id lookup means a second updateEnd, or a container already on the page, adds no
        // duplicate entry.
        if (page.getGraphicManager().getGraphicById(container.getId()) == null) {
            page.getGraphicManager().addGraphic(container);
        }
        container.setAvailable(true);
        page.getPageThumbnail().dirtyThumbnail();
        return container.getBound();
    }

    @Override
    public RectF updateRedo() {
        requireInitialized();
        // Redo relies on the container still being registered after undo, so it only turns the
        // available flag back on.
        container.setAvailable(true);
        page.getPageThumbnail().dirtyThumbnail();
        return container.getBound();
    }

    @Override
    public RectF updateUndo() {
        requireInitialized();
        // Undo leaves the container registered and only clears its available flag; the bound
        // returned is the area it covered.
        container.setAvailable(false);
        page.getPageThumbnail().dirtyThumbnail();
        return container.getBound();
    }

    /**
     * 绘制请求
     *
     * @param type 刷新信息类型
     */
    private void requestDraw(int type) {
        requireInitialized();
        if (page.getDrawer() != null) {
            // 请求刷新
            page.getDrawer().requestDraw(new MSSimpleDrawerMsg(type, this));
        }
    }

    private void requireInitialized() {
        if (container == null) {
            throw new IllegalStateException("action is not initialized");
        }
    }

}
