/*
 * Parts of an instrument a local point can land on; NONE is a miss, which hitTest turns into the
 * shared empty result.
 */
package com.gartanix.mswbframework.instrument.graphic;

public enum MSInstrumentHitZone {
    NONE,
    BODY_MOVE,
    DRAW_EDGE_TOP,
    DRAW_EDGE_BOTTOM,
    DRAW_EDGE_LEFT,
    DRAW_EDGE_DIAGONAL,
    DRAW_EDGE_INNER_TOP,
    DRAW_EDGE_INNER_LEFT,
    DRAW_EDGE_INNER_DIAGONAL,
    FLIP_SCALE,
    CLOSE,
    STRETCH,
    ROTATE,
    COMPASS_ADJUST_RADIUS,
    COMPASS_DRAW,
    COMPASS_SWAP_FEET
}
