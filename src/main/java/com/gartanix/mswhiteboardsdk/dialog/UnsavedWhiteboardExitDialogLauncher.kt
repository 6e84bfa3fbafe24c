/*
 * Builds an unsaved-exit dialog with the given callbacks and shows it through XPopup. Touching
 * outside the dialog does not close it.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context

import com.lxj.xpopup.XPopup

/**
 * 未保存白板退出对话框启动器
 */
object UnsavedWhiteboardExitDialogLauncher {

    /**
     * JvmStatic lets Java call show as a static method. Every callback defaults to null, so Kotlin
     * callers pass only the ones they need.
     */
    @JvmStatic
    fun show(
        context: Context,
        onCancelExit: (() -> Unit)? = null,
        onExitDirectly: (() -> Unit)? = null,
        onSaveAndExit: (() -> Unit)? = null
    ) {
        val dialog = UnsavedWhiteboardExitDialog(context)
            .setOnCancelExitListener(onCancelExit)
            .setOnExitDirectlyListener(onExitDirectly)
            .setOnSaveAndExitListener(onSaveAndExit)
        // With outside touches disabled, the user has to answer through the dialog's own controls.
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(dialog)
            .show()
    }
}
