package com.gartanix.mswhiteboardsdk.interfaces

/**
 * Result of a whiteboard share operation.
 */
sealed class ShareOperationResult {
    /** Successfully generated shareable whiteboard results. */
    data class Success(val uploadedPaths: List<String>) : ShareOperationResult()

    /** The share attempt was cancelled. */
    object Cancelled : ShareOperationResult()

    /** Share failed with a reason and an optional cause. */
    data class Failure(val reason: ShareFailureReason, val cause: Throwable? = null) : ShareOperationResult()
    /** A whiteboard operation is currently running, try again later */
    object Busy : ShareOperationResult()

}
