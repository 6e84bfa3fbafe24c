/*
 * A centered popup that calibrates three touch-size thresholds: thin pen, thick pen and palm
 * eraser. The touch size reported by the sensing view replaces the value of whichever tab is
 * selected. Each threshold is held three times: as a working value, as the last saved value and as
 * the session's initial value. hasPendingChanges compares the working values with the saved ones
 * and decides whether Save is enabled and whether switching tabs or closing must first show a
 * discard-or-save confirmation. Callers set the listeners and values before or after showing; the
 * view tree is scaled to 2/3 once in onCreate.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.view.PenTouchSenseView
import java.util.Locale
import kotlin.math.abs

class PenCalibrationDialog(context: Context) : CenterPopupView(context) {

    companion object {
        // 弹窗基于 xm980×xm860 尺寸，按 2/3 比例整体缩放。
        private const val DIALOG_SCALE = 0.6666667f
    }

    /**
     * 当前编辑阈值类型（Tab 对应）。
     */
    enum class ThresholdType {
        THIN_PEN,
        THICK_PEN,
        PALM_ERASER
    }

    /**
     * Told in onDismiss, after the base class has finished dismissing.
     */
    private var dismissDelegate: DialogListener? = null

    fun setDelegate(delegate: DialogListener) {
        dismissDelegate = delegate
    }

    private var selectedType: ThresholdType = ThresholdType.THIN_PEN
    /**
     * True only while dismissDirectly runs super.dismiss(), so re-entry into the overridden
     * dismiss during that call skips the pending-change check.
     */
    private var isForceDismiss = false
    /**
     * Non-null while a confirmation popup is showing, and cleared by that popup's dismiss
     * listener.
     */
    private var unsavedDialog: PenCalibrationUnsavedDialog? = null

    /**
     * Working values: shown in the tab labels and overwritten by touch callbacks.
     */
    private var thinValue = 0f
    private var thickValue = 0f
    private var palmValue = 0f

    /**
     * Last committed values: compared against to detect pending changes, and restored on discard.
     */
    private var savedThinValue = 0f
    private var savedThickValue = 0f
    private var savedPalmValue = 0f

    /**
     * Baseline for the Reset button; these stay 0 unless setInitialThresholdValues is called.
     */
    private var initialThinValue = 0f
    private var initialThickValue = 0f
    private var initialPalmValue = 0f

    private var hasPendingChanges = false

    private var onResetClick: (() -> Unit)? = null
    private var onSaveClick: ((thin: Float, thick: Float, palm: Float) -> Unit)? = null

    private lateinit var backView: TextView
    private lateinit var thinTabView: TextView
    private lateinit var thickTabView: TextView
    private lateinit var palmTabView: TextView
    private lateinit var drawAreaView: PenTouchSenseView
    private lateinit var tipsView: TextView
    private lateinit var closeView: ImageView
    private lateinit var resetBtnView: TextView
    private lateinit var saveBtnView: TextView

    override fun getImplLayoutId(): Int = R.layout.dialog_pen_calibration

    override fun onCreate() {
        super.onCreate()
        backView = findViewById(R.id.tv_back)
        thinTabView = findViewById(R.id.tab_thin_pen)
        thickTabView = findViewById(R.id.tab_thick_pen)
        palmTabView = findViewById(R.id.tab_palm_eraser)
        drawAreaView = findViewById(R.id.pen_sense_view)
        tipsView = findViewById(R.id.tv_tips)
        closeView = findViewById(R.id.iv_close)
        resetBtnView = findViewById(R.id.btn_reset)
        saveBtnView = findViewById(R.id.btn_save)
        bindListeners()
        // Must run exactly once, since each call multiplies sizes, margins, padding and text
        // again.
        scaleLayoutForDialog()
        // 暂不展示“返回”按钮。
        backView.visibility = android.view.View.GONE
        refreshUi()
    }

    /**
     * For example, if xm980 resolves to 980px, the width is 653px after truncation.
     */
    override fun getPopupWidth(): Int =
        (context.resources.getDimension(R.dimen.xm980) * DIALOG_SCALE).toInt()

    override fun getPopupHeight(): Int =
        (context.resources.getDimension(R.dimen.xm860) * DIALOG_SCALE).toInt()

    override fun onDismiss() {
        super.onDismiss()
        dismissDelegate?.onPopupDismissed()
    }

    fun setOnResetClickListener(listener: (() -> Unit)?) {
        onResetClick = listener
    }

    fun setOnSaveClickListener(listener: ((thin: Float, thick: Float, palm: Float) -> Unit)?) {
        onSaveClick = listener
    }

    /**
     * 记录本次会话的初始进入值，供“重置”按钮回到打开预览时的基线。
     */
    fun setInitialThresholdValues(thin: Float, thick: Float, palm: Float) {
        initialThinValue = thin
        initialThickValue = thick
        initialPalmValue = palm
    }

    /**
     * 从外部传入当前三类阈值，作为本次会话的基线值。
     */
    fun setThresholdValues(thin: Float, thick: Float, palm: Float) {
        // Example: (0, 0.5, 0.5) becomes (0.01, 0.5, 0.51); the same values also become the saved
        // copy, so nothing is pending.
        val sanitized = sanitizeThresholds(thin, thick, palm)
        thinValue = sanitized.first
        thickValue = sanitized.second
        palmValue = sanitized.third
        savedThinValue = thinValue
        savedThickValue = thickValue
        savedPalmValue = palmValue
        hasPendingChanges = false
        // Views are bound only in onCreate, so calls made before that just store values, and
        // refreshUi shows them later.
        if (::thinTabView.isInitialized) {
            refreshTabTexts()
            refreshSaveButtonState()
        }
    }

    private fun bindListeners() {
        backView.setOnClickListener { tryCloseDialog() }
        closeView.setOnClickListener { tryCloseDialog() }
        thinTabView.setOnClickListener { trySwitchTab(ThresholdType.THIN_PEN) }
        thickTabView.setOnClickListener { trySwitchTab(ThresholdType.THICK_PEN) }
        palmTabView.setOnClickListener { trySwitchTab(ThresholdType.PALM_ERASER) }
        // Each touch callback overwrites the selected tab's value, then recomputes the pending
        // flag against the saved values before redrawing the labels and Save.
        drawAreaView.setOnTouchMajorListener { touchMajor ->
            updateSelectedThresholdValue(touchMajor)
            updatePendingChangesFlag()
            refreshTabTexts()
            refreshSaveButtonState()
        }
        resetBtnView.setOnClickListener {
            // 重置：三类阈值都回到初始值，而不是回到“保存态”。
            drawAreaView.clearDrawPath()
            // Pending state is recomputed against the saved values, so resetting to values that
            // equal the saved ones leaves Save disabled.
            revertAllToInitialValues()
            onResetClick?.invoke()
        }
        saveBtnView.setOnClickListener {
            // Keeps a click from committing when nothing is pending.
            if (!saveBtnView.isEnabled) return@setOnClickListener
            commitValuesBySave()
        }
    }

    private fun refreshUi() {
        val isThinSelected = selectedType == ThresholdType.THIN_PEN
        val isThickSelected = selectedType == ThresholdType.THICK_PEN
        val isPalmSelected = selectedType == ThresholdType.PALM_ERASER
        thinTabView.isSelected = isThinSelected
        thickTabView.isSelected = isThickSelected
        palmTabView.isSelected = isPalmSelected
        // Maps the selected tab one-to-one onto the sensing view's mode.
        drawAreaView.setInteractionMode(
            when (selectedType) {
                ThresholdType.THIN_PEN -> PenTouchSenseView.InteractionMode.THIN_PEN
                ThresholdType.THICK_PEN -> PenTouchSenseView.InteractionMode.THICK_PEN
                ThresholdType.PALM_ERASER -> PenTouchSenseView.InteractionMode.PALM_ERASER
            }
        )
        refreshTabTexts()
        refreshTipsText()
        refreshSaveButtonState()
    }

    private fun refreshTabTexts() {
        thinTabView.text = context.getString(
            R.string.dialog_pen_calibration_tab_thin,
            formatValue(thinValue)
        )
        thickTabView.text = context.getString(
            R.string.dialog_pen_calibration_tab_thick,
            formatValue(thickValue)
        )
        palmTabView.text = context.getString(
            R.string.dialog_pen_calibration_tab_palm,
            formatValue(palmValue)
        )
    }

    private fun refreshSaveButtonState() {
        // 保存按钮只有存在待保存改动时才可点击。
        saveBtnView.isEnabled = hasPendingChanges
    }

    private fun refreshTipsText() {
        // 提示文案与当前选中类型绑定，切换后立即同步。
        tipsView.text = context.getString(
            when (selectedType) {
                ThresholdType.THIN_PEN -> R.string.dialog_pen_calibration_tips_thin
                ThresholdType.THICK_PEN -> R.string.dialog_pen_calibration_tips_thick
                ThresholdType.PALM_ERASER -> R.string.dialog_pen_calibration_tips_palm
            }
        )
    }

    private fun updateSelectedThresholdValue(touchMajor: Float) {
        // 仅把当前选中 Tab 的阈值同步为触摸回调传入的值。
        when (selectedType) {
            ThresholdType.THIN_PEN -> thinValue = touchMajor
            ThresholdType.THICK_PEN -> thickValue = touchMajor
            ThresholdType.PALM_ERASER -> palmValue = touchMajor
        }
    }

    private fun trySwitchTab(target: ThresholdType) {
        // Tapping the current tab does nothing, so its drawing is not cleared.
        if (target == selectedType) return
        if (!hasPendingChanges) {
            // 无本地更改直接切换，不弹确认框。
            applyTabSwitch(target)
            return
        }
        // The switch is deferred until the user discards or saves in the confirmation.
        showUnsavedDialog(PendingAction.SwitchTab(target))
    }

    private fun applyTabSwitch(target: ThresholdType) {
        selectedType = target
        drawAreaView.clearDrawPath()
        refreshUi()
    }

    private fun tryCloseDialog() {
        if (!hasPendingChanges) {
            dismissDirectly()
            return
        }
        showUnsavedDialog(PendingAction.CloseDialog)
    }

    override fun dismiss() {
        // Any outside dismiss call made while changes are pending opens the confirmation instead
        // of closing.
        if (!isForceDismiss && hasPendingChanges) {
            showUnsavedDialog(PendingAction.CloseDialog)
            return
        }
        super.dismiss()
    }

    private fun dismissDirectly() {
        isForceDismiss = true
        super.dismiss()
        isForceDismiss = false
    }

    private fun showUnsavedDialog(action: PendingAction) {
        // Only one confirmation at a time; a second request while one is open is dropped along
        // with its action.
        if (unsavedDialog != null) return

        val localUnsavedDialog = PenCalibrationUnsavedDialog(context)
        unsavedDialog = localUnsavedDialog
        localUnsavedDialog.setOnDiscardClickListener {
            // Saved values are restored first, so the deferred tab switch or close runs with
            // nothing pending.
            revertToSavedValues()
            when (action) {
                is PendingAction.SwitchTab -> applyTabSwitch(action.target)
                PendingAction.CloseDialog -> dismissDirectly()
            }
        }
        localUnsavedDialog.setOnSaveClickListener {
            // Commits (and fires onSaveClick) before running the deferred action.
            commitValuesBySave()
            when (action) {
                is PendingAction.SwitchTab -> applyTabSwitch(action.target)
                PendingAction.CloseDialog -> dismissDirectly()
            }
        }
        // Runs however the confirmation closes, allowing the next one to open.
        localUnsavedDialog.setOnDialogDismissListener {
            unsavedDialog = null
        }

        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(localUnsavedDialog)
            .show()
    }

    private fun commitValuesBySave() {
        val sanitized = sanitizeThresholds(thinValue, thickValue, palmValue)
        thinValue = sanitized.first
        thickValue = sanitized.second
        palmValue = sanitized.third

        // The listener gets the sanitized values before the saved copies are updated; if it
        // throws, the saved values and pending flag stay unchanged.
        onSaveClick?.invoke(thinValue, thickValue, palmValue)

        savedThinValue = thinValue
        savedThickValue = thickValue
        savedPalmValue = palmValue
        hasPendingChanges = false
        refreshTabTexts()
        refreshSaveButtonState()
    }

    /**
     * Keeps each value at least 0.01 and the three strictly increasing. Example: (0.3, 0.2, 0.25)
     * becomes (0.3, 0.31, 0.32). On save this can change the working values, so the tab labels may
     * move.
     */
    private fun sanitizeThresholds(thin: Float, thick: Float, palm: Float): Triple<Float, Float, Float> {
        val minStep = 0.01f
        val safeThin = thin.coerceAtLeast(minStep)
        // 最小防呆：保证 thin < thick < palm（相等也会被抬升一个最小步长）。
        val safeThick = thick.coerceAtLeast(minStep).let { if (it <= safeThin) safeThin + minStep else it }
        val safePalm = palm.coerceAtLeast(minStep).let { if (it <= safeThick) safeThick + minStep else it }
        return Triple(safeThin, safeThick, safePalm)
    }

    private fun revertToSavedValues() {
        thinValue = savedThinValue
        thickValue = savedThickValue
        palmValue = savedPalmValue
        // Working values now equal the saved ones, so the flag is cleared without comparing.
        hasPendingChanges = false
        refreshTabTexts()
        refreshSaveButtonState()
    }

    /**
     * 将三类阈值全部复位为初始值，并按与已保存值的差异刷新待保存状态。
     */
    private fun revertAllToInitialValues() {
        thinValue = initialThinValue
        thickValue = initialThickValue
        palmValue = initialPalmValue
        updatePendingChangesFlag()
        refreshTabTexts()
        refreshSaveButtonState()
    }

    private fun updatePendingChangesFlag() {
        // Differences of 0.0001 or less count as unchanged, which absorbs float rounding.
        val thinChanged = abs(thinValue - savedThinValue) > 0.0001f
        val thickChanged = abs(thickValue - savedThickValue) > 0.0001f
        val palmChanged = abs(palmValue - savedPalmValue) > 0.0001f
        hasPendingChanges = thinChanged || thickChanged || palmChanged
    }

    /**
     * Two decimals in the device locale, so 0.3 shows as "0.30", or with a comma in some locales.
     */
    private fun formatValue(value: Float): String = String.format(Locale.getDefault(), "%.2f", value)

    /**
     * 对弹窗布局做统一缩放：
     * - 缩放子视图的固定宽高；
     * - 缩放外边距/内边距；
     * - 缩放文字字号。
     */
    private fun scaleLayoutForDialog() {
        val root = findViewById<View>(R.id.root_pen_calibration)
        // The root keeps its own width and height, because getPopupWidth/Height already size the
        // frame; its margins and padding are still scaled.
        scaleViewTree(root, DIALOG_SCALE, true)
    }

    private fun scaleViewTree(view: View, scale: Float, isRoot: Boolean) {
        val lp = view.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (!isRoot) {
                // Only positive pixel sizes are scaled; MATCH_PARENT, WRAP_CONTENT and 0 stay as
                // they are. Truncation means 100px becomes 66px.
                if (lp.width > 0) lp.width = (lp.width * scale).toInt()
                if (lp.height > 0) lp.height = (lp.height * scale).toInt()
            }
            lp.leftMargin = (lp.leftMargin * scale).toInt()
            lp.topMargin = (lp.topMargin * scale).toInt()
            lp.rightMargin = (lp.rightMargin * scale).toInt()
            lp.bottomMargin = (lp.bottomMargin * scale).toInt()
            view.layoutParams = lp
        } else if (!isRoot && lp != null) {
            if (lp.width > 0) lp.width = (lp.width * scale).toInt()
            if (lp.height > 0) lp.height = (lp.height * scale).toInt()
            view.layoutParams = lp
        }

        view.setPadding(
            (view.paddingLeft * scale).toInt(),
            (view.paddingTop * scale).toInt(),
            (view.paddingRight * scale).toInt(),
            (view.paddingBottom * scale).toInt()
        )

        if (view is TextView) {
            // textSize is in pixels, so it is set back in px units: 24px becomes 16px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * scale)
        }

        if (view is ViewGroup) {
            // Depth-first over every descendant, each treated as non-root.
            for (i in 0 until view.childCount) {
                scaleViewTree(view.getChildAt(i), scale, false)
            }
        }
    }

    /**
     * Records what to do once the confirmation resolves: switch to the target tab or close.
     */
    private sealed class PendingAction {
        data class SwitchTab(val target: ThresholdType) : PendingAction()
        object CloseDialog : PendingAction()
    }
}
