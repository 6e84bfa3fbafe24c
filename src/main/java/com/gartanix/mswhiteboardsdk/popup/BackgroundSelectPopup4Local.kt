/*
 * A background picker popup offering three exclusive kinds of choice: one of twelve pattern image
 * views, a preset or wheel-picked color, or an image from a three-column grid that merges remote
 * system pictures with locally cached custom pictures. onCreate binds views, wires pattern and
 * color listeners, shows a shimmer placeholder and starts a delayed load. loadData rebuilds
 * fullDataList on the main-dispatcher scope and hands it to BackgroundAdapter together with
 * isEditMode and latestUrl. On a first-time load it also reconciles remote custom pictures into
 * BgCacheManager and reloads if anything changed. Every choice is reported through
 * backgroundSelectedPopupListener, and onDestroy dismisses the color wheel and cancels the scope.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.lxj.xpopup.XPopup
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.bg.DefaultBgColors
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.page.MSPageBgType
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.manager.BgCacheManager
import com.gartanix.mswhiteboardsdk.view.ColorItemView
import com.gartanix.mswhiteboardsdk.view.MaxHeightNestedScrollView
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener
import kotlin.coroutines.resume
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * colorValue and bgType only drive which color item or pattern starts selected in initListener;
 * downloadPicImgUrl seeds latestUrl, the URL the adapter marks as selected.
 */
