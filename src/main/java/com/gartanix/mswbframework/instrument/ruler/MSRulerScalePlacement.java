/*
 * Which ruler edge carries the centimeter scale and which the inch scale; toggled returns the
 * other arrangement.
 */
package com.gartanix.mswbframework.instrument.ruler;

public enum MSRulerScalePlacement {

    CM_TOP_INCH_BOTTOM,

    INCH_TOP_CM_BOTTOM;

    public MSRulerScalePlacement toggled() {
        return this == CM_TOP_INCH_BOTTOM ? INCH_TOP_CM_BOTTOM : CM_TOP_INCH_BOTTOM;
    }
}
