/*
 * Shows a color wheel popup attached to the right of its anchor, with a brightness slider beside
 * the wheel. onCreate finds both views, hands any stored color listener to the wheel and maps
 * slider progress to wheel brightness. A dismiss action can be registered and runs once the
 * library has finished its own dismissal.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.widget.SeekBar
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.view.ColorPickerView
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener

class ColorWheelPopup(context: Context) : HorizontalAttachPopupView(context) {

    lateinit var colorWheel: ColorPickerView
    /**
     * Stored here and only copied to the wheel in onCreate, so it must be set before the popup is
     * created to take effect.
     */
    private var onColorSelectedListener: OnColorSelectedListener? = null
    private lateinit var colorVSlider: SeekBar  // 明度滑块
    /**
     * Optional hook run after super.onDismiss in onDismiss; null means nothing extra happens.
     */
    private var onDismissAction: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_colorwheel
    }


    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.onColorSelectedListener = listener
    }

    fun setOnDismissAction(action: (() -> Unit)?) {
        this.onDismissAction = action
    }


    override fun onCreate() {
        super.onCreate()
        // These popupInfo settings are applied in onCreate, so they hold for every showing of this
        // instance.
        popupInfo.hasShadowBg = false
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromLeft
        popupInfo.popupPosition = PopupPosition.Right

        colorWheel = findViewById(R.id.color_wheel)
        colorVSlider = findViewById(R.id.brightness_slider)  // 初始化明度滑块
        // The listener is applied only if it was set beforehand; a later call to
        // setOnColorSelectedListener does not reach the wheel.
        onColorSelectedListener?.let { colorWheel.setOnColorSelectedListener(it) }
        colorVSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100, so a progress of 50 becomes brightness 0.5. This
                // fires for programmatic changes too, since fromUser is not checked.
                colorWheel.setBrightness(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm246).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm267).toInt()
    }

    override fun onDismiss() {
        super.onDismiss()
        onDismissAction?.invoke()
    }

}
