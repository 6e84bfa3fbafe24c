/*
 * Runs bulk copy, move and delete jobs on storage-framework documents as cold flows that emit
 * Pending, then Running progress states, then one final Succeeded or Failed state. Copy and move
 * share one transfer path. It checks the destination, then for each source writes into a hidden
 * temporary entry, applies the conflict policy and renames that entry into place; move then
 * deletes each source that was not skipped. Errors inside the work are thrown as a private
 * exception, caught once per flow and turned into a Failed state listing the references completed
 * so far, while cancellation is rethrown. All work runs on the IO dispatcher.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationProgress
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Keeps no state between calls: each collected flow has its own completed list and byte counter,
 * so concurrent jobs do not share progress.
 */
internal class MSDocumentBulkFileOperationExecutor(
    private val adapter: MSSimpleStorageAdapter,
) : MSBulkFileOperationExecutor {

    override fun copy(request: MSFileOperationRequest.Copy): Flow<MSFileOperationState> = transfer(
        request = request,
        sources = request.sources,
        destination = request.destination,
        conflictPolicy = request.conflictPolicy,
        deleteSources = false,
    )

    override fun move(request: MSFileOperationRequest.Move): Flow<MSFileOperationState> = transfer(
        request = request,
        sources = request.sources,
        destination = request.destination,
        conflictPolicy = request.conflictPolicy,
        deleteSources = true,
    )

    /**
     * Deletes targets in order and stops at the first one that cannot be deleted. Progress counts
     * items only, so processedBytes stays 0 and totalBytes is null. With three targets and a
     * failure on the second, the result is Failed with PARTIAL_SUCCESS and only the first target
     * as the partial result.
     */
    override fun delete(request: MSFileOperationRequest.Delete): Flow<MSFileOperationState> = flow {
        emit(MSFileOperationState.Pending(requestId = request.id))
        val completed = mutableListOf<MSFileReference>()
        try {
            request.targets.forEachIndexed { index, target ->
                val file = resolve(target)
                // A false return becomes WRITE_FAILED. Targets deleted before it stay deleted.
                if (!file.delete()) fail(MSFileManagerErrorCode.WRITE_FAILED)
                completed += target
                emit(
                    MSFileOperationState.Running(
                        requestId = request.id,
                        progress = MSFileOperationProgress(
                            processedBytes = 0L,
                            totalBytes = null,
                            processedItems = index + 1,
                            totalItems = request.targets.size,
                            currentFileName = target.displayName,
                        ),
                    ),
                )
            }
            emit(
                MSFileOperationState.Succeeded(
                    requestId = request.id,
                    result = completed,
                ),
            )
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancellation does not fall into the Throwable branch and get
            // reported as a Failed state.
            throw cancellation
        } catch (failure: OperationFailure) {
            emit(failed(request, failure.error, completed))
        } catch (throwable: Throwable) {
            emit(failed(request, MSStorageErrorMapper.map(throwable, MSFileManagerErrorCode.WRITE_FAILED), completed))
        }
    }.flowOn(Dispatchers.IO)

    private fun transfer(
        request: MSFileOperationRequest,
        sources: List<MSFileReference>,
        destination: MSFileReference,
        conflictPolicy: MSConflictPolicy,
        deleteSources: Boolean,
    ): Flow<MSFileOperationState> = flow {
        emit(MSFileOperationState.Pending(requestId = request.id))
        val completed = mutableListOf<MSFileReference>()
        // Accumulates across all sources because the onBytes callback adds to it. For totals,
        // sizes 10 and 20 give 30, but sizes 10 and null give null, because mapNotNull leaves one
        // entry for two sources.
        var processedBytes = 0L
        // The total is only known when every source reports its size.
        val totalKnownBytes = sources.mapNotNull { it.size }
            .takeIf { it.size == sources.size }
            ?.sum()
        try {
            val destinationDocument = resolve(destination)
            // The destination must be a writable directory. Failing here happens before any source
            // is touched, so completed is empty and the code stays PERMISSION_DENIED.
            if (!destinationDocument.isDirectory || !destinationDocument.canWrite()) {
                fail(MSFileManagerErrorCode.PERMISSION_DENIED)
            }
            sources.forEachIndexed { index, source ->
                val sourceDocument = resolve(source)
                // Each buffer chunk emits a Running state whose processedItems is index, meaning
                // the items finished before this one.
                val copied = copyInto(
                    sourceDocument = sourceDocument,
                    destinationParent = destinationDocument,
                    destinationReference = destination,
                    conflictPolicy = conflictPolicy,
                    onBytes = { bytes ->
                        processedBytes += bytes
                        emit(
                            MSFileOperationState.Running(
                                requestId = request.id,
                                progress = MSFileOperationProgress(
                                    processedBytes = processedBytes,
                                    totalBytes = totalKnownBytes,
                                    processedItems = index,
                                    totalItems = sources.size,
                                    currentFileName = source.displayName,
                                ),
                            ),
                        )
                    },
                )
                // Skipped sources are still added; their reference points at the file that already
                // existed in the destination.
                completed += copied.reference
                // A source is deleted only after its copy is committed. If the delete fails, the
                // copy stays, PARTIAL_SUCCESS is raised and the remaining sources are not
                // processed.
                if (deleteSources && !copied.skipped && !sourceDocument.delete()) {
                    fail(MSFileManagerErrorCode.PARTIAL_SUCCESS)
                }
                emit(
                    MSFileOperationState.Running(
                        requestId = request.id,
                        progress = MSFileOperationProgress(
                            processedBytes = processedBytes,
                            totalBytes = totalKnownBytes,
                            processedItems = index + 1,
                            totalItems = sources.size,
                            currentFileName = source.displayName,
                        ),
                    ),
                )
            }
            emit(MSFileOperationState.Succeeded(requestId = request.id, result = completed))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: OperationFailure) {
            emit(failed(request, failure.error, completed))
        } catch (throwable: Throwable) {
            emit(failed(request, MSStorageErrorMapper.map(throwable, MSFileManagerErrorCode.WRITE_FAILED), completed))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Applies the conflict policy when the name already exists. ASK fails with
     * FILE_ALREADY_EXISTS, SKIP returns the existing file without writing, CREATE_NEW picks a
     * numbered free name and REPLACE swaps the files after the copy. With no clash, or any other
     * policy, the source name is used.
     */
    private suspend fun copyInto(
        sourceDocument: DocumentFile,
        destinationParent: DocumentFile,
        destinationReference: MSFileReference,
        conflictPolicy: MSConflictPolicy,
        onBytes: suspend (Long) -> Unit,
    ): CopyResult {
        // A source without a name cannot be placed in the destination, so it is reported as
        // READ_FAILED.
        val finalName = sourceDocument.name ?: fail(MSFileManagerErrorCode.READ_FAILED)
        val existing = destinationParent.findFile(finalName)
        if (existing != null && conflictPolicy == MSConflictPolicy.ASK) {
            fail(MSFileManagerErrorCode.FILE_ALREADY_EXISTS)
        }
        if (existing != null && conflictPolicy == MSConflictPolicy.SKIP) {
            return CopyResult(reference(existing, destinationReference), skipped = true)
        }

        val targetName = if (existing != null && conflictPolicy == MSConflictPolicy.CREATE_NEW) {
            nextAvailableName(destinationParent, finalName)
        } else {
            finalName
        }
        // Copy into a temporary entry first; it is removed again if the copy does not complete.
        val temporaryName = ".ms_tmp_${UUID.randomUUID()}_$targetName"
        var temporary = createLike(destinationParent, sourceDocument, temporaryName)
        // Set only after the rename succeeds. Any earlier exception, including cancellation,
        // therefore lets the finally block remove the half-written temporary entry.
        var committed = false
        try {
            copyContents(sourceDocument, temporary, onBytes)
            temporary = if (existing != null && conflictPolicy == MSConflictPolicy.REPLACE) {
                replace(existing, temporary, targetName)
            } else {
                if (!temporary.renameTo(targetName)) fail(MSFileManagerErrorCode.WRITE_FAILED)
                temporary
            }
            committed = true
            return CopyResult(reference(temporary, destinationReference), skipped = false)
        } finally {
            // Wrapped so that a cleanup error cannot replace the exception already propagating.
            if (!committed) runCatching { temporary.delete() }
        }
    }

    /**
     * Files are streamed chunk by chunk, and every chunk is reported through onBytes. Directories
     * are rebuilt recursively under target, and children whose names MSInternalFileArtifactPolicy
     * marks as internal are left out. No conflict check happens inside the new directory, which
     * starts empty.
     */
    private suspend fun copyContents(
        source: DocumentFile,
        target: DocumentFile,
        onBytes: suspend (Long) -> Unit,
    ) {
        if (!source.isDirectory) {
            val inputStream = adapter.openInputStream(source).unwrap()
            inputStream.use { input ->
                val outputStream = adapter.openOutputStream(target).unwrap()
                outputStream.use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        // A negative read marks end of stream. A read of zero writes nothing and
                        // reports zero bytes.
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        onBytes(read.toLong())
                    }
                    output.flush()
                }
            }
            // Compare sizes only when both documents report a known length.
            if (source.length() > 0L && target.length() > 0L && source.length() != target.length()) {
                // For example, a 1000-byte source whose copy reports 998 bytes fails here, and
                // copyInto then deletes the temporary entry.
                fail(MSFileManagerErrorCode.WRITE_FAILED)
            }
            return
        }

        // Bytes from every descendant go to the same onBytes callback, so the top-level byte count
        // covers the whole tree.
        source.listFiles().forEach { child ->
            val childName = child.name ?: fail(MSFileManagerErrorCode.READ_FAILED)
            if (!MSInternalFileArtifactPolicy.isInternal(childName)) {
                copyContents(child, createLike(target, child, childName), onBytes)
            }
        }
    }

    private fun createLike(
        parent: DocumentFile,
        source: DocumentFile,
        name: String,
    ): DocumentFile {
        val created = if (source.isDirectory) {
            parent.createDirectory(name)
        } else {
            // When the source reports no type, the adapter derives one from the name.
            parent.createFile(source.type ?: adapter.mimeTypeForName(name), name)
        }
        // A null result from either create call becomes WRITE_FAILED.
        return created ?: fail(MSFileManagerErrorCode.WRITE_FAILED)
    }

    /**
     * Renames the existing file to a backup name first, freeing finalName for the temporary entry.
     * On success the renamed original is deleted best-effort. On failure the code tries to restore
     * the original name, then fails with WRITE_FAILED.
     */
    private fun replace(
        existing: DocumentFile,
        temporary: DocumentFile,
        finalName: String,
    ): DocumentFile {
        val backupName = ".ms_backup_${UUID.randomUUID()}_$finalName"
        if (!existing.renameTo(backupName)) fail(MSFileManagerErrorCode.WRITE_FAILED)
        return if (temporary.renameTo(finalName)) {
            runCatching { existing.delete() }
            temporary
        } else {
            runCatching { existing.renameTo(finalName) }
            fail(MSFileManagerErrorCode.WRITE_FAILED)
        }
    }

    /**
     * Splits at the last dot and counts up from 1, doing one findFile lookup per try. "report.pdf"
     * gives "report (1).pdf", then "report (2).pdf"; "notes" gives "notes (1)"; "archive.tar.gz"
     * gives "archive.tar (1).gz".
     */
    private fun nextAvailableName(parent: DocumentFile, requestedName: String): String {
        val extension = requestedName.substringAfterLast('.', "")
        val base = if (extension.isEmpty()) requestedName else requestedName.dropLast(extension.length + 1)
        var index = 1
        while (true) {
            val candidate = if (extension.isEmpty()) "$base ($index)" else "$base ($index).$extension"
            if (parent.findFile(candidate) == null) return candidate
            index++
        }
    }

    private fun resolve(reference: MSFileReference): DocumentFile {
        return adapter.resolveDocument(reference.locator).unwrap()
    }

    /**
     * The new reference takes the destination's storageLocationId rather than the source's.
     */
    private fun reference(document: DocumentFile, destination: MSFileReference): MSFileReference {
        return adapter.toReference(document, destination.storageLocationId).unwrap()
    }

    /**
     * Turns an adapter Failure into OperationFailure, so it reaches the flow's OperationFailure
     * catch with its original error intact.
     */
    private fun <T> MSFileManagerOutcome<T>.unwrap(): T {
        return when (this) {
            is MSFileManagerOutcome.Success -> value
            is MSFileManagerOutcome.Failure -> throw OperationFailure(error)
        }
    }

    /**
     * Returns Nothing, which lets callers use it after ?: and as the value of an expression
     * branch.
     */
    private fun fail(errorCode: MSFileManagerErrorCode): Nothing {
        throw OperationFailure(MSFileManagerError(code = errorCode))
    }

    private fun failed(
        request: MSFileOperationRequest,
        error: MSFileManagerError,
        completed: List<MSFileReference>,
    ): MSFileOperationState.Failed {
        // If anything has completed, the error is relabelled PARTIAL_SUCCESS while keeping its
        // message and cause. A WRITE_FAILED on the third of five sources becomes PARTIAL_SUCCESS
        // with two references; with nothing completed, the original code is kept.
        val finalError = if (completed.isNotEmpty() && error.code != MSFileManagerErrorCode.PARTIAL_SUCCESS) {
            MSFileManagerError(
                code = MSFileManagerErrorCode.PARTIAL_SUCCESS,
                message = error.message,
                cause = error.cause,
            )
        } else {
            error
        }
        return MSFileOperationState.Failed(
            requestId = request.id,
            error = finalError,
            partialResult = completed,
        )
    }

    private data class CopyResult(
        val reference: MSFileReference,
        val skipped: Boolean,
    )

    /**
     * Private, so only this class throws and catches it. Its message is taken from the wrapped
     * error.
     */
    private class OperationFailure(val error: MSFileManagerError) : RuntimeException(error.message)

    private companion object {
        /**
         * 65536 bytes per read, which is also the largest amount a single onBytes report can
         * carry.
         */
        const val BUFFER_SIZE: Int = 64 * 1024
    }
}
