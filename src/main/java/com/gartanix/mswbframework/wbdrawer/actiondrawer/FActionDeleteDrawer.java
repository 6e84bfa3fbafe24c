/*
 * Repaints the whiteboard for a delete action across its start, end, undo and redo messages. Start
 * only advances the FActionDelete. End, undo and redo each take a bound from the action and look
 * up the dirty rects covering it. For each rect they clear the drawn layer, restore the background
 * on the cached layer, redraw the available graphics crossing that rect and copy the result to the
 * locked surface. End also routes graphics whose operation is still running through a separate
 * delete-cache layer, so they show on screen without being written to the drawn and cached layers.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.FActionDelete;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.List;

public class FActionDeleteDrawer extends FActionNormalDrawer {
    private static final String TAG = "FActionDeleteDrawer" ;
    private Paint debugPaint = new Paint() ;
    /**
     * Registers the four delete message types that doingWithMessage dispatches on; every handler
     * casts the message data to FActionDelete.
     */
    public FActionDeleteDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer) ;
        addActionKeys(FWBDrawerMessageType.DELETE_START) ;
        addActionKeys(FWBDrawerMessageType.DELETE_END) ;
        addActionKeys(FWBDrawerMessageType.DELETE_UNDO) ;
        addActionKeys(FWBDrawerMessageType.DELETE_REDO) ;
        debugPaint.setStyle(Paint.Style.FILL) ;
        debugPaint.setColor(0x5800FF00) ;
    }

    /**
     * Finishes a delete: the bound from updateEnd decides which dirty rects are rebuilt. Unlike
     * undo and redo, it also repaints name-label and second-layer graphics and composes the screen
     * from the delete-cache layer.
     */
    private void doingWithDeleteEnd(FWBDrawerMessage msg) {
        FActionDelete delete = (FActionDelete) (msg.getData()) ;
        RectF graphicsBound = delete.updateEnd() ;

        Canvas surfaceCanvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        // The page graphics, then name-label layer graphics, then second-layer graphics are drawn
        // in this list order, so later groups paint over earlier ones where they overlap.
        List<FGraphic> graphicsAll = delete.getPage().getGraphicManager().getGraphics() ;
        graphicsAll.addAll(delete.getPage().getGraphicManager().getNameLabelLayerGraphics()) ;
        graphicsAll.addAll(delete.getPage().getGraphicManager().getSecondLayerGraphics()) ;

        // Each rect is handled on its own: all three canvases are saved and clipped to it, then
        // restored, so one rect's clip never carries into the next.
        for (RectF tmpRect : needDirtyRects) {
            int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
            int count2 = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
            int count3 = surfaceCanvas.save() ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceCanvas.clipRect(tmpRect) ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;

            // The delete-cache canvas is not clipped, so the whole cached bitmap is copied, with
            // the freshly reset background inside this rect and the unchanged content elsewhere.
            surfaceViewDrawer.getDeleteCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            for (FGraphic tmpGraphic : graphicsAll) {
                // A graphic crossing several dirty rects is drawn once per rect; for example, a
                // stroke spanning two rects is drawn twice, and on the clipped layers each pass
                // fills only the part inside its own rect.
                if (tmpGraphic.isAvailable() && MathUtils.isRectCross(tmpGraphic.getBound(), tmpRect)) {
                    // A graphic whose operation is still running goes only to the delete-cache
                    // layer, so it appears in this frame while the drawn and cached layers stay
                    // without it.
                    if (tmpGraphic.isOperationRunning()) {
                        tmpGraphic.draw(surfaceViewDrawer.getDeleteCachedLayer().getCanvas());
                    } else {
                        tmpGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

                        tmpGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        tmpGraphic.draw(surfaceViewDrawer.getDeleteCachedLayer().getCanvas());
                    }
                }
            }
            // The screen takes this rect from the delete-cache layer, not the cached one, so
            // running-operation graphics are included.
            surfaceCanvas.drawBitmap(surfaceViewDrawer.getDeleteCachedLayer().getBitmap(),0,0,backgroundPaint) ;
            surfaceCanvas.restoreToCount(count3) ;

            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count2) ;
        }
        // Posted once after every rect, so all updated rects appear in the same frame.
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas) ;
    }

    /**
     * Rebuilds the bound from updateRedo rect by rect from the page's graphic list alone, and the
     * screen copies the cached layer directly.
     */
    private void doingWithDeleteRedo(FWBDrawerMessage msg) {
        FActionDelete delete = (FActionDelete) msg.getData() ;
        RectF graphicsBound = delete.updateRedo() ;

        Canvas surfaceCanvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        List<FGraphic> graphicsAll = delete.getPage().getGraphicManager().getGraphics() ;
        for (RectF tmpRect : needDirtyRects) {
            int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
            int count2 = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
            int count3 = surfaceCanvas.save() ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceCanvas.clipRect(tmpRect) ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;
            // Both layer canvases are still clipped to tmpRect, so each crossing graphic repaints
            // only inside this rect.
            for (FGraphic tmpGraphic : graphicsAll) {
                if (tmpGraphic.isAvailable() && MathUtils.isRectCross(tmpGraphic.getBound(), tmpRect)) {
                    tmpGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    tmpGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            surfaceCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint) ;
            surfaceCanvas.restoreToCount(count3) ;

            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count2) ;
        }
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas) ;
    }

    /**
     * Only prepares the action; nothing is posted to the surface here, so the screen first changes
     * when DELETE_END is handled.
     */
    private void doingWithDeleteStart(FWBDrawerMessage msg) {
        FActionDelete delete = (FActionDelete) (msg.getData()) ;
        delete.updateStart() ;

        surfaceViewDrawer.getDeleteCachedLayer().getCanvas().drawColor(0x00000000) ;
    }

    /**
     * Same per-rect rebuild as doingWithDeleteRedo, with the bound from updateUndo; the page list
     * is read after that call, so whatever the undo changed shows in which graphics report
     * isAvailable.
     */
    private void doingWithDeleteUndo(FWBDrawerMessage msg) {
        FActionDelete delete = (FActionDelete) msg.getData() ;
        RectF graphicsBound = delete.updateUndo() ;

        Canvas surfaceCanvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        List<FGraphic> graphicsAll = delete.getPage().getGraphicManager().getGraphics() ;
        for (RectF tmpRect : needDirtyRects) {
            int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
            int count2 = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
            int count3 = surfaceCanvas.save() ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(tmpRect) ;
            surfaceCanvas.clipRect(tmpRect) ;
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;
            for (FGraphic tmpGraphic : graphicsAll) {
                if (tmpGraphic.isAvailable() && MathUtils.isRectCross(tmpGraphic.getBound(), tmpRect)) {
                    tmpGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    tmpGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }
            surfaceCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint) ;
            surfaceCanvas.restoreToCount(count3) ;

            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count2) ;
        }
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas) ;
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage fwbDrawerMessage) {
        // Types outside the four registered in the constructor are ignored.
        if (fwbDrawerMessage.getType() == FWBDrawerMessageType.DELETE_START) {
            doingWithDeleteStart(fwbDrawerMessage) ;
        } else if (fwbDrawerMessage.getType() == FWBDrawerMessageType.DELETE_END) {
            doingWithDeleteEnd(fwbDrawerMessage) ;
        } else if (fwbDrawerMessage.getType() == FWBDrawerMessageType.DELETE_UNDO) {
            doingWithDeleteUndo(fwbDrawerMessage) ;
        } else if (fwbDrawerMessage.getType() == FWBDrawerMessageType.DELETE_REDO) {
            doingWithDeleteRedo(fwbDrawerMessage);
        }
    }
}
