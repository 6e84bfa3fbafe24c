/*
 * Holds a segment between two points and finds where two lines meet, either anywhere on their
 * infinite extensions or only inside this segment.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.PointF;

class Line {
    /**
     * 开始点
     */
    public PointF start;
    /**
     * 结束点
     */
    public PointF end;
    /**
     * 当前线上的向量
     */
    public PointF lineVector;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        // lineVector is computed once here and does not follow later changes to start or end.
        lineVector = new PointF(this.end.x - this.start.x, this.end.y - this.start.y);
    }

    /**
     * 计算2条线的交点(如果交点不在当前线段上,则返回为空)
     */
    public PointF getCrossOnLine(Line other) {
        PointF cross = getCrossPoint(other);
        if (cross == null) {
            return null;
        }
        // 计算当前点和2条线构成的向量
        PointF aVector = new PointF(start.x - cross.x, start.y - cross.y);
        PointF bVector = new PointF(end.x - cross.x, end.y - cross.y);
        // 如果cross不在线段上，则a，b两向量同向
        float isNodeOnLine = aVector.x * bVector.x + aVector.y * bVector.y;
        if (isNodeOnLine < 0) {
            return cross;
        } else {
            return null;
        }
    }

    /**
     * 获取2条线的交点
     */
    public PointF getCrossPoint(Line other) {
        PointF cross = new PointF(0, 0);
        // Solves for t = nume_a / nume_b along other; e.g. this (0,0)-(2,2) and other (0,2)-(2,0)
        // give t = 4/8 and cross (1,1).
        float nume_a = (end.y - start.y) * (start.x - other.start.x)
                - (end.x - start.x) * (start.y - other.start.y);
        float nume_b = (end.y - start.y) * (other.end.x - other.start.x)
                - (end.x - start.x) * (other.end.y - other.start.y);
        // nume_b is 0 for parallel lines or when either segment has zero length.
        if (nume_b == 0) { // 平行
            return null;
        }

        cross.x = other.start.x + (other.end.x - other.start.x) * nume_a / nume_b;
        cross.y = other.start.y + (other.end.y - other.start.y) * nume_a / nume_b;
        return cross;
    }
}
