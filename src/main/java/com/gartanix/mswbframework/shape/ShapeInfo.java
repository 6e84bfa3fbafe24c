/*
 * Mutable holder for one recognized shape: a type code matched against ShapeInfoMapper's
 * constants, plus vertices, center, radius, two axes, angle, bounding box, area and stroke. The
 * list, point and rectangle start as empty objects rather than null, and toString prints every
 * field except stroke.
 */
package com.gartanix.mswbframework.shape;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ShapeInfo {
    public int type;
    public List<Point> vertices = new ArrayList<>();
    public Point center = new Point();
    public float radius;
    public float axisA;
    public float axisB;
    public float angle;
    public Rect boundingBox = new Rect();
    public float area;
    public float stroke;

    @Override
    public String toString() {
        return "ShapeInfo{" +
                "type=" + type +
                ", vertices=" + vertices +
                ", center=" + center +
                ", radius=" + radius +
                ", axisA=" + axisA +
                ", axisB=" + axisB +
                ", angle=" + angle +
                ", boundingBox=" + boundingBox +
                ", area=" + area +
                '}';
    }
}
