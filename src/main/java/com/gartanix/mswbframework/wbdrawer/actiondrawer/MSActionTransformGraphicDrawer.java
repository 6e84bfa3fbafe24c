/*
 * Repaints the whiteboard surface for each phase of a graphic transform: start, ongoing move, end,
 * undo, redo and invalidate. doingWithMessage picks one handler by message type, and each handler
 * reads the MSActionTransformGraphic from the message data and asks it for the affected bounds.
 * Most handlers follow the same steps: clear the drawn layer, paint the background bitmap onto the
 * cached layer, draw every page graphic into both layers, then lock the surface for the dirty
 * rects and copy the cached bitmap into each clipped rect before posting. Start, doing and end
 * skip that work and defer to the selection overlay session when it owns a selected graphic and
 * the message is not in remote drawer mode.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.Arrays;
import java.util.List;

/**
 * 绘制图形变换动作
 */

public class MSActionTransformGraphicDrawer extends MSActionNormalDrawer {

    /**
     * Tag passed to MSWBLogger for the unmatched-type error and for the two branch logs in the end
     * handler.
     */
    private static String TAG ="MSActionTransformGraphicDrawer";
    /**
     * Each addActionKeys call registers one message type, and doingWithMessage has a matching
     * branch for all six registered here.
     */
    public MSActionTransformGraphicDrawer(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_START);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_DOING);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_END);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_UNDO);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_REDO);
        addActionKeys(MSWBDrawerMessageType.TRANSFORMGRAPHIC_INVALIDATE);
        // Field initializers run before this constructor body, so debugPaint already exists here
        // even though it is declared further down.
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x55FF0000);


    }

    private Paint debugPaint = new Paint();

    /**
     * Compares getType against each registered type in turn; any other type only logs an error,
     * and nothing is drawn.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage inWBDrawMessage) {
        if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_START) {
            doingWithTransformGraphicStart(inWBDrawMessage);
        } else if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_DOING) {
            doingWithTransformGraphic(inWBDrawMessage);
        } else if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_END) {
            doingWithTransformGraphicEnd(inWBDrawMessage);
        } else if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_UNDO) {
            doingWithTransformGraphicUndo(inWBDrawMessage);
        } else if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_REDO) {
            doingWithTransformGraphicRedo(inWBDrawMessage);
        } else if (inWBDrawMessage.getType() == MSWBDrawerMessageType.TRANSFORMGRAPHIC_INVALIDATE) {
            doingWithTransformGraphicInvalidate(inWBDrawMessage);
        } else {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "没有类型能够匹配", null, null);
        }
    }

    /**
     * Handles the start of a transform: redraws both layers from the page graphics and refreshes
     * the dirty area, with name-label graphics painted on top.
     */
    private void doingWithTransformGraphicStart(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();
        MSSelectionOverlaySession selectionOverlaySession = surfaceViewDrawer.getSelectionOverlaySession();
        // When the overlay session owns one of the selected graphics and the message is local,
        // updateStart still runs so the action takes its start step, but the surface is left to
        // the overlay.
        if (selectionOverlaySession.ownsAny(transformGraphic.getSelectedGraphics()) && !inWBDrawerMessage.isRemoteDrawerMode()) {
            transformGraphic.updateStart();
            return;
        }

        // The rect returned by updateStart is grown in place by union with each name-label bound.
        // For example, target (10,10,50,50) and label (40,60,80,70) give (10,10,80,70), so the
        // labels fall inside the repainted area.
        RectF targetRect = transformGraphic.updateStart();
        List<MSGraphic> nameLabelLayerGraphics = transformGraphic.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for(MSGraphic g : nameLabelLayerGraphics){
            targetRect.union(g.getBound());
        }
        if (targetRect == null) {
            return;
        }

        MSGraphic selectedUI = transformGraphic.getSelectedUI();


        // Dirty rects come from the grown target rect before the layers are rebuilt, and the same
        // list is later used to lock and clip the surface.
        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(targetRect);
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

        // CLEAR with transparent wipes every pixel of the drawn layer, and drawing the background
        // bitmap at 0,0 overwrites the cached layer. Both layers therefore start from a clean base
        // before graphics are redrawn.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        // Graphics are drawn in list order into both layers, so later graphics in the list paint
        // over earlier ones.
        for (MSGraphic g : capturedGraphics) {
                g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());

        }

        // In this handler the selection UI is drawn only when its bound intersects the target
        // rect. The doing and end handlers draw it whenever it is present.
        if (selectedUI != null ) {
            if(MathUtils.isRectCross(targetRect,selectedUI.getBound())) {
                    selectedUI.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    selectedUI.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            }
        }


        // If locking returns null the method stops: the layers are already rebuilt, but nothing is
        // posted this time.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }

        // Each rect gets its own save, clip, draw and restoreToCount, so one rect's clip does not
        // narrow the next one.
        for (RectF r : mirrorRects) {
            int save = canvas.save();

            canvas.clipRect(r);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, null);

            // Name-label graphics are painted straight onto the surface canvas over the cached
            // bitmap, not into either layer, and any graphic whose isAvailable is false is
            // skipped.
            for(int i=0;i<nameLabelLayerGraphics.size();i++){
               MSGraphic graphic = nameLabelLayerGraphics.get(i);
               if(graphic.isAvailable()){
                   graphic.draw(canvas);
               }
            }


            canvas.restoreToCount(save);
        }
        // Passes the full view bounds, from 0,0 to width,height. The returned list is not kept.
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        // Posted once after every dirty rect has been filled.
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles each intermediate step of a transform and repaints both where the graphic is now and
     * the first bound.
     */
    private void doingWithTransformGraphic(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();
        MSSelectionOverlaySession selectionOverlaySession = surfaceViewDrawer.getSelectionOverlaySession();
        // On the overlay path the action still updates, and then only the overlay's selection
        // graphic and container decoration are invalidated.
        if (selectionOverlaySession.ownsAny(transformGraphic.getSelectedGraphics()) && !inWBDrawerMessage.isRemoteDrawerMode()) {
            transformGraphic.updateDoing();
            selectionOverlaySession.invalidateSelectionGraphic();
            selectionOverlaySession.invalidateContainerDecoration();
            return;
        }
        MSGraphic selectedUI = transformGraphic.getSelectedUI();
        RectF targetRect = transformGraphic.updateDoing();
        // The union with the first bound also repaints the area the graphic left. For example,
        // first (0,0,20,20) and current (30,0,50,20) give (0,0,50,20).
        targetRect.union(transformGraphic.getFirstBound());

        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(targetRect);
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        for (MSGraphic g : capturedGraphics) {
            g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }
        // Unlike the start handler, the selection UI is drawn here with no intersection check.
        if (selectedUI != null) {
            selectedUI.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            selectedUI.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }


        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }

        for (RectF r : mirrorRects) {
            int save = canvas.save();

            canvas.clipRect(r);
            // Only the cached bitmap is copied, and no name-label graphics are drawn in this
            // handler.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(save);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Finishes a transform and refreshes either the overlay or the surface.
     */
    private void doingWithTransformGraphicEnd(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();
        MSSelectionOverlaySession selectionOverlaySession = surfaceViewDrawer.getSelectionOverlaySession();
        // On the overlay path, updateEnd supplies the invalid rect, the selected UI is rebuilt
        // from the graphics, the page dirty area is redrawn only if the action reports container
        // mutations, and then the overlay session finishes the transform.
        if (selectionOverlaySession.ownsAny(transformGraphic.getSelectedGraphics()) && !inWBDrawerMessage.isRemoteDrawerMode()) {
            RectF invalidRect = transformGraphic.updateEnd();
            transformGraphic.rebuildSelectedUIFromGraphics();
            if (transformGraphic.hasContainerMutations()) {
                redrawPageDirtyArea(transformGraphic.getPage(), invalidRect);
            }
            selectionOverlaySession.finishTransform();
            return;
        }
        MSGraphic selectedUI = transformGraphic.getSelectedUI();

        RectF targetRect = transformGraphic.updateEnd();
        RectF firstRect = transformGraphic.getFirstBound();
        // The target and first rects are passed as two separate entries rather than one union, so
        // the dirty list can cover two disjoint areas.
        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRects(Arrays.asList(targetRect,firstRect));
        // 把新版本的画板生成到画布上
        //获取捕获的画板的信息
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

            for (MSGraphic g : capturedGraphics) {
                g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
            }
            if (selectedUI != null) {
                selectedUI.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                selectedUI.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            }


        // Remote mode here comes from the action's user info, which is separate from the message's
        // remote-drawer flag checked above.
        boolean remoteMode = ((MSActionTransformGraphic) inWBDrawerMessage.getData()).getUserInfo().isRemoteMode();
        if (remoteMode) {
            // In remote mode the dirty rects are replaced by one full-view rect, so the whole
            // surface is locked.
            mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        }


        // 画布上画上新版本的画板
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }


        if (remoteMode){
            MSWBLogger.i(MSWBLogType.WB_CORE,TAG,"legacy_log_i","22222");
            // Remote mode copies the whole cached bitmap with no clip.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        }
        else{
            MSWBLogger.i(MSWBLogType.WB_CORE,TAG,"legacy_log_i","3333333");

            // Local mode copies the cached bitmap only into each dirty rect, one clip at a time.
            for (RectF r : mirrorRects) {
                int save = canvas.save();
                canvas.clipRect(r);
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.restoreToCount(save);
            }
        }
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles undo: asks the action for the undone bounds and redraws the page graphics. Neither
     * the selection UI nor the name labels are drawn.
     */
    private void doingWithTransformGraphicUndo(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();
        RectF targetRect = transformGraphic.updateUndo();

        // Dirty rects are cleared first, then the full view bounds and the undo target are passed
        // in that order. Only the list from the target call is used to lock and clip.
        surfaceViewDrawer.clearDirtyRects();
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(targetRect);
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        // Every page graphic is redrawn, so the layers match the page as it stands after
        // updateUndo.
        for (MSGraphic g : capturedGraphics) {
            g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }


        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }


        for (RectF r : mirrorRects) {
            int save = canvas.save();


            canvas.clipRect(r);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);


            canvas.restoreToCount(save);
        }


        // Passes the full view bounds again after copying, and the returned list is not kept.
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        surfaceViewDrawer.postCanvas(canvas);

    }

    /**
     * Handles redo with the same steps as undo, using the rect from updateRedo.
     */
    private void doingWithTransformGraphicRedo(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();
        RectF targetRect = transformGraphic.updateRedo();
        // Same order as undo: clear, then full view, then the target. The locked area comes from
        // the target list.
        surfaceViewDrawer.clearDirtyRects();
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(targetRect);
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        for (MSGraphic g : capturedGraphics) {
            g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }

        // The cached bitmap is copied into each dirty rect under its own clip.
        for (RectF r : mirrorRects) {
            int save = canvas.save();
            canvas.clipRect(r);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(save);
        }

        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Handles a forced repaint. It follows the end handler's local path, but without the overlay
     * check or the selection UI.
     */
    private void doingWithTransformGraphicInvalidate(MSWBDrawerMessage inWBDrawerMessage) {
        MSActionTransformGraphic transformGraphic = (MSActionTransformGraphic) inWBDrawerMessage.getData();

        RectF targetRect = transformGraphic.updateInvalidate();
        RectF firstRect = transformGraphic.getFirstBound();
        // The rect from updateInvalidate and the first bound go in as two separate entries, so
        // both areas are refreshed.
        List<RectF> mirrorRects = surfaceViewDrawer.getCurrentDirtyRects(Arrays.asList(targetRect,firstRect));
        List<MSGraphic> capturedGraphics = transformGraphic.getPage().getGraphicManager().getGraphics();

        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        for (MSGraphic g : capturedGraphics) {
            g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(mirrorRects);
        if (canvas == null) {
            return;
        }

        for (RectF r : mirrorRects) {
            int save = canvas.save();
            canvas.clipRect(r);
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(save);
        }

        // Passes the full view bounds once more before posting, and the returned list is not kept.
        surfaceViewDrawer.getCurrentDirtyRectsByRect(new RectF(0, 0, surfaceViewDrawer.getWidth(), surfaceViewDrawer.getHeight()));
        surfaceViewDrawer.postCanvas(canvas);
    }
}
