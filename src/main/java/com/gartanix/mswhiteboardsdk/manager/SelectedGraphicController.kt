/*
 * Drives the floating toolbar, colour palette and colour wheel that appear over a whiteboard
 * selection, acting as the listener of select-gesture events. When a selection is reported,
 * onSelected places the toolbar beside the selection bounds and binds its buttons. Most buttons
 * build an action through MSActionAppGenerator, run it start, doing, end, and then clear or
 * replace the selection. The palette and wheel pass picked colours to makeModifyAction, which
 * keeps the pre-edit colours in originMap so that hiding the palette can reapply them. onMove,
 * onHide, onAction and onUnSelect hide the views again, and release drops the injected views and
 * the image generator.
 */
package com.gartanix.mswhiteboardsdk.manager

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.View
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.action.MSAction
import com.gartanix.mswbframework.action.MSActionCopy
import com.gartanix.mswbframework.action.MSActionDelete
import com.gartanix.mswbframework.action.MSActionDrawPic
import com.gartanix.mswbframework.action.MSActionModifyGraphic
import com.gartanix.mswbframework.action.MSActionSelect
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.gesture.MSGestureSelectListener
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicSelected
import com.gartanix.mswbframework.graphic.MSGraphicTrace
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer
import com.gartanix.mswbframework.ocr.RecognizeResult
import com.gartanix.mswbframework.utils.Utils
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageGenerator
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.WhiteboardImageLimitHelper
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener
import com.gartanix.mswhiteboardsdk.view.SelectedGraphicsToolBar
import com.gartanix.mswhiteboardsdk.view.ToolbarColorWheel

class SelectedGraphicController : MSGestureSelectListener {

    val TAG = "SelectedGraphicController"
    /**
     * Region that the toolbar, palette and wheel try to avoid. Each placement is tested against it
     * before clamping, and an overlap moves the view upward. It defaults to an empty rectangle at
     * the origin.
     */
    var outBounds: RectF = RectF()

    /**
     * When null, onSelected binds no handlers and showToolbar places nothing, so a selection gets
     * no visible controls.
     */
    var toolbarSelectView: SelectedGraphicsToolBar? = null
    var selectColorView: ColorSelectView? = null
    /**
     * Read only by the copy button, to build the frame for the copies and swap it into the
     * gesture. When null, the copy action still runs but the copies are not selected afterwards.
     */
    var gestureSelect: MSGestureSelect? = null
    var colorWheel: ToolbarColorWheel? = null
    /**
     * When null, the AI button's handler returns at once.
     */
    var handDrawImageGenerator: HandDrawImageGenerator? = null
    /**
     * Snapshot of a modify action's originMap, taken by the first preview colour edit after the
     * map was emptied. hideColorPanel restores colours only while it is non-empty, and a restore
     * call clears it.
     */
    private val originMap: MutableMap<String, Map<String, Any>> = HashMap()

