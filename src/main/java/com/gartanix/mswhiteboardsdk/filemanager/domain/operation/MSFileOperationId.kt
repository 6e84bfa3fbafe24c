/*
 * Inline wrapper for an operation ID string that rejects blank or whitespace-only values.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

@JvmInline
value class MSFileOperationId(val value: String) {
    init {
        require(value.isNotBlank()) { "Operation ID cannot be blank" }
    }
}
