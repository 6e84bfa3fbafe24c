/*
 * Gives undo and redo to actions that change one instrument graphic. It snapshots the graphic when
 * the action starts and again when it ends, and restores one snapshot or the other. Subclasses
 * change the graphic in their own update methods and call changed so the view is redrawn.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;

/**
 * 使用工具图元状态快照实现的通用动作。
 */
public abstract class MSInstrumentStateAction extends MSInstrumentAction {

    /**
     * 参与该动作的工具图元。
     */
    protected final MSInstrumentGraphic instrument;
    /**
     * May be null, in which case changed skips the redraw request.
     */
    private final Runnable invalidateCallback;
    private MSInstrumentState beforeState;
    private MSInstrumentState afterState;

    protected MSInstrumentStateAction(MSInstrumentGraphic instrument, Runnable invalidateCallback) {
        this.instrument = instrument;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart() {
        // Captured only when start runs, so updates must come after start for undo to return to
        // the earlier state.
        beforeState = instrument.snapshot();
    }

    protected final void changed() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }

    @Override
    protected void onEnd() {
        afterState = instrument.snapshot();
        changed();
    }

    @Override
    public void undo() {
        // Before start there is no snapshot, so undo only asks for a redraw. Cancelling reaches
        // here through onCancel and restores the start state.
        if (beforeState != null) {
            instrument.restore(beforeState);
        }
        changed();
    }

    @Override
    public void redo() {
        // If the action never ended there is no after snapshot, and redo leaves the graphic as it
        // is.
        if (afterState != null) {
            instrument.restore(afterState);
        }
        changed();
    }
}
