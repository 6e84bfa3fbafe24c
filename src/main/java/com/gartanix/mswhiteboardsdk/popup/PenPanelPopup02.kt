/*
 * A taller bubble popup that combines a two-tab pen-mode switch, a pen-tool picker, stroke and
 * color pickers, and a coarse-erase switch. Its state is held in selectedLeftTab and
 * bigPenErasureEnabled, and every change to either runs updateLockedState. That method shows the
 * coarse-erase controls only on the right tab. When erasure is on there, it also shows a mask and
 * dims the pickers and titles. setPenInfo chooses which of its two colors the color picker shows
 * from the current tab, so setSelectedTab should come first.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.OnTabSelectedListener
import com.gartanix.mswhiteboardsdk.view.PenModeSwitchView
import com.gartanix.mswhiteboardsdk.view.PenToolClickListener
import com.gartanix.mswhiteboardsdk.view.PenToolSelectView
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView

class PenPanelPopup02(context: Context) : BaseBubbleAttachPopupView(context) {
    private lateinit var strokeSelectView: StrokeSelectView
    private lateinit var colorSelectView: ColorSelectView
    private lateinit var penPanelContent: View
    private lateinit var penModeSwitchView: PenModeSwitchView
    private lateinit var penToolSelectView: PenToolSelectView
    /**
     * This switch is nullable, unlike most fields, so binding it and attaching its listener do
     * nothing while it is null.
     */
    private var coarseEraseSwitch: SwitchCompat? = null
    private lateinit var coarseEraseControlGroup: View
    /**
     * While this is null, updateLockedState returns at once and changes no visibility or alpha.
     */
    private var coarseLockedMaskView: View? = null
    private lateinit var colorTitleView: TextView
    private lateinit var strokeTitleView: TextView
    private lateinit var penToolTitleView: TextView
    /**
     * true means the left tab is selected, which is the starting state.
     */
    private var selectedLeftTab: Boolean = true
    private var bigPenErasureEnabled: Boolean = false
    /**
     * Raised only while bindBigPenErasureState changes the switch, so the checked-change callback
     * drops that programmatic change.
     */
    private var ignoreCoarseEraseSwitchCallback: Boolean = false

    /**
     * Sets current pen UI state.
     * @param penType pen type
     */
    fun setPenInfo(penType: Int, strokeWidth:Int, strokeColor:Int,smallStrokeColor:Int) {
        strokeSelectView.setStrokeWidth(strokeWidth)
        // Passes smallStrokeColor first and strokeColor second. The color picker below follows the
        // tab: with the left tab selected it shows smallStrokeColor.
        penModeSwitchView.setDotColors(smallStrokeColor,strokeColor)
        penToolSelectView.selectByPenType(penType)
        when (selectedLeftTab) {
            true -> {
                colorSelectView.setColor(smallStrokeColor)
            }
            false -> {
                colorSelectView.setColor(strokeColor)
            }
        }
        // Clears any locked color in the picker each time the pen state is set.
        colorSelectView.setLockedColor(null)
    }

    fun setDarkMode(isDarkMode:Boolean){
        colorSelectView.setDarkMode(isDarkMode)
    }

    fun setStrokeViewDelegate(delegate: StrokeItemClickListener){
        strokeSelectView.setDelegate(delegate)
    }

    fun setPenModeSwitchViewDelegate(delegate: OnTabSelectedListener){
        penModeSwitchView.setOnTabSelectedListener(delegate)
    }

    fun setSelectedTab(isLeft: Boolean){
        // The tab is stored before updateLockedState reads it. Later setPenInfo calls also use it
        // to choose a color.
        selectedLeftTab = isLeft
        penModeSwitchView.setSelected(isLeft)
        updateLockedState()
    }

    fun setPenToolSelectViewDelegate(delegate: PenToolClickListener){
        penToolSelectView.setDelegate(delegate)
    }

    fun setOcrToolsEnabled(enabled: Boolean){
        penToolSelectView.setOcrToolsEnabled(enabled)
    }

    fun setColorViewDelegate(delegate: ColorItemClickListner){
        colorSelectView.setDelegate(delegate)
    }

    fun bindBigPenErasureState(enabled: Boolean) {
        bigPenErasureEnabled = enabled
        coarseEraseSwitch?.let { coarseSwitch ->
            ignoreCoarseEraseSwitchCallback = true
            coarseSwitch.isChecked = enabled
            ignoreCoarseEraseSwitchCallback = false
        }
        updateLockedState()
    }

    /**
     * Replaces any earlier checked-change listener. If the switch is null (before onCreate, or
     * when the layout lacks it), nothing is registered.
     */
    fun setBigPenErasureSwitchListener(listener: (Boolean) -> Unit) {
        coarseEraseSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreCoarseEraseSwitchCallback) {
                return@setOnCheckedChangeListener
            }
            listener(isChecked)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_penpanel02

    override fun onCreate() {
        super.onCreate()
        popupInfo.isCenterHorizontal = false

        strokeSelectView = findViewById(R.id.strokeSelectView)
        colorSelectView = findViewById(R.id.colorSelectView)
        penPanelContent = findViewById(R.id.penPanelContent)
        penModeSwitchView = findViewById(R.id.penModeSwitchView)
        penToolSelectView = findViewById(R.id.penToolSelectView)
        coarseEraseSwitch = findViewById(R.id.switchCoarseEraseInPenPanel)
        coarseEraseControlGroup = findViewById(R.id.coarseEraseControlGroup)
        coarseLockedMaskView = findViewById(R.id.coarseLockedMaskView)
        penToolTitleView = findViewById(R.id.penToolTitleView)
        strokeTitleView = findViewById(R.id.strokeTitleView)
        colorTitleView = findViewById(R.id.colorTitleView)

        // Applies the starting state, left tab with erasure off: the coarse-erase group is
        // invisible, the mask is gone and alpha is 1.
        updateLockedState()
    }

    private fun updateLockedState() {
        val lockedView = coarseLockedMaskView ?: return
        // Example: with erasure enabled and the right tab selected, the state is locked, the mask
        // is visible and alpha is 0.45. On the left tab it is never locked.
        val locked = bigPenErasureEnabled && !selectedLeftTab
        lockedView.visibility = if (locked) VISIBLE else GONE
        // INVISIBLE, unlike GONE, keeps the group's space in the layout while the left tab is
        // selected.
        coarseEraseControlGroup.visibility = if (selectedLeftTab) {
            View.INVISIBLE
        } else {
            VISIBLE
        }

        val maskAlpha = if (locked) 0.45f else 1f
        penToolSelectView.alpha = maskAlpha
        strokeSelectView.alpha = maskAlpha
        colorSelectView.alpha = maskAlpha
        penToolTitleView.alpha = maskAlpha
        strokeTitleView.alpha = maskAlpha
        colorTitleView.alpha = maskAlpha
    }


    override fun getPopupWidth(): Int =
        context.resources.getDimension(R.dimen.xm312).toInt()

    /**
     * Uses the same width resource as PenPanelPopup but a taller height resource.
     */
    override fun getPopupHeight(): Int =
        context.resources.getDimension(R.dimen.xm544).toInt()

    val contentView: View get() = penPanelContent
}
