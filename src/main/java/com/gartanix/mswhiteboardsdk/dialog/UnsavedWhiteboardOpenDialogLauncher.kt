/*
 * Builds an unsaved-open dialog with the given callbacks and shows it through XPopup. Touching
 * outside the dialog does not close it.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context

import com.lxj.xpopup.XPopup

/**
 * 未保存白板打开对话框启动器
 */
object UnsavedWhiteboardOpenDialogLauncher {

    /**
     * JvmStatic lets Java call show statically. Every callback defaults to null, so Kotlin callers
     * can leave out any of them.
     */
    @JvmStatic
    fun show(
        context: Context,
        onCancelOpen: (() -> Unit)? = null,
        onOpenDirectly: (() -> Unit)? = null,
        onSaveAndOpen: (() -> Unit)? = null
    ) {
        val dialog = UnsavedWhiteboardOpenDialog(context)
            .setOnCancelOpenListener(onCancelOpen)
            .setOnOpenDirectlyListener(onOpenDirectly)
            .setOnSaveAndOpenListener(onSaveAndOpen)
        // With outside touches disabled, the dialog closes through its own close icon or buttons.
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(dialog)
            .show()
    }
}
