/*
 * Five internal level constants, declared in a fixed order that sets each ordinal.
 */
package com.gartanix.mslog

internal enum class LEVEL {
    V, D, I, W, E
}
