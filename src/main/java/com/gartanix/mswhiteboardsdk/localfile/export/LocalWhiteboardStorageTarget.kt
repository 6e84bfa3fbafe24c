/*
 * Describes a storage location by id, display name, root and USB flag.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

import java.io.File

data class LocalWhiteboardStorageTarget(
    val id: String,
    val displayName: String,
    val root: File,
    val isUsb: Boolean
)
