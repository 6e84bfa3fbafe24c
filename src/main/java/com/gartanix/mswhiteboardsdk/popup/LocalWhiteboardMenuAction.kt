/*
 * The three choices that the local whiteboard menu popup passes to its listener.
 */
package com.gartanix.mswhiteboardsdk.popup

enum class LocalWhiteboardMenuAction {
    OPEN,
    SAVE,
    EXIT
}
