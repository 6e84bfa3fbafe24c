/*
 * Records one change to a container as before and after container states, plus before and after
 * snapshots of its bound graphics. MSContainerManager replays it forward with the after values or
 * backward with the before values. The constructor requires a non-blank id that exactly equals
 * both container states' ids, then copies each snapshot list into an unmodifiable list. The
 * getters return those lists directly, so the mutation cannot be altered after construction.
 */
package com.gartanix.mswbframework.graphic.container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serializable container mutation. It contains all bound graphic states needed to
 * apply it forward or backward without further lookups.
 */
public final class MSContainerMutation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String containerId;
    private final MSContainerState beforeState;
    private final MSContainerState afterState;
    private final List<MSBoundGraphicState> beforeGraphicStates;
    private final List<MSBoundGraphicState> afterGraphicStates;

    public MSContainerMutation(String containerId, MSContainerState beforeState,
                               MSContainerState afterState,
                               List<MSBoundGraphicState> beforeGraphicStates,
                               List<MSBoundGraphicState> afterGraphicStates) {
        if (containerId == null || containerId.trim().isEmpty()) {
            throw new IllegalArgumentException("containerId must not be blank");
        }
        if (beforeState == null || afterState == null) {
            throw new IllegalArgumentException("Container states must not be null");
        }
        // Ids are compared exactly, with no trimming, so " c" and "c" do not match.
        if (!containerId.equals(beforeState.getContainerId())
                || !containerId.equals(afterState.getContainerId())) {
            throw new IllegalArgumentException("Container state IDs must match mutation containerId");
        }
        this.containerId = containerId;
        this.beforeState = beforeState;
        this.afterState = afterState;
        this.beforeGraphicStates = immutableCopy(beforeGraphicStates);
        this.afterGraphicStates = immutableCopy(afterGraphicStates);
    }

    public String getContainerId() {
        return containerId;
    }

    public MSContainerState getBeforeState() {
        return beforeState;
    }

    public MSContainerState getAfterState() {
        return afterState;
    }

    public List<MSBoundGraphicState> getBeforeGraphicStates() {
        return beforeGraphicStates;
    }

    public List<MSBoundGraphicState> getAfterGraphicStates() {
        return afterGraphicStates;
    }

    /**
     * Null and empty inputs both become the shared empty list. A null element throws. The list is
     * copied, but the snapshots in it are not, since MSBoundGraphicState has only final fields and
     * copies its arrays.
     */
    private static List<MSBoundGraphicState> immutableCopy(List<MSBoundGraphicState> source) {
        if (source == null || source.isEmpty()) {
            return Collections.emptyList();
        }
        List<MSBoundGraphicState> copy = new ArrayList<>(source.size());
        for (MSBoundGraphicState value : source) {
            if (value == null) {
                throw new IllegalArgumentException("Graphic state must not be null");
            }
            copy.add(value);
        }
        return Collections.unmodifiableList(copy);
    }
}
