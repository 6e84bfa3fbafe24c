/*
 * Turns each command into a validated port request. invoke draws one operation ID up front, checks
 * the command case by case, and returns either a one-state failure flow or the port's flow for the
 * built request. Copy and Move share createTransferRequest, which returns null on any rule breach;
 * validationFailure then re-runs the same checks in order to pick an error code. The ID drawn in
 * invoke, also carried by the Failed state, is the handle that cancel passes to the port.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSFileOperationPort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNamePolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNameValidation
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSStorageRelationPolicy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.UUID

/**
 * 文件操作编排入口。
 *
 * 先校验命令（写/读权限、文件名、选择数量、目标目录不在源目录内），
 * 通过后交给 [MSFileOperationPort] 执行；校验失败时返回仅含一个 Failed 状态的流。
 */
class MSExecuteFileOperationUseCase(
    private val operationPort: MSFileOperationPort,
    private val fileNamePolicy: MSFileNamePolicy = MSFileNamePolicy(),
    private val relationPolicy: MSStorageRelationPolicy = MSStorageRelationPolicy(),
    private val idFactory: () -> MSFileOperationId = {
        MSFileOperationId("file-operation-${UUID.randomUUID()}")
    }
) {
    // The port is called only when a request was fully built. Every rejected command returns early
    // from inside the when, so the request assignment is skipped.
    operator fun invoke(command: MSFileOperationCommand): Flow<MSFileOperationState> {
        // The ID is drawn before validation so that failure states carry it too; every invocation
        // consumes one ID, even when the command is rejected.
        val operationId = idFactory()
        val request = when (command) {
            is MSFileOperationCommand.CreateFolder -> {
                val parent = command.parent
                // Permission is checked before the name, so a read-only parent with a bad name
                // reports PERMISSION_DENIED.
                if (!parent.canWrite) return failure(
                    operationId,
                    MSFileManagerErrorCode.PERMISSION_DENIED
                )
                if (!isValidName(command.name)) return failure(
                    operationId,
                    MSFileManagerErrorCode.INVALID_FILE_NAME
                )
                MSFileOperationRequest.CreateFolder(
                    id = operationId,
                    parent = parent,
                    name = command.name
                )
            }
            is MSFileOperationCommand.Rename -> {
                val target = command.target
                // Same order as CreateFolder: writability of the target itself first, then the new
                // name. The current name is never compared, so renaming to the same name passes
                // this validation.
                if (!target.canWrite) return failure(
                    operationId,
                    MSFileManagerErrorCode.PERMISSION_DENIED
                )
                if (!isValidName(command.newName)) return failure(
                    operationId,
                    MSFileManagerErrorCode.INVALID_FILE_NAME
                )
                MSFileOperationRequest.Rename(
                    id = operationId,
                    target = target,
                    newName = command.newName
                )
            }
            is MSFileOperationCommand.Delete -> {
                // The empty check must come first: on an empty list, any() returns false, and the
                // empty request would otherwise reach the port.
                if (command.targets.isEmpty()) return failure(
                    operationId,
                    MSFileManagerErrorCode.SELECTION_COUNT_INVALID
                )
                // A single read-only target rejects the whole batch, so nothing is partly deleted
                // at this layer.
                if (command.targets.any { !it.canWrite }) {
                    return failure(operationId, MSFileManagerErrorCode.PERMISSION_DENIED)
                }
                // Duplicates by stableId collapse to their first occurrence, e.g. [a, b, a]
                // becomes [a, b]. The permission check above ran on the undeduplicated list, which
                // gives the same answer.
                MSFileOperationRequest.Delete(
                    id = operationId,
                    targets = command.targets.distinctBy { it.stableId }
                )
            }
            is MSFileOperationCommand.Copy -> createTransferRequest(
                operationId = operationId,
                sources = command.sources,
                destination = command.destination,
                isMove = false,
                conflictPolicy = command.conflictPolicy
            ) ?: return validationFailure(
                operationId = operationId,
                sources = command.sources,
                destination = command.destination,
                isMove = false
            )
            is MSFileOperationCommand.Move -> createTransferRequest(
                operationId = operationId,
                sources = command.sources,
                destination = command.destination,
                isMove = true,
                conflictPolicy = command.conflictPolicy
            ) ?: return validationFailure(
                operationId = operationId,
                sources = command.sources,
                destination = command.destination,
                isMove = true
            )
        }

        // The port's flow is returned unchanged, so every state after validation comes from the
        // port.
        return operationPort.execute(request)
    }

    // Pure pass-through that keeps no record of the IDs issued by invoke, so the port alone
    // decides the result for an unknown ID.
    suspend fun cancel(operationId: MSFileOperationId): Boolean = operationPort.cancel(operationId)

    // Returns null instead of an error code so that each when branch stays a single expression;
    // the reason is worked out again by validationFailure.
    private fun createTransferRequest(
        operationId: MSFileOperationId,
        sources: List<MSFileReference>,
        destination: MSFileReference,
        isMove: Boolean,
        conflictPolicy: MSConflictPolicy
    ): MSFileOperationRequest? {
        // Destination checks need no sources, so they run before deduplication.
        if (sources.isEmpty() || !destination.isDirectory || !destination.canWrite) return null
        // Deduplication comes before the per-source checks, so each distinct stableId is checked
        // once and forwarded once.
        val distinctSources = sources.distinctBy { it.stableId }
        // Copy requires only canRead on each source, while Move also requires canWrite on every
        // source.
        if (distinctSources.any { !it.canRead || (isMove && !it.canWrite) }) return null
        // Only directory sources are tested for containing the destination. E.g. copying folder A
        // into A itself, or into a folder below A, is rejected, while file sources skip this test.
        if (distinctSources.any { source ->
                source.isDirectory && relationPolicy.isSameOrDescendant(
                    destination.locator,
                    source.locator
                )
            }
        ) return null

        // Both request kinds carry the deduplicated source list, not the caller's original list.
        return if (isMove) {
            MSFileOperationRequest.Move(
                id = operationId,
                sources = distinctSources,
                destination = destination,
                conflictPolicy = conflictPolicy
            )
        } else {
            MSFileOperationRequest.Copy(
                id = operationId,
                sources = distinctSources,
                destination = destination,
                conflictPolicy = conflictPolicy
            )
        }
    }

    // Repeats createTransferRequest's checks on the raw sources, in the same priority order.
    // UNKNOWN covers a null result that none of these checks reproduce.
    private fun validationFailure(
        operationId: MSFileOperationId,
        sources: List<MSFileReference>,
        destination: MSFileReference,
        isMove: Boolean
    ): Flow<MSFileOperationState> {
        // The first true branch wins. E.g. an empty selection with a read-only destination yields
        // SELECTION_COUNT_INVALID.
        val code = when {
            sources.isEmpty() -> MSFileManagerErrorCode.SELECTION_COUNT_INVALID
            // A non-directory destination is grouped with the permission failures, so it also
            // reports PERMISSION_DENIED.
            !destination.isDirectory || !destination.canWrite ||
                sources.any { !it.canRead || (isMove && !it.canWrite) } ->
                MSFileManagerErrorCode.PERMISSION_DENIED
            // Reached only when all permission checks pass, so moving an unwritable folder into
            // itself reports PERMISSION_DENIED, not TARGET_INSIDE_SOURCE.
            sources.any { source ->
                source.isDirectory && relationPolicy.isSameOrDescendant(
                    destination.locator,
                    source.locator
                )
            } -> MSFileManagerErrorCode.TARGET_INSIDE_SOURCE
            else -> MSFileManagerErrorCode.UNKNOWN
        }
        return failure(operationId, code)
    }

    // Any result other than Valid counts as invalid. The policy's specific reason is dropped, and
    // the caller only sees INVALID_FILE_NAME.
    private fun isValidName(name: String): Boolean =
        fileNamePolicy.validate(name) is MSFileNameValidation.Valid

    // flowOf emits the single Failed state and then completes, without involving the port.
    private fun failure(operationId: MSFileOperationId, code: MSFileManagerErrorCode): Flow<MSFileOperationState> =
        flowOf(MSFileOperationState.Failed(operationId, MSFileManagerError(code)))
}
