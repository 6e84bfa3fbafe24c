/*
 * Shows a bubble popup panel where the user picks one of five line types, plus a stroke width and
 * a colour. onCreate finds the item views and attaches their click handlers. A click goes through
 * handleSelection, which marks only that item selected, and then reports the type to the delegate.
 * setLineInfo uses the same selection path without calling the delegate. The stroke and colour
 * views report through their own delegates.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView

class LinePanelPopup(context: Context) : BaseBubbleAttachPopupView(context) {

    private lateinit var linePanelContent: View

    private lateinit var lineItem: View
    private lateinit var solidSingleItem: View
    private lateinit var solidDoubleItem: View
    private lateinit var hollowSingleItem: View
    private lateinit var hollowDoubleItem: View
    /**
     * Holds the five type item views in the order built in onCreate; handleSelection clears only
     * views that are in this list.
     */
    private lateinit var items: ArrayList<View>

    /**
     * Optional; while it is null, type clicks still update the selection but notify no one.
     */
    private var delegate: LineTypeClickedListener? = null

    private lateinit var strokeSelectView: StrokeSelectView
    private lateinit var colorSelectView: ColorSelectView

    fun setDelegate(delegate: LineTypeClickedListener) {
        this.delegate = delegate
    }

    /**
     * Only valid after onCreate, because colorSelectView is lateinit and reading it earlier
     * throws.
     */
    fun setDarkMode(isDarkMode: Boolean) {
        colorSelectView.setDarkMode(isDarkMode)
    }

    /**
     * Syncs the panel to existing line settings without calling the delegate; for example,
     * LineType.SOLID_DOUBLE selects only solidDoubleItem. Requires onCreate to have run, since
     * every view field is lateinit.
     */
    fun setLineInfo(lineType: LineType, strokeWidth: Int, strokeColor: Int){
        when(lineType){
            LineType.LINE -> handleSelection(lineItem)
            LineType.SOLID_SINGLE -> handleSelection(solidSingleItem)
            LineType.SOLID_DOUBLE -> handleSelection(solidDoubleItem)
            LineType.HOLLOW_SINGLE -> handleSelection(hollowSingleItem)
            LineType.HOLLOW_DOUBLE -> handleSelection(hollowDoubleItem)
            else -> {}
        }
        // Width and colour are applied even when no type branch matched, and the previous type
        // selection then stays in place.
        strokeSelectView.setStrokeWidth(strokeWidth)
        colorSelectView.setColor(strokeColor)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_linepanel
    }

    override fun beforeShow() {
        super.beforeShow()
    }

    override fun getPopupWidth(): Int {
        // getDimension returns a float pixel size that toInt truncates, so 312.7 becomes 312.
        return context.resources.getDimension(R.dimen.xm313).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm285).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        linePanelContent = findViewById(R.id.linePanelContent)

        lineItem = findViewById(R.id.lineItem)
        solidSingleItem = findViewById(R.id.solidSingleItem)
        solidDoubleItem = findViewById(R.id.solidDoubleItem)
        hollowSingleItem = findViewById(R.id.hollowSingleItem)
        hollowDoubleItem = findViewById(R.id.hollowDoubleItem)
        // clearSelectedState walks this list, so a new type item must be added here for its
        // selection to stay exclusive.
        items = arrayListOf(lineItem,solidSingleItem,solidDoubleItem,hollowSingleItem,hollowDoubleItem)

        strokeSelectView = findViewById(R.id.strokeSelectView)
        colorSelectView = findViewById(R.id.colorSelectView)

        // Listeners are attached only after every item field is assigned, because the click
        // lambdas pass those fields to handleSelection.
        initialClickListener()
    }

    fun setStrokeViewDelegate(delegate: StrokeItemClickListener){
        // Forwards the listener directly to the stroke view; this needs onCreate to have run
        // first.
        strokeSelectView.setDelegate(delegate)
    }

    fun setColorViewDelegate(delegate: ColorItemClickListner){
        colorSelectView.setDelegate(delegate)
    }

    private fun clearSelectedState() {
        items.forEach {
            it.isSelected = false
        }
    }

    /**
     * Exposes the root content view found in onCreate; reading it before onCreate throws.
     */
    val contentView: View
        get() = linePanelContent

    private fun initialClickListener() {
        lineItem.setOnClickListener { onLineItemClick() }
        solidSingleItem.setOnClickListener { onSolidSingleItemClick() }
        solidDoubleItem.setOnClickListener { onSolidDoubleItemClick() }
        hollowSingleItem.setOnClickListener { onHollowSingleItemClick() }
        hollowDoubleItem.setOnClickListener { onHollowDoubleItemClick() }
    }

    private fun onLineItemClick() {
        // Selection is updated before the delegate is called, so the panel already shows the
        // clicked type when the delegate runs.
        handleSelection(lineItem)
        delegate?.onTypeClicked(LineType.LINE)
    }

    private fun onSolidSingleItemClick() {
        handleSelection(solidSingleItem)
        delegate?.onTypeClicked(LineType.SOLID_SINGLE)
    }

    private fun onSolidDoubleItemClick() {
        handleSelection(solidDoubleItem)
        delegate?.onTypeClicked(LineType.SOLID_DOUBLE)
    }

    private fun onHollowSingleItemClick() {
        handleSelection(hollowSingleItem)
        delegate?.onTypeClicked(LineType.HOLLOW_SINGLE)
    }

    private fun onHollowDoubleItemClick() {
        handleSelection(hollowDoubleItem)
        delegate?.onTypeClicked(LineType.HOLLOW_DOUBLE)
    }

    // Only one line type item stays selected at a time
    private fun handleSelection(selectedView: View) {
        // With lineItem selected, a click on hollowSingleItem clears all five items and then
        // selects hollowSingleItem, which leaves exactly one selected.
        if (selectedView in items) clearSelectedState()
        selectedView.isSelected = true
    }

}
