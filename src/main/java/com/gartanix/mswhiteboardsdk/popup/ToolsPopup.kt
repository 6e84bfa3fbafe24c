/*
 * Shows a bubble-attached popup with eight tool items, each tied to an integer action code.
 * onCreate looks up each item view and wires its click to that code. A click reports the code to
 * popuplistener and then dismisses the popup, and onDismiss tells the same listener the popup is
 * gone.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionItemView

class ToolsPopup(context: Context) : BaseBubbleAttachPopupView(context) {
    /**
     * Codes passed to popuplistener.onActionClick: unique values from 0 to 7, one per item view.
     */
    companion object {
        const val ACTION_RULER = 0
        const val ACTION_SET_SQUARE = 1
        const val ACTION_RIGHT_TRIANGLE = 2
        const val ACTION_COMPASS = 3
        const val ACTION_IMAGE = 4
        const val ACTION_TIMER = 5
        const val ACTION_MASK = 6
        const val ACTION_TABLE = 7
    }

    private lateinit var rulerItem: WBActionItemView
    private lateinit var setSquareItem: WBActionItemView
    private lateinit var rightTriangleItem: WBActionItemView
    private lateinit var compassItem: WBActionItemView
    private lateinit var imageItem: WBActionItemView
    private lateinit var timerItem: WBActionItemView
    private lateinit var maskItem: WBActionItemView
    private lateinit var tableItem: WBActionItemView

    override fun getImplLayoutId(): Int {
        return R.layout.popup_tools
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
    }

    /**
     * Runs from onCreate after super.onCreate; reading any item field before this throws
     * UninitializedPropertyAccessException because the fields are lateinit.
     */
    private fun initListener() {
        rulerItem = findViewById(R.id.ruler_item)
        setSquareItem = findViewById<WBActionItemView>(R.id.set_square_item)
        rightTriangleItem = findViewById<WBActionItemView>(R.id.right_triangle_item)
        compassItem = findViewById<WBActionItemView>(R.id.compass_item)
        imageItem = findViewById<WBActionItemView>(R.id.image_item)
        timerItem = findViewById<WBActionItemView>(R.id.timer_item)
        maskItem = findViewById<WBActionItemView>(R.id.mask_item)
        tableItem = findViewById<WBActionItemView>(R.id.table_item)
        // Pairing each view with its code lets one loop set the text selection and the click
        // handler, so adding a tool needs a field, a constant and an entry here.
        listOf(
            rulerItem to ACTION_RULER,
            setSquareItem to ACTION_SET_SQUARE,
            rightTriangleItem to ACTION_RIGHT_TRIANGLE,
            compassItem to ACTION_COMPASS,
            imageItem to ACTION_IMAGE,
            timerItem to ACTION_TIMER,
            maskItem to ACTION_MASK,
            tableItem to ACTION_TABLE
        ).forEach { (view, action) ->
            view.binding.itemTextview.setSelected(true)
            view.setOnClickListener {
                onItemClicked(view, action)
            }
        }
    }

    /**
     * A null popuplistener only skips the report; the popup still dismisses.
     */
    private fun onItemClicked(item: WBActionItemView, action: Int) {
        item.isPressed = true
        popuplistener?.onActionClick(action)
        item.isPressed = false
        dismiss()
    }

    /**
     * getDimension returns pixels as a Float, and toInt drops any fraction.
     */
    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm306).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm169).toInt()
    }

    /**
     * onActionClick is called before dismiss(), so after an item click the listener gets the
     * action before onPopupDismissed.
     */
    override fun onDismiss() {
        super.onDismiss()
        popuplistener?.onPopupDismissed()
    }
}
