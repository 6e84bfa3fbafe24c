// Stand-in for the OCR native libraries (opencv_java4, gartanix_ocr_sdk, my_ocr_jni) behind
// OCRNative, as a Robolectric shadow. init/initWithPath accept a model folder that holds files;
// recognize has no OCR engine here and finds no text; detectShapeFromStrokes fits the strokes'
// points to a line, a circle or a polygon.
package com.example.ocrapp;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.shape.ShapeInfoMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OCRNative.class)
public class ShadowOCRNative {

    @Implementation
    protected boolean init(AssetManager assetManager) {
        return assetManager != null;
    }

    @Implementation
    protected boolean initWithPath(String modelPath) {
        File[] files = modelPath == null ? null : new File(modelPath).listFiles();
        return files != null && files.length > 0;
    }

    @Implementation
    protected boolean uinit() {
        return true;
    }

    @Implementation
    protected String recognize(Bitmap bitmap) {
        return "";
    }

    @Implementation
    protected static ShapeInfo[] detectShapeFromStrokes(float[][] points2d, int pointCol) {
        List<float[]> pts = new ArrayList<>();
        for (float[] stroke : points2d) {
            for (int i = 0; i + 1 < stroke.length; i += 2) pts.add(new float[] {stroke[i], stroke[i + 1]});
        }
        if (pts.size() < 2) return new ShapeInfo[0];
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        double cx = 0, cy = 0, length = 0;
        for (int i = 0; i < pts.size(); i++) {
            float[] p = pts.get(i);
            minX = Math.min(minX, p[0]); maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]); maxY = Math.max(maxY, p[1]);
            cx += p[0]; cy += p[1];
            if (i > 0) length += dist(pts.get(i - 1), p);
        }
        cx /= pts.size(); cy /= pts.size();
        float[] first = pts.get(0), last = pts.get(pts.size() - 1);
        double size = Math.max(maxX - minX, maxY - minY);
        if (size < 1) return new ShapeInfo[0];
        ShapeInfo shape = new ShapeInfo();
        shape.boundingBox.set((int) minX, (int) minY, (int) Math.ceil(maxX), (int) Math.ceil(maxY));
        boolean closed = dist(first, last) < 0.2 * size;
        if (!closed) {
            // A line: no point strays from the chord by more than 8% of its length.
            double chord = dist(first, last);
            for (float[] p : pts) if (distToLine(p, first, last) > 0.08 * chord) return new ShapeInfo[0];
            shape.type = ShapeInfoMapper.LINE;
            shape.vertices.add(new Point(Math.round(first[0]), Math.round(first[1])));
            shape.vertices.add(new Point(Math.round(last[0]), Math.round(last[1])));
            return new ShapeInfo[] {shape};
        }
        // A circle: the points' distances to their centroid vary by less than 10% of their mean.
        double mean = 0, var = 0;
        for (float[] p : pts) mean += Math.hypot(p[0] - cx, p[1] - cy);
        mean /= pts.size();
        for (float[] p : pts) var += Math.pow(Math.hypot(p[0] - cx, p[1] - cy) - mean, 2);
        shape.center.set((int) Math.round(cx), (int) Math.round(cy));
        if (Math.sqrt(var / pts.size()) < 0.1 * mean) {
            shape.type = ShapeInfoMapper.CIRCLE;
            shape.radius = (float) mean;
            shape.area = (float) (Math.PI * mean * mean);
            return new ShapeInfo[] {shape};
        }
        // Else a polygon: the corners that the closed path keeps when simplified to 4% of its length.
        List<float[]> ring = new ArrayList<>(pts);
        if (dist(first, last) > 0) ring.add(first);
        List<float[]> corners = new ArrayList<>();
        corners.add(first);
        simplify(ring, 0, ring.size() - 1, 0.04 * length, corners);
        if (corners.size() < 3) return new ShapeInfo[0];
        // The path's start is a corner only if the path turns there.
        if (distToLine(first, corners.get(corners.size() - 1), corners.get(1)) < 0.04 * length) corners.remove(0);
        int n = corners.size();
        if (n < 3 || n > 10) return new ShapeInfo[0];
        shape.type = n == 3 ? ShapeInfoMapper.TRIANGLE : n == 4 ? ShapeInfoMapper.QUADRILATERAL
                : ShapeInfoMapper.POLYGON_5 + n - 5;
        for (float[] c : corners) shape.vertices.add(new Point(Math.round(c[0]), Math.round(c[1])));
        return new ShapeInfo[] {shape};
    }

    /** Douglas-Peucker: adds, in order, the kept points after from up to and including to. */
    private static void simplify(List<float[]> pts, int from, int to, double epsilon, List<float[]> out) {
        int far = -1;
        double farDist = epsilon;
        for (int i = from + 1; i < to; i++) {
            double d = distToLine(pts.get(i), pts.get(from), pts.get(to));
            if (d > farDist) { far = i; farDist = d; }
        }
        if (far < 0) {
            if (to != pts.size() - 1) out.add(pts.get(to));
            return;
        }
        simplify(pts, from, far, epsilon, out);
        simplify(pts, far, to, epsilon, out);
    }

    private static double dist(float[] a, float[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private static double distToLine(float[] p, float[] a, float[] b) {
        double len = dist(a, b);
        if (len == 0) return dist(p, a);
        return Math.abs((b[0] - a[0]) * (a[1] - p[1]) - (a[0] - p[0]) * (b[1] - a[1])) / len;
    }
}