class BackgroundSelectPopup4Local(
    context: Context,
    private val colorValue: Int,
    private val bgType: Int,
    private val talvotoNumber: String,
    val downloadPicImgUrl: String
) : BaseBubbleAttachPopupView(context) {

    private val TAG: String = "BackgroundSelectPopup"
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvManage: TextView
    private val whiteboardRepository = WhiteboardRepository()
    private lateinit var shimmerLayout: ShimmerFrameLayout // 闪光占位

    /**
     * Shared by loadData, deleteImage, pattern clicks and updateLayoutHeight; loadData orders it
     * as Normal items, then Custom items, then a trailing Add entry only outside edit mode.
     */
    private val fullDataList = mutableListOf<BgItem>()
    /**
     * Filled in initListener so clearPatternSelection can unselect every pattern when an image or
     * another pattern is chosen.
     */
    private val patternsImgs = arrayListOf<ImageView>()
    /**
     * Holds the preset color items plus the wheel item, so selecting any one of them can clear all
     * the others.
     */
    private val colorItems = arrayListOf<View>()
    internal var backgroundSelectedPopupListener: BackgroundSelectedPopupListener? = null

    // 当前被选中的url
    internal var latestUrl: String? = downloadPicImgUrl

    /**
     * While true, grid item clicks are ignored and loadData leaves out the Add tile; toggled only
     * through enterEditMode and exitEditMode.
     */
    internal var isEditMode = false

    /**
     * Non-null while a color wheel popup is open; showColorWheelPopup uses it to refuse opening a
     * second one.
     */
    private var colorWheelPopup: ColorWheelPopup? = null

    private val bgCacheManager: BgCacheManager = BgCacheManager.getInstance(appContext)

    /**
     * Main dispatcher keeps fullDataList and view updates on the main thread; SupervisorJob stops
     * one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Built lazily so the callbacks can reach this popup's members; long-press enters edit mode
     * and delete requests go straight to deleteImage.
     */
    private val adapter: BackgroundAdapter by lazy {
        BackgroundAdapter(
            onItemClick = { item ->
                if (!isEditMode) {
                    // Normal items are tracked by originalUrl and Custom items by url; any other
                    // item keeps the previous latestUrl.
                    latestUrl = if(item is BgItem.Normal) item.model.originalUrl else if (item is BgItem.Custom) item.model.url else latestUrl
                    this.handleItemClick(item)
                }
            },
            onDeleteClick = { item -> this.deleteImage(item) },
            onAddClick = {
                backgroundSelectedPopupListener?.onAddCustomImageRequested()
            },
            onLongClick = {
                this.enterEditMode()
            }
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_backgroundselect4local
    }

    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        tvManage = findViewById<TextView>(R.id.tvManage)
        shimmerLayout = findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)

        // Three columns, matching the division by 3 in updateLayoutHeight and getPopupHeight.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter

        // 关闭 RecyclerView 的拉伸效果
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // 禁用 RecyclerView 自身滚动，进一步禁止拉伸
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.itemAnimator = null

        tvManage.setOnClickListener {
            if (isEditMode) {
                exitEditMode()
            } else {
                enterEditMode()
            }
        }

        initListener()
        // The placeholder is shown before the load starts so it covers the grid until hideLoading
        // runs in loadData.
        showLoading()
        fetchData()
    }

    /** 数据加载 */
    private fun fetchData(){
        scope.launch {
            // Each fetchData call waits 300 ms and then runs loadData with firstTime set, so it
            // also triggers the remote custom sync.
            delay(300)
            loadData(true)
        }
    }

    /**
     * 加载背景列表：系统背景与本地自定义背景一起显示；
     * 首次加载时再拉取远程自定义背景，与本地比对，有变化则重新加载
     */
    fun loadData(firstTime: Boolean = false) {
        // 本地加载数据
        scope.launch {
            try {
                // 在 IO 线程拉取远程数据，但集合对象仍在 Main 线程消费
                val net = withContext(kotlinx.coroutines.Dispatchers.IO) { fetchBgPics() }
                val localCustom = bgCacheManager.getLocalCustomList()

                // 填充数据: 系统预设
                fullDataList.clear()
                net?.forEach {
                    fullDataList.add(BgItem.Normal(it))
                }
                // 填充数据: 自定义背景
                localCustom?.forEach {
                    fullDataList.add(BgItem.Custom(it))
                }
                // The Add tile is always last, after all Custom items.
                if (!isEditMode) fullDataList.add(BgItem.Add)

                adapter.setData(fullDataList, isEditMode, latestUrl)

                // Posted so the height is computed after the adapter update, and the grid fades in
                // only after it is sized.
                recyclerView.post {
                    updateLayoutHeight()
                    hideLoading() // 显示正片
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown so a cancelled scope ends the job instead of being
                // logged as a load error.
                throw e
            } catch (e: Exception) {
                // On failure the adapter keeps its previous data, but the placeholder is still
                // removed.
                hideLoading() // 显示正片
                Log.e(TAG, "Data Load Error: ${e.message}")
            }
        }

        // Runs immediately through a callback, in parallel with the coroutine above, not after it.
        if (firstTime){
            Log.i(TAG, "打印一下 talvoto number -> $talvotoNumber")
            // 远程拉取 - 自定义图
            whiteboardRepository.fetchCustomWhiteboardBGPics(talvotoNumber) { remoteList, _ ->
                remoteList?.let { remotes ->
                    val localList = bgCacheManager.getLocalCustomList()
                    var hasChanges = false

                    Log.i(TAG, "打印自定义列表 -> $remotes")

                    // 第一步：远程 -> 本地 (按 ID 或 URL 文件名匹配，防止 ID 因为 Temp 而不一致)
                    remotes.forEach { remote ->
                        // 提取文件名比对
                        val remoteName = remote.url.substringAfterLast("/")
                        // Matches on id or on the file name after the last slash, so a local entry
                        // saved under a different id still pairs with its remote copy.
                        val match = localList.find {
                            it.id == remote.id || it.url.substringAfterLast("/") == remoteName
                        }

                        if (match == null) {
                            // 本地完全没有，保存
                            bgCacheManager.saveToLocalList(remote)
                            hasChanges = true
                        } else {
                            // 本地有记录：如果本地是临时 ID，或 ID 与远程不一致，则同步
                            if (match.id.startsWith("temp_") || match.id != remote.id){
                                bgCacheManager.saveToLocalList(remote)
                                hasChanges = true
                            }
                        }
                    }

                    // 第二步：清理本地 (将本地多出来的、远程已经没有的图片删除)
                    val remoteIds = remotes.map { it.id }.toSet()
                    localList.forEach { local ->
                        // 只有非临时 ID 才去比对远程列表
                        if (!local.id.startsWith("temp_") && !remoteIds.contains(local.id)) {
                            // 远程已经没有，本地删除
                            bgCacheManager.removeFromLocalListByPath(local.url)
                            hasChanges = true
                        }
                    }

                    // 第三步: 如果本地数据有变,则执行一下更新
                    if (hasChanges) {
                        // fetchData calls loadData(true) again, which repeats the remote sync; the
                        // cycle ends on the first pass that finds no changes.
                        fetchData() // 重新加载数据
                    }
                }
            }
        }
    }

    /**
     * Fades the shimmer in and hides the grid with alpha 0, so the layout keeps its space while
     * loading.
     */
    fun showLoading() {
        shimmerLayout.animate().alpha(1f).setDuration(250).start()
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()

        setupLottie()

        recyclerView.alpha = 0f
    }

    private fun hideLoading() {
        shimmerLayout.stopShimmer()
        shimmerLayout.animate().alpha(0f).setDuration(250).withEndAction {
            shimmerLayout.visibility = View.GONE
        }.start()

        recyclerView.animate().alpha(1f).setDuration(250).start()
    }

    /**
     * Sizes the grid to hold every row. Example: 4 Normal, 3 Custom and Add make 8 items; (8 + 2)
     * / 3 = 3 rows, since adding 2 before integer division rounds up. Height = 3 × (xm72 + xm3) +
     * xm40.
     */
    private fun updateLayoutHeight() {
        if (fullDataList.isEmpty()) return

        // 按行数计算 RecyclerView 高度
        val totalItems:Int = fullDataList.size + 2
        val rowCount:Int = totalItems / 3
        val itemHeight:Int = context.resources.getDimension(R.dimen.xm72).toInt() + context.resources.getDimension(R.dimen.xm3).toInt()
        val bottomSpacing = context.resources.getDimension(R.dimen.xm40).toInt()
        val contentHeight:Int = itemHeight * rowCount + bottomSpacing


        // 更新 RecyclerView 高度
        val layoutParams = recyclerView.layoutParams
        // Layout params are reassigned only when the height actually changes, which avoids a
        // needless relayout.
        if (layoutParams.height != contentHeight) {
            layoutParams.height = contentHeight
            recyclerView.layoutParams = layoutParams
        }

        // 设置底部间距，让最后一个item完整显示
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            bottomSpacing
        )

        // 确保RecyclerView可以完整显示所有内容
        recyclerView.clipToPadding = false

        // 禁用 RecyclerView 的嵌套滚动，让外层 ScrollView 处理拉伸
        recyclerView.isNestedScrollingEnabled = false

        // 控制 ScrollView 的拉伸效果：当有 4 行或更多时允许拉伸，否则禁用
        val rootScrollView = findViewById<MaxHeightNestedScrollView>(R.id.rootScrollView)
        // Returning true from the touch listener consumes touches, so with fewer than 4 rows the
        // scroll view cannot scroll or stretch; the listener is replaced on every call.
        val shouldEnableScroll = rowCount >= 4
        rootScrollView.setOnTouchListener { _, _ ->
            // 如果不需要滚动（小于4行），消费触摸事件，阻止拉伸
            !shouldEnableScroll
        }
        rootScrollView.isVerticalScrollBarEnabled = shouldEnableScroll
    }

    private fun clearPatternSelection() {
        patternsImgs.forEach { it.isSelected = false }
    }

    /** 请求网络数据 - 系统图 */
    private suspend fun fetchBgPics(): List<WhiteboardBGPicModel>? = suspendCancellableCoroutine { cont ->
        whiteboardRepository.fetchWhiteboardBGPics { list, _ ->
            if (cont.isActive) {
                cont.resume(list)
            }
        }
    }

    /** 请求网络数据 - 自定义图 */
    private suspend fun fetchCustomPics(talvotoNumber: String): List<CustomWhiteboardBGPicModel>? = suspendCancellableCoroutine { cont ->
        whiteboardRepository.fetchCustomWhiteboardBGPics(talvotoNumber) { remoteList, _ ->
            if (cont.isActive) {
                cont.resume(remoteList)
            }
        }
    }

    /**
     * Choosing an image clears any pattern selection; items that are neither Normal nor Custom
     * notify nobody.
     */
    internal fun handleItemClick(item: BgItem) {
        clearPatternSelection()
        if (item is BgItem.Normal) {
            backgroundSelectedPopupListener?.onPicItemClicked(item.model)
        } else if (item is BgItem.Custom) {
            backgroundSelectedPopupListener?.onCustomPicClicked(item.model)
        }
    }

    /** 进入编辑模式 */
    internal fun enterEditMode(){
        isEditMode = true
        tvManage.text = context.getString(R.string.popip_title03_comp)
        loadData()
    }

    /** 退出编辑模式 */
    private fun exitEditMode(){
        isEditMode = false
        tvManage.text = context.getString(R.string.popip_title02_manager)
        loadData()
    }

    /**
     * The order is: clear the selection, drop the cache entry, update the list and layout, notify
     * the listener, then ask the server. Local removal does not wait for the remote result, and a
     * failed remote delete is not logged.
     */
    internal fun deleteImage(item: BgItem.Custom) {
        // 清理'当前被选中的url'
        if (item.model.url.trim() == latestUrl?.trim()) latestUrl = ""

        //删除本地记录
        bgCacheManager.removeFromLocalListByPath(item.model.url)
        // Removes every Custom entry with the same url, duplicates included.
        fullDataList.removeAll { it is BgItem.Custom && it.model.url == item.model.url }

        adapter.setData(fullDataList, isEditMode, latestUrl)

        updateLayoutHeight()

        backgroundSelectedPopupListener?.onCustomPicDeleted(item.model)

        // 远程删除 - 自定义图
        whiteboardRepository.deleteCustomWhiteboardBG(item.model.id) { data, _ ->
            if (data){
                Log.i(TAG,"自定义背景图删除成功")
            }
        }
    }

    /**
     * Pattern views that are missing from the layout are skipped with return@forEach, so
     * patternsImgs only holds views that exist.
     */
    private fun initListener() {
        // 系统背景
        val patterns = listOf(
            R.id.imageItemOne to WBBgType.EMPTY_TYPE,
            R.id.imageItemTwo to WBBgType.DOT_TYPE,
            R.id.imageItemThree to WBBgType.HORIZONTAL_STRIPES_TYPE,
            R.id.imageItemFour to WBBgType.VERTICAL_STRIPES_TYPE,
            R.id.imageItemFive to WBBgType.GRIDLINE_DENSE_TYPE,
            R.id.imageItemSix to WBBgType.GRIDLINE_TYPE,
            R.id.imageItemSven to WBBgType.STAFF_TYPE,
            R.id.imageItemEight to WBBgType.TIANZHI_TYPE,
            R.id.imageItemNine to WBBgType.FOUR_LINE_THREE_GRID_TYPE,
            R.id.imageItemTen to WBBgType.CARTESIAN_PLANE_TYPE,
            R.id.imageItemEleven to WBBgType.MIZI_BOX_GRID_TYPE,
            R.id.imageItemTwelve to WBBgType.MIZI_GRID_TYPE
        )

        // Pattern Items Listeners
        patterns.forEach { (id, type) ->
            val img= findViewById<ImageView>(id) ?: return@forEach
            patternsImgs.add(img)
            img.setOnClickListener {
                clearPatternSelection()
                img.isSelected = true
                // 选择系统图案，则url设置为空
                latestUrl = ""
                adapter.setData(fullDataList, isEditMode, "")

                backgroundSelectedPopupListener?.onPatternItemClicked(type)
            }
            // A bgType of PATHBITMAP_BG preselects no pattern; any other value selects the pattern
            // whose type matches.
            if(bgType != MSPageBgType.PATHBITMAP_BG && type == bgType) img.isSelected = true
        }

        // 背景颜色
        val colorsData = listOf(
            Pair(R.id.colorItemOne, DefaultBgColors.DarkBgColor),
            Pair(R.id.colorItemTwo, DefaultBgColors.LightBgColor),
            Pair(R.id.colorItemThree, context.getColor(R.color.color00643C)),
            Pair(R.id.colorItemFour, context.getColor(R.color.color204B78)),
            Pair(R.id.colorItemFive, context.getColor(R.color.color000000))   // 黑色
        )

        // Preset color items form one exclusive group with the wheel item through colorItems.
        colorsData.forEach { (id, colorVal) ->
            val item = findViewById<ColorItemView>(id) ?: return@forEach
            colorItems.add(item)
            item.setOnClickListener {
                // 点击后确保 selected 状态正确
                colorItems.forEach { it.isSelected = false }
                item.isSelected = true
                backgroundSelectedPopupListener?.onColorItemClicked(colorVal)
            }

            // 回显逻辑：如果和传入的 colorValue 一致，选中
            if (colorValue == colorVal) {
                item.isSelected = true
            }
        }

        // 处理 Wheel Color Item (最后一个)
        val wheelItem = findViewById<View>(R.id.colorItemWheel)
        if (wheelItem != null) {
            colorItems.add(wheelItem)
            wheelItem.setOnClickListener {
                showColorWheelPopup(wheelItem)
            }

            // 判断回显是否不属于上面的任何一个
            val isPresetColor = colorsData.any { it.second == colorValue }
            if (!isPresetColor) {
                wheelItem.isSelected = true
            }
        }
    }

    /**
     * Opens only one wheel at a time; the dismiss action clears the field only if it still points
     * to this popup, so a newer popup is not forgotten.
     */
    private fun showColorWheelPopup(attachView: View) {
        if (colorWheelPopup != null) return

        // 创建一个自定义 Popup
        val xPopup = ColorWheelPopup(context).apply {
            // 监听销毁
            setOnDismissAction {
                if (colorWheelPopup === this) {
                    colorWheelPopup = null
                }
            }

            // 监听颜色变化
            setOnColorSelectedListener(object : OnColorSelectedListener {
                override fun onColorSelected(color: Int) {
                    // 更新选中状态
                    colorItems.forEach { it.isSelected = false }
                    attachView.isSelected = true
                    // 通知外部
                    backgroundSelectedPopupListener?.onColorItemClicked(color)
                }
            })
        }
        colorWheelPopup = xPopup

        // Anchors to the scroll view when present, otherwise to the wheel item, shifted
        // horizontally by xm10.
        val anchor = findViewById<View>(R.id.rootScrollView) ?: attachView
        val offsetX = context.resources.getDimension(R.dimen.xm10).toInt()
        XPopup.Builder(context)
            .offsetX(offsetX)
            .atView(anchor)
            .asCustom(xPopup)
            .show()
    }

    override fun onDestroy() {
        // The field is cleared before dismissing, so the dismiss action's identity check does
        // nothing.
        val popup = colorWheelPopup
        colorWheelPopup = null
        popup?.dismiss()
        super.onDestroy()
        // Cancels any fetchData or loadData job still running in this scope.
        scope.cancel()
    }

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm442).toInt()
    }

    /**
     * Estimates rows from cached data rather than fullDataList. Example: not in edit mode with 2
     * cached custom pictures gives 7 + 1 + 2 = 10 items, ceil(10 / 3) = 4 rows, so xm760; with
     * none cached, 8 items make 3 rows, so xm680.
     */
    override fun getPopupHeight(): Int {
        // 按条目数估算行数，超过 3 行使用较高的 popup 高度
        val totalItems: Int = 7 + (if (!isEditMode) 1 else 0) + bgCacheManager.getLocalCustomList().size
        val rowCount: Double = ceil(totalItems.toDouble() / 3)
        return if (rowCount <= 3) context.resources.getDimension(R.dimen.xm680).toInt() else context.resources.getDimension(R.dimen.xm760).toInt()
    }

    /**
     * Same effect as assigning backgroundSelectedPopupListener directly; must be set before clicks
     * for any selection to be reported.
     */
    fun setBackgroundSelectedPopupListener(delegate: BackgroundSelectedPopupListener) {
        this.backgroundSelectedPopupListener = delegate
    }

    private fun setupLottie() {
    }
}
