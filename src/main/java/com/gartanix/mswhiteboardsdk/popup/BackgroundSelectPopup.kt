/*
 * Bubble popup offering a dark and a light background choice. onCreate wires both items and
 * applies the starting choice from selectedIndex: 0 means dark and any other value means light.
 * Each choice marks its item selected and sends onActionClick through the base class's
 * popuplistener, with 0 for dark and 1 for light. A tap applies the choice and dismisses the
 * popup, and dismissal reports onPopupDismissed.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView

/**
 * Description: 背景选择
 */
class BackgroundSelectPopup(context: Context, var selectedIndex: Int = 0) :
    BaseBubbleAttachPopupView(context) {
    private lateinit var darkItem: View
    private lateinit var lightItem: View


    /**
     * initListener must run first because the selection helpers use the lateinit views it assigns.
     * The initial selection also calls onActionClick, so the listener hears the current choice
     * each time the popup is created.
     */
    override fun onCreate() {
        super.onCreate()
        initListener()
        if (selectedIndex == 0) {
            onDarkItemSelected()
        } else {
            onLightItemSelected()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_backgroundselect
    }

    /**
     * Dimension resources resolve to pixels, and toInt drops the fraction.
     */
    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm436).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm150).toInt()
    }

    override fun onDismiss() {
        super.onDismiss()
        popuplistener?.onPopupDismissed()
    }

    private fun initListener() {
        darkItem = findViewById(R.id.dark_bg_item)
        lightItem = findViewById(R.id.light_bg_item)
        darkItem.setOnClickListener {
            onDarkItemClicked()
        }

        lightItem.setOnClickListener {
            onLightItemClicked()
        }
    }

    private fun onDarkItemClicked() {
        onDarkItemSelected()
        dismiss()
    }

    private fun onDarkItemSelected() {
        popuplistener?.onActionClick(0)
        darkItem.isSelected = true
        lightItem.isSelected = false
    }


    private fun onLightItemClicked() {
        onLightItemSelected()
        dismiss()
    }

    private fun onLightItemSelected() {
        popuplistener?.onActionClick(1)
        darkItem.isSelected = false
        lightItem.isSelected = true
    }
}
