/*
 * Shows a row of six action icons attached to an anchor view and reports taps to a PopupListener.
 * onCreate binds the icons and installs click handlers. Each handler first marks its icon as the
 * only selected one, then passes the matching ActionType value to the listener. Dismissal is
 * forwarded to the same listener through onPopupDismissed.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.gartanix.mswhiteboardsdk.R

class MoreActionPopup(context: Context) : AttachPopupView(context) {
    /**
     * Single receiver for both action taps and dismissal; while it is null, taps only change the
     * selection state.
     */
    private var popupistener: PopupListener? = null
    private lateinit var saveImg: ImageView
    private lateinit var openFileImg: ImageView
    private lateinit var shareImg: ImageView
    private lateinit var emailImg: ImageView
    private lateinit var splitImg: ImageView
    private lateinit var backgroundImg: ImageView
    /**
     * All six icons, used to reset the selection; built in onCreate, so clearSelectedState must
     * not run before onCreate.
     */
    private lateinit var imageViews: List<ImageView>

    fun setOnPopupDismissListener(listener: PopupListener?) {
        this.popupistener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_moreaction
    }

    override fun onCreate() {
        super.onCreate()
        // Centers the popup horizontally, scrolls and fades it in from the bottom, and turns off
        // the shadow background and status bar handling.
        popupInfo.isCenterHorizontal = true
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom
        popupInfo.hasShadowBg=false
        popupInfo.hasStatusBar=false

        saveImg = findViewById(R.id.save_img)
        openFileImg = findViewById(R.id.openfile_img)
        shareImg = findViewById(R.id.share_img)
        emailImg = findViewById(R.id.email_img)
        splitImg = findViewById(R.id.split_img)
        backgroundImg = findViewById(R.id.background_img)
        imageViews= listOf(saveImg, openFileImg, shareImg, emailImg, splitImg, backgroundImg)

        initialClickListener()
    }

    private fun clearSelectedState() {
        imageViews.forEach { it.isSelected = false }
    }

    private fun initialClickListener() {
        saveImg.setOnClickListener { onSaveClick() }
        openFileImg.setOnClickListener { onOpenFileClick() }
        shareImg.setOnClickListener { onShareClick() }
        emailImg.setOnClickListener { onEmailClick() }
        splitImg.setOnClickListener { onSplitClick() }
        backgroundImg.setOnClickListener { onBackgroundClick() }
    }

    private fun onSaveClick() {
        handleSelection(saveImg)
        popupistener?.onActionClick(ActionType.SAVE.value)
    }

    private fun onOpenFileClick() {
        handleSelection(openFileImg)
        popupistener?.onActionClick(ActionType.OPEN_FILE.value)
    }

    private fun onShareClick() {
        handleSelection(shareImg)
        popupistener?.onActionClick(ActionType.SHARE.value)
    }

    private fun onEmailClick() {
        handleSelection(emailImg)
        popupistener?.onActionClick(ActionType.EMAIL.value)
    }

    private fun onSplitClick() {
        handleSelection(splitImg)
        popupistener?.onActionClick(ActionType.SPLIT.value)
    }

    private fun onBackgroundClick() {
        handleSelection(backgroundImg)
        popupistener?.onActionClick(ActionType.BACKGROUND.value)
    }

    /**
     * Keeps at most one icon selected: it clears every icon, then selects the tapped one, so
     * tapping share after save leaves only share selected.
     */
    private fun handleSelection(selectedView: ImageView) {
        clearSelectedState()
        selectedView.isSelected = true
    }

    /**
     * Notifies the listener after the library's own dismiss handling, whether or not an action was
     * tapped.
     */
    override fun onDismiss() {
        super.onDismiss()
        popupistener?.onPopupDismissed()
    }
}
