/*
 * Backs the video and audio device settings screen: at construction it reads saved choices from
 * ConfigRepository, checks them against the camera, microphone and speaker devices now present,
 * and exposes the results as LiveData for display. Each open* method builds the entries for a
 * popup and publishes them on the matching LiveData, and the screen passes the chosen index back
 * to the matching set* method. The mic and speaker setters index into the list last published on
 * their dialog LiveData, so that dialog must be opened first. The camera setter instead re-reads
 * the device list and relies on it keeping the dialog's order. Setters write to ConfigRepository,
 * update the display LiveData and, for camera, microphone and render mode, also call MzRtcManager.
 */
package com.gartanix.mtalk.settings

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.vellavio.mvccamera.SDKInfo
import com.gartanix.mtalk.CompanyCustom
import com.gartanix.mtalk.R
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.data.ConfigRepository
import com.gartanix.mtalk.dialog.CameraMicSelectorPopupWindow
import com.gartanix.mtalk.util.CommonUtil
import com.gartanix.mtalk.util.DeviceUtils
import com.gartanix.mtalk.util.ToastUtils
import com.gartanix.rtc.MzRtcEngine
import com.gartanix.rtc.MzRtcEngine.RtcAudioDevice
import com.gartanix.rtc.MzRtcManager
import com.gartanix.rtc.test2.video.UVCCameraEnumerator
import com.gartanix.rtc.utils.AudioDeviceUtil
import com.gartanix.viiscreen.cast.BzCastManager

class VideoSettingsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Dialog triggers: each carries the entries for one popup, and the index the user picks in it
     * is what the matching set* method later receives.
     */
    val openCameraDialog = MutableLiveData<ArrayList<CameraMicSelectorPopupWindow.Item>>()
    val openMicDialog = MutableLiveData<ArrayList<CameraMicSelectorPopupWindow.Item>>()
    val openSpeakerDialog = MutableLiveData<ArrayList<CameraMicSelectorPopupWindow.Item>>()
    val openVideoMirrorDialog = MutableLiveData<ArrayList<CameraMicSelectorPopupWindow.Item>>()
    val openRenderModeDialog = MutableLiveData<ArrayList<CameraMicSelectorPopupWindow.Item>>()
    val openAudioTestUI = MutableLiveData<Boolean>()
    val openEchoCancellationDialog = MutableLiveData<Int>()

    /**
     * Display state shown on the settings rows; set in init and refreshed whenever a setter or an
     * empty-device check changes the choice.
     */
    val preferredCameraName = MutableLiveData<String>()
    val preferredMicName = MutableLiveData<String>()
    val preferredSpeakerName = MutableLiveData<String>()
    val isCameraMirror = MutableLiveData<Boolean>()
    val echoCancellationType = MutableLiveData<Int>()
    val isMediaCodecRender = MutableLiveData<Boolean>()
    val viiCamSDKVersion = MutableLiveData<String>()

    /**
     * Hex vendor/product IDs and firmware version of the camera, filled by setCameraInfo.
     */
    val cameraPidAndVidInfo = MutableLiveData<String>()
    val fwVersion = MutableLiveData<String>()

    /**
     * Start as false so the screen has a value before init consults CompanyCustom and the saved
     * flag.
     */
    val isHideMediacodecRenderSetting = MutableLiveData(false)
    val isShowCameraInfo = MutableLiveData(false)

    private val configRepository: ConfigRepository = ConfigRepository.getInstance(application)

    //当前点击次数
    private var cameraInfoClickCount = 0

    //最后一次点击时间
    private var cameraInfoClickTimeLast: Long = 0


    /**
     * The displayed camera name comes from the resolved device, falling back to the "nothing"
     * string. setCameraInfo, though, is looked up with the raw saved name, which may not match a
     * connected camera.
     */
    init {
        val cameraName = configRepository.getPreferredCameraName()
        val preferredCameraDevice = CommonUtil.getPreferredCameraDevice(application)
        echoCancellationType.value = configRepository.getEchoCancellationType()
        preferredCameraName.value = if (preferredCameraDevice != null) preferredCameraDevice.productName else application.resources.getString(R.string.nothing)
        isCameraMirror.value = configRepository.isCameraMirror()
        isMediaCodecRender.value = configRepository.isMediacodecRender()
        viiCamSDKVersion.value = SDKInfo.getSDKVersion()

        setCameraInfo(cameraName)
        // Only overrides the default when CompanyCustom.create() returns an instance; otherwise
        // the render-mode row stays visible.
        CompanyCustom.create()?.let {
            isHideMediacodecRenderSetting.value = it.isHideMediacodecRender()
        }
        isShowCameraInfo.value = configRepository.isShowCameraInfo()

        val preferredMicName = configRepository.getPreferredMicName()
        val micDevice = getMicDevice()
        preferredMicName(preferredMicName, micDevice)

        val preferredSpeakerName = configRepository.getPreferredSpeakerName()
        val micDevice2 = getSpeakerDevice()
        preferredSpeakerName(preferredSpeakerName, micDevice2)
    }

    /**
     * Keeps the saved speaker name only if some current device has that exact productName.
     * Otherwise it shows "follow the system" when devices exist, or "nothing" when the list is
     * empty. The assignment at the end runs in every case because the parameter is a non-null
     * String.
     */
    private fun preferredSpeakerName(
        preferredSpeakerName: String,
        speakerDevice: List<RtcAudioDevice>
    ) {
        var preferredSpeakerName1 = preferredSpeakerName
        if (!hasSelectDevice(preferredSpeakerName, speakerDevice)) {
            if (speakerDevice.isNotEmpty()) {
                preferredSpeakerName1 = (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system)
            } else {
                preferredSpeakerName1 =
                    (getApplication<Application>() as ExternData).getLocaleString(R.string.nothing)
            }
        }
        preferredSpeakerName.let { this.preferredSpeakerName.value = preferredSpeakerName1 }
    }


    /**
     * Same resolution as preferredSpeakerName, applied to the microphone. For example, a saved
     * "USB Mic" with no matching device and two other mics present displays the follow-the-system
     * label.
     */
    private fun preferredMicName(
        micName: String,
        micDevice: List<RtcAudioDevice>
    ) {
        var preferredMicName = micName
        if (!hasSelectDevice(micName, micDevice)) {
            if (micDevice.isNotEmpty()) {
                preferredMicName =
                    (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system)
            } else {
                preferredMicName =
                    (getApplication<Application>() as ExternData).getLocaleString(R.string.nothing)
            }
        }
        micName.let { this.preferredMicName.value = preferredMicName }
    }

    /**
     * Linear scan comparing productName with TextUtils.equals, which also treats two nulls as
     * equal. An empty list yields false, so callers fall back to follow-system or nothing.
     */
    private fun hasSelectDevice(
        name: String,
        micDevice: List<RtcAudioDevice>
    ): Boolean {
        var hasSelect: Boolean = false
        for (i in micDevice.indices) {
            if (TextUtils.equals(micDevice[i].productName, name)) {
                hasSelect = true
                break
            }
        }
        return hasSelect
    }

    private fun getMicDevice(): List<MzRtcEngine.RtcAudioDevice> {
        return DeviceUtils.getMicDeviceList(getApplication())
    }

    private fun getSpeakerDevice(): List<MzRtcEngine.RtcAudioDevice> {
        return DeviceUtils.getSpeakerDeviceList(getApplication())
    }

    /**
     * Formats IDs as uppercase hex without padding, vid first: vid 1133 and pid 2085 become
     * "46D/825". Three separate enumerator instances are created, one per lookup.
     */
    private fun setCameraInfo(cameraName: String) {
        val pid =
            UVCCameraEnumerator(getApplication()).getPid(cameraName)
        val vid =
            UVCCameraEnumerator(getApplication()).getVid(cameraName)
        cameraPidAndVidInfo.value = Integer.toString(vid, 16)
                .uppercase() + "/" + Integer.toString(pid, 16).uppercase()
        fwVersion.value = UVCCameraEnumerator(getApplication()).getFWVersion(cameraName)
    }

    fun openCameraDialog() {
        val context: Context = getApplication()
        val devices: List<MzRtcEngine.CameraDevice> = MzRtcEngine.
        getCameraDevice(context)
        // With no cameras, no dialog event is published; the row is reset to "nothing" and a toast
        // is shown instead.
        if (devices.size == 0) {
            preferredCameraName.value = getApplication<Application>().resources.getString(R.string.nothing)
            ToastUtils.showToast3(getApplication(), R.string.no_device,Toast.LENGTH_SHORT)
            return
        }
        // The saved product name and USB device name pick which camera is marked selected; entries
        // are matched by equality against that result, so at most the matching device is checked.
        val preferredCamera = CommonUtil.getPreferredCameraDevice(
            ConfigRepository.getInstance(getApplication<Application>()).preferredCameraName,
            ConfigRepository.getInstance(getApplication<Application>()).preferredCameraUsbDeviceName,
            devices
        )
        val items: ArrayList<CameraMicSelectorPopupWindow.Item> =
            ArrayList<CameraMicSelectorPopupWindow.Item>()
        for (device in devices) {
            val selected = device == preferredCamera
            val cameraName = device.productName
            val item = CameraMicSelectorPopupWindow.Item(
                cameraName,
                selected
            )
            items.add(item)
        }
        openCameraDialog.value = items
    }

    fun openMicDialog() {
        val micDevice: List<RtcAudioDevice> = getMicDevice()
        // The empty check uses the full mic list; if it is empty no dialog opens and the row shows
        // "nothing".
        if (micDevice.size == 0) {
            ToastUtils.showToast3(getApplication(), R.string.no_device,Toast.LENGTH_SHORT)
            preferredMicName.value = getApplication<Application>().resources.getString(R.string.nothing)

            return
        }
        openMicDialog(false)
    }

    /**
     * Entry 0 is always "follow the system", selected when the saved mic is absent from the full
     * list. With showUsbDevice false, the list holds only the Android devices plus a trailing
     * "more" entry. That entry is selected when the saved mic exists in the full list but not
     * among the Android devices, so a hidden choice still shows as checked. With true, the full
     * list replaces that collapsed view.
     */
    private fun openMicDialog(showUsbDevice: Boolean) {
        val preferredMicName: String = ConfigRepository.getInstance(getApplication<Application>()).preferredMicName

        val items: ArrayList<CameraMicSelectorPopupWindow.Item> =
            ArrayList<CameraMicSelectorPopupWindow.Item>()
        items.add(
            CameraMicSelectorPopupWindow.Item(
                (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system),
                false,
                false
            )
        )

        //usb device
        val micDevice = DeviceUtils.getMicDeviceList(getApplication())
        val hasSelect = hasSelectDevice(preferredMicName, micDevice)
        if (!hasSelect) {
            items[0].selection = true
        }
        if (showUsbDevice) {
            items.addAll(conversion(micDevice, preferredMicName))
            openMicDialog.value = items
            return
        }

        //android device
        val androidMicDevice: List<RtcAudioDevice> = DeviceUtils.getAndroidMicDevice(getApplication())
        items.addAll(conversion(androidMicDevice, preferredMicName))
        // Of the entries built here, only this one and its speaker counterpart pass true as the
        // third argument.
        items.add(
            CameraMicSelectorPopupWindow.Item(
                (getApplication<Application>() as ExternData).getLocaleString(R.string.mic_more),
                !hasSelectDevice(
                    preferredMicName,
                    androidMicDevice
                ) && hasSelect,
                true
            )
        )
        openMicDialog.value = items
    }

    fun openSpeakerDialog() {
        val speakerDevice: List<RtcAudioDevice> = getSpeakerDevice()
        if (speakerDevice.size == 0) {
            ToastUtils.showToast3(getApplication(), R.string.no_device,Toast.LENGTH_SHORT)
            preferredSpeakerName.value = getApplication<Application>().resources.getString(R.string.nothing)
            return
        }
        openSpeakerDialog(false)
    }

    /**
     * Mirrors the mic dialog, but the "more" entry is added only when the full and Android speaker
     * lists differ in size, and it is never marked selected.
     */
    private fun openSpeakerDialog(showUsbDevice: Boolean) {
        val preferredSpeakerName: String =
            ConfigRepository.getInstance(getApplication<Application>()).preferredSpeakerName
        val items: ArrayList<CameraMicSelectorPopupWindow.Item> =
            ArrayList<CameraMicSelectorPopupWindow.Item>()
        items.add(
            CameraMicSelectorPopupWindow.Item(
                (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system),
                false,
                false
            )
        )

        //usb device
        val micDevice: List<RtcAudioDevice> = DeviceUtils.getSpeakerDeviceList(getApplication())
        if (!hasSelectDevice(preferredSpeakerName, micDevice)) {
            items[0].selection = true
        }
        if (showUsbDevice) {
            items.addAll(conversion(micDevice, preferredSpeakerName))
            openSpeakerDialog.value = items
            return
        }

        //android device
        val androidMicDevice: List<RtcAudioDevice> = DeviceUtils.getAndroidSpeakerDevice(getApplication())
        items.addAll(conversion(androidMicDevice, preferredSpeakerName))
        //有不一样的时候 展示
        if (micDevice.size != androidMicDevice.size) {
            items.add(
                CameraMicSelectorPopupWindow.Item(
                    (getApplication<Application>() as ExternData).getLocaleString(R.string.mic_more),
                    false,
                    true
                )
            )
        }
        openSpeakerDialog.value = items
    }

    /**
     * Builds one entry per device with the device kept in tag for the setters. Devices with useUac
     * or type 2 show the bare productName; others get the type name in parentheses. Selection
     * compares the bare productName, not the label, with selectName.
     */
    private fun conversion(
        audioDeviceList: List<RtcAudioDevice>,
        selectName: String
    ): ArrayList<CameraMicSelectorPopupWindow.Item> {
        var micList = ArrayList<CameraMicSelectorPopupWindow.Item>()
        for (i in audioDeviceList.indices) {
            val audioDevice = audioDeviceList[i]
            val micDeviceName = if (audioDevice.useUac || audioDevice.type == 2) {
                audioDevice.productName
            }else {
                audioDevice.productName + "(" + (AudioDeviceUtil.getNameForType(audioDevice.type)) + ")"
            }
            val item = CameraMicSelectorPopupWindow.Item(
                micDeviceName,
                TextUtils.equals(audioDevice.productName, selectName)
            )
            item.tag = audioDeviceList[i]
            micList.add(item)
        }
        return micList
    }

    /**
     * Index 0 is the "open" entry, checked when mirroring is on; setCameraMirror relies on this
     * order by treating position 0 as mirror on.
     */
    fun openVideoMirrorDialog() {
        val localeContext: Context = (getApplication<Application>() as ExternData).localeContext
        val isCameraMirror = configRepository.isCameraMirror()
        val resources = localeContext.resources
        val items: ArrayList<CameraMicSelectorPopupWindow.Item> =
            ArrayList<CameraMicSelectorPopupWindow.Item>()
        items.add(CameraMicSelectorPopupWindow.Item(resources.getString(R.string.open), isCameraMirror))
        items.add(
            CameraMicSelectorPopupWindow.Item(
                resources.getString(R.string.camera_mirror_open),
                !isCameraMirror
            )
        )
        openVideoMirrorDialog.value = items
    }

    /**
     * Index 0 is standard and index 1 enhanced rendering; setRenderMode treats position 1 as
     * MediaCodec rendering.
     */
    fun openRenderModeDialog() {
        val context: Context = (getApplication<Application>() as ExternData).localeContext
        val isMediacodecRender = configRepository.isMediacodecRender()
        val resources = context.resources
        val items: ArrayList<CameraMicSelectorPopupWindow.Item> =
            ArrayList<CameraMicSelectorPopupWindow.Item>()
        items.add(
            CameraMicSelectorPopupWindow.Item(
                resources.getString(R.string.render_mode_standard),
                !isMediacodecRender
            )
        )
        items.add(
            CameraMicSelectorPopupWindow.Item(
                resources.getString(R.string.render_mode_enhance),
                isMediacodecRender
            )
        )
        openRenderModeDialog.value = items
    }

    /**
     * The position must be valid for both the freshly read device list and
     * MzRtcManager.getCameraName(), in the same order the dialog showed. Two names are saved: the
     * display name, and the product plus USB device name used to find the device later.
     */
    fun setPreferredCamera(position: Int) {
        val devices: List<MzRtcEngine.CameraDevice> = MzRtcEngine.getCameraDevice(getApplication<Application>())
        val cameraDevice = devices[position]
        //保存展示的名称
        val name = MzRtcManager.getCameraName()[position]
        configRepository.setPreferredCameraName(name)
        preferredCameraName.value = name
        //保存读取使用的名
        configRepository.setPreferredCameraName(cameraDevice.productName, cameraDevice.usbDeviceName)
        // The cast manager and camera info are updated before the engine switch below, so they
        // already reflect the new camera when it happens.
        BzCastManager.getInstance(getApplication()).setCameraName(cameraDevice.productName)
        setCameraInfo(name)
        //触发swicth切换
         MzRtcManager.setCameraName(cameraDevice.productName, cameraDevice.usbDeviceName)
    }

    fun setPreferredMic(position: Int) {
        // The position indexes whichever mic list was last published, collapsed or expanded.
        // Picking the "more" entry only republishes the expanded list and saves nothing.
        if (openMicDialog!!.value!!.get(position).more) {
            openMicDialog(true)
        } else {
            if (position == 0) {
                //Follow System
                preferredMicName.value =  (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system)
                configRepository.removePreferredMic()
            } else {
                // The engine receives the displayed label, which may carry the "(type)" suffix
                // from conversion, while the config and the row use the bare productName.
                val deviceName = openMicDialog!!.value!!.get(position).name
                val o = openMicDialog!!.value!!.get(position).tag as RtcAudioDevice
                configRepository.setPreferredMic(o.productName,o.type)
                MzRtcManager.seletMicName(deviceName)
                preferredMicName.value = o.productName
            }
        }
    }

    /**
     * Works like setPreferredMic, but a chosen speaker is only saved and displayed; nothing is
     * sent to MzRtcManager here.
     */
    fun setPreferredSpeaker(position: Int) {
        if (openSpeakerDialog!!.value!!.get(position).more) {
            openSpeakerDialog(true)
        } else {
            if (position == 0) {
                //Follow System
                preferredSpeakerName.value =  (getApplication<Application>() as ExternData).getLocaleString(R.string.language_follow_the_system)
                configRepository.removePreferredSpeaker()
            } else {
                val deviceName = openSpeakerDialog!!.value!!.get(position).name
                val o = openSpeakerDialog!!.value!!.get(position).tag as RtcAudioDevice
                configRepository.setPreferredSpeakerName(o.productName,o.type)
                preferredSpeakerName.value = o.productName
            }
        }
    }

    /**
     * The position itself is passed to the engine, so the dialog order (0 standard, 1 enhanced) is
     * the value contract.
     */
    fun setRenderMode(position: Int) {
        configRepository.setMediacodecRender(position == 1)
        isMediaCodecRender.value = position == 1
        MzRtcManager.setRenderMode(position)
    }

    fun setCameraMirror(position: Int) {
        configRepository.setCameraMirror(position == 0)
        isCameraMirror.value = position == 0
    }

    /**
     * The dialog index is stored directly as the echo cancellation type, so dialog order defines
     * the type values.
     */
    fun setEchoCancellation(position: Int) {
        configRepository.setEchoCancellationType(position)
        echoCancellationType.value = position
    }

    /**
     * Each click less than 500 ms after the previous one extends the streak; a slower click
     * restarts it at 1. Clicks at 0, 300, 700, 1100 and 1400 ms reach 5 and reveal the camera
     * info, and the flag is persisted. Further fast clicks count past 5 and do not fire again.
     */
    fun onCameraInfoClick() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - cameraInfoClickTimeLast < 500) {
            cameraInfoClickCount++
        } else {
            //间隔不小于500毫秒
            cameraInfoClickCount = 1
        }
        cameraInfoClickTimeLast = currentTime
        if (cameraInfoClickCount == 5) {
            configRepository.setShowCameraInfo(true)
            isShowCameraInfo.value = true
        }
    }

    fun openAudioTestUI() {
        openAudioTestUI.value = true
    }

    /**
     * Publishes the currently saved type so the dialog can preselect it; the index chosen there
     * returns through setEchoCancellation.
     */
    fun openEchoCancellationDialog() {
        val echoCancellationType = configRepository.getEchoCancellationType()
        openEchoCancellationDialog.value = echoCancellationType
    }
}
