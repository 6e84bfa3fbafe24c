/*
 * LEFT puts the compass hinge at negative local y, and RIGHT at positive y.
 */
package com.gartanix.mswbframework.instrument.compass;

public enum MSCompassNeedleSide {
    LEFT,
    RIGHT
}
