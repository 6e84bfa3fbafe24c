/*
 * Snapshots one graphic's placement so it can be restored later: its id, availability, parent id,
 * two 3x3 matrices stored as nine floats each, and its bounds as four floats. capture reads a live
 * MSGraphic, and the package-private applyTo writes the snapshot back onto the graphic with the
 * same id. Both matrix arrays are copied on the way in and on every getter, so callers never share
 * an array with the snapshot. Bounds are not written back by applyTo; MSContainerManager reads
 * them only to work out which area changed.
 */
package com.gartanix.mswbframework.graphic.container;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable full-fidelity state of one positioned graphic managed by a container.
 */
public final class MSBoundGraphicState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String graphicId;
    private final boolean available;
    private final String parentGraphicId;
    private final float[] transformValues;
    private final float[] relativeTransformValues;
    private final float[] bounds;

    public MSBoundGraphicState(String graphicId, boolean available, String parentGraphicId,
                               float[] transformValues, float[] relativeTransformValues, RectF bounds) {
        if (graphicId == null || graphicId.trim().isEmpty()) {
            throw new IllegalArgumentException("graphicId must not be blank");
        }
        this.graphicId = graphicId;
        this.available = available;
        // A null parent is stored as an empty string, so getParentGraphicId never returns null. An
        // empty id can never match a registered container, because
        // MSContainerManager.registerContainer skips blank ids.
        this.parentGraphicId = parentGraphicId == null ? "" : parentGraphicId;
        this.transformValues = copyMatrixValues(transformValues);
        this.relativeTransformValues = copyMatrixValues(relativeTransformValues);
        // Stored in the order left, top, right, bottom. A null rectangle becomes all zeros, so
        // getBounds still returns a (zero-size) RectF rather than null.
        this.bounds = bounds == null
                ? new float[]{0f, 0f, 0f, 0f}
                : new float[]{bounds.left, bounds.top, bounds.right, bounds.bottom};
    }

    /**
     * A null matrix on the graphic is captured as the identity through valuesOf, so the nine-value
     * check in the constructor always passes here.
     */
    public static MSBoundGraphicState capture(MSGraphic graphic) {
        if (graphic == null) {
            throw new IllegalArgumentException("graphic must not be null");
        }
        return new MSBoundGraphicState(
                graphic.getId(), graphic.isAvailable(), graphic.getParentGraphicId(),
                valuesOf(graphic.getTransformMatrix()), valuesOf(graphic.getRelativeMatrix()),
                graphic.getBound());
    }

    public String getGraphicId() {
        return graphicId;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getParentGraphicId() {
        return parentGraphicId;
    }

    public float[] getTransformValues() {
        return Arrays.copyOf(transformValues, transformValues.length);
    }

    public float[] getRelativeTransformValues() {
        return Arrays.copyOf(relativeTransformValues, relativeTransformValues.length);
    }

    public RectF getBounds() {
        // Builds a new RectF on each call, so a caller may mutate the result freely.
        return new RectF(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    void applyTo(MSGraphic graphic) {
        // Rejects a graphic whose id differs from the captured one, so a snapshot cannot be
        // restored onto the wrong graphic.
        if (graphic == null || !graphicId.equals(graphic.getId())) {
            throw new IllegalArgumentException("Graphic does not match captured state");
        }
        graphic.setAvailable(available);
        graphic.setParentGraphicId(parentGraphicId);
        graphic.setTransformMatrix(matrixOf(transformValues));
        graphic.setRelativeMatrix(matrixOf(relativeTransformValues));
    }

    private static float[] valuesOf(Matrix matrix) {
        // A new Matrix is the identity, so a missing matrix is read as no transform.
        Matrix source = matrix == null ? new Matrix() : matrix;
        float[] values = new float[9];
        source.getValues(values);
        return values;
    }

    private static Matrix matrixOf(float[] values) {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    private static float[] copyMatrixValues(float[] values) {
        // Nine is the entry count that Matrix.getValues and setValues use for a 3x3 matrix.
        if (values == null || values.length != 9) {
            throw new IllegalArgumentException("Matrix values must contain exactly 9 entries");
        }
        return Arrays.copyOf(values, values.length);
    }
}
