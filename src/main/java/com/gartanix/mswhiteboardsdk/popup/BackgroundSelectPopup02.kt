/*
 * Shows a bubble popup with three groups of background choices: ten preset pattern tiles, four
 * colour swatches and a grid of pictures fetched from WhiteboardRepository. onCreate wires the
 * pattern and colour views first, then binds the grid and starts the fetch; the fetch callback
 * builds one tile per picture. Pattern tiles and picture tiles share one selection, because
 * clicking either kind clears both patternsImgs and dynamicImages. Colours keep a separate
 * selection. Each click goes to the listener, the starting selection comes from the constructor
 * arguments, and dismissing the popup cancels the pending fetch.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.util.Log
import android.widget.GridLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.gartanix.mswbframework.bg.DefaultBgColors
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.page.MSPageBgType
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemView

/**
 * colorValue, bgType and downloadPicImgUrl describe the page's current background and are read
 * only to mark the matching tile or swatch as selected when the popup is built.
 */
class BackgroundSelectPopup02(
    context: Context,
    private val colorValue: Int,
    private val bgType: Int,
    val downloadPicImgUrl: String,
) : BaseBubbleAttachPopupView(context) {

    private val TAG = "BackgroundSelectPopup02"
    /**
     * Preset pattern tiles found in initListener; picture clicks also deselect these, so a pattern
     * and a picture are not left selected by a click.
     */
    private val patternsImgs = ArrayList<ImageView>()
    private val colorItems = ArrayList<ColorItemView>()
    private var isLocalMode = false

    override fun onCreate() {
        super.onCreate()

        initListener()
        // Must be assigned before loadData runs, since the fetch callback writes into this
        // lateinit grid and reading it unassigned would throw.
        gridLayout = findViewById(R.id.dynamicGridLayout)
        loadData()
    }

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm442).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm668).toInt()
    }

    override fun getImplLayoutId() = R.layout.popup_backgroundselect02

    /**
     * Picture tiles added by updateGridLayout, one per fetched model, in the order they were
     * added; pattern clicks deselect every entry here.
     */
    private val dynamicImages = ArrayList<ImageView>()
    private lateinit var gridLayout: GridLayout

    /**
     * Stays null until set, and the ?. calls then drop clicks silently.
     */
    private var backgroundSelectedPopupListener: BackgroundSelectedPopupListener? = null

    fun setBackgroundSelectedPopupListener(delegate: BackgroundSelectedPopupListener) {
        this.backgroundSelectedPopupListener = delegate
    }

    private val whiteboardRepository = WhiteboardRepository()

    /**
     * With a null result only the error is logged, so no picture tiles are added and the preset
     * and colour choices still work.
     */
    private fun loadData() {
        Log.i(TAG,"loadData")
        // 调用网络请求方法
        whiteboardRepository.fetchWhiteboardBGPics { data, error ->
            if (data != null) {
                // 处理数据
                Log.i(TAG, "背景图数据：$data")
                updateGridLayout(data)
            } else {
                // 处理错误信息
                Log.e(TAG, "错误信息：$error")
            }
        }
    }

    /**
     * Removes any views already in the grid, then adds one fixed-size tile per model in list
     * order; an empty list leaves the grid empty.
     */
    private fun updateGridLayout(bgList: List<WhiteboardBGPicModel>) {
        gridLayout.removeAllViews()

        for (model in bgList) {
            val imageView = ImageView(context)
            val layoutParams = GridLayout.LayoutParams().apply {
                width = imageView.resources.getDimensionPixelSize(R.dimen.xm128)
                height = imageView.resources.getDimensionPixelSize(R.dimen.xm72)
                setMargins(
                    imageView.resources.getDimensionPixelSize(R.dimen.xm3),
                    imageView.resources.getDimensionPixelSize(R.dimen.xm3),
                    imageView.resources.getDimensionPixelSize(R.dimen.xm3),
                    imageView.resources.getDimensionPixelSize(R.dimen.xm3)
                )
            }
            val padding = imageView.context.resources.getDimension(R.dimen.xm2).toInt()
            imageView.setPadding(padding, padding, padding, padding)

            imageView.layoutParams = layoutParams
            Glide.with(imageView.context).load(model.previewUrl).into(imageView)
            imageView.setOnClickListener {
                // Tapping the tile that is already selected does nothing, so the listener is not
                // called again for the same choice.
                if(imageView.isSelected){
                    return@setOnClickListener
                }
                // 取消所有预设图片和动态图片的选中
                for (presetImg in patternsImgs) {
                    presetImg.isSelected = false
                }

                for (dynamicImg in dynamicImages){
                    dynamicImg.isSelected = false
                }
                imageView.isSelected = true
                Log.i(TAG, "Selected Model: $model")
                backgroundSelectedPopupListener?.onPicItemClicked(model)
            }
            //设置选中边框背景
            imageView.setBackgroundResource(R.drawable.item_view_rect_border)
            gridLayout.addView(imageView)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.isSelected = false
            dynamicImages.add(imageView)
            // A picture starts selected only when the page background is a picture and the stored
            // URL equals this model's originalUrl; the tile displays previewUrl, but the match is
            // made against originalUrl.
            if(bgType == MSPageBgType.PATHBITMAP_BG &&downloadPicImgUrl == model.originalUrl){
                imageView.isSelected = true
            }

        }
    }
    private fun initListener() {

        val backgroundImageViews = listOf(
            R.id.imageItemOne to WBBgType.EMPTY_TYPE,  // 无背景
            R.id.imageItemTwo to WBBgType.DOT_TYPE,  // 点状背景
            R.id.imageItemThree to WBBgType.HORIZONTAL_STRIPES_TYPE,  // 横条背景
            R.id.imageItemFour to WBBgType.VERTICAL_STRIPES_TYPE,  // 竖条背景
            R.id.imageItemFive to WBBgType.GRIDLINE_DENSE_TYPE,  // 密集网格线背景
            R.id.imageItemSix to WBBgType.GRIDLINE_TYPE,  // 网格线背景
            R.id.imageItemSven to WBBgType.STAFF_TYPE,  // 五线谱背景
            R.id.imageItemEight to WBBgType.TIANZHI_TYPE,  // 田字背景
            R.id.imageItemNine to WBBgType.FOUR_LINE_THREE_GRID_TYPE,  // 四线三格背景
            R.id.imageItemTen to WBBgType.CARTESIAN_PLANE_TYPE  // 笛卡尔坐标系背景
        )

        for ((id, type) in backgroundImageViews) {
            // Layouts without this ID skip the tile instead of failing.
            val imageView: ImageView = findViewById(id) ?: continue  // 如果id不存在，跳过这个id
            imageView.setOnClickListener {
                if (imageView.isSelected) {
                    return@setOnClickListener
                }

                // 取消全部的动态选中
                for (dynamicImg in dynamicImages) {
                    dynamicImg.isSelected = false
                }
                // Reset all presetImgs to deselected
                for (presetImg in patternsImgs) {
                    presetImg.isSelected = false
                }
                imageView.isSelected = true
                backgroundSelectedPopupListener?.onPatternItemClicked(type)

            }
            imageView.isSelected = false  // 初始状态为未选中
            patternsImgs.add(imageView)
            // Preselection needs both conditions: for a picture background (PATHBITMAP_BG) no
            // pattern is marked even if its type equals bgType, and otherwise only the tile whose
            // WBBgType equals bgType is marked.
            if (bgType != MSPageBgType.PATHBITMAP_BG && type == bgType) {
                imageView.isSelected = true
            }
        }

        val colorImageViews = listOf(
            R.id.colorItemOne to DefaultBgColors.DarkBgColor,
            R.id.colorItemTwo to DefaultBgColors.LightBgColor,
            R.id.colorItemThree to context.getColor(R.color.color00643C),
            R.id.colorItemFour to context.getColor(R.color.color463D39)
        )

        for ((id, colorInt) in colorImageViews) {
            val colorItemView: ColorItemView = findViewById(id)
            colorItemView.setOnClickListener {
                if (colorItemView.isSelected) {
                    return@setOnClickListener
                }
                // Only swatches are cleared here; colour choice does not affect the pattern or
                // picture selection.
                for (colorItem in colorItems) {
                    colorItem.isSelected = false
                }
                colorItemView.isSelected = true
                Log.i(TAG, "Selected color: $colorInt")
                backgroundSelectedPopupListener?.onColorItemClicked(colorInt)

            }
            colorItemView.isSelected = false  // Initial state: unselected
            colorItems.add(colorItemView)
            // Exact Int equality: a colorValue that differs from all four entries, even by alpha,
            // leaves no swatch selected.
            if (colorValue == colorInt) {
                colorItemView.isSelected = true
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG,"onDestroy")
    }
    override fun onDismiss() {
        super.onDismiss()

        Log.i(TAG,"onDismiss")
        // Stops the fetch started in loadData before the dismissal is reported through
        // popuplistener.
        whiteboardRepository.cancelRequest()
        popuplistener?.onPopupDismissed()
    }
}
