/*
 * Converts points between the instrument overlay and whiteboard page coordinates. Vector
 * conversion and scale are derived from the two point methods, and snapshot lets sessions freeze
 * the current mapping.
 */
package com.gartanix.mswbframework.instrument.bridge;

import android.graphics.PointF;

/**
 * 工具层与白板绘制层之间的视图到页面坐标转换。
 */
public interface MSInstrumentCoordinateMapper {

    /**
     * 保持原坐标不变。
     */
    MSInstrumentCoordinateMapper IDENTITY = new MSInstrumentCoordinateMapper() {
        @Override
        public PointF overlayToWhiteboard(PointF overlayPoint) {
            // Returns a new point, so callers may change it without touching the input.
            return new PointF(overlayPoint.x, overlayPoint.y);
        }

        @Override
        public PointF whiteboardToOverlay(PointF whiteboardPoint) {
            return new PointF(whiteboardPoint.x, whiteboardPoint.y);
        }
    };

    /**
     * 将工具覆盖层坐标转换为白板绘制坐标。
     */
    PointF overlayToWhiteboard(PointF overlayPoint);

    /**
     * 将白板绘制坐标转换为工具覆盖层坐标。
     */
    PointF whiteboardToOverlay(PointF whiteboardPoint);

    /**
     * 将工具覆盖层中的向量换算为白板绘制层中的向量。
     */
    default PointF overlayVectorToWhiteboard(PointF overlayVector) {
        // Subtracting the mapped origin removes any translation, leaving only scale and rotation.
        // Example: a mapper that doubles and then shifts by (10,0) maps the vector (3,4) to (16,8)
        // minus (10,0), which is (6,8).
        PointF originOverlay = overlayToWhiteboard(new PointF(0f, 0f));
        PointF targetOverlay = overlayToWhiteboard(overlayVector);
        return new PointF(targetOverlay.x - originOverlay.x, targetOverlay.y - originOverlay.y);
    }

    /**
     * 获取白板绘制层相对覆盖层的单位向量缩放。
     */
    default float whiteboardScale() {
        // Length of the mapped unit x vector. With IDENTITY it is 1, and with the doubling mapper
        // above it is 2.
        PointF vector = overlayVectorToWhiteboard(new PointF(1f, 0f));
        return (float) Math.hypot(vector.x, vector.y);
    }

    /**
     * 捕获当前坐标转换快照；工具会话应使用快照而不是实时映射器。
     */
    default MSInstrumentCoordinateMapper snapshot() {
        // The default returns the same mapper, so a mapper whose conversion changes over time has
        // to override this for sessions to stay consistent.
        return this;
    }
}
