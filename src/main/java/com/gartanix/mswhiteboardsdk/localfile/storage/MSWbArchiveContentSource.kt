/*
 * Encodes a snapshot or a capture bundle as a whiteboard archive and streams it to a sink through
 * an in-memory pipe. An encoder coroutine writes into the pipe while the calling coroutine copies
 * chunks out to the sink. Each public constructor sets exactly one of the two inputs.
 */
package com.gartanix.mswhiteboardsdk.localfile.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileContentSink
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileContentSource
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent
import com.gartanix.mswhiteboardsdk.localfile.archive.MSWbArchiveCodec
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbCaptureBundle
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Streams an archive payload through a pipe without materializing the whole file in memory. */
internal class MSWbArchiveContentSource private constructor(
  private val snapshot: MSWbSnapshot?,
  private val bundle: MSWbCaptureBundle?,
  private val archiveCodec: MSWbArchiveCodec = MSWbArchiveCodec(),
  private val pipeBufferBytes: Int = DEFAULT_PIPE_BUFFER_BYTES,
) : MSFileContentSource {
  constructor(
    snapshot: MSWbSnapshot,
    archiveCodec: MSWbArchiveCodec = MSWbArchiveCodec(),
    pipeBufferBytes: Int = DEFAULT_PIPE_BUFFER_BYTES,
  ) : this(snapshot, null, archiveCodec, pipeBufferBytes)

  constructor(
    bundle: MSWbCaptureBundle,
    archiveCodec: MSWbArchiveCodec = MSWbArchiveCodec(),
    pipeBufferBytes: Int = DEFAULT_PIPE_BUFFER_BYTES,
  ) : this(null, bundle, archiveCodec, pipeBufferBytes)

  init {
    // With the 64 KiB default, the encoder blocks once that many bytes wait unread.
    require(pipeBufferBytes > 0) { "Pipe buffer size must be positive" }
  }

  override suspend fun writeTo(sink: MSFileContentSink) = withContext(Dispatchers.IO) {
    coroutineScope {
      val pipeInput = PipedInputStream(pipeBufferBytes)
      val pipeOutput = PipedOutputStream(pipeInput)
      // Encoding runs in a separate coroutine because a single coroutine that both wrote and read
      // the pipe would stall once the buffer filled.
      val encoder = async(Dispatchers.IO) {
        // Closing the output ends the pipe, so the read loop gets -1 and stops.
        pipeOutput.use { output ->
          bundle?.let { archiveCodec.write(it, output) }
            ?: archiveCodec.write(requireNotNull(snapshot), output)
        }
      }
      try {
        pipeInput.use { input ->
          val buffer = ByteArray(DEFAULT_COPY_BUFFER_BYTES)
          while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            sink.write(buffer, 0, read)
          }
        }
        // Await rethrows any encoder failure once all bytes have been copied.
        encoder.await()
      } finally {
        // If the sink throws, closing the input makes a blocked encoder write fail instead of
        // waiting forever.
        runCatching { pipeInput.close() }
        runCatching { pipeOutput.close() }
        if (encoder.isActive) encoder.cancel()
      }
    }
  }

  fun asWriteContent(): MSFileWriteContent = MSFileWriteContent(this, null, MIME_TYPE)

  companion object {
    const val MIME_TYPE: String = "application/vnd.example.whiteboard"
    private const val DEFAULT_PIPE_BUFFER_BYTES = 64 * 1024
    private const val DEFAULT_COPY_BUFFER_BYTES = 32 * 1024
  }
}
