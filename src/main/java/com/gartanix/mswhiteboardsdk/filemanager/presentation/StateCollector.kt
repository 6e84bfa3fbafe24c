/*
 * Passes each state collected from a flow to the fragment's render, one at a time, in emission
 * order.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val fragment: MSFileManagerDialogFragment,
) : FlowCollector<MSFileManagerUiState> {

    override suspend fun emit(value: MSFileManagerUiState) = fragment.render(value)
}
