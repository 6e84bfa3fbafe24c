/*
 * Lists, searches, creates folders, renames, resolves and safe-writes documents in Android
 * DocumentFile trees, leaving subclasses only to turn a locator into a DocumentFile. Every
 * operation except safeWrite calls resolveDocument first and passes its Failure back unchanged,
 * then works on the resolved document and builds references through the shared adapter. Listing
 * and search are cold flows run on Dispatchers.IO, and the suspend operations switch to IO with
 * withContext. Exceptions from listing, creating and renaming are mapped by MSStorageErrorMapper
 * with a fallback code for each operation, so callers get outcomes instead of exceptions.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import androidx.documentfile.provider.DocumentFile
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSDirectorySnapshot
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import java.util.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal abstract class MSDocumentStorageDriver(
    private val adapter: MSSimpleStorageAdapter,
) : MSStorageDriver {
    /**
     * Supplied by subclasses; a Failure returned here becomes the result of the calling operation.
     */
    protected abstract fun resolveDocument(locator: MSStorageLocator): MSFileManagerOutcome<DocumentFile>

    /**
     * Emits snapshots that grow one batch at a time, so a caller can show partial listings before
     * the directory is fully read.
     */
    override fun listDirectory(directory: MSFileReference): Flow<MSFileManagerOutcome<MSDirectorySnapshot>> = flow {
        val outcome = resolveDocument(directory.locator)
        if (outcome is MSFileManagerOutcome.Failure) {
            emit(outcome)
            return@flow
        }
        // Any outcome that is neither Failure nor Success ends the flow without emitting anything.
        if (outcome !is MSFileManagerOutcome.Success) return@flow
        val root = outcome.value
        when {
            // The directory check runs before the readability check, so a file target reports
            // NOT_FOUND even when it is unreadable.
            !root.isDirectory -> {
                emit(failure(MSFileManagerErrorCode.NOT_FOUND, "Target is not a directory"))
                return@flow
            }

            !root.canRead() -> {
                emit(failure(MSFileManagerErrorCode.PERMISSION_DENIED, "Directory is unreadable"))
                return@flow
            }
        }
        // Internal artifacts are removed before batching, so they never count toward batch sizes
        // or the completeness index.
        val children = runCatching {
            root.listFiles().filterNot { MSInternalFileArtifactPolicy.isInternal(it.name) }
        }.getOrElse {
            emit(MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(it, MSFileManagerErrorCode.READ_FAILED)))
            return@flow
        }
        // chunked on an empty list yields no batches, so without this branch an empty directory
        // would emit nothing at all.
        if (children.isEmpty()) {
            emit(
                MSFileManagerOutcome.Success(
                    MSDirectorySnapshot(directory, emptyList(), System.currentTimeMillis(), isComplete = true)
                )
            )
            return@flow
        }
        // Each emitted snapshot carries all entries collected so far; the last batch marks it complete.
        val entries = mutableListOf<MSFileEntry>()
        // With 250 children, lastIndex is 249 and 249 / 100 = 2, so snapshots 0, 1 and 2 carry
        // 100, 200 and 250 entries, and only the third is complete.
        children.chunked(DIRECTORY_BATCH_SIZE).forEachIndexed { index, batch ->
            batch.forEach { child ->
                when (val reference = adapter.toReference(child, directory.storageLocationId)) {
                    is MSFileManagerOutcome.Failure -> {
                        // Earlier snapshots have already been emitted; entries converted so far in
                        // this batch are dropped, and the flow ends on the Failure.
                        emit(reference)
                        return@flow
                    }

                    is MSFileManagerOutcome.Success -> {
                        entries += MSFileEntry(reference.value)
                    }
                }
            }
            // toList copies the list, so entries added later do not change snapshots that were
            // already emitted.
            emit(
                MSFileManagerOutcome.Success(
                    MSDirectorySnapshot(
                        directory = directory,
                        children = entries.toList(),
                        generatedAt = System.currentTimeMillis(),
                        isComplete = index == children.lastIndex / DIRECTORY_BATCH_SIZE,
                    )
                )
            )
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Unlike listDirectory, this emits once, with the full result list, after the whole tree has
     * been walked.
     */
    override fun search(
        directory: MSFileReference,
        query: String,
    ): Flow<MSFileManagerOutcome<List<MSFileEntry>>> = flow {
        val outcome = resolveDocument(directory.locator)
        if (outcome is MSFileManagerOutcome.Failure) {
            emit(outcome)
            return@flow
        }
        if (outcome !is MSFileManagerOutcome.Success) return@flow
        val root = outcome.value
        // Breadth-first walk; unreadable subdirectories are skipped, an unreadable root fails the search.
        val pending = ArrayDeque<DocumentFile>().apply { add(root) }
        // Keyed by URI string, so a directory reached twice is listed only once.
        val visited = mutableSetOf<String>()
        val results = mutableListOf<MSFileEntry>()
        while (pending.isNotEmpty()) {
            // Cancellation is checked for each directory and each child, because the walk can
            // cover a large tree.
            currentCoroutineContext().ensureActive()
            val current = pending.removeFirst()
            if (!visited.add(current.uri.toString())) continue
            val children = runCatching { current.listFiles() }.getOrElse {
                // Only a listing failure on the root ends the search with an error; a failing
                // subdirectory contributes no entries.
                if (current.uri == root.uri) {
                    emit(MSFileManagerOutcome.Failure(MSStorageErrorMapper.map(it, MSFileManagerErrorCode.READ_FAILED)))
                    return@flow
                }
                emptyArray()
            }
            for (child in children) {
                currentCoroutineContext().ensureActive()
                if (MSInternalFileArtifactPolicy.isInternal(child.name)) continue
                // Directories are queued for later and never matched, so only files appear in the
                // results.
                if (child.isDirectory) {
                    pending.addLast(child)
                    continue
                }
                // A blank query matches every non-internal file; a file with a null name never
                // matches any other query. For example, "rep" matches "Report.pdf".
                val matches = query.isBlank() || child.name?.contains(query, ignoreCase = true) == true
                if (matches) {
                    when (val reference = adapter.toReference(child, directory.storageLocationId)) {
                        is MSFileManagerOutcome.Failure -> {
                            emit(reference)
                            return@flow
                        }

                        is MSFileManagerOutcome.Success -> {
                            results += MSFileEntry(reference.value)
                        }
                    }
                }
            }
        }
        emit(MSFileManagerOutcome.Success(results))
    }.flowOn(Dispatchers.IO)

    override suspend fun createFolder(
        parent: MSFileReference,
        name: String,
    ): MSFileManagerOutcome<MSFileReference> = withContext(Dispatchers.IO) {
        val parentDocument = when (val outcome = resolveDocument(parent.locator)) {
            is MSFileManagerOutcome.Failure -> return@withContext outcome
            is MSFileManagerOutcome.Success -> outcome.value
        }
        // This check runs before creating, so a duplicate name fails with FILE_ALREADY_EXISTS
        // instead of reaching the provider.
        if (parentDocument.findFile(name) != null) {
            return@withContext failure(
                MSFileManagerErrorCode.FILE_ALREADY_EXISTS,
                "A child with the same name already exists"
            )
        }
        runCatching {
            // A null from the provider becomes an IllegalStateException, which is mapped with
            // WRITE_FAILED as the fallback code.
            checkNotNull(parentDocument.createDirectory(name)) { "Provider failed to create directory" }
        }.fold(
            onSuccess = { adapter.toReference(it, parent.storageLocationId) },
            onFailure = {
                MSFileManagerOutcome.Failure(
                    MSStorageErrorMapper.map(it, MSFileManagerErrorCode.WRITE_FAILED)
                )
            },
        )
    }

    override suspend fun rename(
        target: MSFileReference,
        newName: String,
    ): MSFileManagerOutcome<MSFileReference> = withContext(Dispatchers.IO) {
        val document = when (val outcome = resolveDocument(target.locator)) {
            is MSFileManagerOutcome.Failure -> return@withContext outcome
            is MSFileManagerOutcome.Success -> outcome.value
        }
        // Renaming to the current name returns the current reference without calling the provider.
        if (document.name == newName) {
            return@withContext adapter.toReference(document, target.storageLocationId)
        }
        // When parentFile is null, the sibling check is skipped and the rename is attempted
        // directly.
        if (document.parentFile?.findFile(newName) != null) {
            return@withContext failure(
                MSFileManagerErrorCode.FILE_ALREADY_EXISTS,
                "A sibling with the same name already exists",
            )
        }
        runCatching {
            // A false result throws from check, so it takes the same mapped failure path as a
            // provider exception.
            check(document.renameTo(newName)) { "Provider failed to rename target" }
            // The same DocumentFile object is returned, and its reference is built only after the
            // rename has run.
            document
        }.fold(
            onSuccess = { adapter.toReference(it, target.storageLocationId) },
            onFailure = {
                MSFileManagerOutcome.Failure(
                    MSStorageErrorMapper.map(it, MSFileManagerErrorCode.WRITE_FAILED)
                )
            },
        )
    }

    /**
     * The storage location id comes from the locator through the adapter, because no
     * MSFileReference is available here.
     */
    override suspend fun resolve(locator: MSStorageLocator): MSFileManagerOutcome<MSFileReference> =
        withContext(Dispatchers.IO) {
            when (val outcome = resolveDocument(locator)) {
                is MSFileManagerOutcome.Failure -> outcome
                is MSFileManagerOutcome.Success ->
                    adapter.toReference(outcome.value, adapter.storageLocationId(locator))
            }
        }

    /**
     * A new executor is built for each call and receives resolveDocument as a function reference,
     * so it resolves documents in the same way as this driver.
     */
    override fun safeWrite(
        request: MSFileOperationRequest.SafeWrite,
    ): Flow<MSFileOperationState> = MSDocumentSafeWriteExecutor(
        adapter = adapter,
        resolveDocument = ::resolveDocument,
    ).execute(request)

    private fun <T> failure(
        code: MSFileManagerErrorCode,
        message: String,
    ): MSFileManagerOutcome<T> =
        MSFileManagerOutcome.Failure(MSFileManagerError(code, message = message))

    private companion object {
        // Number of children converted before each snapshot is emitted in listDirectory.
        const val DIRECTORY_BATCH_SIZE = 100
    }
}
