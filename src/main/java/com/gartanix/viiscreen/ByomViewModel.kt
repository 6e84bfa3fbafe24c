/*
 * Holds the state of the BYOM settings screen and applies the user's choices. init seeds the
 * enabled flag and the camera, mic and speaker labels from SPManager, CommonUtil and the
 * MzRtcEngine device lists, falling back to localized "nothing" or "follow the system" text. The
 * open methods build SelectItem lists and post a SelectDialogEvent. Its request code (0 enable, 1
 * camera, 2 mic, 3 speaker) comes back through dialogItemCLick once the activity has shown the
 * dialog. Each choice updates a label, tells CastManager to switch, and saves the value to
 * SPManager. goFloatPermission and closeUI are signals the activity observes.
 */
package com.gartanix.viiscreen

import android.app.Application
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanix.rtc.MzRtcEngine
import com.gartanix.rtc.MzRtcEngine.RtcAudioDevice
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.data.SPManager
import com.gartanix.viiscreen.model.SelectDialogEvent
import com.gartanix.viiscreen.model.SelectItem
import com.gartanix.viiscreen.util.CommonUtil

class ByomViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * The public vals below hand out these same MutableLiveData objects rather than read-only
     * LiveData, so outside code can set them too.
     */
    private val _byomEnabled = MutableLiveData<Boolean>(false)
    private val _preferredCameraName = MutableLiveData<String>()
    private val _preferredMicName = MutableLiveData<String>()
    private val _preferredSpeakerName = MutableLiveData<String>()
    private val _openSelectDialog = MutableLiveData<SelectDialogEvent>()
    private val _goFloatPermission = MutableLiveData<Boolean>()
    private val _closeUI = MutableLiveData<Boolean>()

    val byomEnabled: MutableLiveData<Boolean> = _byomEnabled

    val preferredCameraName: MutableLiveData<String> = _preferredCameraName

    val preferredMicName: MutableLiveData<String> = _preferredMicName

    val preferredSpeakerName: MutableLiveData<String> = _preferredSpeakerName

    val openSelectDialog: MutableLiveData<SelectDialogEvent> = _openSelectDialog

    val goFloatPermission: MutableLiveData<Boolean> = _goFloatPermission

    val closeUI: MutableLiveData<Boolean> = _closeUI

    init {
        _byomEnabled.value = (SPManager.isByomEnable())
        // The camera label comes from CommonUtil's preferred device, not from a stored name; a
        // null device shows the "nothing" text.
        _preferredCameraName.value = CommonUtil.getPreferredCameraDevice(application)?.productName
            ?: getString(R.string.viiscreen_nothing)

        // The saved mic name is matched against the current UAC mic list. An empty saved name, or
        // the name of a device no longer listed, finds no match and shows the follow-the-system
        // text.
        _preferredMicName.value = getSelectDevice(
            SPManager.getByomPreferredMicName(),
            MzRtcEngine.getUacMicDeviceList(application)
        )?.productName ?: getString(R.string.viiscreen_follow_the_system)

        _preferredSpeakerName.value = getSelectDevice(
            SPManager.getByomPreferredSpeakerName(),
            MzRtcEngine.getUacSpeakerDeviceList(application)
        )?.productName ?: getString(R.string.viiscreen_follow_the_system)

    }

    /**
     * Dispatches on the request code carried by the SelectDialogEvent. For code 0 the list is
     * [open, close], so position 0 means enable. Unknown codes are ignored.
     */
    fun dialogItemCLick(type: Int, position: Int, item: SelectItem) {
        when (type) {
            0 -> {
                enableByom(position == 0)
            }

            1 -> {
                choiceCamera(item.name)
            }

            2 -> {
                choiceMic(position, item.name)
            }

            3 -> {
                choiceSpeaker(position, item.name)
            }

            else -> {}
        }

    }

    /**
     * The camera dialog has no follow-the-system row, so the tapped name is always a device
     * productName and is saved and switched as is.
     */
    private fun choiceCamera(cameraName: String) {
        _preferredCameraName.value = cameraName
        CastManager.getInstance(getApplication()).switchCamera(cameraName)
        SPManager.saveByomPreferredCameraName(cameraName)
    }

    /**
     * Linear scan that returns the first device whose productName equals selectName.
     * TextUtils.equals treats two nulls as equal, so a null name matches a device with a null
     * productName.
     */
    private fun getSelectDevice(selectName: String?, deviceList: List<RtcAudioDevice>): RtcAudioDevice? {
        for (device in deviceList) {
            if (TextUtils.equals(device.productName, selectName)) {
                return device;
            }
        }
        return null
    }

    private fun choiceMic(position: Int, micName: String) {
        _preferredMicName.value = micName

        // Position 0 is the follow-the-system entry, saved as an empty name
        val name = if (position == 0) "" else micName
        CastManager.getInstance(getApplication()).switchMic(name)
        SPManager.saveByomPreferredMicName(name)
    }

    /**
     * Mirrors choiceMic: the label shows the tapped text, while the name that is switched and
     * saved is empty for the follow-the-system row at position 0.
     */
    private fun choiceSpeaker(position: Int, speakerName: String) {
        _preferredSpeakerName.value = speakerName

        val name = if (position == 0) "" else speakerName
        CastManager.getInstance(getApplication()).switchSpeaker(name)
        SPManager.saveByomPreferredSpeakerName(name)
    }

    /**
     * The order open-then-close matters, because enableByom reads position 0 as enable; the row
     * matching the current state is checked.
     */
    fun openByomEnableDialog() {
        val itemList = mutableListOf<SelectItem>()
        val nothingName = getApplication<Application>().resources.getString(R.string.viiscreen_nothing)
        itemList.add(SelectItem(getString(R.string.viiscreen_open), _byomEnabled.value == true))
        itemList.add(SelectItem(getString(R.string.viiscreen_close), _byomEnabled.value == false))
        _openSelectDialog.value =
            SelectDialogEvent(getString(R.string.viiscreen_byom), itemList, 0)
    }

    private fun enableByom(enable: Boolean) {
        _byomEnabled.value = enable
        SPManager.saveByomEnable(enable)

        // The flag is saved and applied to CastManager before the permission check, so it takes
        // effect even if the overlay permission is still missing.
        CastManager.getInstance(getApplication()).enableMzByom(enable)

        // The overlay page is requested only when enabling and only if the app cannot yet draw
        // overlays; disabling never opens it.
        if (enable && !Settings.canDrawOverlays(getApplication())) {
            _goFloatPermission.value = true
        }
    }

    fun openByomCameraSelectDialog() {
        val deviceList = MzRtcEngine.getCameraDevice(getApplication())
        // With no cameras, no dialog opens; only the label is reset to the "nothing" text.
        if (deviceList.isEmpty()) {
            _preferredCameraName.value = getString(R.string.viiscreen_nothing)
            return
        }
        val selectCamera = CommonUtil.getPreferredCameraDevice(getApplication())
        val itemList = mutableListOf<SelectItem>()

        // A row is checked when its productName equals the preferred device's name; if CommonUtil
        // returns null, no row is checked.
        for (rtcCamera in deviceList) {
            itemList.add(
                SelectItem(
                    rtcCamera.productName, TextUtils.equals(
                        rtcCamera.productName,
                        selectCamera?.productName
                    )
                )
            )
        }

        _openSelectDialog.value =
            SelectDialogEvent(getString(R.string.viiscreen_camera), itemList, 1)
    }

    fun openByomMicSelectDialog() {
        val deviceList = MzRtcEngine.getUacMicDeviceList(getApplication())
        if (deviceList.isEmpty()) {
            _preferredMicName.value = getString(R.string.viiscreen_follow_the_system)
            return
        }

        val selectMicName = SPManager.getByomPreferredMicName()
        openAudioSelectDialog(2, getString(R.string.viiscreen_mic), selectMicName, deviceList)
    }

    fun openByomSpeakerSelectDialog() {
        // The speaker dialog lists getSpeakerDeviceList, while init matches the saved name against
        // getUacSpeakerDeviceList.
        val deviceList = MzRtcEngine.getSpeakerDeviceList(getApplication())
        if (deviceList.isEmpty()) {
            _preferredSpeakerName.value = getString(R.string.viiscreen_follow_the_system)
            return
        }

        val selectSpeakerName = SPManager.getByomPreferredSpeakerName()
        openAudioSelectDialog(3, getString(R.string.viiscreen_speaker), selectSpeakerName, deviceList)
    }

    private fun openAudioSelectDialog(
        type: Int, title: String,
        selectName: String?, deviceList: List<RtcAudioDevice>
    ) {
        val autoName = getString(R.string.viiscreen_follow_the_system)
        val itemList = mutableListOf<SelectItem>()

        // Only devices with useUac set become rows, and findSelect notes whether one matched the
        // saved name. Example: devices A (UAC), B (not UAC), C (UAC) with "C" saved give [auto
        // unchecked, A, C checked], so positions 1 and 2 map to A and C.
        var findSelect = false
        for (rtcAudio in deviceList) {
            if (rtcAudio.useUac) {
                val select = TextUtils.equals(rtcAudio.productName, selectName)
                itemList.add(SelectItem(rtcAudio.productName, select))
                if (select) {
                    findSelect = true
                }
            }
        }

        // Follow-the-system entry goes first and is selected when no device matches
        itemList.add(0, SelectItem(autoName, !findSelect))
        _openSelectDialog.value =
            SelectDialogEvent(title, itemList, type)
    }

    /**
     * Reads from the Application's resources, so strings follow the locale configured on the
     * application context.
     */
    private fun getString(id: Int): String {
        return getApplication<Application>().resources.getString(id)
    }

    /**
     * The activity observes closeUI and finishes when it is true.
     */
    fun back() {
        _closeUI.value = (true)
    }
}
