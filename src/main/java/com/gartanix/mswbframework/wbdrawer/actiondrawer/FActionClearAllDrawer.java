/*
 * Repaints the whiteboard when a clear-all action is applied, undone or redone. Each of the three
 * handlers asks the FActionClearAll for the affected bound. It wipes that bound to transparency on
 * the drawn-graphics layer and back to the background bitmap on the cached layer, then redraws a
 * set of graphics onto both layers. Last, it copies the cached layer onto the locked surface
 * inside each dirty rect. The drawn layer thus holds graphics over transparency, the cached layer
 * holds background plus graphics, and only the cached layer reaches the screen.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.FActionClearAll;
import com.gartanix.mswbframework.graphic.FGraphic;
import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.util.List;

public class FActionClearAllDrawer extends FActionNormalDrawer {
    private static final String TAG = "FActionClearAllDrawer" ;
    /**
     * Registers the three message types that doingWithMessage dispatches on; every handler casts
     * the message data to FActionClearAll.
     */
    public FActionClearAllDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer) ;
        addActionKeys(FWBDrawerMessageType.CLEAR_ALL) ;
        addActionKeys(FWBDrawerMessageType.CLEAR_UNDO) ;
        addActionKeys(FWBDrawerMessageType.CLEAR_REDO) ;
    }

    /**
     * Applies the clear. updateEnd runs first because it returns the bound used both for the layer
     * wipe and for the dirty-rect lookup; the page's graphics still reported available are then
     * drawn back.
     */
    private void doingWithClearAll(FWBDrawerMessage msg) {
        FActionClearAll clearAll = (FActionClearAll) msg.getData() ;
        RectF graphicsBound = clearAll.updateEnd() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        // save/restoreToCount limits the clip to this wipe; without the restore the shared layer
        // canvas would stay clipped for every later draw, including the redraw below.
        int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(graphicsBound) ;
        // CLEAR mode zeroes every pixel inside the clip whatever colour is passed, leaving this
        // layer transparent so it carries graphics only.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;

        count = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(graphicsBound) ;
        // The cached layer gets the background back instead of transparency, because its bitmap is
        // what is copied to the screen.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap( surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count) ;

        List<FGraphic> graphicsAll = clearAll.getPage().getGraphicManager().getGraphics() ;
        // Runs after both restores, so these draws are unclipped and each available graphic is
        // painted whole on both layers.
        for (int i = 0 ; i < graphicsAll.size() ; i ++ ) {
            FGraphic graphic = graphicsAll.get(i) ;
            if (graphic.isAvailable()) {
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        // Each dirty rect returned for the bound is copied from the cached layer under its own
        // clip, and the canvas is posted once after all rects are drawn.
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        for (int i = 0 ; i < needDirtyRects.size() ; i ++ ) {
            RectF rectF = needDirtyRects.get(i) ;
            count = canvas.save() ;
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint);
            canvas.restoreToCount(count) ;
        }
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
        // graphics on layer 3 are not kept for undo
        clearAll.getClearGraphics().removeIf(f -> f.getLayer() == 3);
    }

    /**
     * Same wipe, redraw and copy path as doingWithClearAll, with the bound taken from updateRedo;
     * nothing is removed from the clear list here.
     */
    private void doingWithClearAllRedo(FWBDrawerMessage msg) {
        FActionClearAll clearAll = (FActionClearAll) msg.getData() ;
        RectF graphicsBound = clearAll.updateRedo() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(graphicsBound) ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;

        count = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(graphicsBound) ;
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap( surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count) ;


        // The page list is read after updateRedo, so only graphics that report isAvailable at that
        // point are repainted.
        List<FGraphic> graphicsAll = clearAll.getPage().getGraphicManager().getGraphics() ;
        for (int i = 0 ; i < graphicsAll.size() ; i ++ ) {
            FGraphic graphic = graphicsAll.get(i) ;
            if (graphic.isAvailable()) {
                graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }
        }
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        for (int i = 0 ; i < needDirtyRects.size() ; i ++ ) {
            RectF rectF = needDirtyRects.get(i) ;
            count = canvas.save() ;
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(count) ;
        }
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Undoes the clear: after wiping the bound as the other handlers do, it paints back the
     * action's clear list rather than the page list.
     */
    private void doingWithClearAllUndo(FWBDrawerMessage msg) {
        FActionClearAll clearAll = (FActionClearAll) msg.getData() ;
        RectF graphicsBound = clearAll.updateUndo() ;
        List<RectF> needDirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(graphicsBound) ;
        int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save() ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(graphicsBound) ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(0x00000000, PorterDuff.Mode.CLEAR) ;
        surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count) ;

        count = surfaceViewDrawer.getCachedLayer().getCanvas().save() ;
        surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(graphicsBound) ;
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap( surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint) ;
        surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count) ;

        // There is no isAvailable check here, so every graphic still in the clear list is drawn;
        // layer-3 entries were taken out when the clear was applied, so they do not return.
        List<FGraphic> graphicsAll = clearAll.getClearGraphics() ;
        for (int i = 0 ; i < graphicsAll.size() ; i ++ ) {
            FGraphic graphic = graphicsAll.get(i) ;
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }
        Canvas canvas = surfaceViewDrawer.getSurfaceHolder().lockCanvas() ;
        for (int i = 0 ; i < needDirtyRects.size() ; i ++ ) {
            RectF rectF = needDirtyRects.get(i) ;
            count = canvas.save() ;
            canvas.clipRect(rectF);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(count) ;
        }
        surfaceViewDrawer.getSurfaceHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void doingWithMessage(FWBDrawerMessage fwbDrawerMessage) {
        // Message types other than the three registered in the constructor fall through and do
        // nothing.
        if (fwbDrawerMessage.getType() == FWBDrawerMessageType.CLEAR_ALL) {
            doingWithClearAll(fwbDrawerMessage) ;
        } else if (fwbDrawerMessage.getType() == FWBDrawerMessageType.CLEAR_UNDO) {
            doingWithClearAllUndo(fwbDrawerMessage) ;
        } else if (fwbDrawerMessage.getType() == FWBDrawerMessageType.CLEAR_REDO) {
            doingWithClearAllRedo(fwbDrawerMessage);
        }
    }
}
