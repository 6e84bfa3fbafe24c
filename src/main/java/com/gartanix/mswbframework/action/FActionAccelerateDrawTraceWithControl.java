/*
 * Extends trace drawing so that a stroke which begins inside a grid cell or a mind-map node also
 * drives an enlarge action. onStart searches the page graphics for the first grid whose
 * checkEnterGrid returns a point, or the first node whose checkClickMindMap returns a node, then
 * creates and starts one helper action. onDoing forwards each later pen point to that helper.
 * onEnd ends the helper and, for a grid, attaches the drawn trace to the chosen cell.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;

import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.graphic.FGraphicGrid;
import com.gartanix.mswbframework.graphic.FGraphicMindMapNode;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.page.FPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速绘制轨迹的Action
 */
public class FActionAccelerateDrawTraceWithControl extends FActionDrawTrace{
    private static final String TAG = "FActionAccelerateDrawTrace";
    private FGraphicGrid selectedGrid;
    private PointF attachedGridPoint;
    /**
     * Null unless onStart found a grid cell under the first pen point; it then receives every
     * later point and is ended together with this trace.
     */
    private FActionEnlargeGrid actionEnlargeGrid = null;
    private FGraphicMindMapNode selectedMindMap;
    private FActionEnlargeMindMap actionEnlargeMindMap = null;
    /**
     * When false, onStart skips the search, so no enlarge helper is created for the stroke.
     */
    private boolean enableEnlarge = true;
    private List<FGraphicGrid> fGraphicGridList = new ArrayList<>();
    private int gridStatus = 0;


    public FActionAccelerateDrawTraceWithControl(FPage page) {
        super(page);
    }
    public FActionEnlargeMindMap getToEnlargeMindMap() {
        return actionEnlargeMindMap;
    }

    @Override
    protected void onDoing(Object parameter) {
        // The parent trace handling runs first for any parameter; the forwarding below only
        // happens for PenPoint parameters.
        super.onDoing(parameter);
        if (!(parameter instanceof PenPoint)) {
            return;
        }
        PenPoint penPoint = (PenPoint) parameter;
        if (actionEnlargeGrid != null) {
            actionEnlargeGrid.doing(penPoint.point);
        }
        if (actionEnlargeMindMap != null) {
            actionEnlargeMindMap.doing(penPoint.point);
        }
    }

    @Override
    protected void onEnd(Object parameter) {
        super.onEnd(parameter);

        if (actionEnlargeGrid != null) {
            actionEnlargeGrid.end(null);
            if (selectedGrid != null && attachedGridPoint != null) {
                // The cell point's y is passed first and its x second, the reverse of the order
                // given to setEnlargeGridIndex in onStart.
                selectedGrid.attachGraphic((int)attachedGridPoint.y,(int)attachedGridPoint.x ,graphicTrace);
            }
        }
        if (actionEnlargeMindMap != null) {
            actionEnlargeMindMap.end(null);
        }

    }

    @Override
    protected void onInvalidate(Object parameter) {
        // Only the grid helper is invalidated here; a mind-map helper is left as it is.
        super.onInvalidate(parameter);
        if (actionEnlargeGrid != null) {
            actionEnlargeGrid.invalidate(null);
        }
    }

    @Override
    protected void onStart(Object parameter) {
        super.onStart(parameter);

        if (!(parameter instanceof PenPoint)) {
            return;
        }
        if (!enableEnlarge) {
            return;
        }
        PenPoint penPoint = (PenPoint) parameter;
        List<FGraphic> graphics = page.getGraphicManager().getGraphics();

        // Walks from the last index down, so a later-added graphic is tested before earlier ones
        // that overlap it.
        for (int i = graphics.size() - 1; i >= 0; i--) {
            FGraphic graphic = graphics.get(i);
            if (graphic.getType() == FGraphicType.TYPE_GRID) {
                FGraphicGrid graphicGrid = (FGraphicGrid) graphic;
                PointF gridPoint = graphicGrid.checkEnterGrid(penPoint.point);
                if (gridPoint != null) {
                    //进入放大模式
                    state = 1;
                    actionEnlargeGrid = new FActionEnlargeGrid(page);
                    actionEnlargeGrid.setGraphicGrid(graphicGrid);
                    actionEnlargeGrid.setEnlargeGridIndex((int) gridPoint.x, (int) gridPoint.y);
                    // Only the grid helper is added to the action manager; the mind-map helper
                    // below is held only in its field.
                    page.getActionManager().addAction(actionEnlargeGrid);
                    actionEnlargeGrid.start(null);
                    selectedGrid = graphicGrid;
                    attachedGridPoint = gridPoint;
                    // Returning stops the scan, so at most one helper is created per stroke.
                    return;
                }
            } else if (graphic.getType() == FGraphicType.TYPE_MINDMAP_NODE) {
                FGraphicMindMapNode selectedGMMN;
                FGraphicMindMapNode tmpGMMN = (FGraphicMindMapNode) graphic;
                selectedGMMN = tmpGMMN.checkClickMindMap(penPoint.point.x, penPoint.point.y);
                if (selectedGMMN != null) {
                    selectedMindMap = selectedGMMN;
                    actionEnlargeMindMap = new FActionEnlargeMindMap(page);
                    // The node helper gets this action's trace before the node is attached and
                    // before it starts.
                    actionEnlargeMindMap.setToEnabledGraphic(graphicTrace);
                    actionEnlargeMindMap.attachMindMapNode(selectedMindMap);
                    actionEnlargeMindMap.start(null);
                    return;
                }
            }

        }
    }

    public void attachGraphic() {

    }

    public void setEnableEnlarge(boolean enableEnlarge) {
        this.enableEnlarge = enableEnlarge;
    }
}
