/*
 * Shows selection feedback for quick drawing as a non-interactive overlay built from four
 * full-size child views stacked in the order they are added: resident bitmap, active bitmap,
 * selection border, then container decoration on top. Each setter hands new content to its layer
 * and then re-checks visibility, so the overlay is VISIBLE only while at least one layer has
 * content and GONE otherwise. Canvas transforms go to all four layers, while postTransform moves
 * only the active bitmap. Layer methods are synchronized and redraw through
 * postInvalidateOnAnimation, so they may be called off the UI thread.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.gartanix.mswbframework.container.edit.MSContainerSelectionDecoration;
import com.gartanix.mswbframework.graphic.MSGraphicSelected;

/**
 * 快捷绘制选择层按层拆分后的轻量级浮层。
 *
 * 该浮层不承接触摸事件，内部使用四个独立 View 来避免不同职责
 * 在同一个 Bitmap 上互相覆盖。
 */
class MSSelectionOverlayView extends FrameLayout {

    /**
     * Both bitmap layers use the same class; the active layer is drawn above the resident one
     * because it is added later.
     */
    private final BitmapLayerView residentLayer;
    private final BitmapLayerView activeLayer;
    private final SelectionLayerView selectionLayer;
    private final DecorationLayerView decorationLayer;

    /**
     * The overlay starts GONE and never takes clicks or focus, so touches pass through to the
     * views underneath.
     */
    MSSelectionOverlayView(Context context) {
        super(context);

        setClickable(false);
        setFocusable(false);
        setVisibility(View.GONE);

        residentLayer = new BitmapLayerView(context);
        activeLayer = new BitmapLayerView(context);
        selectionLayer = new SelectionLayerView(context);
        decorationLayer = new DecorationLayerView(context);

        // Add order fixes the z-order: each later child draws over the earlier ones.
        addView(residentLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(activeLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(selectionLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(decorationLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    void setResidentBitmap(Bitmap bitmap, Matrix bitmapToSurfaceMatrix) {
        residentLayer.setBitmap(bitmap, bitmapToSurfaceMatrix);
        updateVisibility();
    }

    void setActiveBitmap(Bitmap bitmap, Matrix bitmapToSurfaceMatrix) {
        activeLayer.setBitmap(bitmap, bitmapToSurfaceMatrix);
        updateVisibility();
    }

    /**
     * Only the active bitmap gets this per-bitmap transform, so it can move while the resident
     * bitmap stays put.
     */
    void postTransform(Matrix transform) {
        activeLayer.postTransform(transform);
    }

    /**
     * Each layer's canvas matrix is concatenated after everything it already holds, so successive
     * calls accumulate until resetCanvasTransform.
     */
    void postCanvasTransform(Matrix canvasTransform) {
        residentLayer.postCanvasTransform(canvasTransform);
        activeLayer.postCanvasTransform(canvasTransform);
        selectionLayer.postCanvasTransform(canvasTransform);
        decorationLayer.postCanvasTransform(canvasTransform);
    }

    void resetCanvasTransform() {
        residentLayer.resetCanvasTransform();
        activeLayer.resetCanvasTransform();
        selectionLayer.resetCanvasTransform();
        decorationLayer.resetCanvasTransform();
    }

    void setSelectionGraphic(MSGraphicSelected selectedGraphic) {
        selectionLayer.setSelectionGraphic(selectedGraphic);
        updateVisibility();
    }

    void invalidateSelectionGraphic() {
        selectionLayer.invalidateSelectionGraphic();
    }

    void setContainerDecoration(MSContainerSelectionDecoration decoration) {
        decorationLayer.setDecoration(decoration);
        updateVisibility();
    }

    void invalidateContainerDecoration() {
        decorationLayer.invalidateDecoration();
    }

    /**
     * The decoration layer only redraws here and keeps its canvas matrix.
     */
    void resetDecorationTransform() {
        decorationLayer.resetTransform();
    }

    /**
     * Drops all four layers' content and their accumulated canvas matrices, which leaves the
     * overlay GONE once the posted visibility check runs.
     */
    void clearOverlay() {
        residentLayer.clearBitmap();
        activeLayer.clearBitmap();
        selectionLayer.clearSelectionGraphic();
        decorationLayer.clearDecoration();
        updateVisibility();
    }

    /**
     * setVisibility is posted because it must run on the UI thread. The check reads each layer's
     * state when the runnable runs, not when it was posted, so several quick setter calls end up
     * with the visibility of the final state.
     */
    private void updateVisibility() {
        post(() -> {
            boolean visible = residentLayer.hasBitmap()
                    || activeLayer.hasBitmap()
                    || selectionLayer.hasSelectionGraphic()
                    || decorationLayer.hasDecoration();
            setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * 用于承载 Bitmap 的独立浮层。
     */
    private static class BitmapLayerView extends View {

        /**
         * Bitmap filtering smooths the bitmap when the matrices scale or rotate it.
         */
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Accumulated view-level transform, drawn outside bitmapMatrix.
         */
        private final Matrix canvasMatrix = new Matrix();
        /**
         * Maps bitmap pixels to surface coordinates; postTransform appends to it.
         */
        private final Matrix bitmapMatrix = new Matrix();
        private Bitmap bitmap;

        BitmapLayerView(Context context) {
            super(context);
            // A hardware layer lets this view be redrawn on its own, apart from its sibling
            // layers.
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        /**
         * Replaces the bitmap mapping but keeps the accumulated canvas matrix.
         */
        synchronized void setBitmap(Bitmap bitmap, Matrix bitmapToSurfaceMatrix) {
            this.bitmap = bitmap;
            this.bitmapMatrix.set(bitmapToSurfaceMatrix);
            postInvalidateOnAnimation();
        }

        /**
         * postConcat applies the transform after the current mapping, in surface coordinates.
         * Example: a mapping that translates by (10,0), followed by a scale of 2, sends bitmap
         * point (0,0) to (20,0).
         */
        synchronized void postTransform(Matrix transform) {
            this.bitmapMatrix.postConcat(transform);
            postInvalidateOnAnimation();
        }

        synchronized void postCanvasTransform(Matrix canvasTransform) {
            this.canvasMatrix.postConcat(canvasTransform);
            postInvalidateOnAnimation();
        }

        synchronized void resetCanvasTransform() {
            this.canvasMatrix.reset();
            postInvalidateOnAnimation();
        }

        /**
         * Resetting both matrices means the next bitmap starts with no leftover transform.
         */
        synchronized void clearBitmap() {
            bitmap = null;
            canvasMatrix.reset();
            bitmapMatrix.reset();
            postInvalidateOnAnimation();
        }

        synchronized boolean hasBitmap() {
            return bitmap != null;
        }

        /**
         * A recycled bitmap is skipped, so drawing never touches a bitmap whose pixels are gone.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // Each point p ends up at canvasMatrix(bitmapMatrix(p)). save and restoreToCount keep
            // the concat from leaking into later drawing on the same canvas.
            int saveCount = canvas.save();
            canvas.concat(canvasMatrix);
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 承载直接绘图命中的选择边框层。
     */
    private static class SelectionLayerView extends View {

        /**
         * Accumulated view-level transform for the selection border.
         */
        private final Matrix canvasMatrix = new Matrix();
        /**
         * Reused scratch matrix, so no Matrix is allocated on each frame.
         */
        private final Matrix drawMatrix = new Matrix();
        private MSGraphicSelected selectionGraphic;

        SelectionLayerView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        /**
         * The canvas matrix is not reset here, so a transform collected for a previous graphic
         * still applies.
         */
        synchronized void setSelectionGraphic(MSGraphicSelected selectedGraphic) {
            selectionGraphic = selectedGraphic;
            postInvalidateOnAnimation();
        }

        /**
         * Transforms that arrive while no graphic is set are dropped, not stored for later.
         */
        synchronized void postCanvasTransform(Matrix canvasTransform) {
            if (selectionGraphic == null) {
                return;
            }
            canvasMatrix.postConcat(canvasTransform);
            postInvalidateOnAnimation();
        }

        synchronized void resetCanvasTransform() {
            canvasMatrix.reset();
            postInvalidateOnAnimation();
        }

        /**
         * Redraws only when there is a graphic to show.
         */
        synchronized void invalidateSelectionGraphic() {
            if (selectionGraphic == null) {
                return;
            }
            postInvalidateOnAnimation();
        }

        /**
         * Also resets the canvas matrix, so the next graphic starts untransformed.
         */
        synchronized void clearSelectionGraphic() {
            selectionGraphic = null;
            canvasMatrix.reset();
            postInvalidateOnAnimation();
        }

        synchronized boolean hasSelectionGraphic() {
            return selectionGraphic != null;
        }

        /**
         * A graphic that reports itself unavailable is skipped, just like no graphic.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selectionGraphic == null || !selectionGraphic.isAvailable()) {
                return;
            }

            // drawMatrix ends up as a copy of canvasMatrix, or identity when canvasMatrix is
            // identity.
            drawMatrix.reset();
            if (!canvasMatrix.isIdentity()) {
                drawMatrix.postConcat(canvasMatrix);
            }
            // An identity matrix is passed as null, so drawForOverlay gets a matrix only when
            // there is a real transform.
            selectionGraphic.drawForOverlay(canvas, drawMatrix.isIdentity() ? null : drawMatrix);
        }
    }

    /**
     * 承载容器型图元选择装饰层。
     */
    private static class DecorationLayerView extends View {

        /**
         * Accumulated view-level transform for the decoration.
         */
        private final Matrix canvasMatrix = new Matrix();
        private MSContainerSelectionDecoration decoration;

        DecorationLayerView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        /**
         * Like the selection layer, this keeps the canvas matrix it already has.
         */
        synchronized void setDecoration(MSContainerSelectionDecoration decoration) {
            this.decoration = decoration;
            postInvalidateOnAnimation();
        }

        synchronized void resetTransform() {
            postInvalidateOnAnimation();
        }

        /**
         * Ignored while no decoration is set, so nothing builds up before one arrives.
         */
        synchronized void postCanvasTransform(Matrix canvasTransform) {
            if (decoration == null) {
                return;
            }
            this.canvasMatrix.postConcat(canvasTransform);
            postInvalidateOnAnimation();
        }

        synchronized void resetCanvasTransform() {
            this.canvasMatrix.reset();
            postInvalidateOnAnimation();
        }

        synchronized void invalidateDecoration() {
            if (decoration != null) {
                postInvalidateOnAnimation();
            }
        }

        /**
         * Resetting the matrix keeps a later decoration free of old transforms.
         */
        synchronized void clearDecoration() {
            decoration = null;
            canvasMatrix.reset();
            postInvalidateOnAnimation();
        }

        synchronized boolean hasDecoration() {
            return decoration != null;
        }

        /**
         * The decoration draws in canvas coordinates mapped by canvasMatrix; the save/restore pair
         * keeps that concat local to this draw.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (decoration == null) {
                return;
            }

            int saveCount = canvas.save();
            canvas.concat(canvasMatrix);
            decoration.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
