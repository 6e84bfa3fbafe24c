/*
 * Copies each graphic that is both available and enabled for clear-all into the target list,
 * appending in input order and removing nothing.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;

/**
 * 清除所有内容，全类型.
 */

class AllTypeStrategy implements ClearStrategy {
    @Override
    public void process(List<MSGraphic> graphics, List<MSGraphic> target) {
        for (MSGraphic g : graphics) {
            if (g.isAvailable() && g.isClearAllEnable()) {
                target.add(g);
            }
        }
    }
}
