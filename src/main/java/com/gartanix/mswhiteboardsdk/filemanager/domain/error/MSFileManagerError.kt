/*
 * Pairs an error code with a retry flag, false by default, plus an optional message and an
 * optional cause.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.error

public data class MSFileManagerError(
    public val code: MSFileManagerErrorCode,
    public val retryable: Boolean = false,
    public val message: String? = null,
    public val cause: Throwable? = null
)
