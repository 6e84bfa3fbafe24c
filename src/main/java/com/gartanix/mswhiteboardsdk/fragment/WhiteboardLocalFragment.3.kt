package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.lxj.xpopup.XPopup
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerGraphic
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.popup.ErasePanelPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup02
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.popup.SettingsPopup
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.view.LineConstants
import com.gartanix.mswhiteboardsdk.view.ScaleOverlayView
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WhiteboardLocalFragment :
    BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener,
    OnGestureChangeListener,
    PageManagerSwitchListener,
    IWhiteboardViewModelListener,
    OnPageScaleListener,
    ILocalConfigInterface {

    private val TAG = "WhiteboardLocalFragment"

    //sdk 画板
    private lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    private var instrumentController: MSInstrumentController? = null

    private var isWhiteboardShuttingDown = false

    private var scaleOverlayView: ScaleOverlayView? = null

    //popup
    private val popupViewHolder: PopupViewHolder = PopupViewHolder()
    private var popupOffsetY: Int = 0

    private var joinMeetingBtn: ViewGroup? = null

    private var ocrFeatureEnabled: Boolean = false
    private var selectedPenPanelIsLeft: Boolean = false

    private var instrumentSessionEnding: Boolean = false
    private var selectedGraphicControllerRegistered: Boolean = false
    private var foregroundRestoreJob: Job? = null

    /**
     * Returns null for any type without a graphic mapping here, so callers must handle a missing
     * graphic.
     */
    private fun createInstrumentGraphic(state: MSInstrumentState): MSInstrumentGraphic? {
        return when (state.type) {
            MSInstrumentType.STRAIGHT_RULER -> {
                MSStraightRulerGraphic(createStraightRulerConfig())
            }

            MSInstrumentType.TRIANGLE_RULER -> {
                MSTriangleRulerGraphic(createTriangleRulerConfig(MSInstrumentType.TRIANGLE_RULER))
            }

            MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER -> {
                MSTriangleRulerGraphic(
                    createTriangleRulerConfig(MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER),
                )
            }

            MSInstrumentType.COMPASS -> {
                MSCompassGraphic(createCompassConfig())
            }

            else -> null
        }
    }

    /**
     * Does nothing when no instrument controller exists. At most one straight ruler is kept: an
     * existing one is shown again and raised to the top instead of adding a second.
     */
    fun showStraightRulerInstrument() {
        val controller = instrumentController ?: return
        val existing =
            controller.scene.instruments.firstOrNull { it.type == MSInstrumentType.STRAIGHT_RULER }
        if (existing != null) {
            existing.isVisible = true
            controller.scene.bringToFront(existing)
            // The overlay is redrawn by hand only on this reuse path, because visibility and
            // z-order were changed directly on the scene.
            mViewBind.instrumentOverlayLocal.invalidate()
            return
        }
        controller.addStraightRuler(createStraightRulerConfig())
    }

    fun showTriangleRulerInstrument() {
        val controller = instrumentController ?: return
        val existing =
            controller.scene.instruments.firstOrNull { it.type == MSInstrumentType.TRIANGLE_RULER }
        if (existing != null) {
            existing.isVisible = true
            controller.scene.bringToFront(existing)
            mViewBind.instrumentOverlayLocal.invalidate()
            return
        }
        controller.addTriangleRuler(createTriangleRulerConfig(MSInstrumentType.TRIANGLE_RULER))
    }

    /**
     * This type is kept apart from TRIANGLE_RULER, so both kinds of triangle ruler can be on
     * screen at once.
     */
    fun showScaleneRightTriangleRulerInstrument() {
        val controller = instrumentController ?: return
        val existing = controller.scene.instruments.firstOrNull {
            it.type == MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER
        }
        if (existing != null) {
            existing.isVisible = true
            controller.scene.bringToFront(existing)
            mViewBind.instrumentOverlayLocal.invalidate()
            return
        }
        controller.addTriangleRuler(
            createTriangleRulerConfig(MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER),
        )
    }

    fun showCompassInstrument() {
        val controller = instrumentController ?: return
        val existing =
            controller.scene.instruments.firstOrNull { it.type == MSInstrumentType.COMPASS }
        if (existing != null) {
            existing.isVisible = true
            controller.scene.bringToFront(existing)
            mViewBind.instrumentOverlayLocal.invalidate()
            return
        }
        controller.addCompass(createCompassConfig())
    }

    /**
     * Safe to call more than once. The flag makes later calls no-ops until the controller is
     * registered again.
     */
    private fun releaseSelectedGraphicController() {
        if (!selectedGraphicControllerRegistered) return
        // A failure while detaching the listener is only logged. release() below still runs and
        // the flag is still cleared.
        runCatching {
            if (isViewModelReady()) {
                val selectGesture =
                    mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(
                        MSGestureIndexs.GESTURE_SELECT,
                    ) as? MSGestureSelect
                selectGesture?.removeSelectedListener(getSelectedGraphicController())
            }
        }.onFailure { Log.w(TAG, "releaseSelectedGraphicController failed", it) }
        getSelectedGraphicController().release()
        selectedGraphicControllerRegistered = false
    }

    /**
     * Clears the saved snapshot as well as the live instruments, so a later restore starts from an
     * empty scene.
     */
    private fun clearInstrumentScene() {
        instrumentController?.removeAll()
        if (isViewModelReady()) {
            // Skipped when the view model is not ready, leaving any stored snapshot untouched.
            mViewModel.setInstrumentSceneSnapshot(null)
        }
    }

    /**
     * Tears the whiteboard down and finishes every activity in this task. The flags are set first,
     * before anything is released. Each release is wrapped so that one failure is logged and the
     * later steps still run.
     */
    fun shutdownWhiteboard() {
        Log.i(TAG, "shutdownWhiteboard !!!!")
        isWhiteboardShuttingDown = true
        scaleOverlayView?.release()
        scaleOverlayView = null
        instrumentSessionEnding = true

        // Cancelled before the scene is cleared, so a pending foreground restore cannot rebuild
        // instruments during teardown.
        foregroundRestoreJob?.cancel()
        foregroundRestoreJob = null

        clearInstrumentScene()
        if (::surfaceViewWhiteboard.isInitialized) {
            runCatching {
                surfaceViewWhiteboard.releaseResource()
            }.onFailure {
                Log.e(TAG, "release surface resource failed", it)
            }
        }

        // The view model may not be ready if shutdown comes before setup has finished. In that
        // case user resources are skipped rather than touched.
        if (isViewModelReady()) {
            runCatching {
                mViewModel.userManager.releaseResource()
            }.onFailure {
                Log.e(TAG, "release user resource failed", it)
            }
        }

        popupViewHolder?.releaseAllPopup()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        System.gc()
        // Runs last because it ends the activity that the earlier steps use through
        // requireActivity().
        ActivityCompat.finishAffinity(requireActivity())
    }

    private fun initActionView() {
        val context = context
        // The delegate receives only a weak reference to the context, so the action view does not
        // keep it alive.
        val ref = WeakReference(context)
        joinMeetingBtn = mViewBind.joinMeetingBtn
        joinMeetingBtn?.setOnClickListener {
            showJoinMeetingPopup()
        }
        mViewBind.actionViewLocal.selectMode()
        mViewBind.actionViewLocal.hideClearItem()
        mViewBind.actionViewLocal.useLocalMenuItemAppearance()
        mViewBind.actionViewLocal.enableToolsItem()
        updateLocalPenMenuIcon()

        //item监听
        mViewBind.actionViewLocal.setDelegate(ActionViewDelegate(ref, this@WhiteboardLocalFragment))
        //初始化默认选中的item项
        mViewBind.actionViewLocal.initDefaultSelectItem()
    }

    private fun initTimerBackNavigation() {
        val backCallback = TimerBackCallback(this)
        // Tied to viewLifecycleOwner, so the back callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        mViewBind.whiteboardTimer.setOnFullscreenChanged(TimerFullscreenListener(backCallback))
    }

    internal fun updateLocalPenMenuIcon() {
        val bigPenEnabled = isLocalBigPenErasureEnabled()
        // While big-pen erasure is on, the big pen icon shows colorTypeOne, whatever the value of
        // penColor.
        val bigPenColor = if (bigPenEnabled) ColorConstants.colorTypeOne else mViewModel.penColor
        mViewBind.actionViewLocal.setDualColorPenIcon(
            mViewModel.smallPenColor,
            bigPenColor,
            bigPenEnabled,
        )
    }

    private fun isLocalBigPenErasureEnabled(): Boolean {
        // Missing threshold data counts as erasure being off.
        val thresHolderData = PenThresSetting.get().thresHolderData
        return thresHolderData?.isBigPenErasureOpen == true
    }

    internal fun setLocalBigPenErasureEnabled(enable: Boolean) {
        // Without threshold data nothing is changed or refreshed. The setting is saved only when
        // the value actually changes, but the panel and icon are refreshed either way.
        val thresHolderData = PenThresSetting.get().thresHolderData ?: return
        if (thresHolderData.isBigPenErasureOpen != enable) {
            thresHolderData.isBigPenErasureOpen = enable
            PenThresSetting.get().saveThresHolder()
        }
        refreshPenPanelForCurrentLocalState()
        updateLocalPenMenuIcon()
    }

    internal fun refreshPenPanelForCurrentLocalState() {
        // Does nothing when the pen panel popup has not been created.
        val penPanelPopup02 = popupViewHolder.penPanelPopup02 ?: return
        val bigPenEnabled = isLocalBigPenErasureEnabled()
        val penType = if (selectedPenPanelIsLeft) mViewModel.smallPenType else mViewModel.penType
        // The left tab always shows the small pen width. On the right, big-pen erasure forces
        // strokeSizeTwo in place of penStrokeWidth.
        val penSize = when {
            selectedPenPanelIsLeft -> mViewModel.smallPenStrokeWidth
            bigPenEnabled -> LineConstants.strokeSizeTwo
            else -> mViewModel.penStrokeWidth
        }
        val bigPenColor = if (bigPenEnabled) ColorConstants.colorTypeOne else mViewModel.penColor
        penPanelPopup02.setSelectedTab(selectedPenPanelIsLeft)
        penPanelPopup02.bindBigPenErasureState(bigPenEnabled)
        penPanelPopup02.setPenInfo(
            penType = penType,
            penSize = penSize,
            inkValue = bigPenColor,
            smallInkValue = mViewModel.smallPenColor,
        )
        penPanelPopup02.setDarkMode(mViewModel.isDarkMode)
        penPanelPopup02.setOcrToolsEnabled(ocrFeatureEnabled)
    }

    internal fun showErasePanel() {
        val context = context ?: return
        val popup = ErasePanelPopup(context)
        popup.setOnPopupDismissListener(object : PopupListener {
            override fun onActionClick(index: Int) {
                val thresHolderData = PenThresSetting.get().thresHolderData
                when (index) {
                    // Both toggles are ignored when threshold data is missing, because
                    // setLocalBigPenErasureEnabled would return early anyway.
                    100 ->
                        if (thresHolderData != null) setLocalBigPenErasureEnabled(true)

                    101 ->
                        if (thresHolderData != null) setLocalBigPenErasureEnabled(false)

                    102 -> {
                        // With no threshold data the slot-0 update is skipped, but
                        // saveThresHolder() is still called.
                        thresHolderData?.setErasureOpen(0, true)
                        PenThresSetting.get().saveThresHolder()
                    }

                    103 -> {
                        thresHolderData?.setErasureOpen(0, false)
                        PenThresSetting.get().saveThresHolder()
                    }

                    104 -> {
                        clearAll()
                        popup.dismiss()
                    }
                }
            }

            override fun onPopupDismissed() {}
        })
        // Posted so the popup reads the current settings when it runs, not when the popup is
        // built.
        popup.post {
            val holder = PenThresSetting.get().thresHolderData
            popup.bindState(
                bigPenEnabled = holder?.isBigPenErasureOpen == true,
                viewReadonlyEnabled = holder?.isErasureOpen(0) == true,
            )
        }
        XPopup.Builder(context)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.eraseItem)
            .asCustom(popup)
            .show()
    }

    internal fun showSettingsPopup() {
        val context = context ?: return
        val popup = SettingsPopup(context)
        popup.setPenCalibrationEnabled(true)
        popup.setOnPopupDismissListener(object : PopupListener {
            override fun onActionClick(index: Int) {
                when (index) {
                    // The GlobalScope launches are not cancelled when this fragment or its view is
                    // destroyed.
                    0 -> GlobalScope.launch { settingsAction1(this@WhiteboardLocalFragment) }
                    1 -> GlobalScope.launch { settingsAction2(this@WhiteboardLocalFragment) }
                    2 -> GlobalScope.launch { settingsAction3(this@WhiteboardLocalFragment) }
                }
            }

            override fun onPopupDismissed() {}
        })
        XPopup.Builder(context)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.settingsItem)
            .asCustom(popup)
            .show()
    }
}
