/*
 * Kinds of instrument that getType reports and MSInstrumentState records.
 */
package com.gartanix.mswbframework.instrument.graphic;

public enum MSInstrumentType {
    STRAIGHT_RULER,

    TRIANGLE_RULER,

    SCALENE_RIGHT_TRIANGLE_RULER,

    PROTRACTOR,

    COMPASS
}
