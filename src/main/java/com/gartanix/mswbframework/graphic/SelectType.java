/*
 * Lists the selection kinds Normal and NoPoint.
 */
package com.gartanix.mswbframework.graphic;

public enum SelectType {
    Normal,
    NoPoint
}
