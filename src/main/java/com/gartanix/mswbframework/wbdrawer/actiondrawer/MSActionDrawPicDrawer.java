/*
 * Handles whiteboard drawer messages for picture graphics: placing pictures, undoing and redoing a
 * picture action, and refreshing after a picture or copy action ends. Each path finds a dirty
 * bounding rectangle and repaints only the surface regions that cover it. For each region it
 * clears the drawn layer, puts the background into the cached layer, draws every available page
 * graphic crossing the region into both layers, and copies the cache onto the locked surface
 * canvas. A locked canvas is posted in a finally block, and the selection overlay is invalidated
 * only for graphics the selection session owns.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MSActionDrawPicDrawer extends MSActionNormalDrawer {
    private static final String TAG = "MSActionDrawPicDrawer";
    /**
     * Registers the four picture message types so that messages of those types are routed to this
     * drawer.
     */
    public MSActionDrawPicDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);
        addActionKeys(MSWBDrawerMessageType.DRAWPIC);
        addActionKeys(MSWBDrawerMessageType.DRAWPIC_UNDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPIC_REDO);
        addActionKeys(MSWBDrawerMessageType.DRAWPIC_REC);
    }

    /**
     * Dispatches on the message type; any other type falls through every branch and is ignored.
     */
    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        int type = msg.getType();
        if (type == MSWBDrawerMessageType.DRAWPIC) {
            doingWithDrawPic(msg);
        } else if (type == MSWBDrawerMessageType.DRAWPIC_UNDO) {
            doingWithDrawPicUndo(msg);
        } else if (type == MSWBDrawerMessageType.DRAWPIC_REDO) {
            doingWithDrawPicRedo(msg);
        } else if (type == MSWBDrawerMessageType.DRAWPIC_REC) {
            doingWithDrawPicRec(msg);
        }
    }

    /**
     * The payload is either a copy action, which only needs an overlay refresh, or a picture
     * action whose finished area is repainted; any other payload is ignored. Every exit after the
     * graphic is known still refreshes the overlay.
     */
    private void doingWithDrawPicRec(MSWBDrawerMessage msg) {
        if (msg.getData() instanceof MSActionCopy) {
            refreshCopiedOverlayGraphics((MSActionCopy) msg.getData());
            return;
        }
        if (!(msg.getData() instanceof MSActionDrawPic)) {
            return;
        }
        MSActionDrawPic action = (MSActionDrawPic) msg.getData();
        MSGraphicPic graphic = action.getGraphicPic();
        if (graphic == null) {
            return;
        }
        MSSelectionOverlaySession selectionSession = surfaceViewDrawer.getSelectionOverlaySession();
        // updateEnd is called before the dirty-rect lookup because its returned area decides what
        // to repaint; a null area skips the surface repaint entirely.
        RectF area = action.updateEnd();
        if (area == null) {
            refreshOverlayGraphic(selectionSession, graphic);
            return;
        }
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(area);
        if (rects == null || rects.isEmpty()) {
            refreshOverlayGraphic(selectionSession, graphic);
            return;
        }
        List<MSGraphic> graphics = action.getPage().getGraphicManager().getGraphics();
        // A null canvas means the surface could not be locked, so nothing is drawn or posted.
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            refreshOverlayGraphic(selectionSession, graphic);
            return;
        }
        try {
            for (RectF rect : rects) {
                // Save counts on all three canvases let each region's clip be undone; without the
                // restores, clips from earlier regions would intersect and hide later ones.
                int id_1 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                int id_2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int id_3 = canvas.save();

                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
                canvas.clipRect(rect);

                // Both layers are cleared inside the clip, so the cache ends up as background plus
                // graphics while the drawn layer holds only graphics.
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

                // Graphics are drawn in the manager's list order, so later ones paint over earlier
                // ones; unavailable graphics and those without bounds are skipped.
                for (MSGraphic g : graphics) {
                    if (!g.isAvailable()) {
                        continue;
                    }
                    RectF b = g.getBound();
                    if (b != null && MathUtils.isRectCross(b,rect)) {
                        g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                        g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    }
                }

                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
                canvas.restoreToCount(id_3);

                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(id_1);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(id_2);
            }
        } finally {
            surfaceViewDrawer.postCanvas(canvas);
            refreshOverlayGraphic(selectionSession, graphic);
        }
    }

    /**
     * Invalidates the single graphic only when the selection session owns it.
     */
    private void refreshOverlayGraphic(MSSelectionOverlaySession selectionSession, MSGraphic graphic) {
        if (selectionSession.owns(graphic)) {
            selectionSession.invalidateGraphics(Collections.singletonList(graphic));
        }
    }

    /**
     * If the session owns at least one copied graphic, the whole copied list is invalidated; a
     * null or empty list does nothing.
     */
    private void refreshCopiedOverlayGraphics(MSActionCopy action) {
        List<MSGraphic> copiedGraphics = action.getCopiedGraphics();
        if (copiedGraphics == null || copiedGraphics.isEmpty()) {
            return;
        }
        MSSelectionOverlaySession selectionSession = surfaceViewDrawer.getSelectionOverlaySession();
        if (selectionSession.ownsAny(copiedGraphics)) {
            selectionSession.invalidateGraphics(copiedGraphics);
        }
    }

    /**
     * Expects a map with key "g" holding the placed pictures and "p" holding the page. Each
     * picture is marked bitmap-ready before the repaint, and the dirty bound is the union of their
     * bounds; for example (0,0,10,10) and (5,5,20,20) give (0,0,20,20). If no picture has a bound,
     * the bound stays null and nothing is repainted.
     */
    private void doingWithDrawPic(MSWBDrawerMessage msg) {
        Map<String, Object> data = (Map<String, Object>) msg.getData();
        ArrayList<MSGraphicPic> graphicArray = (ArrayList<MSGraphicPic>) data.get("g");
        MSPage page = (MSPage) data.get("p");
        RectF bound = null;
        for (int i = 0; i < graphicArray.size(); i++){
            MSGraphicPic graphic = graphicArray.get(i);
            graphic.setBitmapReady(true);
            RectF b = graphic.getBound();
            if (b != null) {
                if (bound == null) {
                    bound = new RectF(b);
                } else {
                    bound.union(b);
                }
            }
        }
        redrawDirtyArea(page,bound);
    }

    /**
     * Expects keys "a" (action), "g" (graphic) and "p" (page). updateUndo runs before the repaint
     * so the page's graphics already reflect the undone state; the repaint covers the graphic's
     * bound.
     */
    private void doingWithDrawPicUndo(MSWBDrawerMessage msg) {
        Map<String, Object> data = (Map<String, Object>) msg.getData();
        MSActionDrawPic action = (MSActionDrawPic) data.get("a");
        MSGraphic graphic = (MSGraphic) data.get("g");
        MSPage page = (MSPage) data.get("p");
        action.updateUndo();
        redrawDirtyArea(page,graphic.getBound());
    }

    /**
     * Same map layout as undo; updateRedo runs before repainting the graphic's bound so the redone
     * state is what gets drawn.
     */
    private void doingWithDrawPicRedo(MSWBDrawerMessage msg) {
        Map<String, Object> data = (Map<String, Object>) msg.getData();
        MSActionDrawPic action = (MSActionDrawPic) data.get("a");
        MSGraphic graphic = (MSGraphic) data.get("g");
        MSPage page = (MSPage) data.get("p");
        action.updateRedo();
        redrawDirtyArea(page, graphic.getBound());
    }

    /**
     * Shared repaint for place, undo and redo; a null bound returns before anything is locked.
     */
    private void redrawDirtyArea(MSPage page, RectF bound) {
        if (bound == null) {
            return;
        }
        //区域重绘
        List<RectF> rects = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rects);
        if (canvas == null) {
            return;
        }
        List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
        try {
            for (RectF rect : rects) {
                int id_1 = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                int id_2 = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int id_3 = canvas.save();

                surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
                surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
                canvas.clipRect(rect);


                // Only the drawn layer is cleared here; the cached layer is painted over with the
                // background bitmap at the origin, restricted to the clip.
                surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

                for (int i = 0; i < graphics.size(); i++) {
                    MSGraphic g = graphics.get(i);
                    if (!g.isAvailable()) {
                        continue;
                    }
                    RectF b = g.getBound();
                    if (b != null && MathUtils.isRectCross(b,rect)) {
                        g.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                        g.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    }
                }
                // Copies the composed cache onto the surface canvas, limited by the current
                // region's clip.
                canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint);

                canvas.restoreToCount(id_3);

                // Restoring the layer clips after each region keeps the next region's clip
                // independent of this one.
                surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(id_1);
                surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(id_2);
            }
        } finally {
            surfaceViewDrawer.postCanvas(canvas);
        }
    }

}
