/*
 * Binds the audio test screen to its view model's flows. One collector runs the playback animation
 * and updates button2 and button3, one switches between the playback and microphone groups, one
 * closes the screen on request, and one copies the volume into the progress bar. Only the playback
 * collector is tied to the STARTED state; the other three keep collecting until lifecycleScope is
 * cancelled.
 */
package com.gartanix.mtalk.device

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityAudioTestBinding
import kotlinx.coroutines.launch

class AudioTestActivity : BaseActivity<AudioTestViewModel, ActivityAudioTestBinding>() {
    override fun initVariableId(): Int = 23

    override fun setContentId(): Int = R.layout.activity_audio_test

    override fun initData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED){
                vm.playAudioState.collect { playAudio ->
                    if (playAudio) {
                        b.lottieAnimationView.playAnimation()
                        // While audio plays, focus moves to button2 and button3 can be neither
                        // used nor focused. Both are restored when playback stops, and the
                        // animation is cancelled rather than paused.
                        b.button2.requestFocus()
                        b.button3.isEnabled = false
                        b.button3.isFocusable = false
                    } else {
                        b.button3.isEnabled = true
                        b.button3.isFocusable = true
                        b.lottieAnimationView.cancelAnimation()
                    }
                }
            }
        }

// 麦克风测试页面
        lifecycleScope.launch {
            vm.isMicTest.collect { isMicTest ->
                if (isMicTest) {
                    // isSelected marks the active tab: button for the microphone test, button2 for
                    // playback.
                    b.button2.isSelected = false
                    b.button.isSelected = true
                    b.groupAudioPlay.visibility = View.GONE
                    b.groupMicTest.visibility = View.VISIBLE

                } else {
                    b.groupAudioPlay.visibility = View.VISIBLE
                    b.groupMicTest.visibility = View.GONE
                    b.button2.isSelected = true
                    b.button.isSelected = false
                }
            }
        }

// 返回状态
        lifecycleScope.launch {
            vm.backState.collect { shouldFinish ->
                if (shouldFinish) {
                    finish()
                }
            }
        }

// 音量变化
        lifecycleScope.launch {
            vm.audioVolume.collect { volume ->
                b.progressBar.progress = volume
            }
        }
    }
}
