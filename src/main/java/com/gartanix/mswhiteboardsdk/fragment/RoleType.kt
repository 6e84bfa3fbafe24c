/*
 * Session role of a whiteboard user, passed to setInfo.
 */
package com.gartanix.mswhiteboardsdk.fragment

enum class RoleType {
    Owner,
    Participant
}
