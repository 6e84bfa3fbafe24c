/*
 * A loading overlay that inflates its layout, loops a Lottie animation and adds cycling dots to a
 * tip string. It starts hidden. show() makes it visible and starts both animations, and hide()
 * stops them both. The dot effect is a runnable on a main-thread handler that reposts itself, so
 * it runs until its callbacks are removed. Attach and detach events start or stop that loop, so it
 * never keeps posting while the view is off the window. The close button hides the view first and
 * only then calls the optional listener.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.gartanix.mswhiteboardsdk.R

class AiLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Stays in the range 0 to 3. The first run makes it 1.
     */
    private var dotCount = 0
    /**
     * Bound to the main looper, so the runnable can change tvLoading from the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var onCloseListener: (() -> Unit)? = null

    private val str = context.getString(R.string.aigc_generator_tip01)

    private lateinit var tvLoading: TextView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var btnClose: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_aigc_loading_hud, this, true)

        tvLoading = findViewById(R.id.tv_loading)
        lottieView = findViewById(R.id.lottie_loading)
        lottieView.setAnimation("ai_loading.json")

        btnClose = findViewById(R.id.btn_close)
        btnClose.setOnClickListener {
            hide()
            onCloseListener?.invoke()
        }

        // Stays hidden until show() is called.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
        lottieView.playAnimation()
        // A value of -1 means the Lottie animation loops with no end.
        lottieView.repeatCount = -1
        startDotAnimation()
    }

    fun hide() {
        visibility = View.GONE
        lottieView.cancelAnimation()
        stopDotAnimation()
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        onCloseListener = listener
    }

    // Cycles one to three trailing dots after the tip text every 500 ms
    private val dotRunnable = object : Runnable {
        override fun run() {
            // Gives the pattern 1, 2, 3, 1: after 3 the count becomes 4 and is reset to 1.
            dotCount++
            if (dotCount > 3) dotCount = 1
            val dots = ".".repeat(dotCount)
            tvLoading.text = "$str$dots"
            uiHandler.postDelayed(this, 500)
        }
    }

    private fun startDotAnimation() {
        // Removing the runnable first stops repeated show() calls from starting two loops, which
        // would advance the dots twice as fast.
        uiHandler.removeCallbacks(dotRunnable)
        uiHandler.post(dotRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the loop that onDetachedFromWindow cancelled, but only while the view is
        // visible.
        if (visibility == View.VISIBLE) startDotAnimation()
    }

    override fun onDetachedFromWindow() {
        stopDotAnimation()
        super.onDetachedFromWindow()
    }

    private fun stopDotAnimation() {
        uiHandler.removeCallbacks(dotRunnable)
    }
}
