/*
 * Entry point that routes a screen-space press to a container's controls.
 */
package com.gartanix.mswbframework.container.edit;

import android.graphics.PointF;

public interface MSContainerSelectionDelegate {
    /**
     * 返回 true 表示当前按下事件已经被容器控制区消费。
     */
    boolean onControlDown(PointF screenPoint);
}
