/*
 * Records a swap of the two compass feet as one undoable step, with undo and redo given by the
 * snapshots of the base class.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic;

/**
 * 圆规左右脚交换动作。
 */
public class MSSwapCompassFeetAction extends MSInstrumentStateAction {

    public MSSwapCompassFeetAction(MSCompassGraphic compassGraphic, Runnable invalidateCallback) {
        super(compassGraphic, invalidateCallback);
    }

    /**
     * 交换圆规左右脚。
     */
    public void swap() {
        ((MSCompassGraphic) instrument).swapFeet();
        changed();
    }
}
