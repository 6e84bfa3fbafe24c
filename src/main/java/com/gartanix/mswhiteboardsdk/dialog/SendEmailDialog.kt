/*
 * Centered popup that inflates the send-email layout; its bindListener step runs once, right after
 * the base class's onCreate.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context

import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R

class SendEmailDialog(context: Context): CenterPopupView(context){
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sendemail
    }

    override fun onCreate() {
        super.onCreate()
        bindListener()
    }

    private fun bindListener() {

    }
}
