/*
 * Logging sink for file manager events, with a separate entry point that pairs an event with its
 * error.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError

interface MSFileManagerLogger {
    fun log(event: MSFileManagerLogEvent)
    fun logError(event: MSFileManagerLogEvent, error: MSFileManagerError)
}
