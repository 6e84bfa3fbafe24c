/*
 * A floating timer overlay on the whiteboard: the user picks a time on three wheels and starts it.
 * A nonzero pick counts down to zero and rings the default alarm sound, while a zero pick counts
 * up from zero. The value is rebuilt from an anchor value and elapsed realtime by a main-thread
 * runnable every 200 ms. displayMode picks one of three render methods, which resize the panel and
 * show or hide its parts. In setup and compact modes the panel can be dragged, and its offset is
 * kept in the floating translation fields so leaving fullscreen can restore it.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.databinding.ViewWhiteboardTimerBinding
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

class WhiteboardTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called with true when fullscreen starts and false when it ends; reset and close send false
     * only if the view was fullscreen at that moment.
     */
    var onFullscreenChanged: ((Boolean) -> Unit)? = null

    private val binding = ViewWhiteboardTimerBinding.inflate(LayoutInflater.from(context), this, true)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Decides what toggleTimer does and which render method runs; in SETUP the wheels are shown
     * and the toggle starts a new run.
     */
    private var displayMode = DisplayMode.SETUP
    /**
     * Saved by enterFullscreen so exitFullscreen returns to setup or compact, whichever was
     * showing.
     */
    private var modeBeforeFullscreen = DisplayMode.SETUP
    private var isRunning = false
    /**
     * True only for runs started from a nonzero pick; a count-up never finishes and never rings.
     */
    private var isCountdown = false
    /**
     * Once set, the toggle is disabled until reset or close clears it.
     */
    private var countdownFinished = false
    private var currentValueMs = 0L
    /**
     * Anchor value and anchor realtime are set together on start and resume, and each tick
     * recomputes from them instead of adding up tick lengths, so late ticks cause no drift.
     * Example: countdown anchor 60000 ms at realtime 1000 gives 57500 ms at realtime 3500.
     */
    private var anchorValueMs = 0L
    private var anchorRealtimeMs = 0L
    private var alarmRingtone: Ringtone? = null

    /**
     * Reposts itself while isRunning; when a countdown hits zero, updateRunningValue clears
     * isRunning and the loop ends.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            updateRunningValue()
            if (isRunning) {
                mainHandler.postDelayed(this, TICK_INTERVAL_MS)
            }
        }
    }

    val isFullscreen: Boolean
        get() = displayMode == DisplayMode.FULLSCREEN

    init {
        // Not clickable outside fullscreen, so touches beside the panel reach the board
        // underneath; enterFullscreen turns this on.
        isClickable = false
        isFocusable = false
        binding.timerOverlay.isVisible = true
        configurePicker(binding.timerHours, HOURS_MAX)
        configurePicker(binding.timerMinutes, MINUTES_AND_SECONDS_MAX)
        configurePicker(binding.timerSeconds, MINUTES_AND_SECONDS_MAX)
        // One listener shared by all three wheels, so any change refreshes the alarm icon.
        NumberPicker.OnValueChangeListener { _, _, _ ->
            updateAlarmIndicator()
        }.let { listener ->
            binding.timerHours.setOnValueChangedListener(listener)
            binding.timerMinutes.setOnValueChangedListener(listener)
            binding.timerSeconds.setOnValueChangedListener(listener)
        }
        binding.timerClose.setOnClickListener { close() }
        binding.timerReset.setOnClickListener { reset() }
        binding.timerToggle.setOnClickListener { toggleTimer() }
        binding.timerFullscreen.setOnClickListener { enterFullscreen() }
        // Taps on the overlay or panel only leave fullscreen; in other modes they do nothing.
        binding.timerOverlay.setOnClickListener { if (isFullscreen) exitFullscreen() }
        binding.timerPanel.setOnClickListener { if (isFullscreen) exitFullscreen() }
        // Header and digits serve as drag handles; a touch that never passes the slop is turned
        // into performClick.
        binding.timerHeader.setOnTouchListener(::handleDragTouch)
        binding.timerValue.setOnTouchListener(::handleDragTouch)
        updateAlarmIndicator()
        renderSetup()
    }

    /**
     * Does not reset anything, so a running or paused timer reappears as it was.
     */
    fun showTimer() {
        isVisible = true
        bringToFront()
    }

    /**
     * Resets all state like reset does, but also clears the saved drag offset and hides the view.
     */
    fun close() {
        stopTicker()
        stopAlarm()
        isCountdown = false
        countdownFinished = false
        currentValueMs = 0L
        setPickerSeconds(0L)
        // Must run before displayMode changes, because isFullscreen reads displayMode.
        if (isFullscreen) onFullscreenChanged?.invoke(false)
        displayMode = DisplayMode.SETUP
        keepScreenOn = false
        isClickable = false
        floatingTranslationX = 0f
        floatingTranslationY = 0f
        binding.timerPanel.translationX = 0f
        binding.timerPanel.translationY = 0f
        renderSetup()
        isGone = true
    }

    /**
     * Returns true only when fullscreen was actually left, so a caller can tell whether anything
     * changed.
     */
    fun exitFullscreen(): Boolean {
        if (!isFullscreen) return false
        displayMode = modeBeforeFullscreen
        keepScreenOn = false
        isClickable = false
        onFullscreenChanged?.invoke(false)
        if (displayMode == DisplayMode.SETUP) renderSetup() else renderCompact()
        restoreFloatingPosition()
        return true
    }

    /**
     * stopTicker stores the elapsed time in currentValueMs, so the timer is paused rather than
     * lost, and the toggle icon is redrawn to match.
     */
    override fun onDetachedFromWindow() {
        stopTicker()
        renderToggleButton()
        stopAlarm()
        keepScreenOn = false
        super.onDetachedFromWindow()
    }

    /**
     * Each wheel runs from 0 to maxValue, wraps around, and shows two-digit labels. It is restyled
     * on every layout change so child text views laid out later also get the white text.
     */
    private fun configurePicker(picker: NumberPicker, maxValue: Int) {
        picker.minValue = 0
        picker.maxValue = maxValue
        picker.wrapSelectorWheel = true
        // Keeps the picker's inner views from taking focus.
        picker.descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
        picker.setFormatter { String.format(Locale.US, "%02d", it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.selectionDividerHeight = 0
        }
        picker.setOnClickListener { picker.clearFocus() }
        stylePickerText(picker)
        picker.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            stylePickerText(view as android.view.ViewGroup)
        }
    }

    private var dragStartRawX = 0f
    private var dragStartRawY = 0f
    private var dragStartTranslationX = 0f
    private var dragStartTranslationY = 0f
    private var dragInProgress = false
    /**
     * Last clamped panel offset, kept across mode changes; fullscreen zeroes the panel's
     * translation but not these.
     */
    private var floatingTranslationX = 0f
    private var floatingTranslationY = 0f
    /**
     * Movement up to this many pixels still counts as a tap.
     */
    private val dragTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Returns false in fullscreen so the touch falls through to the overlay's tap handling. DOWN
     * is consumed so that MOVE and UP follow, and the parent is asked not to steal the gesture.
     */
    private fun handleDragTouch(view: View, event: MotionEvent): Boolean {
        if (isFullscreen) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartRawX = event.rawX
                dragStartRawY = event.rawY
                dragStartTranslationX = binding.timerPanel.translationX
                dragStartTranslationY = binding.timerPanel.translationY
                dragInProgress = false
                view.parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - dragStartRawX
                val dy = event.rawY - dragStartRawY
                // Once past the slop, dragging stays on until UP or CANCEL. The offset is measured
                // from the DOWN point, so with a slop of 16 a first move of dx = 20 shifts the
                // panel the full 20 pixels.
                if (!dragInProgress && (abs(dx) > dragTouchSlop || abs(dy) > dragTouchSlop)) {
                    dragInProgress = true
                }
                if (dragInProgress) {
                    movePanelWithinBounds(
                        translationX = dragStartTranslationX + dx,
                        translationY = dragStartTranslationY + dy,
                    )
                }
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                view.parent?.requestDisallowInterceptTouchEvent(false)
                // Only an UP with no drag counts as a click; CANCEL never clicks.
                if (event.actionMasked == MotionEvent.ACTION_UP && !dragInProgress) {
                    view.performClick()
                }
                dragInProgress = false
                return true
            }
        }
        return false
    }

    // Translation is relative to the centred panel; clamp it so the panel stays inside this view.
    private fun movePanelWithinBounds(translationX: Float, translationY: Float) {
        val panel = binding.timerPanel
        // Sizes are zero before layout; the call returns early instead of clamping to an empty
        // range, and the saved offset stays unchanged.
        if (width <= 0 || height <= 0 || panel.width <= 0 || panel.height <= 0) return

        // Example: view 1000 and panel 400 wide gives maxShiftX 300 and a range of -300 to 300,
        // which puts the centred panel's left edge between 0 and 600.
        val maxShiftX = (width - panel.width) / 2f
        val maxShiftY = (height - panel.height) / 2f
        floatingTranslationX = translationX.coerceIn(-maxShiftX, width - panel.width - maxShiftX)
        floatingTranslationY = translationY.coerceIn(-maxShiftY, height - panel.height - maxShiftY)
        panel.translationX = floatingTranslationX
        panel.translationY = floatingTranslationY
    }

    private fun restoreFloatingPosition() {
        binding.timerPanel.translationX = floatingTranslationX
        binding.timerPanel.translationY = floatingTranslationY
    }

    /**
     * Every TextView at any depth gets white text at the xm30 size.
     */
    private fun stylePickerText(viewGroup: android.view.ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            when (val child = viewGroup.getChildAt(i)) {
                is TextView -> {
                    child.setTextColor(Color.WHITE)
                    child.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xm30))
                    child.includeFontPadding = false
                }

                is android.view.ViewGroup -> stylePickerText(child)
            }
        }
    }

    /**
     * Any press silences a ringing alarm first. After a countdown finishes, no branch matches, so
     * the press only stops the alarm.
     */
    private fun toggleTimer() {
        stopAlarm()
        if (displayMode == DisplayMode.SETUP) {
            startFromPicker()
        } else if (isRunning) {
            pauseTimer()
        } else if (!countdownFinished) {
            resumeTimer()
        }
    }

    /**
     * Example: a pick of 0:01:30 starts a 90000 ms countdown; a pick of 0:00:00 starts a count-up
     * from 0.
     */
    private fun startFromPicker() {
        val startValueMs = selectedPickerSeconds() * MILLIS_PER_SECOND
        currentValueMs = startValueMs
        isCountdown = startValueMs > 0L
        countdownFinished = false
        anchorValueMs = startValueMs
        anchorRealtimeMs = SystemClock.elapsedRealtime()
        isRunning = true
        displayMode = DisplayMode.COMPACT
        renderCompact()
        scheduleTicks()
    }

    private fun pauseTimer() {
        // Updates the shown digits before stopping, and may finish a countdown that has just
        // reached zero.
        updateRunningValue()
        stopTicker()
        renderToggleButton()
    }

    private fun resumeTimer() {
        // Re-anchoring to now leaves the paused span out of the elapsed time.
        anchorValueMs = currentValueMs
        anchorRealtimeMs = SystemClock.elapsedRealtime()
        isRunning = true
        renderToggleButton()
        scheduleTicks()
    }

    /**
     * Unlike close, keeps the saved drag offset. Coming from fullscreen, the panel's translation
     * was zeroed, so it is put back.
     */
    private fun reset() {
        val wasFullscreen = isFullscreen
        stopTicker()
        stopAlarm()
        currentValueMs = 0L
        isCountdown = false
        countdownFinished = false
        setPickerSeconds(0L)
        if (isFullscreen) onFullscreenChanged?.invoke(false)
        keepScreenOn = false
        isClickable = false
        displayMode = DisplayMode.SETUP
        renderSetup()
        if (wasFullscreen) restoreFloatingPosition()
    }

    private fun enterFullscreen() {
        if (isFullscreen) return
        // In setup the chosen time is loaded so fullscreen shows it, but nothing starts running.
        if (displayMode == DisplayMode.SETUP) {
            currentValueMs = selectedPickerSeconds() * MILLIS_PER_SECOND
        }
        modeBeforeFullscreen = displayMode
        // The current offset is saved before being zeroed, so the full-size panel is not shifted.
        floatingTranslationX = binding.timerPanel.translationX
        floatingTranslationY = binding.timerPanel.translationY
        displayMode = DisplayMode.FULLSCREEN
        keepScreenOn = true
        isClickable = true
        bringToFront()
        onFullscreenChanged?.invoke(true)
        binding.timerPanel.translationX = 0f
        binding.timerPanel.translationY = 0f
        renderFullscreen()
    }

    private fun scheduleTicks() {
        // Removing first leaves at most one pending tick; post runs the first tick at once.
        mainHandler.removeCallbacks(tickRunnable)
        mainHandler.post(tickRunnable)
    }

    private fun stopTicker() {
        // Once isRunning is false, currentValueMs is the only record of the value, so the elapsed
        // time is stored first.
        if (isRunning) {
            currentValueMs = calculateCurrentValueMs()
        }
        isRunning = false
        mainHandler.removeCallbacks(tickRunnable)
    }

    private fun updateRunningValue() {
        if (!isRunning) return
        currentValueMs = calculateCurrentValueMs()
        binding.timerValue.text = formatTime(displaySeconds(currentValueMs))
        // Exact zero works because calculateCurrentValueMs clamps a countdown at 0.
        if (isCountdown && currentValueMs == 0L) {
            isRunning = false
            countdownFinished = true
            mainHandler.removeCallbacks(tickRunnable)
            renderToggleButton()
            playAlarm()
        }
    }

    private fun calculateCurrentValueMs(): Long {
        // Clamped at 0 so a realtime earlier than the anchor cannot count backwards.
        val elapsedMs = max(0L, SystemClock.elapsedRealtime() - anchorRealtimeMs)
        return if (isCountdown) {
            max(0L, anchorValueMs - elapsedMs)
        } else {
            anchorValueMs + elapsedMs
        }
    }

    // Countdowns round up so the display only shows zero once the time is over.
    private fun displaySeconds(valueMs: Long): Long {
        // Example: a countdown with 1500 ms left shows 2 s, and with 1 ms left shows 1 s; a
        // count-up at 1999 ms shows 1 s.
        return if (isCountdown && valueMs > 0L) (valueMs + 999L) / 1000L else valueMs / 1000L
    }

    /**
     * Fixed-width panel with wheels, dividers and controls; the digits are hidden. The offset
     * clamp is posted so it runs after layout with the new sizes.
     */
    private fun renderSetup() {
        binding.timerOverlay.setBackgroundColor(Color.TRANSPARENT)
        binding.timerPanel.layoutParams = (binding.timerPanel.layoutParams as LayoutParams).apply {
            width = resources.getDimensionPixelSize(R.dimen.xm396)
            height = LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        binding.timerPanel.setBackgroundResource(R.drawable.bg_whiteboard_timer_panel)
        binding.timerPanel.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.xm24))
        binding.timerHeader.isVisible = true
        binding.timerTopDivider.isVisible = true
        binding.timerPickerContainer.isVisible = true
        binding.timerValue.isVisible = false
        binding.timerBottomDivider.isVisible = true
        binding.timerControls.isVisible = true
        binding.timerToggle.setImageResource(R.drawable.ic_timer_start)
        binding.timerToggle.contentDescription = context.getString(R.string.timer_start)
        binding.timerToggle.isEnabled = true
        binding.timerToggle.alpha = ENABLED_ALPHA
        binding.timerOverlay.isClickable = false
        updateAlarmIndicator()
        binding.timerPanel.post { movePanelWithinBounds(floatingTranslationX, floatingTranslationY) }
    }

    /**
     * Digits replace the wheels, and the controls stay visible; the offset clamp is posted for the
     * same reason as in renderSetup.
     */
    private fun renderCompact() {
        binding.timerOverlay.setBackgroundColor(Color.TRANSPARENT)
        binding.timerPanel.layoutParams = (binding.timerPanel.layoutParams as LayoutParams).apply {
            width = resources.getDimensionPixelSize(R.dimen.xm396)
            height = LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        binding.timerPanel.setBackgroundResource(R.drawable.bg_whiteboard_timer_panel)
        binding.timerPanel.setPadding(0, resources.getDimensionPixelSize(R.dimen.xm12), 0, 0)
        binding.timerHeader.isVisible = false
        binding.timerTopDivider.isVisible = false
        binding.timerPickerContainer.isVisible = false
        binding.timerValue.isVisible = true
        binding.timerValue.layoutParams = binding.timerValue.layoutParams.apply {
            height = resources.getDimensionPixelSize(R.dimen.xm72)
        }
        binding.timerValue.text = formatTime(displaySeconds(currentValueMs))
        binding.timerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xm30))
        binding.timerBottomDivider.isVisible = false
        binding.timerControls.isVisible = true
        binding.timerOverlay.isClickable = false
        renderToggleButton()
        binding.timerPanel.post { movePanelWithinBounds(floatingTranslationX, floatingTranslationY) }
    }

    /**
     * Black, full-size panel showing only large digits; the overlay becomes clickable so a tap
     * leaves fullscreen.
     */
    private fun renderFullscreen() {
        binding.timerOverlay.setBackgroundColor(Color.BLACK)
        binding.timerPanel.layoutParams = (binding.timerPanel.layoutParams as LayoutParams).apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        binding.timerPanel.setBackgroundColor(Color.BLACK)
        binding.timerPanel.setPadding(0, 0, 0, 0)
        binding.timerHeader.isVisible = false
        binding.timerTopDivider.isVisible = false
        binding.timerPickerContainer.isVisible = false
        binding.timerBottomDivider.isVisible = false
        binding.timerControls.isVisible = false
        binding.timerOverlay.isClickable = true
        binding.timerValue.isVisible = true
        binding.timerValue.layoutParams = binding.timerValue.layoutParams.apply {
            height = LayoutParams.MATCH_PARENT
        }
        binding.timerValue.text = formatTime(displaySeconds(currentValueMs))
        binding.timerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xm84))
        binding.timerValue.contentDescription = context.getString(R.string.timer_exit_fullscreen)
    }

    /**
     * Shows pause while running, otherwise start. The description says start only in SETUP and
     * resume elsewhere. The button is disabled at half alpha once a countdown has finished.
     */
    private fun renderToggleButton() {
        val iconRes = if (isRunning) R.drawable.ic_timer_pause else R.drawable.ic_timer_start
        val contentDescriptionRes = when {
            isRunning -> R.string.timer_pause
            displayMode == DisplayMode.SETUP -> R.string.timer_start
            else -> R.string.timer_resume
        }
        binding.timerToggle.setImageResource(iconRes)
        binding.timerToggle.contentDescription = context.getString(contentDescriptionRes)
        binding.timerToggle.isEnabled = !countdownFinished
        binding.timerToggle.alpha = if (countdownFinished) DISABLED_ALPHA else ENABLED_ALPHA
    }

    /**
     * Follows the wheel selection, not the running timer: a nonzero pick means the next start is a
     * countdown with an alarm.
     */
    private fun updateAlarmIndicator() {
        val hasAlarm = selectedPickerSeconds() > 0L
        binding.timerAlarmState.setImageResource(
            if (hasAlarm) R.drawable.ic_timer_on else R.drawable.ic_timer_off_disable,
        )
        binding.timerAlarmState.contentDescription = context.getString(
            if (hasAlarm) R.string.timer_sound_on else R.string.timer_sound_off,
        )
    }

    /**
     * The largest value is 23*3600 + 59*60 + 59 = 86399 seconds.
     */
    private fun selectedPickerSeconds(): Long {
        return binding.timerHours.value * SECONDS_PER_HOUR +
            binding.timerMinutes.value * SECONDS_PER_MINUTE +
            binding.timerSeconds.value
    }

    private fun setPickerSeconds(totalSeconds: Long) {
        // Hours are taken mod 24 to stay within the wheel's 0..23 range. Example: 3725 s sets 1 h,
        // 2 min, 5 s.
        binding.timerHours.value = ((totalSeconds / SECONDS_PER_HOUR) % 24).toInt()
        binding.timerMinutes.value = ((totalSeconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE).toInt()
        binding.timerSeconds.value = (totalSeconds % SECONDS_PER_MINUTE).toInt()
        updateAlarmIndicator()
    }

    /**
     * Hours are not wrapped here, so a long count-up can show more than two hour digits. Example:
     * 3725 gives "01 : 02 : 05".
     */
    private fun formatTime(totalSeconds: Long): String {
        val hours = totalSeconds / SECONDS_PER_HOUR
        val minutes = (totalSeconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE
        val seconds = totalSeconds % SECONDS_PER_MINUTE
        return String.format(Locale.US, "%02d : %02d : %02d", hours, minutes, seconds)
    }

    /**
     * Any earlier ringtone is stopped first. If there is no default alarm, the notification sound
     * is used; with neither, it returns silently. A failure leaves alarmRingtone null.
     */
    private fun playAlarm() {
        stopAlarm()
        val alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            ?: return
        alarmRingtone = runCatching {
            RingtoneManager.getRingtone(context.applicationContext, alarmUri)?.apply {
                audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                play()
            }
        }.getOrNull()
    }

    /**
     * Errors from stop are swallowed, and the reference is always cleared.
     */
    private fun stopAlarm() {
        alarmRingtone?.let { ringtone ->
            runCatching {
                if (ringtone.isPlaying) ringtone.stop()
            }
        }
        alarmRingtone = null
    }

    private enum class DisplayMode {
        SETUP,
        COMPACT,
        FULLSCREEN,
    }

    private companion object {
        const val HOURS_MAX = 23
        const val MINUTES_AND_SECONDS_MAX = 59
        /**
         * The digits change once a second, so polling every 200 ms shows each change at most 200
         * ms late.
         */
        const val TICK_INTERVAL_MS = 200L
        const val MILLIS_PER_SECOND = 1000L
        const val SECONDS_PER_MINUTE = 60L
        const val SECONDS_PER_HOUR = 60L * SECONDS_PER_MINUTE
        const val DISABLED_ALPHA = 0.5f
        const val ENABLED_ALPHA = 1f
    }
}
