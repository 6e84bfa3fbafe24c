/*
 * Turns a recognition result into a normal picture graphic on the page. onEnd records the source
 * graphics and their total bounds, checks the page's runtime picture limit, unloads any picture it
 * made before, places a new picture at the bounds' top-left, adds it to the graphic manager and
 * starts loading it. The action listens to its own picture, so onPicLoadSuccess marks the bitmap
 * ready and asks the drawer to draw it. Undo and redo post drawer messages carrying the picture,
 * page and action, and the update methods toggle availability and return the region to repaint.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.MSPicCategory;
import com.gartanix.mswbframework.graphic.PicLoadListener;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载action
 */
public class MSActionDrawPic extends MSAction implements PicLoadListener {


    private String TAG = "MSActionDrawPic";

    /**
     * 图片对应图元
     */
    private MSGraphicPic     graphicPic;

    /** 图片包围盒区域 */
    private RectF sourceBounds                 = new RectF();

    /** 图片对应的源图元，在 onEnd 中由识别结果设置 */
    protected List<MSGraphic> sourceGraphics = new ArrayList<>();

    /**
     * Copied onto the picture in onEnd, so it must be set before onEnd runs to have any effect.
     */
    public boolean isNeedSelected = false;
    public RectF getSourceBounds() {
        return sourceBounds;
    }

    public void setSourceBounds(RectF sourceBounds) {
        this.sourceBounds = sourceBounds;
    }

    public MSActionDrawPic(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_DRAWPIC;
    }

    @Override
    protected void onDoing(Object param) {
    }

    /**
     * 图片识别完成后，param 为 RecognizeResult（含 sourceGraphics + totalBounds）。
     * 记录源图元信息，创建 Pic 并显示。
     */
    @Override
    protected void onEnd(Object param) {
        // Any other parameter, including null, leaves the sources and picture untouched.
        if (param == null || !(param instanceof RecognizeResult)) {
            return;
        }
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "图片加载处理ing");

        RecognizeResult recognizeResult = (RecognizeResult) param;

        // 记录 source 信息
        sourceBounds = recognizeResult.totalBounds;
        // Sources are recorded before the limit check, so updateEnd still hides them even when no
        // picture is created.
        setSourceGraphics(recognizeResult.sourceGraphics);

        // Asks whether one more runtime normal picture fits on the page; when it does not,
        // graphicPic is left as it was.
        if (!page.canAddRuntimeNormalPics(1)) {
            // 达到上限时不创建新图片
            MSWBLogger.w(MSWBLogType.WB_CORE, TAG,"draw_pic_limit_reached",
                    "skip draw pic because page runtime normal pic limit reached, current=" + page.getAvailableRuntimeNormalPicCount(),
                    null);
            return;
        }

        // 卸载图片
        if (graphicPic != null) {
            // A second onEnd on the same action replaces its picture, so the old one is unloaded
            // first and the reference dropped.
            graphicPic.unload();
            graphicPic = null;
        }

