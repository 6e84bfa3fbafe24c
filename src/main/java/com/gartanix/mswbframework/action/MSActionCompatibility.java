/*
 * Fits every available graphic of a page to the page area in one step. updateStart records the
 * available graphics, unions their non-empty bounds, and builds a matrix that scales and centers
 * that union into (0,0,width,height). updateEnd applies the matrix to each recorded graphic and
 * returns the old and new areas merged and padded by 5. onStart and onEnd only post drawer
 * messages, onAsync ends at once, and undo and redo do nothing, so updateStart has to run before
 * updateEnd.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼容性命令，用于进行兼容性适配
 *
 */

public class MSActionCompatibility extends MSAction {

    private List<MSGraphic> transformGraphics = new ArrayList<>();
    /**
     * Reset and rebuilt by updateStart. It stays identity if no start built it, which makes
     * updateEnd remove the action.
     */
    private Matrix transformMatrix  = new Matrix();
    /**
     * Padded copy of the pre-transform bound. It stays null until a start finds a non-empty bound.
     */
    private RectF lastBound = null;



    public MSActionCompatibility(MSPage page) {
        super(page);
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_COMPATIBILITY;
    }

    @Override
    public RectF updateStart() {
        // Clearing first keeps a repeated updateStart from recording graphics twice.
        transformGraphics.clear();
        List<MSGraphic> all = page.getGraphicManager().getGraphics();
        // Used as a flag: it stays 0 until the first non-empty bound seeds the union, and is still
        // 0 if no graphic has one.
        int i = 0;
        RectF bound = new RectF();
        for (MSGraphic g : all) {
            // 记录所有有效的图元
            if (!g.isAvailable()) {
                continue;
            }

            // A graphic is recorded even when its bound is null or empty. It is still transformed
            // later but adds nothing to the fit area.
            transformGraphics.add(g);

            // 获取新的范围
            RectF tempRect = g.getBound();
            if (tempRect != null && !tempRect.isEmpty()) {
                if (i == 0) {
                    bound.set(tempRect);
                    i = 1;
                } else {
                    bound.union(tempRect);
                }
            }
        }

        if (i == 0) {
            // 没有可变换图元
            return null;
        }

        lastBound = new RectF(bound);

        //生成矩阵
        RectF screenBound = new RectF(0, 0, page.getWidth(), page.getHeight());
        transformMatrix.reset();
        // CENTER keeps the aspect ratio. For example, bound (0,0,200,100) fitted into a 1000x1000
        // page scales by 5 to (0,250,1000,750).
        transformMatrix.setRectToRect(bound,screenBound,Matrix.ScaleToFit.CENTER);

        // Padding is applied to the copy after the matrix is built, so the fit uses the unpadded
        // bound.
        expandBound(lastBound);

        return lastBound;
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        // An identity matrix, as when no start built one, means nothing moves, so the action
        // removes itself and returns null.
        if (transformGraphics.isEmpty() || transformMatrix.isIdentity()) {
            page.getActionManager().removeAction(this);
            return null;
        }

        // The rect starts empty, and union on an empty RectF takes the other rect as it is, so the
        // first graphic's bound seeds it.
        RectF rect = new RectF();
        // 需要做各类数据的变换，包括各类图元和网格等
        for (MSGraphic g: transformGraphics
             ) {
            // 变换图元
            g.transform(transformMatrix);

            // 变换结束
            g.transformEnd();

            //获取新的范围
            RectF tempRect = g.getBound();
            if(tempRect != null) {
                rect.union(tempRect);
            }
        }

        // The old area is merged in so the repaint covers both where the graphics were and where
        // they are now.
        if (lastBound != null) {
            rect.union(lastBound);
        }

        expandBound(rect);

        //缩略图失效
        page.getPageThumbnail().dirtyThumbnail();

        return rect;
    }

    @Override
    public RectF updateUndo() {
        return null;
    }

    @Override
    public RectF updateRedo() {
        return null;
    }

    @Override
    protected void onDoing(Object unit) {

    }

    @Override
    protected void onEnd(Object unit) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.COMPATIBILITY_END, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onStart(Object unit) {
        if (page.getDrawer() != null) {
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.COMPATIBILITY_START, this);
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onRedo(Object unit) {

    }

    @Override
    protected void onUndo(Object unit) {

    }

    @Override
    protected void onAsync(Object unit) {
        //直接执行，因为大小适应没有异步的过程
        onEnd(unit);
    }

    private void expandBound(RectF bound) {
        if (bound != null) {
            // A negative inset grows the rect by 5 on each side: (0,0,10,10) becomes
            // (-5,-5,15,15).
            bound.inset(-5.0F, -5.0F);
        }
    }
}
