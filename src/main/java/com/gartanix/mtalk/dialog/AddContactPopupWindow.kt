/*
 * Shows a QR code that another user can scan to add this contact. On creation it registers itself
 * as ContactManager's remote-edit listener and draws a QR code from a URL built from ExternData.
 * onReceiveUrl redraws the code from a supplied URL, and a remote contact edit closes the popup on
 * the main thread.
 */
package com.gartanix.mtalk.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.example.library.utils.ITimerTask
import com.example.library.utils.LogCat
import com.example.library.utils.TimeTask
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.ContactManager
import com.gartanix.mtalk.CreateQRImage
import com.gartanix.mtalk.IBaseView
import com.gartanix.mtalk.R
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.databinding.PopupwindowAddContactBinding
import com.gartanix.mtalk.dialog.base.BasePopupWindow
import com.gartanix.mtalk.util.AppUtils
import java.util.concurrent.TimeUnit

class AddContactPopupWindow(context: Context) :
    BasePopupWindow<BaseViewModel<IBaseView>, PopupwindowAddContactBinding>(context),
    ContactManager.ContactRemoteEditLister {
    init {
        ContactManager.getInstance(mContext).setContactRemoteEditLister(this)
        setBackgroundAlpha(context as Activity, 1.0f)
        refreshQRView("")
    }

    override fun setContentView(): Int {
        return R.layout.popupwindow_add_contact
    }

    override fun initVariableId(): Int {
        return 24;
    }

    private fun refreshQRView(initUrl: String?) {
        var networkUrl = initUrl
        // With a null or empty URL, a fallback is built from the contact page, the part of the JID
        // before '@' as u, and the token as c. For example, a JID of "a@host" gives u=a.
        if (TextUtils.isEmpty(networkUrl)) {
            val preUrl = ExternData.URL_PAGE_CONTACT
            // An empty JID yields an empty user key instead of being split.
            val userKey = if (ExternData.URL_HEAD_JID == "") "" else ExternData.URL_HEAD_JID.split(
                "@"
            )[0]
            networkUrl = "$preUrl?u=$userKey&c=" + ExternData.URL_HEAD_TOKEN
        }
        val language = AppUtils.getLanguage(mContext)
        // The language and fixed p/n parameters are appended with '&' to both supplied and
        // fallback URLs, so a supplied URL is expected to carry its own query string already.
        val url =
            StringBuilder(networkUrl!!)
                .append("&y=$language")
                .append("&p=2&n=")
        val create = CreateQRImage().createQRImage(url.toString(), 200)
        binding.ivQrcodeAdd.setImageBitmap(create)
    }

    override fun onReceiveUrl(url: String?) {
        LogCat.d("onReceiveUrl")
        refreshQRView(url)
    }

    override fun onRemoteEditContact() {
        // Dismissal is posted as a main-thread task after 10 ms rather than run directly on the
        // callback's thread.
        TimeTask.submitMainThreadTask(object : ITimerTask() {
            override fun process() {
                this@AddContactPopupWindow.dismiss()
            }
        }, 10, TimeUnit.MILLISECONDS)
    }
}
