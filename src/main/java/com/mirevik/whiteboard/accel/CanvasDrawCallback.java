/*
 * Receives the accelerated Canvas; draw and withCanvas invoke it synchronously.
 */
package com.mirevik.whiteboard.accel;

import android.graphics.Canvas;

/**
 * 白板绘制回调，使用方拿到 Canvas 后绘制内容。
 */
public interface CanvasDrawCallback {
    void onDraw(Canvas canvas);
}
