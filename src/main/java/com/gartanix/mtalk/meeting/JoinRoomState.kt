/*
 * Join request: the raw room number plus the camera and mic choices.
 */
package com.gartanix.mtalk.meeting

data class JoinRoomState(
    val roomNumber: String = "",
    val openCamera: Boolean = true,
    val openMic: Boolean = true,
    val isRoomScreen: Boolean = false
)
