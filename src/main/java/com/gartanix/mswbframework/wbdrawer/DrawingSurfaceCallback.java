package com.gartanix.mswbframework.wbdrawer;

/**
 * Lifecycle events of a drawing surface. The frame events have empty defaults, so implementers
 * override only what they need.
 */
public interface DrawingSurfaceCallback {

    /**
     * 当画布大小发生变化时调用此方法。
     * @param newWidth 新的画布宽度。
     * @param newHeight 新的画布高度。
     */
    void onSurfaceSizeChanged(int newWidth, int newHeight);

    /**
     * 当画布创建完成时调用此方法。
     */
    void onSurfaceCreated();

    /**
     * 当画布被销毁时调用此方法。
     */
    void onSurfaceDestroyed();

    /**
     * 一帧已提交到显示链路时调用，默认不处理。
     */
    default void onSurfaceFrameSubmitted() {
    }

    /**
     * 一帧已完成展示时调用，默认不处理。
     */
    default void onSurfaceFramePresented() {
    }
}
