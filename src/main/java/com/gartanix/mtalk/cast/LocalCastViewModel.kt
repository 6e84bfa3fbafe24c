/*
 * Backs a screen that shows a received screen cast, and also lets the user hang up, invite, or
 * open a room. start() records the caller's number and jid, picks the title and background
 * depending on whether the active cast manager is a LocalCastManager, shows the hang-up control,
 * and arms a 24-hour timer. UI state is exposed through StateFlow and LiveData fields. User
 * actions pass through to the CastManager, RoomManager and LoginManagement singletons. hangup()
 * and onCleared() both stop the timer, so it cannot fire after the user leaves or the ViewModel is
 * cleared.
 */
package com.gartanix.mtalk.cast

import android.app.Application
import android.view.MotionEvent

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.gartanix.mtalk.R
import com.gartanix.mtalk.RoomManager
import com.gartanix.mtalk.application.ExternData
import com.gartanix.viiscreen.base.StandardDialogFragment
import com.gartanix.mtalk.meeting.JoinRoomState
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.cast.LocalCastManager

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LocalCastViewModel(application: Application) : AndroidViewModel(application) {
    private var job: Job? = null
    private var timer: Timer? = null

    val huangBtnState = MutableStateFlow(true)
    val videoInfo = MutableStateFlow("")
    val videoInfosShow = MutableStateFlow(false)
    val isLocalScreen = MutableStateFlow(false)
    val startRoomScreen = MutableLiveData<JoinRoomState>()
    val showAutoExitDialog = MutableLiveData<Boolean>()
    private val _backgroundResId = MutableLiveData<Int>()
    val backgroundResId: LiveData<Int> = _backgroundResId
    val hangupState = MutableStateFlow(false)

    val title = MutableStateFlow("")
    private var titleString = ""
    private var jid = ""
    private var number = ""

    fun start(from: String?, jid: String?) {
        val isLocal = CastManager.getInstance(getApplication()).userCastManager is LocalCastManager
        // The invite-related local state is true only when the cast is local and a non-empty jid
        // was given; a null or empty jid leaves it false.
        isLocalScreen.value = isLocal && !jid.isNullOrEmpty()
        // A null from or jid keeps the previously stored value, so titleString may still use an
        // earlier number.
        if (from != null) {
            this.number = from
        }
        if (jid != null) {
            this.jid = jid
        }
        titleString = (getApplication<Application>() as ExternData).getLocaleString(R.string.share_tip, number)
        var string = (getApplication<Application>() as ExternData).getLocaleString(R.string.watching_screen_sharing)
        // A non-local cast gets background id 0 and the generic "watching" title; a local cast
        // uses the share tip with the caller's number as its title.
        val uri = if (isLocal) {
            string = titleString
            R.drawable.ic_local_cast
        } else {
            0
        }
        _backgroundResId.value = uri
        title.value = string
        showTitle()
        startTimer()
    }

    private fun showTitle() {
        // Hide the hang-up button again after 3 seconds.
        job = viewModelScope.launch {
            delay(3000)
            huangBtnState.value = false
        }
        videoInfo.value = CastManager.getInstance(getApplication()).videoInfo
    }

    fun click() {
        // Cancelling the pending hide first makes each re-show restart a full 3-second countdown,
        // instead of an older job hiding the button early.
        job?.cancel()
        huangBtnState.value = !huangBtnState.value
        if (huangBtnState.value) {
            showTitle()
        }
    }

    fun videoInfoClick() {
        // Refreshes the info before toggling, so opening the panel shows current values.
        videoInfo.value = CastManager.getInstance(getApplication()).videoInfo
        videoInfosShow.value = !videoInfosShow.value
    }

    fun invite() {
        RoomManager.getInstance(getApplication()).p2pInvite(number, jid)
    }

    fun hangup() {
        CastManager.getInstance(getApplication()).disconnectCast()
        hangupState.value = true
        stopTimer()
    }

    fun touchClient(x: Int, y: Int, width: Int, height: Int, event: Int, motionEvent: MotionEvent?) {
        CastManager.getInstance(getApplication()).touchClient(x, y, width, height, event, motionEvent)
    }

    /**
     * Publishes the user's own number for an observer to open the room screen.
     */
    fun startRoomScreen() {
        val p2pMyselfNumber = LoginManagement.getInstance(getApplication()).myselfNumber
        startRoomScreen.value = JoinRoomState(p2pMyselfNumber, false, false, true)
    }

    private fun startTimer() {
        // Clearing any earlier timer keeps repeated start() calls from leaving two timers armed.
        stopTimer()
        timer = Timer()
        // Leave the cast automatically after 24 hours.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread; launching in viewModelScope moves the
                // dialog and hang-up onto the main dispatcher.
                viewModelScope.launch {
                    autoExitRoom()
                    hangup()
                }
            }
        }, 24 * 60 * 60 * 1000L)
    }

    private fun stopTimer() {
        timer?.apply {
            cancel()
            timer = null
        }
    }

    override fun onCleared() {
        stopTimer()
        super.onCleared()
    }
    fun autoExitRoom() {
        val activities = (getApplication<Application>() as ExternData).activitys
        // The dialog is attached to the second-to-last activity in the list, the one beneath the
        // top; with fewer than two activities, nothing is shown.
        val index = activities.size - 2
        if (index < 0) return
        val activity = activities[index] as FragmentActivity
        val showDialog = StandardDialogFragment(R.layout.dialog_standard)
        // Not cancelable, so back presses or outside touches cannot dismiss it.
        showDialog.isCancelable = false
        showDialog.setTitleTextId(R.string.viiscreen_auto_exit_title)
        showDialog.setContentId(R.string.viiscreen_auto_exit_content)
        showDialog.showAllowingStateLoss(activity.supportFragmentManager, "111")
    }
}
