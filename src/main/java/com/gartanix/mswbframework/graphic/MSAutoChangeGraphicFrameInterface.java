/*
 * Contract for graphics that recompute their own frame when the canvas size changes; the default
 * transform reset only writes an info log entry and changes no state.
 */
package com.gartanix.mswbframework.graphic;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

/**
 * 需要在画布大小改变的时候,更新自身frame的图形
 */
public interface MSAutoChangeGraphicFrameInterface {

    /**
     * 画布大小改变的时候（横竖屏切换等），自己更新frame，具体更新逻辑交给实现类，可以根据不同的图形，设置不同的更新规则
     */
    void updateFrame4CanvasSizeChanged(int canvasWidth, int canvasHeight);

    /**
     * 变换重置
     */
    default void resetTransformState(){
        MSWBLogger.i(MSWBLogType.WB_CORE, "MSAutoChangeGraphicFrameInterface","legacy_log_i", "resetTransformState");
    }
}
