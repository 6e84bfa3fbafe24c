/*
 * Turns view-model events into bottom popup selectors and routes the user's choice back to the
 * view model. Each observer opens a CameraMicSelectorPopupWindow with an integer type code. The
 * popup reports back through onPopSelectListener with that same type and the chosen position. The
 * when block there uses the type to pick the setter, so a type passed to the popup and its branch
 * in onPopSelectListener must stay in step.
 */
package com.gartanix.mtalk.settings

import android.view.Gravity
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityVideoSettingsBinding
import com.gartanix.mtalk.device.AudioTestActivity
import com.gartanix.mtalk.dialog.CameraMicSelectorPopupWindow

class VideoSettingsActivity : BaseActivity<VideoSettingsViewModel, ActivityVideoSettingsBinding>(),
    CameraMicSelectorPopupWindow.OnSelectListener {

    override fun initData() {
        // The type codes are camera 0, mic 1, speaker 2, render mode 3 and mirror 4.
        vm.openCameraDialog.observe(this) {
            showDialog(0, it)
        }

        vm.openMicDialog.observe(this) {
            showDialog(1, it)
        }
        vm.openSpeakerDialog.observe(this) {
            showDialog(2, it)
        }

        vm.openVideoMirrorDialog.observe(this) {
            showDialog(4, it)
        }

        vm.openRenderModeDialog.observe(this) {
            showDialog(3, it)
        }

        vm.openAudioTestUI.observe(this) {
            if (it) {
                startActivity(AudioTestActivity::class.java)
            }
        }
        // Here the event carries the selected index rather than a ready item list, so the three
        // options are built locally.
        vm.openEchoCancellationDialog.observe(this) {

            val data = mutableListOf<CameraMicSelectorPopupWindow.Item>()
            data.add(CameraMicSelectorPopupWindow.Item(getString(R.string.ptz_auto), false))
            data.add(CameraMicSelectorPopupWindow.Item(getString(R.string.open), false))
            data.add(
                CameraMicSelectorPopupWindow.Item(getString(R.string.camera_mirror_open), false)
            )
            // An index outside 0..2 throws IndexOutOfBoundsException. For example, 1 marks the
            // second item as selected.
            data[it].selection = true

            // Type 5 makes the selection reach setEchoCancellation.
            val window = CameraMicSelectorPopupWindow(
                this,
                5,
                data
            )
            window.setListener(this)
            // 在窗口底部显示
            window.showAtLocation(b.root, Gravity.BOTTOM, 0, 0)
        }
    }

    override fun initVariableId(): Int {
        return 23
    }

    override fun setContentId(): Int {
        return R.layout.activity_video_settings;
    }

    /**
     * The pos value is the index within the list that the popup was given.
     */
    override fun onPopSelectListener(type: Int, pos: Int) {
        when (type) {
            0 -> vm.setPreferredCamera(pos)
            1 -> vm.setPreferredMic(pos)
            2 -> vm.setPreferredSpeaker(pos)
            3 -> vm.setRenderMode(pos)
            4 -> vm.setCameraMirror(pos)
            5 -> vm.setEchoCancellation(
                pos
            )
        }
    }

    private fun showDialog(type: Int, list: ArrayList<CameraMicSelectorPopupWindow.Item>) {
        // Every type routed here is anchored to clCamera, while echo cancellation anchors to the
        // root view.
        val cameraDialog = CameraMicSelectorPopupWindow(this, type, list)
        // 设置回调监听器
        cameraDialog.setListener(this)

        // 在窗口底部显示
        cameraDialog.showAtLocation(b.clCamera, Gravity.BOTTOM, 0, 0)
    }
}
