/*
 * Handles end, undo and redo of container creation and container mutation actions. It picks the
 * matching update call to get a dirty rect and redraws that page area. For mutations it then
 * refreshes the selection overlay for the affected container, and for both kinds it invalidates
 * container decoration. Messages carrying any other data are dropped before any update.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.container.MSActionContainerMutation;
import com.gartanix.mswbframework.action.container.MSActionCreateContainer;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.Collections;

/**
 * 普通容器结构/Mutation 改变执行绘制器
 */
public final class MSActionContainerDrawer extends MSActionNormalDrawer {

    /**
     * Registers the container end, undo and redo message types as this drawer's keys.
     */
    public MSActionContainerDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);

        this.addActionKeys(MSWBDrawerMessageType.CONTAINER_ACTION_END);
        this.addActionKeys(MSWBDrawerMessageType.CONTAINER_ACTION_UNDO);
        this.addActionKeys(MSWBDrawerMessageType.CONTAINER_ACTION_REDO);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        // Other data types return here, so neither the redraw nor any overlay invalidation runs
        // for them.
        if (!(msg.getData() instanceof MSActionCreateContainer)
                && !(msg.getData() instanceof MSActionContainerMutation)) {
            return;
        }

        MSAction action = (MSAction) msg.getData();
        RectF dirtyRect;
        // Any registered type other than undo or redo, in practice CONTAINER_ACTION_END, falls
        // through to updateEnd.
        if (msg.getType() == MSWBDrawerMessageType.CONTAINER_ACTION_UNDO) {
            dirtyRect = action.updateUndo();
        } else if (msg.getType() == MSWBDrawerMessageType.CONTAINER_ACTION_REDO) {
            dirtyRect = action.updateRedo();
        } else {
            dirtyRect = action.updateEnd();
        }

        // Redraws only the area the update reported for the action's page.
        redrawPageDirtyArea(action.getPage(), dirtyRect);
        if (action instanceof MSActionContainerMutation) {
            // The container is looked up by the mutation's container id after the update has run;
            // when the lookup gives null, only the decoration invalidation below runs.
            MSGraphicContainer container = action.getPage()
                    .getGraphicManager()
                    .getContainerManager()
                    .getContainer(((MSActionContainerMutation) action).getMutation().getContainerId());
            if (container != null) {
                // The container's graphics are invalidated before its selection bounds are
                // refreshed.
                surfaceViewDrawer.getSelectionOverlaySession()
                        .invalidateGraphics(Collections.singletonList(container));
                surfaceViewDrawer.getSelectionOverlaySession().refreshContainerSelectionBounds(container);
            }
        }
        // Runs for both creation and mutation actions, whether or not a container was found.
        surfaceViewDrawer.getSelectionOverlaySession().invalidateContainerDecoration();
    }
}
