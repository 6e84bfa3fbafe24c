/*
 * Overlay with a progress indicator, a message and a close button, inflated from a layout into
 * itself and hidden until show is called. show and dismiss only switch visibility between VISIBLE
 * and GONE, so the overlay takes no space while it is hidden.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.gartanix.mswhiteboardsdk.R

class LoadingHUD @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val loadingIndicator: CircularProgressIndicator
    private val loadingText: TextView
    private val closeButton: Button

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // lookups below search them.
        val view = LayoutInflater.from(context).inflate(R.layout.view_loading_hud, this, true)
        loadingIndicator = view.findViewById(R.id.loading_indicator)
        loadingText = view.findViewById(R.id.loading_text)
        closeButton = view.findViewById(R.id.close_button)

        // 设置默认为不可见
        visibility = GONE

        // 设置关闭按钮默认行为
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 显示 LoadingHUD
     * @param message 要显示的加载文本
     */
    fun show(message: String = "Loading...") {
        loadingText.text = message
        visibility = VISIBLE
    }

    /**
     * 隐藏 LoadingHUD
     */
    fun dismiss() {
        visibility = GONE
    }

    /**
     * 设置关闭按钮的点击监听器
     * @param listener 关闭按钮的点击监听器
     */
    fun setOnCloseListener(listener: View.OnClickListener) {
        // This replaces the default dismiss listener, so the close button no longer hides the
        // overlay unless the new listener calls dismiss.
        closeButton.setOnClickListener(listener)
    }
}
