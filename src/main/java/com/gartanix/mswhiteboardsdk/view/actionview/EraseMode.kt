/*
 * Selects between two erase modes, DEFAULT and ALTERNATE.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

enum class EraseMode {
    DEFAULT,
    ALTERNATE
}
