/*
 * Shows a side dialog for picking a camera, microphone and speaker. Clicking a row opens a popup
 * list, and the pick goes to the listener given through setOnDeviceSwitchListener. onCreateView
 * builds the lists, giving the audio lists a leading follow-system entry and a trailing more
 * entry. Picking more swaps in a fuller device list from RoomManager, while any other pick calls
 * onDeviceSwitch and closes the dialog.
 */
package com.gartanix.mtalk.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RoomManager
import com.gartanix.mtalk.databinding.DialogDeviceSelectBinding
import com.gartanix.rtc.MzRtcEngine.RtcAudioDevice
import com.gartanix.rtc.utils.AudioDeviceUtil

class DeviceSelectDialogFragment(viewModel: AndroidViewModel?,
                                 private val cameras: List<String>,
                                 private var mics: List<RtcAudioDevice>,
                                 private var speakers: List<RtcAudioDevice>,
                                 private val selectCameraIndex: Int,
                                 private var selectMicIndex: Int,
                                 private var selectSpeakerIndex: Int,
                                 private val roomManager: RoomManager) :
        BaseDialogFragment<DialogDeviceSelectBinding>(R.layout.dialog_device_select, viewModel) {

    /**
     * Must be set before the user picks an item, since reading an unset lateinit property throws.
     */
    private lateinit var onDeviceSwitchListener: OnDeviceSwitchListener

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val dropTopMargin = resources.getDimensionPixelSize(R.dimen.xm170)
        val dropBottomMargin = resources.getDimensionPixelSize(R.dimen.xm255)
        val dropStartMargin = resources.getDimensionPixelSize(R.dimen.xm255)
        if (cameras.isNotEmpty()) {
            mViewDataBinding.tvSelectCamera.text = cameras[selectCameraIndex]
        }
        // The audio name lists start with a follow-system entry, so a selected device at index 0
        // sits at popup position 1.
        selectMicIndex += 1
        selectSpeakerIndex += 1
        val micNames = conversion(roomManager.getMicDevice(false), true)
        val speakerNames = conversion(roomManager.getSpeakerDevice(false), true)
        // Row types are 0 for camera, 1 for mic and 2 for speaker. The camera list gets no extra
        // entries, and the cast needs the passed list to be an ArrayList at run time.
        showSelectDialog(mViewDataBinding.rlCamera, 0, cameras as ArrayList<String>, selectCameraIndex, dropTopMargin)
        showSelectDialog(mViewDataBinding.rlMic, 1, micNames, selectMicIndex, dropBottomMargin)
        showSelectDialog(mViewDataBinding.rlSpeaker, 2, speakerNames, selectSpeakerIndex, dropStartMargin)
        return view
    }

    override fun onStart() {
        super.onStart()
        // No dimming behind the dialog; the window wraps its width, fills the height and sits at
        // the top-start corner.
        dialog!!.window!!.setDimAmount(0.0f)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setGravity(Gravity.START or Gravity.TOP)
    }

    /**
     * UAC devices and type 2 devices show only the product name, and others add the type name in
     * parentheses. For example, devices A (UAC) and B give [follow-system, A, B(type name)], plus
     * the more label when more is true.
     */
    private fun conversion(deviceList: List<RtcAudioDevice>, more: Boolean): ArrayList<String> {
        val newData = ArrayList<String>()
        newData.add(getString(R.string.language_follow_the_system))
        for (device in deviceList) {
            val item = if (device.useUac || device.type == 2) {
                device.productName
            } else {
                device.productName + "(" + AudioDeviceUtil.getNameForType(device.type) + ")"
            }
            newData.add(item)
        }
        if (more) {
            newData.add(getString(R.string.mic_more))
        }
        return newData
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    private fun showSelectDialog(view: View, type: Int, list: ArrayList<String>, selectIndex: Int, topMargin: Int) {
        view.setOnClickListener {
            val recordPopupWindow = RecycleViewPopupWindow(activity, selectIndex, list)
            // Above API 25 the popup drops down from the row, raised by the xm82 dimension and
            // aligned to the end. Older versions place it topMargin below the top centre of the
            // root view.
            if (Build.VERSION.SDK_INT > 25) {
                recordPopupWindow.showAsDropDown(view, 0, -resources.getDimensionPixelSize(R.dimen.xm82), Gravity.END)
            } else {
                recordPopupWindow.showAtLocation(view.rootView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, topMargin)
            }
            var showMore = false
            recordPopupWindow.setListener(object : RecycleViewPopupWindow.OnItemClickListener {
                override fun onItemClick(v: View?, position: Int, result: String?) {
                    if (result == null) {
                        return
                    }
                    // Audio positions shift back by one to skip the follow-system entry, so
                    // position 0 becomes -1; camera positions are used as they are.
                    var index = position
                    if (type != 0) {
                        //第一个是系统默认
                        index -= 1
                    }
                    // True only for the last entry, the more label. With three mics the list is
                    // [follow, A, B, C, more] of size 5, so tapping position 4 gives index 3, and
                    // 3 + 1 == 4. The popup stays open and shows the full list, which has no more
                    // entry, and showMore stops this branch from running again.
                    if (type == 1 && !showMore && index + 1 == list.size - 1) {
                        val roomManager = RoomManager.getInstance(context)
                        val newMics = conversion(roomManager.getMicDevice(true), false)
                        recordPopupWindow.setSelectPosition(selectMicIndex)
                        recordPopupWindow.setNewData(newMics)
                        showMore = true
                    } else if (type == 2 && !showMore && index + 1 == list.size - 1) {
                        val roomManager = RoomManager.getInstance(context)
                        var speakers = conversion(roomManager.getSpeakerDevice(true), false)
                        recordPopupWindow.setSelectPosition(selectSpeakerIndex)
                        recordPopupWindow.setNewData(speakers)
                        showMore = true
                    } else {
                        var device: RtcAudioDevice? = null
                        // Index -1 (the follow-system entry) and any camera pick leave device
                        // null. Otherwise the index is looked up in the mics or speakers list
                        // passed to the constructor.
                        if (type != 0 && index != -1) {
                            when (type) {
                                1 -> {
                                    device = mics[index]
                                }
                                else -> {
                                    device = speakers[index]
                                }
                            }
                        }
                        onDeviceSwitchListener.onDeviceSwitch(type, index, device)
                        dismiss()
                    }
                }

                override fun onItemFocusChange(v: View?, position: Int, result: String?) {
                }
            })

            recordPopupWindow.setOnDismissListener {
            }
        }
    }

    fun setOnDeviceSwitchListener(listener: OnDeviceSwitchListener) {
        onDeviceSwitchListener = listener
    }

    interface OnDeviceSwitchListener {
        fun onDeviceSwitch(type: Int, position: Int, audioDevice: RtcAudioDevice?)
    }

}
