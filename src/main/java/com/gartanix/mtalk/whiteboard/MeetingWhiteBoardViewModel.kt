/*
 * Backs the whiteboard meeting screen by exposing its meeting state as LiveData. The init block
 * copies the starting state from the room manager, builds the title text and then registers an RTC
 * listener that keeps the counts, volumes and whiteboard owner's mic and video flags current. A
 * Timer hides the title bar ten seconds after writing is turned off or the title is shown again.
 * onCleared cancels that timer and removes the listener.
 */
package com.gartanix.mtalk.whiteboard

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RoomManager
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.mtalk.room.AbstractMzRtcListener
import com.gartanix.mtalk.util.CommonUtil
import com.gartanix.rtc.transfer.RoomUserInfo
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeetingWhiteBoardViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Delay in milliseconds before the title bar hides itself.
         */
        private const val TITLE_HIDE_TIME = 10000L
    }

    private val _roomUserCount = MutableLiveData("0")
    private val _whiteboardUser = MutableLiveData("")
    private val _title = MutableLiveData("")
    private val _speakerUser = MutableLiveData("")
    private val _time = MutableLiveData("")
    /**
     * Has no starting value until init sets it, and the switch methods unwrap it with !!, so init
     * must run before any toggle.
     */
    private val _micEnabled = MutableLiveData<Boolean>()
    private val _speakerEnabled = MutableLiveData<Boolean>()
    private val _titleHide = MutableLiveData(false)
    private val _volume = MutableLiveData(0)
    private val _videoVolume = MutableLiveData(0)
    private val _hangup = MutableLiveData<Boolean>()
    private val _hideVideo = MutableLiveData<Boolean>()
    private val _closeVideo = MutableLiveData<Boolean>()
    private val _videoNickName = MutableLiveData("")
    private val _whiteboardMicEnabled = MutableLiveData<Boolean>()
    private val _exitRoom = MutableLiveData<Boolean>()
    val roomUserCount: MutableLiveData<String> = _roomUserCount
    val whiteboardUser: MutableLiveData<String> = _whiteboardUser
    val title: MutableLiveData<String> = _title
    val speakerUser: MutableLiveData<String> = _speakerUser
    val micEnabled: MutableLiveData<Boolean> = _micEnabled
    val speakerEnabled: MutableLiveData<Boolean> = _speakerEnabled
    val titleHide: MutableLiveData<Boolean> = _titleHide
    val volume: MutableLiveData<Int> = _volume
    /**
     * Declared var so init can point it at the local volume LiveData when the whiteboard belongs
     * to this user.
     */
    var videoVolume = _videoVolume
    val hangup: MutableLiveData<Boolean> = _hangup
    val time: MutableLiveData<String> = _time
    val closeVideo: MutableLiveData<Boolean> = _closeVideo
    var whiteboardMicEnabled = _whiteboardMicEnabled
    val videoNickName: MutableLiveData<String> = _videoNickName
    val hideVideo: MutableLiveData<Boolean> = _hideVideo
    val exitRoom: MutableLiveData<Boolean> = _exitRoom

    private val roomManager = RoomManager.getInstance(application)
    private val myselfNumber = LoginManagement.getInstance(application).myselfNumber
    private var writeEnabled = false
    private var timer: Timer? = null
    /**
     * Number of the whiteboard owner, set in init; the listener compares remote users against it.
     */
    private var whiteboardNumber = ""

    private val rtcListener = object : AbstractMzRtcListener() {

        override fun onRemoteUserEnterRoom(roomUserInfo: RoomUserInfo?) {
            // Counts are re-read from the manager's user list on each event rather than
            // incremented, so they cannot drift.
            _roomUserCount.value = "" + roomManager.roomUserInfo.size
        }

        override fun onRemoteUserLeverRoom(roomUserInfo: RoomUserInfo?) {
            _roomUserCount.value = "" + roomManager.roomUserInfo.size
        }

        override fun onRemoterUserStatusChange(type: String?, roomUserInfo: RoomUserInfo?) {
            // Only the whiteboard owner's status changes are reflected; other users are ignored.
            if (TextUtils.equals(roomUserInfo?.number, whiteboardNumber)) {
                _closeVideo.value = roomUserInfo?.isCloseVideo
                // The mic flag is the inverse of the user's close-mic flag.
                _whiteboardMicEnabled.value = !roomUserInfo?.isCloseMic!!
            }
        }

        override fun onSpeaker(nickName: String?) {
            speakerUser.value = application.getString(R.string.room_speaker, nickName)
        }

        override fun onVolumeChange(roomUserInfoList: List<RoomUserInfo>?) {
            for (roomUserInfo in roomUserInfoList!!) {
                // Self is checked first, so when this user owns the whiteboard only the local
                // volume is updated; in that case videoVolume shares the same LiveData.
                if (TextUtils.equals(roomUserInfo.number, myselfNumber)) {
                    _volume.value = roomUserInfo.volume
                } else if (TextUtils.equals(roomUserInfo.number, whiteboardNumber)) {
                    _videoVolume.value = roomUserInfo.volume
                }
            }
        }

        override fun onShowTimeInfo(timeInfo: String?) {
            _time.value = timeInfo
        }

    }

    init {
        micEnabled.value = roomManager.isMicEnabled
        speakerEnabled.value = roomManager.isSpeakerEnabled
        title.value = ""
        roomUserCount.value = "" + roomManager.roomUserInfo.size
        whiteboardNumber = roomManager.whiteboardNumber
        val roomUserInfo = roomManager.getRoomUserInfo(whiteboardNumber)
        closeVideo.value = roomUserInfo.isCloseVideo
        videoNickName.value = roomUserInfo.nickName
        _whiteboardMicEnabled.value = !roomUserInfo.isCloseMic
        // When the whiteboard belongs to this user, follow the local volume and mic state
        if (TextUtils.equals(whiteboardNumber, myselfNumber)) {
            // Rebinds the public fields to the local LiveData, so observers must read them after
            // construction to get this sharing.
            videoVolume = volume
            whiteboardMicEnabled = micEnabled
        }
        val externData = getApplication<Application>() as ExternData
        val hostNumber = roomManager.roomHostNumber
        val hostName = externData.contactMap[hostNumber]
        // Strips the fixed suffix literal from the room name before it is used as a fallback
        // title.
        val roomName = roomManager.roomName.replace("的云会议", "")
        val roomId = "（" + CommonUtil.formatMzNum(roomManager.roomId) + "）"
        // The host's contact name wins; the room name is used only when no contact name is found.
        var meetingName = if (TextUtils.isEmpty(hostName)) roomName else hostName
        val roomPass = roomManager.password
        var password = ""
        // A password of "" or "0" adds nothing to the title; "1234" adds the password label
        // followed by 1234.
        if (roomPass != "" && roomPass != "0") {
            password = externData.getString(R.string.password) + roomPass
        }
        // The title is the name, the meeting suffix, the formatted room id in full-width brackets,
        // then the optional password part.
        meetingName = meetingName + externData.getString(R.string.suffix_meeting) + roomId + password
        title.value = meetingName
        val whiteboardName = externData.contactMap[roomManager.whiteboardNumber]
        // Uses the contact name for the whiteboard owner if it is known, otherwise the nickname
        // held by the room manager.
        whiteboardUser.value = externData.getString(R.string.whiteboard_user, if (TextUtils.isEmpty(whiteboardName)) roomManager.whiteboardNickName else whiteboardName)
        // Registered last, so events cannot arrive before the starting state is in place.
        roomManager.addMzRtcListener(rtcListener)
    }

    /**
     * Turning writing off starts the hide countdown; turning it on shows the title and stops any
     * countdown.
     */
    fun setWriteEnabled(writeEnabled: Boolean) {
        this.writeEnabled = writeEnabled
        if (!writeEnabled) {
            createTimer()
        } else {
            _titleHide.value = false
            cancelTimer()
        }
    }

    fun click(): Boolean {
        // Toggles visibility: hidden becomes shown and the timer restarts, so the title hides
        // again after ten seconds; shown becomes hidden with no timer.
        _titleHide.value = !_titleHide.value!!
        cancelTimer()
        if (!_titleHide.value!!) {
            createTimer()
        }
        return true
    }

    fun switchMicState() {
        // Flips the local flag first, then pushes the new state to the room manager.
        _micEnabled.value = !_micEnabled.value!!
        roomManager.enableMic(_micEnabled.value!!, true)
    }

    fun switchSpeakerState() {
        _speakerEnabled.value = !_speakerEnabled.value!!
        roomManager.enableSpeaker(_speakerEnabled.value!!, true)
    }

    fun hangup() {
        // Observers get whether this user holds room control permissions and choose the hang-up
        // path from that.
        _hangup.value = roomManager.hasRoomControlPermissions()
    }

    fun exitRoom(closeRoom: Boolean) {
        _exitRoom.value = closeRoom
    }

    private fun createTimer() {
        // Cancels any earlier task so only one hide countdown is pending.
        cancelTimer()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, and LiveData.value may only be set on
                // the main thread, so the update is posted to the Main dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    _titleHide.value = true
                }
                CoroutineScope(Dispatchers.Main).launch {
                    _titleHide.value = true
                }
            }
        }, TITLE_HIDE_TIME)
    }

    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown and unregisters from the manager so it no longer calls back into
        // this cleared view model.
        cancelTimer()
        roomManager.removeMzRtcListener(rtcListener)
    }

}
