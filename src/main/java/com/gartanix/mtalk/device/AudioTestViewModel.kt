/*
 * Runs a two-mode audio test. One mode plays a bundled speaker clip through MediaPlayer; the other
 * records from the preferred microphone through AudioCapture and publishes its volume. Focus
 * callbacks switch between the modes: gaining mic-test focus stops playback and starts capture,
 * while gaining play focus stops capture. The UI observes the StateFlows, and onCleared releases
 * whichever player or recorder is still held.
 */
package com.gartanix.mtalk.device

import android.app.Application
import android.media.MediaPlayer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gartanix.common.AudioCapture
import com.gartanix.mtalk.R
import com.gartanix.mtalk.data.ConfigRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AudioTestViewModel(ctx:Application): AndroidViewModel(ctx), AudioCapture.AudioTrackCallback {

    private var mediaPlayer:MediaPlayer?=null
    private var audioCapture: AudioCapture?=null
    private val _playAudioState = MutableStateFlow(false)

    private val _backState = MutableStateFlow(false)
    private val _isMicTest=MutableStateFlow(false)

    val playAudioState: StateFlow<Boolean> = _playAudioState
    val backState: StateFlow<Boolean> = _backState
    val isMicTest: StateFlow<Boolean> = _isMicTest
    private val _audioVolume = MutableStateFlow(0)
    val audioVolume: StateFlow<Int> = _audioVolume
    /**
     * Only stops capture and clears the mic flag; it starts no playback, so startPlayAudio has to
     * be called on its own.
     */
    fun playAudioFocusChange(hasFocus:Boolean){
        if(hasFocus){
            if(_isMicTest.value){
                _isMicTest.value=false
                stopAudioCapture()
            }
        }
    }

    fun micTestFocusChange(hasFocus: Boolean) {
        if(hasFocus){
            // Repeated focus events are ignored while a test runs, because startAudioCapture would
            // replace audioCapture without stopping the recorder already running.
            if(!_isMicTest.value){
                _isMicTest.value=true
                _playAudioState.value=false
                stopMediaPlayer()
                viewModelScope.launch {
                    startAudioCapture()
                }
            }
        }
    }

     fun startPlayAudio() {
        viewModelScope.launch {
            _playAudioState.value = true
        }
        // Any earlier player is stopped and released before a new one is created, so repeated
        // starts keep at most one live MediaPlayer.
        stopMediaPlayer()
        mediaPlayer=MediaPlayer.create(getApplication(), R.raw.speaker_test)
        // Resets the flag when the clip ends, so observers see playback as finished without a
        // separate stop call.
        mediaPlayer!!.setOnCompletionListener {
            _playAudioState.value = false
        }
        mediaPlayer!!.start()
    }


    /**
     * The flag is set once and never reset here, so observers keep seeing true for the rest of
     * this ViewModel's life.
     */
    fun back(){
        viewModelScope.launch {
            _backState.value=true
        }
    }

    private fun startAudioCapture() {
        // Despite its name, this holds the preferred microphone name from the config, which
        // selects the recording source.
        val notificationSounds =
            ConfigRepository.getInstance(getApplication()).preferredMicName
        audioCapture = AudioCapture(getApplication(), notificationSounds)
        audioCapture!!.setAudioTrackCallback(this)
        audioCapture!!.startRecord()
    }

    /**
     * The null check and clearing let this run more than once, from focus changes and onCleared
     * alike, without stopping the same recorder twice.
     */
    private fun stopAudioCapture() {
        if (audioCapture != null) {
            audioCapture?.stopRecord()
            audioCapture = null
        }
    }
    private fun stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
    override fun onCleared() {
        stopMediaPlayer()
        stopAudioCapture()
    }

    /**
     * Volume levels reported by AudioCapture are forwarded into audioVolume through
     * viewModelScope.
     */
    override fun onAudioVolume(volume: Int) {
        viewModelScope.launch{
            _audioVolume.value=volume
        }
    }

    override fun onFail(reason: Int) {
    }

}
