/*
 * Immutable pair of a candidate node id and its score. The constructor rejects blank ids and any
 * score that is not greater than zero, so zero, negative values and NaN all throw, while positive
 * infinity is accepted.
 */
package com.gartanix.mswbframework.graphic.container;

/**
 * Suggested node placement with a positive score.
 */
public final class MSContainerPlacement {
    private final String nodeId;
    private final float score;

    public MSContainerPlacement(String nodeId, float score) {
        if (nodeId == null || nodeId.trim().isEmpty()) {
            throw new IllegalArgumentException("nodeId must not be blank");
        }
        // Also rejects NaN.
        if (!(score > 0f)) {
            throw new IllegalArgumentException("score must be positive");
        }
        this.nodeId = nodeId;
        this.score = score;
    }

    public String getNodeId() {
        return nodeId;
    }

    public float getScore() {
        return score;
    }
}
