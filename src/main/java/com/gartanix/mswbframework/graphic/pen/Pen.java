/*
 * Base for pens that build a stroke from touch points. Subclasses grow toDrawPath, the whole
 * stroke, and add each new piece to currentToDrawPath. swapPaths hands that batch over to
 * lastToDrawPaths and starts an empty list, so a caller can fetch just the pieces added since the
 * previous swap. clear empties both lists and the stroke path before the next stroke starts.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Pen {

    /**
     * Pieces added since the last swapPaths; subclasses append to it through getCurrentToDrawPath.
     */
    protected List<Path> currentToDrawPath = new ArrayList<>();
    protected List<Path> lastToDrawPaths = new ArrayList<>();

    protected Path toDrawPath = new Path();

    public abstract int getType();

    public abstract RectF moveTo(PenPoint location);

    public void endWithPoint(PenPoint penPoint) {}

    public abstract RectF lineTo(PenPoint location);

    public abstract void end();

    public boolean isEmpty() {
        return toDrawPath.isEmpty();
    }

    public abstract RectF getBound();

    public abstract float getPenSize();

    public abstract void setPenSize(float penSize);

    public abstract void setPressureSize(float pressureSize);

    public abstract float getPressureSize();

    public void clearLastToDrawPaths() {
        currentToDrawPath.clear();
        lastToDrawPaths.clear();
    }

    public void swapPaths() {
        List<Path> newList = new ArrayList<>();
        // The old batch list itself becomes lastToDrawPaths rather than a copy, and the previous
        // last batch is dropped.
        lastToDrawPaths = currentToDrawPath;
        currentToDrawPath = newList;
    }

    public List<Path> getLastToDrawPaths() {
        return lastToDrawPaths;
    }

    public List<Path> getCurrentToDrawPath() {
        return currentToDrawPath;
    }

    /**
     * Hooks with neutral defaults: no finalized points, no preview replacement, no filled outline
     * and an immutable empty render list.
     */
    public List<PenPoint> getFinalizedPoints() {
        return null;
    }

    public boolean needsPreviewReplacement() {
        return false;
    }

    public boolean usesFilledOutline() {
        return false;
    }

    public List<Path> getRenderPaths() {
        return Collections.emptyList();
    }

    public void clear() {
        currentToDrawPath.clear();
        lastToDrawPaths.clear();
        toDrawPath.reset();
    }

    public Path getPath() {
        return toDrawPath;
    }

    public void printPathPoints(Path path, float interval) {
        // Logs the point at every interval of arc length from 0 up to the total length; e.g.
        // length 10 with interval 4 logs distances 0, 4 and 8. interval must be positive or the
        // loop never ends.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float[] mPointCoords = new float[2];
        float currentDistance = 0;

        MSWBLogger.d(MSWBLogType.WB_CORE, "PATH_POINTS", "legacy_log_d", "--- Path Points (Total Length: " + pathLength + ") ---");
        while (currentDistance <= pathLength) {
            pathMeasure.getPosTan(currentDistance, mPointCoords, null);
            MSWBLogger.d(MSWBLogType.WB_CORE, "PATH_POINTS", "legacy_log_d", "Point at " + currentDistance + ": (" + mPointCoords[0] + ", " + mPointCoords[1] + ")");
            currentDistance += interval;
        }
    }

}
