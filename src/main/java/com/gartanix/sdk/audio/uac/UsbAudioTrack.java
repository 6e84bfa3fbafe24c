/*
 * Wraps UsbAudioTrackInternal for playback on a named USB speaker and creates it only when
 * Util.canUAC() allows. Each public method forwards to the internal object when it exists;
 * otherwise it does nothing or returns a fallback, which is 0 for the numeric queries and -3 from
 * write().
 */
package com.gartanix.sdk.audio.uac;

import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;

import java.nio.ByteBuffer;

// 播放，AudioTrack
public class UsbAudioTrack {
    final String TAG = "UsbAudioTrack";
    String usbSpeakerName;
    public UsbAudioTrack(String usbSpeakerName, int channel, int sample, int format){
        this.usbSpeakerName = usbSpeakerName;
        // When this is false, the internal object stays null and every method below takes its
        // fallback path.
        if(Util.canUAC()) {
            usbAudioTrackInternal = new UsbAudioTrackInternal(usbSpeakerName, channel, sample, format);
        }
        VLog.i(TAG, "usbSpeakerName:" + usbSpeakerName+", usbAudioTrackInternal:"+usbAudioTrackInternal);
    }
    public void release() {
        VLog.i(TAG, "usbAudioTrackInternal:"+usbAudioTrackInternal);
        if(usbAudioTrackInternal != null) {
            usbAudioTrackInternal.release();
        }
    }
    public void play() {
        VLog.i(TAG, "usbAudioTrackInternal:"+usbAudioTrackInternal);
        if(usbAudioTrackInternal != null) {
            usbAudioTrackInternal.startPlaying();
        }
    }

    public int getBufferSizeInFrames() {
        if(usbAudioTrackInternal != null) {
            return usbAudioTrackInternal.getBufferSizeInFrames();
        }
        return 0;
    }

    public int write(ByteBuffer audioBuffer, int sizeInBytes) {
        if(usbAudioTrackInternal != null){
            return usbAudioTrackInternal.write(audioBuffer, sizeInBytes);
        }
        VLog.w(TAG, "usbAudioTrackInternal:"+usbAudioTrackInternal);
        // Returned when there is no internal track, and the buffer is left untouched; the internal
        // write() instead returns 0 while it waits for a device.
        return -3;
    }

    public int getChannelCount() {
        if(usbAudioTrackInternal != null) {
            return usbAudioTrackInternal.getChannelCount();
        }
        return 0;
    }

    public int getSampleRate() {
        if(usbAudioTrackInternal != null) {
            return usbAudioTrackInternal.getSampleRate();
        }
        return 0;
    }

    public void stop() {
        VLog.i(TAG, "usbAudioTrackInternal:"+usbAudioTrackInternal);
        if(usbAudioTrackInternal != null) {
            usbAudioTrackInternal.stop();
        }
    }

    public int getPlayState()
    {
        if(usbAudioTrackInternal != null) {
            return usbAudioTrackInternal.getPlayState();
        }
        return 0;
    }

    public int getUnderrunCount() {
        if(usbAudioTrackInternal != null) {
            return usbAudioTrackInternal.getUnderrunCount();
        }
        return 0;
    }

    /**
     * Set only in the constructor, and null when UAC is unavailable.
     */
    UsbAudioTrackInternal usbAudioTrackInternal = null;
}
