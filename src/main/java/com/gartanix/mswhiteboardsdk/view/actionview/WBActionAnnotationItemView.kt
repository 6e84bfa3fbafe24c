/*
 * A LinearLayout that inflates its item layout into itself and shows its enabled state by dimming.
 * Disabling it also stops it from taking clicks and focus.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.gartanix.mswhiteboardsdk.databinding.ViewActionAnnotationItemBinding

/**

 * description：涂鸦操作项

 */

internal class WBActionAnnotationItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewActionAnnotationItemBinding

    init {
        // attachToParent is true, so the layout's views become children of this view.
        binding =
            ViewActionAnnotationItemBinding.inflate(LayoutInflater.from(context), this, true)
        // Assigning through the overridden setter applies the enabled alpha, clickable and
        // focusable state from the start.
        isEnabled = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled items drop to 20% opacity and refuse clicks and focus. Enabling them restores
        // all three.
        if (enabled) {
            alpha = 1f
            isClickable = true
            isFocusable = true
        } else {
            alpha = 0.2f
            isClickable = false
            isFocusable = false
        }
    }
}
