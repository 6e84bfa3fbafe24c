/*
 * Capture failure with an error code plus the page ID, graphic ID and graphic type involved, where
 * known.
 */
package com.gartanix.mswhiteboardsdk.localfile.capture

class MSWbCaptureException(
    val code: MSWbCaptureErrorCode,
    message: String,
    val pageId: String? = null,
    val graphicId: String? = null,
    val graphicType: Int? = null,
    cause: Throwable? = null,
) : IllegalStateException(message, cause)
