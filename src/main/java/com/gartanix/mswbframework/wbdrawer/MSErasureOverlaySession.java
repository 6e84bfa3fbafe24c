/*
 * Owns at most one eraser preview overlay for a drawing view. attachToDrawingView inserts the
 * overlay into the view's parent right after the view, showCircle and hide forward to it, and
 * release clears the circle, schedules its removal and forgets it so a later attach can add a
 * fresh one. Each method does nothing while no overlay is attached.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 橡皮预览 overlay 生命周期管理入口。
 * <p>
 * 该类负责把 overlay 挂到绘制视图的父容器上，并统一处理显示与释放。
 */
public class MSErasureOverlaySession {

    private MSErasureOverlayView overlayView;

    /**
     * 创建并 attach overlay。
     */
    public void attachToDrawingView(View drawingView) {
        // A second attach while an overlay exists is ignored.
        if (drawingView == null || overlayView != null) {
            return;
        }

        ViewGroup parent = drawingView.getParent() instanceof ViewGroup
                ? (ViewGroup) drawingView.getParent()
                : null;
        if (parent == null) {
            // overlay 必须挂到绘制视图的父容器上
            return;
        }

        MSErasureOverlayView overlay = new MSErasureOverlayView(drawingView.getContext());
        // Placing the overlay right after the drawing view makes it draw above that view in the
        // default child order.
        int insertIndex = parent.indexOfChild(drawingView) + 1;
        // FrameLayout parents get their own params type; either way the overlay fills the parent.
        ViewGroup.LayoutParams layoutParams = parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        parent.addView(overlay, Math.min(insertIndex, parent.getChildCount()), layoutParams);
        overlayView = overlay;
    }

    public void showCircle(float centerX, float centerY, float radius) {
        if (overlayView == null) {
            return;
        }
        overlayView.updateCircle(centerX, centerY, radius);
    }

    public void hide() {
        if (overlayView == null) {
            return;
        }
        overlayView.clearCircle();
    }

    /**
     * 清除圆圈并从父容器中异步移除 overlay。
     */
    public void release() {
        if (overlayView == null) {
            return;
        }
        hide();
        if (overlayView.getParent() instanceof ViewGroup) {
            // Captured in a local because the field is nulled before the posted removal runs; the
            // parent is checked again there in case the view was detached in between.
            MSErasureOverlayView targetView = overlayView;
            ((ViewGroup) targetView.getParent()).post(() -> {
                if (targetView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) targetView.getParent()).removeView(targetView);
                }
            });
        }
        overlayView = null;
    }
}
