/*
 * Bubble popup panel for the marker pen that holds only a stroke width picker and a colour picker.
 * onCreate finds both views, so setPenInfo and the two delegate setters must be called after it.
 * Each setter forwards directly to one of the views, and the views report user choices through the
 * delegates.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView

class MarkerPenPanelPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    private lateinit var strokeSelectView: StrokeSelectView
    private lateinit var colorSelectView: ColorSelectView

    /**
     * Only sets the initial width and colour shown; it calls no delegate, and it throws if called
     * before onCreate.
     */
    fun setPenInfo(strokeWidth: Int, strokeColor: Int){
        strokeSelectView.setStrokeWidth(strokeWidth)
        colorSelectView.setColor(strokeColor)
    }

    fun setStrokeViewDelegate(delegate: StrokeItemClickListener){
        strokeSelectView.setDelegate(delegate)
    }

    fun setColorViewDelegate(delegate: ColorItemClickListner){
        colorSelectView.setDelegate(delegate)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_markerpenpanel
    }

    override fun onCreate() {
        super.onCreate()
        // Horizontal centring is turned off before the picker views are looked up.
        popupInfo.isCenterHorizontal = false
        strokeSelectView = findViewById(R.id.strokeSelectView)
        colorSelectView = findViewById(R.id.colorSelectView)
    }

    override fun getPopupWidth(): Int {
        // toInt truncates the float pixel size; getDimensionPixelSize, used by the menu popup,
        // would round it instead.
        return context.resources.getDimension(R.dimen.xm468).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm410).toInt()
    }

}
