/*
 * Turns a name the user enters into a CreateFolder intent dispatched to the fragment's view model.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

internal class CreateFolderCallback(
    private val fragment: MSFileManagerDialogFragment,
) : (String) -> Unit {

    override fun invoke(name: String) {
        fragment.viewModel.dispatch(MSFileManagerUiIntent.CreateFolder(name))
    }
}
