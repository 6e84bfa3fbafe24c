package com.gartanix.mswbframework.graphic.container;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Metric used to score and tie-break container placements.
 */
public interface MSContainerPlacementMetric {
    float measurePlacementCoverage(RectF graphicBounds);

    /**
     * Used to order placements with equal coverage.
     */
    PointF getPlacementTieBreakPoint();
}
