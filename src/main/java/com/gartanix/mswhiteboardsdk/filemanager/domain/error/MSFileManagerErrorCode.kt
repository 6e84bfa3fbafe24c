/*
 * Lists the failure kinds carried in MSFileManagerError.code; adding a constant forces every
 * exhaustive when over this enum to handle it.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.error

public enum class MSFileManagerErrorCode {
    NOT_FOUND,
    PERMISSION_DENIED,
    READ_FAILED,
    WRITE_FAILED,
    INVALID_FILE_NAME,
    TYPE_NOT_ALLOWED,
    SELECTION_COUNT_INVALID,
    FILE_ALREADY_EXISTS,
    INSUFFICIENT_SPACE,
    STORAGE_UNMOUNTED,
    SOURCE_EQUALS_TARGET,
    TARGET_INSIDE_SOURCE,
    OPERATION_CANCELED,
    PARTIAL_SUCCESS,
    PROVIDER_UNAVAILABLE,
    UNKNOWN
}
