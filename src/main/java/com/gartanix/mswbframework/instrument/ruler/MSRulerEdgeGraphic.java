/*
 * Contract for a ruler whose edges guide strokes: points are projected onto a zone's edge, and the
 * line length and pressed zone are fed back.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.graphics.PointF;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;

public interface MSRulerEdgeGraphic {

    PointF projectToEdge(PointF overlayPoint, MSInstrumentHitZone zone);

    PointF getEdgeDirectionOverlay(MSInstrumentHitZone zone);

    float getPixelsPerCm();

    void setCurrentLineLengthCm(float lengthCm);

    void setPressedZone(MSInstrumentHitZone zone);
}
