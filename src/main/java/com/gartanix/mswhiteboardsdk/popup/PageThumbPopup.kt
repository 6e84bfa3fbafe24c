/*
 * Shows a bubble-shaped popup above an anchor view with a horizontal list of page snapshots.
 * show() centers it over the anchor, pulls it back inside the screen edges, and keeps that shift
 * so onShow can move the bubble's pointer back toward the anchor. onShow wires the list and starts
 * one asynchronous snapshot request through the view model. On success the results fill the
 * adapter, the popup is resized, and the list fades in while the loading overlay fades out. Every
 * dismissal path runs a one-time cleanup that cancels animations and the request and clears
 * snapshot data.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.app.Activity
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.util.XPopupUtils
import com.gartanix.mswhiteboardsdk.BR
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter
import com.gartanix.mswhiteboardsdk.adapter.SnapshotItemDecoration
import com.gartanix.mswhiteboardsdk.base.BasePopupWindow
import com.gartanix.mswhiteboardsdk.databinding.PopupSnapshotBinding
import com.gartanix.mswhiteboardsdk.interfaces.IViewModelInterface
import com.gartanix.mswhiteboardsdk.interfaces.SnapshotLoadResult
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView

/**
 * The view model supplies the page count used for sizing, the snapshot request and its
 * cancellation, and snapshot clearing.
 */
