/*
 * Immutable value object that pairs a graphic id with a node id, both required to be non-blank.
 * Equality and hashing use both ids, so two bindings of the same graphic to different nodes are
 * distinct objects. MSContainerManager reads these from a container to index which node each bound
 * graphic sits in.
 */
package com.gartanix.mswbframework.graphic.container;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable relationship between one non-container graphic and one internal node.
 */
public final class MSContainerBinding implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String graphicId;
    private final String nodeId;

    public MSContainerBinding(String graphicId, String nodeId) {
        this.graphicId = requireId(graphicId, "graphicId");
        this.nodeId = requireId(nodeId, "nodeId");
    }

    public String getGraphicId() {
        return graphicId;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MSContainerBinding)) {
            return false;
        }
        MSContainerBinding that = (MSContainerBinding) o;
        return graphicId.equals(that.graphicId) && nodeId.equals(that.nodeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(graphicId, nodeId);
    }

    private static String requireId(String value, String name) {
        // Blank means null or whitespace only. The value is kept untrimmed, so " a" and "a" are
        // different ids.
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
        return value;
    }
}
