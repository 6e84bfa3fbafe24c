package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.utils.OssService

import java.io.File

/**
 * Stores under the "whiteboard/" prefix. Returns the bare file name on success, or null on
 * failure.
 */
internal suspend fun uploadWhiteboardFile(filePath: String, ossService: OssService): String? {
    val fileName = File(filePath).name
    val objectKey = "whiteboard/$fileName"
    val uploadSuccess = ossService.asyncPutFile(objectKey, filePath, false)
    return if (uploadSuccess) fileName else null
}
