/*
 * Shows a short-lived percentage label over the activity's fl_parent container to display a zoom
 * scale. The constructor builds a full-size overlay holding a rounded, translucent label near the
 * bottom and adds it to that parent. showScale updates and shows the label, and a main-looper
 * timer fades it out two seconds after the last call. release cancels the timer and detaches the
 * overlay.
 */
package com.gartanix.mswhiteboardsdk.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswhiteboardsdk.R

class ScaleOverlayView(private val activity: Activity) {

    private val container: FrameLayout
    private val textView: TextView
    /**
     * Bound to the main looper, so the fade always starts on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }

    init {
        val parent = activity.findViewById<ViewGroup>(R.id.fl_parent)
        container = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Neither clickable nor focusable, so touches pass through to the views beneath.
            isClickable = false
            isFocusable = false
            visibility = View.GONE
        }
        textView = TextView(activity).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            setPadding(32, 16, 32, 16)
            gravity = android.view.Gravity.CENTER
            background = GradientDrawable().apply {
                cornerRadius = 24f
                setColor(Color.parseColor("#CC000000"))
            }
        }
        container.addView(
            textView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.BOTTOM
                bottomMargin = appContext.resources.getDimension(R.dimen.xm100).toInt()
            }
        )
        parent.addView(container)
    }

    fun showScale(scale: Float) {
        // Truncates to a whole percent, so 1.256 gives 125%.
        textView.text = "${(scale * 100).toInt()}%"
        // Stops a fade in progress; alpha is reset to 1 below so the label shows fully again.
        container.animate().cancel()
        if (container.visibility != View.VISIBLE) {
            container.visibility = View.VISIBLE
        }
        container.alpha = 1f
        handler.removeCallbacks(hideRunnable)
        // Restarts the 2000 ms countdown, so the label fades only after two seconds with no new
        // scale.
        handler.postDelayed(hideRunnable, 2000)
    }

    private fun hide() {
        container.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                container.visibility = View.GONE
                // Alpha goes back to 1 while hidden, so the next showScale starts opaque.
                container.alpha = 1f
            }
            .start()
    }

    fun release() {
        // Passing null removes every pending callback, including the fade timer.
        handler.removeCallbacksAndMessages(null)
        (container.parent as? ViewGroup)?.removeView(container)
    }
}
