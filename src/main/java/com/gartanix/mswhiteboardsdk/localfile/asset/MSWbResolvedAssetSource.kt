/*
 * Result of asset resolution: the readable file, its extension, MIME type and originating
 * reference.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

import java.io.File

data class MSWbResolvedAssetSource(
    val file: File,
    val mimeType: String,
    val extension: String,
    val sourceReference: String,
)
