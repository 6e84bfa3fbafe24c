/*
 * Holds a schema version and a list of graphic states. Each state is taken through copy() when the
 * snapshot is built, and again on every getStates call, so the stored list is never the caller's
 * list. A null source list becomes an empty list, and null entries are dropped.
 */
package com.gartanix.mswbframework.instrument.scene;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图元场景快照。
 *
 * 该对象只持有图元状态的副本。
 */
public final class MSInstrumentSceneSnapshot {

    public static final int CURRENT_SCHEMA_VERSION = 1;

    private final int schemaVersion;
    private final List<MSInstrumentState> states;

    public MSInstrumentSceneSnapshot(List<MSInstrumentState> states) {
        this(CURRENT_SCHEMA_VERSION, states);
    }

    public MSInstrumentSceneSnapshot(int schemaVersion, List<MSInstrumentState> states) {
        this.schemaVersion = schemaVersion;
        this.states = copyStates(states);
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public List<MSInstrumentState> getStates() {
        return Collections.unmodifiableList(copyStates(states));
    }

    /**
     * Returns a new mutable list; for a source of [a, null, b] it holds a.copy() and b.copy()
     * only.
     */
    private static List<MSInstrumentState> copyStates(List<MSInstrumentState> source) {
        List<MSInstrumentState> copied = new ArrayList<>();
        if (source == null) {
            return copied;
        }
        for (MSInstrumentState state : source) {
            if (state != null) {
                copied.add(state.copy());
            }
        }
        return copied;
    }
}
