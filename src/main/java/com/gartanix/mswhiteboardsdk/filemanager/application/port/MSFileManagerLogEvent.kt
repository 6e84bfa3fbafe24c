/*
 * Log record: an event name plus string attributes, which are empty by default.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

data class MSFileManagerLogEvent(
    val name: String,
    val attributes: Map<String, String> = emptyMap()
)
