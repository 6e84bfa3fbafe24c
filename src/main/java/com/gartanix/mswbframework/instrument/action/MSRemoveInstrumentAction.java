/*
 * Removes an instrument from the scene as soon as the action starts. undo adds it back and redo
 * removes it again, and each step asks for a redraw. No snapshots are used. Cancelling while
 * running calls undo through the base class, which puts the instrument back.
 */
package com.gartanix.mswbframework.instrument.action;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.scene.MSInstrumentScene;

/**
 * 删除工具动作，支持撤销重新添加和重做再次删除。
 */
public class MSRemoveInstrumentAction extends MSInstrumentAction {

    private final MSInstrumentScene scene;
    private final MSInstrumentGraphic instrument;
    private final Runnable invalidateCallback;

    public MSRemoveInstrumentAction(MSInstrumentScene scene, MSInstrumentGraphic instrument,
            Runnable invalidateCallback) {
        this.scene = scene;
        this.instrument = instrument;
        this.invalidateCallback = invalidateCallback;
    }

    @Override
    protected void onStart() {
        // Removal happens at start, not at end, so the instrument is gone before the action is
        // completed.
        scene.remove(instrument);
        changed();
    }

    @Override
    public void undo() {
        scene.add(instrument);
        changed();
    }

    @Override
    public void redo() {
        scene.remove(instrument);
        changed();
    }

    private void changed() {
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }
}
