/*
 * As a single-method interface, a lambda can stream content into a given sink.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

fun interface MSFileContentSource {
    suspend fun writeTo(sink: MSFileContentSink)
}
