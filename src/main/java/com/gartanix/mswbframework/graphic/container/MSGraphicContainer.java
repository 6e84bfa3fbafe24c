/*
 * Abstract base for graphics that act as logical containers. Subclasses supply nodes, the bindings
 * of graphics to nodes, hit testing and a typed state snapshot. The base class decides which node
 * a graphic should land in, measuring against node bounds mapped into world space through the
 * container's transform matrix. States are applied through package-private methods that check the
 * state type first, and children cannot be added directly.
 */
package com.gartanix.mswbframework.graphic.container;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;
import java.util.Map;

public abstract class MSGraphicContainer<S extends MSContainerState> extends MSGraphic {
    /**
     * Scores that differ by no more than this are treated as equal.
     */
    private static final float PLACEMENT_SCORE_EPSILON = 0.001f;

    public abstract List<? extends MSContainerNode> getNodes();
    public abstract List<MSContainerBinding> getBindings();
    public abstract MSContainerNode getNode(String nodeId);
    public abstract MSContainerBinding getBinding(String graphicId);
    public abstract RectF getNodeBounds(String nodeId);
    public abstract MSContainerNode findNodeAt(PointF worldPoint);
    public abstract MSContainerHitResult hitTestStructure(PointF worldPoint);
    /**
     * Only the two endpoints are hit tested, and the segment counts as a hit if either endpoint
     * hits.
     */
    public boolean hitTestStructureSegment(PointF start, PointF end) {
        return hitTestStructure(start).isHit() || hitTestStructure(end).isHit();
    }
    public abstract S snapshotContainerState();
    public abstract MSGraphicContainer<S> cloneWithGraphicIdMap(Map<String, String> graphicIdMap);

    /**
     * A graphic without a placement metric is placed by the center of its bound and always scores
     * 1. A metric graphic is scored against every node, and a node replaces the best one only if
     * it scores more than the epsilon higher, or if it ties and contains the tie-break point when
     * the best one does not. For example, scores of 0.5 and 0.5005 tie because their difference is
     * 0.0005.
     */
    public MSContainerPlacement resolvePlacement(MSGraphic graphic) {
        if (graphic == null || graphic.getBound() == null) return null;
        if (!(graphic instanceof MSContainerPlacementMetric)) {
            RectF bounds = graphic.getBound();
            MSContainerNode node = findNodeAt(new PointF(bounds.centerX(), bounds.centerY()));
            return node == null ? null : new MSContainerPlacement(node.getNodeId(), 1f);
        }
        MSContainerPlacementMetric metric = (MSContainerPlacementMetric) graphic;
        MSContainerPlacement best = null;
        boolean bestContainsTieBreak = false;
        PointF tieBreakPoint = metric.getPlacementTieBreakPoint();
        for (MSContainerNode node : getNodes()) {
            RectF nodeBounds = getNodeWorldBounds(node.getNodeId());
            if (nodeBounds == null) continue;
            float score = metric.measurePlacementCoverage(nodeBounds);
            // Written as a negation so that a NaN score is rejected as well as zero and negative
            // scores.
            if (!(score > 0f)) continue;
            boolean containsTieBreak = tieBreakPoint != null && nodeBounds.contains(
                    tieBreakPoint.x, tieBreakPoint.y);
            // On an equal score, prefer the node containing the tie-break point.
            if (best == null || score > best.getScore() + PLACEMENT_SCORE_EPSILON
                    || (Math.abs(score - best.getScore()) <= PLACEMENT_SCORE_EPSILON
                    && containsTieBreak && !bestContainsTieBreak)) {
                best = new MSContainerPlacement(node.getNodeId(), score);
                bestContainsTieBreak = containsTieBreak;
            }
        }
        return best;
    }

    /**
     * Works on a copy so that mapping through the transform leaves the subclass's node rect
     * unchanged.
     */
    public RectF getNodeWorldBounds(String nodeId) {
        RectF source = getNodeBounds(nodeId);
        if (source == null) return null;
        RectF result = new RectF(source);
        if (getTransformMatrix() != null) getTransformMatrix().mapRect(result);
        return result;
    }

    protected abstract Class<S> getContainerStateClass();
    protected abstract void onApplyContainerState(S state);
    protected abstract S copyStateWithBindings(List<MSContainerBinding> bindings);

    /**
     * Throws IllegalArgumentException for a null state or a state of another container class.
     */
    final void applyContainerStateInternal(MSContainerState state) {
        if (state == null || !getContainerStateClass().isInstance(state)) {
            throw new IllegalArgumentException("Incompatible container state for "
                    + getClass().getName());
        }
        onApplyContainerState(getContainerStateClass().cast(state));
    }

    /**
     * The subclass builds a whole new state from its current state with the given bindings, and
     * that state is applied in the normal way.
     */
    final void replaceBindingsInternal(List<MSContainerBinding> bindings) {
        onApplyContainerState(copyStateWithBindings(bindings));
    }

    /**
     * Containment is expressed through bindings, so adding a child always throws.
     */
    @Override
    public final void addChild(MSGraphic child) {
        throw new UnsupportedOperationException(
                "Logical containers use MSContainerBinding");
    }
}
