/*
 * Shows the about dialog, with a version label marked by the update state and a hidden logo
 * gesture. Five taps within 1.5 s turn on the AI picture quota bypass for the current lifecycle
 * through HandDrawImageGenerator. onCreate must bind the label before setVersionString is called.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.manager.UpdateCenter
import com.gartanix.mswhiteboardsdk.manager.UpgradeState
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageGenerator
import com.gartanix.mswhiteboardsdk.popup.DialogListener

class AboutDialog(context: Context) : CenterPopupView(context) {
    private lateinit var delegate: DialogListener
    private lateinit var versionTV: TextView
    private var firstLogoClickAt = 0L
    private var logoClickCount = 0

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_about
    }

    override fun onCreate() {
        super.onCreate()
        versionTV = findViewById(R.id.tv_version)
        initLogoBackdoor()
    }

    private fun initLogoBackdoor() {
        findViewById<ImageView>(R.id.iv_logo)?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // A tap more than LOGO_CLICK_WINDOW_MS after the window start opens a new window. For
            // example, taps at 0, 400, 900, 1200 and 1400 ms reach the threshold, but a fifth tap
            // at 1600 ms restarts the count at 1.
            if (now - firstLogoClickAt > LOGO_CLICK_WINDOW_MS) {
                firstLogoClickAt = now
                logoClickCount = 0
            }
            logoClickCount++
            if (logoClickCount < LOGO_CLICK_THRESHOLD) {
                return@setOnClickListener
            }
            HandDrawImageGenerator.setAiCreatePicQuotaLimitBypassedForCurrentLifecycle(true)
            Log.i(TAG, "AI create pic quota limit bypass enabled by about logo backdoor")
            // Clearing both values starts the next count afresh.
            logoClickCount = 0
            firstLogoClickAt = 0
        }
    }

    fun setDelegate(delegate: DialogListener) {
        this.delegate = delegate
    }

    fun setVersionString(versionString: String) {
        val currentState = UpdateCenter.currentState
        // A pending update adds "*" and a current build adds "L". An unknown or missing state adds
        // nothing, so "1.2.0" with HAS_UPDATE shows "1.2.0*".
        val s = if (currentState?.state == UpgradeState.HAS_UPDATE) {
            "*"
        } else if (currentState?.state == UpgradeState.LATEST) {
            "L"
        } else {
            ""
        }
        versionTV.text = "$versionString$s"
    }

    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm370).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm448).toInt()
    }

    override fun onDismiss() {
        super.onDismiss()
        // This check handles dismissal before setDelegate, because reading the unset lateinit
        // field would throw.
        if (this::delegate.isInitialized) {
            delegate.onPopupDismissed()
        }
    }

    companion object {
        private const val TAG = "AboutDialog"
        private const val LOGO_CLICK_THRESHOLD = 5
        private const val LOGO_CLICK_WINDOW_MS = 1500L
    }
}
