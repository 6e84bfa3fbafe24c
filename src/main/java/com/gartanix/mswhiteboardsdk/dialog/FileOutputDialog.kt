/*
 * Centred popup for the file output layout, half as wide as the screen. onCreate binds its
 * save-path EditText before calling initialClickListener, so that method can rely on the field.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.widget.EditText
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.gartanix.mswhiteboardsdk.R

class FileOutputDialog(context: Context) : CenterPopupView(context) {
    /**
     * 保存path
     */
    private lateinit var savePathET: EditText

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_fileoutput
    }

    override fun onCreate() {
        super.onCreate()
        savePathET = findViewById(R.id.et_save_path)
        initialClickListener()
    }

    override fun getPopupWidth(): Int {
        // Half the screen width, truncated, so a 1920 px screen gives 960.
        return (XPopupUtils.getScreenWidth(context) * 0.5).toInt()
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    private fun initialClickListener() {
    }
}
