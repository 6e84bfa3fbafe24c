/*
 * Moves every available graphic on the page as one undoable action, driven by matrices passed to
 * onDoing. The on* hooks only post a drawer message tagged with this action, while the update*
 * methods do the geometry and return the area to redraw. updateStart collects the graphics, and
 * onDoing adds each matrix, under transformLock, to both a running total and a pending delta.
 * updateDoing and updateEnd apply only the pending delta and clear it. Undo applies the inverse of
 * the total and redo applies the total again, and both also move the page viewport by the same
 * matrix.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class MSActionTranslateAll extends MSAction {

    private static final String TAG = "MSActionTranslateAll";
    /**
     * Union of the graphics' bounds since updateStart; it only grows, so a redraw covers both old
     * and new positions, and the same object is returned to callers.
     */
    private RectF lastBound = null;
    /**
     * Matrices received since the last updateDoing or updateEnd; reset after being applied so each
     * delta reaches the graphics once.
     */
    private final Matrix lastTransformMatrix = new Matrix();
    private List<MSGraphic> transformGraphics = new ArrayList<>();
    /**
     * Product of every matrix received since the action began; undo applies its inverse and redo
     * applies it as is.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Guards both matrices between onDoing and the update methods that read and reset the delta.
     */
    private final Object transformLock = new Object();


    public MSActionTranslateAll(MSPage page) {
        super(page);
    }

    public List<MSGraphic> getTransformGraphics() {
        return transformGraphics;
    }

    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public int getType() {
        return MSActionType.ACTION_TRANSLATEALL;
    }

    @Override
    protected void onAsync(Object param) {
        return ;
    }

    @Override
    protected void onDoing(Object param) {
        // Any non-Matrix param is ignored and no draw is requested.
        if(!(param instanceof Matrix)){
            return ;
        }

        Matrix matrix = (Matrix)param;
        synchronized (transformLock) {

            // postConcat applies the new matrix after the earlier ones, so translations of (10,0)
            // then (5,0) give a total of (15,0).
            transformMatrix.postConcat(matrix);
            lastTransformMatrix.postConcat(matrix);
        }

        if(this.page.getDrawer() != null){
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.TRANSLATEALL_DOING, this);
            this.page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onEnd(Object param) {
        if(this.page.getDrawer() != null){
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.TRANSLATEALL_END, this);
            this.page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onRedo(Object param) {
        // With no graphics collected there is nothing to replay, so no redo message is posted.
        if(this.transformGraphics.size() <= 0){
            return ;
        }

        if(this.page.getDrawer() != null){
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.TRANSLATEALL_REDO, this);
            this.page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onStart(Object param) {
        if(this.page.getDrawer() != null){
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.TRANSLATEALL_START, this);
            this.page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onUndo(Object param) {
        if(this.transformGraphics.size() <= 0){
            return ;
        }

        if(this.page.getDrawer() != null){
            MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(MSWBDrawerMessageType.TRANSLATEALL_UNDO, this);
            this.page.getDrawer().requestDraw(msg);
        }
    }

    public void setTransformGraphics(List<MSGraphic> transformGraphics) {
        this.transformGraphics = transformGraphics;
    }

    public void setTransformMatrix(Matrix transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    @Override
    public RectF updateDoing() {

        if(this.transformGraphics.size() <= 0){
            return null;
        }

        RectF result = null;
        synchronized (transformLock) {

            for (int i = 0; i < transformGraphics.size(); i++) {

                MSGraphic tag = this.transformGraphics.get(i);
                // The graphics already carry earlier deltas, so only the delta accumulated since
                // the last update is applied.
                tag.transform(lastTransformMatrix);
                RectF tagBound = tag.getBound();
                if (result == null) {
                    if (tagBound != null) {
                        result = tagBound;
                    }
                } else if(tagBound != null) {
                    result.union(tagBound);
                }
            }

            // Clearing the delta stops the next update from moving the graphics by the same amount
            // again.
            lastTransformMatrix.reset();
        }

        if(result == null){
            return null;
        }

        // Copying the first result keeps the graphic's bound out of the later unions with
        // lastBound.
        if(this.lastBound == null){
            this.lastBound = new RectF(result);
        }else{
            this.lastBound.union(result);
        }

        this.expandBound(this.lastBound);
        this.page.getPageThumbnail().dirtyThumbnail();
        return this.lastBound;
    }

    @Override
    public RectF updateEnd() {

        // With no graphics moved, the action is removed from the action manager instead of being
        // kept for undo.
        if(this.transformGraphics.size() <= 0){

            //we assume this action need NOT be saved.
            this.page.getActionManager().removeAction(this);
            return null;
        }

        RectF result = null;
        synchronized (transformLock) {

            for (int i = 0; i < transformGraphics.size(); i++) {

                MSGraphic tag = this.transformGraphics.get(i);
                tag.transform(lastTransformMatrix);
                // transformEnd follows the last delta, which separates this final step from
                // updateDoing.
                tag.transformEnd();
                RectF tagBound = tag.getBound();
                if (result == null) {
                    if (tagBound != null) {
                        result = tagBound;

                    }
                } else if (tagBound != null) {
                    result.union(tagBound);
                }

            }

            lastTransformMatrix.reset();

        }

        if(result == null){
            return null;
        }

        if(this.lastBound == null){
            this.lastBound = new RectF(result);
        }else{
            this.lastBound.union(result);
        }

        this.expandBound(this.lastBound);
        this.page.getPageThumbnail().dirtyThumbnail();
        return this.lastBound;
    }

    @Override
    public RectF updateRedo() {

        if(this.transformGraphics.size() <= 0){
            return null;
        }

        // resultSingle collects the bounds before the move and resultBouble the bounds after it,
        // so their union covers both the old and new areas.
        RectF resultBouble = null;
        RectF resultSingle = null;
        for(int i = 0; i< this.transformGraphics.size();i++){

            MSGraphic tag = this.transformGraphics.get(i);
            RectF tagBound = tag.getBound();
            if(resultSingle == null){
                if(tagBound != null){
                    resultSingle = tagBound;
                }
            }else{
                if(tagBound != null){
                    resultSingle.union(tagBound);
                }
            }

            tag.transform(this.transformMatrix);
            tag.transformEnd();
            tagBound = tag.getBound();
            if(resultBouble == null){
                if(tagBound != null){
                    resultBouble = tagBound;
                }
            }else{
                if(tagBound != null){
                    resultBouble.union(tagBound);
                }
            }
        }
        // The viewport moves by the same total matrix, keeping the view in step with the redone
        // graphics.
        this.page.concatViewportTransform(this.transformMatrix);

        // Null is returned if no graphic had a bound either before or after the move.
        if(resultSingle == null || resultBouble == null){
            return null;
        }

        resultSingle.union(resultBouble);
        this.expandBound(resultSingle);
        this.page.getPageThumbnail().dirtyThumbnail();
        return resultSingle;
    }

    @Override
    public RectF updateStart() {

        // Only available graphics are taken, and they are appended to any graphics already in the
        // list.
        for (MSGraphic graphic : this.page.getGraphicManager().getGraphics()) {
            if (graphic.isAvailable()) {
                this.transformGraphics.add(graphic);
            }
        }

        for(MSGraphic tag :this.transformGraphics){

            final RectF rect = tag.getBound();
            if(this.lastBound == null){
                // The first graphic's bound becomes lastBound directly; if it is null, the next
                // non-null bound takes its place.
                this.lastBound = rect;
            }else{
                if(rect != null){
                    this.lastBound.union(rect);
                }
            }
        }

        if(this.lastBound == null){
            return null;
        }

        this.expandBound(this.lastBound);
        this.page.getPageThumbnail().dirtyThumbnail();
        return this.lastBound;
    }

    @Override
    public RectF updateUndo() {

        if(this.transformGraphics.size() <= 0){
            return null;
        }

        RectF resultBouble = null;
        RectF resultSingle = null;

        // The inverse of the whole accumulated matrix reverses the move in one step, however many
        // onDoing calls built it.
        final Matrix reverseMatrix = MathUtils.getReverseMatrix(this.transformMatrix);
        for(int i = 0; i< this.transformGraphics.size();i++){

            MSGraphic tag = this.transformGraphics.get(i);
            RectF tagBound = tag.getBound();
            if(resultSingle == null){
                if(tagBound != null){
                    resultSingle = tagBound;
                }
            }else{
                if(tagBound != null){
                    resultSingle.union(tagBound);
                }
            }

            tag.transform(reverseMatrix);
            tag.transformEnd();
            tagBound = tag.getBound();
            if(resultBouble == null){
                if(tagBound != null){
                    resultBouble = tagBound;
                }
            }else{
                if(tagBound != null){
                    resultBouble.union(tagBound);
                }
            }
        }
        // The viewport is moved back by the same inverse, mirroring the redo path.
        this.page.concatViewportTransform(reverseMatrix);

        if(resultSingle == null || resultBouble == null){
            return null;
        }

        resultSingle.union(resultBouble);
        this.expandBound(resultSingle);
        this.page.getPageThumbnail().dirtyThumbnail();
        return resultSingle;
    }

    /**
     * Grows the rectangle in place by 5 on every side, so (0,0,100,50) becomes (-5,-5,105,55); a
     * null rectangle is left alone.
     */
    private void expandBound(final RectF bound){

        if(bound == null){
            return ;
        }

        bound.left -= 5;
        bound.right += 5;
        bound.top -= 5;
        bound.bottom += 5;
    }
}
