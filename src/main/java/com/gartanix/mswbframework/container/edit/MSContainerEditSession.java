/*
 * Holds one container's selection state: the edit mode, the selected node ids and the highlighted
 * node ids. Every public method is synchronized on the session, so select() switches mode and
 * selection as one step. Getters return unmodifiable snapshot lists rather than the live sets.
 */
package com.gartanix.mswbframework.container.edit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MSContainerEditSession {
    private final String containerId;
    /**
     * LinkedHashSet drops duplicate ids but keeps first-insertion order, so get(0) of a snapshot
     * is the first id passed in.
     */
    private final Set<String> selectedNodeIds = new LinkedHashSet<>();
    private final Set<String> highlightedNodeIds = new LinkedHashSet<>();

    private MSContainerEditMode mode = MSContainerEditMode.STRUCTURE;

    public MSContainerEditSession(String containerId) {
        if (containerId == null || containerId.trim().isEmpty()) {
            throw new IllegalArgumentException("containerId must not be blank");
        }
        this.containerId = containerId;
    }

    public synchronized String getContainerId() {
        return containerId;
    }

    public synchronized MSContainerEditMode getMode() {
        return mode;
    }

    public synchronized List<String> getSelectedNodeIds() {
        return immutableCopy(selectedNodeIds);
    }

    public synchronized List<String> getHighlightedNodeIds() {
        return immutableCopy(highlightedNodeIds);
    }

    /**
     * Replaces rather than merges: the old selection is cleared, and a null collection leaves it
     * empty while the mode still changes.
     */
    public synchronized void select(MSContainerEditMode mode, Collection<String> nodeIds) {
        if (mode == null) {
            throw new IllegalArgumentException("mode must not be null");
        }
        this.mode = mode;
        selectedNodeIds.clear();
        if (nodeIds != null) {
            selectedNodeIds.addAll(nodeIds);
        }
    }

    public synchronized void setHighlightedNodeIds(Collection<String> nodeIds) {
        highlightedNodeIds.clear();
        if (nodeIds != null) {
            highlightedNodeIds.addAll(nodeIds);
        }
    }

    public synchronized void reset() {
        mode = MSContainerEditMode.STRUCTURE;
        selectedNodeIds.clear();
        highlightedNodeIds.clear();
    }

    private static List<String> immutableCopy(Set<String> values) {
        // Copying into an ArrayList detaches the snapshot from later changes to the set.
        return Collections.unmodifiableList(new ArrayList<>(values));
    }
}
