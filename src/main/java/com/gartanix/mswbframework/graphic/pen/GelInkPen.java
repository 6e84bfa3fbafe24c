/*
 * Draws exactly as FountainPenNibWithSpeed but reports PenType.INK_PEN as its type.
 */
package com.gartanix.mswbframework.graphic.pen;

public class GelInkPen extends FountainPenNibWithSpeed {
    @Override
    public int getType() {
        return PenType.INK_PEN;
    }
}
