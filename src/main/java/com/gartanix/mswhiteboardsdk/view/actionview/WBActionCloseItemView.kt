/*
 * Builds a menu-launcher tile as a LinearLayout that inflates the close-item layout into itself.
 * It exposes two calls that rewrite that layout. setTitle only swaps the label.
 * useLocalMenuAppearance restyles the same inflated views into a square tile, with an icon stacked
 * above a centered caption and every size read from dimension resources.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.databinding.ViewActionCloseItemBinding

class WBActionCloseItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewActionCloseItemBinding

    init {
        // attachToParent is true, so the layout's views become children of this view, and binding
        // holds them for both methods.
        binding = ViewActionCloseItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTitle(text: String){
        // An empty string is ignored, so the title keeps whatever text it already had.
        if (text.isNotEmpty()){
            binding.closeItemText.text = text
        }
    }

    fun useLocalMenuAppearance() {
        val badgeSize = resources.getDimensionPixelSize(R.dimen.xm36)
        val itemWidth = resources.getDimensionPixelSize(R.dimen.xm64)
        val titleHeight = resources.getDimensionPixelSize(R.dimen.xm13)

        gravity = Gravity.CENTER
        binding.itemSelectedBg.orientation = VERTICAL
        binding.itemSelectedBg.gravity = Gravity.CENTER
        binding.itemSelectedBg.updateLayoutParams<ViewGroup.LayoutParams> {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
        }
        val selectedBgContainer = binding.itemSelectedBg
        val iconView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(badgeSize, badgeSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.actionview_menu_item)
            // Lifts the icon by one sixteenth of its size: a 48 px badge moves up 3 px.
            translationY = -badgeSize / 16f
        }
        // Index 0 places the icon above the title inside the vertical container, and each call
        // inserts one more icon.
        selectedBgContainer.addView(iconView, 0)
        binding.closeItemText.let { title ->
            title.text = title.context.getString(R.string.menu_item_menu)
            title.gravity = Gravity.CENTER
            title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, title.resources.getDimension(R.dimen.xm9)
            )
            title.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleHeight
            ).apply {
                topMargin = title.resources.getDimensionPixelSize(R.dimen.xm6)
                bottomMargin = title.resources.getDimensionPixelSize(R.dimen.xm7)
            }
        }

        // This needs the view to already have layout params, as it does once added to a parent.
        // Width and height both take itemWidth, which makes the tile square.
        this.updateLayoutParams<ViewGroup.LayoutParams> {
            width = itemWidth
            height = itemWidth
            if (this is android.view.ViewGroup.MarginLayoutParams) {
                marginStart = 0
                marginEnd = 0
            }
        }
        contentDescription = context.getString(R.string.menu_item_menu)
    }

}
