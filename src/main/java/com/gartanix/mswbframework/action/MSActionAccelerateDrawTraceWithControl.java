/*
 * Extends the trace-drawing action so that a stroke starting on a grid or mind-map node also
 * drives an enlarge action. onStart checks the page graphics from the topmost down, and the first
 * grid or mind-map node hit creates and starts the matching enlarge action. onDoing forwards each
 * pen point to that action and onEnd ends it, attaching the finished trace to the hit grid cell
 * when one was found. The enlarge actions live in fields set by onStart, so onDoing, onEnd and
 * onInvalidate act on them only after a start found a hit.
 */
package com.gartanix.mswbframework.action;

import android.graphics.PointF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicGrid;
import com.gartanix.mswbframework.graphic.MSGraphicMindMapNode;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.page.MSPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加了网格和脑图放大功能的画笔操作.
 */
public class MSActionAccelerateDrawTraceWithControl extends MSActionDrawTrace {

    private static final String TAG = "MSActionAccelerateDrawTrace";

    /**
     * Created by onStart only when the stroke begins on a grid cell. While it is null, the grid
     * branches of the other hooks do nothing.
     */
    private MSActionEnlargeGrid actionEnlargeGrid = null;

    private MSActionEnlargeMindMap actionEnlargeMindMap = null;

    /**
     * When false, onStart skips the hit search, so the stroke draws as a plain trace.
     */
    private boolean enableEnlarge = true;

    private MSGraphicGrid selectedGrid;

    private MSGraphicMindMapNode selectedMindMap;

    /**
     * Cell position from checkEnterGrid. onStart passes x first to setEnlargeGridIndex, while
     * onEnd passes y first and x second to attachGraphic.
     */
    private PointF attachedGridPoint;

    private List<MSGraphicGrid> msGraphicGridList = new ArrayList<>();

    private int gridStatus = 0;

    public MSActionAccelerateDrawTraceWithControl(MSPage page) {
        super(page);
    }

    /**
     * Null unless onStart hit a mind-map node.
     */
    public MSActionEnlargeMindMap getToEnlargeMindMap() {
        return actionEnlargeMindMap;
    }

    @Override
    protected void onDoing(Object unit) {
        // The base trace always gets the unit first; a unit that is not a PenPoint then stops
        // here.
        super.onDoing(unit);
        if (!(unit instanceof PenPoint)) {
            return;
        }
        PenPoint pp = (PenPoint) unit;

        // onStart creates at most one enlarge action per call, so usually only one of these
        // branches fires for a point.
        if (actionEnlargeGrid != null) {
            actionEnlargeGrid.doing(pp.point);
        }
        if(actionEnlargeMindMap != null){
            actionEnlargeMindMap.doing(pp.point);
        }
    }

    @Override
    protected void onEnd(Object unit) {
        super.onEnd(unit);
        if (actionEnlargeGrid != null) {
            // The grid action is ended with a null unit before the trace is attached. The int
            // casts truncate, so a cell point of (2, 3) is passed to attachGraphic as 3 then 2.
            actionEnlargeGrid.end(null);
            if (selectedGrid != null && attachedGridPoint != null) {
                selectedGrid.attachGraphic((int) attachedGridPoint.y, (int) attachedGridPoint.x, graphicTrace);
            }
        }
        if(actionEnlargeMindMap != null){
            actionEnlargeMindMap.end(null);
        }
    }

    /*
     * 同时使网格放大指令失效
     */
    @Override
    protected void onInvalidate(Object unit) {
        super.onInvalidate(unit);
        if (actionEnlargeGrid != null) {
            actionEnlargeGrid.invalidate(null);
        }
    }

    /**
     * 重写此方法用于创建放大的operation
     */
    @Override
    protected void onStart(Object unit) {
        super.onStart(unit);

        // super.onStart runs before this check, so the trace is started even when no search
        // follows.
        if (!(unit instanceof PenPoint) || !enableEnlarge) {
            return;
        }
        PenPoint pp = (PenPoint) unit;

        // 从最上层开始查找落点所在的网格或脑图
        List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
        int n = graphics.size();
        // Walking from the end of the list checks the topmost graphic first. For example, with
        // graphics [gridA, gridB] both under the point, gridB at index 1 wins and the loop
        // returns.
        for (int i = n - 1; i >= 0; --i) {
            MSGraphic g = graphics.get(i);
            if (g.getType() == MSGraphicType.TYPE_GRID) {
                MSGraphicGrid graphicGrid = (MSGraphicGrid) g;
                //检测是否在网格上
                PointF pointF = graphicGrid.checkEnterGrid(pp.point);
                if(pointF != null){
                    //进入到网格放大
                    state = 1;
                    actionEnlargeGrid = new MSActionEnlargeGrid(page);
                    actionEnlargeGrid.setGraphicGrid(graphicGrid);
                    actionEnlargeGrid.setEnlargeGridIndex((int) pointF.x,(int) pointF.y);
                    // The grid action is registered with the action manager before it starts. The
                    // mind-map action below is started without being added.
                    page.getActionManager().addAction(actionEnlargeGrid);
                    actionEnlargeGrid.start(null);
                    selectedGrid =graphicGrid;
                    attachedGridPoint = pointF;
                    return;
                }
            }else if(g.getType() == MSGraphicType.TYPE_MINDMAP_NODE){
                MSGraphicMindMapNode graphicMindMap = (MSGraphicMindMapNode) g;
                MSGraphicMindMapNode msGraphicMindMapNode = graphicMindMap.checkClickMindMap(pp.point.x,pp.point.y);
                if(msGraphicMindMapNode != null){
                    selectedMindMap = msGraphicMindMapNode;
                    //检测到点中脑图
                    actionEnlargeMindMap = new MSActionEnlargeMindMap(page);
                    // The mind-map action receives graphicTrace as it stands after super.onStart.
                    actionEnlargeMindMap.setToEnabledGraphic(this.graphicTrace);
                    actionEnlargeMindMap.attachMindMapNode(selectedMindMap);
                    actionEnlargeMindMap.start(null);

                    return;
                }
            }
        }
    }


    /**
     * Takes effect only at the next onStart. Enlarge actions already created are not affected.
     */
    public void setEnableEnlarge(boolean enableEnlarge) {
        this.enableEnlarge = enableEnlarge;
    }
    public void attachGraphic(){
    }

}
