package com.gartanix.mswhiteboardsdk.fragment

import android.graphics.RectF
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import com.lxj.xpopup.XPopup
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSActionDrawPic
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.ocr.RecognizeResult
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.dialog.AboutDialog
import com.gartanix.mswhiteboardsdk.dialog.PenCalibrationDialog
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.ocr.OcrModelUpdateManager
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.popup.LinePanelPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup02
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.utils.WhiteboardImageLimitHelper
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.io.File

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(), OnPageListener, OnGestureChangeListener,
    PageManagerSwitchListener, IWhiteboardViewModelListener, OnPageScaleListener, ILocalConfigInterface {
    private lateinit var TAG: String
    private lateinit var popupViewHolder: PopupViewHolder
    private var selectedPenPanelIsLeft = false
    private var popupOffsetY = 0
    private var versionString: String? = null
    private var ocrFeatureEnabled = false
    private var hasShownOcrDownloadingToast = false
    private var isOcrReloading = false
    private var pendingOcrReloadForce = false
    private var lastLoadedOcrFingerprint: String? = null

    private fun insertImportedImage(importedImage: ImportedImageFile) {
        val pageManager = getMViewModel().getPageManager()
        val page = pageManager.getSelectedPage() ?: return
        // The limit is checked before an action is generated, so a rejected import creates
        // nothing.
        if (!WhiteboardImageLimitHelper.canAddRuntimeNormalPics(page, 1)) {
            WhiteboardImageLimitHelper.showLimitReachedToast(context)
            return
        }
        val userInfo = getMViewModel().getUserManager().getCurrentUserInfo().msGestureDispatcher.userInfo.clone()
        val action = MSActionAppGenerator.generateAction(page, MSActionType.ACTION_DRAWPIC, userInfo)
        action as MSActionDrawPic
        action.isNeedSelected = true

        // A drawer size of 0 or less falls back to the image size, which puts the image at 0,0.
        val drawerWidth = GlobalDataManager.getInstance().drawerWidth.takeIf { it > 0 } ?: importedImage.width
        val drawerHeight = GlobalDataManager.getInstance().drawerHeight.takeIf { it > 0 } ?: importedImage.height
        // Centres the image. For example, drawer 1920x1080 and image 800x600 give left 560 and top
        // 240. An image larger than the drawer gets negative offsets.
        val left = (drawerWidth - importedImage.width) / 2f
        val top = (drawerHeight - importedImage.height) / 2f
        val rect = RectF(left, top, left + importedImage.width, top + importedImage.height)
        action.end(RecognizeResult(importedImage.file.absolutePath, 1f, 0L, emptyList(), rect))
    }

    private fun getImportSizeLimit(width: Int, height: Int): Pair<Int, Int> {
        // Square images count as landscape.
        return if (width >= height) 1920 to 1080 else 1080 to 1920
    }

    /**
     * Power-of-two factor that keeps both halved sides at or above the request. For example,
     * 4000x3000 with 1920x1080: halves are 2000x1500, so 2 passes, 4 fails (1000 < 1920), and the
     * result is 2.
     */
    private fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }

    private fun queryDisplayName(uri: Uri): String? {
        // Any failure, including a detached fragment in requireContext, yields null.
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
     * The display-name suffix wins, e.g. "a.tar.gz" gives "gz". A name without a dot falls through
     * to the MIME type, then to "jpg".
     */
    private fun guessExtension(mimeType: String?, displayName: String?): String {
        val fromDisplayName = displayName
            ?.substringAfterLast('.', "")
            ?.lowercase()
            ?.takeIf { it.isNotEmpty() }
        if (fromDisplayName != null) return fromDisplayName

        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.lowercase() ?: "jpg"
    }

    private fun showPenCalibrationDialog() {
        // 已经在显示就不再次弹出
        if (popupViewHolder.penCalibrationDialog != null) return
        val ctx = context ?: return

        // 调整前数据的读取
        val data = PenThresSetting.get().getThresHolderData()

        val dialog = PenCalibrationDialog(ctx)
        // Stored before show so a second call returns early while this dialog is up.
        popupViewHolder.penCalibrationDialog = dialog

        dialog.setDelegate(object : DialogListener {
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
        // Fallbacks used when the assets defaults cannot be loaded.
        val def0 = defaultData?.getPenThreasHolder(0) ?: 6f
        val def1 = defaultData?.getPenThreasHolder(1) ?: 20f
        val def2 = defaultData?.getRectErasureThreasHolder(0) ?: 40f
        dialog.setInitialThresholdValues(def0, def1, def2)

        dialog.setOnResetClickListener(penCalibrationReset)
        dialog.setOnSaveClickListener(penCalibrationSave)

        XPopup.Builder(ctx)
            .asCustom(dialog)
            .show()
    }

    private fun showAboutDialog() {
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
        // Deferred to post so the version is set after the dialog's view has been laid out.
        dialog.post {
            dialog.setVersionString(versionString)
        }
    }

    private fun showPenPanel() {
        val ctx = context ?: return
        // 已显示则不重复创建
        if (popupViewHolder.penPanelPopup02 != null) return

        val penPanel = PenPanelPopup02(ctx)
        popupViewHolder.penPanelPopup02 = penPanel

        // Delegates are wired after the panel is laid out, then the panel is refreshed from the
        // current local state.
        penPanel.post {
            selectedPenPanelIsLeft = true

            penPanel.setPenModeSwitchViewDelegate(penModeTabListener(this))
            penPanel.setBigPenErasureSwitchListener(bigPenErasureListener(this))
            penPanel.setPenToolSelectViewDelegate(penToolSelectListener(this))
            penPanel.setStrokeViewDelegate(penStrokeListener(this))
            penPanel.setColorViewDelegate(penColorListener(this, penPanel))
            penPanel.setOnPopupDismissListener(penPopupDismissListener(this))

            refreshPenPanelForCurrentLocalState()
        }

        // 计算偏移量
        val penView = mViewBind.actionViewLocal.penItem
        val location = IntArray(2)
        penView.getLocationOnScreen(location)
        // The negated offset moves the panel left by the pen item's screen x minus xm12, so its
        // left edge sits about xm12 from the screen edge.
        val offsetX = location[0] - ctx.resources.getDimension(R.dimen.xm12).toInt()
        XPopup.Builder(ctx)
            .offsetX(-offsetX)
            .offsetY(popupOffsetY)
            .atView(mViewBind.actionViewLocal.penItem)
            .asCustom(penPanel)
            .show()
    }

    fun setOcrFeatureEnabled(enabled: Boolean) {
        // The flag is stored even when the fragment is detached, so a later refresh uses it.
        ocrFeatureEnabled = enabled
        // 尚未 attached 或没有 view 时不刷新画笔面板
        if (!isAdded || view == null) return
        refreshPenPanelForCurrentLocalState()
    }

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
        if (!isViewModelReady) {
            Log.w(TAG, "onOcrModelsHotUpdated skip, mViewModel not ready")
            return
        }
        // An empty set means nothing changed, so no forced reload is made.
        if (updatedModelKeys.isEmpty()) return
        requestOcrReload("models_hot_updated", true)
    }

    fun onOcrModelReadyChanged(allRequiredReady: Boolean) {
        if (!isViewModelReady) {
            Log.w(TAG, "onOcrModelReadyChanged skip, mViewModel not ready")
            return
        }
        // Losing required models disables OCR at once, without attempting a reload.
        if (!allRequiredReady) {
            setOcrFeatureEnabled(false)
            return
        }
        requestOcrReload("ready_changed", false)
    }

    /**
     * Only one reload runs at a time. A request that arrives during a reload is remembered only if
     * it is forced; a non-forced one is dropped, since the running reload already picks up the
     * current models.
     */
    private fun requestOcrReload(reason: String, force: Boolean) {
        if (!isViewModelReady) {
            Log.w(TAG, "requestOcrReload skip, mViewModel not ready")
            return
        }
        val shouldReload = shouldReloadOcr(force)
        if (!shouldReload) {
            // No reload is needed here: with models and recognizers ready, OCR is enabled and the
            // current fingerprint becomes the baseline. If models are missing, OCR is disabled.
            // Otherwise the flag is left unchanged.
            val modelsReady = OcrModelUpdateManager.areRequiredModelsReady()
            if (modelsReady && getMViewModel().getUserManager().areOcrRecognizersReady()) {
                setOcrFeatureEnabled(true)
                lastLoadedOcrFingerprint = buildOcrModelFingerprint()
            } else if (!modelsReady) {
                setOcrFeatureEnabled(false)
            }
            Log.d(TAG, "skip OCR reload, reason=$reason force=$force")
            return
        }
        if (isOcrReloading) {
            pendingOcrReloadForce = pendingOcrReloadForce || force
            Log.d(TAG, "OCR reload queued, reason=$reason force=$force")
            return
        }
        // Reset in finally so a throwing reload cannot leave every later request stuck in the
        // queue.
        isOcrReloading = true
        try {
            Log.d(TAG, "start OCR reload, reason=$reason force=$force")
            val ok = getMViewModel().getUserManager().reloadOcrModels()
            setOcrFeatureEnabled(ok)
            if (ok) {
                // The fingerprint is recorded only on success. After a failure, ocrFeatureEnabled
                // is false, so the next request reloads again.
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
     * Returns true when models are ready but recognizers are not, or when OCR is off. Otherwise it
     * returns true only if the model files changed, or, with no fingerprint, only when forced.
     */
    private fun shouldReloadOcr(force: Boolean): Boolean {
        if (!isViewModelReady) {
            Log.w(TAG, "shouldReloadOcr skip, mViewModel not ready")
            return false
        }
        val modelsReady = OcrModelUpdateManager.areRequiredModelsReady()
        if (!modelsReady) return false

        val recognizersReady = getMViewModel().getUserManager().areOcrRecognizersReady()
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
     * Produces "path|fileCount|newestModified", e.g. three files gives ".../shared|3|<newest
     * mtime>". It changes when files are added, removed or touched newer. Returns null when the
     * path is unknown or absent.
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

    private fun showLinePanelPopup() {
        val ctx = context ?: return
        // 已显示则不重复创建
        if (popupViewHolder.linePanelPopup != null) return

        val linePanelPopup = LinePanelPopup(ctx)
        popupViewHolder.linePanelPopup = linePanelPopup

        linePanelPopup.post {
            linePanelPopup.setLineInfo(
                getMViewModel().getLineType(),
                getMViewModel().getLineStrokeWidth(),
                getMViewModel().getLineColor()
            )
            linePanelPopup.setDarkMode(getMViewModel().isDarkMode())

            // 线性类型切换
            linePanelPopup.setDelegate(lineTypeListener(this))
            // 线性粗细切换
            linePanelPopup.setStrokeViewDelegate(lineStrokeListener(this))
            // 颜色点击
            linePanelPopup.setColorViewDelegate(lineColorListener(this, linePanelPopup))
        }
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

    private fun showShapePanelPopup() {
        // 已显示则不重复创建
        if (popupViewHolder.shapePanelPopup != null) return
        val ctx = context ?: return

        val shapePanelPopup = ShapePanelPopup(ctx)
        popupViewHolder.shapePanelPopup = shapePanelPopup

        shapePanelPopup.post {
            shapePanelPopup.setDarkMode(getMViewModel().isDarkMode())
            shapePanelPopup.setShapeInfo(
                getMViewModel().getShapeType(),
                getMViewModel().getShapeTransparentType(),
                getMViewModel().getShapeColor(),
                getMViewModel().getShapeStrokeWidth()
            )
            // 形状线性类型切换
            shapePanelPopup.setDelegate(shapeTypeListener(this))
            // 形状线性粗细切换
            shapePanelPopup.setStrokeViewDelegate(shapeStrokeListener(this))
            // 形状颜色切换
            shapePanelPopup.setColorViewDelegate(shapeColorListener(this, shapePanelPopup))
        }
        shapePanelPopup.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {
                // 关闭形状弹窗时，再将形状配置生效
                getMViewModel().updateShapeToolProps()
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

}
