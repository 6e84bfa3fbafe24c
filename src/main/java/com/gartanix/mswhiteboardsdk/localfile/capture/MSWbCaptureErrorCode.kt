/*
 * Reasons a snapshot capture can fail, carried as the code of MSWbCaptureException.
 */
package com.gartanix.mswhiteboardsdk.localfile.capture

enum class MSWbCaptureErrorCode {
    INVALID_BOARD,
    INVALID_PAGE,
    DUPLICATE_PAGE_ID,
    INVALID_GRAPHIC,
    DUPLICATE_GRAPHIC_ID,
    UNSUPPORTED_GRAPHIC_TYPE,
    UNSUPPORTED_BACKGROUND_TYPE,
    ENCODE_FAILED,
    UNSUPPORTED_VALUE,
}
