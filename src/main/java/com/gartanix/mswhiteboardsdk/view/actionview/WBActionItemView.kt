/*
 * A toolbar entry that inflates an icon, a label and a selection marker into itself. It takes its
 * initial icon and text from XML attributes and ties the marker's visibility to the view's
 * selected state.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.databinding.ViewActionItemBinding

class WBActionItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: ViewActionItemBinding

    init {
        binding = ViewActionItemBinding.inflate(LayoutInflater.from(context), this, true)
        // 获取自定义属性
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it, R.styleable.WBActionItemView, defStyleAttr, 0
            )
            val itemIconRes = typedArray.getResourceId(R.styleable.WBActionItemView_itemIcon, 0)
            val itemText = typedArray.getString(R.styleable.WBActionItemView_itemText)

            // getResourceId returns the default 0 when itemIcon is absent, so in that case no icon
            // is set.
            if (itemIconRes != 0) {
                setItemIcon(itemIconRes)
            }
            itemText?.let {
                setItemText(it)
            }
            binding.itemSelectedView.visibility = INVISIBLE
            typedArray.recycle()
        }
    }


    fun setItemIcon(resId: Int) {
        binding.itemImgV.setImageResource(resId)
    }

    fun setItemIcon(drawable: Drawable) {
        binding.itemImgV.setImageDrawable(drawable)
    }

    fun setItemText(text: String) {
        binding.itemTextview.text = text
    }

    fun setTextEnableMode(isEnable: Boolean) {
        val normalTextcolor = context.getColor(R.color.black)
        // An alpha of 128 out of 255 gives roughly half-opaque black for the disabled look.
        val alphaTextcolor  = ColorUtils.setAlphaComponent(normalTextcolor, 128)
        val textColor = if (isEnable) normalTextcolor else alphaTextcolor
        binding.itemTextview.setTextColor(textColor)
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // INVISIBLE rather than GONE keeps the marker's space, so toggling selection does not
        // shift the item's layout.
        if (selected) {
            binding.itemSelectedView.visibility = VISIBLE
        } else {
            binding.itemSelectedView.visibility = INVISIBLE
        }
    }

}
