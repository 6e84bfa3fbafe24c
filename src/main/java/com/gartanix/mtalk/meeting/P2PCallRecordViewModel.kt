/*
 * Holds the state for a one-to-one call record screen. start shows the number in formatted form,
 * stores the name and asks the call log repository for that number's records, which arrive in
 * recordDataList through a callback. deleteRecord and p2pCall read the stored formatted number and
 * pass it through unFormatMzNum, so they act on the number that start stored; before start runs,
 * number holds "".
 */
package com.gartanix.mtalk.meeting

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanix.mtalk.RecordData
import com.gartanix.mtalk.data.source.CallLogRepository
import com.gartanix.mtalk.util.CallUtils
import com.gartanix.mtalk.util.CommonUtil

class P2PCallRecordViewModel(application: Application) : AndroidViewModel(application) {
    private val _recordDataList = MutableLiveData<List<RecordData>>()
    private val _number = MutableLiveData("")
    private val _name = MutableLiveData("")
    private val _showDeleteDialog = MutableLiveData<Boolean>()

    fun start(number: String, name: String?) {
        _number.value = CommonUtil.formatMzNum(number)
        _name.value = name
        // The repository gets the raw number as passed in, not the formatted one stored above.
        CallLogRepository.getInstance(getApplication()).getP2PCallLog(number) {
            // The list is assigned with value, which LiveData only allows on the main thread.
            _recordDataList.value = it
        }
    }

    fun showDeleteDialog() {
        _showDeleteDialog.value = true
    }

    fun deleteRecord() {
        // Deletes by the unFormatMzNum form of the displayed number.
        CallLogRepository.getInstance(getApplication()).deleteP2P(CommonUtil.unFormatMzNum(_number.value))
    }

    fun p2pCall() {
        CallUtils.call(getApplication(), CommonUtil.unFormatMzNum(_number.value))
    }



    private val _cameraClosed = MutableLiveData(false)
    private val _micClosed = MutableLiveData(false)
    private val _joinMeeting = MutableLiveData<JoinRoomState>()
    private val _openContactUi = MutableLiveData(false)
    private val _existMeetingRecord = MutableLiveData(false)

    /**
     * The public properties hand out the MutableLiveData objects themselves, so observers can also
     * write to them.
     */
    val showDeleteDialog: MutableLiveData<Boolean>
        get() = _showDeleteDialog

    val recordDataList: MutableLiveData<List<RecordData>>
        get() = _recordDataList

    val number: MutableLiveData<String>
        get() = _number

    val name: MutableLiveData<String>
        get() = _name

}
