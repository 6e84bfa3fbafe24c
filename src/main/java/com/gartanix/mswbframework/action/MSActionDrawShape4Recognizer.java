/*
 * Replaces hand-drawn source graphics with the shapes produced by recognition. In onEnd, a
 * RecognizeResult supplies the source list, their total bounds and the recognised shapes. Each
 * shape is mapped to a graphic that inherits its colour and stroke from the first source graphic
 * and is registered with the page's graphic manager. The update* methods then toggle which set is
 * available and return the area to repaint. Undo and redo only post messages; the visibility
 * changes happen in updateUndo and updateRedo.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Color;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSAutoUpdateColorInterface;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSShapeRecognizerInterface;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.shape.ShapeInfoMapper;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 形状识别Action 类
 */

public class MSActionDrawShape4Recognizer extends MSAction {

    /**
     * The graphics created from the recognised shapes. This stays null until onEnd has run.
     */
    protected ArrayList<MSGraphic> msGraphics;
    /**
     * Holds a copy of the recognizer's source list, which setSourceGraphics refills in place.
     */
    protected List<MSGraphic> sourceGraphics = new ArrayList<>();
    protected RectF sourceBounds = new RectF();


    public MSActionDrawShape4Recognizer(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_RECOGNIZE_SHAPE;
    }

    @Override
    protected void onStart(Object arg) {

    }

    @Override
    protected void onDoing(Object arg) {

    }

    @Override
    protected void onEnd(Object arg) {

        // Any argument other than a RecognizeResult is ignored, with no message sent.
        if (!(arg instanceof RecognizeResult)) {
            return;
        }

        RecognizeResult recognizeResult = (RecognizeResult) arg;
        // 这里传递出来的是源图形
        setSourceGraphics(recognizeResult.sourceGraphics);
        setSourceBounds(recognizeResult.totalBounds);

        // 如果重新加载 会重复加入
        if (getMsGraphics() != null) {
            for (MSGraphic g : getMsGraphics()) {
                g.unload();
            }
            getMsGraphics().clear();
        }

        // Expects at least one source graphic. The first one alone decides the style: white with
        // width 2 by default, its "color" property if present (parseColor falls back to white),
        // and its pen size if it is a trace.
        MSGraphic source = sourceGraphics.get(0);
        int color = Color.WHITE;
        float lineWidth = 2.0f;
        if (source != null) {
            if (source.getProps().containsKey("color")) {
                Object colorStr = source.getProps().get("color");
                color = Utils.parseColor(colorStr, color);
            }
            // 是否是手绘线
            if (source instanceof MSGraphicTrace) {
                lineWidth = ((MSGraphicTrace) source).getPenSize();
            }
        }

        ArrayList<MSGraphic> newGraphics = new ArrayList<>();
        ShapeInfo[] shapes = recognizeResult.shapes;
        // The stroke is written into the ShapeInfo before mapping so the mapper sees it. Shapes
        // the mapper cannot convert (null) are skipped, and they are neither listed nor added to
        // the page.
        for (ShapeInfo shape : shapes) {
            shape.stroke = lineWidth;
            MSGraphic msGraphic = ShapeInfoMapper.toGraphic(shape);
            if (msGraphic == null) {
                continue;
            }
            msGraphic.setUserInfo(getUserInfo());

            if (msGraphic instanceof MSAutoUpdateColorInterface) {
                MSAutoUpdateColorInterface autoUpdateColorInterface =
                        (MSAutoUpdateColorInterface) msGraphic;
                autoUpdateColorInterface.setGraphicColor(color);
            }

            // Shapes implementing the recognizer interface receive the ShapeInfo again after the
            // colour is applied, letting them finish setting themselves up from it.
            if (msGraphic instanceof MSShapeRecognizerInterface) {
                MSShapeRecognizerInterface msShapeRecognizerInterface = (MSShapeRecognizerInterface) msGraphic;
                msShapeRecognizerInterface.toGraphic(shape);
            }

            newGraphics.add(msGraphic);
            page.getGraphicManager().addGraphic(msGraphic);
        }
        // 获得了识别线
        setMsGraphics(newGraphics);
        sendDrawerMessage(MSWBDrawerMessageType.SHAPE_RECOGNIZE_END);
    }

    @Override
    protected void onAsync(Object arg) {

    }

    // 撤销 重做需要更新ui
    @Override
    protected void onRedo(Object arg) {
        sendDrawerMessage(MSWBDrawerMessageType.SHAPE_RECOGNIZE_REDO);
    }

    @Override
    protected void onUndo(Object arg) {
        sendDrawerMessage(MSWBDrawerMessageType.SHAPE_RECOGNIZE_UNDO);
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();

        // 更新原graphics
        for (MSGraphic g : sourceGraphics) {
            g.setAvailable(false);
        }

        RectF bound = new RectF();
        // 带上原来的bounds
        bound.set(sourceBounds);

        // 还要加入新的
        if (getMsGraphics() != null) {
            for (MSGraphic g : getMsGraphics()) {
                g.setAvailable(true);
                bound.union(g.getBound());
            }
        }
        bound.right += 10;

        return bound;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        RectF bound = new RectF();
        // 给新加入的
        if (getMsGraphics() != null) {
            for (MSGraphic g : getMsGraphics()) {
                // 用户可见性
                g.setAvailable(true);
                bound.union(g.getBound());
            }
        }
        bound.right += 10;
        return bound;
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();

        RectF bound = new RectF();
        // 隐藏新加入的
        if (getMsGraphics() != null) {
            for (MSGraphic g : getMsGraphics()) {
                g.setAvailable(false);
                bound.union(g.getBound());
            }
        }
        bound.right += 10;

        return bound;
    }

    /**
     * The message is skipped when the page has no drawer, and it is in remote mode when the user
     * is remote or cached.
     */
    private void sendDrawerMessage(int type) {
        if (page.getDrawer() == null) {
            return;
        }

        MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(type, this);
        if (getUserInfo() != null) {
            msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
        }

        page.getDrawer().requestDraw(msg);
    }

    public ArrayList<MSGraphic> getMsGraphics() {
        return msGraphics;
    }

    public void setMsGraphics(ArrayList<MSGraphic> msGraphics) {
        this.msGraphics = msGraphics;
    }

    public List<MSGraphic> getSourceGraphics() {
        return sourceGraphics;
    }

    public void setSourceGraphics(List<MSGraphic> sourceGraphics) {
        // The incoming list is copied into the existing list rather than stored, so a later change
        // to the caller's list has no effect here.
        this.sourceGraphics.clear();
        this.sourceGraphics.addAll(sourceGraphics);
    }

    public RectF getSourceBounds() {
        return sourceBounds;
    }

    public void setSourceBounds(RectF sourceBounds) {
        this.sourceBounds = sourceBounds;
    }

}
