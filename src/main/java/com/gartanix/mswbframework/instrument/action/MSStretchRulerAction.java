/*
 * Records a change in ruler measurement length as one undoable step. Each update sets the length
 * in centimetres, and the snapshots of the base class cover undo and redo.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.ruler.MSResizableRuler;
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic;

/**
 * 尺子长度调整动作。
 */
public class MSStretchRulerAction extends MSInstrumentStateAction {

    private final MSResizableRuler ruler;

    /**
     * The graphic that is snapshotted and the ruler that is resized are passed separately, so the
     * length change must show up in that graphic's snapshot for undo to restore it.
     */
    public MSStretchRulerAction(MSInstrumentGraphic instrument, MSResizableRuler ruler, Runnable invalidateCallback) {
        super(instrument, invalidateCallback);
        this.ruler = ruler;
    }

    public MSStretchRulerAction(MSStraightRulerGraphic ruler, Runnable invalidateCallback) {
        // A straight ruler graphic serves as both the snapshotted graphic and the resizable ruler.
        this(ruler, ruler, invalidateCallback);
    }

    /**
     * 更新尺子测量长度。
     */
    public void update(float measurementLengthCm) {
        ruler.setMeasurementLengthCm(measurementLengthCm);
        changed();
    }
}
