/*
 * Turns a name the user enters into a RenameSelection intent dispatched to the fragment's view
 * model.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

internal class RenameSelectionCallback(
    private val fragment: MSFileManagerDialogFragment,
) : (String) -> Unit {

    override fun invoke(name: String) {
        fragment.viewModel.dispatch(MSFileManagerUiIntent.RenameSelection(name))
    }
}
