/*
 * Contract for a ruler whose measured length in centimeters can be read, set, or derived from a
 * drag between two overlay points.
 */
package com.gartanix.mswbframework.instrument.ruler;

import android.graphics.PointF;

public interface MSResizableRuler {

    float getPixelsPerCm();

    float getMeasurementLengthCm();

    void setMeasurementLengthCm(float lengthCm);

    float getStretchedLengthCm(float startLengthCm, PointF startOverlay, PointF currentOverlay);
}
