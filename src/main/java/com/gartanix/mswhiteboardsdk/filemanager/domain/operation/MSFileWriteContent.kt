/*
 * Bundles a write's content source with an optional length and MIME type.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

data class MSFileWriteContent(
    val source: MSFileContentSource,
    val expectedBytes: Long? = null,
    val mimeType: String? = null
) {
    init {
        // Null means the length is unknown, and zero passes.
        require(expectedBytes == null || expectedBytes >= 0L) {
            "Expected content length cannot be negative"
        }
    }
}