        // 创建pic
        graphicPic = (MSGraphicPic) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_PIC);
        // The picture is given a clone of the action's user info.
        graphicPic.setUserInfo(getUserInfo().clone());
        graphicPic.setPicCategory(MSPicCategory.NORMAL);
        // Current, transformed and origin positions all start at the top-left of the total bounds;
        // bounds of (40, 60, 200, 120) give x 40 and y 60 for each pair.
        graphicPic.setPos_x(recognizeResult.totalBounds.left);
        graphicPic.setPos_y(recognizeResult.totalBounds.top);
        graphicPic.setTransformed_pos_x(recognizeResult.totalBounds.left);
        graphicPic.setTransformed_pos_y(recognizeResult.totalBounds.top);
        graphicPic.setOrigin_pos_x(recognizeResult.totalBounds.left);
        graphicPic.setOrigin_pos_y(recognizeResult.totalBounds.top);
        graphicPic.isNeedSelected = isNeedSelected;

        // 显示 pic
        graphicPic.setAvailable(true);
        page.getGraphicManager().addGraphic(graphicPic);
        // The listener is registered before the URL is set and reload starts, so a completed load
        // reaches onPicLoadSuccess; the recognition result's text serves as the URL.
        graphicPic.addPicLoadListener(this);
        graphicPic.setUrl(recognizeResult.text);
        graphicPic.reload();
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        return getGraphicPic();
    }

    @Override
    protected void onRedo(Object param) {
        // Undo and redo do no drawing themselves: the map under keys g, p and a goes to the drawer
        // as a message, and nothing happens when the page has no drawer.
        Map<String, Object> doings = new HashMap<>();
        doings.put("g", graphicPic);
        doings.put("p", page);
        doings.put("a", this);
        MSSimpleDrawerMsg simpleDrawerMsg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWPIC_REDO, doings);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(simpleDrawerMsg);
        }
    }

    @Override
    protected void onStart(Object param) {
        // 下载图片
        if (param instanceof String) {
            // Only a String parameter is used, and only when a picture already exists; it then
            // reloads from that URL.
            if (graphicPic != null) {
                graphicPic.setUrl((String) param);
                graphicPic.reload();
            }
        }

    }

    @Override
    protected void onUndo(Object param) {
        Map<String, Object> doings = new HashMap<>();
        doings.put("g", graphicPic);
        doings.put("p", page);
        doings.put("a", this);
        MSSimpleDrawerMsg simpleDrawerMsg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWPIC_UNDO, doings);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(simpleDrawerMsg);
        }
    }

    @Override
    protected void onAsync(Object param) {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "图片graph onAsync");
        // Needs a picture from onEnd or setGraphicPic, since graphicPic is dereferenced without a
        // check.
        graphicPic.reload();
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
        RectF rectF = new RectF();
        // 隐藏源图元，并把它们并入更新区域
        for (MSGraphic sourceGraphic : sourceGraphics) {
            // Each source graphic is hidden so that the picture takes its place on the page.
            sourceGraphic.setAvailable(false);
            rectF.union(sourceGraphic.getBound());
        }
        // The region to repaint is set to the recorded source bounds, then widened by the
        // picture's bound when a picture exists.
        rectF.set(sourceBounds);

        if (graphicPic != null) {
            rectF.union(graphicPic.getBound());
        }
        // The right edge grows by 15, so a right of 200 becomes 215.
        rectF.right += 15; //向右扩展15
        return rectF;
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();
        // Undo only makes the picture unavailable, so redo can show it again; the result is null
        // when there is no picture.
        if (graphicPic != null) {
            graphicPic.setAvailable(false);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return graphicPic != null ? graphicPic.getBound() : null;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();
        if (graphicPic != null) {
            graphicPic.setAvailable(true);
        }
        page.getPageThumbnail().dirtyThumbnail();
        return graphicPic != null ? graphicPic.getBound() : null;
    }

    @Override
    public void release() {
        super.release();
        if (graphicPic != null) {
            graphicPic.release();
            graphicPic = null;
        }
    }

    @Override
    public void onPicLoadRemoved(MSGraphic graphic) {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "图片移除成功了!");
        page.getPageThumbnail().dirtyThumbnail();
    }

    @Override
    public void onPicLoadFailed(MSGraphic graphic, String errMsg) {

    }

    @Override
    public void onPicLoadSuccess(MSGraphic graphic) {
        // The thumbnail is marked dirty before the checks below, so even ignored callbacks
        // invalidate it.
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "图片加载成功了!");
        page.getPageThumbnail().dirtyThumbnail();

        if (!(graphic instanceof MSGraphicPic)) {
            return;
        }

        MSGraphicPic newPic = (MSGraphicPic) graphic;
        // Identity comparison drops callbacks from any picture other than the one this action
        // holds now.
        if (newPic != graphicPic) {
            // 过滤非当前pic的回调
            MSWBLogger.w(MSWBLogType.WB_CORE, TAG, "legacy_log_w", "忽略非当前action持有的图片加载回调", null);
            return;
        }

        // Only normal pictures are marked ready and announced to the drawer with DRAWPIC_REC,
        // whose payload is this action.
        if (newPic.getPicCategory() == MSPicCategory.NORMAL) {
            newPic.setBitmapReady(true);
            // 通知绘制层，图片加载完毕
            MSSimpleDrawerMsg doings = new MSSimpleDrawerMsg(MSWBDrawerMessageType.DRAWPIC_REC, this);
            if (page.getDrawer() != null) {
                page.getDrawer().requestDraw(doings);
            }
        }
    }

    public MSGraphicPic getGraphicPic() {
        return graphicPic;
    }

    public void setGraphicPic(MSGraphicPic graphicPic) {
        this.graphicPic = graphicPic;
        // Registers this action as the picture's load listener; a null argument throws
        // NullPointerException here.
        this.graphicPic.addPicLoadListener(this);
    }

    /**
     * 获取源图元列表
     */
    public List<MSGraphic> getSourceGraphics() {
        // Returns the internal list itself, so changes by the caller affect what updateEnd hides.
        return sourceGraphics;
    }

    /**
     * 设置源图元列表
     */
    public void setSourceGraphics(List<MSGraphic> sourceGraphics) {
        // Clears then copies, so the action keeps its own list apart from the caller's; passing
        // null throws from addAll.
        this.sourceGraphics.clear();
        this.sourceGraphics.addAll(sourceGraphics);
    }
}
