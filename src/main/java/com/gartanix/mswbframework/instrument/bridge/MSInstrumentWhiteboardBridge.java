/*
 * Connects the instrument pencil to the whiteboard stroke system. beginLine starts a constrained
 * line session and the beginArc methods start arc sessions. A null result means nothing will be
 * drawn. NO_OP returns null from beginLine and keeps the null defaults, so it never draws.
 */
package com.gartanix.mswbframework.instrument.bridge;

import android.graphics.PointF;

/**
 * 工具铅笔与白板笔画系统之间的窄接口。
 */
public interface MSInstrumentWhiteboardBridge {

    /**
     * 空实现，用于没有启用白板接入的场景。
     */
    MSInstrumentWhiteboardBridge NO_OP = (overlayStartPoint, touchData) -> null;

    /**
     * 按触点数据和用户画笔设置开始一段约束直线。
     */
    MSConstrainedLineSession beginLine(PointF overlayStartPoint, MSInstrumentTouchData touchData);

    /**
     * 获取白板当前小笔风格。
     */
    default MSLineStyleProfile getSmallPenStyle() {
        return null;
    }

    /**
     * 以默认风格开始约束圆弧会话。
     */
    default MSConstrainedArcSession beginArc(PointF overlayCenter, PointF overlayStartPoint) {
        return null;
    }

    /**
     * 按指定风格开始约束圆弧会话。
     */
    default MSConstrainedArcSession beginArc(PointF overlayCenter, PointF overlayStartPoint, MSLineStyleProfile style) {
        // By default the style is ignored and the call falls back to the default-style overload.
        return beginArc(overlayCenter, overlayStartPoint);
    }
}
