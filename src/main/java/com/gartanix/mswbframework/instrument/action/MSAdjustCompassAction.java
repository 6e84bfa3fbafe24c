/*
 * Records a change of compass radius as one undoable step. Each update sets the radius on the
 * compass passed in and asks for a redraw, and the base class takes snapshots when the action
 * starts and ends.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;

/**
 * 圆规开口调整动作。
 */
public class MSAdjustCompassAction extends MSInstrumentStateAction {

    public MSAdjustCompassAction(MSCompassGraphic compassGraphic, Runnable invalidateCallback) {
        super(compassGraphic, invalidateCallback);
    }

    /**
     * 更新圆规开口半径。
     */
    public void update(float radiusPx) {
        ((MSCompassGraphic) instrument).setRadiusPx(radiusPx);
        changed();
    }
}
