/*
 * Lists the two handle shapes a graphic can use: circle and square.
 */
package com.gartanix.mswbframework.graphic;

enum HandleShape {
    CIRCLE, SQUARE
}
