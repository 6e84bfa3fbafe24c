/*
 * A full-height settings popup that turns speech-to-text, AI translation and meeting-summary
 * recording on or off and picks the translation language and the recognition and translation
 * engines, writing each choice straight to the RoomManager. The constructor copies the current
 * RoomManager state into the switches and labels before it attaches any listener, so filling them
 * in does not start or stop recognition. Choice lists open as AiTransPopupWindow drop-downs below
 * the content view, one at a time, guarded by the languagePopupWindow flag. A 60-second
 * CountDownTimer closes the popup when it runs out and is restarted by focus changes and popup
 * openings. The speech-engine rows are made visible after five quick clicks on the engine button
 * and a matching password.
 */
package com.gartanix.mtalk.dialog

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.gartanix.media.MediaManager
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.IBaseView
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RoomManager
import com.gartanix.mtalk.databinding.PopupwindowAiTranslateBinding
import com.gartanix.mtalk.dialog.base.BasePopupWindow
import com.gartanix.mtalk.util.AppUtils
import com.gartanix.mtalk.util.QrCodeUtils
import com.gartanix.rtc.MzRtcEngine

class AiTranslationSettingsDialog(
    context: FragmentActivity,
    mzEngine: MediaManager,
    val roomManager: RoomManager
) : BasePopupWindow<BaseViewModel<IBaseView>, PopupwindowAiTranslateBinding>(context) {
    val freeLangArray = arrayOf(
        MzRtcEngine.SpeechRecognizeLanguage.AUTO,
        MzRtcEngine.SpeechRecognizeLanguage.ZH,
        MzRtcEngine.SpeechRecognizeLanguage.EN
    )
    /**
     * Index 0 is AUTO. The translation-language picker maps list position pos to
     * fullAllLangArray[pos + 1], so AUTO is never stored as a translation target.
     */
    val fullAllLangArray = arrayOf(
        MzRtcEngine.SpeechRecognizeLanguage.AUTO,
        MzRtcEngine.SpeechRecognizeLanguage.ZH,
        MzRtcEngine.SpeechRecognizeLanguage.EN,
        MzRtcEngine.SpeechRecognizeLanguage.YUE,
        MzRtcEngine.SpeechRecognizeLanguage.JA,
        MzRtcEngine.SpeechRecognizeLanguage.DE,
        MzRtcEngine.SpeechRecognizeLanguage.KO,
        MzRtcEngine.SpeechRecognizeLanguage.RU,
        MzRtcEngine.SpeechRecognizeLanguage.FR,
        MzRtcEngine.SpeechRecognizeLanguage.PT,
        MzRtcEngine.SpeechRecognizeLanguage.AR,
        MzRtcEngine.SpeechRecognizeLanguage.IT,
        MzRtcEngine.SpeechRecognizeLanguage.ES,
        MzRtcEngine.SpeechRecognizeLanguage.ID,
        MzRtcEngine.SpeechRecognizeLanguage.TH,
        MzRtcEngine.SpeechRecognizeLanguage.TR,
        MzRtcEngine.SpeechRecognizeLanguage.UK,
        MzRtcEngine.SpeechRecognizeLanguage.VI,
        MzRtcEngine.SpeechRecognizeLanguage.FIL,
        MzRtcEngine.SpeechRecognizeLanguage.MS,
        MzRtcEngine.SpeechRecognizeLanguage.PL,
        MzRtcEngine.SpeechRecognizeLanguage.HI,
        MzRtcEngine.SpeechRecognizeLanguage.CS,
        MzRtcEngine.SpeechRecognizeLanguage.DA,
        MzRtcEngine.SpeechRecognizeLanguage.FI,
        MzRtcEngine.SpeechRecognizeLanguage.IS,
        MzRtcEngine.SpeechRecognizeLanguage.NO,
        MzRtcEngine.SpeechRecognizeLanguage.SV
    )
    /**
     * Indexed directly by roomManager.translateEngine, both for the label and for the stored
     * choice, so that value must stay within this array's bounds.
     */
    val translateEngine = arrayOf(
        mContext.getString(R.string.ptz_auto),
        "Baidu-01"
    )
    /**
     * Indexed directly by both the local and the remote recognize-engine values, so each must stay
     * in 0..2.
     */
    val speechEngine = arrayOf(
        mContext.getString(R.string.ptz_auto),
        "Qianwen-01",
        "Zijie-01"
    )
    /**
     * Count of consecutive engine-button clicks, each within 500 ms of the previous one, together
     * with the time of the last click.
     */
    private var click = 0
    private var clickTimer = 0L

    /**
     * Runs for 60 s in 1 s ticks. Only the finish matters: it closes the popup after a minute with
     * no focus change and no drop-down opened.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Set before dismiss() so the dismiss log shows the close came from the timeout.
            allDismiss = true
            this@AiTranslationSettingsDialog.dismiss()
        }
    }

    companion object {
        var o = Any()
        var handler = Handler(Looper.getMainLooper())
        /**
         * Lives in the companion, so every instance shares it. init clears it again for each new
         * popup.
         */
        var allDismiss = false
        const val PAGE_SETTING = 0
        var curPage = -1
    }

    val activity = context
    val mm = mzEngine
    lateinit var popupWindow: AiTransPopupWindow

    /**
     * True while a drop-down is showing. Every drop-down's dismiss listener clears it again.
     */
    private var languagePopupWindow = false

    // Five quick clicks on the engine button open a password prompt that reveals the engine options
    private val onClickListener = View.OnClickListener { v ->
        if (v.id == R.id.btn_show_engine) {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: clicks at 0, 300, 700, 1000 and 1400 ms all fall within 500 ms of the one
            // before, so click reaches 5. A 600 ms gap restarts the count at 1.
            if (currentTimeMillis - clickTimer < 500) {
                click++
            } else {
                click = 1
            }
            clickTimer = currentTimeMillis
            if (click == 5) {
                // Resetting means a sixth quick click starts a new count instead of skipping past
                // 5.
                click = 0
                val dialog = WhiteboardPasswordInputDialogFragment()
                dialog.setPasswordLength(6)
                dialog.setTitleTextId(R.string.whiteboard_enter_password)
                // The dialog closes after any entry. The rows are shown only when the text
                // matches.
                dialog.setInputListener { pwd ->
                    if (TextUtils.equals(pwd, "123789")) {
                        b.rlSpeechEngine.visibility = View.VISIBLE
                        b.rlRemoteSpeechEngine.visibility = View.VISIBLE
                    }
                    dialog.dismiss()
                }
                // The cast requires mContext to be a FragmentActivity.
                dialog.show(mContext as FragmentActivity)
            }
        }
    }

    init {
        // The companion value survives earlier popups, so it is cleared here before the timer can
        // set it.
        allDismiss = false
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundAlpha(context, 1f)
        curPage = PAGE_SETTING

        b.ivDialSettingBack.setOnClickListener { dismiss() }
        // Fills the views and wires their listeners, then starts the first 60 s countdown.
        aiTranslate()
        resetDismissCountDown()
    }

    private fun setFocusAnim(view: View) {
        // Focus grows the row to 1.02 scale and restarts the countdown, so moving through rows
        // keeps the popup open. Losing focus scales it back to 1.
        view.setOnFocusChangeListener { rl, hasFocus ->
            if (hasFocus) {
                AppUtils.scale(rl, 1f, 1.02f, 0f)
                resetDismissCountDown()
            } else {
                AppUtils.scale(rl, 1.02f, 1f, 0f)
            }
        }
    }

    private fun resetDismissCountDown() {
        // Cancelling first makes start() begin a full 60 s again instead of leaving the old
        // countdown running.
        countDownTimer.cancel()
        countDownTimer.start()
    }

    override fun dismiss() {
        // popupWindow is lateinit and assigned only when a drop-down is first opened, so the
        // initialization check prevents an exception when closing before that.
        if (::popupWindow.isInitialized && popupWindow.isShowing) {
            popupWindow.dismiss()
        }
        Log.e("TimTest", "dismiss $allDismiss")
        super.dismiss()
        // The timer is cancelled after the popup closes, whether the close came from the timer,
        // the back button or a caller.
        countDownTimer.cancel()
    }

    private fun showPopupWindow(
        t: View,
        yOff: Int,
        pos: Int,
        op: Array<String>,
        listener: AiTransPopupWindow.AiTransOnItemClick
    ) {
        // A drop-down is not shown on a finishing activity. A second one is not shown while one is
        // open.
        if (activity.isFinishing) return
        if (languagePopupWindow) return
        languagePopupWindow = true
        popupWindow = AiTransPopupWindow(t.context, pos, op)
        // Anchored to the whole content view with a vertical offset, not to the clicked row.
        popupWindow.showAsDropDown(mContentView, 0, yOff, Gravity.START)
        popupWindow.setListener(listener)
        popupWindow.setOnDismissListener { languagePopupWindow = false }
        resetDismissCountDown()
    }

    private fun showPopupWindow(
        t: View,
        yOff: Int,
        value: Int,
        key: Int,
        isPaying: Boolean,
        listener: AiTransPopupWindow.AiTransOnItemClick
    ) {
        if (activity.isFinishing) return
        if (languagePopupWindow) return
        languagePopupWindow = true
        // Builds the language-list variant from the current selection and the paying flag, not
        // from a string array.
        popupWindow = AiTransPopupWindow(t.context, key, isPaying, value)
        popupWindow.showAsDropDown(mContentView, 0, yOff, Gravity.START)
        popupWindow.setListener(listener)
        popupWindow.setOnDismissListener { languagePopupWindow = false }
        resetDismissCountDown()
    }

    override fun setContentView(): Int {
        return R.layout.popupwindow_ai_translate
    }

    override fun initVariableId(): Int {
        return 24
    }

    private fun aiTranslate() {
        roomManager.isPayingUser
        val local_res_ids =
            if (roomManager.isPayingUser) AiTransPopupWindow.FULL_LOCAL_RES_IDS else AiTransPopupWindow.LOCAL_FREE_RES_IDS
        val remote_res_ids =
            if (roomManager.isPayingUser) AiTransPopupWindow.FULL_REMOTE_RES_IDS else AiTransPopupWindow.REMOTE_FREE_RES_IDS
        val isPayingUser = roomManager.isPayingUser
        // Voice-to-text shows as on only when recognition is enabled without translation, matching
        // the two switches' mutual exclusion.
        b.scVoiceToText.isChecked =
            roomManager.isRecognitionEnable && !roomManager.isTranslationEnable
        b.scAiTranslate.isChecked = roomManager.isTranslationEnable
        b.tvTranslate.text =
            mContext.resources.getString(AiTransPopupWindow.COMMON_LANG_SUFFIX[roomManager.translateLanguage.ordinal - 1])
        b.scMeetingRecord.isChecked = roomManager.isSummary
        b.tvSpeechEngine.text = speechEngine[roomManager.localSpeechRecognizeEngine]
        b.tvRemoteSpeechEngine.text = speechEngine[roomManager.remoteSpeechRecognizeEngine]
        b.tvTranslateEngine.text = translateEngine[roomManager.translateEngine]
        // The meeting-record row is usable only while recognition runs.
        setMeetingRecordViewState(roomManager.isRecognitionEnable)
        updateMeetingRecordState()
        // Checking one switch unchecks the other, which fires that switch's listener too, so
        // updateSpeechRecognitionState runs twice. The second run still sees one switch checked
        // and keeps recognition on.
        b.scVoiceToText.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                b.scAiTranslate.isChecked = false
            }
            updateSpeechRecognitionState()
        }

        b.scAiTranslate.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                b.scVoiceToText.isChecked = false
            }
            // Only the translation switch writes a RoomManager flag. Voice-to-text acts only
            // through start and stop of recognition.
            roomManager.isTranslationEnable = isChecked
            updateSpeechRecognitionState()
        }
        // Confirm key on ACTION_UP toggles the switch and consumes the event. Every other key
        // returns false so focus navigation still works.
        b.rlAiTranslate.setOnKeyListener { v, keyCode, event ->
            if (AppUtils.isConfirmKey(keyCode) && event.action == KeyEvent.ACTION_UP) {
                b.scAiTranslate.isChecked = !b.scAiTranslate.isChecked
                true
            } else false
        }
        b.rlVoiceToText.setOnKeyListener { v, keyCode, event ->
            if (AppUtils.isConfirmKey(keyCode) && event.action == KeyEvent.ACTION_UP) {
                b.scVoiceToText.isChecked = !b.scVoiceToText.isChecked
                true
            } else false
        }
        // Drop-down offset for both speech-engine lists.
        val yOff = mContentView.resources.getDimensionPixelSize(R.dimen.xm320)
        b.rlSpeechEngine.setOnClickListener { t ->
            showPopupWindow(t, yOff, roomManager.localSpeechRecognizeEngine, speechEngine,
                object : MyAiTransPopupWindow() {
                    override fun onItemClick(v: View?, pos: Int, result: String?) {
                        b.tvSpeechEngine.text = speechEngine[pos]
                        roomManager.localSpeechRecognizeEngine = pos
                    }
                })
        }

        b.rlRemoteSpeechEngine.setOnClickListener { t ->
            showPopupWindow(t, yOff, roomManager.remoteSpeechRecognizeEngine, speechEngine,
                object : MyAiTransPopupWindow() {
                    override fun onItemClick(v: View?, pos: Int, result: String?) {
                        b.tvRemoteSpeechEngine.text = speechEngine[pos]
                        roomManager.remoteSpeechRecognizeEngine = pos
                    }
                })
        }

        val translateYOff = mContentView.resources.getDimensionPixelSize(R.dimen.xm400)
        b.rlTranslateEngine.setOnClickListener { t ->
            languagePopupWindow = true
            popupWindow = AiTransPopupWindow(t.context, roomManager.translateEngine, translateEngine)
            popupWindow.showAsDropDown(mContentView, 0, translateYOff, Gravity.START)
            popupWindow.setListener(object : MyAiTransPopupWindow() {
                override fun onItemClick(v: View?, pos: Int, result: String?) {
                    b.tvTranslateEngine.text = translateEngine[pos]
                    roomManager.translateEngine = pos
                }
            })
            popupWindow.setOnDismissListener { languagePopupWindow = false }
            resetDismissCountDown()
        }

        // The paying language list uses a different offset from the free one.
        val languagedYOff =
            mContentView.resources.getDimensionPixelSize(if (isPayingUser) R.dimen.xm100 else com.gartanix.common.R.dimen.xm505)

        // 翻译语言，有选项，弹出框
        b.rlTranslate.setOnClickListener { t ->
            showPopupWindow(t, languagedYOff, roomManager.translateLanguage.ordinal - 1, 3, isPayingUser, object : MyAiTransPopupWindow() {
                override fun onItemClick(v: View?, pos: Int, result: String?) {
                    b.tvTranslate.text =
                        mContext.resources.getString(AiTransPopupWindow.COMMON_LANG_SUFFIX[pos])
                    // pos 0 stores fullAllLangArray[1], ZH, skipping AUTO at index 0.
                    roomManager.translateLanguage = fullAllLangArray[pos + 1]
                }
            })
        }

        b.rlMeetingRecord.setOnKeyListener { v, keyCode, event ->
            if (AppUtils.isConfirmKey(keyCode) && event.action == KeyEvent.ACTION_UP) {
                b.scMeetingRecord.isChecked = !b.scMeetingRecord.isChecked
                true
            } else false
        }

        b.scMeetingRecord.setOnCheckedChangeListener { buttonView, isChecked ->
            roomManager.isSummary = b.scMeetingRecord.isChecked
            updateMeetingRecordState()
        }

        b.btnShowEngine.setOnClickListener(onClickListener)
        setFocusAnim(b.rlLocalAudioToTextLanguage)
        setFocusAnim(b.rlRemoteVoiceToText)
        setFocusAnim(b.rlVoiceToText)
        setFocusAnim(b.rlAiTranslate)
        setFocusAnim(b.rlMeetingRecord)
    }

    private fun setViewEnable(view: ViewGroup, enable: Boolean) {
        // A disabled row is dimmed to half alpha.
        view.alpha = if (enable) 1f else 0.5f
        view.isEnabled = enable
        //焦点不受控件的enable影响，焦点问题导致关闭enable仍然出现焦点
        view.isFocusable = enable
        // 内部控件enable
        view.getChildAt(1).isEnabled = enable

    }

    private fun setMeetingRecordViewState(enable: Boolean) {
        setViewEnable(b.rlMeetingRecord, enable)
    }

    private fun updateSpeechRecognitionState() {
        // Either switch on keeps recognition running and the meeting-record row enabled.
        if (b.scVoiceToText.isChecked || b.scAiTranslate.isChecked) {
            roomManager.startSpeechRecognition()
            setMeetingRecordViewState(true)
        } else {
            roomManager.stopSpeechRecognition()
            // With recognition stopped, meeting recording is switched off, which also updates
            // RoomManager through that switch's listener.
            b.scMeetingRecord.isChecked = false
            setMeetingRecordViewState(false)
        }
    }

    private fun updateSpeechRecognitionState1() {
        if (b.scVoiceToText.isChecked) {
            roomManager.startSpeechRecognition()
        } else {
            roomManager.stopSpeechRecognition()
        }
    }

    private fun updateMeetingRecordState() {
        // Draws the summary-link QR code at x198 square and sets the tip text only when
        // RoomManager says the URL is to be shown. Otherwise the views keep their layout content.
        if (roomManager.isShowSummaryUrl) {
            b.ivQrCodeSummary.setImageBitmap(
                QrCodeUtils.createQRImage(
                    roomManager.recordUrl,
                    mContentView.resources.getDimensionPixelSize(R.dimen.x198),
                    mContentView.resources.getDimensionPixelSize(R.dimen.x198)
                )
            )
            b.tvMeetingRecordTip.setText(R.string.meeting_record_tip)
        }
    }

    private fun updateQRCodeState() {
        // Draws the same QR code as updateMeetingRecordState, but also when the meeting-record
        // switch is on.
        if (b.scMeetingRecord.isChecked || roomManager.isShowSummaryUrl) {
            b.ivQrCodeSummary.setImageBitmap(
                QrCodeUtils.createQRImage(
                    roomManager.recordUrl,
                    mContentView.resources.getDimensionPixelSize(R.dimen.x198),
                    mContentView.resources.getDimensionPixelSize(R.dimen.x198)
                )
            )
            b.tvMeetingRecordTip.setText(R.string.meeting_record_tip)
        }
    }

    /**
     * Base listener for every drop-down here: focus moving between items restarts the countdown.
     * Each caller overrides onItemClick to store its own choice.
     */
    open inner class MyAiTransPopupWindow : AiTransPopupWindow.AiTransOnItemClick {
        override fun onItemFocusChange(v: View?, pos: Int, result: String?) {
            resetDismissCountDown()
        }

        override fun onItemClick(v: View?, pos: Int, result: String?) {
            TODO("Not yet implemented")
        }
    }

}
