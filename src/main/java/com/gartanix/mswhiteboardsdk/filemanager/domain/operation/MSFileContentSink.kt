/*
 * Receives bytes in chunks given as array, offset and length, and may throw IOException.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

import java.io.IOException

interface MSFileContentSink {
    @Throws(IOException::class)
    suspend fun write(bytes: ByteArray, offset: Int, length: Int)
}
