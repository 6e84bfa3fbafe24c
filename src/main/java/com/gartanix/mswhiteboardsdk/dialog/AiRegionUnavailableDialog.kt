/*
 * Fixed-size centred notice popup built from the AI region-unavailable layout. It offers no
 * choice, since close and confirm both dismiss it.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

class AiRegionUnavailableDialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_ai_region_unavailable

    override fun onCreate() {
        super.onCreate()
        // These are looked up as plain View, so the close and confirm elements may be any view
        // type in the layout.
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    override fun getPopupWidth(): Int = context.resources.getDimension(R.dimen.xm485).toInt()

    override fun getPopupHeight(): Int = context.resources.getDimension(R.dimen.xm236).toInt()
}
