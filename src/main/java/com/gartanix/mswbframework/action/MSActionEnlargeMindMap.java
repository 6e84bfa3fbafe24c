/*
 * Widens a mind-map node as a drag moves toward its right edge. onDoing records the rightmost x
 * seen so far, under toEnlarPointLock. updateDoing grows the node's screen width once that x comes
 * within 50 of the node's right edge, keeping the height. It returns the parent bound, unioned
 * with the bound of toEnabledGraphic when that is not null. attachMindMapNode and
 * setToEnabledGraphic must be called before updateDoing, which uses both without checks.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicMindMapNode;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * enlarge mind map node action.
 */

public class MSActionEnlargeMindMap extends MSAction {
    private static final String TAG = "MSActionEnlargeMindMap";

    private MSGraphicMindMapNode graphicMindMapNode;
    /**
     * Only ever grows during a drag, so moving the finger back left never shrinks the node.
     */
    private float maxRightPositoin = 0;
    private Object toEnlarPointLock = new Object();
    private MSGraphic toEnabledGraphic;
    private List<PointF> toEnlargeList = new ArrayList<>();

    public MSActionEnlargeMindMap(MSPage page) {
        super(page);
    }

    public void attachMindMapNode(MSGraphicMindMapNode node) {
        graphicMindMapNode = node;
    }

    public MSGraphicMindMapNode getGraphicMindMapNode() {
        return graphicMindMapNode;
    }

    public int getType() {
        return MSActionType.ACTION_ENLARGE_MINDMAPNODE;
    }

    protected void onAsync(Object userData){}


    protected void onDoing(Object userData) {
        if (userData == null) {
            return;
        }

        synchronized (toEnlarPointLock) {
            // Non-null userData must be a PointF; only its x is used.
            if (maxRightPositoin < ((PointF) userData).x) {
                maxRightPositoin = ((PointF) userData).x;
            }
        }
    }

    protected void onEnd(Object userData) {}

    protected void onRedo(Object userData) {}

    protected void onStart(Object userData) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.ENLARGEMINDNODE_START, null);
            page.getDrawer().requestDraw(msg);
        }
    }


    protected void onUndo(Object userData) {}

    public void setToEnabledGraphic(MSGraphic toEnabledGraphic) {
        this.toEnabledGraphic = toEnabledGraphic;
    }

    @Override
    public RectF updateDoing() {
        RectF retRect = toEnabledGraphic.getBound();
        PointF nodeScreenPos = graphicMindMapNode.getScreenPos();
        PointF screenSize = graphicMindMapNode.getInnerScreenSize();
        float MAX_ENLARGE_UNIT = 50;

        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "EnlargeMindMap doing:::::::::::::::::::::::::");

        synchronized (toEnlarPointLock) {
            // For example, with the node at x = 100 and width 300 the right edge is 400, so growth
            // starts once the drag passes 350. A maximum of 380 gives a new width of 380 + 50 -
            // 100 = 330, leaving a margin of 50.
            if (maxRightPositoin > nodeScreenPos.x + screenSize.x - MAX_ENLARGE_UNIT) {
                graphicMindMapNode.resizeWithScreenSize(maxRightPositoin + MAX_ENLARGE_UNIT - nodeScreenPos.x, screenSize.y);
                if (retRect != null) {
                    retRect.union(graphicMindMapNode.getParentBound());
                    return retRect;
                } else {
                    return graphicMindMapNode.getParentBound();
                }
            } else {
                return graphicMindMapNode.getParentBound();
            }
        }
    }

    @Override
    public RectF updateEnd() {
        // Marks the page thumbnail for refresh and reports the parent bound that contains the
        // final node size.
        page.getPageThumbnail().dirtyThumbnail();
        return graphicMindMapNode.getParentBound();
    }

    @Override
    public RectF updateRedo() {
        return null;
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }
}
