/*
 * Attached popup menu with open, save and exit entries for a local whiteboard. onCreate configures
 * the popup and binds each entry to dispatchAction. dispatchAction requests dismissal and then
 * passes the matching action to the action listener. A separate dismiss listener is called from
 * onDismiss when the popup closes.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.gartanix.mswhiteboardsdk.R

class LocalWhiteboardMenuPopup(context: Context) : AttachPopupView(context) {

    private var onActionClick: ((LocalWhiteboardMenuAction) -> Unit)? = null
    private var onPopupDismiss: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_local_whiteboard_menu
    }

    override fun onCreate() {
        super.onCreate()
        // Places the popup above its anchor with no horizontal centring, shadow background, status
        // bar handling or dragging; this is set before the entries are bound.
        popupInfo.apply {
            popupPosition = PopupPosition.Top
            popupAnimation = PopupAnimation.ScrollAlphaFromBottom
            isCenterHorizontal = false
            hasShadowBg = false
            hasStatusBar = false
            enableDrag = false
        }
        
        findViewById<View>(R.id.menu_open).setOnClickListener { dispatchAction(LocalWhiteboardMenuAction.OPEN) }
        findViewById<View>(R.id.menu_save).setOnClickListener { dispatchAction(LocalWhiteboardMenuAction.SAVE) }
        findViewById<View>(R.id.menu_exit).setOnClickListener { dispatchAction(LocalWhiteboardMenuAction.EXIT) }
    }

    override fun getPopupWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.xm120)
    }

    /**
     * Returns this so the call can be chained with setOnPopupDismissListener; passing null removes
     * the callback.
     */
    fun setOnActionClickListener(listener: ((LocalWhiteboardMenuAction) -> Unit)?): LocalWhiteboardMenuPopup {
        onActionClick = listener
        return this
    }

    fun setOnPopupDismissListener(listener: (() -> Unit)?): LocalWhiteboardMenuPopup {
        onPopupDismiss = listener
        return this
    }

    private fun dispatchAction(action: LocalWhiteboardMenuAction) {
        // Dismissal is requested before the action callback, so the handler runs while the menu is
        // already closing.
        dismiss()
        onActionClick?.invoke(action)
    }

    override fun onDismiss() {
        super.onDismiss()
        onPopupDismiss?.invoke()
    }
}
