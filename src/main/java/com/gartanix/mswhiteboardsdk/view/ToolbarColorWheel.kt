/*
 * Inflates a layout that holds a color picker and a brightness slider, and connects the slider so
 * that moving it sets the picker's brightness.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.gartanix.mswhiteboardsdk.databinding.ViewToolbarColorwheelBinding

class ToolbarColorWheel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewToolbarColorwheelBinding =
        ViewToolbarColorwheelBinding.inflate(LayoutInflater.from(context), this, true)

    var colorWheel: ColorPickerView = binding.toolbarColorWheel
    var colorVSlider: SeekBar = binding.toolbarBrightnessSlider

    private var onColorSelectedListener: OnColorSelectedListener? = null

    init {
        onColorSelectedListener?.let {
            colorWheel.setOnColorSelectedListener(it)
        }

        colorVSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100, so progress 50 sets brightness 0.5.
                colorWheel.setBrightness(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Stores the listener and passes it to the picker; a null listener is stored but not passed
     * on, so the picker keeps its current one.
     */
    fun setOnColorSelectedListener(listener: OnColorSelectedListener?) {
        this.onColorSelectedListener = listener
        listener?.let {
            colorWheel.setOnColorSelectedListener(it)
        }
    }
}
