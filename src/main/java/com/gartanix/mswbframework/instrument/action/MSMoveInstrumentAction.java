/*
 * Records a drag of an instrument as one undoable step: each update sets the position and asks for
 * a redraw.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;

/**
 * 移动工具动作。
 */
public class MSMoveInstrumentAction extends MSInstrumentStateAction {

    public MSMoveInstrumentAction(MSInstrumentGraphic instrument, Runnable invalidateCallback) {
        super(instrument, invalidateCallback);
    }

    /**
     * 更新工具位置。
     */
    public void update(float x, float y) {
        instrument.setPosition(x, y);
        changed();
    }
}
