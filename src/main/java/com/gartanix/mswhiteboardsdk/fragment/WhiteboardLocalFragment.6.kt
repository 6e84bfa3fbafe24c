package com.gartanix.mswhiteboardsdk.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialog
import com.gartanix.mswhiteboardsdk.dialog.LocalWhiteboardSaveDialogLauncher
import com.gartanix.mswhiteboardsdk.dialog.UnsavedWhiteboardOpenDialogLauncher
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardFileExporter
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.popup.ColorWheelPopup
import com.gartanix.mswhiteboardsdk.popup.JoinMeetingPopup
import com.gartanix.mswhiteboardsdk.popup.LocalWhiteboardMenuAction
import com.gartanix.mswhiteboardsdk.popup.LocalWhiteboardMenuPopup
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.utils.FileManager
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.PermissionUtils
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener, OnGestureChangeListener, PageManagerSwitchListener,
    IWhiteboardViewModelListener, OnPageScaleListener, ILocalConfigInterface {

    override val TAG: String = ""
    override val popupViewHolder: PopupViewHolder = PopupViewHolder()

    /**
     * These hold the continuation of a save that is waiting on the storage permission prompt. They
     * are overwritten on each request and never cleared.
     */
    private var pendingStoragePermissionGranted: (() -> Unit)? = null
    private var pendingStoragePermissionDenied: (() -> Unit)? = null
    private var localWhiteboardMenuPopup: LocalWhiteboardMenuPopup? = null
    private var joinMeetingBtn: ViewGroup? = null
    var surfaceViewWhiteboard: MSSurfaceViewWhiteboard? = null
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED. This single launcher serves every save, and the result
     * is routed through the two pending callbacks, so whichever pair was stored last receives it.
     */
    private val localSavePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                pendingStoragePermissionGranted?.invoke()
            } else {
                pendingStoragePermissionDenied?.invoke()
            }
        }

    private var popupOffsetY: Int = 0


    /**
     * 显示颜色选择弹窗
     */
    fun showColorWheelPopup(attachView: View, type: Int, isLeft: Boolean = true): Unit {
        context?.let { context ->
            val colorWheelPopup = ColorWheelPopup(context)
            colorWheelPopup.setOnColorSelectedListener(onColorSelectedListener = object :
                OnColorSelectedListener {
                override fun onColorSelected(color: Int) {
                    // type and isLeft are captured from the call that opened this popup.
                    mViewModel.updateColor(type, isLeft, color)
                }
            })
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
        context?.let { context ->
            if (PermissionUtils.hasWritePermission(context)) {
                val localDir = FileManager.getLocalDir()
                Log.i(TAG, "本地保存目录 -> $localDir")
                Log.i(TAG, "已经给了文件写入权限")
                if (goSaveFile) {
                    MainThread.runOnAsync(task = {
                        saveWBFileAsPic2Disk(function)
                    })
                }
            } else {
                PermissionUtils.requestWritePermission(
                    requireActivity(),
                    registerForActivityResult(
                        ActivityResultContracts.RequestPermission()
                    ) { isGranted ->
                        if (isGranted) {
                            Log.i(TAG, "权限已授予，可以写入文件")
                            val localDir = FileManager.getLocalDir()
                            Log.i(TAG, "本地保存目录 -> $localDir")
                            if (goSaveFile) {
                                MainThread.runOnAsync(task = {
                                    saveWBFileAsPic2Disk(function)
                                })
                            }
                        } else {
                            Log.i(TAG, "权限被拒绝，无法写入文件")
                            Toaster.showToastCenter(context, "写入权限被拒绝，某些功能可能无法正常使用")
                        }
                    })
            }
        }
    }

    /**
     * 将白板保存为图片
     */
    fun saveWBFileAsPic2Disk(uriCallback: ((Uri) -> Unit)): Unit {
        mViewModel.saveWbAsPic2File(uriCallback)
    }


    /**
     * 保存文件
     */
    private fun saveWbFile2Disk(): Uri {
        return mViewModel.saveWb2File()
    }


    /**
     * 显示加入会议弹窗
     */
    private fun showJoinMeetingPopup() {
        // Only one join-meeting popup at a time. The holder is cleared through releaseAllPopup
        // when it is dismissed.
        if (popupViewHolder.joinMeetingPopup != null) return
        context?.let { context ->
            val joinMeetingPopup = JoinMeetingPopup(context)
            popupViewHolder.joinMeetingPopup = joinMeetingPopup
            joinMeetingPopup.setOnPopupDismissListener(object : PopupListener {
                override fun onPopupDismissed() {
                    popupViewHolder.releaseAllPopup()
                }

                override fun onActionClick(index: Int) {
                    // Only index 1 maps to 1. Any other index, including out-of-range ones, falls
                    // back to 0.
                    val type = when (index) {
                        0 -> 0
                        1 -> 1
                        else -> 0
                    }
                    Log.i(TAG, "type类型->$type")
                    // The loading HUD is hidden only inside the uri callback. That callback can
                    // come from the task started by runOnAsync, so hiding is posted to the UI
                    // thread.
                    _binding?.loadingHudLocal?.show("")

                    checkAndRequestPermission(true) { uri ->
                        activity?.runOnUiThread {
                            _binding?.loadingHudLocal?.hide()
                        }
                        Log.i(TAG, "uri->$uri type->$type")
                    }
                }
            })
            // 动态获取屏幕的宽度
            val windowManager = appContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            // getRealSize includes the system bars, so the width matches the coordinates returned
            // by getLocationOnScreen.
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
        if (!isViewModelReady) {
            Log.w(TAG, "updatePageListText skip, mViewModel not ready")
            return
        }
        // selectedPageIndex is zero-based, so it is shifted for display. The page item is disabled
        // only when there is exactly one page.
        val pageIndex = mViewModel.pageManager.selectedPageIndex + 1
        val totalPage = mViewModel.pageManager.pageCount
        val disableCurPage = pageIndex == 1 && totalPage == 1
        _binding?.actionViewLocal?.updatePageListItem(!disableCurPage, pageIndex, totalPage)
    }

    /**
     * 更新新页按钮状态
     */
    private fun updateNewPageItem() {
        if (!isViewModelReady) {
            Log.w(TAG, "updateNewPageItem skip, mViewModel not ready")
            return
        }
        // Adding a page is disabled once pageCount equals maxPageCount.
        val addPageEnable = mViewModel.pageManager.pageCount != mViewModel.maxPageCount
        _binding?.actionViewLocal?.updateNewPageItem(addPageEnable)
    }

    /**
     * 撤销
     */
    fun undo() {
        if (!isViewModelReady) {
            Log.w(TAG, "undo skip, mViewModel not ready")
            return
        }
        // Does nothing when the selected page reports nothing to undo.
        if (!mViewModel.pageManager.selectedPage.undoEnable) return
        mViewModel.undo()
    }

    /**
     * 重做
     */
    fun redo() {
        if (!isViewModelReady) {
            Log.w(TAG, "redo skip, mViewModel not ready")
            return
        }
        if (!mViewModel.pageManager.selectedPage.redoEnable) return
        mViewModel.redo()
    }

    /**
     * 显示更多弹窗
     */
    fun showMorePopupView() {
        // Prevents stacking menus. The field is reset on dismiss so the menu can be opened again.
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
        // Returns silently when the view model or the whiteboard surface is not yet available.
        if (!isViewModelReady || surfaceViewWhiteboard == null) return

        val applicationContext = requireContext().applicationContext
        val exporter = LocalWhiteboardFileExporter(applicationContext)
        // If storage discovery throws, a failure message is shown and no dialog opens.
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
        // WRITE_EXTERNAL_STORAGE is requested only on API 29 and below when it is not yet granted.
        // Otherwise the save proceeds immediately.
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
        // View sizes are read here on the main thread, before the work moves to the IO dispatcher.
        val width = mViewBind.surfaceViewLocal.width
        val height = mViewBind.surfaceViewLocal.height
        // This scope is tied to the view lifecycle, so the export is cancelled if the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any exception from the export is captured as a failed Result instead of
                // propagating out of the coroutine.
                runCatching { exporter.export(request, mViewModel.pageManager, width, height) }
            }
            // This runs back on the main thread for both outcomes. On failure the dialog stays
            // open so the user can try again.
            dialog.setSaving(false)
            result.onSuccess {
                dialog.dismiss()
                // For SAVE_AND_OPEN this continues to the open picker, and only after a successful
                // export.
                onSaved?.invoke()
            }.onFailure {
                Log.e(TAG, "Local whiteboard save failed", it)
                showLocalWbMessage(getString(R.string.local_whiteboard_save_failed))
            }
        }
    }

    private fun requestOpenLocalWb() {
        if (!isViewModelReady) return
        val documentState = mViewModel.localWbDocumentState.value
        // A document without unsaved changes goes straight to the picker. Otherwise the user
        // chooses to discard or to save first.
        if (!documentState.isDirty()) {
            showLocalWbOpenPicker()
            return
        }
        UnsavedWhiteboardOpenDialogLauncher.show(
            requireContext(),
            onDiscard = { showLocalWbOpenPicker() },
            onSave = {
                requestSaveLocalWb(action = LocalWhiteboardSaveAction.SAVE_AND_OPEN) {
                    showLocalWbOpenPicker()
                }
            }
        )
    }

}
