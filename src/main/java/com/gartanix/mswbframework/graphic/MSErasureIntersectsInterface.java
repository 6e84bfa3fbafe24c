package com.gartanix.mswbframework.graphic;

import android.graphics.RectF;

/**
 * Implemented by graphics that an eraser rectangle can hit.
 */
public interface MSErasureIntersectsInterface {
    /**
     * 是否与板擦相撞
     *
     * @param eraseRectF 板擦图形对应的矩形
     * @return 与板擦相撞或相交 返回true
     */
    boolean isCollidingWith(RectF eraseRectF);
}
