/*
 * Result of a hit test on a container: nothing, the container's own structure, or one specific
 * node, and only the node case carries a non-blank node id. none() returns one shared instance,
 * while structure() builds a new object on each call, so compare results by getType and not by
 * reference.
 */
package com.gartanix.mswbframework.graphic.container;

public final class MSContainerHitResult {
    public enum Type {
        NONE,
        STRUCTURE,
        NODE
    }

    private static final MSContainerHitResult NONE = new MSContainerHitResult(Type.NONE, null);

    private final Type type;
    private final String nodeId;

    private MSContainerHitResult(Type type, String nodeId) {
        this.type = type;
        this.nodeId = nodeId;
    }

    public static MSContainerHitResult none() {
        return NONE;
    }

    public static MSContainerHitResult structure() {
        return new MSContainerHitResult(Type.STRUCTURE, null);
    }

    public static MSContainerHitResult node(String nodeId) {
        if (nodeId == null || nodeId.trim().isEmpty()) {
            throw new IllegalArgumentException("nodeId must not be blank");
        }
        return new MSContainerHitResult(Type.NODE, nodeId);
    }

    public Type getType() {
        return type;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * True for both STRUCTURE and NODE results.
     */
    public boolean isHit() {
        return type != Type.NONE;
    }
}
