/*
 * Bundles one save request: file name, output type, storage target and save action.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

data class LocalWhiteboardSaveRequest(
    val fileName: String,
    val type: LocalWhiteboardSaveType,
    val storageTarget: LocalWhiteboardStorageTarget,
    val action: LocalWhiteboardSaveAction
)
