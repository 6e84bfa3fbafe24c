/*
 * Bundles what opening a directory needs: the directory to list, the filter for its children, and
 * the sort order applied after filtering.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.usecase

import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortPolicy

data class MSOpenDirectoryRequest(
    val directory: MSFileReference,
    val filter: MSFileFilter,
    val sortPolicy: MSFileSortPolicy,
)
