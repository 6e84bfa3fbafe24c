/*
 * Archive failure that carries a category code along with its message and cause.
 */
package com.gartanix.mswhiteboardsdk.localfile.archive

class MSWbArchiveException(
    val code: MSWbArchiveErrorCode,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