class PageThumbPopup(
    context: Context,
    private val viewModel: IViewModelInterface,
) : BasePopupWindow<AndroidViewModel, PopupSnapshotBinding>(context) {

    private lateinit var bubbleView: BubbleBackgroundView
    private lateinit var snapshotList: RecyclerView
    protected var lastX = 0
    protected var lastY = 0
    protected var lastAnchor: View? = null
    private lateinit var bubbleContainer: FrameLayout // 气泡容器
    private lateinit var loadingOverlay: FrameLayout

    internal val snapshotAdapter = SnapshotAdapter()
    /**
     * Set once and never reset, so one instance requests snapshots at most once even if onShow
     * runs again.
     */
    private var loadStarted = false
    /**
     * Also never reset, so after the first dismissal any later dismiss() call on this instance
     * returns at once.
     */
    private var dismissCleanupComplete = false
    //计算后的X偏移
    private var resultOffsetX = 0
    private var delCheckPopupListener: PageDelCheckPopupListener? = null
    internal val TAG = "PageThumbPopup"

    /**
     * Receives the tapped page position and the dismissal notification.
     */
    var popuplistener: PopupListener? = null

    override fun onShow() {
        super.onShow()
        // Set here so a dismissal that bypasses dismiss() still restores the activity's background
        // alpha and runs cleanup; the cleanup flag stops a second run when dismiss() started it.
        setOnDismissListener {
            (mContext as? Activity)?.let {
                setBackgroundAlpha(it, 1f)
            }
            completeDismissCleanup()
        }
        bubbleView = b.bubbleView
        snapshotList = b.recyclerViewSnapshots
        bubbleContainer = b.bubbleContainer
        loadingOverlay = b.snapshotLoadingOverlay
        // Child clicks go to the delete delegate together with the adapter, so the delegate can
        // act on the list directly.
        snapshotAdapter.setOnItemChildClickListener { _, view, position ->
            Log.d(TAG, "删除按钮点击，位置：$position")
            delCheckPopupListener?.onDeleteClicked(view,position,snapshotAdapter)
        }
        //初始化RecyclerView的Margin
        val marginSize = mContext.resources.getDimension(R.dimen.xm24)
        // 2. 动态Margin的dp值
        val dynamicMarginDp = 24f
        // 3. 将dp转换为px
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dynamicMarginDp,
            mContext.resources.displayMetrics
        )
        // The xm24 gap here is the same gap counted pageCount + 1 times in the width formula, so
        // the list and the computed width agree.
        snapshotList.addItemDecoration(SnapshotItemDecoration(marginSize.toInt()))
        // A tap reports the position first, then dismisses; dismissal empties the adapter.
        snapshotAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            popuplistener?.onActionClick(position)
            dismiss()
        }
        snapshotList.adapter = snapshotAdapter

        snapshotList.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }

        // Sizes again with the current page count, since the count may differ from when
        // showAtAnchor measured.
        applyPopupSize(
            width = getPopupWidth(),
            height = getPopupHeight(),
        )
        startSnapshotLoadIfNeeded()
        //设置偏移
        if (resultOffsetX == 0) return
        // The offset is negated: if clamping moved the popup 160px right, the triangle moves 160px
        // left and still points at the anchor's center.
        bubbleView.setTriangleOffsetX(-resultOffsetX.toFloat())

    }

    fun updateLocation(x: Int, y: Int) {
        lastX = x
        lastY = y
        update(x, y, width, height)
    }

    fun setPageDelCheckPopupListener(delegate: PageDelCheckPopupListener){
        this.delCheckPopupListener = delegate
    }

    fun setOnPopupDismissListener(listener: PopupListener?) {
        this.popuplistener = listener
    }

    /** 刷新快照数据的 Adapter */
    fun refreshSnapshots() {
        // Adapter notifications must happen on the UI thread, so the refresh is posted there.
        MainThread.runOnMainThread {
            snapshotAdapter.notifyDataSetChanged()
        }
    }

    private fun startSnapshotLoadIfNeeded() {
        if (loadStarted) return
        loadStarted = true
        // The callback's result is handled on the main thread. Success is ignored once the popup
        // is closed. Otherwise the list is hidden before data is set, so items do not flash at
        // full opacity, and only then resized and faded in.
        viewModel.requestSnapshots {result ->
            MainThread.runOnMainThread {
                when (result) {
                    is SnapshotLoadResult.Success -> {
                        if (!isShowing) return@runOnMainThread
                        prepareSnapshotsForReveal()
                        snapshotAdapter.setNewData(result.snapshots)
                        updatePopupSizeAfterDataReady()
                        revealSnapshots()
                    }

                    // Busy and Failure show a toast and close the popup, while Cancelled leaves it
                    // as it is.
                    SnapshotLoadResult.Busy -> {
                        Toaster.showToastCenter(
                            mContext,
                            mContext.getString(R.string.whiteboard_operation_busy),
                        )
                        if (isShowing) dismiss()
                    }

                    SnapshotLoadResult.Cancelled -> Unit
                    is SnapshotLoadResult.Failure -> {
                        Log.e(TAG, "snapshot loading failed", result.cause)
                        Toaster.showToastCenter(
                            mContext,
                            mContext.getString(R.string.whiteboard_snapshot_failed),
                        )
                        if (isShowing) dismiss()
                    }
                }
            }
        }
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun setContentView(): Int {
        return R.layout.popup_snapshot
    }

    override fun init() {
    }

    override fun subscribe() {
    }

    /**
     * When prepareFullscreenLayout returns true, placement waits two animation frames. If the
     * anchor has left the window by then, the popup is dismissed instead, which still runs
     * cleanup.
     */
    fun show(atView: View) {
        if (prepareFullscreenLayout()) {
            atView.postOnAnimation {
                atView.postOnAnimation {
                    if (atView.isAttachedToWindow) showAtAnchor(atView) else dismiss()
                }
            }
            return
        }
        showAtAnchor(atView)
    }

    private fun showAtAnchor(atView: View) {
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        val anchorLocation = IntArray(2)
        atView.getLocationOnScreen(anchorLocation)
        val popupWidth = getPopupWidth()
        val popupHeight = getPopupHeight()
        // Example: anchor at x=100, width 80, popup width 600 gives centeredX = 140 - 300 = -160,
        // so offsetX = 160 and x = 0. On a 1080px screen, an anchor at 1000 gives centeredX = 740,
        // which overflows by 260, so x = 480.
        val centeredX = (anchorLocation[0] + atView.measuredWidth / 2) - (popupWidth / 2)
        val offsetX = when {
            centeredX < 0 -> -centeredX
            centeredX + popupWidth > screenWidth -> screenWidth - (centeredX + popupWidth)
            else -> 0
        }
        resultOffsetX = offsetX
        val x = centeredX + offsetX
        // The popup's bottom sits xm10 above the anchor's top; there is no vertical clamping.
        val y = anchorLocation[1] - popupHeight - mContext.resources.getDimension(R.dimen.xm10).toInt()
        lastX = x
        lastY = y
        lastAnchor = atView
        applyPopupSize(popupWidth, popupHeight)
        showAtLocation(atView, Gravity.LEFT or Gravity.TOP, x, y)
    }

    /**
     * Returns false for a non-activity context or when the navigation bar is hidden. Otherwise it
     * calls the base class onShow directly, not this class's override, so no wiring or loading
     * happens here.
     */
    private fun prepareFullscreenLayout(): Boolean {
        val activity = mContext as? Activity ?: return false
        val systemUiVisibility = activity.window.decorView.systemUiVisibility
        if ((systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) return false
        super.onShow()
        return true
    }

    /**
     * Keeps the window, the bubble's drawing size and the container's layout params equal. The
     * params are only updated if the container already has some.
     */
    private fun applyPopupSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
        b.bubbleView.mWidth = width
        b.bubbleView.mHeight = height
        b.bubbleContainer.layoutParams?.let { layoutParams ->
            layoutParams.width = width
            layoutParams.height = height
            b.bubbleContainer.layoutParams = layoutParams
        }
    }

    /**
     * super.dismiss() runs only while showing, but cleanup runs either way, so dismissing before
     * display still cancels the request.
     */
    override fun dismiss() {
        if (dismissCleanupComplete) return
        if (isShowing) super.dismiss()
        completeDismissCleanup()
    }

    /**
     * The isInitialized guards cover a dismissal before onShow ever assigned the views. The
     * request is cancelled before the data is cleared, and the listener is told last.
     */
    private fun completeDismissCleanup() {
        if (dismissCleanupComplete) return
        dismissCleanupComplete = true
        if (::snapshotList.isInitialized) snapshotList.animate().cancel()
        if (::loadingOverlay.isInitialized) loadingOverlay.animate().cancel()
        viewModel.cancelSnapshotRequest()
        snapshotAdapter.setNewData(arrayListOf())
        viewModel.clearSnapshots()
        popuplistener?.onPopupDismissed()
    }

    /** 预测宽度状态：*/
     fun isMaxWidthStatus():Boolean{
        // Example with xm320 = 320px, xm24 = 24px, xm12 = 12px and 3 pages: 960 + 4×24 = 1056. On
        // a 1080px screen the limit is 1080 - 24 = 1056, which is not exceeded, so this returns
        // false.
        val pageCount = viewModel.pageCount
        return mContext.resources.getDimension(R.dimen.xm320).toInt() * pageCount + (pageCount + 1) * mContext.resources.getDimension(
            R.dimen.xm24
        ).toInt() > XPopupUtils.getScreenWidth(
            mContext
        ) -  mContext.resources.getDimension(R.dimen.xm12).toInt()*2
    }
    /**
     * Returns either the natural width of all pages plus gaps, or the screen width minus xm12 on
     * each side when that would be exceeded; the list then scrolls horizontally.
     */
    fun getPopupWidth(): Int {
        val pageCount = viewModel.pageCount
        //# 动态计算宽度超过屏幕宽度则保持 小屏模式
        if (isMaxWidthStatus()){
            //保持屏幕至多一边距
            return XPopupUtils.getScreenWidth(mContext) - mContext.resources.getDimension(R.dimen.xm12).toInt()*2
        } else{
            return mContext.resources.getDimension(R.dimen.xm320).toInt() * pageCount + (pageCount + 1) * mContext.resources.getDimension(R.dimen.xm24).toInt()
        }
    }

    /**
     * Height is fixed and does not depend on the page count.
     */
    fun getPopupHeight(): Int {
        return mContext.resources.getDimension(R.dimen.xm238).toInt()
    }

    /**
     * Same sizing as applyPopupSize, but it also requests layout and redraws the bubble so its
     * shape matches the new size. It is skipped once the popup has closed.
     */
    internal fun updatePopupSizeAfterDataReady() {
        if (!isShowing) return
        val width = getPopupWidth()
        val height = getPopupHeight()
        setWidth(width)
        setHeight(height)
        bubbleView.mWidth = width
        bubbleView.mHeight = height
        bubbleContainer.layoutParams?.let { params ->
            params.width = width
            params.height = height
            bubbleContainer.layoutParams = params
        }
        bubbleContainer.requestLayout()
        bubbleView.invalidate()
    }

    /**
     * The overlay fades out over 180ms and becomes INVISIBLE, keeping its space, only if still
     * showing. The list fade starts on the next animation frame, after the new data is set.
     */
    internal fun revealSnapshots() {
        if (!isShowing) return
        loadingOverlay.animate().cancel()
        loadingOverlay.animate()
            .alpha(0f)
            .setDuration(LOADING_FADE_DURATION_MS)
            .withEndAction {
                if (isShowing) loadingOverlay.visibility = View.INVISIBLE
            }
            .start()

        snapshotList.postOnAnimation {
            if (!isShowing) return@postOnAnimation
            snapshotList.animate()
                .alpha(1f)
                .setDuration(SNAPSHOT_REVEAL_DURATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /**
     * The running fade is cancelled first, so the alpha of 0 is not overwritten by an old
     * animation; the list is laid out but transparent.
     */
    internal fun prepareSnapshotsForReveal() {
        snapshotList.animate().cancel()
        snapshotList.alpha = 0f
        snapshotList.visibility = View.VISIBLE
    }

    /**
     * Fade durations in milliseconds for the loading overlay and the snapshot list.
     */
    private companion object {
        const val LOADING_FADE_DURATION_MS = 180L
        const val SNAPSHOT_REVEAL_DURATION_MS = 240L
    }
}
