/*
 * Applies modify-graphic actions (drag steps, undo and redo) and repaints the surface only in the
 * affected areas. Each handler asks the action to apply its change, which returns the rectangle it
 * touched. If a local message changes a graphic owned by the selection overlay session, the
 * handler only invalidates the overlay. Otherwise the rectangle is widened by the drawer's current
 * dirty rects and the surface canvas is locked for them. The background, drawed and cached layers
 * are then rebuilt, composited clip by clip, and the canvas is posted.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionModifyGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class MSActionModifyGraphicDrawer extends MSActionNormalDrawer {


    public MSActionModifyGraphicDrawer(MSAbstraceSurfaceViewDrawer abstraceSurfaceViewDrawer) {
        super(abstraceSurfaceViewDrawer);
        // These are the same five message types that doingWithMessage branches on.
        addActionKeys(MSWBDrawerMessageType.MODIFYGRAPHIC_START);
        addActionKeys(MSWBDrawerMessageType.MODIFYGRAPHIC_DOING);
        addActionKeys(MSWBDrawerMessageType.MODIFYGRAPHIC_END);

        addActionKeys(MSWBDrawerMessageType.MODIFYGRAPHIC_UNDO);
        addActionKeys(MSWBDrawerMessageType.MODIFYGRAPHIC_REDO);
    }

    private void doingWithModifyStart(MSWBDrawerMessage mswbModifyMessage) {

    }

    private void doingWithModifyDoing(MSWBDrawerMessage mswbModifyMessage) {

        // The message data must be an MSActionModifyGraphic, or this cast throws
        // ClassCastException.
        MSActionModifyGraphic action = (MSActionModifyGraphic) mswbModifyMessage.getData();
        MSSelectionOverlaySession overlay = surfaceViewDrawer.getSelectionOverlaySession();
        // Remote messages always take the full repaint path below, even when the overlay owns the
        // graphics.
        if (!mswbModifyMessage.isRemoteDrawerMode() && overlay.ownsAny(action.getModifiedGraphics())) {
            // updateDoing is still called so the graphic state advances, but its rectangle is not
            // needed because the overlay repaints the graphics itself.
            action.updateDoing();
            overlay.invalidateGraphics(action.getModifiedGraphics());
            return;
        }

        RectF updateRect = action.updateDoing();
        // The selected UI may be null. When present, its bound is added so the selection frame is
        // repainted wherever it now lies.
        MSGraphicSelected selected = (MSGraphicSelected) action.getSelectedUI();
        List<RectF> actionRecs = new ArrayList<>();
        actionRecs.add(updateRect);
        if (selected != null) {
            actionRecs.add(selected.getBound());
        }
        // The list is replaced by the drawer's merged dirty rects, and that result is what gets
        // locked and iterated.
        actionRecs = surfaceViewDrawer.getCurrentDirtyRects(actionRecs);

        List<MSGraphic> reDrawList = action.getPage().getGraphicManager().getGraphics();
        Canvas c = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(actionRecs);
        // When no canvas is available the step is not painted, although updateDoing has already
        // changed the graphics.
        if (c == null) {

            return;
        }

        // Both layers are rebuilt in full here, not per clip: cached becomes background plus
        // graphics, and drawed becomes graphics over transparent pixels.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        // Available graphics are drawn in list order, so later entries paint over earlier ones on
        // both layers.
        for (MSGraphic image : reDrawList) {
            if (image.isAvailable())
            {
                image.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                image.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            }
        }

        for (RectF recF : actionRecs) {
            // Each rect gets its own save and clip, so clips do not shrink cumulatively from one
            // rect to the next.
            int restoreCount = c.save();
            c.clipRect(recF);
            Bitmap bitmap = surfaceViewDrawer.getCachedLayer().getBitmap();
            c.drawBitmap(bitmap, 0, 0, null);
            //判断GraphicSelected是否脏，脏则重绘
            if (selected != null && MathUtils.isRectCross(recF, selected.getBound())) {
                selected.draw(c);
            }
            c.restoreToCount(restoreCount);
        }
        surfaceViewDrawer.postCanvas(c);

    }

    private void doingWithModifyEnd(MSWBDrawerMessage mswbModifyMessage) {

    }

    private void doingWithModifyUndo(MSWBDrawerMessage message) {

        // Same overlay shortcut as a drag step, applied through updateUndo.
        MSActionModifyGraphic action = (MSActionModifyGraphic) message.getData();
        MSSelectionOverlaySession overlay = surfaceViewDrawer.getSelectionOverlaySession();
        if (!message.isRemoteDrawerMode() && overlay.ownsAny(action.getModifiedGraphics())) {
            action.updateUndo();
            overlay.invalidateGraphics(action.getModifiedGraphics());
            return;
        }

        // Unlike a drag step, no selection bound is added, so only the undo rectangle is marked
        // dirty.
        RectF updateRect = action.updateUndo();
        List<RectF> actionRecs = new ArrayList<>();
        actionRecs.add(updateRect);
        actionRecs = surfaceViewDrawer.getCurrentDirtyRects(actionRecs);

        List<MSGraphic> reDrawList = action.getPage().getGraphicManager().getGraphics();
        Canvas c = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(actionRecs);
        if (c == null) {

            return;
        }

        // Unlike a drag step, undo rebuilds the layers only inside each rect. The surface and the
        // drawed layer are clipped together, the background is drawn, and the drawed layer is
        // cleared within the clip.
        for (RectF rectF : actionRecs) {
            int restoreCount = c.save();
            int restoreCountDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            c.clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            c.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            //取出与目标区域有交集的组件进行重绘
            for (MSGraphic image : reDrawList) {
                RectF imageRectF = image.getBound();
                // Graphics that do not cross the rect are skipped, because the clip would discard
                // them anyway.
                if (image.isAvailable() && MathUtils.isRectCross(rectF, imageRectF)) {
                    image.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            // The cached layer is refreshed inside the rect from background plus drawed layer, so
            // later drag steps that blit it show the undone state.
            surfaceViewDrawer.getCachedLayer().getCanvas().save();
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, null);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, null);
            surfaceViewDrawer.getCachedLayer().getCanvas().restore();

            // The drawed layer goes over the background already drawn on the surface within this
            // clip.
            c.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, null);

            c.restoreToCount(restoreCount);
            // Both the surface and the drawed layer are restored, so the next rect starts from
            // unclipped canvases.
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawed);
        }
        surfaceViewDrawer.postCanvas(c);

    }

    private void doingWithModifyRedo(MSWBDrawerMessage message) {

        // Redo mirrors undo, except that updateRedo applies the change.
        MSActionModifyGraphic action = (MSActionModifyGraphic) message.getData();
        MSSelectionOverlaySession overlay = surfaceViewDrawer.getSelectionOverlaySession();
        if (!message.isRemoteDrawerMode() && overlay.ownsAny(action.getModifiedGraphics())) {
            action.updateRedo();
            overlay.invalidateGraphics(action.getModifiedGraphics());
            return;
        }

        RectF updateRect = action.updateRedo();
        List<RectF> actionRecs = new ArrayList<>();
        actionRecs.add(updateRect);

        actionRecs = surfaceViewDrawer.getCurrentDirtyRects(actionRecs);

        List<MSGraphic> reDrawList = action.getPage().getGraphicManager().getGraphics();
        Canvas c = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(actionRecs);
        if (c == null) {

            return;
        }
        for (RectF rectF : actionRecs) {
            //防止多次的clip示例和restore示例不一致
            int restoreCount = c.save();
            int restoreCountDrawed = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            c.clipRect(rectF);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            c.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            //取出与目标区域有交集的组件进行重绘
            for (MSGraphic image : reDrawList) {
                RectF imageRectF = image.getBound();
                if (image.isAvailable() && MathUtils.isRectCross(rectF, imageRectF)) {
                    image.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            // Same cached-layer refresh as in undo, keeping it in step with the redone graphics.
            surfaceViewDrawer.getCachedLayer().getCanvas().save();
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, null);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, null);
            surfaceViewDrawer.getCachedLayer().getCanvas().restore();

            c.drawBitmap(surfaceViewDrawer.getDrawedLayer().getBitmap(), 0, 0, null);

            c.restoreToCount(restoreCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCountDrawed);

        }
        surfaceViewDrawer.postCanvas(c);

    }



    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        if (message.getType() == MSWBDrawerMessageType.MODIFYGRAPHIC_START) {
            doingWithModifyStart(message);
        } else if (message.getType() == MSWBDrawerMessageType.MODIFYGRAPHIC_DOING) {
            doingWithModifyDoing(message);
        } else if (message.getType() == MSWBDrawerMessageType.MODIFYGRAPHIC_END) {
            doingWithModifyEnd(message);
        } else if (message.getType() == MSWBDrawerMessageType.MODIFYGRAPHIC_UNDO) {
            doingWithModifyUndo(message);
        } else if (message.getType() == MSWBDrawerMessageType.MODIFYGRAPHIC_REDO) {
            doingWithModifyRedo(message);
        }
    }




}
