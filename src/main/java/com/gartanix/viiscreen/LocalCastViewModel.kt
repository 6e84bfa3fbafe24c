/*
 * Holds the cast screen's state: whether the cast is local, its title, whether the controls are
 * showing, and whether hang-up was requested. The activity calls start once. start sets the title
 * and icon from the cast type and begins the 3-second hide timer. click and touchClient follow
 * from user input. Cast actions go through the shared CastManager, and hangupState is the signal
 * the activity watches to close.
 */
package com.gartanix.viiscreen

import android.app.Application
import android.view.MotionEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.cast.LocalCastManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LocalCastViewModel(application: Application) : AndroidViewModel(application) {

    private var job: Job? = null
    /**
     * True while the controls show. showTitle sets it false after 3 s unless click cancels that
     * timer first.
     */
    val huangBtnState = MutableStateFlow(true)

    val videoInfo = MutableStateFlow("")
    val videoInfosShow = MutableStateFlow(false)

    // 是不是本地投屏，否则就是接收的别人的投屏
    val isLocalScreen = MutableStateFlow(false)
    private val _backgroundResId = MutableLiveData<Int>()
    val backgroundResId: LiveData<Int> = _backgroundResId
    val hangupState = MutableStateFlow(false)

    val title = MutableStateFlow("")
    private var titleString: String = ""
    private var jid: String = ""
    private var number: String = ""

    fun start(from: String?, jid: String?) {
        val userCastManager = CastManager.getInstance(getApplication()).userCastManager
        val isLocal = userCastManager is LocalCastManager
        isLocalScreen.value = isLocal
        if (from != null) {
            // A null extra leaves the previous value, initially empty, in the share tip.
            number = from
        }
        if (jid != null) {
            this.jid = jid
        }
        val tip = getApplication<Application>().getString(R.string.share_tip, number)
        titleString = tip
        val tip1 = getApplication<Application>().getString(R.string.watching_screen_sharing)
        // 0 means no icon, and the activity passes it on as it is.
        _backgroundResId.value = if (isLocal) R.drawable.ic_local_cast else 0
        title.value = if (isLocal) titleString else tip1

        showTitle()
    }

    fun startRoomScreen() {

    }

    fun invite() {

    }

    private fun showTitle() {
        // The job is kept so that click can cancel a pending hide.
        job = viewModelScope.launch {
            delay(3000)
            huangBtnState.value = false
        }
        val castManager = CastManager.getInstance(getApplication())
        // videoInfo is read only here, so it refreshes only when the controls reappear.
        val videoInfofff = castManager.videoInfo
        videoInfo.value = videoInfofff
    }

    fun click() {
        job?.cancel()
        // For example, while the controls show, a click hides them at once. A second click shows
        // them again and restarts the 3000 ms hide.
        huangBtnState.value = !huangBtnState.value
        if (huangBtnState.value) {
            showTitle()
        }
    }

    fun videoInfoClick() {
        videoInfosShow.value = !videoInfosShow.value
    }

    // 挂断
    fun hangup() {
        val castManager = CastManager.getInstance(getApplication())
        castManager.disconnectCast()
        // Set after disconnecting, and the activity finishes when it sees true.
        hangupState.value = true
    }

    fun touchClient(x: Int, y: Int, surfaceWidth: Int, surfaceHeight: Int, action: Int, motionEvent: MotionEvent) {
        val castManager = CastManager.getInstance(getApplication())
        castManager.touchClient(x, y, surfaceWidth, surfaceHeight, action, motionEvent)
    }
}
