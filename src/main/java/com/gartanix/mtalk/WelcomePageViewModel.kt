/*
 * Backs a welcome page shown for one room reservation. start() fills the display fields from the
 * reservation and starts a 5 s timer that hides the back button. It also registers two
 * ReservationManager listeners that close the page, and sets a one-shot timer that closes it at
 * the reservation's end unless another reservation begins exactly then. Password input is checked
 * against the reservation's joinPsw, so start() must run before onInputFinish. onCleared()
 * unregisters both listeners and cancels both timers.
 */
package com.gartanix.mtalk

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartanix.mtalk.data.ReservationRoomBean
import com.gartanix.mtalk.manager.ReservationManager
import com.gartanix.mtalk.util.AppUtils
import com.gartanix.mtalk.util.CommonUtil
import com.gartanix.mtalk.weight.MPasswordKeyboard
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class WelcomePageViewModel(application: Application) : AndroidViewModel(application),
    MPasswordKeyboard.OnInputListener {

    /**
     * Starts true, and becomes false after an entry that does not match.
     */
    private val _passwordState = MutableLiveData(true)
    val passwordState: LiveData<Boolean> = _passwordState

    private val _closeUI = MutableLiveData<Boolean>()
    val closeUI: LiveData<Boolean> = _closeUI
    /**
     * Set by start(); onInputFinish dereferences it with !! and so needs it set.
     */
    var dataBean: ReservationRoomBean.DataBean? = null

    val _backBtnHide = MutableLiveData<Boolean>()
    val backBtnHide: LiveData<Boolean> = _backBtnHide

    /**
     * Hides the back button; cancelled and replaced on each restart.
     */
    private var timer: Timer? = null
    /**
     * Fires once at the reservation's endTime; only onCleared cancels it.
     */
    private var meetingEndTimer: Timer? = null

    val meetingTime = MutableLiveData("")
    val meetingTitle = MutableStateFlow("")
    val meetingBooker = MutableLiveData("")
    val meetingCountDownText = MutableLiveData("")

    fun start(dataBean: ReservationRoomBean.DataBean) {
        AppUtils.sendBroadcastToControlScreen(getApplication(), true)
        this.dataBean = dataBean
        val startTime = CommonUtil.getTimeString(dataBean.startT)
        val endTime = CommonUtil.getTimeString(dataBean.endT)
        meetingTime.value = "$startTime-$endTime"
        meetingTitle.value = dataBean.roomSubject
        meetingBooker.value = getApplication<Application>().resources.getString(R.string.meeting_booker,
            dataBean.scheduleName, dataBean.scheduleNumber)

        startTimer()
        // Only type 1 closes the page; every other type is ignored.
        ReservationManager.getInstance(getApplication()).setWelcomePageChangeListener { type ->
            if (type == 1) {
                back(true)
            }
        }
        // Closes only when the reported roomId equals this reservation's bookId.
        ReservationManager.getInstance(getApplication()).setReservationListener { roomId ->
            if (TextUtils.equals(roomId, dataBean.bookId)) {
                back(true)
            }
        }
        val nowTime = System.currentTimeMillis()
        // Delay in milliseconds until the end, e.g. an endTime 10 minutes ahead gives 600000.
        val time = dataBean.endTime - nowTime
        // 设置会议结束定时器
        val task = Timer().also { meetingEndTimer = it }
        task.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread; launching in viewModelScope moves the
                // work onto the main thread, where LiveData.value may be set.
                viewModelScope.launch {
                    // The list is read when the timer fires, so reservations added after start()
                    // also keep the page open.
                    if (ReservationManager.getInstance(getApplication()).dataBeanList.any {
                            it.startTime == dataBean.endTime
                        }) {
                        // 在此会议结束时间段，有新的预约，不关闭页面
                        return@launch
                    }
                    back(true)
                }
            }
        }, time)
    }

    private fun startTimer() {
        // Cancelling first means a restart replaces the pending hide rather than adding a second
        // one.
        stopTimer()
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                viewModelScope.launch {
                    // 5s后不再展示返回按钮
                    Log.e("TimTestTemp", "startTimer")
                    _backBtnHide.value = true
                }
            }
        }, 5000)
    }

    private fun stopTimer() {
        timer?.run {
            cancel()
            timer = null
        }
    }

    /**
     * Each call shows the button and restarts the full 5 s countdown.
     */
    fun showBackBtn() {
        _backBtnHide.value = false
        startTimer()
    }

    fun back(force: Boolean) {
        // back(false) only publishes false and leaves the hide timer running; back(true) also
        // stops it.
        _closeUI.value = force
        if (_closeUI.value == true) {
            stopTimer()
        }
    }

    override fun onInputFinish(text: String) {
        Log.e("TimTest", "onInputFinish ")
        // TextUtils.equals treats two nulls as equal.
        _passwordState.value = TextUtils.equals(dataBean!!.joinPsw, text)
    }

    override fun onCleared() {
        super.onCleared()
        ReservationManager.getInstance(getApplication()).setWelcomePageChangeListener(null)
        ReservationManager.getInstance(getApplication()).setReservationListener(null)
        stopTimer()
        meetingEndTimer?.cancel()
        meetingEndTimer = null
    }
}
