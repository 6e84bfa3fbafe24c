package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;

/**
 * 清屏策略基类.
 */

interface ClearStrategy {

    /**
     * 清理信息.
     * @param target 清理的结果
     */
    void process(List<MSGraphic> graphics, List<MSGraphic> target);
}
