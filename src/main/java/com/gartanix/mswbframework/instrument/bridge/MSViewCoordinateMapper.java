/*
 * Converts points between an overlay view's coordinates and whiteboard content coordinates, using
 * where both views sit in the window plus an optional content-to-view matrix. Each mapping method
 * builds a fresh snapshot from the current layout and delegates to it. A snapshot holds a fixed
 * offset and two mutually inverse matrices, so callers can map many points against one consistent
 * state by calling snapshot() once and reusing it.
 */
package com.gartanix.mswbframework.instrument.bridge;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

/**
 * 基于视图布局的仪器坐标映射器。
 */
public final class MSViewCoordinateMapper implements MSInstrumentCoordinateMapper {

    /**
     * 仪器内容矩阵提供者。
     */
    public interface ContentMatrixProvider {

        /**
         * 获取当前内容坐标到白板视图坐标矩阵。
         *
         * @return 内容坐标到视图坐标矩阵，可返回 null 表示单位矩阵
         */
        Matrix getContentToViewMatrix();
    }

    private final View overlayView;
    private final View whiteboardView;
    /**
     * May be null, in which case content and view coordinates coincide.
     */
    private final ContentMatrixProvider contentMatrixProvider;

    public MSViewCoordinateMapper(View overlayView, View whiteboardView) {
        this(overlayView, whiteboardView, null);
    }

    public MSViewCoordinateMapper(View overlayView,
                                  View whiteboardView,
                                  ContentMatrixProvider contentMatrixProvider) {
        if (overlayView == null) {
            throw new IllegalArgumentException("overlayView == null");
        }
        if (whiteboardView == null) {
            throw new IllegalArgumentException("whiteboardView == null");
        }
        this.overlayView = overlayView;
        this.whiteboardView = whiteboardView;
        this.contentMatrixProvider = contentMatrixProvider;
    }

    @Override
    public PointF overlayToWhiteboard(PointF point) {
        // Each call takes its own snapshot, so successive calls can see different layouts if the
        // views move in between.
        MSInstrumentCoordinateMapper snapshot = snapshot();
        return snapshot.overlayToWhiteboard(point);
    }

    @Override
    public PointF whiteboardToOverlay(PointF point) {
        MSInstrumentCoordinateMapper snapshot = snapshot();
        return snapshot.whiteboardToOverlay(point);
    }

    @Override
    public PointF overlayVectorToWhiteboard(PointF vector) {
        MSInstrumentCoordinateMapper snapshot = snapshot();
        return snapshot.overlayVectorToWhiteboard(vector);
    }

    @Override
    public float whiteboardScale() {
        MSInstrumentCoordinateMapper snapshot = snapshot();
        return snapshot.whiteboardScale();
    }

    @Override
    public MSInstrumentCoordinateMapper snapshot() {
        int[] overlayLocation = new int[2];
        int[] whiteboardLocation = new int[2];
        overlayView.getLocationInWindow(overlayLocation);
        whiteboardView.getLocationInWindow(whiteboardLocation);
        // For example, overlay at window (100, 50) and whiteboard at (20, 10) give an offset of
        // (80, 40).
        float overlayToViewX = overlayLocation[0] - whiteboardLocation[0];
        float overlayToViewY = overlayLocation[1] - whiteboardLocation[1];

        Matrix contentToView = new Matrix();
        if (contentMatrixProvider != null) {
            Matrix provided = contentMatrixProvider.getContentToViewMatrix();
            if (provided != null) {
                // The values are copied, so later changes to the provider's matrix leave this
                // snapshot unchanged.
                contentToView.set(provided);
            }
        }

        Matrix viewToContent = new Matrix();
        // A non-invertible matrix, such as one with zero scale, falls back to identity in both
        // directions, keeping the two mappings exact inverses.
        if (!contentToView.invert(viewToContent)) {
            contentToView.reset();
            viewToContent.reset();
        }

        return new Snapshot(overlayToViewX, overlayToViewY, contentToView, viewToContent);
    }

    private static final class Snapshot implements MSInstrumentCoordinateMapper {
        private final float overlayToViewX;
        private final float overlayToViewY;
        private final Matrix contentToView;
        private final Matrix viewToContent;

        private Snapshot(float overlayToViewX,
                         float overlayToViewY,
                         Matrix contentToView,
                         Matrix viewToContent) {
            this.overlayToViewX = overlayToViewX;
            this.overlayToViewY = overlayToViewY;
            // Copies keep this snapshot fixed even if the caller's matrices change afterwards.
            this.contentToView = new Matrix(contentToView);
            this.viewToContent = new Matrix(viewToContent);
        }

        @Override
        public PointF overlayToWhiteboard(PointF point) {
            // With offset (80, 40) and an identity matrix, overlay (5, 5) becomes view and content
            // (85, 45).
            float[] values = new float[]{
                    point.x + overlayToViewX,
                    point.y + overlayToViewY
            };
            viewToContent.mapPoints(values);
            return new PointF(values[0], values[1]);
        }

        @Override
        public PointF whiteboardToOverlay(PointF point) {
            float[] values = new float[]{point.x, point.y};
            contentToView.mapPoints(values);
            // Steps run in reverse order of overlayToWhiteboard, so content (85, 45) returns to
            // overlay (5, 5) in that example.
            return new PointF(values[0] - overlayToViewX, values[1] - overlayToViewY);
        }
    }
}
