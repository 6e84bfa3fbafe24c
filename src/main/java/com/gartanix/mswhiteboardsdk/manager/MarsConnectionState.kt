/*
 * Lifecycle states that MarsManager moves through while opening and closing its connection.
 */
package com.gartanix.mswhiteboardsdk.manager

enum class MarsConnectionState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
