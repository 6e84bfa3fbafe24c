/*
 * Builds a horizontal whiteboard toolbar from an inflated layout and turns touches on its items
 * into ActionType callbacks on an ActionClickListener. Tool items in selectedItems act like radio
 * buttons whose current choice is kept in selectedItem, while pressedItems act as one-shot
 * buttons; both lists also decide which views are shown in the remote, note, tools and collapsed
 * layouts. The scale item switches between expanded and collapsed states with an AnimatorSet that
 * fades and slides the changing items, shifts the remaining ones and animates animContainer's
 * width, then applies the final visibilities. Eraser selection and disabled states feed one alpha
 * rule for the pen, shape and line items.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.databinding.ViewActionMenuBinding
import com.gartanix.mswhiteboardsdk.utils.MainThread
import kotlin.math.max

/**
 * All toolbar state lives in fields of this view, so the touch listeners, the public setters and
 * the expand and collapse passes read and write the same flags and item lists.
 */
class WBActionMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Every callback goes through a safe call, so events raised before setDelegate are dropped.
     */
    private var delegate: ActionClickListener? = null
    private var isCollapsed = false // 为false，表示展开 true 表示收起

    /**
     * The tool item currently chosen. handleItemPressed compares against it before it is updated,
     * which is how a repeat tap on the same tool is told apart from switching tools;
     * collapseMenuView does nothing while it is null.
     */
    internal var selectedItem: View? = null
    private var isSingleMode = true // 为true, 表示当前是单指模式，false：表示当前是多指模式
    private var isToolsItemEnabled = false
    /**
     * Decides whether selectItem is kept in expanded layouts; noteMode resets it to false.
     */
    var isSelectMode = false
    private var isNoteMode = false
    /**
     * Only used in note mode: false shows just the annotation item, true shows the full menu. The
     * annotation and close items toggle it.
     */
    private var isNoteModeExpands = false
    /**
     * Sent by the close item; useLocalMenuItemAppearance switches it to MENU.
     */
    private var closeItemActionType = ActionType.CLOSE
    private val binding = ViewActionMenuBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Distance that hidden items slide right when collapsing and that shown items start to the
     * left of their place when expanding; with a display density of 2.0 it is 32px.
     */
    private val menuSlideDistancePx: Float by lazy(LazyThreadSafetyMode.NONE) {
        16f * resources.displayMetrics.density
    }
    /**
     * Kept so a new transition can cancel a running one; the listener in startMenuAnimator clears
     * it.
     */
    private var menuAnimator: AnimatorSet? = null
    /**
     * While true, expandMenuView and collapseMenuView return at once, so taps on the scale item
     * during a transition are ignored.
     */
    private var isMenuAnimating = false


    /**
     * Selectable tool items; their touch listener marks one as selected. The list also drives
     * visibility in the collapsed, expanded and note layouts.
     */
    private val selectedItems = mutableListOf(
        binding.penItem,
        binding.penTextItem,
        binding.shapeItem,
        binding.lineItem,
        binding.earseItem,
        binding.selectItem
    )
    /**
     * One-shot buttons that fire on release. Items removed from this list later keep their touch
     * listener but are left out of every visibility pass.
     */
    private val pressedItems = mutableListOf(
        binding.clearItem,
        binding.undoItem,
        binding.redoItem,
        binding.newItem,
        binding.pagelistItem,
        binding.saveItem,
        binding.settingItem,
        binding.scaleItem,
        binding.closeItem,
        binding.touchItem,
        binding.toolsItem
    )
    /**
     * Separators hidden on collapse and restored on expand; lineOne and lineFour are not listed,
     * so collapse leaves them as they are.
     */
    private val lineItems = listOf(
        binding.lineTwo,
        binding.lineTools,
        binding.lineThree
    )
    /**
     * Once false, setClearItemEnable becomes a no-op.
     */
    private var isClearItemVisible = true
    private var eraseMode = EraseMode.ALTERNATE

    init {
        // ensure the annotation item is not visible for now
        binding.annotationItem.visibility = View.GONE
        // Listeners are attached before the removals below, so toolsItem and penTextItem still
        // react to touches although the lists no longer include them.
        initialClickListener()
        binding.penTextItem.visibility = View.GONE
        binding.toolsItem.visibility = View.GONE
        binding.lineTwo.visibility = View.GONE
        binding.lineTools.visibility = View.GONE
        pressedItems.remove(binding.toolsItem)
        selectedItems.remove(binding.penTextItem)
        applyEraseModeIcon()
    }

    /**
     * Hides the touch and text pen items and drops them from the lists so later expand passes do
     * not bring them back; their touch listeners stay attached.
     */
    fun remoteMode() {
        binding.touchItem.visibility = View.GONE
        binding.penTextItem.visibility = View.GONE
        pressedItems.remove(binding.touchItem)
        selectedItems.remove(binding.penTextItem)
    }

    fun setAnnotationItemEnableMode(enable: Boolean) {
        binding?.annotationItem?.isEnabled = enable
    }

    fun selectMode() {
        binding.selectItem.visibility = View.VISIBLE
        isSelectMode = true
    }

    /**
     * Because selectedItem is assigned after handleItemPressed, a call with nothing selected fires
     * onActionClick(PEN) and onResult2Popup(PEN, false), while a call with the pen already
     * selected fires only onResult2Popup(PEN, true).
     */
    fun initDefaultSelectItem() {
        binding.penItem.isSelected = true
        handleItemPressed(binding.penItem)
        selectedItem = binding.penItem
        refreshEraserContextVisualState()
    }

    fun setDualColorPenIcon(smallPenColor: Int, bigPenColor: Int, bigPenErasureEnabled: Boolean) {
        MainThread.runOnMainThread {
            binding.penItem.setItemIcon(
                DualColorPenDrawable(
                    smallPenColor,
                    bigPenColor,
                    bigPenErasureEnabled
                )
            )
        }
    }

    fun setDelegate(delegate: ActionClickListener) {
        this.delegate = delegate
    }

    /**
     * Setting isEnabled makes the touch listener consume touches without firing UNDO while undo is
     * disabled.
     */
    fun setUndoItemEnable(enable: Boolean) {
        MainThread.runOnMainThread {
            binding.undoItem?.run {
                val icon = if (enable) {
                    R.drawable.actionview_undo_enable
                } else {
                    R.drawable.actionview_undo_disable
                }
                setItemIcon(icon)
                setTextEnableMode(enable)
                isEnabled = enable  // 自身不可点击
            }
        }
    }

    /**
     * Shows the single-touch label but leaves isSingleMode unchanged; recoverTouchItem restores
     * the icon, text and enabled state.
     */
    fun setTouchItemDisable() {
        MainThread.runOnMainThread {
            binding.touchItem?.run {
                val icon = R.drawable.actionview_singletouch_disable
                val text = appContext.getString(R.string.menu_item_single_touch)
                setItemIcon(icon)
                setTextEnableMode(false)
                setItemText(text)
                isEnabled = false  // 自身不可点击
            }
        }
    }

    /**
     * Writing isSingleMode here makes the next tap's toggle in handleItemPressed start from the
     * restored mode.
     */
    fun recoverTouchItem(isSingleMode: Boolean) {
        MainThread.runOnMainThread {
            binding.touchItem?.run {
                val icon =
                    if (isSingleMode) R.drawable.actionview_singletouch else R.drawable.actionview_mutlitouch
                val text = if (isSingleMode)
                    appContext.getString(R.string.menu_item_single_touch)
                else appContext.getString(
                    R.string.menu_item_Multi_touch
                )
                setItemIcon(icon)
                setItemText(text)
                setTextEnableMode(true)
                isEnabled = true
                this@WBActionMenuView.isSingleMode = isSingleMode
            }
        }
    }

    fun setClearItemEnable(enable: Boolean, isOnlySelf: Boolean) {
        // After hideClearItem the item is gone, so icon updates are skipped.
        if (!isClearItemVisible) {
            return
        }

        MainThread.runOnMainThread {
            binding.clearItem?.run {
                val icon = if (enable) {
                    R.drawable.actionview_clear
                } else {
                    R.drawable.actionview_clear_disable
                }
                setItemIcon(icon)
                setTextEnableMode(enable)
            }
        }
    }

    /**
     * Removing the item from pressedItems keeps expand and note-mode passes from showing it again.
     */
    fun hideClearItem() {
        isClearItemVisible = false
        binding.clearItem.visibility = View.GONE
        pressedItems.remove(binding.clearItem)
    }

    /**
     * After this the close item reports ActionType.MENU instead of CLOSE.
     */
    fun useLocalMenuItemAppearance() {
        closeItemActionType = ActionType.MENU
        binding.closeItem.useLocalMenuAppearance()
    }

    fun enableToolsItem() {
        isToolsItemEnabled = true
        binding.toolsItem.visibility = View.VISIBLE
        binding.lineTwo.visibility = View.VISIBLE
        binding.lineTools.visibility = View.VISIBLE
        // The contains check keeps repeated calls from adding the item twice; its touch listener
        // was already attached in init.
        if (!pressedItems.contains(binding.toolsItem)) {
            pressedItems.add(binding.toolsItem)
        }
    }

    fun setRedoItemEnable(enable: Boolean) {
        MainThread.runOnMainThread {
            binding.redoItem?.run {
                setTextEnableMode(enable)
                val icon = if (enable) {
                    R.drawable.actionview_redo_enable
                } else {
                    R.drawable.actionview_redo_disable
                }
                setItemIcon(icon)
                isEnabled = enable  // 自身不可点击
            }
        }
    }

    /**
     * The field is updated at once, so a later applyEraseModeIcon call sees the new mode even if
     * the posted icon update has not run yet.
     */
    fun setEraseMode(mode: EraseMode) {
        eraseMode = mode
        MainThread.runOnMainThread {
            applyEraseModeIcon()
        }
    }

    fun updatePageListItem(enable: Boolean, currentPage: Int, totalPage: Int) {
        MainThread.runOnMainThread {
            binding.pagelistItem?.run {
                val icon = if (enable) {
                    R.drawable.actionview_pagelist
                } else {
                    R.drawable.actionview_pagelist_disable
                }
                setItemIcon(icon)
                setTextEnableMode(enable)
                // Label shows the numbers as given, for example currentPage 2 and totalPage 5 give
                // "2/5".
                setItemText("$currentPage/$totalPage")
                isEnabled = enable
            }
        }
    }

    fun updateNewPageItem(enable: Boolean) {
        MainThread.runOnMainThread {
            binding.newItem?.run {
                val icon = if (enable) {
                    R.drawable.actionview_add_enable
                } else {
                    R.drawable.actionview_add_disable
                }
                setItemIcon(icon)
                setTextEnableMode(enable)
            }
        }
    }

    /**
     * isNoteModeExpands starts false, so the first call lands in the collapsed note layout with
     * only the annotation item visible.
     */
    fun noteMode() {
        isNoteMode = true
        isSelectMode = false
        binding.newItem.visibility = View.GONE
        binding.pagelistItem.visibility = View.GONE
        binding.settingItem.visibility = View.GONE
        binding.selectItem.visibility =
            View.GONE  // hide the select mode by default
        binding.closeItem.setTitle(context.getString(R.string.menu_item_close_note))
        noteModeExpandOrCollapse()
    }

    /**
     * Both listeners return true for every event, so the views' own click handling never runs and
     * disabled items swallow touches silently.
     */
    private fun initialClickListener() {
        selectedItems.forEach { view ->
            view.setOnTouchListener { pressedView, event ->
                if (!view.isEnabled) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    ACTION_DOWN -> {
                        pressedView.isPressed = true
                    }

                    // CANCEL is handled like UP for tools, so a gesture taken over by a parent
                    // still selects the touched tool.
                    ACTION_CANCEL, ACTION_UP -> {
                        pressedView.isPressed = false
                        clearSelectedStatu()
                        pressedView.isSelected = true
                        // handleItemPressed must run before selectedItem is updated; otherwise
                        // every tap would look like a repeat tap on the selected tool.
                        handleItemPressed(pressedView)
                        selectedItem = pressedView // update the selected item.
                        refreshEraserContextVisualState()
                    }
                }
                true
            }
        }

        pressedItems.forEach { view ->
            view.setOnTouchListener { pressedView, event ->
                if (!view.isEnabled) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    ACTION_DOWN -> {
                        pressedView.isPressed = true
                    }

                    // Only a release fires the action; CANCEL below just clears the pressed look.
                    ACTION_UP -> {
                        pressedView.isPressed = false
                        // Page list and save share one debounce time, so a tap on either blocks
                        // the other for PAGE_SHARE_DEBOUNCE_MS.
                        if (
                            (pressedView == binding.pagelistItem || pressedView == binding.saveItem)
                            && !acceptPageShareClick()
                        ) {
                            return@setOnTouchListener true
                        }
                        handleItemPressed(pressedView)
                    }

                    ACTION_CANCEL -> {
                        pressedView.isPressed = false
                    }
                }
                true
            }
        }
    }

    private var lastPageShareClickAt = 0L

    /**
     * Rejected taps do not move the timestamp. With taps at 1000, 1400 and 1700 ms, the first is
     * accepted, the second is rejected since 400 is below 600, and the third is accepted since 700
     * is not.
     */
    private fun acceptPageShareClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastPageShareClickAt < PAGE_SHARE_DEBOUNCE_MS) {
            return false
        }
        lastPageShareClickAt = now
        return true
    }

    /**
     * Toggles between the two note-mode layouts based on isNoteModeExpands, which callers flip
     * before calling.
     */
    private fun noteModeExpandOrCollapse() {
        if (!isNoteModeExpands) {
            selectedItems.forEach {
                it.visibility = View.GONE
            }
            // closeItem is in pressedItems, so it is hidden as well and the annotation item is the
            // only way back to the full menu.
            pressedItems.forEach {
                it.visibility = View.GONE
            }
            binding.lineOne.visibility = View.GONE
            binding.lineTwo.visibility = View.GONE
            binding.lineThree.visibility = View.GONE
            binding.lineFour.visibility = View.GONE
            binding.scaleItem.visibility = View.GONE
            binding.annotationItem.visibility = View.VISIBLE
            // The listener flips the flag before redrawing, then reports OPENANNOTATION to the
            // delegate.
            binding.annotationItem.setOnClickListener {
                isNoteModeExpands = !isNoteModeExpands
                noteModeExpandOrCollapse()
                delegate?.onActionClick(ActionType.OPENANNOTATION)
            }
            // The scale item is hidden here, but its icon and isCollapsed are reset to the
            // expanded values so a later scale tap starts from the expanded state.
            binding.scaleItem.setImageResource(R.drawable.actionview_collapse_normal)
            isCollapsed = false
        } else {
            binding.annotationItem.visibility = View.GONE
            binding.lineOne.visibility = View.VISIBLE
            binding.lineTwo.visibility = if (isToolsItemEnabled) View.VISIBLE else View.GONE
            binding.lineTools.visibility = if (isToolsItemEnabled) View.VISIBLE else View.GONE
            binding.lineThree.visibility = View.VISIBLE
            binding.lineFour.visibility = View.VISIBLE
            binding.scaleItem.visibility = View.VISIBLE
            selectedItems.forEach {
                it.visibility = View.VISIBLE
            }
            pressedItems.forEach {
                // New page, page list and settings stay hidden for as long as note mode is on.
                if (it == binding.newItem || it == binding.pagelistItem || it == binding.settingItem) {
                    // do nothing, keep these items hide
                } else {
                    it.visibility = View.VISIBLE
                }
            }

            if (!isSelectMode) {
                binding.selectItem.visibility = View.GONE
            }
        }
    }

    private fun clearSelectedStatu() {
        selectedItems.forEach {
            it.isSelected = false
        }
    }

    /**
     * selectItem is kept only in select mode; every other tool is kept.
     */
    private fun shouldShowSelectedInExpanded(item: View): Boolean {
        return isSelectMode || item != binding.selectItem
    }

    /**
     * Outside note mode every pressed item is kept; in note mode the page and settings items are
     * left out, matching noteModeExpandOrCollapse.
     */
    private fun shouldShowPressedInExpanded(item: View): Boolean {
        return !isNoteMode || (
            item != binding.newItem &&
                item != binding.pagelistItem &&
                item != binding.settingItem &&
                item != binding.selectItem
            )
    }

    /**
     * The separators next to the tools item follow isToolsItemEnabled; the rest are always kept.
     */
    private fun shouldShowLineInExpanded(item: View): Boolean {
        return if (item == binding.lineTwo || item == binding.lineTools) {
            isToolsItemEnabled
        } else {
            true
        }
    }

    /**
     * The collapsed layout keeps only the selected tool plus the close and scale items.
     */
    private fun applyCollapsedState() {
        selectedItems.forEach {
            if (!it.isSelected) {
                it.visibility = View.GONE
            }
        }
        pressedItems.forEach {
            if (it != binding.closeItem && it != binding.scaleItem) {
                it.visibility = View.GONE
            }
        }
        lineItems.forEach { it.visibility = View.GONE }
        binding.scaleItem.setImageResource(R.drawable.actionview_expand_normal)
        isCollapsed = true
    }

    private fun applyExpandedState() {
        selectedItems.forEach {
            it.visibility = if (shouldShowSelectedInExpanded(it)) visibility else View.GONE
        }
        pressedItems.forEach {
            it.visibility = if (shouldShowPressedInExpanded(it)) visibility else View.GONE
        }
        lineItems.forEach {
            it.visibility = if (shouldShowLineInExpanded(it)) visibility else View.GONE
        }
        binding.scaleItem.setImageResource(R.drawable.actionview_collapse_normal)
        isCollapsed = false
    }

    /**
     * Lists the items that applyCollapsedState would hide, limited to those visible now, so their
     * measured widths are the space actually freed on screen.
     */
    private fun collectCollapseHiddenViews(): List<View> {
        val views = mutableListOf<View>()
        selectedItems.forEach {
            if (!it.isSelected && it.visibility == View.VISIBLE) {
                views.add(it)
            }
        }
        pressedItems.forEach {
            if (it != binding.closeItem && it != binding.scaleItem && it.visibility == View.VISIBLE) {
                views.add(it)
            }
        }
        lineItems.forEach {
            if (it.visibility == View.VISIBLE) {
                views.add(it)
            }
        }
        return views
    }

    /**
     * Lists the items that the expanded layout keeps but that are not visible now, using the same
     * rules as applyExpandedState.
     */
    private fun collectExpandShowViews(): List<View> {
        val views = mutableListOf<View>()
        selectedItems.forEach {
            if (shouldShowSelectedInExpanded(it) && it.visibility != View.VISIBLE) {
                views.add(it)
            }
        }
        pressedItems.forEach {
            if (shouldShowPressedInExpanded(it) && it.visibility != View.VISIBLE) {
                views.add(it)
            }
        }
        lineItems.forEach {
            if (shouldShowLineInExpanded(it) && it.visibility != View.VISIBLE) {
                views.add(it)
            }
        }
        return views
    }

    /**
     * Falls back from laid-out width to measured width to a fixed layout width, then adds the
     * horizontal margins. A 48px item with 4px margins on each side takes 56px; an item never
     * measured and sized WRAP_CONTENT counts only its margins.
     */
    private fun childOccupiedWidth(child: View): Int {
        val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
        val width = when {
            child.width > 0 -> child.width
            child.measuredWidth > 0 -> child.measuredWidth
            // The positive check skips MATCH_PARENT and WRAP_CONTENT, which are negative
            // constants.
            lp != null && lp.width > 0 -> lp.width
            else -> 0
        }
        return width + (lp?.marginStart ?: 0) + (lp?.marginEnd ?: 0)
    }

    /**
     * Sums the widths of the changing, visible children placed before target in parent. With two
     * 56px hidden items ahead of it, target must move 112px. A target that is the first child, or
     * not a child at all, gives 0.
     */
    private fun shiftBefore(parent: LinearLayout, target: View, changingSet: Set<View>): Float {
        val index = parent.indexOfChild(target)
        if (index <= 0) {
            return 0f
        }
        var distance = 0
        for (i in 0 until index) {
            val child = parent.getChildAt(i)
            if (child in changingSet && child.visibility == View.VISIBLE) {
                distance += childOccupiedWidth(child)
            }
        }
        return distance.toFloat()
    }

    private fun resetAnimatedProperties() {
        // The set removes duplicates between the lists so each view is reset once.
        val items = LinkedHashSet<View>().apply {
            addAll(selectedItems)
            addAll(pressedItems)
            addAll(lineItems)
            add(binding.lineOne)
            add(binding.lineFour)
            add(binding.annotationItem)
            add(binding.animContainer)
        }
        items.forEach {
            it.translationX = 0f
            it.alpha = 1f
        }
        // Reapplies the eraser muting that the alpha reset above just cleared.
        refreshEraserContextVisualState()
    }

    private fun applyEraseModeIcon() {
        val icon = when (eraseMode) {
            EraseMode.DEFAULT -> R.drawable.actionview_earse
            EraseMode.ALTERNATE -> R.drawable.actionview_earse_02
        }
        binding.earseItem.setItemIcon(icon)
    }

    /**
     * Writes the new width into the layout params on every frame, and assigning them back makes
     * the container lay out again; a view without layout params skips the frame.
     */
    private fun createWidthAnimator(target: View, from: Int, to: Int): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            addUpdateListener {
                val value = it.animatedValue as Int
                val lp = target.layoutParams ?: return@addUpdateListener
                lp.width = value
                target.layoutParams = lp
            }
        }
    }

    /**
     * Reaches the target offset at fraction 0.45 and holds it for the rest of the run, so the
     * selected tool settles into its docked place before the other items finish moving.
     */
    private fun createDockedTranslationAnimator(target: View, targetTranslationX: Float): ObjectAnimator {
        val startX = target.translationX
        return ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, startX),
                Keyframe.ofFloat(0.45f, targetTranslationX),
                Keyframe.ofFloat(1f, targetTranslationX)
            )
        )
    }

    /**
     * An empty list applies the final state at once with no animation. onEnd runs only when the
     * set finishes normally; a cancelled set skips it, so an interrupted transition leaves the
     * visibilities as they were and only resets translation and alpha.
     */
    private fun startMenuAnimator(animators: List<Animator>, onEnd: () -> Unit) {
        if (animators.isEmpty()) {
            onEnd()
            return
        }
        // Cancelling the old set runs its listener, which clears menuAnimator and isMenuAnimating
        // before they are set again here.
        menuAnimator?.cancel()
        isMenuAnimating = true

        val set = AnimatorSet().apply {
            playTogether(animators)
            duration = MENU_SLIDE_ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false

                // onEnd runs before the reset, so visibilities and layout width change together
                // with translations going back to zero.
                override fun onAnimationEnd(animation: Animator) {
                    menuAnimator = null
                    if (!cancelled) {
                        onEnd()
                    }
                    resetAnimatedProperties()
                    isMenuAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    menuAnimator = null
                    resetAnimatedProperties()
                    isMenuAnimating = false
                }
            })
        }
        set.start()
        menuAnimator = set
    }

    /**
     * Tool items fire onActionClick only when switching tools, then always fire onResult2Popup
     * with whether the tap repeated the current tool. With pen selected, tapping shape gives
     * onActionClick(SHAPE) and onResult2Popup(SHAPE, false); tapping shape again gives only
     * onResult2Popup(SHAPE, true).
     */
    private fun handleItemPressed(item: View) {
        // In note mode the close item also toggles between the two note layouts before notifying
        // the delegate.
        if (item == binding.closeItem) {
            if (isNoteMode) {
                isNoteModeExpands = !isNoteModeExpands
                noteModeExpandOrCollapse()
            }
            delegate?.onActionClick(closeItemActionType)
            return
        } else if (item == binding.scaleItem) {
            if (isCollapsed) { // 从收起状态到展开状态
                expandMenuView()
            } else { // 从展开状态到收起状态
                collapseMenuView()
            }
            return
        } else if (item == binding.saveItem) {
            delegate?.onActionClick(ActionType.SAVE)
        } else if (item == binding.clearItem) {
            delegate?.onActionClick(ActionType.CLEAR)
        } else if (item == binding.undoItem) {
            delegate?.onActionClick(ActionType.UNDO)
        } else if (item == binding.redoItem) {
            delegate?.onActionClick(ActionType.REDO)
        } else if (item == binding.newItem) {
            delegate?.onActionClick(ActionType.ADD)
        } else if (item == binding.pagelistItem) {
            delegate?.onActionClick(ActionType.SNAPSHOTS)
        } else if (item == binding.settingItem) {
            delegate?.onActionClick(ActionType.SETTINGS)
        } else if (item == binding.toolsItem) {
            delegate?.onActionClick(ActionType.TOOLS)
        } else if (item == binding.selectItem) {
            delegate?.onActionClick(ActionType.CHOOSE)
        } else if (item == binding.lineItem) { // line item
            if (selectedItem != item) {
                delegate?.onActionClick(ActionType.LINE)
            }
            delegate?.onResult2Popup(ActionType.LINE, selectedItem == item)
        } else if (item == binding.shapeItem) { // Shape item
            if (selectedItem != item) {
                delegate?.onActionClick(ActionType.SHAPE)
            }
            delegate?.onResult2Popup(ActionType.SHAPE, selectedItem == item)
        } else if (item == binding.penItem) { // Pen item
            if (selectedItem != item) {
                delegate?.onActionClick(ActionType.PEN)
            }
            delegate?.onResult2Popup(ActionType.PEN, selectedItem == item)
        } else if (item == binding.touchItem) { // for single and multi touch icon and text
            // The mode flips locally before the delegate hears TOUCH, so the icon and label
            // already show the new mode.
            isSingleMode = !isSingleMode
            binding.touchItem.setItemIcon(if (isSingleMode) R.drawable.actionview_singletouch else R.drawable.actionview_mutlitouch)
            binding.touchItem.setItemText(if (isSingleMode) context.getString(R.string.menu_item_single_touch) else context.getString(
                R.string.menu_item_Multi_touch
            ))
            delegate?.onActionClick(ActionType.TOUCH)
        } else if (item == binding.penTextItem) { // ocr item
            if (selectedItem != item) {
                delegate?.onActionClick(ActionType.TEXT_PEN)
            }
            delegate?.onResult2Popup(ActionType.TEXT_PEN, selectedItem == item)
        } else if (item == binding.earseItem) { // erase item
            if (selectedItem != item) {
                delegate?.onActionClick(ActionType.ERASE)
            }
            delegate?.onResult2Popup(ActionType.ERASE, selectedItem == item)
        }
    }

    /**
     * Collapsing needs a selected tool, since that tool is the one item kept.
     */
    private fun collapseMenuView() {
        if (selectedItem == null || isMenuAnimating) {
            return
        }

        val hiddenViews = collectCollapseHiddenViews()
        if (hiddenViews.isEmpty()) {
            applyCollapsedState()
            return
        }

        val hiddenSet = hiddenViews.toSet()
        val animators = mutableListOf<Animator>()
        val container = binding.animContainer
        val originalWidth = container.width
        val hiddenWidth = hiddenViews.sumOf { childOccupiedWidth(it) }
        // For example, a 400px container losing three 56px items targets 232px; the max keeps the
        // result from going below zero.
        val targetWidth = max(originalWidth - hiddenWidth, 0)

        hiddenViews.forEach { child ->
            animators.add(ObjectAnimator.ofFloat(child, View.ALPHA, child.alpha, 0f))
            animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, child.translationX, menuSlideDistancePx))
        }

        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            // Only items that stay visible are shifted, each left by the width of the hidden items
            // before it.
            if (child.visibility != View.VISIBLE || child in hiddenSet) continue
            val shift = shiftBefore(container, child, hiddenSet)
            if (shift > 0f) {
                if (child == selectedItem) {
                    animators.add(createDockedTranslationAnimator(child, -shift))
                } else {
                    animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, child.translationX, -shift))
                }
            }
        }

        // The container dims slightly during the move; resetAnimatedProperties later brings its
        // alpha back to 1.
        animators.add(ObjectAnimator.ofFloat(container, View.ALPHA, 1f, MENU_FADE_MIN_ALPHA))
        // A zero target, where every child would be hidden, skips the width animation.
        if (targetWidth > 0 && targetWidth != container.width) {
            animators.add(createWidthAnimator(container, container.width, targetWidth))
        }

        startMenuAnimator(animators) {
            applyCollapsedState()
            // WRAP_CONTENT hands sizing back to the layout once the fixed animated width is no
            // longer needed.
            container.layoutParams?.let { params ->
                params.width = LayoutParams.WRAP_CONTENT
                container.layoutParams = params
            }
        }
    }

    /**
     * Expanding has no selectedItem requirement, unlike collapsing.
     */
    private fun expandMenuView() {
        if (isMenuAnimating) {
            return
        }

        val showViews = collectExpandShowViews()
        if (showViews.isEmpty()) {
            applyExpandedState()
            return
        }

        val showSet = showViews.toSet()
        val animators = mutableListOf<Animator>()
        val container = binding.animContainer
        val originalWidth = container.width
        val addedWidth = showViews.sumOf { childOccupiedWidth(it) }
        val targetWidth = originalWidth + addedWidth

        container.alpha = MENU_FADE_MIN_ALPHA
        // The new items are given their visibility before the shift loop, because shiftBefore
        // counts only visible children.
        showViews.forEach { child ->
            child.visibility = visibility
            child.alpha = 0f
            child.translationX = -menuSlideDistancePx
        }

        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            if (child.visibility != View.VISIBLE || child in showSet) continue
            val shift = shiftBefore(container, child, showSet)
            if (shift > 0f) {
                // Each kept item starts offset by the width of the new items before it, so it
                // appears to stay in place once layout inserts them, then slides back to zero.
                child.translationX = -shift
                animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, child.translationX, 0f))
            }
        }

        showViews.forEach { child ->
            animators.add(ObjectAnimator.ofFloat(child, View.ALPHA, child.alpha, eraserContextTargetAlpha(child)))
            animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, child.translationX, 0f))
        }

        animators.add(ObjectAnimator.ofFloat(container, View.ALPHA, container.alpha, 1f))
        if (targetWidth > container.width) {
            animators.add(createWidthAnimator(container, container.width, targetWidth))
        }

        startMenuAnimator(animators) {
            applyExpandedState()
            container.layoutParams?.let { params ->
                params.width = LayoutParams.WRAP_CONTENT
                container.layoutParams = params
            }
        }
    }

    /**
     * Ending applies the final state and runs the listener's reset, so no view is left translated or faded. Clearing
     * isMenuAnimating keeps later expand and collapse calls from being ignored.
     */
    override fun onDetachedFromWindow() {
        menuAnimator?.end()
        menuAnimator = null
        isMenuAnimating = false
        super.onDetachedFromWindow()
    }

    /**
     * Marks the select item as chosen without notifying the delegate or going through
     * handleItemPressed.
     */
    fun pressedSelectItem() {
        clearSelectedStatu()
        binding.selectItem.isSelected = true
        selectedItem = binding.selectItem
        refreshEraserContextVisualState()
    }

    fun setOcrToolEnabled(enable: Boolean) {
        MainThread.runOnMainThread {
            // The disabled alpha matches ERASER_CONTEXT_MUTED_ALPHA; the refresh below then
            // recomputes shapeItem's alpha through the eraser rule, which gives the same value
            // while it is disabled.
            val alpha = if (enable) 1f else 0.35f
            binding.penTextItem.apply {
                isEnabled = enable
                this.alpha = alpha
                setTextEnableMode(enable)
            }
            binding.shapeItem.apply {
                isEnabled = enable
                this.alpha = alpha
                setTextEnableMode(enable)
            }
            refreshEraserContextVisualState()
            // A disabled tool cannot stay selected, so selection moves to the pen and the delegate
            // is told.
            if (!enable && (selectedItem == binding.penTextItem || selectedItem == binding.shapeItem)) {
                selectPenAsFallback(notifyDelegate = true)
            }
        }
    }

    /**
     * Selects the pen without handleItemPressed, so the delegate, when notified, always gets
     * onResult2Popup with false.
     */
    fun selectPenAsFallback(notifyDelegate: Boolean) {
        clearSelectedStatu()
        binding.penItem.isSelected = true
        selectedItem = binding.penItem
        refreshEraserContextVisualState()
        if (notifyDelegate) {
            delegate?.onActionClick(ActionType.PEN)
            delegate?.onResult2Popup(ActionType.PEN, false)
        }
    }

    /**
     * These return the bound item views themselves; changes made through them bypass selectedItem
     * and the item lists kept here.
     */
    val pageListItem: View get() = binding.pagelistItem

    val settingsItem: View get() = binding.settingItem

    val localMenuItem: View get() = binding.closeItem

    val toolsItem: View get() = binding.toolsItem

    val lineItem: View get() = binding.lineItem

    val shapeItem: View get() = binding.shapeItem

    val eraseItem: View get() = binding.earseItem

    val penItem: View get() = binding.penItem

    val clearItem: View get() = binding.clearItem

    /**
     * Called after every selection change so that pen, shape and line follow the current eraser
     * state.
     */
    internal fun refreshEraserContextVisualState() {
        listOf(binding.penItem, binding.shapeItem, binding.lineItem).forEach {
            it.alpha = eraserContextTargetAlpha(it)
        }
    }

    /**
     * Pen, shape and line are muted when the eraser is the selected tool or when the item itself
     * is disabled; every other item stays fully opaque.
     */
    private fun eraserContextTargetAlpha(item: View): Float {
        if (item != binding.penItem && item != binding.shapeItem && item != binding.lineItem) {
            return 1f
        }
        return if (selectedItem == binding.earseItem || !item.isEnabled) {
            ERASER_CONTEXT_MUTED_ALPHA
        } else {
            1f
        }
    }

    /**
     * MENU_FADE_MIN_ALPHA is the container's dimmed alpha during a transition, and
     * ERASER_CONTEXT_MUTED_ALPHA is used for muted tool items.
     */
    private companion object {
        const val MENU_SLIDE_ANIM_DURATION = 460L
        const val MENU_FADE_MIN_ALPHA = 0.94f
        const val PAGE_SHARE_DEBOUNCE_MS = 600L
        const val ERASER_CONTEXT_MUTED_ALPHA = 0.35f
    }
}
