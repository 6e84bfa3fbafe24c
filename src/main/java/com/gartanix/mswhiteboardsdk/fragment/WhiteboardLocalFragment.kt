/*
 * Runs the single-user local whiteboard screen. It builds the surface-view whiteboard and sends
 * touches to the current user's gesture dispatcher. It drives the toolbar popups, a ruler and
 * compass overlay, image and table insertion, OCR model reloads, and opening and saving of .wb
 * files through the view model. Page, gesture and view-model events come in through the listener
 * interfaces and become toolbar state (undo, redo, clear, page counter, pen icon) plus dirty marks
 * on the local document. initView sets things up in a fixed order, onDestroyView saves the
 * instrument scene and detaches listeners, and shutdownWhiteboard releases everything and closes
 * the task's activities.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.OpenableColumns
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.BuildConstants
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mars.NetService
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.MSDeviceType
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSAction
import com.gartanix.mswbframework.action.MSActionDrawPic
import com.gartanix.mswbframework.action.MSActionSelect
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.action.container.MSActionCreateContainer
import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicSelected
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSPicCategory
import com.gartanix.mswbframework.graphic.container.MSContainerBinding
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer
import com.gartanix.mswbframework.graphic.pen.PenType
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswbframework.graphic.table.MSTableLayoutEngine
import com.gartanix.mswbframework.graphic.table.MSTableState
import com.gartanix.mswbframework.instrument.MSInstrumentConfig
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProvider
import com.gartanix.mswbframework.instrument.bridge.MSPageLineBridge
import com.gartanix.mswbframework.instrument.bridge.MSViewCoordinateMapper
import com.gartanix.mswbframework.instrument.compass.MSCompassConfig
import com.gartanix.mswbframework.instrument.compass.MSCompassGraphic
import com.gartanix.mswbframework.instrument.compass.MSCompassIconSet
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType
import com.gartanix.mswbframework.instrument.ruler.MSRulerConfig
import com.gartanix.mswbframework.instrument.ruler.MSRulerIconSet
import com.gartanix.mswbframework.instrument.ruler.MSStraightRulerGraphic
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerConfig
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerGraphic
import com.gartanix.mswbframework.ocr.RecognizeResult
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.utils.BitmapConstants
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswbframework.utils.threads.ExecutorPool
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter
import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.dialog.AboutDialog
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialog
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialogLauncher
import com.gartanix.mswhiteboardsdk.dialog.PenCalibrationDialog
import com.gartanix.mswhiteboardsdk.dialog.Scan2SaveDialog
import com.gartanix.mswhiteboardsdk.dialog.UnsavedWhiteboardExitDialogLauncher
import com.gartanix.mswhiteboardsdk.dialog.UnsavedWhiteboardOpenDialogLauncher
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManager
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerResult
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSExtensionFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperation
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardFileExporter
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbOperationResult
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedOpen
import com.gartanix.mswhiteboardsdk.manager.LaserMouseMoveEvent
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus
import com.gartanix.mswhiteboardsdk.manager.SelectedGraphicController
import com.gartanix.mswhiteboardsdk.manager.UpdateCenter
import com.gartanix.mswhiteboardsdk.manager.UpgradeInfo
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageGenerator
import com.gartanix.mswhiteboardsdk.ocr.OcrModelUpdateManager
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup4Local
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectedPopupListener
import com.gartanix.mswhiteboardsdk.popup.ColorWheelPopup
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.popup.ErasePanelPopup
import com.gartanix.mswhiteboardsdk.popup.JoinMeetingPopup
import com.gartanix.mswhiteboardsdk.popup.LinePanelPopup
import com.gartanix.mswhiteboardsdk.popup.LocalWhiteboardMenuAction
import com.gartanix.mswhiteboardsdk.popup.LocalWhiteboardMenuPopup
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopup
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopupListener
import com.gartanix.mswhiteboardsdk.popup.PageThumbPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup02
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.popup.SettingsPopup
import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.popup.TableSizePopup
import com.gartanix.mswhiteboardsdk.popup.ToolsPopup
import com.gartanix.mswhiteboardsdk.utils.FileManager
import com.gartanix.mswhiteboardsdk.utils.FileUtils
import com.gartanix.mswhiteboardsdk.utils.ImageOrientationNormalizer
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.NotificationCenter
import com.gartanix.mswhiteboardsdk.utils.PermissionUtils
import com.gartanix.mswhiteboardsdk.utils.TalvoToIdManager
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.utils.WhiteboardImageLimitHelper
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.view.LineConstants
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener
import com.gartanix.mswhiteboardsdk.view.ScaleOverlayView
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Takes events from the page manager (pages, undo/redo/clear, scale, picture loading), the
 * whiteboard surface and the view model, and applies them to the action bar. Most callbacks first
 * check isViewModelReady or the surface's isInitialized, because they can arrive before initView
 * has finished or after the view has been torn down.
 */
