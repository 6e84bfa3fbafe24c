package com.gartanix.mswhiteboardsdk.fragment

import android.os.SystemClock
import android.util.Log
import android.util.Size
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSActionSelect
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicSelected
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSPicCategory
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.utils.threads.ExecutorPool
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.manager.LaserMouseMoveEvent
import com.gartanix.mswhiteboardsdk.manager.UpdateCenter
import com.gartanix.mswhiteboardsdk.manager.UpgradeInfo
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.NotificationCenter
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.ScaleOverlayView
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Job

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener, OnGestureChangeListener, PageManagerSwitchListener,
        IWhiteboardViewModelListener,
    OnPageScaleListener,
    ILocalConfigInterface{

    private val TAG = "WhiteboardLocalFragment"

    private lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard

    private var scaleOverlayView: ScaleOverlayView? = null

    // Controller of the drawing instruments on the current page
    private var instrumentController: MSInstrumentController? = null
    private var instrumentSessionEnding: Boolean = false

    private var isWhiteboardShuttingDown: Boolean = false


    var popupViewHolder: PopupViewHolder? = null




    private var pendingStoragePermissionGranted: (() -> Unit)? = null
    private var pendingStoragePermissionDenied: (() -> Unit)? = null
    private var localWbMessageDismissJob: Job? = null

    private lateinit var aiObserver: NotificationCenter.Observer



    internal var foregroundRestoreJob: Job? = null


    private val UI_FRAME_INTERVAL_MS = 0L

    private var lastUiUpdateTime = 0L

    /**
     * NaN until the first scale change arrives.
     */
    private var pendingScale: Float = Float.NaN

    private var lastShownScale: Float = Float.NaN

    private var versionString: String? = null

    override fun onWhiteboardCanvasUpdated4ScreenMode(
        size: Size,
        byForce: Boolean
    ) {
        Log.e(TAG, "onWhiteboardCanvasUpdated4ScreenMode Not yet implemented 单机版不是需要实现")
    }

    override fun onWhiteboardRedraw() {
        // Only an MSAbstraceSurfaceViewDrawer is redrawn here. The new-page item and page list
        // text are updated whatever the drawer type.
        val whiteboardDrawer = surfaceViewWhiteboard.drawer
        if (whiteboardDrawer is MSAbstraceSurfaceViewDrawer) {
            whiteboardDrawer.reDrawer(mViewModel.pageManager.selectedPage)
            whiteboardDrawer.updateClearItemStatus()
            whiteboardDrawer.updateUndoRedoItemStatusByForce()
            // Adapt the pen colour to the page background
            mViewModel.changeAutoColorByBgType()
            updateLocalPenMenuIcon();
        }
        updateNewPageItem()
        updatePageListText()
    }

    override fun onThumbnailGenerateSuccess() {
        popupViewHolder?.thumbPopup?.refreshSnapshots()
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver("AI_HUD_SHOW", aiObserver)
        NotificationCenter.removeObserver("AI_HUD_HIDE", aiObserver)

        scaleOverlayView?.release()
        scaleOverlayView = null
        // Shut down the thread pools used for thumbnails and pictures
        ExecutorPool.destroy()
        RemoveableExecutorPool.destroy()
        PicLoadExecutorPool.destroy()
    }


    override fun onDestroyView() {
        pendingStoragePermissionGranted = null
        pendingStoragePermissionDenied = null
        // Dismissed only when a dismiss job exists.
        localWbMessageDismissJob?.let {
            dismissLocalWbMessage()
        }

        // Stop the foreground restore job and release UI bindings and callbacks
        foregroundRestoreJob?.cancel()
        foregroundRestoreJob = null

        NotificationCenter.removeObserver("AI_HUD_SHOW", aiObserver)
        NotificationCenter.removeObserver("AI_HUD_HIDE", aiObserver)
        mViewBind.loadingAigcHud.setOnCloseListener(null)
        mViewBind.whiteboardTimer.close()
        mViewBind.whiteboardTimer.setOnFullscreenChanged(null)
        // Hide the mask layer when leaving the page
        mViewBind.whiteboardMask.hideMask()
        // Release page-level components to avoid leaking listeners

        if (isViewModelReady()) {
            // The snapshot must be taken before the controller is released and set to null below.
            // While the session is ending, null is stored instead of the current scene.
            val instrumentSceneSnapshot = if (!instrumentSessionEnding) {
                instrumentController?.captureSceneSnapshot()
            } else {
                null
            }
            mViewModel.setInstrumentSceneSnapshot(instrumentSceneSnapshot)
        }
        mViewBind.instrumentOverlayLocal.setController(null)
        instrumentController?.release()
        instrumentController = null
        releaseSelectedGraphicController()
        // Clear the delegate in the ViewModel so callbacks don't reach a destroyed Fragment
        if (isViewModelReady()) {
            // runCatching keeps a throw here from skipping super.onDestroyView().
            runCatching { mViewModel.clearDelegateIf(this) }
            runCatching { mViewModel.pageManager.removePageListener(this) }
        }
        super.onDestroyView()
    }

    /**
     * Does nothing when the fragment is detached or has no context.
     */
    internal fun showOcrDownloadingToast5s() {
        if (!isAdded) return
        val ctx = context ?: return
        val msg = getString(R.string.ocr_model_background_updating_toast)
        Toaster.showToastCenter(ctx, msg, 5000L)                            // shown for 5 seconds
    }



    override fun onPageScaleChange(page: MSPage?) {
        if (isWhiteboardShuttingDown) return

        page?.let {
            pendingScale = it.currentScale
            val now = SystemClock.uptimeMillis()

            // Changes under 0.001 from the scale on screen are dropped, so 1.0004 after 1.0 shows
            // nothing. NaN means nothing has been shown yet, so the first change always passes.
            if (!lastShownScale.isNaN() && abs(pendingScale - lastShownScale) < 0.001f) {
                return
            }

            // uptimeMillis never goes backwards, so with UI_FRAME_INTERVAL_MS at 0 this check
            // never returns early.
            if (now - lastUiUpdateTime < UI_FRAME_INTERVAL_MS) {
                return
            }

            // Time and scale are recorded only when the overlay is really updated, so later
            // changes are compared with what is on screen.
            lastUiUpdateTime = now
            lastShownScale = pendingScale

            // The overlay is created on the first shown scale and released in onDestroy.
            if (scaleOverlayView == null) {
                scaleOverlayView = ScaleOverlayView(requireActivity())
            }
            scaleOverlayView?.showScale(pendingScale)
        }
    }

    /**
     * Removes every TYPE_SELECTED graphic on the page, not only the one held by the gesture, so
     * only the frame added next is left.
     */
    private fun cleanupSelectedUiBeforeAutoSelect(page: MSPage, gestureSelect: MSGestureSelect) {
        // First drop the selection held by the gesture so the old UI isn't reused
        gestureSelect.unSelectedAll()
        // Then remove selection frames still left on the current page
        val residualSelected = page.graphicManager.graphics.filter { it.type == MSGraphicType.TYPE_SELECTED }
        if (residualSelected.isEmpty()) return
        for (g in residualSelected) {
            page.graphicManager.removeGraphic(g)
            Log.i(TAG, "cleanup orphan selected ui -> ${g.id}")
        }
    }

    override fun onPicLoadRemoved(msGraphic: MSGraphic?) {

    }

    override fun onPicLoadSuccess(msGraphic: MSGraphic?) {
        // Only normal pictures flagged for selection are selected on load.
        if(msGraphic !is MSGraphicPic) return
        if(msGraphic.picCategory!= MSPicCategory.NORMAL) return
        if(!msGraphic.isNeedSelected) return
        // The flag is cleared first, so a second load success for the same graphic does not select
        // it again.
        msGraphic.isNeedSelected = false
        val actionSelect : MSActionSelect = MSActionAppGenerator.generateAction(mViewModel.pageManager.selectedPage, MSActionType.ACTION_SELECT, mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo) as MSActionSelect
        val list = ArrayList<MSGraphic>()
        list.add(msGraphic)
        actionSelect.setSelectedGraphics(list)
        val msGraphicSelectedArea: MSGraphicSelected = MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_SELECTED) as MSGraphicSelected
        // The selection frame takes the picture's bound as its rectangle.
        msGraphicSelectedArea.setSelectedRect(msGraphic.bound)
        actionSelect.setSelectedUI(msGraphicSelectedArea)
        val gesture = mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT)
        if (gesture is MSGestureSelect) {
            val page = mViewModel.pageManager.selectedPage
            val gestureSelect = mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as MSGestureSelect
            // Stale selection is cleared before the new frame is added to the page.
            page?.let { cleanupSelectedUiBeforeAutoSelect(it, gestureSelect) }
            // The frame's handle radius and length come from the select gesture, so they match a
            // manual selection.
            msGraphicSelectedArea.circleRadius = gestureSelect.circleRadius
            msGraphicSelectedArea.circleLength = gestureSelect.circleLength
            actionSelect.selected()
            // Keep the action in the gesture
            gestureSelect.setSelectAction(actionSelect)
            // Add the selection frame to the page
            actionSelect.page.graphicManager.addGraphic(msGraphicSelectedArea)

            // Apply the selected state on the main thread
            MainThread.runOnMainThread {

                // The view may be gone when this block runs; then nothing is updated.
                val binding = _binding ?: return@runOnMainThread

                // Switch to the select tool automatically
                mViewModel.selectSelectTool()
                binding.actionViewLocal.setTouchItemDisable()
                binding.actionViewLocal.pressedSelectItem()

                getSelectedGraphicController().onSelected(actionSelect, gestureSelect)

            }
        }


    }

    override fun onPicLoadFailed(msGraphic: MSGraphic?, failResultString: String?) {

    }

    override fun onScreenSourceChanged() {
    }


    private fun initJoinMeetingBtn() {
    }

    override fun setVersionString(versionString: String) {
        this.versionString = versionString
    }

    override fun updateUpgradeInfo(info: UpgradeInfo) {
       UpdateCenter.update(info)
    }

    internal fun goPrePage() {

    }

    internal fun goNextPage() {

    }


    override fun onVersionConflict(map: Map<String?, Any?>) {

    }

    override fun onLaserPenAction(event: LaserMouseMoveEvent) {

    }

    private data class ImportedImageFile(
        val file: File,
        val width: Int,
        val height: Int
    )

    private enum class ImagePickTarget {
        BACKGROUND,
        WHITEBOARD
    }
}
