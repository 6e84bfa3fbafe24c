package com.gartanix.mswhiteboardsdk.fragment

import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.action.container.MSActionCreateContainer
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.container.MSContainerBinding
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswbframework.graphic.table.MSTableLayoutEngine
import com.gartanix.mswbframework.graphic.table.MSTableState
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManager
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerResult
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.popup.TableSizePopup
import com.gartanix.mswhiteboardsdk.popup.ToolsPopup
import com.gartanix.mswhiteboardsdk.utils.FileUtils
import com.gartanix.mswhiteboardsdk.utils.ImageOrientationNormalizer
import com.gartanix.mswhiteboardsdk.utils.WhiteboardImageLimitHelper
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(),
    OnPageListener, OnGestureChangeListener, PageManagerSwitchListener, IWhiteboardViewModelListener,
    OnPageScaleListener, ILocalConfigInterface {

    /**
     * Must be assigned before any logging call; reading it earlier throws.
     */
    private lateinit var TAG: String
    private var popupOffsetY = 0

    private lateinit var popupViewHolder: PopupViewHolder

    private enum class ImagePickTarget {
        BACKGROUND,
        WHITEBOARD
    }

    fun showToolsPopup() {
        // Only one tools popup at a time. The holder is cleared on dismiss, which allows the next
        // one.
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
                            0 -> {
                                showStraightRulerInstrument()
                            }

                            1 -> {
                                showTriangleRulerInstrument()
                            }

                            2 -> {
                                showScaleneRightTriangleRulerInstrument()
                            }

                            3 -> {
                                showCompassInstrument()
                            }

                            4 -> {
                                openImageDocumentPicker()
                            }

                            5 -> {
                                mViewBind.whiteboardTimer.showTimer()
                            }

                            6 -> {
                                mViewBind.whiteboardMask.toggleMask()
                            }

                            7 -> {
                                // Opened on a later main-loop pass rather than inside the tools
                                // popup's click callback.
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

    private fun showTableSizePopup() {
        // Also rechecks isAdded, because this runs from a posted callback after which the fragment
        // may be detached.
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

    fun insertTable(rowCount: Int, columnCount: Int) {
        // EN: Inserts a table into the current page as a container.
        // CN: 将表格作为容器插入到当前页面。
        val page = mViewModel.pageManager.getSelectedPage() ?: return
        val tableGraphic = MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TABLE)
            as? MSGraphicTable ?: return
        // Falls back to 1920x1080 while the drawer size is still 0 or negative.
        val pageWidth = GlobalDataManager.getInstance().drawerWidth.takeIf { it > 0 } ?: 1920
        val pageHeight = GlobalDataManager.getInstance().drawerHeight.takeIf { it > 0 } ?: 1080
        // Cells are 320x200 and the table is centred on the page. For example, 3 columns and 2
        // rows give x = (1920 - 960) / 2 = 480 and y = (1080 - 400) / 2 = 340.
        val layout = MSTableState.create(
            tableGraphic.id,
            rowCount,
            columnCount,
            (pageWidth - columnCount * 320f) / 2f,
            (pageHeight - rowCount * 200f) / 2f,
            320f,
            200f
        )
        // Existing graphics are bound to the cell under their bound's centre. Unavailable
        // graphics, containers and graphics that already have a parent are skipped, so containers
        // never nest. Graphics whose centre falls in no cell stay unbound.
        val bindings = page.getGraphicManager().getGraphics().mapNotNull { child ->
            if (!child.isAvailable || child is MSGraphicContainer || child.getParentGraphicId().isNotEmpty()) {
                return@mapNotNull null
            }
            val childBound = child.bound ?: return@mapNotNull null
            val cell = MSTableLayoutEngine.findCellAt(layout, PointF(childBound.centerX(), childBound.centerY()))
            cell?.let { MSContainerBinding(child.id, it.nodeId) }
        }
        tableGraphic.initialize(layout.withBindings(bindings))
        val userInfo = mViewModel.userManager.getCurrentUserInfo().msGestureDispatcher.userInfo.clone()
        val action = MSActionAppGenerator.generateAction(
            page,
            MSActionType.ACTION_CREATE_CONTAINER,
            userInfo
        ) as MSActionCreateContainer
        action.initialize(tableGraphic)
        // Ending the action right away commits the table creation in one step.
        action.end(null)
    }

    private fun openImageDocumentPicker() {
        openImageFileManager(target = ImagePickTarget.WHITEBOARD)
    }

    private fun openImageFileManager(target: ImagePickTarget) {
        if (!isAdded || !isViewModelReady()) return
        val fileManager = MSFileManager.create(requireContext())
        fileManager.show(
            fragmentManager = childFragmentManager,
            request = MSFileManagerRequest(
                mode = MSFileManagerMode.OPEN_FILE,
                allowedTypes = MSFileCategory.IMAGE,
                allowedCategories = setOf(MSFileCategory.IMAGE)
            )
        ) { result ->
            when (result) {
                is MSFileManagerResult.Selected -> {
                    // Only the first selected file is used. An empty selection does nothing.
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
        val uri = when (val locator = file.locator) {
            is MSStorageLocator.AbsolutePath -> Uri.fromFile(File(locator.value))
            is MSStorageLocator.ContentUri -> Uri.parse(locator.value)
        }
        when (target) {
            ImagePickTarget.BACKGROUND -> startFullUploadFlow(uri)
            ImagePickTarget.WHITEBOARD -> handleImportedImageUri(uri)
        }
    }

    private fun ensureSandboxDocumentsDir(): File? {
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: File(requireContext().filesDir, "Documents")
        // Returns null when the directory cannot be created. Callers then abort the import.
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
        // The limit is checked before any copying starts, so nothing is written once the page is
        // full.
        if (!WhiteboardImageLimitHelper.canAddRuntimeNormalPics(mViewModel.pageManager.getSelectedPage(), 1)) {
            WhiteboardImageLimitHelper.showLimitReachedToast(context)
            return
        }

        // File copying and decoding run on IO. Only showing the result goes back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val importedFile = prepareImportedImageFile(uri)
            if (importedFile == null) {
                Log.e(TAG, "prepareImportedImageFile failed: $uri")
                return@launch
            }
            withContext(Dispatchers.Main) {
                showImportedImage(importedFile)
            }
        }
    }

    private fun prepareImportedImageFile(uri: Uri): ImportedImageFile? {
        val context = requireContext()
        val convertedFile = FileUtils.createTempFileFromUri(context, uri)
        if (convertedFile == null || !convertedFile.exists()) {
            Log.e(TAG, "prepareImportedImageFile temp copy failed for uri: $uri")
            return null
        }
        // Orientation is normalized before the bounds are read, so the width and height describe
        // the image as it will be stored.
        if (!ImageOrientationNormalizer.normalizeInPlace(convertedFile)) {
            Log.e(TAG, "prepareImportedImageFile orientation normalization failed: $uri")
            convertedFile.delete()
            return null
        }

        // Only the header is decoded here. A failed read leaves outWidth and outHeight
        // non-positive, which the check below rejects.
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
        // The name is timestamped with milliseconds, so each import normally gets a fresh file.
        // overwrite = true below replaces any clash.
        var targetFile = File(documentsDir, "wb_import_${System.currentTimeMillis()}.$sourceExtension")
        val (maxWidth, maxHeight) = getImportSizeLimit(rawWidth, rawHeight)
        // Images already within the limits are copied byte for byte, with no re-encoding, and keep
        // the source extension.
        if (rawWidth <= maxWidth && rawHeight <= maxHeight) {
            convertedFile.copyTo(targetFile, overwrite = true)
            convertedFile.delete()
            return ImportedImageFile(targetFile, rawWidth, rawHeight)
        }
        val sampleOptions = android.graphics.BitmapFactory.Options().apply {
            // Subsampling at decode time keeps the full-size image out of memory. The exact fit to
            // the limits happens afterwards by scaling.
            inSampleSize = calculateInSampleSize(rawWidth, rawHeight, maxWidth, maxHeight)
        }
        // A null decode means the file could not be read as a bitmap. The temp copy is removed and
        // the import aborts.
        val sampledBitmap = android.graphics.BitmapFactory.decodeFile(convertedFile.absolutePath, sampleOptions) ?: run {
            Log.e(TAG, "prepareImportedImageFile decode sampled bitmap failed: ${convertedFile.absolutePath}")
            convertedFile.delete()
            return null
        }
        val ratio = min(
            maxWidth / sampledBitmap.width.toFloat(),
            maxHeight / sampledBitmap.height.toFloat()
        )
        // Never upscales, and never drops below 1 px, which createScaledBitmap would reject. For
        // example, a 2000x1500 sampled bitmap with limits 1920x1080 gives ratio min(0.96, 0.72) =
        // 0.72, so the result is 1440x1080.
        val finalWidth = (sampledBitmap.width * min(ratio, 1f)).roundToInt().coerceAtLeast(1)
        val finalHeight = (sampledBitmap.height * min(ratio, 1f)).roundToInt().coerceAtLeast(1)
        val compressedBitmap = if (finalWidth == sampledBitmap.width && finalHeight == sampledBitmap.height) {
            sampledBitmap
        } else {
            Bitmap.createScaledBitmap(sampledBitmap, finalWidth, finalHeight, true)
        }
        // PNG keeps the alpha channel, which JPEG would drop. Opaque images use the smaller JPEG
        // encoding.
        val compressFormat = if (compressedBitmap.hasAlpha()) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val outputExtension = if (compressFormat == Bitmap.CompressFormat.PNG) "png" else "jpg"
        // The name is changed only when the encoded format differs from the source extension, so
        // the extension always matches the written bytes.
        if (outputExtension != sourceExtension) {
            targetFile = File(documentsDir, "wb_import_${System.currentTimeMillis()}.$outputExtension")
        }
        FileOutputStream(targetFile).use { output ->
            compressedBitmap.compress(compressFormat, 90, output)
        }
        convertedFile.delete()
        // When no scaling was needed, both names refer to the same bitmap. Skipping this avoids
        // recycling it twice.
        if (compressedBitmap != sampledBitmap) {
            sampledBitmap.recycle()
        }
        compressedBitmap.recycle()
        return ImportedImageFile(targetFile, finalWidth, finalHeight)
    }
}
