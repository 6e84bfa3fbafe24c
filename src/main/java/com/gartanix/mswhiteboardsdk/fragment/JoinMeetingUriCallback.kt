/*
 * Takes a content Uri and hands it to an external meeting activity through an implicit intent. It
 * grants read and write access both to the target package and through the intent's flags. It
 * returns early if the fragment is detached, or if it has no context or binding. Otherwise it
 * dismisses the loading HUD and starts the activity, or shows a centered toast when no activity
 * resolves the intent.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.utils.Toaster

class JoinMeetingUriCallback(
    private val fragment: WhiteboardLocalFragment,
    private val type: Int
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // Guards against the callback arriving after the fragment has been removed, when its
        // context and binding are gone.
        if (!fragment.isAdded) return
        val context = fragment.context ?: return
        val binding = fragment._binding ?: return
        context.grantUriPermission(
            "com.gartanix.mtalk", uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )

        val intent = Intent()
        intent.action = "com.gartanix.mtalk.ACTION.MEETING"
        intent.putExtra("type", type)
        intent.setDataAndType(
            uri,
            "application/x-whiteboard"
        )
        intent.addFlags(
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    or Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        Log.i(fragment.TAG, "打印一下 -> $intent")
        binding.loadingHudLocal.dismiss()
        if (intent.resolveActivity(context.packageManager) != null) {
            Log.i(fragment.TAG, "打印一下是否启动")
            fragment.startActivity(intent)
        } else {
            Toaster.showToastCenter(
                context,
                fragment.getString(R.string.talvoto_not_install)
            )
        }
    }
}