    /**
     * Must be assigned before any selection callback or button click, because showToolbar, both
     * colour panels and the delete button read whiteboard.drawer. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var whiteboard: MSSurfaceViewWhiteboard
    override fun onGraphicClick(paramFGraphic: MSAction?, paramFAction: MSAction?) {
        Log.i(TAG, "onGraphicClick Not yet implemented")
    }

    /**
     * Shows the toolbar for a new selection and rebinds every toolbar button. Each handler
     * captures this selection, so earlier bindings are replaced on each call. Table selections
     * only hide the controls.
     */
    override fun onSelected(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        Log.i(TAG, "onSelected 被选中执行")
        // Table selections never get the toolbar. Hiding also closes the palette and may reapply
        // saved colours.
        if (paramFAction is MSActionSelect && paramFAction.selectionRoot is MSGraphicTable) {
            hideToolbar(paramFAction)
            return
        }
        showToolbar(paramFAction)
        paramFAction?.let {
            // A non-null action that reaches this point must be an MSActionSelect, because the
            // cast below is unchecked.
            toolbarSelectView?.let { toolbar ->
                val actionSelect = it as MSActionSelect

                // The colour button shows only when every graphic falls in the first graphic's
                // category and no picture is selected. For example, two texts show it, while a
                // text plus a trace hide it.
                val isSameType = areAllTypesSame(actionSelect.selectedGraphics)
                val hideColor = isNeedHideColorItem(paramFAction)
                if (isSameType && !hideColor)
                    toolbar.showColorItem()
                else
                    toolbar.hideColorItem()

                // 是否全部为路径；AI 按钮目前始终隐藏
                val shouldShowAiToolbarItem =
                    actionSelect.selectedGraphics.all { it is MSGraphicTrace }
                toolbar.hideAiItem()
                // Sends a fresh list copy of the selected graphics to the generator. A click is
                // ignored while the generator is running, when the selection is empty, or when the
                // page cannot take one more runtime picture; only the last case shows a toast.
                toolbar.aiItem.setOnClickListener {
                    val generator = handDrawImageGenerator ?: return@setOnClickListener
                    if (generator.isRunning()) return@setOnClickListener
                    if (actionSelect.selectedGraphics.isEmpty()) {
                        return@setOnClickListener
                    }
                    if (!WhiteboardImageLimitHelper.canAddRuntimeNormalPics(actionSelect.page, 1)) {
                        WhiteboardImageLimitHelper.showLimitReachedToast(toolbar.context)
                        return@setOnClickListener
                    }

                    generator.setRecognizeListener(object : IHandWriteRecognizer.OnRecognizeListener {
                        override fun onRecognizeResult(result: RecognizeResult?) {
                            if (result == null) return
                            // 结果异步返回，添加前再次检查图片数量上限
                            val canAdd = WhiteboardImageLimitHelper.canAddRuntimeNormalPics(
                                actionSelect.page, 1
                            )
                            if (!canAdd) {
                                return
                            }
                            // Turns the recognized result into a new picture action on the
                            // selection's page, using a cloned user info. isNeedSelected is set
                            // before end, so it is already in place when end receives the result.
                            // The old selection is then cleared.
                            val action =
                                MSActionAppGenerator.generateAction(actionSelect.page,
                                    MSActionType.ACTION_DRAWPIC, actionSelect.userInfo.clone()) as MSActionDrawPic
                            action.isNeedSelected = true
                            action.end(result)
                            msGesture?.unSelectedAll()
                        }

                        override fun onRecognizeError(e: Exception?) {
                        }
                    })
                    // 开始识别：传入当前被选中的图形
                    generator.addStrokeGraphics(ArrayList(actionSelect.selectedGraphics))
                }

                toolbar.colorItem.setOnClickListener {
                    showColorPanel(actionSelect)
                }

                // Builds a modify action over the current selection and frame. It passes
                // applyTopToStack's result to doing, then clears the selection once end has run.
                toolbar.topItem.setOnClickListener { view ->
                    val action =
                        MSActionAppGenerator.generateAction(actionSelect.page, MSActionType.ACTION_MODIFYGRAPHIC, actionSelect.userInfo)
                    action as MSActionModifyGraphic
                    action.selectedUI = actionSelect.selectUI
                    action.modifiedGraphics = actionSelect.selectedGraphics
                    action.start(null)
                    action.doing(action.applyTopToStack())
                    action.end(null)
                    msGesture?.unSelectedAll()
                }
                // Copy flow: check the picture quota, create the copies, shift them 50 px, run the
                // copy action, then build a new select action around the copies so that the
                // toolbar follows them.
                toolbar.copyItem.setOnClickListener { view ->
                    paramFAction?.let {
                        it as MSActionSelect
                        if (it.selectedGraphics.isEmpty()) {
                            return@let
                        }
                        // The count from getSelectedPicCountForCopy is the number that must still
                        // fit under the page's runtime picture limit. An empty selection stops the
                        // flow before this check.
                        val selectedPicCount = WhiteboardImageLimitHelper.getSelectedPicCountForCopy(
                            it.selectedGraphics
                        )
                        val canCopy = WhiteboardImageLimitHelper.canAddRuntimeNormalPics(
                            it.page,
                            selectedPicCount
                        )
                        if (!canCopy) {
                            WhiteboardImageLimitHelper.showLimitReachedToast(toolbar.context)
                            return@let
                        }
                        val copyAction = MSActionAppGenerator.generateAction(
                            it.page,
                            MSActionType.ACTION_COPY,
                            it.userInfo
                        ) as MSActionCopy
                        copyAction.setCopyList(it.selectedGraphics)

                        // copiedGraphics is read only after setCopyList. If the list is empty, the
                        // flow stops before any transform or action step runs.
                        val copiedGraphics = copyAction.copiedGraphics
                        if (copiedGraphics.isEmpty()) {
                            return@let
                        }
                        // 副本相对原图形偏移 50px
                        val addOffset = 50f
                        val offsetMatrix = Matrix()
                        offsetMatrix.postTranslate(addOffset, addOffset)
                        copiedGraphics.forEach { graphic ->
                            graphic.transform(offsetMatrix)
                            graphic.transformEnd()
                        }
                        // The same 50 px shift is also passed as fractions of the drawer size. For
                        // example, a 1000×500 drawer gives ratios of 0.05 for X and 0.1 for Y.
                        copyAction.setOffsetRatioX(addOffset / GlobalDataManager.getInstance().getDrawerWidth())
                        copyAction.setOffsetRatioY(addOffset / GlobalDataManager.getInstance().getDrawerHeight())
                        // For copies the order is placement preparation, start, then end, with no
                        // doing step.
                        copyAction.prepareContainerPlacement()
                        copyAction.start(null)
                        copyAction.end(null)

                        val generateAction =
                            MSActionAppGenerator.generateAction(it.page, MSActionType.ACTION_SELECT, it.userInfo)
                        generateAction as MSActionSelect
                        generateAction.selectedGraphics = copiedGraphics
                        //计算选中边框
                        var mergeRect: RectF? = null
                        // The selection frame is the union of the copies' bounds, and graphics
                        // with no bound are skipped. If no copy has a bound, mergeRect stays null
                        // and setSelectedRect receives null.
                        copiedGraphics.forEach { graphic ->
                            val bound = graphic?.bound ?: return@forEach
                            if (mergeRect == null) {
                                mergeRect = RectF(bound)
                            } else {
                                mergeRect!!.union(bound)
                            }
                        }
                        // Replaces the gesture's current select action without a surface redraw.
                        // It then calls onSelected recursively so the toolbar and its handlers
                        // attach to the copies, and finally adds the frame graphic to the page.
                        gestureSelect?.let { selectGesture ->
                            val selectedGraphic =
                                MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_SELECTED) as MSGraphicSelected
                            selectedGraphic.setSelectedRect(mergeRect)
                            selectedGraphic.setCircleRadius(selectGesture.circleRadius)
                            selectedGraphic.setCircleLength(selectGesture.circleLength)
                            generateAction.setSelectedUI(selectedGraphic)
                            generateAction.selected()
                            selectGesture.replaceSelectActionWithoutSurfaceFlush(generateAction)
                            onSelected(generateAction, msGesture)
                            generateAction.page.graphicManager.addGraphic(selectedGraphic)
                        }
                    }

                }
                // Runs start, doing and end on a delete action over the selection. The overlay
                // session is asked beforehand, while the selection still holds the graphics, and
                // its answer decides which clearing call the gesture receives.
                toolbar.delItem.setOnClickListener {
                    paramFAction?.let {
                        val action =
                            MSActionAppGenerator.generateAction(it.page, MSActionType.ACTION_DELETE, it.userInfo)
                        val delAction = action as MSActionDelete
                        val actionSelect = it as MSActionSelect
                        // The result is false whenever the drawer is not an
                        // MSAbstraceSurfaceViewDrawer or has no overlay session, because the
                        // null-safe chain is compared with true.
                        val canUseOverlaySelectionDelete = whiteboard.drawer
                            .let { drawer ->
                                (drawer as? MSAbstraceSurfaceViewDrawer)?.selectionOverlaySession
                            }
                            ?.canDeleteWithoutSurfaceFlush(actionSelect.selectedGraphics) == true
                        delAction.selectedGraphics = actionSelect.selectedGraphics
                        delAction.start(null)
                        delAction.doing(null)
                        delAction.end(null)
                        if (canUseOverlaySelectionDelete) {
                            msGesture?.clearSelectionAfterOverlayDelete()
                        } else {
                            msGesture?.unSelectedAll()
                        }
                    }
                }
                // Same flow as the top button, except that doing receives applyBackToStack's
                // result.
                toolbar.bottomItem.setOnClickListener { v: View ->
                    paramFAction?.let {
                        val action =
                            MSActionAppGenerator.generateAction(it.page, MSActionType.ACTION_MODIFYGRAPHIC, it.userInfo)
                        it as MSActionSelect
                        action as MSActionModifyGraphic
                        action.selectedUI = it.selectUI
                        action.modifiedGraphics = it.selectedGraphics

                        action.start(null)
                        action.doing(action.applyBackToStack())
                        action.end(null)
                        msGesture?.unSelectedAll()
                    }

                }
            }
        }
    }

    /**
     * Returns true only when the selection holds at least one picture. Non-select actions and null
     * both give false.
     */
    private fun isNeedHideColorItem(oldAction: MSAction?): Boolean {

        Log.i(TAG, "isNeedHideColorItem")
        if (oldAction !is MSActionSelect) return false
        if (oldAction is MSActionSelect) {
            return oldAction.selectedGraphics.any { it is MSGraphicPic }
        }

        return false
    }

    /**
     * Places the toolbar below the selection, in its parent's coordinates, treating the selection
     * bounds as relative to the surface view. The screen positions of the surface and the parent
     * give the offset between them. For example, a surface at screen y 200 and a parent at y 100
     * give offsetY 100, so a selection bottom of 300 puts the toolbar at y 400. The toolbar moves
     * above the selection when it overlaps outBounds or runs past the parent's bottom, and it is
     * then clamped into the parent.
     */
    private fun showToolbar(oldAction: MSAction?) {
        Log.i(TAG, "showToolbar")
        if (oldAction !is MSActionSelect) return
        if (oldAction.selectionRoot is MSGraphicTable) {
            hideToolbar(oldAction)
            return
        }
        if (oldAction is MSActionSelect) {
            // Returns without showing anything when the select action has no frame graphic, or
            // when the frame is not an MSGraphicSelected.
            val selectedUI = oldAction.selectUI ?: return
            val selectRect = selectedUI.bound
            val selectedGraphic = selectedUI as? MSGraphicSelected ?: return
            // last() throws on an empty list, so this path needs at least one selected graphic.
            // The swatch takes the last graphic's colour, with white as the fallback when the
            // colour cannot be parsed.
            toolbarSelectView?.let { toolbar ->
                val props = oldAction.selectedGraphics.last().props
                if (props.containsKey("color")) {
                    val hex = props["color"]
                    val color = Utils.parseColor(hex, Color.WHITE)
                    toolbar.setColor(toSelectionDisplayColor(color, oldAction.selectedGraphics))
                }
                // Positioning, and therefore showing, happens only with a surface-view drawer.
                // With any other drawer the toolbar keeps its previous position and visibility.
                if (whiteboard.drawer is MSAbstraceSurfaceViewDrawer) {
                    val location = IntArray(2)
                    (whiteboard.drawer as MSAbstraceSurfaceViewDrawer).surfaceView?.getLocationOnScreen(location)
                    val surfaceX = location[0]
                    val surfaceY = location[1]
                    //得到容器控件的坐标
                    val location2 = IntArray(2)
                    (toolbar.parent as View).getLocationOnScreen(location2)
                    val containerLeft = location2[0]
                    val containerTop = location2[1]

                    val offsetX = surfaceX - containerLeft
                    val offsetY = surfaceY - containerTop

                    val parentView = toolbar.parent as View
                    val parentWidth = parentView.width
                    val parentHeight = parentView.height

                    // Measured with unspecified specs so its size is known before it is laid out
                    // at the new spot. A view that is GONE may report a stale or zero width and
                    // height.
                    toolbar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val measuredWidth = toolbar.measuredWidth
                    val measuredHeight = toolbar.measuredHeight

                    //默认显示在选中区域的底部
                    var showX = selectRect.left + selectedGraphic.xMargin + offsetX
                    var showY = selectRect.bottom + offsetY
                    //需要显示的区域
                    val showRectF =
                        RectF(showX, showY, (showX + measuredWidth), (showY + measuredHeight))
                    //和输入框（outBounds）相交，显示到上面
                    if (RectF.intersects(showRectF, outBounds)) {
                        showY =
                            selectRect.top - measuredHeight + offsetY
                    }
                    if (showY + measuredHeight > parentHeight) {
                        //超出底部，也显示到上面
                        showY =
                            selectRect.top - measuredHeight + offsetY
                    }
                    // Clamping runs after any upward move, so a selection near the top edge leaves
                    // the toolbar at y 0 over the selection. For example, with a parent width of
                    // 800 and a toolbar width of 300, a showX of 600 becomes 500.
                    if (showY < 0) showY = 0f
                    if (showX < 0) showX = 0f
                    if (showX + measuredWidth > parentWidth) showX =
                        (parentWidth - measuredWidth).toFloat()
                    toolbar.x = showX
                    toolbar.y = showY
                    if (toolbar.visibility == View.GONE) {
                        toolbar.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * 颜色选择面板
     */
    private fun showColorPanel(oldAction: MSAction?) {
        // Opens the palette under the toolbar for the current selection. It needs both the toolbar
        // and the palette views, and it reads the toolbar's current x, y, width and height, so the
        // toolbar must already be placed.
        if (oldAction !is MSActionSelect) return
        val selectedUI = oldAction.selectUI ?: return
        if (selectedUI !is MSGraphicSelected) return
        val selectRect = selectedUI.bound
        toolbarSelectView?.let { toolbar ->
            selectColorView?.let { selectColorView ->
                val selectionColorMode = getSelectionColorMode(oldAction.selectedGraphics)
                // Palette alpha is HIGHLIGHT_ALPHA only when every selected graphic is a highlight
                // trace. Mixed and normal selections use the full 255.
                selectColorView.setPaletteAlpha(
                    if (selectionColorMode == SelectionColorMode.HIGHLIGHT) {
                        HIGHLIGHT_ALPHA
                    } else {
                        255
                    }
                )
                val props = oldAction.selectedGraphics.last().props
                // A mixed selection clears the palette choice because no single colour applies.
                // Otherwise the last graphic's colour is preselected, if it has one.
                if (selectionColorMode == SelectionColorMode.MIXED) {
                    selectColorView.clearSelection()
                } else if (props.containsKey("color")) {
                    val hex = props["color"]
                    val color = Utils.parseColor(hex, Color.WHITE)
                    selectColorView.setColor(color)
                }
                // A swatch pick applies at once through makeModifyAction as a preview. The wheel
                // button opens the wheel for the same selection.
                selectColorView.setDelegate(object : ColorItemClickListner {
                    override fun onColorItemClicked(color: Int) {
                        makeModifyAction(oldAction, color)
                    }

                    override fun onColorWheelClicked() {
                        showColorWheel(oldAction)
                    }
                })
                if (whiteboard.drawer is MSAbstraceSurfaceViewDrawer) {
                    val location = IntArray(2)
                    (whiteboard.drawer as MSAbstraceSurfaceViewDrawer).surfaceView?.getLocationOnScreen(location)
                    val surfaceX = location[0]
                    val surfaceY = location[1]
                    //得到容器控件的坐标
                    val location2 = IntArray(2)
                    (selectColorView.parent as View).getLocationOnScreen(location2)
                    val containerLeft = location2[0]
                    val containerTop = location2[1]

                    val offsetX = surfaceX - containerLeft
                    val offsetY = surfaceY - containerTop

                    val parentView = selectColorView.parent as View
                    val parentWidth = parentView.width
                    val parentHeight = parentView.height

                    selectColorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val measuredWidth = selectColorView.measuredWidth
                    val measuredHeight = selectColorView.measuredHeight

                    //默认显示在工具栏的下方
                    var showX = toolbar.x + (toolbar.width - measuredWidth) / 2f
                    // The palette is centred under the toolbar with an 8 px gap. For example, a
                    // toolbar at x 100 with width 300 and a palette of width 200 gives x 150.
                    var showY = toolbar.y + toolbar.height + 8f
                    //需要显示的区域
                    val showRectF =
                        RectF(showX, showY, (showX + measuredWidth), (showY + measuredHeight))
                    //和输入框（outBounds）相交，显示到上面
                    if (RectF.intersects(showRectF, outBounds)) {
                        // When pushed up, the palette sits 8 px above the selection's top edge,
                        // not above the toolbar.
                        showY =
                            selectRect.top - measuredHeight + offsetY - 8f
                    }
                    if (showY + measuredHeight > parentHeight) {
                        //超出底部，也显示到上面
                        showY =
                            selectRect.top - measuredHeight + offsetY - 8f
                    }
                    if (showY < 0) showY = 0f
                    if (showX < 0) showX = 0f
                    if (showX + measuredWidth > parentWidth) showX =
                        (parentWidth - measuredWidth).toFloat()
                    selectColorView.x = showX
                    selectColorView.y = showY
                    if (selectColorView.visibility == View.GONE) {
                        selectColorView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    //颜色选择轮面板
    private fun showColorWheel(oldAction: MSAction?) {
        // Places the wheel 28 px to the right of the palette, top-aligned with it, using the
        // palette's laid-out size. Picks go through makeModifyAction just like palette swatches.
        if (selectColorView == null || colorWheel == null)
            return

        colorWheel!!.setOnColorSelectedListener(object: OnColorSelectedListener {
            override fun onColorSelected(color: Int) {
                makeModifyAction(oldAction, color)
            }
        })

        if (whiteboard.drawer is MSAbstraceSurfaceViewDrawer) {
            val location = IntArray(2)
            (whiteboard.drawer as MSAbstraceSurfaceViewDrawer).surfaceView?.getLocationOnScreen(location)
            val surfaceX = location[0]
            val surfaceY = location[1]
            //得到容器控件的坐标
            val location2 = IntArray(2)
            (colorWheel!!.parent as View).getLocationOnScreen(location2)
            val containerLeft = location2[0]
            val containerTop = location2[1]

            val offsetX = surfaceX - containerLeft
            val offsetY = surfaceY - containerTop


            val parentView = colorWheel!!.parent as View
            val parentWidth = parentView.width
            val parentHeight = parentView.height

            val toolbar = selectColorView
            val toolbarWidth = toolbar!!.width
            val toolbarHeight = toolbar.height

            colorWheel!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val measuredWidth = colorWheel!!.measuredWidth
            val measuredHeight = colorWheel!!.measuredHeight

            var showX = toolbar.x + toolbarWidth + 28f
            var showY = toolbar.y
            val showRectF =
                RectF(showX, showY, (showX + measuredWidth), (showY + measuredHeight))

            //和输入框（outBounds）相交，显示到其上方
            if (RectF.intersects(showRectF, outBounds)) {
                // On an overlap, the wheel is placed 12 px above outBounds itself rather than
                // above the palette.
                showY = outBounds.top - measuredHeight - 12f
                if (showY < 0) showY = 0f
            }
            //超出底部，贴底显示
            if (showY + measuredHeight > parentHeight) {
                // Past the bottom, the wheel is pinned flush with the parent's bottom. For
                // example, a parent height of 1000 and a wheel height of 400 give y 600.
                showY = (parentHeight - measuredHeight).toFloat()
            }
            if (showY < 0) showY = 0f
            if (showX < 0) showX = 0f
            //超出右边界，显示到取色面板左侧
            if (showX + measuredWidth > parentWidth) {
                // Moves the wheel to the palette's left side with the same 28 px gap. For example,
                // a palette at x 500 and a wheel of width 300 give x 172. If even that is
                // negative, the wheel is aligned to the parent's right edge.
                showX = selectColorView!!.x - measuredWidth - 28f
                if (showX < 0) showX = (parentWidth - measuredWidth).toFloat()  //左侧也放不下，靠右显示
            }
            colorWheel!!.x = showX
            colorWheel!!.y = showY
            if (colorWheel!!.visibility == View.GONE) {
                colorWheel!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hiding the toolbar always calls hideColorPanel as well, so an open palette is closed along
     * with it.
     */
    private fun hideToolbar(oldAction: MSAction?) {
        toolbarSelectView?.let { toolbar ->
            if (toolbar.visibility == View.VISIBLE) {
                toolbar.visibility = View.GONE
            }
        }
        hideColorPanel(oldAction)
    }

    /**
     * Colours are reapplied only when the palette was visible, the action is a select, the first
     * selected graphic has a colour prop, and originMap holds a snapshot.
     */
    private fun hideColorPanel(oldAction: MSAction?) {
        selectColorView?.let { selectColorView ->
            if (selectColorView.visibility == View.VISIBLE) {
                selectColorView.visibility = View.GONE
                //隐藏前，取消取色面板恢复效果
                if (oldAction !is MSActionSelect) return
                val selectUI = oldAction.selectedGraphics.firstOrNull()
                val props = selectUI?.props
                if (originMap.isNotEmpty() && props != null && props.containsKey("color")) {
                    val hex = props["color"]
                    val originColor = Utils.parseColor(hex, Color.WHITE)
                    // Passes isNeedAsync true, so makeModifyAction hands the saved snapshot to the
                    // new modify action and empties originMap afterwards.
                    makeModifyAction(oldAction, originColor, true)
                }
            }
            selectColorView.setDelegate(null)
        }
        hideColorWheel(oldAction)
    }

    /**
     * Removing the listener means a later wheel pick cannot modify a selection that has already
     * been hidden.
     */
    private fun hideColorWheel(oldAction: MSAction?) {
        colorWheel?.let { wheel ->
            if (wheel.visibility == View.VISIBLE) {
                wheel.visibility = View.GONE
            }
            wheel.setOnColorSelectedListener(null)
        }
    }

    /**
     * Only this callback posts its work to the main thread; the other callbacks change the views
     * on whatever thread calls them.
     */
    override fun onUnSelect(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        Log.i(TAG, "onUnSelect 被执行")
        MainThread.runOnMainThread {
            toolbarSelectView?.let { toolbar ->
                hideToolbar(paramFAction)
                toolbar.topItem.setOnClickListener(null)
                toolbar.bottomItem.setOnClickListener(null)
                toolbar.copyItem.setOnClickListener(null)
                toolbar.delItem.setOnClickListener(null)
                toolbar.aiItem.setOnClickListener(null)
            }
        }
    }

    override fun onMove(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        hideToolbar(paramFAction)
    }

    /**
     * showToolbar reads the selection bounds again, so the toolbar reappears at the current
     * position after a move.
     */
    override fun onShow(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        Log.i(TAG, "onShow")
        showToolbar(paramFAction)
    }

    override fun onHide(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        hideToolbar(paramFAction)
    }

    override fun onAction(paramFAction: MSAction?, msGesture: MSGestureSelect?) {
        hideToolbar(paramFAction)
    }

    /**检查列表中所有图形是否属于同一个分类*/
    private fun areAllTypesSame(list: List<MSGraphic>): Boolean {
        // Empty and single-item lists count as the same type. Otherwise, a first type that belongs
        // to no category gives false, and every graphic, the first included, must be in the first
        // graphic's category.
        if (list.size <= 1) return true

        // 第一个图形的分类（作为基准）
        val targetCategory = getCategory(list[0].type) ?: return false

        // 检查所有图形是否都在同一个分类中
        return list.all { graphic ->
            graphic.type in targetCategory
        }
    }


    /**
     * Returns the first category that contains the type, and the arrays are rebuilt on each call.
     * Because the lists overlap, LINE, POLYLINE, CIRCLE, ELLIPSE and POLYGON always resolve to the
     * first array. For example, an arrow line first resolves to the third array, which holds LINE,
     * so arrow line then line matches. A line first resolves to the first array, which lacks
     * ARROWLINE, so line then arrow line does not match.
     */
    private fun getCategory(type: Int): Array<Int>? {
        // 定义分类列表（按顺序匹配）
        val categories = arrayOf(
            // 弱相关（图形1和3）
            arrayOf(MSGraphicType.TYPE_LINE, MSGraphicType.TYPE_POLYLINE,
                MSGraphicType.TYPE_CIRCLE, MSGraphicType.TYPE_ELLIPSE,
                MSGraphicType.TYPE_POLYGON),
            // 强相关（图形1）
            arrayOf(MSGraphicType.TYPE_TRIANGLE, MSGraphicType.TYPE_PENTAGON, MSGraphicType.TYPE_CIRCLE,
                MSGraphicType.TYPE_ELLIPSE, MSGraphicType.TYPE_CAPSULERECT, MSGraphicType.TYPE_HEXAGON,
                MSGraphicType.TYPE_POLYGON, MSGraphicType.TYPE_RHOMBUS, MSGraphicType.TYPE_PARALLELOGRAME,
                MSGraphicType.TYPE_QUADRILATERAL),
            // 强相关（图形3）
            arrayOf(MSGraphicType.TYPE_LINE, MSGraphicType.TYPE_ARROWLINE, MSGraphicType.TYPE_POLYLINE),
            // 强相关（图形4）
            arrayOf(MSGraphicType.TYPE_TRACE),
            // 强相关（图形2）
            arrayOf(MSGraphicType.TYPE_TEXT)
        )

        // 遍历分类列表
        for (category in categories) {
            // 如果 type 在当前分类中，则返回
            if (type in category) {
                return category
            }
        }

        // 如果 type 不在任何分类中，则返回 null
        return null
    }

    /**全部为高亮线条时为高亮，部分为高亮时为混合，否则为普通 */
    private fun getSelectionColorMode(graphics: List<MSGraphic>): SelectionColorMode {
        // An empty list counts as NORMAL. For example, 3 of 3 highlight traces give HIGHLIGHT, and
        // 1 of 3 gives MIXED.
        if (graphics.isEmpty()) return SelectionColorMode.NORMAL
        val highlightCount = graphics.count { isHighlightTrace(it) }
        return when {
            highlightCount == graphics.size -> SelectionColorMode.HIGHLIGHT
            highlightCount > 0 -> SelectionColorMode.MIXED
            else -> SelectionColorMode.NORMAL
        }
    }

    /**
     * A highlight trace is an MSGraphicTrace whose alpha prop is a Number whose toInt equals
     * HIGHLIGHT_ALPHA. A non-numeric alpha, a missing alpha or any other value counts as normal.
     */
    private fun isHighlightTrace(graphic: MSGraphic): Boolean {
        val trace = graphic as? MSGraphicTrace ?: return false
        val alpha = trace.props["alpha"] as? Number ?: return false
        return alpha.toInt() == HIGHLIGHT_ALPHA
    }

    /**去掉颜色的透明度，返回不透明颜色。 */
    private fun toOpaqueColor(color: Int): Int {
        // For example, 0x80FF0000 becomes 0xFFFF0000.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
    }

    /**只影响选中的颜色展示；真正修改的高亮线条颜色仍为完全不透明的选择颜色。 */
    private fun toSelectionDisplayColor(color: Int, graphics: List<MSGraphic>): Int {
        // Alpha is HIGHLIGHT_ALPHA only in HIGHLIGHT mode. For example, red in such a selection
        // displays as 0x80FF0000.
        val alpha = if (getSelectionColorMode(graphics) == SelectionColorMode.HIGHLIGHT) {
            HIGHLIGHT_ALPHA
        } else {
            255
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**if true 执行完再恢复到未保存的原始状态*/
    private fun makeModifyAction(oldAction: MSAction?, color: Int, isNeedAsync: Boolean = false) {
        // Applies a colour to the selection through a fresh modify action. In preview mode
        // (isNeedAsync false), the first call made while originMap is empty saves the action's
        // originMap, and the action is removed from the page's action manager after end. In
        // restore mode, the saved map is copied into the action before doing, and originMap is
        // cleared afterwards.
        if (oldAction !is MSActionSelect) return
        val selectUI = oldAction.selectUI
        if (selectUI == null || selectUI !is MSGraphicSelected) return
        val statusDes =
            MSActionAppGenerator.generateAction(oldAction.page, MSActionType.ACTION_MODIFYGRAPHIC, oldAction.userInfo)
        statusDes as MSActionModifyGraphic
        statusDes.selectedUI = selectUI
        statusDes.modifiedGraphics = oldAction.selectedGraphics
        // start runs before either map is read, so the snapshot copied below is whatever start
        // left in the action's originMap.
        statusDes.start(null)
        //记录原始图形颜色
        if (isNeedAsync) {
            statusDes.originMap.clear()
            statusDes.originMap.putAll(originMap)
        } else if (originMap.isEmpty()) {
            originMap.putAll(statusDes.originMap)
        }
        // Graphics always receive an opaque colour. For example, a pick of 0x80FF0000 is applied
        // as FF0000, and only the toolbar swatch shows transparency.
        val opaqueColor = toOpaqueColor(color)
        statusDes.doing(statusDes.applyColorToGraphics(ParserUtils.color2Hex(opaqueColor)))
        statusDes.setNeedAsync(isNeedAsync)
        statusDes.end(null)
        // Preview actions leave the page's action manager after end; only restore actions remain
        // there, and they reset the snapshot.
        if (!isNeedAsync)
            oldAction.page.actionManager.removeAction(statusDes)
        else
            originMap.clear()
        toolbarSelectView?.setColor(
            toSelectionDisplayColor(opaqueColor, oldAction.selectedGraphics)
        )
    }

    /**
     * Detaches every listener, releases the generator and drops all view references, while
     * whiteboard stays assigned. Later callbacks find null views and skip their view work.
     */
    fun release() {

        toolbarSelectView?.let {
            it.topItem.setOnClickListener(null)
            it.bottomItem.setOnClickListener(null)
            it.copyItem.setOnClickListener(null)
            it.delItem.setOnClickListener(null)
            it.colorItem.setOnClickListener(null)
            it.aiItem.setOnClickListener(null)
        }
        selectColorView?.setDelegate(null)
        colorWheel?.setOnColorSelectedListener(null)
        handDrawImageGenerator?.release()
        handDrawImageGenerator = null
        toolbarSelectView = null
        selectColorView = null
        gestureSelect = null
        colorWheel = null

        originMap.clear()
    }

    /**
     * Does nothing when no generator is set.
     */
    fun cancelAiGeneration() {
        handDrawImageGenerator?.cancel()
    }

    /**
     * Colour state of a selection, as worked out by getSelectionColorMode.
     */
    private enum class SelectionColorMode {
        NORMAL,
        HIGHLIGHT,
        MIXED
    }

    private companion object {
        /**
         * Alpha value on the 0–255 scale that marks a highlight trace. It is also used for the
         * palette and the toolbar swatch in HIGHLIGHT mode.
         */
        const val HIGHLIGHT_ALPHA = 128
    }
}
