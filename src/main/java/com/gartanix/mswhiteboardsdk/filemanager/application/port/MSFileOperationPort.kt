/*
 * The execute use case hands its request to this contract once validation passes. Each request
 * carries the operation ID drawn by that use case, and cancel must be given the same ID to target
 * that operation.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationId
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationRequest
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import kotlinx.coroutines.flow.Flow

/**
 * 文件操作的外部能力入口。
 *
 * 端口接收领域请求并返回流式状态；execute 本身不挂起。
 * 取消通过操作 ID 进行。
 */
interface MSFileOperationPort {
    fun execute(request: MSFileOperationRequest): Flow<MSFileOperationState>

    suspend fun cancel(operationId: MSFileOperationId): Boolean
}
