/*
 * Rebuilds the whole board for clear-all and for its undo and redo. Each handler updates the
 * MSActionClearAll, clears the drawed layer, and resets the cached layer to the background bitmap.
 * It then redraws every available page graphic onto both layers, copies the cached layer to a
 * fully locked surface canvas and posts it, and finally asks for dirty rects covering the full
 * view. The handlers differ in the update call they make and in the layer drawn first, and
 * clear-all also prunes its cleared list.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionClearAll;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

/**
 * Handles CLEAR_ALL, CLEAR_UNDO and CLEAR_REDO messages whose data is an MSActionClearAll.
 */
public class MSActionClearAllDrawer extends MSActionNormalDrawer {
    private static final String TAG = "MSActionClearAllDrawer";

    /**
     * Registers the clear, undo and redo message types as this drawer's keys.
     */
    public MSActionClearAllDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        this.addActionKeys(MSWBDrawerMessageType.CLEAR_ALL);
        this.addActionKeys(MSWBDrawerMessageType.CLEAR_UNDO);
        this.addActionKeys(MSWBDrawerMessageType.CLEAR_REDO);
    }

    /**
     * The action is updated before the layers are rebuilt, so the redraw reads the page's graphics
     * after the update.
     */
    private void doingWithClearAll(MSWBDrawerMessage msg) {
        MSActionClearAll actionClearAll = (MSActionClearAll) msg.getData();
        actionClearAll.updateEnd();

        //需要更新第二缓存图层
        // 绘制 drawedLayer
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 绘制 cachedLayer
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        // 将还原的图形放入图层进行绘制
        List<MSGraphic> graphics = actionClearAll.getPage().getGraphicManager().getGraphics();
        // Graphics are drawn in list order, so later ones paint over earlier ones on both layers.
        for (int j = 0; j < graphics.size(); j++) {
            MSGraphic g = graphics.get(j);
            if (g.isAvailable()) {
                g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        // Graphics with layer 3 are dropped from the action's cleared list before presenting.
        actionClearAll.getClearGraphics().removeIf(graphic -> graphic.getLayer() == 3);

        // On a null canvas both layers are already rebuilt, but nothing is posted and no dirty
        // rect is requested.
        Canvas canvas = surfaceViewDrawer.lockCanvasForFullRedraw();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.postCanvas(canvas);

        // Passes the full view rect; for a 1920x1080 view this is RectF(0, 0, 1920, 1080).
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
    }

    /**
     * Same rebuild as clear-all, but with updateRedo and no pruning of the cleared list.
     */
    private void doingWithClearAllRedo(MSWBDrawerMessage msg) {
        MSActionClearAll actionClearAll = (MSActionClearAll) msg.getData();
        actionClearAll.updateRedo();

        //需要更新第二缓存图层
        // 绘制 drawedLayer
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 绘制 cachedLayer
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        // 将还原的图形放入图层进行绘制
        List<MSGraphic> graphics = actionClearAll.getPage().getGraphicManager().getGraphics();
        for (int j = 0; j < graphics.size(); j++) {
            MSGraphic g = graphics.get(j);
            if (g.isAvailable()) {
                g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        // A null canvas skips posting and the dirty-rect request, just as in clear-all.
        Canvas canvas = surfaceViewDrawer.lockCanvasForFullRedraw();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.postCanvas(canvas);

        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
    }

    /**
     * Same rebuild as redo, but with updateUndo.
     */
    private void doingWithClearAllUndo(MSWBDrawerMessage msg) {
        MSActionClearAll actionClearAll = (MSActionClearAll) msg.getData();
        actionClearAll.updateUndo();

        //需要更新第二缓存图层
        // 绘制 drawedLayer
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 绘制 cachedLayer
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        // 将还原的图形放入图层进行绘制
        List<MSGraphic> graphics = actionClearAll.getPage().getGraphicManager().getGraphics();
        // This loop draws every available graphic, drawed layer first.
        for (int j = 0; j < graphics.size(); j++) {
            MSGraphic g = graphics.get(j);
            if (g.isAvailable()) {
                g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            }
        }
        // A null canvas leaves the rebuilt layers unpresented.
        Canvas canvas = surfaceViewDrawer.lockCanvasForFullRedraw();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.postCanvas(canvas);

        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
    }

    /**
     * Message types other than these three are ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        if (msg.getType() == MSWBDrawerMessageType.CLEAR_ALL) {
            doingWithClearAll(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.CLEAR_UNDO) {
            doingWithClearAllUndo(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.CLEAR_REDO) {
            doingWithClearAllRedo(msg);
        }
    }
}
