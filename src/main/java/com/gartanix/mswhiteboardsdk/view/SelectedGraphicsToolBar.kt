/*
 * Toolbar for selected graphics that exposes its inflated item views as public properties so
 * callers can attach listeners. Helpers show or hide the AI and color items and set the color
 * swatch's fill.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartanix.mswhiteboardsdk.databinding.ViewSelectedgrapToolbarBinding

class SelectedGraphicsToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the layout's views become children of this LinearLayout.
     */
    private val binding: ViewSelectedgrapToolbarBinding =
        ViewSelectedgrapToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These are read from the binding once; assigning a new view to a property does not change
     * what is on screen.
     */
    var topItem: ImageView = binding.topItem
    var bottomItem: ImageView = binding.bottomItem
    var copyItem: ImageView = binding.copyItem
    var delItem: ImageView = binding.delItem
    var colorItem: HollowCircleView = binding.colorItem
    var lineOne: View = binding.lineOne
    var aiItem: ImageView = binding.aiItem

    fun showAiItem() {
        aiItem.visibility = View.VISIBLE
    }

    fun hideAiItem() {
        // GONE rather than INVISIBLE, so the item takes no space in the row.
        aiItem.visibility = View.GONE
    }

    fun hideColorItem() {
        colorItem.visibility = View.GONE
    }

    fun showColorItem() {
        colorItem.visibility = View.VISIBLE
    }

    fun setColor(color: Int) {
        colorItem?.setFillColor(color) ?: return
    }
}
