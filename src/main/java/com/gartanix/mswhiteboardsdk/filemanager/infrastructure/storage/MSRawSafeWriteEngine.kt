/*
 * Writes request content into a directory in a fixed order: it checks that the directory is
 * writable, clears leftover artifacts, checks free space, resolves and validates the target name,
 * and applies the conflict policy. Only then does it stream to a temporary file, sync it, check
 * the byte count and move the file into place. All work runs on Dispatchers.IO. The temporary file
 * is deleted on every path except a successful move.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileContentSink
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import java.io.File
import java.io.FileOutputStream
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Filesystem write implementation.
 *
 * Content is first written to a temporary child of the destination directory and
 * then moved onto the target. REPLACE uses an atomic move; where atomic moves are
 * not supported, the existing file is moved to a backup first and restored if the
 * new file cannot be moved into place.
 */
internal class MSRawSafeWriteEngine(
  private val artifactCleaner: MSRawFileArtifactCleaner = MSRawFileArtifactCleaner(),
  private val availableBytes: (File) -> Long = { directory -> directory.usableSpace }
) {

  // Returns the final File on success. Under SKIP it returns the existing file untouched.
  // onProgress receives the running total of bytes written, not the size of each chunk.
  suspend fun write(
    request: MSFileOperationRequest.SafeWrite,
    onProgress: (Long) -> Unit = {}
  ): MSFileManagerOutcome<File> = withContext(Dispatchers.IO) {
    val directory = File(request.directory.locator.value)
    if (!directory.isDirectory || !directory.canWrite()) {
      return@withContext failure(MSFileManagerErrorCode.PERMISSION_DENIED)
    }

    // Runs before this call creates its own temporary file, so that file cannot be among the
    // artifacts cleaned.
    artifactCleaner.clean(directory)
    val expectedBytes = request.content.expectedBytes
    // If reading the free space throws, the value becomes 0, and 0 turns the check off. Expected
    // 500 with 400 free fails; expected 500 with 0 reported goes ahead.
    val availableSpace = runCatching { availableBytes(directory) }.getOrDefault(0L)
    if (expectedBytes != null && availableSpace > 0L && expectedBytes > availableSpace) {
      return@withContext failure(MSFileManagerErrorCode.INSUFFICIENT_SPACE)
    }

    // A name such as "../x" or "a/b" does not resolve to a direct child of the directory, so it
    // yields INVALID_FILE_NAME.
    var target = safeTarget(directory, request.fileName)
      ?: return@withContext failure(MSFileManagerErrorCode.INVALID_FILE_NAME)
    if (target.exists()) {
      // A directory already at the target path is a conflict under every policy.
      if (target.isDirectory) {
        return@withContext failure(MSFileManagerErrorCode.FILE_ALREADY_EXISTS)
      }
      when (request.conflictPolicy) {
        MSConflictPolicy.ASK ->
          return@withContext failure(MSFileManagerErrorCode.FILE_ALREADY_EXISTS)
        MSConflictPolicy.SKIP -> return@withContext success(target)
        MSConflictPolicy.CREATE_NEW -> target = nextAvailableTarget(directory, request.fileName)
        MSConflictPolicy.REPLACE -> Unit
      }
    }

    // The temporary file sits in the destination directory, so the later move stays on the same
    // filesystem. The random UUID keeps concurrent writes of the same name apart.
    val temporary = File(directory, ".ms_tmp_${UUID.randomUUID()}_${target.name}")
    var completed = false
    var processedBytes = 0L
    try {
      FileOutputStream(temporary).use { output ->
        val sink = object : MSFileContentSink {
          override suspend fun write(bytes: ByteArray, offset: Int, length: Int) {
            // The range is checked as offset <= size - length, which avoids overflowing offset +
            // length. With size 10, offset 8 and length 3, the check is 8 <= 7, which fails. The
            // resulting exception is mapped below.
            require(offset >= 0 && length >= 0 && offset <= bytes.size - length) {
              "Content source supplied an invalid byte range"
            }
            output.write(bytes, offset, length)
            processedBytes += length
            onProgress(processedBytes)
          }
        }
        request.content.source.writeTo(sink)
        // Forces the written bytes to the storage device before the file is moved into place.
        output.fd.sync()
      }

      val result = when {
        // A source that writes more or fewer bytes than declared fails, for example 90 bytes
        // written when 100 were expected. The finally block then removes the temporary file.
        expectedBytes != null && expectedBytes != processedBytes ->
          failure(MSFileManagerErrorCode.WRITE_FAILED)
        target.exists() && request.conflictPolicy == MSConflictPolicy.REPLACE ->
          replace(target, temporary)
        // Without REPLACE, the move never overwrites, so a file that appeared at the target after
        // the earlier check makes the move fail with WRITE_FAILED.
        move(temporary, target, replace = false) -> success(target)
        else -> failure(MSFileManagerErrorCode.WRITE_FAILED)
      }
      completed = result is MSFileManagerOutcome.Success
      result
    } catch (cancelled: CancellationException) {
      // Cancellation is rethrown rather than mapped to an error, and the finally block still
      // deletes the temporary file.
      throw cancelled
    } catch (throwable: Throwable) {
      MSFileManagerOutcome.Failure(
        MSStorageErrorMapper.map(throwable, MSFileManagerErrorCode.WRITE_FAILED)
      )
    } finally {
      // After a successful move the temporary path no longer exists, so it is only deleted when
      // the write did not complete.
      if (!completed) temporary.delete()
    }
  }

  // Tries an atomic replace first. Only AtomicMoveNotSupportedException leads to the backup
  // fallback; any other error fails at once.
  private fun replace(target: File, temporary: File): MSFileManagerOutcome<File> =
    runCatching {
      Files.move(
        temporary.toPath(),
        target.toPath(),
        StandardCopyOption.ATOMIC_MOVE,
        StandardCopyOption.REPLACE_EXISTING
      )
      success(target)
    }.recover { throwable ->
      if (throwable !is AtomicMoveNotSupportedException) {
        return@recover failure(MSFileManagerErrorCode.WRITE_FAILED)
      }

      // The old file is moved aside to a backup. If moving the new file in then fails, the backup
      // is moved back, and the result of that restore is not checked.
      val backup = File(
        target.parentFile,
        ".ms_backup_${UUID.randomUUID()}_${target.name}"
      )
      if (!move(target, backup, replace = false)) {
        return@recover failure(MSFileManagerErrorCode.WRITE_FAILED)
      }
      if (!move(temporary, target, replace = false)) {
        move(backup, target, replace = false)
        return@recover failure(MSFileManagerErrorCode.WRITE_FAILED)
      }
      // A failure to delete the backup is ignored, and the write still counts as a success.
      runCatching { backup.delete() }
      success(target)
    }.getOrElse { failure(MSFileManagerErrorCode.WRITE_FAILED) }

  // Returns false instead of throwing. With replace set to false no options are passed, so the
  // move fails if the target already exists.
  private fun move(source: File, target: File, replace: Boolean): Boolean =
    runCatching {
      val options = if (replace) {
        arrayOf(StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
      } else {
        emptyArray<StandardCopyOption>()
      }
      try {
        Files.move(source.toPath(), target.toPath(), *options)
      } catch (exception: AtomicMoveNotSupportedException) {
        if (replace) {
          Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } else {
          Files.move(source.toPath(), target.toPath())
        }
      }
      true
    }.getOrDefault(false)

  // Canonicalising resolves ".." and symbolic links; the parent of the result must equal the
  // canonical directory. Any exception gives null.
  private fun safeTarget(directory: File, fileName: String): File? =
    runCatching {
      val target = File(directory, fileName).canonicalFile
      if (target.parentFile != directory.canonicalFile) null else target
    }.getOrNull()

  // "report.pdf" becomes "report (1).pdf", then "report (2).pdf"; "notes" becomes "notes (1)".
  // ".hidden" has an empty stem and becomes " (1).hidden".
  private fun nextAvailableTarget(directory: File, requestedName: String): File {
    val extension = requestedName.substringAfterLast('.', "")
    val stem = if (extension.isEmpty()) {
      requestedName
    } else {
      requestedName.dropLast(extension.length + 1)
    }
    var index = 1
    while (true) {
      val name = if (extension.isEmpty()) {
        "$stem ($index)"
      } else {
        "$stem ($index).$extension"
      }
      val candidate = File(directory, name)
      if (!candidate.exists()) return candidate
      index += 1
    }
  }

  private fun <T> failure(code: MSFileManagerErrorCode): MSFileManagerOutcome<T> =
    MSFileManagerOutcome.Failure(MSFileManagerError(code))

  private fun <T> success(value: T): MSFileManagerOutcome<T> = MSFileManagerOutcome.Success(value)
}
