/*
 * A bubble popup that lets the user choose between two pen types and pick a stroke width and a
 * color. onCreate looks up the views from the layout and connects the two pen items to click
 * handlers. Every setter touches lateinit views, so each must be called after onCreate. The click
 * handlers and setPenInfo both select one pen item and report its pen type through popuplistener.
 * Restoring state through setPenInfo therefore also sends an action to the listener.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import com.gartanix.mswbframework.graphic.pen.PenType
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView

class PenPanelPopup(context: Context) : BaseBubbleAttachPopupView(context) {
    private lateinit var normalPenItem: View
    private lateinit var fountainPenItem: View
    private lateinit var strokeSelectView: StrokeSelectView
    private lateinit var colorSelectView: ColorSelectView
    private lateinit var penPanelContent: View

    /**
     * Sets current pen UI state.
     * @param penType pen type (2=normal, 3=fountain)
     */
    fun setPenInfo(penType: Int, strokeWidth:Int, strokeColor:Int) {
        // Any pen type other than NORMALPEN selects the fountain item, not only the fountain type.
        // Both handlers notify popuplistener, so setting state this way also reports an action.
        if (penType == PenType.NORMALPEN) onNormalPenClicked() else onFountainPenClicked()
        strokeSelectView.setStrokeWidth(strokeWidth)
        colorSelectView.setColor(strokeColor)
    }

    fun setDarkMode(isDarkMode:Boolean){
        colorSelectView.setDarkMode(isDarkMode)
    }

    fun setStrokeViewDelegate(delegate: StrokeItemClickListener){
        strokeSelectView.setDelegate(delegate)
    }

    fun setColorViewDelegate(delegate: ColorItemClickListner){
        colorSelectView.setDelegate(delegate)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_penpanel

    override fun onCreate() {
        super.onCreate()
        // Switches off horizontal centering of the bubble in the base popup's settings before any
        // views are looked up.
        popupInfo.isCenterHorizontal = false

        normalPenItem = findViewById(R.id.normal_pen)
        fountainPenItem = findViewById(R.id.fountain_pen)
        strokeSelectView = findViewById(R.id.strokeSelectView)
        colorSelectView = findViewById(R.id.colorSelectView)

        penPanelContent = findViewById(R.id.penPanelContent)

        normalPenItem.setOnClickListener { onNormalPenClicked() }
        fountainPenItem.setOnClickListener { onFountainPenClicked() }

    }

    /**
     * Clears the other item first so that exactly one pen item is selected. The listener call is
     * skipped while popuplistener is null.
     */
    private fun onNormalPenClicked() {
        fountainPenItem.isSelected = false
        normalPenItem.isSelected = true
        // 2 = normal pen type
        popuplistener?.onActionClick(PenType.NORMALPEN)
    }

    private fun onFountainPenClicked() {
        fountainPenItem.isSelected = true
        normalPenItem.isSelected = false
        // 3 = fountain pen type
        popuplistener?.onActionClick(PenType.FOUNTAINPEN_WITHSPEED)
    }

    /**
     * getDimension returns a float in pixels, and toInt drops the fractional part.
     */
    override fun getPopupWidth(): Int =
        context.resources.getDimension(R.dimen.xm312).toInt()

    override fun getPopupHeight(): Int =
        context.resources.getDimension(R.dimen.xm275).toInt()

    /**
     * Reading this before onCreate throws, because penPanelContent is still uninitialized.
     */
    val contentView: View get() = penPanelContent
}
