package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Surface that hosts the board canvas. Lock strategies use it to get and post canvases. getCanvas
 * returns null when the surface is unavailable, and callers must check for that.
 */
public interface DrawingSurface {

    /**
     * 获取该画布的实际View，用于在UI上进行附加操作。
     *
     * @return 返回一个View对象，代表该画布的实际显示区域。
     */
    View getView();

    /**
     * 初始化画布，设置其大小并准备使用。
     *
     * @param width  画布的宽度。
     * @param height 画布的高度。
     */
    void init(int width, int height);

    /**
     * 检查该画布是否可用。
     * @return 如果画布可用，返回true；如果被销毁或不可用，返回false。
     */
    boolean isAvailable();

    /**
     * 获取与该画布关联的Canvas对象，用于进行绘制操作。
     * @return 返回一个Canvas对象，如果画布不可用则返回null。
     */
    Canvas getCanvas();

    /**
     * 获取指定区域的Canvas对象，用于进行绘制操作。
     * @param rect 需要获取Canvas的区域。
     * @return 返回一个Canvas对象，如果画布不可用则返回null。
     */
    Canvas getCanvas(Rect rect);

    /**
     * 提交当前画布绘制的内容，将其显示在屏幕上。
     * @param canvas 需要提交显示的Canvas对象。
     */
    void postCanvas(Canvas canvas);

    /**
     * 释放该画布占用的资源。
     */
    void release();

}
