/*
 * Value object naming the container and the node that one graphic is placed in. MSContainerManager
 * keeps one of these per bound graphic id, and compares a new one with the stored one through
 * equals to detect a graphic claimed by two different locations. Both ids must be non-blank and
 * are stored untrimmed.
 */
package com.gartanix.mswbframework.graphic.container;

import java.util.Objects;

/**
 * Canonical relationship derived from a container binding for fast per-graphic lookup.
 */
public final class MSContainerLocation {
    private final String containerId;
    private final String nodeId;

    public MSContainerLocation(String containerId, String nodeId) {
        this.containerId = requireId(containerId, "containerId");
        this.nodeId = requireId(nodeId, "nodeId");
    }

    public String getContainerId() {
        return containerId;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MSContainerLocation)) {
            return false;
        }
        MSContainerLocation that = (MSContainerLocation) o;
        return containerId.equals(that.containerId) && nodeId.equals(that.nodeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(containerId, nodeId);
    }

    private static String requireId(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
        return value;
    }
}
