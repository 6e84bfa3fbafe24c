/*
 * Contract for a container overlay: its screen bounds, its drawing, and mapping a screen point to
 * a control hit.
 */
package com.gartanix.mswbframework.container.edit;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 容器选择装饰层负责绘制选中态和给出控制命中结果。
 */
public interface MSContainerSelectionDecoration {
    RectF getBounds();

    void draw(Canvas canvas);

    MSContainerControlHit hitTest(PointF screenPoint);
}
