/*
 * Passes each effect collected from a flow to the fragment's handleEffect, one at a time, in
 * emission order.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class EffectCollector(
    private val fragment: MSFileManagerDialogFragment,
) : FlowCollector<MSFileManagerUiEffect> {

    override suspend fun emit(value: MSFileManagerUiEffect) = fragment.handleEffect(value)
}
