/*
 * Holds the join screen's state: the displayed room number, camera and mic toggles, and the loaded
 * meeting records. Each edit unformats the current text, changes the raw digits and stores the
 * result reformatted by CommonUtil. As a result, roomNumber holds formatted text while
 * JoinRoomState receives the raw form. Requests to join, open contacts or go back are published as
 * LiveData values for the activity to act on.
 */
package com.gartanix.mtalk.meeting

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanix.mtalk.RecordData
import com.gartanix.mtalk.data.source.CallLogRepository
import com.gartanix.mtalk.util.CommonUtil

class JoinMeetingViewModel(application: Application) : AndroidViewModel(application) {

    private val _recordDataList = MutableLiveData<List<RecordData>>()
    /**
     * Each getter returns the same mutable instance as its private field, so any holder can also
     * write to it.
     */
    val recordDataList: MutableLiveData<List<RecordData>>
        get() = _recordDataList

    private val _roomNumber = MutableLiveData("")
    val roomNumber: MutableLiveData<String>
        get() = _roomNumber

    private val _cameraClosed = MutableLiveData(false)
    val cameraClosed: MutableLiveData<Boolean>
        get() = _cameraClosed

    private val _micClosed = MutableLiveData(false)
    val micClosed: MutableLiveData<Boolean>
        get() = _micClosed

    private val _joinMeeting = MutableLiveData<JoinRoomState>()
    val joinMeeting: MutableLiveData<JoinRoomState>
        get() = _joinMeeting

    private val _openContactUi = MutableLiveData(false)
    val openContactUi: MutableLiveData<Boolean>
        get() = _openContactUi

    private val _existMeetingRecord = MutableLiveData(false)
    val existMeetingRecord: MutableLiveData<Boolean>
        get() = _existMeetingRecord

    private val _back = MutableLiveData<Boolean>()
    val back: MutableLiveData<Boolean>
        get() = _back

    fun start(first: Boolean) {
        // Results arrive in the callback. existMeetingRecord and the list are updated on every
        // load, but the number only when first is true, taking the first record or blank if there
        // is none.
        CallLogRepository.getInstance(getApplication()).getMeetingLog { recordList ->
            _existMeetingRecord.value = !recordList.isEmpty()
            _recordDataList.value = recordList
            if (first) {
                _roomNumber.value =
                    if (recordList.isEmpty()) "" else CommonUtil.formatMzNum(recordList[0].number)
            }
        }
    }

    fun selectRoom(recordData: RecordData) {
        setRoomNumber(recordData.number)
    }

    fun inputNumber(number: Int) {
        var input = CommonUtil.unFormatMzNum(_roomNumber.value)
        // Adding an Int to a String appends the digit's text; for example, raw "12" with 3 becomes
        // "123" before reformatting.
        input += number
        _roomNumber.value = CommonUtil.formatMzNum(input)
    }

    fun setRoomNumber(number: String?) {
        _roomNumber.value = CommonUtil.formatMzNum(number)
    }

    fun deleteNumber() {
        var input = CommonUtil.unFormatMzNum(_roomNumber.value)
        // Working on the raw text ensures a digit is what gets removed; an empty number stays
        // empty.
        if (input.isNotEmpty()) {
            input = input.substring(0, input.length - 1)
        }
        _roomNumber.value = CommonUtil.formatMzNum(input)
    }

    fun clearNumber(): Boolean {
        _roomNumber.value = ""
        return false
    }

    fun switchCameraState() {
        // The !! holds because both flags start as false and this class only ever toggles them.
        _cameraClosed.value = !_cameraClosed.value!!
    }

    fun switchMicState() {
        _micClosed.value = !_micClosed.value!!
    }

    fun joinMeeting() {
        if (TextUtils.isEmpty(_roomNumber.value)) {
            return
        }
        val input = CommonUtil.unFormatMzNum(_roomNumber.value!!)
        // The open flags are the inverse of the closed toggles; for example, cameraClosed true
        // gives openCamera false. isRoomScreen keeps its default.
        _joinMeeting.value = JoinRoomState(input, !_cameraClosed.value!!, !_micClosed.value!!)
    }

    fun openContactUi() {
        _openContactUi.value = true
    }

    fun back() {
        _back.value = true
    }
}
