/*
 * Immutable outcome of a hit test: the instrument, the zone, and the point in that instrument's
 * local coordinates. The point is copied on the way in and out, so callers cannot change a result
 * through a PointF they hold. NONE is a shared miss with a null instrument and point.
 */
package com.gartanix.mswbframework.instrument.graphic;

import android.graphics.PointF;

public final class MSInstrumentHitResult {

    public static final MSInstrumentHitResult NONE =
            new MSInstrumentHitResult(null, MSInstrumentHitZone.NONE, null);

    private final MSInstrumentGraphic instrument;
    private final MSInstrumentHitZone zone;
    private final PointF localPoint;

    public MSInstrumentHitResult(MSInstrumentGraphic instrument, MSInstrumentHitZone zone,
                                 PointF localPoint) {
        this.instrument = instrument;
        this.zone = zone;
        this.localPoint = localPoint == null ? null : new PointF(localPoint.x, localPoint.y);
    }

    public MSInstrumentGraphic getInstrument() {
        return instrument;
    }

    public MSInstrumentHitZone getZone() {
        return zone;
    }

    public PointF getLocalPoint() {
        return localPoint == null ? null : new PointF(localPoint.x, localPoint.y);
    }

    public boolean isHit() {
        return instrument != null && zone != MSInstrumentHitZone.NONE;
    }
}
