/*
 * Base for an instrument drawn on an overlay: subclasses draw and hit-test in their own local
 * coordinates, and this class maps between local and overlay space from position, rotation and
 * scale. Each method that uses a transform first rebuilds both matrices from the current fields,
 * so setters take effect at the next draw, hit test or conversion. snapshot and restore move the
 * common fields through MSInstrumentState, then pass the same object to writeState or readState
 * for subclass data.
 */
package com.gartanix.mswbframework.instrument.graphic;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.UUID;

/**
 * Instrument graphic base class.
 * Third-party instruments can extend this class and render their own visuals.
 * The base class does not depend on MSBoardView or any Android View type.
 */

public abstract class MSInstrumentGraphic {
    /**
     * Random per instance; restore replaces it with a saved non-empty id, so an instrument keeps
     * its identity across a save and reload.
     */
    private String id = "instrument_" + UUID.randomUUID();
    private float positionX;
    private float positionY;
    private float rotation;
    private float scale = 1f;
    private int zIndex;
    private boolean visible = true;

    private final Matrix localToOverlay = new Matrix();

    private final Matrix overlayToLocal = new Matrix();

    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        rebuildMatrices();
        // save, concat and restoreToCount keep this instrument's transform from leaking into later
        // drawing on the same canvas, while onDraw works in local coordinates.
        int checkpoint = canvas.save();
        canvas.concat(localToOverlay);
        onDraw(canvas);
        canvas.restoreToCount(checkpoint);
    }

    public final MSInstrumentHitResult hitTest(float overlayX, float overlayY) {
        if (!visible) {
            return MSInstrumentHitResult.NONE;
        }
        // The point is converted first, so onHitTest sees local coordinates whatever the rotation
        // or scale; the result carries that local point.
        PointF localPoint = overlayToLocal(new PointF(overlayX, overlayY));
        MSInstrumentHitZone zone = onHitTest(localPoint);
        if (zone == MSInstrumentHitZone.NONE) {
            return MSInstrumentHitResult.NONE;
        }
        return new MSInstrumentHitResult(this, zone, localPoint);
    }

    public final PointF overlayToLocal(PointF overlayPoint) {
        rebuildMatrices();
        float[] values = new float[]{overlayPoint.x, overlayPoint.y};
        overlayToLocal.mapPoints(values);
        return new PointF(values[0], values[1]);
    }

    public final PointF localToOverlay(PointF localPoint) {
        rebuildMatrices();
        float[] values = new float[]{localPoint.x, localPoint.y};
        localToOverlay.mapPoints(values);
        return new PointF(values[0], values[1]);
    }

    protected PointF getRotationPivotLocal() {
        return new PointF(0f, 0f);
    }

    public final PointF getRotationPivotOverlay() {
        return localToOverlay(getRotationPivotLocal());
    }

    /**
     * Rotates the instrument while keeping its rotation pivot fixed in overlay coordinates.
     */
    public final void setRotationAroundPivot(float degrees) {
        // The position is shifted by how far the pivot moved. Example: pivot local (5,0), scale 1,
        // position (0,0): before is (5,0); at 90 degrees it is (0,5), so position becomes (5,-5),
        // mapping the pivot back to (5,0). With the default pivot at the local origin the shift is
        // zero.
        PointF beforeRotationPivot = getRotationPivotOverlay();
        setRotation(degrees);
        PointF afterRotationPivot = getRotationPivotOverlay();
        setPosition(
                positionX + beforeRotationPivot.x - afterRotationPivot.x,
                positionY + beforeRotationPivot.y - afterRotationPivot.y
        );
    }

    public final RectF getOverlayBounds() {
        rebuildMatrices();
        RectF bounds = new RectF(getLocalBounds());
        // mapRect yields the axis-aligned box around the rotated rectangle, so at 45 degrees it is
        // larger than the instrument.
        localToOverlay.mapRect(bounds);
        return bounds;
    }

    /**
     * Order is scale, then rotate about the local origin, then translate. Example: scale 2,
     * rotation 90, position (10,0) takes local (1,0) to (2,0), then (0,2), then (10,2).
     */
    private void rebuildMatrices() {
        localToOverlay.reset();
        localToOverlay.postScale(scale, scale);
        localToOverlay.postRotate(rotation);
        localToOverlay.postTranslate(positionX, positionY);
        // Fall back to identity when localToOverlay cannot be inverted
        if (!localToOverlay.invert(overlayToLocal)) {
            // A zero scale, which restore copies in without the setter's minimum, makes the matrix
            // singular; overlay points then pass through unchanged.
            overlayToLocal.reset();
        }
    }

    public MSInstrumentState snapshot() {
        MSInstrumentState state = new MSInstrumentState();
        state.id = id;
        state.type = getType();
        state.positionX = positionX;
        state.positionY = positionY;
        state.rotation = rotation;
        state.scale = scale;
        state.zIndex = zIndex;
        state.visible = visible;
        writeState(state);
        return state;
    }

    public void restore(MSInstrumentState state) {
        if (state == null) {
            return;
        }
        // A null or empty saved id leaves the current id in place.
        if (state.id != null && !state.id.isEmpty()) {
            id = state.id;
        }
        // Values are copied as stored, bypassing the rotation normalization and scale minimum that
        // the setters apply.
        positionX = state.positionX;
        positionY = state.positionY;
        rotation = state.rotation;
        scale = state.scale;
        zIndex = state.zIndex;
        visible = state.visible;
        readState(state);
    }

    public String getId() {
        return id;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setPosition(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation in degrees, normalized to [0, 360).
     */
    public void setRotation(float rotation) {
        this.rotation = normalizeDegrees(rotation);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Keep the scale at or above 0.1
        this.scale = Math.max(0.1f, scale);
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract MSInstrumentType getType();

    public abstract RectF getLocalBounds();

    /**
     * Local coordinate hit test, implemented by concrete instrument.
     */
    protected abstract MSInstrumentHitZone onHitTest(PointF localPoint);

    /**
     * Called only while visible, with the canvas already transformed to local coordinates.
     */
    protected abstract void onDraw(Canvas canvas);

    protected abstract void writeState(MSInstrumentState state);

    protected abstract void readState(MSInstrumentState state);

    private float normalizeDegrees(float degrees) {
        // Java's % keeps the dividend's sign, so negatives are shifted up: -90 becomes 270, 450
        // becomes 90, 360 becomes 0.
        float normalized = degrees % 360f;
        return normalized < 0f ? normalized + 360f : normalized;
    }
}
