/*
 * Records a switch of the ruler's scale placement as one undoable step. toggle flips the placement
 * and asks for a redraw, and the snapshots of the base class undo or redo it.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic;

/**
 * 尺子刻度位置切换动作。
 */
public class MSToggleRulerScaleAction extends MSInstrumentStateAction {

    private final MSStraightRulerGraphic ruler;

    public MSToggleRulerScaleAction(MSStraightRulerGraphic ruler, Runnable invalidateCallback) {
        super(ruler, invalidateCallback);
        this.ruler = ruler;
    }

    /**
     * 切换尺子刻度位置。
     */
    public void toggle() {
        ruler.toggleScalePlacement();
        changed();
    }
}
