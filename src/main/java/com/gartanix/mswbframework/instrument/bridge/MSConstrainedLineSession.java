package com.gartanix.mswbframework.instrument.bridge;

import android.graphics.PointF;

/**
 * 约束直线会话。
 */
public interface MSConstrainedLineSession {

    /**
     * 更新直线终点。
     */
    void update(PointF overlayEndPoint);

    /**
     * 完成直线绘制。
     */
    void end(PointF overlayEndPoint);

    /**
     * 取消当前会话。
     */
    void cancel();
}
