/*
 * Writes request content into a document-tree directory by streaming it into a hidden temporary
 * file and then renaming that file into place. execute wraps perform in a channelFlow that emits
 * Pending, Running progress updates, and then one Succeeded or Failed state. perform resolves and
 * checks the directory, passes it to artifactCleaner, applies the conflict policy, writes the
 * temporary file, and commits it through commitNew or replaceExisting. Unless a commit succeeds,
 * the temporary file is deleted on every exit path. When replacing, the old file is first renamed
 * to a backup and is renamed back if the new file cannot take its name.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileContentSink
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationProgress
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Safe writer for SAF/document-tree destinations.
 *
 * Content is written into a temporary file first; the previous file is kept until the new
 * temporary file is ready to commit.
 */
internal class MSDocumentSafeWriteExecutor(
    private val adapter: MSSimpleStorageAdapter,
    private val resolveDocument: (MSStorageLocator) -> MSFileManagerOutcome<DocumentFile>,
    private val artifactCleaner: MSDocumentFileArtifactCleaner = MSDocumentFileArtifactCleaner(),
) {
    /**
     * Pending is sent before any work starts. Progress goes through trySend because onProgress is
     * a plain, non-suspending callback. An update that does not fit the channel is dropped rather
     * than blocking the write. Progress always reports step 0 of 1 for the single file.
     */
    fun execute(request: MSFileOperationRequest.SafeWrite): Flow<MSFileOperationState> = channelFlow {
        send(MSFileOperationState.Pending(request.id))
        // The write runs in a child coroutine so that awaitClose can cancel it when the collector
        // stops.
        val worker = launch(Dispatchers.IO) {
            val outcome = perform(request) { processed ->
                trySend(
                    MSFileOperationState.Running(
                        request.id,
                        MSFileOperationProgress(processed, request.content.expectedBytes, 0, 1, request.fileName),
                    ),
                )
            }
            when (outcome) {
                is MSFileManagerOutcome.Failure ->
                    send(MSFileOperationState.Failed(request.id, outcome.error))
                is MSFileManagerOutcome.Success ->
                    send(MSFileOperationState.Succeeded(request.id, outcome.value))
            }
            // Closing after the terminal state ends the flow; without it awaitClose would keep the
            // flow open.
            close()
        }
        // Cancelling the worker makes perform rethrow CancellationException, and its finally block
        // then deletes the temporary file.
        awaitClose { worker.cancel() }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun perform(
        request: MSFileOperationRequest.SafeWrite,
        onProgress: (Long) -> Unit,
    ): MSFileManagerOutcome<MSFileReference> = withContext(Dispatchers.IO) {
        // A failure to resolve the directory is returned unchanged.
        val directory = resolveDocument(request.directory.locator).let { resolved ->
            when (resolved) {
                is MSFileManagerOutcome.Failure -> return@withContext resolved
                is MSFileManagerOutcome.Success -> resolved.value
            }
        }
        // Nothing is written when the target is not a writable directory.
        if (!directory.isDirectory || !directory.canWrite()) {
            return@withContext failure(MSFileManagerErrorCode.PERMISSION_DENIED)
        }
        artifactCleaner.clean(directory)
        // Lookup errors are mapped with READ_FAILED as the fallback code.
        val existing = runCatching { directory.findFile(request.fileName) }.getOrElse {
            return@withContext MSFileManagerOutcome.Failure(
                MSStorageErrorMapper.map(it, MSFileManagerErrorCode.READ_FAILED),
            )
        }
        // A subdirectory with the requested name is never replaced, whatever the conflict policy.
        if (existing != null && existing.isDirectory) {
            return@withContext failure(MSFileManagerErrorCode.FILE_ALREADY_EXISTS)
        }
        // A free name is used as given. ASK fails, and SKIP returns the existing file without
        // writing. CREATE_NEW picks a numbered name, and any other policy keeps the requested
        // name. Only REPLACE later goes through replaceExisting.
        val targetName = when {
            existing == null -> request.fileName
            request.conflictPolicy == MSConflictPolicy.ASK ->
                return@withContext failure(MSFileManagerErrorCode.FILE_ALREADY_EXISTS)
            request.conflictPolicy == MSConflictPolicy.SKIP ->
                return@withContext adapter.toReference(existing, request.directory.storageLocationId)
            request.conflictPolicy == MSConflictPolicy.CREATE_NEW ->
                directory.nextAvailableName(request.fileName)
            else -> request.fileName
        }
        // The random UUID keeps concurrent writes from colliding, and the leading dot marks the
        // file as an artifact.
        val tempName = ".ms_tmp_${UUID.randomUUID()}_$targetName"
        var temporary: DocumentFile? = null
        var temporaryCommitted = false
        try {
            // The MIME type falls back to one derived from the final name, not from the temporary
            // name.
            temporary = directory.createFile(
                request.content.mimeType ?: adapter.mimeTypeForName(targetName),
                tempName,
            ) ?: return@withContext failure(MSFileManagerErrorCode.WRITE_FAILED)
            val stream = when (val opened = adapter.openOutputStream(temporary)) {
                is MSFileManagerOutcome.Failure -> return@withContext opened
                is MSFileManagerOutcome.Success -> opened.value
            }
            // A single counter drives both the progress reports and the length check after
            // writing.
            var processed = 0L
            stream.use { output ->
                request.content.source.writeTo(
                    object : MSFileContentSink {
                        override suspend fun write(
                            bytes: ByteArray,
                            offset: Int,
                            length: Int,
                        ) {
                            // Checking offset <= size - length avoids overflow in offset + length.
                            // For example, size 10, offset 8 and length 4 gives 8 <= 6, which is
                            // rejected. The IllegalArgumentException is then mapped to
                            // WRITE_FAILED below.
                            require(offset >= 0 && length >= 0 && offset <= bytes.size - length) {
                                "Content source supplied an invalid byte range"
                            }
                            output.write(bytes, offset, length)
                            processed += length
                            onProgress(processed)
                        }
                    },
                )
                output.flush()
            }
            // When a size is declared, a short or long write fails the request. For example, 1000
            // expected but 990 written fails, and the temporary file is then deleted. A null size
            // skips this check.
            if (request.content.expectedBytes != null && request.content.expectedBytes != processed) {
                return@withContext failure(MSFileManagerErrorCode.WRITE_FAILED)
            }
            val committed = if (existing != null && request.conflictPolicy == MSConflictPolicy.REPLACE) {
                replaceExisting(existing, temporary, targetName)
            } else {
                commitNew(temporary, targetName)
            }
            when (committed) {
                is MSFileManagerOutcome.Failure -> committed
                is MSFileManagerOutcome.Success -> {
                    // Setting this flag stops the finally block from deleting what is now the
                    // committed file.
                    temporaryCommitted = true
                    adapter.toReference(committed.value, request.directory.storageLocationId)
                }
            }
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so it is not reported as a write failure.
            throw cancellation
        } catch (error: Throwable) {
            MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(error, MSFileManagerErrorCode.WRITE_FAILED))
        } finally {
            // The temporary file is kept only once it has been renamed to the target name.
            if (!temporaryCommitted) {
                // A failed delete is ignored so that it cannot replace the outcome already chosen.
                temporary?.let { file -> runCatching { file.delete() } }
            }
        }
    }

    /**
     * When renameTo returns false, check throws IllegalStateException, which is caught and mapped
     * like any provider error.
     */
    private fun commitNew(
        temporary: DocumentFile,
        finalName: String,
    ): MSFileManagerOutcome<DocumentFile> {
        return try {
            check(temporary.renameTo(finalName)) { "Provider failed to commit temporary file" }
            MSFileManagerOutcome.Success(temporary)
        } catch (error: Throwable) {
            MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(error, MSFileManagerErrorCode.WRITE_FAILED))
        }
    }

    @Suppress("NestedBlockDepth", "ReturnCount")
    private fun replaceExisting(
        existing: DocumentFile,
        temporary: DocumentFile,
        finalName: String,
    ): MSFileManagerOutcome<DocumentFile> {
        // Moving the old file aside first frees the final name for the temporary file.
        val backupName = ".ms_backup_${UUID.randomUUID()}_$finalName"
        val movedOld = runCatching { existing.renameTo(backupName) }.getOrDefault(false)
        if (!movedOld) return failure(MSFileManagerErrorCode.WRITE_FAILED)
        val committedTemporary = runCatching { temporary.renameTo(finalName) }.getOrDefault(false)
        if (!committedTemporary) {
            // This rollback is best effort: its result is ignored and the failure is reported
            // either way.
            runCatching { existing.renameTo(finalName) }
            return failure(MSFileManagerErrorCode.WRITE_FAILED)
        }
        // From here on, existing refers to the backup. A failed delete still leaves the
        // replacement reported as successful.
        runCatching { existing.delete() }
        return MSFileManagerOutcome.Success(temporary)
    }

    /**
     * For "notes.txt" this tries "notes (1).txt", then "notes (2).txt", and so on. "README"
     * becomes "README (1)". The loop makes one findFile lookup per candidate until a name is free.
     */
    private fun DocumentFile.nextAvailableName(requestedName: String): String {
        val extension = requestedName.substringAfterLast('.', missingDelimiterValue = "")
        val base = if (extension.isEmpty()) {
            requestedName
        } else {
            requestedName.dropLast(extension.length + 1)
        }
        var index = 1
        while (true) {
            val candidate = if (extension.isEmpty()) "$base ($index)" else "$base ($index).$extension"
            if (findFile(candidate) == null) return candidate
            index += 1
        }
    }

    private fun <T> failure(code: MSFileManagerErrorCode): MSFileManagerOutcome<T> =
        MSFileManagerOutcome.Failure(MSFileManagerError(code))
}
