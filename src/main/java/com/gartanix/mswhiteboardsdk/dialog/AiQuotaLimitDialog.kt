/*
 * Fixed-size centred notice popup built from the AI quota limit layout. Its close and confirm
 * views both just dismiss it.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

class AiQuotaLimitDialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_ai_quota_limit

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    /**
     * Width and height come from dimension resources in pixels, truncated to whole pixels.
     */
    override fun getPopupWidth(): Int = context.resources.getDimension(R.dimen.xm485).toInt()

    override fun getPopupHeight(): Int = context.resources.getDimension(R.dimen.xm235).toInt()
}
