package com.gartanix.mswhiteboardsdk.interfaces

import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

/**
 * 缩略图请求结果。
 */
sealed class SnapshotLoadResult {
    data class Success(val snapshots: ArrayList<SnapshotModel>) : SnapshotLoadResult()
    object Cancelled : SnapshotLoadResult()
    /**
     * cause may be null when a failure has no underlying exception.
     */
    data class Failure(val cause: Throwable? = null) : SnapshotLoadResult()
    /** Another whiteboard operation is currently running, try again later */
    object Busy : SnapshotLoadResult()
}
