/*
 * Enumerates the two device kinds a whiteboard fragment can be set to through setDeviceType.
 */
package com.gartanix.mswhiteboardsdk.fragment

enum class DeviceType {

    Rooms,

    Phone
}
