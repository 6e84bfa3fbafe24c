/*
 * Records a rotation of an instrument as one undoable step: each update sets the angle around the
 * pivot and asks for a redraw.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;

/**
 * 通用工具旋转动作。
 */
public class MSRotateInstrumentAction extends MSInstrumentStateAction {

    public MSRotateInstrumentAction(MSInstrumentGraphic instrument, Runnable invalidateCallback) {
        super(instrument, invalidateCallback);
    }

    /**
     * 更新旋转角度。
     */
    public void update(float degrees) {
        instrument.setRotationAroundPivot(degrees);
        changed();
    }
}
