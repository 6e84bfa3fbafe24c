/*
 * Holds an undo list, a redo list and a set of action ids. The getters return the live
 * collections, so callers change them directly. CopyOnWriteArrayList copies its array on each
 * write, which lets iteration go on while another thread adds or removes.
 */
package com.gartanix.mswbframework.action;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class MSUserActionQueue {

    private CopyOnWriteArrayList<MSAction> undoActions = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<MSAction> redoActions = new CopyOnWriteArrayList<>();

    /**
     * This set is backed by a ConcurrentHashMap, so it allows concurrent add and contains but
     * rejects null ids.
     */
    private Set<String> actionIdSet = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public CopyOnWriteArrayList<MSAction> getUndoActions() {
        return undoActions;
    }

    public CopyOnWriteArrayList<MSAction> getRedoActions() {
        return redoActions;
    }

    public Set<String> getActionIdSet() {
        return actionIdSet;
    }
}
