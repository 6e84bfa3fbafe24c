/*
 * Bubble popup holding the eraser settings: an optional big-pen-erasure switch, a palm-eraser
 * switch and a slide-to-clear control. User changes become integer action codes sent through the
 * base class's popuplistener. The codes run from 100 to 104 and are set in the companion object.
 * bindState copies the host's current switch states in while an ignore flag keeps those updates
 * from being reported back. The constructor decides whether the big-pen row is shown and which
 * dimension resource sets the popup height, so callers that hide the row can pass a shorter
 * height.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.appcompat.widget.SwitchCompat
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.SlideToConfirmClearView

class ErasePanelPopup(
    context: Context,
    private val showBigPenErasureOption: Boolean = true,
    @DimenRes private val popupHeightResId: Int = R.dimen.xm210,
) : BaseBubbleAttachPopupView(context) {

    companion object {
        const val ACTION_BIG_PEN_ERASURE_ON = 100
        const val ACTION_BIG_PEN_ERASURE_OFF = 101
        const val ACTION_PALM_ERASER_ON = 102
        const val ACTION_PALM_ERASER_OFF = 103
        const val ACTION_SLIDE_CLEAR = 104
    }
    private lateinit var bigPenErasureSwitch: SwitchCompat
    private lateinit var palmEraserSwitch: SwitchCompat
    private lateinit var slideToClearView: SlideToConfirmClearView
    private lateinit var coarseEraseRow: LinearLayout
    private lateinit var palmEraserRow: LinearLayout
    /**
     * True only inside bindState, which makes both switch listeners return without sending an
     * action.
     */
    private var ignoreSwitchCallback: Boolean = false

    override fun getImplLayoutId(): Int {
        return R.layout.popup_erasepanel
    }

    override fun getPopupWidth(): Int {
        return resources.getDimension(R.dimen.xm280).toInt()
    }

    override fun getPopupHeight(): Int {
        return resources.getDimension(popupHeightResId).toInt()
    }


    override fun onCreate() {
        super.onCreate()
        bigPenErasureSwitch = findViewById(R.id.switch_coarse_erase)
        palmEraserSwitch = findViewById(R.id.switch_palm_eraser)
        slideToClearView = findViewById(R.id.slide_clear_view)
        coarseEraseRow = findViewById(R.id.layout_coarse_erase)
        palmEraserRow = findViewById(R.id.layout_palm_eraser)

        // Hiding the big-pen row with GONE removes its space. The palm row's top margin is then
        // zeroed so it sits flush at the top instead of keeping a gap meant to follow the hidden
        // row.
        if (!showBigPenErasureOption) {
            coarseEraseRow.visibility = View.GONE
            (palmEraserRow.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 0
                palmEraserRow.layoutParams = it
            }
        }

        // On sends 100 and off sends 101, unless the change came from bindState.
        bigPenErasureSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreSwitchCallback) {
                return@setOnCheckedChangeListener
            }
            popuplistener?.onActionClick(
                if (isChecked) ACTION_BIG_PEN_ERASURE_ON else ACTION_BIG_PEN_ERASURE_OFF
            )
        }

        // On sends 102 and off sends 103, under the same ignore rule.
        palmEraserSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreSwitchCallback) {
                return@setOnCheckedChangeListener
            }
            popuplistener?.onActionClick(
                if (isChecked) ACTION_PALM_ERASER_ON else ACTION_PALM_ERASER_OFF
            )
        }

        slideToClearView.setOnSlideCompleteListener {
            popuplistener?.onActionClick(ACTION_SLIDE_CLEAR)
            // After reporting 104, the slider is reset 180 ms later rather than at once, so the
            // completed position stays visible briefly and the control is ready for another clear.
            slideToClearView.postDelayed({ slideToClearView.reset() }, 180)
        }
    }

    fun bindState(bigPenErasureEnabled: Boolean, palmEraserEnabled: Boolean) {
        // Only the first switch is checked. Both switches are assigned together in onCreate, so
        // either both exist or neither does. Before creation the call does nothing.
        if (!::bigPenErasureSwitch.isInitialized) {
            return
        }
        ignoreSwitchCallback = true
        bigPenErasureSwitch.isChecked = bigPenErasureEnabled
        palmEraserSwitch.isChecked = palmEraserEnabled
        ignoreSwitchCallback = false
    }
}
