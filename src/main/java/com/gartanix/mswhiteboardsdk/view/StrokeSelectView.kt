/*
 * Holds five StrokeItemView previews as a single-choice stroke picker. A tap selects that item,
 * clears the others, and then sends the item's strokeWidth to the delegate. setStrokeWidth selects
 * the matching item from code without calling the delegate.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gartanix.mswhiteboardsdk.databinding.ViewStrokeSelectBinding
import java.util.ArrayList

class StrokeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding: ViewStrokeSelectBinding = ViewStrokeSelectBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private var strokeItems: ArrayList<View>

    /**
     * Stays null until setDelegate is called. Taps before that still change the selection but
     * report nothing.
     */
    private var delegate: StrokeItemClickListener? = null

    init {
        binding.apply {
            strokeItems = arrayListOf(
                strokeOneItem,
                strokeTwoItem,
                strokeThreeItem,
                strokeFourItem,
                strokeFiveItem
            )
        }

        // Must run after strokeItems is assigned, because it attaches a listener to each listed
        // view.
        initialClickListener();
    }

    /**
     * Selects the item whose LineConstants width equals strokeWidth. Any other value leaves the
     * current selection as it is.
     */
    fun setStrokeWidth(strokeWidth: Int) {
        if (strokeWidth == LineConstants.strokeSizeOne) {
            handleSelection(binding.strokeOneItem)
        } else if (strokeWidth == LineConstants.strokeSizeTwo) {
            handleSelection(binding.strokeTwoItem)
        } else if (strokeWidth == LineConstants.strokeSizeThree) {
            handleSelection(binding.strokeThreeItem)
        } else if (strokeWidth == LineConstants.strokeSizeFour) {
            handleSelection(binding.strokeFourItem)
        } else if (strokeWidth == LineConstants.strokeSizeFive) {
            handleSelection(binding.strokeFiveItem)
        }
    }

    fun setDelegate(delegate: StrokeItemClickListener) {
        this.delegate = delegate
    }

    private fun clearStrokeItemSelectedState() {
        strokeItems.forEach {
            it.isSelected = false
        }
    }

    private fun initialClickListener() {
        strokeItems.forEachIndexed { _, view ->
            view.setOnClickListener {
                // Selection changes before the delegate is told, so the tapped item already shows
                // as selected when the callback runs.
                handleSelection(view)
                handlePressed(view)
            }
        }
    }

    /**
     * Reports the width read from the tapped StrokeItemView rather than its position, so the value
     * is whatever that item's size attribute produced.
     */
    private fun handlePressed(selectedView: View) {
        if (selectedView == binding.strokeOneItem) {
            delegate?.onStrokeItemClicked(binding.strokeOneItem.strokeWidth)
        } else if (selectedView == binding.strokeTwoItem) {
            delegate?.onStrokeItemClicked(binding.strokeTwoItem.strokeWidth)
        } else if (selectedView == binding.strokeThreeItem) {
            delegate?.onStrokeItemClicked(binding.strokeThreeItem.strokeWidth)
        } else if (selectedView == binding.strokeFourItem) {
            delegate?.onStrokeItemClicked(binding.strokeFourItem.strokeWidth)
        } else if (selectedView == binding.strokeFiveItem) {
            delegate?.onStrokeItemClicked(binding.strokeFiveItem.strokeWidth)
        }
    }

    private fun handleSelection(selectedView: View) {
        // The other items are cleared only when the view is one of the five, which keeps at most
        // one of them selected.
        if (strokeItems.contains(selectedView)) {
            clearStrokeItemSelectedState()
        }
        selectedView.isSelected = true
    }
}
