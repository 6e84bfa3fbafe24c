package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri
import android.util.Log
import android.util.Size
import android.view.View
import com.lxj.xpopup.XPopup
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSAction
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter
import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup4Local
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectedPopupListener
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopup
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.utils.FileUtils
import com.gartanix.mswhiteboardsdk.utils.ImageOrientationNormalizer
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import java.io.File

/**
 * Local (single-device) whiteboard screen. It listens for page, gesture and page-manager events.
 * Callbacks that need the view model or the surface return early until these are ready.
 */
class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel, FragmentWhiteboardlocalBinding>(), OnPageListener,
    OnGestureChangeListener, PageManagerSwitchListener, IWhiteboardViewModelListener, OnPageScaleListener, ILocalConfigInterface {

    internal lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    private var instrumentController: MSInstrumentController? = null

    internal val popupViewHolder = PopupViewHolder()
    private var popupOffsetY: Int = 0
    internal val TAG = this.javaClass.simpleName

    /**
     * Tells the image picker where the chosen image should go. The background popup's
     * add-custom-image entry requests BACKGROUND.
     */
    private enum class ImagePickTarget {
        BACKGROUND,
        WHITEBOARD
    }

    private fun showBgSelectPopup() {
        context?.run {
            // The holder field is non-null while this popup is open, so a second tap does nothing.
            // releaseAllPopup on dismiss clears it and allows the popup to open again.
            if (popupViewHolder.backgroundSelectPopup != null) return
            val selectedPage = mViewModel.pageManager.selectedPage
            // The background counts as light only for DOT_TYPE with a colour other than the dark
            // one. Any other type, or a background that is not a DotDrawable, gives 0.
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
                        mViewModel.selectedPageIndex,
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
        // Same single-instance rule as showBgSelectPopup: the popup is not opened again while
        // backgroundSelectPopup4Local is set.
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
                    mViewModel.setPageBackgroundDrawable02(
                        mViewModel.selectedPageIndex,
                        mViewModel.bgDrawableType,
                        colorInt
                    )
                    updateLocalPenMenuIcon()
                }

                override fun onPicItemClicked(model: WhiteboardBGPicModel) {
                    mViewModel.setUrl4Background(model.originalUrl, ctx) {}
                }

                override fun onPatternItemClicked(type: Int) {
                    mViewModel.setPageBackgroundDrawable02(
                        mViewModel.selectedPageIndex,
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
     * Turns a picked image into a custom background. It copies the image to a temp file, fixes its
     * orientation, caches it, then uploads it. Each early return leaves the popup without a
     * loading indicator.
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
        // If orientation fails, the temp file is deleted so a failed pick leaves no file behind.
        // On success the file stays for caching.
        if (!ImageOrientationNormalizer.normalizeInPlace(file)) {
            Log.e(TAG, "背景图片方向校正失败: $uri")
            file.delete()
            return
        }

        // Loading is shown only after the file is known to be usable.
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

    /**
     * Confirmation before deleting page `index` from both the view model and the thumbnail list.
     */
    private fun showDeleteCheckPopup(
        attachView: View,
        index: Int,
        snapshotAdapter: SnapshotAdapter
    ) {
        this@WhiteboardLocalFragment.context?.run {
            PageDelCheckPopup(this).apply {
                setOnPopupListener(object : PopupListener {
                    override fun onPopupDismissed() {
                        popupViewHolder.releaseAllPopup()
                    }

                    override fun onActionClick(tIndex: Int) {
                        // Item 1 is the confirm action; any other index just leaves the page
                        // alone.
                        if (tIndex == 1) {
                            // The page is deleted in the view model before the adapter item is
                            // removed, keeping the thumbnail positions matched to the pages.
                            mViewModel.deletePage(index)
                            snapshotAdapter.removeItem(index)
                            popupViewHolder.thumbPopup?.dismiss()
                            popupViewHolder.releaseAllPopup()
                            updatePageListText()
                            updateNewPageItem()
                        }
                    }

                })
                // If show(attachView) fails, the error is only printed, so the delete popup simply
                // does not appear.
                try {
                    show(attachView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    internal fun clearAll() {
        if (!isViewModelReady()) {
            Log.w(TAG, "clearAll skip, mViewModel not ready")
            return
        }
        // These flags are cached from onPageClearEnable. Clearing runs only when the current page
        // allows it and only-self is set.
        if (!mViewModel.isClearItemEnable) {
            return
        }

        if (mViewModel.isClearItemOnlySelf) {
            mViewModel.clearAll()
        }
    }

    override fun onPageManagerChange(oldPageManager: MSPageManager?, newPageManager: MSPageManager?) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageManagerChange skip, mViewModel not ready")
            return
        }
        // The surface is lateinit, and page-manager events can arrive before it is assigned.
        if (!::surfaceViewWhiteboard.isInitialized) {
            Log.w(TAG, "onPageManagerChange skip, surface not ready")
            return
        }
        Log.i(TAG, "onPageManagerChange")
        // The drawer refresh runs only for MSAbstraceSurfaceViewDrawer. The new-page item and page
        // text below are updated either way.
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

    override fun onPageCreated(page: MSPage?) {
        Log.i(TAG, "onPageCreated")
        mViewModel.markLocalWbDirty()
    }

    override fun onPageDeleted(page: MSPage?) {
        Log.i(TAG, "onPageDeleted")
        mViewModel.markLocalWbDirty()
    }

    override fun onPageSelected(oldPage: MSPage?, newPage: MSPage?) {
        // This runs before the readiness checks, so a gesture in progress is cancelled on a page
        // switch even when the rest is skipped.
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

    override fun onPageUndoEnable(page: MSPage?, enable: Boolean) {
        if (!isViewModelReady()) {
            Log.w(TAG, "onPageUndoEnable skip, mViewModel not ready")
            return
        }
        if (page == null) {
            Log.e(TAG, "onPageUndoEnable page 为空")
            return
        }

        // Only the selected page drives the toolbar. Events for any other page are logged and
        // dropped.
        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageUndoEnable page 和 selectedPage不是同一个对象")
            return
        }

        // _binding is null once the view is gone, and then the toolbar update is skipped.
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

        // Stored so clearAll can check permission without asking the page again.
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

    override fun gestureDispatcherDidGenerate(msGestureDispatcher: MSGestureDispatcher) {
        // A dispatcher that arrives before the surface is assigned is not kept.
        if (::surfaceViewWhiteboard.isInitialized) {
            surfaceViewWhiteboard.setGestureDispatcher(msGestureDispatcher)
        }
    }

    override fun onServerConnectStatus(status: MarsServerStatus) {
        Log.e(TAG, "onServerConnectStatus Not yet implemented")
    }

    override fun onWhiteboardStatusCheck(): Boolean {
        if (!::surfaceViewWhiteboard.isInitialized) {
            return false
        }
        // Reports not ready until the surface exists, then defers to the surface's own state.
        return surfaceViewWhiteboard.isWhiteboardReady
    }

    override fun onPageManagerChangedFromHistoryData(msPageManager: MSPageManager) {
        // The instrument scene is cleared whenever the page manager is replaced from history data.
        clearInstrumentScene()
        Log.e(TAG, "onPageManagerChangedFromHistoryData Not yet implemented")
    }

    override fun onWBStatusInitial() {
        Log.e(TAG, "onWBStatusInitial Not yet implemented 单机版不是需要实现")
    }

    override fun onWhiteboardCanvasUpdated(size: Size) {
        Log.e(TAG, "onWhiteboardCanvasUpdated Not yet implemented 单机版不是需要实现")
    }


}
