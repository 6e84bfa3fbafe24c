/*
 * Restore failure categories; the codec registries here raise the four unsupported-type and
 * decode-failure codes.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

enum class MSWbRestoreErrorCode {
    UNSUPPORTED_GRAPHIC_TYPE,
    UNSUPPORTED_BACKGROUND_TYPE,
    GRAPHIC_DECODE_FAILED,
    BACKGROUND_DECODE_FAILED,
    PAGE_CREATION_FAILED,
    RESTORE_FAILED
}
