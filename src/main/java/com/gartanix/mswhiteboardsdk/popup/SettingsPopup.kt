/*
 * A settings menu in a bubble popup that offers background, about and pen calibration actions.
 * Tapping an item passes that item's action code to popuplistener and then closes the popup.
 * Closing also calls onPopupDismissed. One flag, penCalibrationEnabled, both shows the calibration
 * item and sets the popup width. The flag can be set before or after the views are bound.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View

import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionItemView

class SettingsPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    companion object {

        /**
         * These codes are the values passed to onActionClick, one for each menu item.
         */
        const val ACTION_BG = 0

        /**
         * 关于
         */
        const val ACTION_ABOUT = 1

        const val ACTION_PEN_CALIBRATION = 2
    }

    private lateinit var bgSelectItem: View

    private lateinit var aboutItem: View

    private lateinit var thresItem: View

    private var penCalibrationEnabled = false

    override fun getImplLayoutId(): Int {
        return R.layout.popup_settings
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
    }

    fun setPenCalibrationEnabled(enabled: Boolean) {
        penCalibrationEnabled = enabled
        // Views are bound only in onCreate. Before that, the flag is just stored, and initListener
        // applies it.
        if (this::thresItem.isInitialized) {
            applyPenCalibrationVisibility()
        }
    }

    private fun initListener() {
        thresItem = findViewById(R.id.thres_item)
        bgSelectItem = findViewById(R.id.bg_item)
        aboutItem = findViewById(R.id.about_item)
        applyPenCalibrationVisibility()
        // The marquee selection is set only on WBActionItemView items. Other view types are left
        // as they are.
        if (thresItem is WBActionItemView) {
            (thresItem as WBActionItemView).binding.itemTextview.isSelected = true // 为了跑马灯
        }
        if (bgSelectItem is WBActionItemView) {
            (bgSelectItem as WBActionItemView).binding.itemTextview.isSelected = true // 为了跑马灯
        }
        thresItem.setOnClickListener {
            onThresItemClicked()
        }
        bgSelectItem.setOnClickListener {
            onBgItemClicked()
        }
        aboutItem.setOnClickListener {
            onAboutItemClicked()
        }
    }

    private fun applyPenCalibrationVisibility() {
        // GONE takes the item out of the layout, which fits the narrower width in getPopupWidth.
        thresItem.visibility = if (penCalibrationEnabled) View.VISIBLE else View.GONE
    }

    private fun onThresItemClicked() {
        // The pressed state is set and cleared in the same call, around the callback.
        thresItem.isPressed = true
        popuplistener?.onActionClick(ACTION_PEN_CALIBRATION)
        thresItem.isPressed = false
        dismiss()
    }

    private fun onBgItemClicked() {
        bgSelectItem.isPressed = true
        popuplistener?.onActionClick(ACTION_BG)
        bgSelectItem.isPressed = false
        dismiss()
    }

    private fun onAboutItemClicked() {
        aboutItem.isPressed = true
        popuplistener?.onActionClick(ACTION_ABOUT)
        aboutItem.isPressed = false
        dismiss()
    }

    override fun getPopupWidth(): Int {
        // For example, when enabled the width is the xm246 dimension, otherwise xm180, and both
        // are cut to whole pixels by toInt.
        return if (penCalibrationEnabled) {
            context.resources.getDimension(R.dimen.xm246).toInt()
        } else {
            context.resources.getDimension(R.dimen.xm180).toInt()
        }
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm105).toInt()
    }

    /**
     * A click dismisses the popup, so the listener gets onActionClick first and onPopupDismissed
     * after it.
     */
    override fun onDismiss() {
        super.onDismiss()
        popuplistener?.onPopupDismissed()
    }
}
