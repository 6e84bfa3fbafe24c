/*
 * A restore failure as an IllegalStateException, carrying an error code and optional page, graphic
 * and type context.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

class MSWbRestoreException(
    val code: MSWbRestoreErrorCode,
    message: String,
    val pageId: String? = null,
    val graphicId: String? = null,
    val graphicType: Int? = null,
    cause: Throwable? = null
) : IllegalStateException(message, cause)
