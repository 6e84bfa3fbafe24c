/*
 * Repaints the whiteboard surface while the user drags out a selection, when the drag ends, and
 * when a selection is shown or removed. doingWithMessage sends each of the five registered message
 * types to a private handler. Each handler that repaints gets a dirty bound, widens it by every
 * name-label graphic's bound and maps it to the surface's current dirty rects. It then locks the
 * canvas for those rects and, inside each one, blits the cached layer and draws the available
 * labels before posting. The selected and unselected handlers first rebuild the drawn and cached
 * layers from the background and the page graphics, and share the surface's selection overlay
 * session with other code.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionSelect;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSelectionOverlaySession;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.List;

public class MSActionSelectDrawer extends MSActionNormalDrawer {
    private final static String TAG = MSActionSelectDrawer.class.getSimpleName();

    /**
     * Semi-transparent red fill paint, set up in the constructor; the 0x55 alpha gives roughly
     * one-third opacity.
     */
    private Paint debugPaint = new Paint();

    public MSActionSelectDrawer(MSAbstraceSurfaceViewDrawer drawer) {
        super(drawer);
        // Each key registered here is a type that doingWithMessage handles below.
        addActionKeys(MSWBDrawerMessageType.SELECTED_START);//框选
        addActionKeys(MSWBDrawerMessageType.SELECTED_DOING);//框选
        addActionKeys(MSWBDrawerMessageType.SELECTED_END);//框选
        addActionKeys(MSWBDrawerMessageType.SELECTED_UNSELECT);//框选
        addActionKeys(MSWBDrawerMessageType.SELECTED_SELECTED);//框选

        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(0x55FF0000);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage msg) {
        // An if/else chain on the message type; any type not listed falls through with no effect.
        if (msg.getType() == MSWBDrawerMessageType.SELECTED_START) {
            doingWithSelectStart(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SELECTED_DOING) {
            doingWithSelect(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SELECTED_END) {
            doingWithSelectEnd(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SELECTED_UNSELECT) {
            doingWithSelectUnSelected(msg);
        } else if (msg.getType() == MSWBDrawerMessageType.SELECTED_SELECTED) {
            doingWithSelectSelected(msg);
        }
    }

    /**
     * Nothing is repainted at selection start; repainting begins with the first SELECTED_DOING
     * message.
     */
    private void doingWithSelectStart(MSWBDrawerMessage msg) {
        //just do nothing
    }

    private void doingWithSelect(MSWBDrawerMessage msg) {
        MSActionSelect selectData = (MSActionSelect) msg.getData();
        // updateDoing gives the area to repaint for the current drag, or null, which skips this
        // frame.
        RectF bound = selectData.updateDoing();
        if (bound == null) {
            return;
        }
        MSGraphic selectGraphic = selectData.getGraphic();
        List<MSGraphic> labels = selectData.getPage().getGraphicManager().getNameLabelLayerGraphics();
        // Label bounds are merged so each label is repainted in full on every frame; e.g. a bound
        // (0,0,100,100) and a label at (150,20,200,40) give (0,0,200,100).
        for (MSGraphic label : labels) {
            bound.union(label.getBound());
        }

        // The same rect list is passed to the lock, so the loop below has to repaint every rect in
        // it.
        List<RectF> redraw = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(redraw);
        // A null canvas means the surface was not locked; the frame is dropped without calling
        // postCanvas.
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redraw.size(); i++) {
            RectF rectF = redraw.get(i);

            // Save and restore around each clip keep one rect's clip from narrowing the next one.
            int saveCount = canvas.save();
            canvas.clipRect(rectF);

            // Blitting the cached layer inside the clip wipes the previous frame's selection box
            // before the current box is drawn.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            // The box is drawn before the labels, so labels stay on top.
            selectGraphic.draw(canvas);
            for (int j = 0; j < labels.size(); j++) {
                MSGraphic label = labels.get(j);
                if (label.isAvailable()) {
                    label.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);

        }

        surfaceViewDrawer.postCanvas(canvas);

    }

    /**
     * Same repaint as doingWithSelect but without the selection graphic, so the dragged box
     * vanishes from the area updateEnd reports.
     */
    private void doingWithSelectEnd(MSWBDrawerMessage msg) {
        MSActionSelect selectData = (MSActionSelect) msg.getData();
        RectF bound = selectData.updateEnd();
        if (bound == null) {
            return;
        }
        List<MSGraphic> labels = ((MSActionSelect) msg.getData()).getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic label : labels) {
            bound.union(label.getBound());
        }

        List<RectF> redraw = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(redraw);
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redraw.size(); i++) {
            RectF rectF = redraw.get(i);

            int saveCount = canvas.save();

            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j = 0; j < labels.size(); j++) {
                MSGraphic label = labels.get(j);
                if (label.isAvailable()) {
                    label.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);

        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * Shows a completed selection: rebuilds both layers with the selection UI drawn last, then
     * repaints the dirty rects from the cached layer with labels on top.
     */
    private void doingWithSelectSelected(MSWBDrawerMessage msg) {
        MSActionSelect selectData = (MSActionSelect) msg.getData();
        MSSelectionOverlaySession selectionSession = surfaceViewDrawer.getSelectionOverlaySession();
        // Only non-remote messages begin the overlay session; remote ones also skip the
        // dirty-generation step at the end.
        if (!msg.isRemoteDrawerMode()) {
            selectionSession.begin(selectData);
        }
        final MSGraphicSelected graphicSelected = (MSGraphicSelected) selectData.getSelectUI();

        RectF bound = graphicSelected.getBound();
        List<MSGraphic> labels = selectData.getPage().getGraphicManager().getNameLabelLayerGraphics();
        for (MSGraphic label : labels) {
            bound.union(label.getBound());
        }
        if (bound == null) {
            return;
        }

        List<RectF> redraw = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(redraw);
        // The drawn layer is cleared in full rather than per rect, since every page graphic is
        // drawn back into it below.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Copying the background bitmap over the cached layer resets it before the graphics are
        // layered on.
        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        // No bound or availability test is made here; every page graphic is drawn onto both
        // layers.
        for (MSGraphic graphic : selectData.getPage().getGraphicManager().getGraphics()) {

            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }

        // Drawn after all graphics so the selection UI lies above them in both layers.
        graphicSelected.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        graphicSelected.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redraw.size(); i++) {
            RectF rectF = redraw.get(i);

            int saveCount = canvas.save();

            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j = 0; j < labels.size(); j++) {
                MSGraphic label = labels.get(j);
                if (label.isAvailable()) {
                    label.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);

        }

        surfaceViewDrawer.postCanvas(canvas);

        // Called after postCanvas, so this frame is posted before the dirty generation changes.
        if (!msg.isRemoteDrawerMode() && selectionSession.isActive()) {
            surfaceViewDrawer.beginNewSurfaceDirtyGeneration();
        }
    }

    /**
     * Removes a selection: rebuilds both layers without the selection UI, repaints the dirty
     * rects, then marks the selection UI unavailable.
     */
    private void doingWithSelectUnSelected(MSWBDrawerMessage msg) {
        MSActionSelect selectData = (MSActionSelect) msg.getData();
        if (selectData == null) {
            return;
        }
        MSSelectionOverlaySession selectionSession = surfaceViewDrawer.getSelectionOverlaySession();
        // fullFlush is true only for a non-remote message whose session says it should flush; it
        // gates prepareForSurfaceFlush here and the generation change and release after posting.
        boolean fullFlush = !msg.isRemoteDrawerMode() && selectionSession.shouldFlush(selectData);
        if (fullFlush) {
            selectionSession.prepareForSurfaceFlush();
        }
        final MSGraphicSelected graphicSelected = (MSGraphicSelected) selectData.getSelectUI();

        // With no selection UI nothing is repainted, but a session prepared above is still
        // released.
        if (graphicSelected == null) {
            if (fullFlush) {
                selectionSession.finishAndRelease();
            }
            return;
        }

        RectF bound = graphicSelected.getBound();
        List<MSGraphic> labels = selectData.getPage().getGraphicManager().getNameLabelLayerGraphics();

        for (MSGraphic label : labels) {
            bound.union(label.getBound());
        }
        if (bound == null) {
            return;
        }

        List<RectF> redraw = surfaceViewDrawer.getCurrentDirtyRectsByRect(bound);

        // Layers are rebuilt before the surface is locked, so the cached bitmap blitted below no
        // longer holds the selection UI.
        surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);

        for (MSGraphic graphic : selectData.getPage().getGraphicManager().getGraphics()) {
            graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
            graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        }

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(redraw);
        if (canvas == null) {
            return;
        }

        for (int i = 0; i < redraw.size(); i++) {
            RectF rectF = redraw.get(i);
            int saveCount = canvas.save();

            canvas.clipRect(rectF);

            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

            for (int j = 0; j < labels.size(); j++) {
                MSGraphic label = labels.get(j);
                if (label.isAvailable()) {
                    label.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);
        }

        surfaceViewDrawer.postCanvas(canvas);

        // On a full flush the new dirty generation starts before the session is released.
        if (fullFlush) {
            surfaceViewDrawer.beginNewSurfaceDirtyGeneration();
        }
        if (fullFlush) {
            selectionSession.finishAndRelease();
        }

        // Marked unavailable only after the repaint that took it out of both layers.
        if (graphicSelected != null) {
            graphicSelected.setAvailable(false);
        }
    }
}
