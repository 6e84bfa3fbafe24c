/*
 * Passes a path list to a callback: either the uploaded paths unchanged or an empty list.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

internal fun notifyUploadedPaths(callback: (List<String>) -> Unit, uploadedPaths: List<String>) {
    callback(uploadedPaths)
}

internal fun notifyEmptyPaths(callback: (List<String>) -> Unit) {
    callback(emptyList())
}
