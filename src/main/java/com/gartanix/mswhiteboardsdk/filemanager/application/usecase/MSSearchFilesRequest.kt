package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortPolicy

/** 目录搜索/过滤/排序请求。 */
data class MSSearchFilesRequest(
    val directory: MSFileReference,
    val query: String,
    val filter: MSFileFilter,
    val sortPolicy: MSFileSortPolicy,
)
