/*
 * Confirmation bubble for deleting a page, with a cancel item and a delete item, drawn by
 * BubbleBackgroundView with its pointer on top and placed just below an anchor view. onShow binds
 * the items and sizes the window, bubble and container from dimension resources, and show computes
 * the on-screen position. Both items report a code to PopupListener and then dismiss. dismiss
 * itself notifies the listener, so one tap yields onActionClick followed by onPopupDismissed.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.AndroidViewModel
import com.gartanix.mswhiteboardsdk.BR
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BasePopupWindow
import com.gartanix.mswhiteboardsdk.databinding.PopupPagedelcheckBinding
import com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView

class PageDelCheckPopup(context: Context) : BasePopupWindow<AndroidViewModel, PopupPagedelcheckBinding>(context) {

    var popuplistener: PopupListener? = null

    private lateinit var cancelItem: View
    private lateinit var delItem: View
    private lateinit var bubbleView: com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView
    private lateinit var bubbleContainer: FrameLayout


    fun setOnPopupListener(listener: PopupListener?) {
        this.popuplistener = listener
    }

    override fun init() {

    }

    override fun subscribe() {
    }

    /**
     * Reports 0 for cancel, then dismisses.
     */
    private fun onCancelItemClicked() {
        cancelItem.isPressed = true
        popuplistener?.onActionClick(0)
        cancelItem.isPressed = false
        dismiss()
    }

    /**
     * Reports 1 for delete, then dismisses the same way as cancel.
     */
    private fun onDelItemClicked() {
        delItem.isPressed = true
        popuplistener?.onActionClick(1)
        delItem.isPressed = false
        dismiss()
    }


    override fun dismiss() {
        super.dismiss()
        popuplistener?.onPopupDismissed()
    }

    fun getPopupWidth(): Int {
        return mContext.resources.getDimension(R.dimen.xm216).toInt()
    }

    fun getPopupHeight(): Int {
        return mContext.resources.getDimension(R.dimen.xm58).toInt()
    }

    // 布局文件ID
    override fun setContentView(): Int {
        return R.layout.popup_pagedelcheck
    }

    // 初始化ViewModel的id
    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun onShow() {
        super.onShow()


        cancelItem = b.cancelItem
        delItem = b.delItem

        bubbleView = b.bubbleViewDelPage
        bubbleContainer = b.bubbleContainerDelPage

        // Views and click handlers are bound on every show, so the items respond only after the
        // popup has been shown.
        cancelItem.setOnClickListener { onCancelItemClicked() }
        delItem.setOnClickListener { onDelItemClicked() }

        val popupWidth = getPopupWidth()
        val popupHeight = getPopupHeight()

        setWidth(popupWidth)
        setHeight(popupHeight)

        // 使用自定义的BubbleBackgroundView
        bubbleView.mWidth = popupWidth
        bubbleView.mHeight = popupHeight
        
        // 动态调整bubbleContainer的尺寸，确保与popup一致
        bubbleContainer.layoutParams.width = popupWidth
        bubbleContainer.layoutParams.height = popupHeight
        
        // 设置三角形在顶部
        bubbleView.setTriangleOnTop(true)

    }

    fun show(atView: View) {
        val displayMetrics = mContext.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        val arr = IntArray(2)
        atView.getLocationOnScreen(arr)

        contentView.measure(0, 0)
        val windowWidth = mContext.resources.displayMetrics.widthPixels

        val x: Int

        // 靠近左边缘时使用固定边距，否则与atView水平居中
        if (getPopupWidth() / 2 > arr[0]) {
            x = mContext.resources.getDimension(R.dimen.xm12).toInt()
        } else if (arr[0]<0){
            x=-arr[0]
        } else {
            x =  arr[0]+atView.measuredWidth/2-getPopupWidth()/2
        }

        // With BOTTOM gravity, y is measured up from the screen bottom. For a screen height of
        // 2000, anchor top 500, anchor height 100 and popup height 60, y = 1340, so the popup
        // spans 600 to 660 and starts at the anchor's bottom edge.
        showAtLocation(b.root, Gravity.BOTTOM or Gravity.LEFT, x, (screenHeight - arr[1] - atView.measuredHeight - getPopupHeight()))
    }

}
