/*
 * Repaints the surface after a text-recognition action ends, is undone or redone, or adds a name
 * label. Each handler gets a changed rectangle from the action, turns it into the drawer's current
 * dirty rects, locks the surface canvas over them, redraws inside each clipped rect and posts the
 * canvas. Two offscreen layers are kept in step with the screen: the drawed layer holds graphics
 * only, and the cached layer holds the background plus graphics. The screen is usually refreshed
 * by copying the cached layer's bitmap.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionRecognizeText;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBTextRecognizeMsg;

import java.util.ArrayList;
import java.util.List;

public class MSActionTextRecognizeDrawer extends MSActionNormalDrawer {

    /**
     * Registers the four text-recognition message types as this drawer's action keys;
     * doingWithMessage dispatches only on these four.
     */
    public MSActionTextRecognizeDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        super(surfaceViewDrawer);

        addActionKeys(MSWBDrawerMessageType.TEXT_RECOGNIZE_END);
        addActionKeys(MSWBDrawerMessageType.TEXT_RECOGNIZE_UNDO);
        addActionKeys(MSWBDrawerMessageType.TEXT_RECOGNIZE_REDO);
        addActionKeys(MSWBDrawerMessageType.TEXT_RECOGNIZE_NAMELABEL_ADD);
    }

    /**
     * 单行、多行结束笔画
     */
    private void doingWithTextRecognizeEndMessage(MSWBDrawerMessage message) {
        // Messages of another class, or whose data is not an MSActionRecognizeText, are ignored
        // without drawing anything.
        if (!(message instanceof MSWBTextRecognizeMsg))
            return;
        MSWBTextRecognizeMsg textRecognizeMsg = (MSWBTextRecognizeMsg) message;
        if (!(textRecognizeMsg.getData() instanceof MSActionRecognizeText))
            return;
        MSActionRecognizeText msActionRecognizeText = (MSActionRecognizeText) textRecognizeMsg.getData();
        // updateEnd yields the area changed by finishing the stroke; a null result means nothing
        // is redrawn.
        RectF endRect = msActionRecognizeText.updateEnd();
        List<MSGraphic> msGraphicList = msActionRecognizeText.getPage().getGraphicManager().getNameLabelLayerGraphics();
        if(endRect == null)return;
        List<RectF> rectFList = new ArrayList<>();
        rectFList.add(endRect);
        // Name-label bounds are added to the repaint set so those areas are rebuilt too. Only
        // available labels with a non-null, non-empty bound count.
        for(MSGraphic msGraphic:msGraphicList){
            if(msGraphic.isAvailable()){
                RectF nameLabelRectF = msGraphic.getBound();
                if(nameLabelRectF!=null&&!nameLabelRectF.isEmpty()){
                    rectFList.add(nameLabelRectF);
                }
            }
        }

        // The list is replaced by what getCurrentDirtyRects returns, and that result drives both
        // the lock and the loop below.
        rectFList = surfaceViewDrawer.getCurrentDirtyRects(rectFList);
        List<MSGraphic> graphics = msActionRecognizeText.getPage().getGraphicManager().getGraphics();

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFList);
        if(canvas == null)return;
        //重新绘制脏区域
        for (RectF rectF : rectFList) {
            // The save counts let each iteration undo its own clip. Without the restores, clips
            // would intersect across iterations, and later rects would paint little or nothing.
            int count = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
            int count1 = surfaceViewDrawer.getCachedLayer().getCanvas().save();//保存当前的画布状态
            int count2 = canvas.save();
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
            canvas.clipRect(rectF);


            // Inside the clip, the drawed layer is cleared to transparent. The cached layer is
            // cleared and then refilled with the background bitmap, so it ends up as background
            // plus graphics.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            for (MSGraphic msGraphic : graphics) {
                if (msGraphic.isAvailable()) {
                    RectF graphicRectF = msGraphic.getBound();
                    // Only graphics whose bound intersects the current rect are redrawn. For
                    // example, a graphic at (0,0,10,10) is skipped for the rect (20,20,40,40).
                    boolean isCrossAction = MathUtils.isRectCross(graphicRectF, rectF);
                    if (!isCrossAction) continue;
                    msGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                    msGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                }
            }

            // The screen receives the rebuilt cached bitmap, limited by the clip to this rect.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(count2);//还原画布状态
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(count);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(count1);
        }
        // The canvas is posted once, after every rect is repainted.
        surfaceViewDrawer.postCanvas(canvas);
    }


    /**
     * 单行、多行撤销笔画
     */
    private void doingWithTextRecognizeUndoMessage(MSWBDrawerMessage message) {
        if (!(message instanceof MSWBTextRecognizeMsg))
            return;
        MSWBTextRecognizeMsg textRecognizeMsg = (MSWBTextRecognizeMsg) message;
        if (!(textRecognizeMsg.getData() instanceof MSActionRecognizeText))
            return;
        MSActionRecognizeText msActionRecognizeText = (MSActionRecognizeText) textRecognizeMsg.getData();
        // updateUndo returns the area to restore; null stops before any canvas is locked.
        RectF rectF = msActionRecognizeText.updateUndo();
        if(rectF == null)return;
        List<RectF> rectFList = new ArrayList<>();
        rectFList.add(rectF);
        rectFList = surfaceViewDrawer.getCurrentDirtyRects(rectFList);
        List<MSGraphic> graphics = msActionRecognizeText.getPage().getGraphicManager().getGraphics();
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFList);
        if(canvas == null)return;

        // Unlike the end handler, this loop paints the screen canvas directly with the background
        // and the graphics, rather than copying the cached layer.
        for (int i = 0; i < rectFList.size(); i++) {

            RectF rectF1 = rectFList.get(i);
            int canvasCount = canvas.save();
            int cachedlayerCount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
            int drawedlayerCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();

            canvas.clipRect(rectF1);
            surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF1);
            surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF1);

            canvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
            // The drawed layer is cleared so that only graphics still in the list reappear in it.
            surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int j = 0; j < graphics.size(); j++) {
                MSGraphic msGraphic = graphics.get(j);
                RectF graphicBound = msGraphic.getBound();
                // Graphics with a null bound are skipped. Every other graphic that intersects the
                // rect is drawn to the screen and to both layers.
                if (graphicBound != null && MathUtils.isRectCross(rectF1, graphicBound)) {
                    msGraphic.draw(canvas);
                    msGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                    msGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                }
            }

            canvas.restoreToCount(canvasCount);
            surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachedlayerCount);
            surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawedlayerCount);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 单行、多行恢复笔画
     */
    private void doingWithTextRecognizeRedoMessage(MSWBDrawerMessage message) {
        if (!(message instanceof MSWBTextRecognizeMsg))
            return;
        MSWBTextRecognizeMsg textRecognizeMsg = (MSWBTextRecognizeMsg) message;
        if (!(textRecognizeMsg.getData() instanceof MSActionRecognizeText))
            return;
        MSActionRecognizeText msActionRecognizeText = (MSActionRecognizeText) textRecognizeMsg.getData();
        // updateRedo returns the area of the restored text; null means no redraw.
        RectF rectF = msActionRecognizeText.updateRedo();
        if(rectF == null)return;
        List<RectF> rectFList = new ArrayList<>();
        rectFList.add(rectF);
        rectFList = surfaceViewDrawer.getCurrentDirtyRects(rectFList);

        MSGraphicText msGraphicText = msActionRecognizeText.getMsGraphicText();

        // The restored text is drawn onto both layers without a clip, before the lock. The layers
        // are therefore updated even when lockCanvasAndReplaceDirtyRects returns null.
        msGraphicText.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
        msGraphicText.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFList);
        if(canvas == null)return;

        for (int i = 0; i < rectFList.size(); i++) {
            RectF invalidate  = rectFList.get(i);
            int count = canvas.save();
            // A null entry leaves the canvas unclipped, so the whole cached bitmap is copied to
            // the screen.
            if (invalidate != null) {
                canvas.clipRect(invalidate);
            }
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            canvas.restoreToCount(count);
        }

        surfaceViewDrawer.postCanvas(canvas);
    }

    /**
     * 绘制名字标签
     */
    private void doingWithTraceDrawADDNameLabelMessage(MSWBDrawerMessage message) {
        // The message is cast directly, so it must be an MSWBTextRecognizeMsg carrying an
        // MSActionRecognizeText, or the cast throws.
        MSWBTextRecognizeMsg textRecognizeMsg = (MSWBTextRecognizeMsg) message;
        MSActionRecognizeText curMsActionRecognizeText = (MSActionRecognizeText) textRecognizeMsg.getData();
        List<RectF> rectFList = new ArrayList<>();
        if(curMsActionRecognizeText==null)return;
        if(curMsActionRecognizeText.getGraphicNameLabel()==null)return;
        RectF graphicRectF = curMsActionRecognizeText.getGraphicNameLabel().getBound();
        if(graphicRectF!=null){
            rectFList.add(graphicRectF);
        }
        // The list is empty only when the label's bound is null; in that case nothing is locked.
        if(rectFList.size()<=0)return;
        rectFList = surfaceViewDrawer.getCurrentDirtyRects(rectFList);
        Canvas canvas = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(rectFList);
        if(canvas == null)return;
        List<MSGraphic> msGraphics = curMsActionRecognizeText.getPage().getGraphicManager().getNameLabelLayerGraphics();

        for (int i = 0; i < rectFList.size(); i++) {
            RectF invalidate  = rectFList.get(i);
            int count = canvas.save();
            canvas.clipRect(invalidate);
            // Each rect is painted in layers: first the cached bitmap, then the trace graphics for
            // that rect, then the name labels on top. Name labels are not written into the cached
            // or drawed layers, so they exist only on the screen image.
            canvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);
            curMsActionRecognizeText.getPage().getGraphicManager().drawTraceGraphics(canvas,invalidate);
            for (int j = 0; j < msGraphics.size(); j++) {
                MSGraphic msGraphic2 = msGraphics.get(j);
                if(msGraphic2.isAvailable()){
                    RectF graphicBound = msGraphic2.getBound();
                    // A label is drawn only if it is available and its bound intersects the
                    // current rect.
                    if(msGraphic2.isAvailable()&&MathUtils.isRectCross(invalidate, graphicBound)){
                        msGraphic2.draw(canvas);
                    }
                }
            }
            canvas.restoreToCount(count);
        }
        // The canvas is posted after all rects, which releases the lock taken above.
        surfaceViewDrawer.postCanvas(canvas);
    }

    @Override
    public void doingWithMessage(MSWBDrawerMessage message) {
        // Types are compared by reference; any other message type falls through without action.
        if (message.getType()== MSWBDrawerMessageType.TEXT_RECOGNIZE_END) {
            doingWithTextRecognizeEndMessage(message);
        } else if (message.getType()== MSWBDrawerMessageType.TEXT_RECOGNIZE_UNDO) {
            doingWithTextRecognizeUndoMessage(message);
        } else if (message.getType()== MSWBDrawerMessageType.TEXT_RECOGNIZE_REDO) {
            doingWithTextRecognizeRedoMessage(message);
        } else if(message.getType() == MSWBDrawerMessageType.TEXT_RECOGNIZE_NAMELABEL_ADD){
            doingWithTraceDrawADDNameLabelMessage(message);
        }
    }
}