class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener,
    OnGestureChangeListener,
    PageManagerSwitchListener,
    IWhiteboardViewModelListener,
    OnPageScaleListener,
    ILocalConfigInterface {
    /**
     * The onResume job that brings the drawer back to the foreground. onPause, shutdownWhiteboard
     * and onDestroyView cancel it, so a restore that is still running cannot finish after the
     * screen has gone to the background again.
     */
    internal var foregroundRestoreJob: Job? = null
    /**
     * Makes sure the "models downloading" toast appears once per download cycle.
     * onOcrModelProgress sets it on the first DOWNLOADING phase and clears it on READY or FAILED.
     */
    private var hasShownOcrDownloadingToast = false
    /**
     * Set at the end of initInstrumentLayer and nulled in onDestroyView. While it is null, every
     * show*Instrument call and the lifecycle hooks that use it do nothing.
     */
    internal var instrumentController: MSInstrumentController? = null
    /**
     * Set only by shutdownWhiteboard. It makes onDestroyView store a null scene snapshot instead
     * of capturing the instruments, so an exit does not carry rulers or compasses over into a
     * later session.
     */
    private var instrumentSessionEnding = false
    /**
     * Re-entrancy guard for requestOcrReload. While it is true, another request only adds its
     * force flag to pendingOcrReloadForce and does not reload.
     */
    private var isOcrReloading = false
    /**
     * Set to true by onPause and onStop. onResume restores only when it is true, and clears it
     * after the restore finishes. When the drawer restores on the IO dispatcher, it is cleared
     * only after the main-thread part has run.
     */
    var isPause = false
    /**
     * Once shutdownWhiteboard sets it, onPageScaleChange ignores scale events. A released scale
     * overlay is therefore never created again during teardown.
     */
    private var isWhiteboardShuttingDown = false
    private var joinMeetingBtn: ViewGroup? = null
    /**
     * Fingerprint of the shared OCR model directory taken when the recognizers last loaded.
     * shouldReloadOcr compares it with the current fingerprint to find changed models. Null means
     * no baseline has been recorded yet.
     */
    private var lastLoadedOcrFingerprint: String? = null
    /**
     * Uptime in milliseconds of the last scale overlay update. It is used with
     * UI_FRAME_INTERVAL_MS to throttle the overlay.
     */
    private var lastUiUpdateTime = 0L
    /**
     * Timer that cancels the local-file toast after 1.5 s. Each new message replaces it, so an
     * older timer cannot cut a newer toast short.
     */
    private var localWbMessageDismissJob: Job? = null
    /**
     * Not null while the local file menu is showing. The menu's dismiss listener clears it, and
     * showMorePopupView does nothing while it is set.
     */
    private var localWhiteboardMenuPopup: LocalWhiteboardMenuPopup? = null
    /**
     * Last OCR availability result. It is passed to the pen panel's OCR tools, and a false value
     * makes shouldReloadOcr ask for a reload even when the model files have not changed.
     */
    private var ocrFeatureEnabled = false
    /**
     * Records that a forced reload was asked for while another reload was running.
     * requestOcrReload runs one forced reload for it after the current one ends.
     */
    private var pendingOcrReloadForce = false
    /**
     * This and the next field are stored by ensureLocalSaveStoragePermission.
     * localSavePermissionLauncher reads them exactly once for its result.
     */
    private var pendingStoragePermissionDenied: (() -> Unit)? = null
    private var pendingStoragePermissionGranted: (() -> Unit)? = null
    /**
     * Result callback for checkAndRequestPermission's write-permission request.
     * writePermissionLauncher reads it once and then clears it.
     */
    private var pendingWritePermissionResult: ((Boolean) -> Unit)? = null
    /**
     * Vertical offset, from the xm10 dimension, used by most popups anchored to the action bar.
     */
    private var popupOffsetY = 0
    /**
     * Created lazily on the first visible scale change. It is released in shutdownWhiteboard and
     * onDestroy.
     */
    private var scaleOverlayView: ScaleOverlayView? = null
    /**
     * True only after initWhiteboard has attached selectedGraphicController as the select
     * gesture's listener. releaseSelectedGraphicController uses it so that detaching happens only
     * once.
     */
    private var selectedGraphicControllerRegistered = false
    /**
     * Assigned in initWhiteboard. Callbacks that can come earlier or later check isInitialized
     * before using it.
     */
    internal lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    internal val TAG = "WhiteboardLocalFragment"
    /**
     * Compares Build.MODEL with "syretor" ignoring case. When it matches, initView covers the
     * screen with the loading HUD until awaitSyretorWhiteboardReady releases it.
     */
    private val isSyretorDevice = "syretor".equals(Build.MODEL, ignoreCase = true)
    /**
     * Upper bound for the syretor readiness wait. The next value is the settle delay that is
     * awaited inside that bound.
     */
    private val syretorStartupTimeoutMs = 8000L
    internal val syretorQueueStableMs = 300L
    /**
     * Shared registry of open popups and dialogs. Most show* methods return early while their slot
     * is filled, and many dismiss listeners clear every slot through releaseAllPopup.
     */
    internal val popupViewHolder = PopupViewHolder()
    /**
     * True means the pen panel's left (small pen) tab is selected.
     * refreshPenPanelForCurrentLocalState then shows the smallPen* settings instead of the big pen
     * ones.
     */
    internal var selectedPenPanelIsLeft = true

    // Runs the callback stored for the pending storage permission request
    private val localSavePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val onGranted = pendingStoragePermissionGranted
            // Both callbacks are copied and cleared before either one runs. A callback can
            // therefore start a new permission request and store fresh callbacks without having
            // them wiped afterwards.
            val onDenied = pendingStoragePermissionDenied
            pendingStoragePermissionGranted = null
            pendingStoragePermissionDenied = null
            if (granted) {
                onGranted?.invoke()
            } else {
                onDenied?.invoke()
            }
        }

    // Runs the callback stored for the pending write permission request
    private val writePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            val onResult = pendingWritePermissionResult
            // The stored callback is cleared before it is invoked, so a callback that asks for
            // permission again can register its own result handler.
            pendingWritePermissionResult = null
            onResult?.invoke(isGranted)
        }

    /**
     * Lazy, so it is created when initWhiteboard first wires the select gesture. The same instance
     * is used later by onPicLoadSuccess and the AI cancel button.
     */
    private val selectedGraphicController by lazy { SelectedGraphicController() }

    /**
     * Shows or hides the AI loading HUD on the two notification names registered in
     * initProperties. It returns when _binding is gone, so a notification that arrives after the
     * view is destroyed has no effect.
     */
    private val aiObserver = object : NotificationCenter.Observer {
        override fun onNotify(event: String, data: Any?) {
            val binding = _binding as? FragmentWhiteboardlocalBinding ?: return
            if (event == "AI_HUD_SHOW") {
                binding.loadingAigcHud.show()
            } else if (event == "AI_HUD_HIDE") {
                binding.loadingAigcHud.hide()
            }
        }
    }

    /**
     * NaN in both fields means no scale has been shown yet. This makes the first call to
     * onPageScaleChange skip the duplicate check.
     */
    private var pendingScale = Float.NaN
    private var lastShownScale = Float.NaN
    /**
     * With a 100 ms interval the scale overlay is updated at most about ten times per second.
     */
    private val UI_FRAME_INTERVAL_MS = 100L
    /**
     * Value shown by the About dialog until the view model calls setVersionString.
     */
    private var versionString = "Unkown"

    /**
     * Builds the screen in dependency order. Thread pools and user or OCR properties come first,
     * then bitmaps, then the whiteboard surface and select wiring, then the instrument overlay and
     * action bar, which read the gesture dispatcher and surface created earlier.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (isSyretorDevice) {
            // Shown before any setup. It is dismissed only in awaitSyretorWhiteboardReady, which
            // runs after initWhiteboard.
            mViewBind.loadingHudLocal.show("")
        }
        loadDefaultLibCppLibrary()
        // The view model gets this fragment as its delegate before the surface exists. Delegate
        // callbacks such as gestureDispatcherDidGenerate and onWhiteboardStatusCheck check
        // isInitialized for that reason.
        mViewModel.setDelegate(this)
        // Keeps the display awake while the whiteboard is open. Only shutdownWhiteboard clears
        // this flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 判断当前需不需要动态获取权限
        checkAndRequestPermission(false) {}

        initThreadPool()

        initProperties()

        initResources()

        initWhiteboard()

        // Must come after initWhiteboard, because the touch start policy and line style provider
        // read the gesture dispatcher and pen settings that the earlier steps set up.
        initInstrumentLayer()
        initActionView()
        initTimerBackNavigation()
        mViewBind.loadingAigcHud.setOnCloseListener { cancelActiveAiGeneration() }
        initJoinMeetingBtn()

        updateNewPageItem()
        updatePageListText()

        if (isSyretorDevice) {
            // Runs last, so the readiness wait begins only after every synchronous setup step
            // above has finished.
            awaitSyretorWhiteboardReady()
        }
    }

    /**
     * Releases the loading HUD that initView showed on syretor devices. It waits
     * syretorQueueStableMs inside an 8 s timeout, and then dismisses the HUD either way. On the
     * timeout path the dismissal comes right away. On the normal path the HUD first goes
     * transparent for 50 ms and is then dismissed.
     */
    private fun awaitSyretorWhiteboardReady() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits for the whiteboard to be created and its queue to settle
            val readyInTime = withTimeoutOrNull(syretorStartupTimeoutMs) {
                // The block returns the surface's isInitialized flag after the settle delay. A
                // timeout gives null, which the elvis operator turns into false.
                delay(syretorQueueStableMs)
                ::surfaceViewWhiteboard.isInitialized
            } ?: false
            // If the fragment was detached or the surface never got built, the coroutine stops
            // without touching the HUD.
            if (!isAdded || !::surfaceViewWhiteboard.isInitialized) return@launch
            if (!readyInTime) {
                Log.w(TAG, "syretor startup readiness timed out; release input guard")
                mViewBind.loadingHudLocal.alpha = 1f
                mViewBind.loadingHudLocal.dismiss()
                return@launch
            }

            // The HUD stays in place but becomes invisible for 50 ms, so it keeps blocking input
            // for one more short moment without being seen.
            mViewBind.loadingHudLocal.alpha = 0f
            delay(50)
            Log.i(TAG, "syretor startup ready, acceleration initialization deferred")

            // Alpha is set back to opaque before dismissing, so the next show("") of the same HUD
            // does not start out invisible.
            mViewBind.loadingHudLocal.alpha = 1f
            mViewBind.loadingHudLocal.dismiss()
        }
    }


    /**
     * Cancels any foreground restore still running from an earlier onResume before it sends the
     * instrument layer and drawer into the background. This keeps the two from overlapping.
     */
    override fun onPause() {
        Log.i(TAG, " onPause111")
        super.onPause()
        foregroundRestoreJob?.cancel()
        foregroundRestoreJob = null
        instrumentController?.enterBackground()
        isPause = true
        Log.i(TAG, " onPause2222")
        val drawer = if (::surfaceViewWhiteboard.isInitialized) surfaceViewWhiteboard.drawer else null
        if (drawer is MSAbstraceSurfaceViewDrawer) {
            Log.i(TAG, " onPause33333")
            drawer.enterBackground()
        }
    }

    /**
     * Also marks the screen as paused and backgrounds the instrument layer, so onResume restores
     * even when onPause did not run first.
     */
    override fun onStop() {
        Log.i(TAG, " onStop111")
        super.onStop()
        instrumentController?.enterBackground()
        isPause = true
        Log.i(TAG, " onStop2222")
    }

    /**
     * Does nothing on the first resume, because isPause starts out false. For an
     * MSAbstraceSurfaceViewDrawer, enterForeground runs on the IO dispatcher and the instrument
     * layer follows on the main thread. In every other case the instrument layer is restored
     * directly.
     */
    override fun onResume() {
        Log.i(TAG, " onResume111")
        super.onResume()
        Log.i(TAG, " onResume2222")
        if (!isPause) return
        val drawer = if (::surfaceViewWhiteboard.isInitialized) surfaceViewWhiteboard.drawer else null
        if (drawer != null && drawer is MSAbstraceSurfaceViewDrawer) {
            Log.i(TAG, " onResume3333")
            foregroundRestoreJob?.cancel()
            // A new restore replaces any earlier one. isPause stays true until this job's
            // main-thread step, so an onPause that arrives in the middle cancels the job and
            // leaves the paused state in place.
            foregroundRestoreJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                drawer.enterForeground()
                withContext(Dispatchers.Main) {
                    instrumentController?.enterForeground()
                    isPause = false
                }
            }
            return
        }
        instrumentController?.enterForeground()
        isPause = false
    }

    private fun loadDefaultLibCppLibrary() {
        NetService.loadDefaultMarsLibrary()
    }

    /**
     * Starts the three executor pools used by the whiteboard framework. onDestroy destroys all
     * three.
     */
    private fun initThreadPool() {
        ExecutorPool.start()
        RemoveableExecutorPool.start()
        PicLoadExecutorPool.start(10)
    }

    /**
     * Sets up per-session state. This covers pen thresholds, the AI HUD observers, the popup
     * offset, the local user identity (first fixed local values, then values from the context),
     * the OCR baseline and the id lookup.
     */
    private fun initProperties() {
        PenThresSetting.get().init(context)
        NotificationCenter.addObserver("AI_HUD_SHOW", aiObserver)
        NotificationCenter.addObserver("AI_HUD_HIDE", aiObserver)

        popupOffsetY = resources.getDimension(R.dimen.xm10).toInt()

        mViewModel.userManager.setCurrentUserInfo("-1", "-1", RoleType.Owner, "local", "-1")

        mViewModel.userManager.setCurrentUserInfo(requireContext())
        mViewModel.userManager.setAiCreatePicQuotaLimitEnabled(true)
        mViewModel.updateProps()

        // If the recognizers are already loaded, the current model fingerprint becomes the
        // baseline, so the reload check below does not treat the existing models as changed.
        if (mViewModel.userManager.areOcrRecognizersReady()) {
            lastLoadedOcrFingerprint = buildOcrModelFingerprint()
        }
        if (OcrModelUpdateManager.areRequiredModelsReady()) {
            requestOcrReload("init_properties", false)
        } else {
            setOcrFeatureEnabled(false)
        }

        // Both callbacks write talvotoNumber. The value from the provider overwrites the immediate
        // one whenever it arrives later.
        TalvoToIdManager.getIdOnAppStart(
            requireContext(),
            { id ->
                Log.i(TAG, "Immediate id = $id")
                mViewModel.talvotoNumber = id
            },
            { id ->
                Log.i(TAG, "Updated id from provider = $id")
                mViewModel.talvotoNumber = id
            }
        )
    }

    /**
     * Registers the bitmaps that the framework draws for the eraser cursor and the rotate handle,
     * sized from dimension resources.
     */
    private fun initResources() {
        //图片橡皮
        BitmapConstants.setEraserBitmap(
            requireContext(), R.drawable.eraser_icon_wb, requireContext().resources.getDimension(
                R.dimen.xm26
            ), requireContext().resources.getDimension(R.dimen.xm34)
        )
        //图片旋转
        BitmapConstants.setRotateBitmap(
            requireContext(), R.drawable.selected_rotate_handler, requireContext().resources.getDimension(
                R.dimen.xm15
            ), requireContext().resources.getDimension(R.dimen.xm15)
        )
    }


    private fun initWhiteboard() {

        // The device type and the default dot background are set globally before the surface is
        // created, so the first page is built with them.
        GlobalDataManager.getInstance().setDeviceType(MSDeviceType.Rooms)
        DefaultBackgroundConfig.setBackgroundDrawable(DotDrawable())
        val isAccelerateDevice =
            BuildConstants.isAccelerateDevice(Build.MODEL)
        // Hardware acceleration is chosen from Build.MODEL, and the surface starts with an
        // identity matrix.
        surfaceViewWhiteboard =
            MSSurfaceViewWhiteboard(isAccelerateDevice, Matrix())
        surfaceViewWhiteboard.attachView(mViewBind.surfaceViewLocal)
        surfaceViewWhiteboard.setPageManagerSwitchListener(this)
        surfaceViewWhiteboard.pageManager = mViewModel.pageManager
        surfaceViewWhiteboard.gestureDispatcher =
            mViewModel.userManager.currentUserInfo.msGestureDispatcher

        // Returning false while the whiteboard is not ready leaves the event unconsumed. When
        // ready, the touch is consumed even if no dispatcher is set, so other views never receive
        // it.
        mViewBind.surfaceViewLocal.setOnTouchListener { _, event ->
            // 白板未就绪时直接忽略触屏事件
            if (!surfaceViewWhiteboard.isWhiteboardReady()) return@setOnTouchListener false

            if (mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher != null
            ) {
                mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher.onTouchEvent(event)
            }
            true
        }



        // The page listener is registered on the view model's page manager. commitLocalWbOpen
        // moves it to the new manager whenever a .wb file is opened.
        mViewModel.pageManager.addPageListener(this)

        // 给选中的图形设置工具条和颜色选择器
        if (mViewModel.userManager.currentUserInfo
                .msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT)
                    is MSGestureSelect) {
            // Wiring happens only when the dispatcher's select slot really holds an
            // MSGestureSelect. Otherwise selectedGraphicControllerRegistered stays false and no
            // toolbar or colour views are attached.
            val select =
                mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as MSGestureSelect
            selectedGraphicController.toolbarSelectView = mViewBind.toolbarSelected
            selectedGraphicController.selectColorView = mViewBind.toolbarColorSelect
            selectedGraphicController.whiteboard = surfaceViewWhiteboard
            selectedGraphicController.gestureSelect = select
            selectedGraphicController.colorWheel = mViewBind.toolbarColorWheel
            // 设置手绘生图器
            val generator = HandDrawImageGenerator(requireContext()).apply {
                setAiCreatePicQuotaLimitEnabled(true)
            }
            selectedGraphicController.handDrawImageGenerator = generator
            // 设置操作栏相对于父布局的外接矩形
            mViewBind.actionViewLocal.post {
                val binding = _binding ?: return@post
                val actionViewLocal = binding.actionViewLocal
                val parentLocation = IntArray(2)
                binding.flParent.getLocationOnScreen(parentLocation)
                val actionLocation = IntArray(2)
                actionViewLocal.getLocationOnScreen(actionLocation)
                // The bounds are relative to flParent. For example, with the parent at screen
                // (0,100) and an 800×80 action bar at (40,900), the bounds are (40,800,840,880).
                val left = (actionLocation[0] - parentLocation[0]).toFloat()
                val top = (actionLocation[1] - parentLocation[1]).toFloat()
                val bounds = RectF(
                    left,
                    top,
                    actionViewLocal.width + left,
                    actionViewLocal.height + top
                )
                selectedGraphicController.outBounds = bounds
            }
            // The flag is set only after the listener is attached, because
            // releaseSelectedGraphicController uses it to decide whether removeSelectedListener is
            // needed.
            select.setSelectedListener(selectedGraphicController)
            selectedGraphicControllerRegistered = true
        }
    }

    /**
     * Cancels AI generation on both the controller and the user manager. The view-model check
     * covers a HUD close that fires after the view model is no longer ready.
     */
    private fun cancelActiveAiGeneration() {
        selectedGraphicController.cancelAiGeneration()
        if (isViewModelReady()) {
            mViewModel.userManager.cancelAiGeneration()
        }
    }

    private fun initInstrumentLayer() {
        // The system touch slop serves as both the drag threshold and the minimum stroke length,
        // so any movement that counts as a drag produces a line. Instrument history is turned off.
        val touchSlopPx = ViewConfiguration.get(requireContext())
            .scaledTouchSlop
            .toFloat()
        val config = MSInstrumentConfig()
            .setTouchSlopPx(touchSlopPx)
            .setMinimumDrawLengthPx(touchSlopPx)
            .setHistoryEnabled(false)

        // Gives the instrument bridge the current user and pen styles. It reads the view model on
        // every call, so pen changes made in the panels apply to ruler strokes without rebuilding
        // the controller.
        val lineStyleProvider = object : MSLineStyleProvider {
            override fun getUserInfo(): MSUserInfo? =
                mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo

            override fun getBigPenStyle(): MSLineStyleProfile? {
                return createStyle(
                    mViewModel.penType,
                    mViewModel.penColor,
                    mViewModel.penStrokeWidth
                )
            }

            override fun getSmallPenStyle(): MSLineStyleProfile? {
                return createStyle(
                    mViewModel.smallPenType,
                    mViewModel.smallPenColor,
                    mViewModel.smallPenStrokeWidth
                )
            }

            // The highlighter pen type gets alpha 0x80 (half transparent) and every other pen type
            // gets 0xFF. The width is passed both as pixels and as the line code from
            // LineConstants.getCodeByPx.
            private fun createStyle(
                selectedPenType: Int,
                color: Int,
                strokeWidth: Int
            ): MSLineStyleProfile {
                // 笔型 7 使用半透明
                val alpha = if (selectedPenType == PenType.TOOL_HIGHLIGHT) 0x80 else 0xFF
                return MSLineStyleProfile(
                    selectedPenType,
                    color,
                    strokeWidth.toFloat(),
                    LineConstants.getCodeByPx(strokeWidth).toFloat(),
                    alpha
                )
            }
        }

        // The lambda is evaluated when the bridge needs a page, so instrument lines land on
        // whichever page is selected at that moment, even after a page switch or a new page
        // manager.
        val instrumentBridge = MSPageLineBridge(
            { mViewModel.pageManager.selectedPage },
            lineStyleProvider
        )
        instrumentBridge.setCoordinateMapper(
            MSViewCoordinateMapper(
                mViewBind.instrumentOverlayLocal,
                mViewBind.surfaceViewLocal
            )
        )

        val controller = MSInstrumentController(config, instrumentBridge)
        // Outside the select tool, the instrument may start any touch that hits it. In the select
        // tool it starts one only on a control icon and only while the select gesture has no
        // pointer session active, so it does not steal an ongoing selection drag.
        controller.setTouchStartPolicy { result ->
            val gestureDispatcher = mViewModel.userManager
                .currentUserInfo
                .msGestureDispatcher
            if (gestureDispatcher.currentGestureIndex != MSGestureIndexs.GESTURE_SELECT) {
                true
            } else {
                val selectGesture =
                    gestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as?
                        MSGestureSelect
                // 选择手势下，仅当选择手势没有进行中的触点会话且命中功能控制点时才由尺规处理
                (selectGesture?.isPointerSessionActive != true &&
                    isInstrumentFunctionControl(result.zone))
            }
        }
        // Once attached, the controller rebuilds any scene that onDestroyView saved.
        // createInstrumentGraphic is the factory that turns each saved state back into a graphic.
        mViewBind.instrumentOverlayLocal.setController(controller)
        // 恢复已保存的尺规场景
        mViewModel.instrumentSceneSnapshot
            ?.let { snapshot -> controller.restoreScene(snapshot, ::createInstrumentGraphic) }
        instrumentController = controller
    }

    /**
     * 判断命中区域是否为尺规的功能控制点。
     */
    private fun isInstrumentFunctionControl(zone: MSInstrumentHitZone): Boolean =
        when (zone) {
            // Any other zone, such as the instrument body, returns false, so under the select tool
            // the instrument does not start on that touch.
            MSInstrumentHitZone.FLIP_SCALE,
            MSInstrumentHitZone.CLOSE,
            MSInstrumentHitZone.STRETCH,
            MSInstrumentHitZone.ROTATE,
            MSInstrumentHitZone.COMPASS_ADJUST_RADIUS,
            MSInstrumentHitZone.COMPASS_SWAP_FEET -> true
            else -> false
        }

    /**
     * The pixels-per-centimetre value is shared by the straight ruler, the triangles and the
     * compass, so all of them use the same scale. For example, with a 602 px width and 18 and 53
     * px paddings, (602−18−53)/17 ≈ 31.2 px per cm.
     */
    private fun createRulerMetrics(): Triple<Float, Float, Float> {
        // 刻度总宽扣除两侧留白后按 17 厘米换算像素/厘米
        val scaleMeasureWidth = resources.getDimension(R.dimen.xm602)
        val leftPadding = resources.getDimension(R.dimen.xm18)
        val rightPadding = resources.getDimension(R.dimen.xm53)
        val pixelsPerCm = (scaleMeasureWidth - leftPadding - rightPadding) / 17f
        return Triple(pixelsPerCm, leftPadding, rightPadding)
    }

    /**
     * The straight ruler is the only instrument config with a flip icon. The right padding from
     * the metrics is used as its right control area.
     */
    private fun createStraightRulerConfig(): MSRulerConfig {
        val (pixelsPerCm, leftPadding, rightPadding) = createRulerMetrics()
        val context = requireContext()
        val iconSet = MSRulerIconSet().apply {
            flip.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_flip_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_flip_pressed))
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_pressed))
            stretch.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_pressed))
        }
        return MSRulerConfig.createDefault(context)
            .setPixelsPerCm(pixelsPerCm)
            .setLeftPaddingPx(leftPadding)
            .setRightControlAreaPx(rightPadding)
            .setBodyHeightPx(resources.getDimension(R.dimen.xm120))
            .setIconSet(iconSet)
    }

    /**
     * Triangle rulers reuse the metrics paddings as start and end padding and have no flip icon.
     * The ratio argument is 0.5 for SCALENE_RIGHT_TRIANGLE_RULER and 1 for every other type.
     */
    private fun createTriangleRulerConfig(
        type: MSInstrumentType
    ): MSTriangleRulerConfig {
        val (pixelsPerCm, startPadding, endPadding) = createRulerMetrics()
        val context = requireContext()
        val iconSet = MSRulerIconSet().apply {
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_pressed))
            stretch.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_pressed))
        }
        return MSTriangleRulerConfig.createDefault(context)
            .setPixelsPerCm(pixelsPerCm)
            .setStartPaddingPx(startPadding)
            .setEndPaddingPx(endPadding)
            .setVerticalToHorizontalRatio(
                if (type == MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER) 0.5f else 1f
            )
            .setInstrumentType(type)
            .setIconSet(iconSet)
    }

    /**
     * The maximum compass radius is 55% of the overlay width, or of the display width if the
     * overlay has not been laid out yet. It is never below the config's minimum radius; for
     * example, a 1920 px overlay allows up to 1056 px.
     */
    private fun createCompassConfig(): MSCompassConfig {
        val context = requireContext()
        val iconSet = MSCompassIconSet().apply {
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_close_pressed))
            swapFeet.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_swap_feet_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_swap_feet_pressed))
            adjustRadius.setNormal(
                ContextCompat.getDrawable(context, R.drawable.ic_compass_adjust_radius_normal)
            ).setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_adjust_radius_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_reset_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_reset_pressed))
        }
        val config = MSCompassConfig.createDefault(context)
            .setPixelsPerCm(createRulerMetrics().first)
            .setIconSet(iconSet)
        val viewportWidth = mViewBind.instrumentOverlayLocal.width
            .takeIf { it > 0 }
            ?: resources.displayMetrics.widthPixels
        return config.setMaxRadiusPx(max(config.minRadiusPx, viewportWidth * 0.55f))
    }

    /**
     * Factory used by restoreScene. It builds a fresh graphic with the current configs for each of
     * the four known types and returns null for any other type.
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
     * Keeps at most one straight ruler. An existing ruler, even a hidden one, is made visible
     * again, moved to the front and redrawn instead of being added a second time.
     */
    fun showStraightRulerInstrument() {
        val controller = instrumentController ?: return
        val existing =
            controller.scene.instruments.firstOrNull { it.type == MSInstrumentType.STRAIGHT_RULER }
        if (existing != null) {
            existing.isVisible = true
            controller.scene.bringToFront(existing)
            mViewBind.instrumentOverlayLocal.invalidate()
            return
        }
        controller.addStraightRuler(createStraightRulerConfig())
    }

    /**
     * Follows the same reuse rule as the straight ruler, matched on TRIANGLE_RULER only. A scalene
     * right triangle therefore does not count as an existing set square.
     */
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
     * Adds one scalene right triangle through addTriangleRuler, or brings the existing one back to
     * the front.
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

    /**
     * Keeps at most one compass. An existing compass is shown again rather than rebuilt with a new
     * maximum radius.
     */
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
     * Detaches from the select gesture only if initWhiteboard registered the controller. A failure
     * while detaching is only logged, so release() and the flag reset still happen.
     */
    private fun releaseSelectedGraphicController() {
        if (!selectedGraphicControllerRegistered) return
        runCatching {
            if (isViewModelReady()) {
                val selectGesture =
                    mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(
                        MSGestureIndexs.GESTURE_SELECT,
                    ) as? MSGestureSelect
                selectGesture?.removeSelectedListener(selectedGraphicController)
            }
        }.onFailure { Log.w(TAG, "releaseSelectedGraphicController failed", it) }
        selectedGraphicController.release()
        selectedGraphicControllerRegistered = false
    }

    /**
     * Removing the instruments and clearing the saved snapshot together keeps a later
     * onDestroyView or initInstrumentLayer from bringing them back.
     */
    private fun clearInstrumentScene() {
        instrumentController?.removeAll()
        if (isViewModelReady()) {
            mViewModel.instrumentSceneSnapshot = null
        }
    }

    /**
     * Final teardown, started from the exit paths. Flags are set first so that scale and view
     * teardown callbacks see the shutdown. Each native resource is released inside runCatching so
     * one failure does not stop the rest. Finally finishAffinity ends this activity and those
     * below it in the task that share its affinity.
     */
    fun shutdownWhiteboard() {
        Log.i(TAG, "shutdownWhiteboard !!!!")
        isWhiteboardShuttingDown = true
        scaleOverlayView?.release()
        scaleOverlayView = null
        instrumentSessionEnding = true

        foregroundRestoreJob?.cancel()
        foregroundRestoreJob = null

        // Clearing the scene here, together with instrumentSessionEnding, means the upcoming
        // onDestroyView stores no snapshot.
        clearInstrumentScene()
        if (::surfaceViewWhiteboard.isInitialized) {
            runCatching {
                surfaceViewWhiteboard.releaseResource()
            }.onFailure {
                Log.e(TAG, "release surface resource failed", it)
            }
        }

        if (isViewModelReady()) {
            runCatching {
                mViewModel.userManager.releaseResource()
            }.onFailure {
                Log.e(TAG, "release user resource failed", it)
            }
        }

        popupViewHolder?.releaseAllPopup()
        // Only here is the keep-screen-on flag set by initView cleared.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        System.gc()
        ActivityCompat.finishAffinity(requireActivity())
    }

    private fun initActionView() {
        val context = context
        // The delegate gets the context through a weak reference, so it does not keep the context
        // alive after the screen goes away.
        val ref = WeakReference(context)
        joinMeetingBtn = mViewBind.joinMeetingBtn
        joinMeetingBtn?.setOnClickListener {
            showJoinMeetingPopup()
        }
        // The action bar starts in select mode, hides its clear item and shows the local menu and
        // tools items. The pen icon is drawn before the delegate is attached.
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

    /**
     * The back callback is tied to viewLifecycleOwner, so the dispatcher drops it when the view is
     * destroyed. The timer's fullscreen changes go to a listener built around the same callback.
     */
    private fun initTimerBackNavigation() {
        val backCallback = TimerBackCallback(this)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        mViewBind.whiteboardTimer.onFullscreenChanged = TimerFullscreenListener(backCallback)
    }

    /**
     * When big-pen erasure is on, the big pen half of the icon shows colorTypeOne instead of the
     * chosen pen colour. The small pen colour is always shown.
     */
    internal fun updateLocalPenMenuIcon() {
        val bigPenEnabled = isLocalBigPenErasureEnabled()
        val bigPenColor = if (bigPenEnabled) ColorConstants.colorTypeOne else mViewModel.penColor
        mViewBind.actionViewLocal.setDualColorPenIcon(
            mViewModel.smallPenColor,
            bigPenColor,
            bigPenEnabled,
        )
    }

    /**
     * Returns false when no threshold data has been loaded.
     */
    private fun isLocalBigPenErasureEnabled(): Boolean {
        val thresHolderData = PenThresSetting.get().thresHolderData
        return thresHolderData?.isBigPenErasureOpen == true
    }

    /**
     * Without threshold data nothing changes, not even the UI. Otherwise the setting is saved only
     * when its value differs, and the panel and icon are always refreshed.
     */
    internal fun setLocalBigPenErasureEnabled(enable: Boolean) {
        val thresHolderData = PenThresSetting.get().thresHolderData ?: return
        if (thresHolderData.isBigPenErasureOpen != enable) {
            thresHolderData.isBigPenErasureOpen = enable
            PenThresSetting.get().saveThresHolder()
        }
        refreshPenPanelForCurrentLocalState()
        updateLocalPenMenuIcon()
    }

    /**
     * Updates the open pen panel, if there is one. The left tab shows the small pen settings. The
     * right tab shows the big pen, with width strokeSizeTwo and colour colorTypeOne while big-pen
     * erasure is on, and the saved width and colour otherwise.
     */
    internal fun refreshPenPanelForCurrentLocalState() {
        val penPanelPopup02 = popupViewHolder.penPanelPopup02 ?: return
        val bigPenEnabled = isLocalBigPenErasureEnabled()
        val penType = if (selectedPenPanelIsLeft) mViewModel.smallPenType else mViewModel.penType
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
            strokeWidth = penSize,
            strokeColor = bigPenColor,
            smallStrokeColor = mViewModel.smallPenColor,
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
                    // The big-pen toggles run only when threshold data exists, because
                    // setLocalBigPenErasureEnabled returns early without it anyway.
                    ErasePanelPopup.ACTION_BIG_PEN_ERASURE_ON ->
                        if (thresHolderData != null) setLocalBigPenErasureEnabled(true)

                    ErasePanelPopup.ACTION_BIG_PEN_ERASURE_OFF ->
                        if (thresHolderData != null) setLocalBigPenErasureEnabled(false)

                    // Index 0 is the palm eraser slot. The save is called even when the data is
                    // null, in which case nothing was changed.
                    ErasePanelPopup.ACTION_PALM_ERASER_ON -> {
                        thresHolderData?.setErasureOpen(0, true)
                        PenThresSetting.get().saveThresHolder()
                    }

                    ErasePanelPopup.ACTION_PALM_ERASER_OFF -> {
                        thresHolderData?.setErasureOpen(0, false)
                        PenThresSetting.get().saveThresHolder()
                    }

                    // Clearing through clearAll respects the clear-enable flags, and the panel
                    // closes afterwards.
                    ErasePanelPopup.ACTION_SLIDE_CLEAR -> {
                        clearAll()
                        popup.dismiss()
                    }
                }
            }

            override fun onPopupDismissed() {}
        })
        // The state is bound after the popup view is posted, which reads the threshold data again
        // at that moment.
        popup.post {
            val holder = PenThresSetting.get().thresHolderData
            popup.bindState(
                bigPenErasureEnabled = holder?.isBigPenErasureOpen == true,
                palmEraserEnabled = holder?.isErasureOpen(0) == true,
            )
        }
        XPopup.Builder(context)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.eraseItem)
            .asCustom(popup)
            .show()
    }

    /**
     * Each settings action is launched as a new main-thread coroutine, so it runs after this click
     * callback has returned.
     */
    internal fun showSettingsPopup() {
        val context = context ?: return
        val popup = SettingsPopup(context)
        popup.setPenCalibrationEnabled(true)
        popup.setOnPopupDismissListener(object : PopupListener {
            override fun onActionClick(index: Int) {
                when (index) {
                    SettingsPopup.ACTION_BG -> GlobalScope.launch(Dispatchers.Main) { SettingsBgSelectAction(this@WhiteboardLocalFragment).run() }
                    SettingsPopup.ACTION_ABOUT -> GlobalScope.launch(Dispatchers.Main) { SettingsAboutAction(this@WhiteboardLocalFragment).run() }
                    SettingsPopup.ACTION_PEN_CALIBRATION -> GlobalScope.launch(Dispatchers.Main) { SettingsPenCalibrationAction(this@WhiteboardLocalFragment).run() }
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

    /**
     * Chooses what a picked image becomes: a custom page background that is uploaded, or a picture
     * inserted on the page.
     */
    private enum class ImagePickTarget {
        BACKGROUND,
        WHITEBOARD
    }

    fun showToolsPopup() {
        // Only one tools popup at a time. The holder slot is filled inside apply before show and
        // cleared by the popup's own dismiss listener.
        if (popupViewHolder.toolsPopup != null) return

        context?.let { context ->
            val toolsPopup = ToolsPopup(context).apply {
                popupViewHolder.toolsPopup = this
                setOnPopupDismissListener(object : com.gartanix.mswhiteboardsdk.popup.PopupListener {
                    override fun onPopupDismissed() {
                        popupViewHolder.toolsPopup = null
                    }

                    override fun onActionClick(index: Int) {
                        when (index) {
                            ToolsPopup.ACTION_RULER -> {
                                showStraightRulerInstrument()
                            }

                            ToolsPopup.ACTION_SET_SQUARE -> {
                                showTriangleRulerInstrument()
                            }

                            ToolsPopup.ACTION_RIGHT_TRIANGLE -> {
                                showScaleneRightTriangleRulerInstrument()
                            }

                            ToolsPopup.ACTION_COMPASS -> {
                                showCompassInstrument()
                            }

                            ToolsPopup.ACTION_IMAGE -> {
                                openImageDocumentPicker()
                            }

                            ToolsPopup.ACTION_TIMER -> {
                                mViewBind.whiteboardTimer.showTimer()
                            }

                            ToolsPopup.ACTION_MASK -> {
                                mViewBind.whiteboardMask.toggleMask()
                            }

                            ToolsPopup.ACTION_TABLE -> {
                                // The table size popup is posted to the root view, so it opens on
                                // a later frame instead of inside the tools popup's click
                                // callback.
                                mViewBind.root.post {
                                    showTableSizePopup()
                                }
                            }
                        }
                    }
                })
            }
            // 创建弹窗
            XPopup.Builder(context)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionViewLocal.toolsItem)
                .asCustom(toolsPopup)
                .show()
        }
    }

    /**
     * The isAdded check keeps the posted call from opening a popup after the fragment has been
     * detached.
     */
    private fun showTableSizePopup() {
        if (popupViewHolder.tableSizePopup != null || !isAdded) return
        val context = this.context ?: return

        val tableSizePopup = TableSizePopup(context) { rowCount: Int, columnCount: Int ->
            insertTable(rowCount, columnCount)
        }.apply {
            popupViewHolder.tableSizePopup = this
            setOnPopupDismissListener(object : com.gartanix.mswhiteboardsdk.popup.PopupListener {
                override fun onPopupDismissed() {
                    popupViewHolder.tableSizePopup = null
                }

                override fun onActionClick(index: Int) {}
            })
        }

        XPopup.Builder(context)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.toolsItem)
            .asCustom(tableSizePopup)
            .show()
    }

    /**
     * The grid uses 320×200 cells centred on the page, falling back to 1920×1080 when the drawer
     * size is unknown. For example, 3 rows and 4 columns on 1920×1080 start at ((1920−1280)/2,
     * (1080−600)/2) = (320, 240).
     */
    fun insertTable(rowCount: Int, columnCount: Int) {
        // EN: Inserts a table into the current page as a container.
        // CN: 将表格作为容器插入到当前页面。
        val page = mViewModel.pageManager.getSelectedPage() ?: return
        val tableGraphic = MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TABLE)
            as? MSGraphicTable ?: return
        val pageWidth = GlobalDataManager.getInstance().drawerWidth.takeIf { it > 0 } ?: 1920
        val pageHeight = GlobalDataManager.getInstance().drawerHeight.takeIf { it > 0 } ?: 1080
        val layout = MSTableState.create(
            tableGraphic.id,
            rowCount,
            columnCount,
            (pageWidth - columnCount * 320f) / 2f,
            (pageHeight - rowCount * 200f) / 2f,
            320f,
            200f
        )
        // Existing top-level graphics become table content when the centre of their bounds lies in
        // a cell. Graphics that are unavailable, containers, already have a parent, or have no
        // bounds are skipped.
        val bindings = page.getGraphicManager().getGraphics().mapNotNull { child ->
            if (!child.isAvailable || child is MSGraphicContainer<*> || child.getParentGraphicId().isNotEmpty()) {
                return@mapNotNull null
            }
            val childBound = child.bound ?: return@mapNotNull null
            val cell = MSTableLayoutEngine.findCellAt(layout, PointF(childBound.centerX(), childBound.centerY()))
            cell?.let { MSContainerBinding(child.id, it.nodeId) }
        }
        tableGraphic.initialize(layout.withBindings(bindings))
        // The user info is cloned for the action. The action is initialised with the table and
        // committed with end(null).
        val userInfo = mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo.clone()
        val action = MSActionAppGenerator.generateAction(
            page,
            MSActionType.ACTION_CREATE_CONTAINER,
            userInfo
        ) as MSActionCreateContainer
        action.initialize(tableGraphic)
        action.end(null)
    }

    private fun openImageDocumentPicker() {
        openImageFileManager(target = ImagePickTarget.WHITEBOARD)
    }

    /**
     * Opens the file manager for images only. Only the first selected file is used, failures are
     * logged, and a cancel or a save result does nothing.
     */
    private fun openImageFileManager(target: ImagePickTarget) {
        if (!isAdded || !isViewModelReady()) return
        val fileManager = MSFileManager.create(requireContext())
        fileManager.show(
            fragmentManager = childFragmentManager,
            request = MSFileManagerRequest(
                mode = MSFileManagerMode.OPEN_FILE,
                initialCategory = MSFileCategory.IMAGE,
                allowedCategories = setOf(MSFileCategory.IMAGE)
            )
        ) { result ->
            when (result) {
                is MSFileManagerResult.Selected -> {
                    result.files.firstOrNull()?.let { selected ->
                        handleSelectedImageFile(selected, target)
                    }
                }

                is MSFileManagerResult.Failed -> {
                    Log.e(TAG, "Image file manager failed: ${result.error.code}")
                }

                MSFileManagerResult.Canceled,
                is MSFileManagerResult.Saved -> Unit
            }
        }
    }

    private fun handleSelectedImageFile(file: MSFileReference, target: ImagePickTarget) {
        if (!isAdded || !isViewModelReady()) return
        // An absolute path becomes a file: URI and a content locator is parsed as given, so both
        // paths lead to the same URI-based import.
        val uri = when (val locator = file.locator) {
            is MSStorageLocator.AbsolutePath -> Uri.fromFile(File(locator.value))
            is MSStorageLocator.ContentUri -> Uri.parse(locator.value)
        }
        when (target) {
            ImagePickTarget.BACKGROUND -> startFullUploadFlow(uri)
            ImagePickTarget.WHITEBOARD -> handleImportedImageUri(uri)
        }
    }

    /**
     * Uses the app-specific external Documents directory, or filesDir/Documents when external
     * storage is unavailable. Returns null only when the directory is missing and cannot be
     * created.
     */
    private fun ensureSandboxDocumentsDir(): File? {
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: File(requireContext().filesDir, "Documents")
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "ensureSandboxDocumentsDir mkdirs failed: ${dir.absolutePath}")
            return null
        }
        return dir
    }

    private fun handleImportedImageUri(uri: Uri) {
        if (!isViewModelReady()) {
            Log.w(TAG, "handleImportedImageUri skip, mViewModel not ready")
            return
        }
        // The image limit is checked here before any file work, and again in insertImportedImage,
        // because the selected page can change while the file is being prepared.
        if (!WhiteboardImageLimitHelper.canAddRuntimeNormalPics(mViewModel.pageManager.getSelectedPage(), 1)) {
            WhiteboardImageLimitHelper.showLimitReachedToast(context)
            return
        }

        // File copying and decoding run on the IO dispatcher. Only the insertion switches back to
        // the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val importedFile = prepareImportedImageFile(uri)
            if (importedFile == null) {
                Log.e(TAG, "prepareImportedImageFile failed: $uri")
                return@launch
            }
            withContext(Dispatchers.Main) {
                insertImportedImage(importedFile)
            }
        }
    }

    /**
     * Turns a picked URI into a file in the sandbox Documents directory. It copies the image to a
     * temp file, fixes its orientation, reads its size, and then either copies it unchanged or
     * downsamples, scales and re-encodes it. The temp file is deleted on every path after it was
     * created, except when the Documents directory cannot be created. Returns null on any failure.
     */
    private fun prepareImportedImageFile(uri: Uri): ImportedImageFile? {
        val context = requireContext()
        val convertedFile = FileUtils.createTempFileFromUri(context, uri)
        if (convertedFile == null || !convertedFile.exists()) {
            Log.e(TAG, "prepareImportedImageFile temp copy failed for uri: $uri")
            return null
        }
        if (!ImageOrientationNormalizer.normalizeInPlace(convertedFile)) {
            Log.e(TAG, "prepareImportedImageFile orientation normalization failed: $uri")
            convertedFile.delete()
            return null
        }

        // With inJustDecodeBounds only the header is read, so outWidth and outHeight are filled
        // without decoding pixels. A non-positive size means the file could not be read as an
        // image.
        val bounds = android.graphics.BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        android.graphics.BitmapFactory.decodeFile(convertedFile.absolutePath, bounds)
        val rawWidth = bounds.outWidth
        val rawHeight = bounds.outHeight
        if (rawWidth <= 0 || rawHeight <= 0) {
            Log.e(
                TAG,
                "prepareImportedImageFile invalid bounds from temp file -> $rawWidth x $rawHeight, path=${convertedFile.absolutePath}"
            )
            convertedFile.delete()
            return null
        }

        val documentsDir = ensureSandboxDocumentsDir() ?: return null
        val contentResolver = context.contentResolver
        val displayName = queryDisplayName(uri)
        val mimeType = contentResolver.getType(uri).orEmpty()
        val sourceExtension = guessExtension(mimeType, displayName)
        // The file name uses the current time in milliseconds and the extension guessed from the
        // source name or MIME type.
        var targetFile = File(documentsDir, "wb_import_${System.currentTimeMillis()}.$sourceExtension")
        val (maxWidth, maxHeight) = getImportSizeLimit(rawWidth, rawHeight)
        // An image that already fits is copied unchanged, keeping its original format and size.
        if (rawWidth <= maxWidth && rawHeight <= maxHeight) {
            convertedFile.copyTo(targetFile, overwrite = true)
            convertedFile.delete()
            return ImportedImageFile(targetFile, rawWidth, rawHeight)
        }
        // Decoding at a power-of-two sample size keeps memory low. The exact scale is applied
        // afterwards. For example, 4000×3000 against 1920×1080 decodes at inSampleSize 2 to about
        // 2000×1500, then the ratio min(0.96, 0.72) = 0.72 gives 1440×1080.
        val sampleOptions = android.graphics.BitmapFactory.Options().apply {
            inSampleSize = calculateInSampleSize(rawWidth, rawHeight, maxWidth, maxHeight)
        }
        val sampledBitmap = android.graphics.BitmapFactory.decodeFile(convertedFile.absolutePath, sampleOptions) ?: run {
            Log.e(TAG, "prepareImportedImageFile decode sampled bitmap failed: ${convertedFile.absolutePath}")
            convertedFile.delete()
            return null
        }
        val ratio = min(
            maxWidth / sampledBitmap.width.toFloat(),
            maxHeight / sampledBitmap.height.toFloat()
        )
        val finalWidth = (sampledBitmap.width * min(ratio, 1f)).roundToInt().coerceAtLeast(1)
        val finalHeight = (sampledBitmap.height * min(ratio, 1f)).roundToInt().coerceAtLeast(1)
        // min(ratio, 1f) stops the scaling from ever enlarging the image, and coerceAtLeast(1)
        // keeps both sides positive.
        val compressedBitmap = if (finalWidth == sampledBitmap.width && finalHeight == sampledBitmap.height) {
            sampledBitmap
        } else {
            Bitmap.createScaledBitmap(sampledBitmap, finalWidth, finalHeight, true)
        }
        // PNG is used when the scaled bitmap has alpha, so transparency survives. Other images
        // become JPEG at quality 90.
        val compressFormat = if (compressedBitmap.hasAlpha()) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val outputExtension = if (compressFormat == Bitmap.CompressFormat.PNG) "png" else "jpg"
        // When the new format's extension differs from the source's, a new file name is made, so
        // the extension matches the encoded content.
        if (outputExtension != sourceExtension) {
            targetFile = File(documentsDir, "wb_import_${System.currentTimeMillis()}.$outputExtension")
        }
        FileOutputStream(targetFile).use { output ->
            compressedBitmap.compress(compressFormat, 90, output)
        }
        // The intermediate bitmaps are recycled after encoding. The sampled one is recycled
        // separately only when scaling produced a different object.
        convertedFile.delete()
        if (compressedBitmap != sampledBitmap) {
            sampledBitmap.recycle()
        }
        compressedBitmap.recycle()
        return ImportedImageFile(targetFile, finalWidth, finalHeight)
    }

    /**
     * Places the image at its pixel size, centred on the drawer. If the drawer size is unknown,
     * the image's own size is used, so it lands at (0,0). For example, 1440×1080 on a 1920×1080
     * drawer gets left 240, top 0.
     */
    internal fun insertImportedImage(importedImage: ImportedImageFile) {
        val pageManager = mViewModel.pageManager
        val page = pageManager.getSelectedPage() ?: return
        if (!WhiteboardImageLimitHelper.canAddRuntimeNormalPics(page, 1)) {
            WhiteboardImageLimitHelper.showLimitReachedToast(context)
            return
        }
        val userInfo = mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo.clone()
        val action = MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPIC, userInfo)
        action as MSActionDrawPic
        // The flag makes onPicLoadSuccess select this picture automatically once its bitmap has
        // loaded.
        action.isNeedSelected = true

        val drawerWidth = GlobalDataManager.getInstance().drawerWidth.takeIf { it > 0 } ?: importedImage.width
        val drawerHeight = GlobalDataManager.getInstance().drawerHeight.takeIf { it > 0 } ?: importedImage.height
        val left = (drawerWidth - importedImage.width) / 2f
        val top = (drawerHeight - importedImage.height) / 2f
        val rect = RectF(left, top, left + importedImage.width, top + importedImage.height)
        action.end(RecognizeResult(importedImage.file.absolutePath, 1f, 0L, emptyList(), rect))
    }

    /**
     * Landscape and square images are capped at 1920×1080, portrait ones at 1080×1920.
     */
    private fun getImportSizeLimit(width: Int, height: Int): Pair<Int, Int> {
        return if (width >= height) 1920 to 1080 else 1080 to 1920
    }

    private fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the sample size while both halved sides, divided by it, still reach the
            // requested size. The decoded image therefore never ends up smaller than the request.
            // For example, 8000×6000 against 1920×1080 gives 4 (half 4000×3000 → /4 = 1000×750
            // fails).
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }

    /**
     * Returns null when the provider has no display name column, the cursor is empty, or the query
     * throws.
     */
    private fun queryDisplayName(uri: Uri): String? {
        return runCatching {
            requireContext().contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        }.getOrNull()
    }

    /**
     * Prefers the display name's extension in lower case, so "photo.JPG" gives "jpg". A name
     * without a dot falls back to the MIME type, and an unknown MIME type falls back to "jpg".
     */
    private fun guessExtension(mimeType: String?, displayName: String?): String {
        val fromDisplayName = displayName
            ?.substringAfterLast('.', "")
            ?.lowercase()
            ?.takeIf { it.isNotEmpty() }
        if (fromDisplayName != null) return fromDisplayName

        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.lowercase() ?: "jpg"
    }

    /**
     * Fills the calibration dialog with the current thresholds (0 when no data exists) and the
     * asset defaults (6, 20 and 40 when the asset cannot be read). The reset and save listeners
     * are fixed objects that do not capture this fragment.
     */
    internal fun showPenCalibrationDialog() {
        // 已经在显示就不再次弹出
        if (popupViewHolder.penCalibrationDialog != null) return
        val ctx = context ?: return

        // 调整前数据的读取
        val data = PenThresSetting.get().getThresHolderData()

        val dialog = PenCalibrationDialog(ctx)
        popupViewHolder.penCalibrationDialog = dialog

        dialog.setDelegate(object : DialogListener {
            // Dismissing clears every popup slot, including this dialog's own, so the dialog can
            // be opened again.
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }
        })

        // 设定调整前初始值
        val now0 = data?.getPenThreasHolder(0) ?: 0f
        val now1 = data?.getPenThreasHolder(1) ?: 0f
        val now2 = data?.getRectErasureThreasHolder(0) ?: 0f
        dialog.setThresholdValues(now0, now1, now2)

        // 加载 assets 默认值
        val defaultData = PenThresSetting.get().loadAssetsDefaults(ctx)
        val def0 = defaultData?.getPenThreasHolder(0) ?: 6f
        val def1 = defaultData?.getPenThreasHolder(1) ?: 20f
        val def2 = defaultData?.getRectErasureThreasHolder(0) ?: 40f
        dialog.setInitialThresholdValues(def0, def1, def2)

        dialog.setOnResetClickListener(PenCalibrationNoOpAction)
        dialog.setOnSaveClickListener(PenThresholdSaveAction)

        XPopup.Builder(ctx)
            .asCustom(dialog)
            .show()
    }

    internal fun showAboutDialog() {
        if (popupViewHolder.aboutDialog != null) return
        val ctx = context ?: return
        val dialog = AboutDialog(ctx)
        popupViewHolder.aboutDialog = dialog
        dialog.setDelegate(object : DialogListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }
        })
        XPopup.Builder(ctx)
            .asCustom(dialog)
            .show()
        // The version text is set after the dialog is posted, once its views exist, and uses
        // whatever setVersionString stored last.
        dialog.post {
            dialog.setVersionString(versionString)
        }
    }

    internal fun showPenPanel() {
        val ctx = context ?: return
        // 已显示则不重复创建
        if (popupViewHolder.penPanelPopup02 != null) return

        val penPanel = PenPanelPopup02(ctx)
        // The slot is filled before the popup shows, so a second tap while it opens returns early.
        popupViewHolder.penPanelPopup02 = penPanel

        // Each opening starts on the small pen tab. The delegates are attached inside post, after
        // the popup has been laid out, and then the panel is filled from the current state.
        penPanel.post {
            selectedPenPanelIsLeft = true

            penPanel.setPenModeSwitchViewDelegate(PenPanelTabListener(this))
            penPanel.setBigPenErasureSwitchListener(PenPanelErasureToggleAction(this))
            penPanel.setPenToolSelectViewDelegate(PenToolClickHandler(this))
            penPanel.setStrokeViewDelegate(PenPanelStrokeListener(this))
            penPanel.setColorViewDelegate(PenPanelColorListener(this, penPanel))
            penPanel.setOnPopupDismissListener(PenPanelDismissListener(this))

            refreshPenPanelForCurrentLocalState()
        }

        // 计算偏移量
        val penView = mViewBind.actionViewLocal.penItem
        val location = IntArray(2)
        penView.getLocationOnScreen(location)
        // The popup is moved left by the pen item's screen x minus an xm12 margin. For example, an
        // item at x = 300 with a 12 px margin gives offsetX(−288).
        val offsetX = location[0] - ctx.resources.getDimension(R.dimen.xm12).toInt()
        XPopup.Builder(ctx)
            .offsetX(-offsetX)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.penItem)
            .asCustom(penPanel)
            .show()
    }

    /**
     * The flag is always stored. The pen panel refresh is skipped while the fragment is detached
     * or has no view.
     */
    fun setOcrFeatureEnabled(enabled: Boolean) {
        ocrFeatureEnabled = enabled
        // 尚未 attached 或没有 view 时不刷新画笔面板
        if (!isAdded || view == null) return
        refreshPenPanelForCurrentLocalState()
    }

    /**
     * The toast appears once, when downloading first starts. READY or FAILED resets the guard, so
     * the next download cycle shows it again.
     */
    fun onOcrModelProgress(modelKey: String, phase: OcrModelUpdateManager.UpdatePhase, progress: Int) {
        Log.d(TAG, "OCR模型更新进度 model=$modelKey phase=$phase progress=$progress")
        // 进入下载时只提示一次用户，就绪或失败后重置
        if (phase == OcrModelUpdateManager.UpdatePhase.DOWNLOADING && !hasShownOcrDownloadingToast) {
            hasShownOcrDownloadingToast = true
            showOcrDownloadingToast5s()
        }
        if (phase == OcrModelUpdateManager.UpdatePhase.READY || phase == OcrModelUpdateManager.UpdatePhase.FAILED) {
            hasShownOcrDownloadingToast = false
        }
    }

    fun onOcrModelsHotUpdated(updatedModelKeys: Set<String>) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onOcrModelsHotUpdated skip, mViewModel not ready")
            return
        }
        // An empty set means no model changed, so no reload happens. Otherwise the reload is
        // forced even if the fingerprint looks the same.
        if (updatedModelKeys.isEmpty()) return
        requestOcrReload("models_hot_updated", true)
    }

    /**
     * When a required model is missing, OCR is turned off at once without a reload. Otherwise a
     * normal, unforced reload check runs.
     */
    fun onOcrModelReadyChanged(allRequiredReady: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onOcrModelReadyChanged skip, mViewModel not ready")
            return
        }
        if (!allRequiredReady) {
            setOcrFeatureEnabled(false)
            return
        }
        requestOcrReload("ready_changed", false)
    }

    /**
     * Reloads the OCR models when shouldReloadOcr says so, and otherwise just syncs the enabled
     * flag. Reloads are serialised: a request made during a reload is folded into one pending
     * forced reload that runs right after.
     */
    private fun requestOcrReload(reason: String, force: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "requestOcrReload skip, mViewModel not ready")
            return
        }
        val shouldReload = shouldReloadOcr(force)
        if (!shouldReload) {
            // On the skip path, OCR is enabled and the baseline refreshed when everything is
            // loaded, and OCR is disabled when the model files are missing.
            val modelsReady = OcrModelUpdateManager.areRequiredModelsReady()
            if (modelsReady && mViewModel.userManager.areOcrRecognizersReady()) {
                setOcrFeatureEnabled(true)
                lastLoadedOcrFingerprint = buildOcrModelFingerprint()
            } else if (!modelsReady) {
                setOcrFeatureEnabled(false)
            }
            Log.d(TAG, "skip OCR reload, reason=$reason force=$force")
            return
        }
        if (isOcrReloading) {
            // The force flags are combined with OR, so a forced request that arrives during an
            // unforced reload is not lost.
            pendingOcrReloadForce = pendingOcrReloadForce || force
            Log.d(TAG, "OCR reload queued, reason=$reason force=$force")
            return
        }
        // finally resets the guard even when reloadOcrModels throws, so later requests are not
        // blocked forever.
        isOcrReloading = true
        try {
            Log.d(TAG, "start OCR reload, reason=$reason force=$force")
            val ok = mViewModel.userManager.reloadOcrModels()
            setOcrFeatureEnabled(ok)
            if (ok) {
                lastLoadedOcrFingerprint = buildOcrModelFingerprint()
            }
            Log.d(TAG, "finish OCR reload, reason=$reason force=$force ok=$ok")
        } finally {
            isOcrReloading = false
        }
        // 重载期间排队的强制请求在此补做
        if (pendingOcrReloadForce) {
            pendingOcrReloadForce = false
            requestOcrReload("pending", true)
        }
    }

    /**
     * Decides whether a reload is needed. The answer is false when the view model or the model
     * files are not ready. It is true when the recognizers are not loaded or OCR is off. Otherwise
     * it is true when the fingerprint differs from the baseline, or, when no fingerprint can be
     * built, only if forced.
     */
    private fun shouldReloadOcr(force: Boolean): Boolean {
        if (!isViewModelReady()) {
            Log.w(TAG, "shouldReloadOcr skip, mViewModel not ready")
            return false
        }
        val modelsReady = OcrModelUpdateManager.areRequiredModelsReady()
        if (!modelsReady) return false

        val recognizersReady = mViewModel.userManager.areOcrRecognizersReady()
        val fingerprint = buildOcrModelFingerprint()

        // 已加载指纹为空时，先按当前模型初始化基线
        if (fingerprint != null && lastLoadedOcrFingerprint == null && recognizersReady) {
            lastLoadedOcrFingerprint = fingerprint
        }

        // 识别器未就绪或者 OCR 未启用，都需要走一次 reload
        if (!recognizersReady || !ocrFeatureEnabled) {
            return true
        }

        if (fingerprint == null) {
            return force
        }
        return fingerprint != lastLoadedOcrFingerprint
    }

    /**
     * Builds "path|file count|latest modification time" over every file under the shared model
     * directory. The value changes when files are added or removed or a newer file is written. It
     * is null when the path is unknown or the directory does not exist.
     */
    private fun buildOcrModelFingerprint(): String? {
        val modelPath = OcrModelUpdateManager.getModelPath("shared") ?: return null
        val rootDir = File(modelPath)
        if (!rootDir.exists()) return null
        var fileCount = 0
        var maxModifiedAt = 0L
        rootDir.walkTopDown().forEach { file ->
            if (!file.isFile) return@forEach
            fileCount++
            if (file.lastModified() > maxModifiedAt) {
                maxModifiedAt = file.lastModified()
            }
        }
        return "${rootDir.absolutePath}|$fileCount|$maxModifiedAt"
    }

    internal fun showLinePanelPopup() {
        val ctx = context ?: return
        // 已显示则不重复创建
        if (popupViewHolder.linePanelPopup != null) return

        val linePanelPopup = LinePanelPopup(ctx)
        popupViewHolder.linePanelPopup = linePanelPopup

        // The current line settings, dark mode and delegates are applied after the popup is
        // posted, so its views exist before they are filled.
        linePanelPopup.post {
            linePanelPopup.setLineInfo(
                mViewModel.lineType,
                mViewModel.lineStrokeWidth,
                mViewModel.lineColor
            )
            linePanelPopup.setDarkMode(mViewModel.isDarkMode)

            // 线性类型切换
            linePanelPopup.setDelegate(LinePanelTypeListener(this))
            // 线性粗细切换
            linePanelPopup.setStrokeViewDelegate(LinePanelStrokeListener(this))
            // 颜色点击
            linePanelPopup.setColorViewDelegate(LinePanelColorListener(this, linePanelPopup))
        }
        // Dismissing clears every popup slot, so the line panel can be opened again.
        linePanelPopup.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }

            override fun onActionClick(index: Int) {}

        })

        XPopup.Builder(ctx)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.lineItem)
            .asCustom(linePanelPopup)
            .show()
    }

    internal fun showShapePanelPopup() {
        // 已显示则不重复创建
        if (popupViewHolder.shapePanelPopup != null) return
        val ctx = context ?: return

        // The slot is filled before show, so repeated taps do nothing while the panel is open.
        val shapePanelPopup = ShapePanelPopup(ctx)
        popupViewHolder.shapePanelPopup = shapePanelPopup

        shapePanelPopup.post {
            shapePanelPopup.setDarkMode(mViewModel.isDarkMode)
            shapePanelPopup.setShapeInfo(
                mViewModel.shapeType,
                mViewModel.shapeTransparentType,
                mViewModel.shapeColor,
                mViewModel.shapeStrokeWidth
            )
            // 形状线性类型切换
            shapePanelPopup.setDelegate(ShapePanelTypeListener(this))
            // 形状线性粗细切换
            shapePanelPopup.setStrokeViewDelegate(ShapePanelStrokeListener(this))
            // 形状颜色切换
            shapePanelPopup.setColorViewDelegate(ShapePanelColorListener(this, shapePanelPopup))
        }
        shapePanelPopup.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {
                // 关闭形状弹窗时，再将形状配置生效
                mViewModel.updateShapeToolProps()
                popupViewHolder.releaseAllPopup()
            }

            override fun onActionClick(index: Int) {}

        })

        XPopup.Builder(ctx)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.shapeItem)
            .asCustom(shapePanelPopup)
            .show()
    }

    /**
     * 显示颜色选择弹窗
     */
    fun showColorWheelPopup(attachView: View, type: Int, isLeft: Boolean = true): Unit {
        // The colour wheel is not stored in popupViewHolder. The type and isLeft values go to the
        // selection listener, which decides which setting the chosen colour updates.
        context?.let { context ->
            val colorWheelPopup = ColorWheelPopup(context)
            colorWheelPopup.setOnColorSelectedListener(ColorWheelSelectionListener(type, isLeft, this))
            XPopup.Builder(context)
                .atView(attachView)
                .asCustom(colorWheelPopup)
                .show()
        }
    }

    /**
     * 检查并请求权限
     */
    private fun checkAndRequestPermission(goSaveFile: Boolean = false, function: ((Uri) -> Unit)) {
        // When permission is already granted, the board is saved as a picture on a background
        // thread, but only when goSaveFile is true. Otherwise the follow-up is stored for
        // writePermissionLauncher. A denial shows a toast and never calls the Uri callback.
        context?.let { context ->
            if (PermissionUtils.hasWritePermission(context)) {
                val localDir = FileManager.getLocalDir()
                Log.i(TAG, "本地保存目录 -> $localDir")
                Log.i(TAG, "已经给了文件写入权限")
                if (goSaveFile) {
                    MainThread.runOnAsync(action = {
                        saveWBFileAsPic2Disk(function)
                    })
                }
            } else {
                // This result handler repeats the granted path. It runs once from
                // writePermissionLauncher after the user answers.
                pendingWritePermissionResult = { isGranted ->
                        if (isGranted) {
                            Log.i(TAG, "权限已授予，可以写入文件")
                            val localDir = FileManager.getLocalDir()
                            Log.i(TAG, "本地保存目录 -> $localDir")
                            if (goSaveFile) {
                                MainThread.runOnAsync(action = {
                                    saveWBFileAsPic2Disk(function)
                                })
                            }
                        } else {
                            Log.i(TAG, "权限被拒绝，无法写入文件")
                            Toaster.showToastCenter(context, "写入权限被拒绝，某些功能可能无法正常使用")
                        }
                    }
                PermissionUtils.requestWritePermission(requireActivity(), writePermissionLauncher)
            }
        }
    }

    /**
     * 将白板保存为图片
     */
    fun saveWBFileAsPic2Disk(uriCallback: ((Uri) -> Unit)): Unit {
        // The callback receives the Uri of the saved picture once the view model has written it.
        mViewModel.saveWbAsPic2File(uriCallback)
    }

    /**
     * 保存文件
     */
    private fun saveWbFile2Disk(): Uri? {
        return mViewModel.saveWb2File()
    }

    /**
     * 显示加入会议弹窗
     */
    private fun showJoinMeetingPopup() {
        // One join popup at a time. Any index other than 1 maps to type 0.
        if (popupViewHolder.joinMeetingPopup != null) return
        context?.let { context ->
            val joinMeetingPopup = JoinMeetingPopup(context)
            popupViewHolder.joinMeetingPopup = joinMeetingPopup
            joinMeetingPopup.setOnPopupDismissListener(object : PopupListener {
                override fun onPopupDismissed() {
                    popupViewHolder.releaseAllPopup()
                }

                override fun onActionClick(index: Int) {
                    val type = when (index) {
                        0 -> 0
                        1 -> 1
                        else -> 0
                    }
                    Log.i(TAG, "type类型->$type")
                    // The HUD shown here is closed by JoinMeetingUriCallback after the saved
                    // picture's Uri is handed over on the UI thread. If permission is denied, the
                    // callback never runs.
                    _binding?.loadingHudLocal?.show("")

                    // The saved board goes to the meeting app; the callback closes the HUD.
                    val handOff = JoinMeetingUriCallback(this@WhiteboardLocalFragment, type)
                    checkAndRequestPermission(true) { uri ->
                        activity?.runOnUiThread { handOff(uri) }
                        Log.i(TAG, "uri->$uri type->$type")
                    }
                }
            })
            // 动态获取屏幕的宽度
            val windowManager = appContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The real screen size includes system bars, so the right-edge check uses the full
            // physical width.
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            // 获取实际屏幕宽度
            val screenWidth = point.x
            val location = IntArray(2)
            // 获取view的位置
            mViewBind.joinMeetingBtn.getLocationOnScreen(location)
            // 计算加入会议按钮的中心位置
            val buttonCenterX = location[0] + mViewBind.joinMeetingBtn.width / 2f
            // 加入会议弹窗宽度的一半
            val popupWidth = context.resources.getDimension(R.dimen.xm218).toInt() / 2f
            // 容错边界值
            val errBorder = context.resources.getDimension(R.dimen.xm12).toInt()
            // 动态计算最终偏移量
            val offsetX: Int = if (buttonCenterX + popupWidth > screenWidth - errBorder) {
                // 超过屏幕右侧需要偏移的距离
                val overflow = (screenWidth - errBorder) - popupWidth - buttonCenterX
                overflow.toInt()
            } else {
                0
            }
            // The popup moves left only when its right half would pass the screen edge minus a
            // margin. For example, with a 1920 px screen, a button centre at 1850, half width 109
            // and a 12 px margin, 1959 > 1908, so offsetX is 1908−109−1850 = −51.
            XPopup.Builder(context)
                .atView(mViewBind.joinMeetingBtn)
                .offsetX(offsetX)
                .offsetY(popupOffsetY).asCustom(joinMeetingPopup)
                .show()
        }
    }

    /**
     * 以下均是当前页面的业务相关
     */

    /**
     * 更新页面列表文字
     */
    fun updatePageListText() {
        if (!isViewModelReady()) {
            Log.w(TAG, "updatePageListText skip, mViewModel not ready")
            return
        }
        // The index shown is 1-based. The page list item is disabled only for the single-page case
        // (page 1 of 1); for example, page 2 of 3 stays enabled.
        val pageIndex = mViewModel.pageManager.selectedPageIndex + 1
        val totalPage = mViewModel.pageManager.pageCount
        val disableCurPage = pageIndex == 1 && totalPage == 1
        _binding?.actionViewLocal?.updatePageListItem(!disableCurPage, pageIndex, totalPage)
    }

    /**
     * 更新新页按钮状态
     */
    private fun updateNewPageItem() {
        if (!isViewModelReady()) {
            Log.w(TAG, "updateNewPageItem skip, mViewModel not ready")
            return
        }
        // The new-page item is disabled exactly when the page count equals maxPageCount.
        val addPageEnable = mViewModel.pageManager.pageCount != mViewModel.maxPageCount
        _binding?.actionViewLocal?.updateNewPageItem(addPageEnable)
    }

    /**
     * 撤销
     */
    fun undo() {
        if (!isViewModelReady()) {
            Log.w(TAG, "undo skip, mViewModel not ready")
            return
        }
        // Does nothing when the selected page reports no undoable step.
        if (!mViewModel.pageManager.selectedPage.undoEnable) return
        mViewModel.undo()
    }

    /**
     * 重做
     */
    fun redo() {
        if (!isViewModelReady()) {
            Log.w(TAG, "redo skip, mViewModel not ready")
            return
        }
        // Does nothing when the selected page reports no redoable step.
        if (!mViewModel.pageManager.selectedPage.redoEnable) return
        mViewModel.redo()
    }

    /**
     * 显示更多弹窗
     */
    fun showMorePopupView() {
        // The menu's dismiss listener clears the field, so the menu can only be opened again after
        // it has closed.
        if (localWhiteboardMenuPopup != null) return
        context?.let { context ->
            val popup = LocalWhiteboardMenuPopup(context)
                .setOnActionClickListener { action ->
                    when (action) {
                        LocalWhiteboardMenuAction.OPEN -> requestOpenLocalWb()
                        LocalWhiteboardMenuAction.SAVE -> requestSaveLocalWb()
                        LocalWhiteboardMenuAction.EXIT -> requestExitLocalWhiteboard()
                        else -> Unit
                    }
                }
                .setOnPopupDismissListener {
                    localWhiteboardMenuPopup = null
                }
            localWhiteboardMenuPopup = popup
            XPopup.Builder(context)
                .atView(mViewBind.actionViewLocal.localMenuItem)
                .offsetY(popupOffsetY)
                .asCustom(popup)
                .show()
        }
    }

    /**
     * 查找可用的存储位置并弹出本地保存对话框
     */
    private fun requestSaveLocalWb(
        action: LocalWhiteboardSaveAction = LocalWhiteboardSaveAction.SAVE,
        onSaved: (() -> Unit)? = null
    ) {
        // Finds where the file can be saved, then opens the save dialog. A failure to find targets
        // shows a message and stops. On confirm, the dialog switches to saving, the storage
        // permission is checked, and then the save runs or the dialog leaves the saving state.
        // onSaved carries the follow-up for save-and-open or save-and-exit.
        if (!isViewModelReady() || surfaceViewWhiteboard == null) return

        val applicationContext = requireContext().applicationContext
        val exporter = LocalWhiteboardFileExporter(applicationContext)
        val targets = runCatching { exporter.discoverStorageTargets() }
            .getOrElse {
                Log.e(TAG, "Unable to discover storage targets", it)
                showLocalWbMessage(getString(R.string.local_whiteboard_save_failed))
                return
            }

        LocalWhiteboardSaveDialogLauncher.show(requireContext(), action, targets) { dialog, request ->
            dialog.setSaving(true)
            ensureLocalSaveStoragePermission(
                onGranted = {
                    performLocalWhiteboardSave(dialog, request, exporter, onSaved)
                },
                onDenied = {
                    dialog.setSaving(false)
                }
            )
        }
    }

    /**
     * Android 10 及以下需要先申请外部存储写入权限
     */
    private fun ensureLocalSaveStoragePermission(
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        // Only API 29 (Q) and below need WRITE_EXTERNAL_STORAGE. Newer versions, or an existing
        // grant, run onGranted right away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingStoragePermissionGranted = onGranted
            pendingStoragePermissionDenied = onDenied
            localSavePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            onGranted.invoke()
        }
    }

    fun performLocalWhiteboardSave(
        dialog: LocalWhiteboardSaveDialog,
        request: LocalWhiteboardSaveRequest,
        exporter: LocalWhiteboardFileExporter,
        onSaved: (() -> Unit)?
    ) {
        // The surface size is read on the main thread before the coroutine starts. The coroutine
        // belongs to the view lifecycle, so it is cancelled if the view is destroyed.
        val width = mViewBind.surfaceViewLocal.width
        val height = mViewBind.surfaceViewLocal.height
        viewLifecycleOwner.lifecycleScope.launch {
            runLocalWhiteboardSave(request, width, height, dialog, exporter, onSaved)
        }
    }

    private fun requestOpenLocalWb() {
        if (!isViewModelReady()) return
        val documentState = mViewModel.localWbDocumentState.value
        // A clean document goes straight to the picker. A dirty one asks whether to open anyway or
        // to save first and open once the save completes.
        if (!documentState.isDirty) {
            showLocalWbOpenPicker()
            return
        }
        UnsavedWhiteboardOpenDialogLauncher.show(
            requireContext(),
            onOpenDirectly = { showLocalWbOpenPicker() },
            onSaveAndOpen = {
                requestSaveLocalWb(action = LocalWhiteboardSaveAction.SAVE_AND_OPEN) {
                    showLocalWbOpenPicker()
                }
            }
        )
    }

    /**
     * Closes directly when nothing is unsaved. Otherwise the user can exit at once or save first,
     * in which case shutdownWhiteboard runs only after the save succeeds.
     */
    internal fun requestExitLocalWhiteboard() {
        if (isViewModelReady() && mViewModel.localWbDocumentState.value.isDirty) {
            UnsavedWhiteboardExitDialogLauncher.show(
                context = requireContext(),
                onExitDirectly = { shutdownWhiteboard() },
                onSaveAndExit = {
                    requestSaveLocalWb(LocalWhiteboardSaveAction.SAVE_AND_EXIT) {
                        shutdownWhiteboard()
                    }
                },
            )
        } else {
            shutdownWhiteboard()
        }
    }

    /**
     * Lists only .wb files in the whiteboard category. Only the first selected file is opened, and
     * a picker failure shows the open-failed message.
     */
    internal fun showLocalWbOpenPicker() {
        MSFileManager.create(requireContext()).show(
            fragmentManager = childFragmentManager,
            request = MSFileManagerRequest(
                mode = MSFileManagerMode.OPEN_FILE,
                initialCategory = MSFileCategory.WHITEBOARD,
                filter = MSExtensionFileFilter(setOf("wb")),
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

                MSFileManagerResult.Canceled, is MSFileManagerResult.Saved -> Unit
            }
        }
    }

    private fun prepareAndOpenLocalWb(source: MSFileReference) {
        if (!::surfaceViewWhiteboard.isInitialized) return
        val width = mViewBind.surfaceViewLocal.width
        val height = mViewBind.surfaceViewLocal.height
        // The HUD is shown before the coroutine starts. The 16 ms delay lets at least one frame
        // draw it before the view model begins preparing the file.
        mViewBind.loadingHudLocal.show("")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                delay(16)
                // Success is applied with commitLocalWbOpen. Busy means another local file
                // operation is running. Failure is logged with its cause. Every outcome shows a
                // message, and the finally block always dismisses the HUD.
                when (
                    val result = mViewModel.prepareLocalWbOpen(source, width, height)
                ) {
                    is MSLocalWbOperationResult.Success -> commitLocalWbOpen(result.value)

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
     * Swaps in the page manager built from the file, in a set order. Thumbnails of the old manager
     * stop and its page listener is removed first, so its events no longer mark the document
     * dirty. Then the view model commits, the listener moves to the new manager, the surface
     * points at it, and thumbnails are rebuilt for the current surface size.
     */
    private fun commitLocalWbOpen(preparedOpen: MSLocalWbPreparedOpen) {
        val pageManager = mViewModel.pageManager
        pageManager.pageThumbnailGenerator.stop()
        pageManager.removePageListener(this)
        mViewModel.commitLocalWbOpen(preparedOpen)
        preparedOpen.pageManager.addPageListener(this)
        surfaceViewWhiteboard.pageManager = preparedOpen.pageManager
        mViewModel.generateLocalWbRestoredThumbnails(
            mViewBind.surfaceViewLocal.width,
            mViewBind.surfaceViewLocal.height,
        )
        showLocalWbMessage(getString(R.string.local_whiteboard_open_success))
    }

    /**
     * The toast lasts 1.5 s and is also cancelled explicitly after 1.5 s. The previous timer is
     * cancelled first, so it cannot hide this newer message early.
     */
    internal fun showLocalWbMessage(message: String) {
        context?.let {
            Toaster.showToast(
                it,
                message,
                Gravity.BOTTOM,
                1_500L,
            )
            localWbMessageDismissJob?.cancel()
            localWbMessageDismissJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1_500L)
                Toaster.cancelToast()
                localWbMessageDismissJob = null
            }
        }
    }

    internal fun dismissLocalWbMessage() {
        localWbMessageDismissJob?.cancel()
        localWbMessageDismissJob = null
        Toaster.cancelToast()
    }

    internal fun addPage() {
        if (!isViewModelReady()) {
            Log.w(TAG, "addPage skip, mViewModel not ready")
            return
        }
        // At the page limit, a toast explains why nothing happens. After a successful add, the
        // new-page item and the counter are refreshed.
        if (mViewModel.pageManager.pageCount == mViewModel.maxPageCount) {
            Toaster.showToastCenter(requireContext(), getString(R.string.new_page_max_tips))
            return
        }
        mViewModel.createNewPage()
        updateNewPageItem()
        updatePageListText()
    }

    internal fun showScan2SaveDialog() {
        if (popupViewHolder.scan2SaveDialog != null) return
        // Refuses while another whiteboard operation is active and shows the busy toast.
        if (mViewModel.activeOperation != WhiteboardOperation.IDLE) {
            Toaster.showToastCenter(requireContext(), getString(R.string.whiteboard_operation_busy))
            return
        }

        val context = context ?: return
        Scan2SaveDialog(context, mViewModel).also { dialog ->
            popupViewHolder.scan2SaveDialog = dialog
            dialog.setDelegate(object : DialogListener {
                override fun onPopupDismissed() {
                    // Only this dialog's own slot is cleared on dismiss, not every popup.
                    popupViewHolder.scan2SaveDialog = null
                }
            })
            XPopup.Builder(context).apply {
                asCustom(dialog as BasePopupView).show()
            }
        }
    }

    internal fun showPageThumbPopup() {
        if (!isViewModelReady()) {
            Log.w(TAG, "showPageThumbPopup skip, mViewModel not ready")
            return
        }
        // Nothing happens with a single page or while an operation is busy. Any active gesture is
        // stopped before the thumbnails open, so a stroke in progress does not continue under the
        // popup.
        if (mViewModel.pageManager.pageCount == 1) return
        if (mViewModel.activeOperation != WhiteboardOperation.IDLE) {
            Toaster.showToastCenter(requireContext(), getString(R.string.whiteboard_operation_busy))
            return
        }
        mViewModel.stopActiveGesture()
        val context = context ?: return
        if (popupViewHolder.thumbPopup != null) {
            return
        }
        PageThumbPopup(context, mViewModel).also { popup ->
            popupViewHolder.thumbPopup = popup
            val reference = WeakReference(this.context)
            popup.setOnPopupDismissListener(LocalPageThumbPopupListener(reference, this))
            popup.setPageDelCheckPopupListener(object : PageDelCheckPopupListener {
                override fun onDeleteClicked(
                    clickedView: View,
                    index: Int,
                    snapshotAdapter: SnapshotAdapter?,
                ) {
                    showDeleteCheckPopup(clickedView, index, snapshotAdapter)
                }
            })
            // Errors while showing are printed and swallowed. The thumbPopup slot stays filled in
            // that case.
            try {
                popup.show(mViewBind.actionViewLocal.pageListItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showBgSelectPopup() {
        context?.run {
            if (popupViewHolder.backgroundSelectPopup != null) return
            val selectedPage = mViewModel.pageManager.selectedPage
            // The background counts as light only for a dot background whose colour is not the
            // dark background colour. Light passes 1 to the popup and anything else passes 0.
            // Picking index 0 requests a dot background with true.
            val isLightBg = (selectedPage.background.type == WBBgType.DOT_TYPE &&
                    (selectedPage.background as? DotDrawable)?.let { it.bgColor != ColorConstants.darkBgColor } == true)
            val backgroundSelectPopup = BackgroundSelectPopup(this, if (isLightBg) 1 else 0)
            popupViewHolder.backgroundSelectPopup = backgroundSelectPopup
            backgroundSelectPopup.setOnPopupDismissListener(object : PopupListener {
                override fun onPopupDismissed() {
                    popupViewHolder.releaseAllPopup()
                }

                override fun onActionClick(index: Int) {
                    mViewModel.setPageBackgroundDrawable(
                        mViewModel.getSelectedPageIndex(),
                        WBBgType.DOT_TYPE, index == 0
                    )
                    updateLocalPenMenuIcon()
                }
            })

            XPopup.Builder(this)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionViewLocal.settingsItem)
                .asCustom(backgroundSelectPopup)
                .show()
        }
    }

    /**
     * 显示背景设置框
     */
    internal fun showBgSelectPopup02() {
        // Opens the background chooser with the current colour, pattern type, id and picture URL.
        // Colour and pattern changes refresh the pen icon, because the big pen's colour depends on
        // the background.
        context?.let { ctx ->
            if (popupViewHolder.backgroundSelectPopup4Local != null) return

            val backgroundSelectPopup4Local = BackgroundSelectPopup4Local(
                ctx,
                mViewModel.backgroundColor,
                mViewModel.bgDrawableType,
                mViewModel.talvotoNumber,
                mViewModel.picBgDownloadUrl
            )
            popupViewHolder.backgroundSelectPopup4Local = backgroundSelectPopup4Local
            backgroundSelectPopup4Local.setOnPopupDismissListener(object : PopupListener {
                override fun onPopupDismissed() {
                    popupViewHolder.releaseAllPopup()
                }

                override fun onActionClick(index: Int) {
                    
                }
            })
            backgroundSelectPopup4Local.setBackgroundSelectedPopupListener(object : BackgroundSelectedPopupListener {
                override fun onColorItemClicked(colorInt: Int) {
                    // Keeps the current pattern type and changes only the colour.
                    mViewModel.setPageBackgroundDrawable02(
                        mViewModel.getSelectedPageIndex(),
                        mViewModel.bgDrawableType,
                        colorInt
                    )
                    updateLocalPenMenuIcon()
                }

                override fun onPicItemClicked(model: WhiteboardBGPicModel) {
                    // Picture and custom backgrounds are applied from their URL, with an empty
                    // completion callback.
                    mViewModel.setUrl4Background(model.originalUrl, ctx) {}
                }

                override fun onPatternItemClicked(type: Int) {
                    mViewModel.setPageBackgroundDrawable02(
                        mViewModel.getSelectedPageIndex(),
                        type,
                        mViewModel.backgroundColor
                    )
                    updateLocalPenMenuIcon()
                }

                override fun onAddCustomImageRequested() {
                    openImageFileManager(ImagePickTarget.BACKGROUND)
                }

                override fun onCustomPicClicked(model: CustomWhiteboardBGPicModel) {
                    Log.i(TAG, "点击了自定义背景图 -> ${model.url}")
                    mViewModel.setUrl4Background(model.url, ctx) {}
                }

                override fun onCustomPicDeleted(model: CustomWhiteboardBGPicModel) {
                    // The pen icon is refreshed only when the view model reports that deleting the
                    // custom picture changed the background.
                    if (mViewModel.handleDeletedCustomBackground(model)) {
                        updateLocalPenMenuIcon()
                    }
                }
            })

            XPopup.Builder(ctx)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionViewLocal.settingsItem)
                .asCustom(backgroundSelectPopup4Local)
                .show()
        }
    }

    /**
     * Copies the picked background to a temp file, fixes its orientation, stores it in the custom
     * background cache, and uploads it. On success the chooser's list reloads if it is still open;
     * a failure is only logged.
     */
    private fun startFullUploadFlow(uri: Uri) {
        Log.i(TAG, "startFullUploadFlow -> $uri")
        if (!isViewModelReady()) {
            Log.w(TAG, "startFullUploadFlow skip, mViewModel not ready")
            return
        }
        val file = FileUtils.createTempFileFromUri(requireContext(), uri)
        if (file == null) {
            Log.e(TAG, "临时文件地址为空，出问题了！！！")
            return
        }
        if (!ImageOrientationNormalizer.normalizeInPlace(file)) {
            Log.e(TAG, "背景图片方向校正失败: $uri")
            file.delete()
            return
        }

        // The chooser shows its loading state while the file is cached and uploaded.
        popupViewHolder.backgroundSelectPopup4Local?.showLoading()
        val cacheFilePath = mViewModel.bgCacheManager.cacheCustomLocalFile(file)
        mViewModel.saveToCacheDir(cacheFilePath)

        // 上传到服务器
        mViewModel.uploadToServer(File(cacheFilePath), cacheFilePath) { success, cachePath, serverUrl, error ->
            if (success) {
                Log.d(TAG, "成功: $cachePath")
                // 刷新列表
                if (popupViewHolder.backgroundSelectPopup4Local != null) {
                    popupViewHolder.backgroundSelectPopup4Local?.loadData()
                }

            } else {
                Log.e(TAG, "失败: $error")
            }
        }

    }

    private fun showDeleteCheckPopup(
        attachView: View,
        index: Int,
        snapshotAdapter: SnapshotAdapter?
    ) {
        this@WhiteboardLocalFragment.context?.run {
            PageDelCheckPopup(this).apply {
                setOnPopupListener(object : PopupListener {
                    override fun onPopupDismissed() {
                        popupViewHolder.releaseAllPopup()
                    }

                    override fun onActionClick(tIndex: Int) {
                        // Only action 1 confirms. The order is: delete the page, remove its
                        // thumbnail, close the thumbnail popup and every popup slot, then refresh
                        // the page counter and new-page item.
                        if (tIndex == 1) {
                            mViewModel.deletePage(index)
                            snapshotAdapter?.removeItem(index)
                            popupViewHolder.thumbPopup?.dismiss()
                            popupViewHolder.releaseAllPopup()
                            updatePageListText()
                            updateNewPageItem()
                        }
                    }

                })
                try {
                    show(attachView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears only when the last onPageClearEnable reported clearing as enabled and limited to the
     * user's own content. In every other case it does nothing.
     */
    internal fun clearAll() {
        if (!isViewModelReady()) {
            Log.w(TAG, "clearAll skip, mViewModel not ready")
            return
        }
        if (!mViewModel.isClearItemEnable) {
            return
        }

        if (mViewModel.isClearItemOnlySelf) {
            mViewModel.clearAll()
        }
    }

    /**
     * After a page manager swap, the drawer's layout, clear state and undo/redo state are
     * refreshed for the new pages. The pen colour is adapted to the background before the toolbar
     * counters update.
     */
    override fun onPageManagerChange(oldPageManager: MSPageManager?, newPageManager: MSPageManager?) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageManagerChange skip, mViewModel not ready")
            return
        }
        if (!::surfaceViewWhiteboard.isInitialized) {
            Log.w(TAG, "onPageManagerChange skip, surface not ready")
            return
        }
        Log.i(TAG, "onPageManagerChange")
        surfaceViewWhiteboard.drawer?.let {
            if (it is MSAbstraceSurfaceViewDrawer) {
                it.relayoutDrawer()
                it.updateClearItemStatus()
                it.updateUndoRedoItemStatusByForce()
                mViewModel.changeAutoColorByBgType()
                updateLocalPenMenuIcon()
            }
        }

        updateNewPageItem()
        updatePageListText()
    }

    override fun onGestureStateChange(oldState: Int, newState: Int) {
        Log.i(TAG, "onGestureStateChange Not yet implemented")
    }

    /**
     * Creating or deleting a page marks the local document as having unsaved changes.
     */
    override fun onPageCreated(page: MSPage?) {
        Log.i(TAG, "onPageCreated")
        mViewModel.markLocalWbDirty()
    }

    override fun onPageDeleted(page: MSPage?) {
        Log.i(TAG, "onPageDeleted")
        mViewModel.markLocalWbDirty()
    }

    /**
     * The instrument gesture is cancelled before any readiness check, so a stroke in progress
     * never continues onto the newly selected page.
     */
    override fun onPageSelected(oldPage: MSPage?, newPage: MSPage?) {
        instrumentController?.cancelActiveGesture()
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageSelected skip, mViewModel not ready")
            return
        }
        if (!::surfaceViewWhiteboard.isInitialized) {
            Log.w(TAG, "onPageSelected skip, surface not ready")
            return
        }
        Log.i(TAG, "onPageSelected")
        surfaceViewWhiteboard.drawer?.let {
            if (it is MSAbstraceSurfaceViewDrawer) {
                it.updateClearItemStatus()
                it.updateUndoRedoItemStatusByForce()
                mViewModel.changeAutoColorByBgType()
                updateLocalPenMenuIcon()
            }
        }
    }

    /**
     * Events for pages other than the selected one are ignored, so background pages cannot change
     * the toolbar. The same checks guard the redo and clear handlers below.
     */
    override fun onPageUndoEnable(page: MSPage?, enable: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageUndoEnable skip, mViewModel not ready")
            return
        }
        if (page == null) {
            Log.e(TAG, "onPageUndoEnable page 为空")
            return
        }

        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageUndoEnable page 和 selectedPage不是同一个对象")
            return
        }

        _binding?.actionViewLocal?.setUndoItemEnable(enable)

    }

    override fun onPageRedoEnable(page: MSPage?, enable: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageRedoEnable skip, mViewModel not ready")
            return
        }
        if (page == null) {
            Log.e(TAG, "onPageRedoEnable page 为空")
            return
        }

        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageRedoEnable page 和 selectedPage不是同一个对象")
            return
        }
        _binding?.actionViewLocal?.setRedoItemEnable(enable)
    }

    /**
     * The clear flags are also stored in the view model, because clearAll reads them later.
     */
    override fun onPageClearEnable(page: MSPage?, enable: Boolean, isOnlySelf: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageClearEnable skip, mViewModel not ready")
            return
        }
        if (page == null) {
            Log.e(TAG, "onPageClearEnable page 为空")
            return
        }

        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageClearEnable page 和 selectedPage不是同一个对象")
            return
        }
        Log.i(TAG, "onPageClearEnable enable -> " + enable + ", isOnlySelf -> " + isOnlySelf)

        mViewModel.isClearItemEnable = enable
        mViewModel.isClearItemOnlySelf = isOnlySelf

        _binding?.actionViewLocal?.setClearItemEnable(enable, isOnlySelf)
    }

    override fun onSendAction2Remote(page: MSPage?, action: MSAction?, timeStamp: Long) {
        Log.e(TAG, "onSendAction2Remote Not yet implemented 单机版不需要实现发送数据功能")
    }

    override fun onLocalActionCommitted(page: MSPage?, action: MSAction?) {
        // 动作提交后标记本地白板数据有待保存的改动
        mViewModel.markLocalWbDirty()
    }

    override fun onPageCreatedAfterDeleteLastPage(newPage: MSPage?) {
        // 删除最后一页后重建的新页同样标记为有待保存的改动
        mViewModel.markLocalWbDirty()
    }

    /**
     * This can fire before initWhiteboard has built the surface, in which case it is skipped.
     */
    override fun gestureDispatcherDidGenerate(msGestureDispatcher: MSGestureDispatcher) {
        if (::surfaceViewWhiteboard.isInitialized) {
            surfaceViewWhiteboard.setGestureDispatcher(msGestureDispatcher)
        }
    }

    override fun onServerConnectStatus(status: MarsServerStatus) {
        Log.e(TAG, "onServerConnectStatus Not yet implemented")
    }

    /**
     * Reports not ready until the surface exists.
     */
    override fun onWhiteboardStatusCheck(): Boolean {
        if (!::surfaceViewWhiteboard.isInitialized) {
            return false
        }
        return surfaceViewWhiteboard.isWhiteboardReady
    }

    /**
     * A page manager rebuilt from history data discards the instrument scene and its saved
     * snapshot.
     */
    override fun onPageManagerChangedFromHistoryData(msPageManager: MSPageManager) {
        clearInstrumentScene()
        Log.e(TAG, "onPageManagerChangedFromHistoryData Not yet implemented")
    }

    override fun onWBStatusInitial() {
        Log.e(TAG, "onWBStatusInitial Not yet implemented 单机版不是需要实现")
    }

    override fun onWhiteboardCanvasUpdated(size: Size) {
        Log.e(TAG, "onWhiteboardCanvasUpdated Not yet implemented 单机版不是需要实现")
    }

    override fun onWhiteboardCanvasUpdated4ScreenMode(
        size: Size,
        byForce: Boolean
    ) {
        Log.e(TAG, "onWhiteboardCanvasUpdated4ScreenMode Not yet implemented 单机版不是需要实现")
    }

    /**
     * Redraws the selected page and refreshes the clear and undo/redo state for a drawer of type
     * MSAbstraceSurfaceViewDrawer. The page items are updated for any drawer.
     */
    override fun onWhiteboardRedraw() {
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

    /**
     * Refreshes the thumbnail popup only when it is open.
     */
    override fun onThumbnailGenerateSuccess() {
        popupViewHolder?.thumbPopup?.refreshSnapshots()
    }

    /**
     * Removes the AI observers again, in case onDestroyView did not run. It then releases the
     * scale overlay and destroys the three pools started in initThreadPool.
     */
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

    /**
     * Tears down view-scoped state before super.onDestroyView, while mViewBind is still usable. It
     * drops pending permission callbacks, cancels the toast and restore jobs, detaches observers
     * and timer listeners, saves or drops the instrument scene, and detaches from the view model
     * and page manager.
     */
    override fun onDestroyView() {
        pendingStoragePermissionGranted = null
        pendingStoragePermissionDenied = null
        // The toast is cancelled only when a dismiss timer is pending, meaning a local-file
        // message may still be on screen.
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
        mViewBind.whiteboardTimer.onFullscreenChanged = null
        // Hide the mask layer when leaving the page
        mViewBind.whiteboardMask.hideMask()
        // Release page-level components to avoid leaking listeners

        if (isViewModelReady()) {
            // A normal view teardown captures the scene so the next initInstrumentLayer can
            // restore it. After shutdownWhiteboard, null is stored instead.
            val instrumentSceneSnapshot = if (!instrumentSessionEnding) {
                instrumentController?.captureSceneSnapshot()
            } else {
                null
            }
            mViewModel.instrumentSceneSnapshot = instrumentSceneSnapshot
        }
        // The overlay drops the controller before it is released, so no touch or draw can reach a
        // released controller.
        mViewBind.instrumentOverlayLocal.setController(null)
        instrumentController?.release()
        instrumentController = null
        releaseSelectedGraphicController()
        // Clear the delegate in the ViewModel so callbacks don't reach a destroyed Fragment
        if (isViewModelReady()) {
            // Each detach is wrapped separately, so a failure in one still lets the other run.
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

    /**
     * Shows the page scale in an overlay. It skips changes smaller than 0.001 from the value last
     * shown and updates at most once per 100 ms. For example, 1.0 shown at t=0 means 1.0005 is
     * skipped, 1.2 at t=60 ms is skipped by the throttle, and 1.3 at t=150 ms is shown.
     */
    override fun onPageScaleChange(page: MSPage?) {
        if (isWhiteboardShuttingDown) return

        page?.let {
            pendingScale = it.currentScale
            val now = SystemClock.uptimeMillis()

            if (!lastShownScale.isNaN() && abs(pendingScale - lastShownScale) < 0.001f) {
                return
            }

            if (now - lastUiUpdateTime < UI_FRAME_INTERVAL_MS) {
                return
            }

            lastUiUpdateTime = now
            lastShownScale = pendingScale

            // The overlay is created on the first scale change that passes both checks.
            if (scaleOverlayView == null) {
                scaleOverlayView = ScaleOverlayView(requireActivity())
            }
            scaleOverlayView?.showScale(pendingScale)
        }
    }

    /**
     * Clears the gesture's selection and then removes any TYPE_SELECTED frames still on the page,
     * so the automatic selection does not leave an older frame behind.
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

    /**
     * Auto-selects a picture inserted by insertImportedImage once its bitmap has loaded. Only
     * normal pictures with isNeedSelected qualify, and the flag is cleared first, so a later
     * reload does not select the picture again.
     */
    override fun onPicLoadSuccess(msGraphic: MSGraphic?) {
        if(msGraphic !is MSGraphicPic) return
        if(msGraphic.picCategory!= MSPicCategory.NORMAL) return
        if(!msGraphic.isNeedSelected) return
        msGraphic.isNeedSelected = false
        // The select action gets the loaded picture as its only selection and a selection frame
        // sized to the picture's bounds.
        val actionSelect : MSActionSelect = MSActionAppGenerator.generateAction(mViewModel.pageManager.selectedPage, MSActionType.ACTION_SELECT, mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo) as MSActionSelect
        val list = ArrayList<MSGraphic>()
        list.add(msGraphic)
        actionSelect.setSelectedGraphics(list)
        val msGraphicSelectedArea: MSGraphicSelected = MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_SELECTED) as MSGraphicSelected
        msGraphicSelectedArea.setSelectedRect(msGraphic.bound)
        actionSelect.setSelectedUI(msGraphicSelectedArea)
        val gesture = mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT)
        if (gesture is MSGestureSelect) {
            val page = mViewModel.pageManager.selectedPage
            val gestureSelect = mViewModel.userManager.currentUserInfo.msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as MSGestureSelect
            // The old selection is removed before the new one is applied. The frame takes its
            // handle radius and length from the select gesture, so it matches frames drawn by
            // manual selection.
            page?.let { cleanupSelectedUiBeforeAutoSelect(it, gestureSelect) }
            msGraphicSelectedArea.setCircleRadius(gestureSelect.circleRadius)
            msGraphicSelectedArea.setCircleLength(gestureSelect.circleLength)
            actionSelect.selected()
            // Keep the action in the gesture
            gestureSelect.setSelectAction(actionSelect)
            // Add the selection frame to the page
            actionSelect.page.graphicManager.addGraphic(msGraphicSelectedArea)

            // Apply the selected state on the main thread
            MainThread.runOnMainThread {

                // UI work is posted to the main thread. It switches to the select tool, disables
                // the touch item, shows the select item as pressed, and passes the action to the
                // toolbar controller. It is skipped if the view is gone.
                val binding = _binding ?: return@runOnMainThread

                // Switch to the select tool automatically
                mViewModel.selectSelectTool()
                binding.actionViewLocal.setTouchItemDisable()
                binding.actionViewLocal.pressedSelectItem()

                selectedGraphicController.onSelected(actionSelect, gestureSelect)

            }
        }


    }

    override fun onPicLoadFailed(msGraphic: MSGraphic?, failResultString: String?) {

    }

    override fun onScreenSourceChanged() {
    }

    private fun initJoinMeetingBtn() {
    }

    /**
     * Stores the version for the About dialog. A dialog already open keeps the text it was given.
     */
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

    override fun onVersionConflict(map: Map<String, Any>) {

    }

    override fun onLaserPenAction(event: LaserMouseMoveEvent) {

    }

    /**
     * Result of prepareImportedImageFile: the file saved in the sandbox and its final pixel size
     * after any downsampling, which insertImportedImage uses to centre the picture.
     */
    internal data class ImportedImageFile(
        val file: File,
        val width: Int,
        val height: Int
    )
}
