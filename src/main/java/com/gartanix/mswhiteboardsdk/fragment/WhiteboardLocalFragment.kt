package com.gartanix.mswhiteboardsdk.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.gartanix.mars.NetService
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.utils.BitmapConstants
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswbframework.utils.threads.ExecutorPool
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.manager.SelectedGraphicController
import com.gartanix.mswhiteboardsdk.ocr.OcrModelUpdateManager
import com.gartanix.mswhiteboardsdk.popup.LocalWhiteboardMenuPopup
import com.gartanix.mswhiteboardsdk.utils.NotificationCenter
import com.gartanix.mswhiteboardsdk.utils.TalvoToIdManager
import com.gartanix.mswhiteboardsdk.view.ScaleOverlayView
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener,
    OnGestureChangeListener,
    PageManagerSwitchListener,
    IWhiteboardViewModelListener,
    OnPageScaleListener,
    ILocalConfigInterface {
    private var foregroundRestoreJob: Job? = null
    private var hasShownOcrDownloadingToast = false
    private var instrumentController: MSInstrumentController? = null
    private var instrumentSessionEnding = false
    private var isOcrReloading = false
    var isPause = false
    private var isWhiteboardShuttingDown = false
    private var joinMeetingBtn: ViewGroup? = null
    private var lastLoadedOcrFingerprint: String? = null
    private var lastUiUpdateTime = 0L
    private var localWbMessageDismissJob: Job? = null
    private var localWhiteboardMenuPopup: LocalWhiteboardMenuPopup? = null
    private var ocrFeatureEnabled = false
    private var pendingOcrReloadForce = false
    private var pendingStoragePermissionDenied: (() -> Unit)? = null
    private var pendingStoragePermissionGranted: (() -> Unit)? = null
    private var popupOffsetY = 0
    private var scaleOverlayView: ScaleOverlayView? = null
    private var selectedGraphicControllerRegistered = false
    private lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    private val TAG = "WhiteboardLocalFragment"
    /**
     * The model name is matched ignoring case.
     */
    private val isSyretorDevice = "syretor".equals(Build.MODEL, ignoreCase = true)
    private val syretorStartupTimeoutMs = 8000L
    private val syretorQueueStableMs = 300L
    private val popupViewHolder = PopupViewHolder()
    private var selectedPenPanelIsLeft = true

    // Runs the callback stored for the pending storage permission request
    private val localSavePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val onGranted = pendingStoragePermissionGranted
            // Both callbacks are copied and cleared before either runs, so each request's result
            // fires at most once, and a callback that starts a new request can store fresh
            // callbacks without this handler wiping them.
            val onDenied = pendingStoragePermissionDenied
            pendingStoragePermissionGranted = null
            pendingStoragePermissionDenied = null
            if (granted) {
                onGranted?.invoke()
            } else {
                onDenied?.invoke()
            }
        }

    private val selectedGraphicController by lazy { SelectedGraphicController() }

    private val aiObserver = object : NotificationCenter.Observer {
        override fun onNotify(event: String, data: Any?) {
            // Notifications can arrive while the view is gone; with no binding the event is
            // dropped.
            val binding = _binding as? FragmentWhiteboardlocalBinding ?: return
            if (event == "AI_HUD_SHOW") {
                binding.loadingAigcHud.show()
            } else if (event == "AI_HUD_HIDE") {
                binding.loadingAigcHud.hide()
            }
        }
    }

    private var pendingScale = Float.NaN
    private var lastShownScale = Float.NaN
    private val UI_FRAME_INTERVAL_MS = 100L
    private var versionString = "Unkown"

    override fun initView(savedInstanceState: Bundle?) {
        if (isSyretorDevice) {
            // Shown before any setup. It is dismissed only in awaitSyretorWhiteboardReady, which
            // runs after initWhiteboard.
            mViewBind.loadingHudLocal.show("")
        }
        loadDefaultLibCppLibrary()
        mViewModel.setDelegate(this)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 判断当前需不需要动态获取权限
        checkAndRequestPermission(false, null)

        initThreadPool()

        initProperties()

        initResources()

        initWhiteboard()

        initInstrumentLayer()
        initActionView()
        initTimerBackNavigation()
        mViewBind.loadingAigcHud.setOnCloseListener { cancelActiveAiGeneration() }
        initJoinMeetingBtn()

        updateNewPageItem()
        updatePageListText()

        if (isSyretorDevice) {
            awaitSyretorWhiteboardReady()
        }
    }

    /**
     * Dismisses the startup HUD shown on this model once the whiteboard exists. A detached
     * fragment or a never-created whiteboard returns without touching the HUD.
     */
    private fun awaitSyretorWhiteboardReady() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits for the whiteboard to be created and its queue to settle
            val readyInTime = withTimeoutOrNull(syretorStartupTimeoutMs) {
                // Waits 300 ms, then reports whether the whiteboard was created. A timeout after
                // 8000 ms yields null, which counts as not ready.
                delay(syretorQueueStableMs)
                ::surfaceViewWhiteboard.isInitialized
            } ?: false
            if (!isAdded || !::surfaceViewWhiteboard.isInitialized) return@launch
            if (!readyInTime) {
                Log.w(TAG, "syretor startup readiness timed out; release input guard")
                // Alpha is set back to 1 before dismissing, so the next show of this HUD is
                // visible.
                mViewBind.loadingHudLocal.alpha = 1f
                mViewBind.loadingHudLocal.dismiss()
                return@launch
            }

            // The HUD turns invisible at once but is only dismissed 50 ms later.
            mViewBind.loadingHudLocal.alpha = 0f
            delay(50)
            Log.i(TAG, "syretor startup ready, acceleration initialization deferred")

            // Restores full alpha so a later show is not invisible.
            mViewBind.loadingHudLocal.alpha = 1f
            mViewBind.loadingHudLocal.dismiss()
        }
    }


    override fun onPause() {
        Log.i(TAG, " onPause111")
        super.onPause()
        // Cancelled here so an earlier restore cannot set isPause back to false after this pause.
        foregroundRestoreJob?.cancel()
        foregroundRestoreJob = null
        instrumentController?.enterBackground()
        isPause = true
        Log.i(TAG, " onPause2222")
        // The lateinit whiteboard may not be created yet, so it is checked before its drawer is
        // read.
        val drawer = if (::surfaceViewWhiteboard.isInitialized) surfaceViewWhiteboard.drawer else null
        if (drawer is MSAbstraceSurfaceViewDrawer) {
            Log.i(TAG, " onPause33333")
            drawer.enterBackground()
        }
    }

    override fun onStop() {
        Log.i(TAG, " onStop111")
        super.onStop()
        instrumentController?.enterBackground()
        isPause = true
        Log.i(TAG, " onStop2222")
    }

    override fun onResume() {
        Log.i(TAG, " onResume111")
        super.onResume()
        Log.i(TAG, " onResume2222")
        // Nothing to restore unless onPause or onStop ran first, so the first resume after
        // creation exits here.
        if (!isPause) return
        val drawer = if (::surfaceViewWhiteboard.isInitialized) surfaceViewWhiteboard.drawer else null
        if (drawer != null && drawer is MSAbstraceSurfaceViewDrawer) {
            Log.i(TAG, " onResume3333")
            // Drops any restore still running so two restores never overlap.
            foregroundRestoreJob?.cancel()
            // The drawer is restored off the main thread. The controller and isPause are switched
            // back on Main only after the drawer finishes, so isPause stays true until then and
            // another onResume restarts the restore.
            foregroundRestoreJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                drawer.enterForeground()
                withContext(Dispatchers.Main) {
                    instrumentController?.enterForeground()
                    isPause = false
                }
            }
            return
        }
        // No surface drawer to restore, so the controller is switched back synchronously.
        instrumentController?.enterForeground()
        isPause = false
    }

    private fun loadDefaultLibCppLibrary() {
        NetService.loadDefaultMarsLibrary()
    }

    private fun initThreadPool() {
        ExecutorPool.start()
        RemoveableExecutorPool.start()
        PicLoadExecutorPool.start(10)
    }

    private fun initProperties() {
        PenThresSetting.get().init(context)
        // The same observer handles both HUD events and tells them apart by name.
        NotificationCenter.addObserver("AI_HUD_SHOW", aiObserver)
        NotificationCenter.addObserver("AI_HUD_HIDE", aiObserver)

        popupOffsetY = resources.getDimension(R.dimen.xm10).toInt()

        // The fixed local owner identity is set before the context-based overload below is called.
        mViewModel.userManager.setCurrentUserInfo("-1", "-1", RoleType.Owner, "local", "-1")

        mViewModel.userManager.setCurrentUserInfo(requireContext())
        mViewModel.userManager.setAiCreatePicQuotaLimitEnabled(true)
        mViewModel.updateProps()

        // Records the fingerprint of the models already loaded before any reload is requested.
        if (mViewModel.userManager.areOcrRecognizersReady()) {
            lastLoadedOcrFingerprint = buildOcrModelFingerprint()
        }
        // A reload is requested without forcing only when every required model is present.
        // Otherwise OCR stays disabled.
        if (OcrModelUpdateManager.areRequiredModelsReady()) {
            requestOcrReload("init_properties", false)
        } else {
            setOcrFeatureEnabled(false)
        }

        // Both the immediate id and a later provider id are passed on, so the last one reported
        // wins.
        TalvoToIdManager.getIdOnAppStart(
            requireContext(),
            { id ->
                Log.i(TAG, "Immediate id = $id")
                mViewModel.setTalvotoNumber(id)
            },
            { id ->
                Log.i(TAG, "Updated id from provider = $id")
                mViewModel.setTalvotoNumber(id)
            }
        )
    }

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

}
