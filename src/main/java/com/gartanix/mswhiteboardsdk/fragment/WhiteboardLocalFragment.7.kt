package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.dialog.Scan2SaveDialog
import com.gartanix.mswhiteboardsdk.dialog.UnsavedWhiteboardExitDialogLauncher
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManager
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerResult
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSExtensionFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperation
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbOperationResult
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedOpen
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopupListener
import com.gartanix.mswhiteboardsdk.popup.PageThumbPopup
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WhiteboardLocalFragment :
    BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(), OnPageListener, OnGestureChangeListener,
    PageManagerSwitchListener, IWhiteboardViewModelListener, OnPageScaleListener, ILocalConfigInterface {

    private lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    private val popupViewHolder: PopupViewHolder
    private val TAG: String
    private var localWbMessageDismissJob: Job? = null

    /**
     * Only a dirty document asks before closing; with no ready view model or no unsaved changes
     * the whiteboard shuts down at once.
     */
    private fun requestExitLocalWhiteboard() {
        if (isViewModelReady() && mViewModel.localWbDocumentState.value.isDirty) {
            UnsavedWhiteboardExitDialogLauncher.show(
                context = requireContext(),
                onDontSaveClicked = { shutdownWhiteboard() },
                onSaveClicked = {
                    requestSaveLocalWb(LocalWhiteboardSaveAction.SAVE_AND_EXIT) {
                        shutdownWhiteboard()
                    }
                },
            )
        } else {
            shutdownWhiteboard()
        }
    }

    private fun showLocalWbOpenPicker() {
        // The picker only offers ".wb" files in the whiteboard category, and only the first
        // selected file is opened.
        MSFileManager.create(requireContext()).show(
            fragmentManager = childFragmentManager,
            request = MSFileManagerRequest(
                mode = MSFileManagerMode.OPEN_FILE,
                initialCategory = MSFileCategory.WHITEBOARD,
                customFileFilter = MSExtensionFileFilter(setOf("wb")),
                allowedCategories = setOf(MSFileCategory.WHITEBOARD),
            ),
        ) { result ->
            when (result) {
                is MSFileManagerResult.Selected -> result.files.firstOrNull()?.let(::prepareAndOpenLocalWb)
                is MSFileManagerResult.Failed -> {
                    Log.e(
                        TAG,
                        "Local .wb picker failed: ${result.error.code}",
                    )
                    showLocalWbMessage(getString(R.string.local_whiteboard_open_failed))
                }

                // A cancelled pick or a saved result leaves the current board as it is.
                MSFileManagerResult.Canceled, is MSFileManagerResult.Saved -> Unit
            }
        }
    }

    private fun prepareAndOpenLocalWb(source: MSFileReference) {
        // The surface view is lateinit, so nothing can be opened before it has been set up.
        if (!::surfaceViewWhiteboard.isInitialized) return
        // The size is read here on the main thread, before the coroutine starts, so the prepared
        // pages match the current surface.
        val width = mViewBind.surfaceViewLocal.width
        val height = mViewBind.surfaceViewLocal.height
        mViewBind.loadingHudLocal.show("")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Suspends for about one 60 Hz frame (16 ms) so the loading HUD can be drawn
                // before the open work starts.
                delay(16)
                when (
                    val result = mViewModel.prepareLocalWbOpen(source, width, height)
                ) {
                    is MSLocalWbOperationResult.Success -> commitLocalWbOpen(result.value)

                    // Another local whiteboard operation is running; the current board is left
                    // untouched.
                    MSLocalWbOperationResult.Busy -> {
                        showLocalWbMessage(
                            getString(R.string.local_whiteboard_operation_busy),
                        )
                    }

                    is MSLocalWbOperationResult.Failure -> {
                        Log.e(
                            TAG,
                            "Unable to open local .wb file",
                            result.cause,
                        )
                        showLocalWbMessage(
                            getString(R.string.local_whiteboard_open_failed),
                        )
                    }
                }
            } finally {
                // The view may already be destroyed when the coroutine finishes.
                _binding?.loadingHudLocal?.dismiss()
            }
        }
    }

    /**
     * Order matters: the old page manager stops making thumbnails and loses this listener before
     * the swap, so it can no longer call back into this fragment.
     */
    private fun commitLocalWbOpen(preparedOpen: MSLocalWbPreparedOpen) {
        val pageManager = mViewModel.pageManager
        pageManager.pageThumbnailGenerator.stop()
        pageManager.removePageListener(this)
        mViewModel.commitLocalWbOpen(preparedOpen)
        // The new manager gets the listener before the surface switches to it, so its page events
        // reach this fragment.
        preparedOpen.pageManager.addPageListener(this)
        surfaceViewWhiteboard.pageManager = preparedOpen.pageManager
        // Thumbnails are rebuilt for the restored pages at the current surface size.
        mViewModel.generateLocalWbRestoredThumbnails(
            mViewBind.surfaceViewLocal.width,
            mViewBind.surfaceViewLocal.height,
        )
        showLocalWbMessage(getString(R.string.local_whiteboard_open_success))
    }

    private fun showLocalWbMessage(message: String) {
        // Without an attached context no toast is shown and no timer is started.
        context?.let {
            Toaster.showToast(
                it,
                message,
                Gravity.BOTTOM,
                1_500L,
            )
            // The earlier timer is cancelled so it cannot close this newer toast early. Each
            // message stays up 1500 ms.
            localWbMessageDismissJob?.cancel()
            localWbMessageDismissJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1_500L)
                Toaster.cancelToast()
                localWbMessageDismissJob = null
            }
        }
    }

    private fun dismissLocalWbMessage() {
        localWbMessageDismissJob?.cancel()
        localWbMessageDismissJob = null
        Toaster.cancelToast()
    }

    private fun addPage() {
        if (!isViewModelReady()) {
            Log.w(TAG, "addPage skip, mViewModel not ready")
            return
        }
        // At the page limit a hint is shown and no page is created.
        if (mViewModel.pageManager.pageCount == mViewModel.maxPageCount) {
            Toaster.showToastCenter(requireContext(), getString(R.string.new_page_max_tips))
            return
        }
        mViewModel.createNewPage()
        updateNewPageItem()
        updatePageListText()
    }

    private fun showScan2SaveDialog() {
        // Only one scan-to-save dialog at a time; the holder slot is cleared again on dismiss.
        if (popupViewHolder.scan2SaveDialog != null) return
        // The dialog is refused while another whiteboard operation is in progress.
        if (mViewModel.activeOperation != WhiteboardOperation.IDLE) {
            Toaster.showToastCenter(requireContext(), getString(R.string.whiteboard_operation_busy))
            return
        }

        val context = context ?: return
        Scan2SaveDialog(context, mViewModel).also { dialog ->
            popupViewHolder.scan2SaveDialog = dialog
            dialog.setDelegate(object : DialogListener {
                override fun onPopupDismissed() {
                    popupViewHolder.scan2SaveDialog = null
                }
            })
            XPopup.Builder(context).apply {
                asCustom(dialog as BasePopupView).show()
            }
        }
    }

    private fun showPageThumbPopup() {
        if (!isViewModelReady()) {
            Log.w(TAG, "showPageThumbPopup skip, mViewModel not ready")
            return
        }
        // A single page has no other page to switch to, so the popup is not shown.
        if (mViewModel.pageManager.pageCount == 1) return
        if (mViewModel.activeOperation != WhiteboardOperation.IDLE) {
            Toaster.showToastCenter(requireContext(), getString(R.string.whiteboard_operation_busy))
            return
        }
        // Any stroke or gesture in progress is ended before the popup covers the board.
        mViewModel.stopActiveGesture()
        val context = context ?: return
        // Only one thumbnail popup at a time.
        if (popupViewHolder.thumbPopup != null) {
            return
        }
        PageThumbPopup(context, mViewModel).also { popup ->
            popupViewHolder.thumbPopup = popup
            // The context is held weakly so the dismiss callback does not keep it alive.
            val reference = WeakReference(this.context)
            popup.setOnPopupDismissListener(object : PopupListener {
                override fun onPopupDismissed() {
                    // The holder slot is cleared only while that context is still alive.
                    if (reference.get() != null) {
                        popupViewHolder.thumbPopup = null
                    }
                }
            })
            popup.setPageDelCheckPopupListener(object : PageDelCheckPopupListener {
                override fun onDeleteClicked(
                    clickedView: View,
                    index: Int,
                    snapshotAdapter: SnapshotAdapter,
                ) {
                    showDeleteCheckPopup(clickedView, index, snapshotAdapter)
                }
            })
            // A failure while showing the popup is printed instead of crashing the fragment.
            try {
                popup.show(mViewBind.actionViewLocal.pageListItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
