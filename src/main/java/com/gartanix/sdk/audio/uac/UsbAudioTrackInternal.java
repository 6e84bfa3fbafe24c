/*
 * Plays PCM audio on a named USB speaker through MvcAudioTrack. The constructor looks up the
 * speaker info through GartanixUsbAudio. startPlaying() builds the device on a background thread
 * and installs it only if no stop() ran in the meantime, which createGeneration tracks. With
 * uacReadDataInThread at its default of false, write() copies each caller buffer, writes it to the
 * device directly and then waits 9 ms; with the flag set, it queues the chunk for
 * AudioTrackThread, which drains the queue to the device. stop() advances the generation, stops
 * the device and joins that thread.
 */
package com.gartanix.sdk.audio.uac;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioTrack;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.JniCommon;

public class UsbAudioTrackInternal {
    final String TAG = "UsbAudioTrackInternal";
    String usbSpeakerName = "";
    MvcAudioDeviceInfo audioDeviceInfo = null;
    MvcAudioTrack mAudioOutputDevice = null;
    int channel = 1; //  1/2
    int sample = 16000;
    int format = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * isCreating blocks overlapping startPlaying() calls while a device is being built; isPlaying
     * follows the device's play callback.
     */
    boolean isPlaying = false, isCreating = false;
    long firstDataTime = 0;
    boolean uacReadDataInThread = false;
    /**
     * Incremented under the object lock by each startPlaying() and each stop(); a creation thread
     * whose captured value no longer matches discards its device.
     */
    int createGeneration = 0;

    public UsbAudioTrackInternal(String usbSpeakerName, int channel, int sample, int format) {
        this.usbSpeakerName = usbSpeakerName;
        this.channel = channel;
        this.sample = sample;
        this.format = format;
        VLog.i(TAG, "usbSpeakerName:" + usbSpeakerName + ", sample:" + sample +
                ", channel:"+channel + ", format:"+format+", this:"+this);
        GartanixUsbAudio gartanixUsbAudio = GartanixUsbAudio.getInstance();
        if(gartanixUsbAudio != null) {
            audioDeviceInfo = gartanixUsbAudio.getMvcAudioSpeakerInfo(usbSpeakerName);
        }
        VLog.i(TAG, "gartanixUsbAudio:"+gartanixUsbAudio+", audioDeviceInfo:"+audioDeviceInfo+", this:"+this);
        // A missing speaker is reported but nothing is thrown; startPlaying() then returns at
        // once.
        if(audioDeviceInfo == null) {
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_TRACK_INIT_ERROR, "AudioTrackError", "UsbSpeakerName:" + usbSpeakerName);
        }
    }

    public void release() {
        stop();
        mAudioOutputDevice = null;
        audioDeviceInfo = null;
        VLog.i(TAG, "");
    }

    public synchronized void startPlaying() {
        VLog.i(TAG, "audioDeviceInfo:" + audioDeviceInfo+", isPlaying:"+isPlaying+
                ", mAudioOutputDevice:"+mAudioOutputDevice+", isCreating:"+isCreating);

        // Returns early if there is no device info, playback is on, a device exists or a creation
        // thread is still running.
        if(audioDeviceInfo == null || isPlaying || mAudioOutputDevice != null || isCreating) {
            return;
        }

        isCreating = true;
        final int generation = ++createGeneration;
        new Thread(()->{
            // 在单独的线程中创建并启动播放设备
            VLog.i(TAG, "sample:" + sample + ", channel:"+channel+
                    ", format:" + format + ", audioDeviceInfo:"+audioDeviceInfo);
            // Kept in a local until the generation check, so write() never sees a device that a
            // stop() has already cancelled.
            MvcAudioTrack device = null;
            try{
                device = new MvcAudioTrack(
                        sample, channel,
                        format,
                        audioDeviceInfo);
            }catch (Exception e){
                // On a construction failure device stays null, and the branch below reports the
                // init error.
                isCreating = false;
                VLog.i(TAG, "sample:" + sample + ", channel:"+channel+
                        ", format:" + format + ", audioDeviceInfo:"+audioDeviceInfo);
                VLog.e(TAG, "new MvcAudioTrack, " + e.toString(), e);
            }
            VLog.i(TAG, "mAudioOutputDevice:"+device);
            if(device == null){
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_TRACK_INIT_ERROR, "AudioTrackError", "UsbSpeakerName:" + usbSpeakerName);
                isCreating = false;
                return;
            }
            // Checking and installing under the lock that stop() also takes means that a stop()
            // either runs first, so this device is discarded, or runs after and stops this device.
            synchronized (UsbAudioTrackInternal.this) {
            if (generation != createGeneration) {
                // Example: startPlaying() takes generation 1, then stop() raises createGeneration
                // to 2 while the device is being built; since 1 != 2, the new device is stopped
                // and dropped, and isCreating was already cleared by stop().
                device.stop();
                return;
            }
            mAudioOutputDevice = device;
            try {
                // Play is asynchronous: isPlaying is set from the callback, while write() checks
                // getPlayState() on the device itself.
                mAudioOutputDevice.play((boolean success) -> {
                    VLog.i(TAG, "play.MvcResultListener, success:" + success);
                    isPlaying = success;
                });
            }
            catch(Exception e){
                isCreating = false;
                VLog.e(TAG, "mAudioOutputDevice.startPlaying", e);
                // After a play failure the info is dropped too, so this instance cannot start
                // again.
                mAudioOutputDevice = null;
                audioDeviceInfo = null;
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_TRACK_START_ERROR, "AudioTrackError", "UsbSpeakerName:" + usbSpeakerName);
            }
            isCreating = false;
            }
        }, "uacStartPlayingThread").start();
    }

    /**
     * Converts the minimum AudioTrack buffer in bytes to frames, using 1 byte per sample for
     * 8-bit, 4 for float and 2 otherwise; for example, 3840 bytes in stereo 16-bit gives 3840 / 4
     * = 960 frames, and a negative error code is returned unchanged.
     */
    public int getBufferSizeInFrames() {
        int channels = (channel == 1) ? AudioFormat.CHANNEL_OUT_MONO :
                AudioFormat.CHANNEL_OUT_STEREO;
        int readBufferSize = AudioTrack.getMinBufferSize(sample, channels, format);
        int bytesPerSample = (format == AudioFormat.ENCODING_PCM_8BIT) ? 1 :
                ((format == AudioFormat.ENCODING_PCM_FLOAT) ? 4 : 2);
        int frameSize = ((channel == 1) ? 1 : 2) * bytesPerSample;
        return readBufferSize > 0 ? readBufferSize / frameSize : readBufferSize;
    }

    /**
     * Timed wait on the shared lock, so stop()'s notify() can end it early; an interrupt is only
     * printed.
     */
    void testSleep(long ms){
        try{
            synchronized (object) {
                object.wait(ms);
            }
        }
        catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Counters that only throttle logging to one message per 100 calls.
     */
    long writeCount = 0;
    long errStateCount = 0;
    long errCount = 0;
    /**
     * Returns 0 after a 50 ms wait while there is no device or it is not playing, leaving
     * audioBuffer untouched. Otherwise it takes sizeInBytes bytes from audioBuffer's current
     * position and returns the device's write result, or the full size in queued mode.
     */
    public int write(ByteBuffer audioBuffer, int sizeInBytes) {
        MvcAudioTrack mAudioOutputDevice = this.mAudioOutputDevice;
        if(mAudioOutputDevice == null){
            if(0 == (errCount % 100)) {
                VLog.w(TAG, "mAudioOutputDevice:null, errCount:" + errCount);
            }
            errCount++;
            testSleep(50);
            return 0;
        }
        // Chunks are sized from this value; it is set before the state check.
        audioReadSize = sizeInBytes;
        if(mAudioOutputDevice.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            if(0 == (errStateCount % 100)) {
                VLog.w(TAG, "getPlayState:" + mAudioOutputDevice.getPlayState() + ", errStateCount:" + errStateCount);
            }
            testSleep(50);
            errStateCount++;
            return 0;
        }
        int ret = 0;
        int listCount = 0;
        if(uacReadDataInThread) {
            if(audioTrackThread == null) {
                needPlayAudioData = true;
                audioTrackThread = new AudioTrackThread();
                audioTrackThread.setName("AudioTrackThread");
                audioTrackThread.start();
                VLog.i(TAG, "uacReadDataInThread, create AudioTrackThread");
            }

            AudioData audioData = new AudioData();
            audioData.sizeInBytes = audioReadSize;
            audioData.data = new byte[audioData.sizeInBytes];
            // Reads from the buffer's current position without clear() and advances it; if fewer
            // than sizeInBytes bytes remain, get() throws BufferUnderflowException.
            audioBuffer.get(audioData.data, 0, audioData.sizeInBytes);

            synchronized (audioDataList) {
                audioDataList.add(audioData);
                listCount = audioDataList.size();
            }
            // Queued mode reports the whole chunk as written, even though the device write happens
            // later on AudioTrackThread.
            ret = audioData.sizeInBytes;
        }
        else {
            AudioData audioData = new AudioData();
            audioData.sizeInBytes = audioReadSize;
            audioData.data = new byte[audioData.sizeInBytes];
            audioBuffer.get(audioData.data, 0, audioData.sizeInBytes);

            // Direct mode passes the device's own return value back to the caller.
            ret = mAudioOutputDevice.write(audioData.data, audioData.sizeInBytes);
        }
        if(0 == (writeCount % 100)) {
            VLog.i(TAG, "  YY   sizeInBytes:" + sizeInBytes + ", ret:" + ret + ", writeCount:" + writeCount+", audioDataListSize:"+listCount);
        }

        writeCount++;
        errStateCount = 0;

        // Every write that gets this far blocks about 9 ms more, which paces the caller; stop()'s
        // notify() can end the wait early.
        testSleep(9);
        return ret;
    }

    public int getChannelCount() {
        return channel;
    }

    public int getSampleRate() {
        return sample;
    }

    /**
     * Clears the thread flag and wakes a waiter first. Under the object lock, it then advances
     * createGeneration so a running creation thread discards its device, clears isCreating so
     * startPlaying() works again, and stops and drops the current device. Last, it joins
     * AudioTrackThread for at most 100 ms and clears the reference either way.
     */
    public void stop() {
        needPlayAudioData = false;

        synchronized (object){
            object.notify();
        }

        VLog.i(TAG, "mAudioOutputDevice:"+mAudioOutputDevice+", interval:"+(Util.getTimeMS()-firstDataTime));
        synchronized (this) {
        createGeneration++;
        isCreating = false;
        if(null != mAudioOutputDevice) {
            mAudioOutputDevice.stop();
        }
        mAudioOutputDevice = null;
        isPlaying = false;
        }
        VLog.i(TAG, "mAudioOutputDevice:"+mAudioOutputDevice+", isPlaying:"+isPlaying);

        if(audioTrackThread != null && audioTrackThread.isAlive()) {
            try {
                audioTrackThread.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finally {
                audioTrackThread = null;
            }
        }
    }

    /**
     * Reports PLAYSTATE_PLAYING without consulting the device; UsbAudioTrack.getPlayState()
     * forwards this value.
     */
    public int getPlayState()
    {
        return AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Reports 0 without reading an underrun count from the device.
     */
    public int getUnderrunCount() {
        return 0;
    }

    Object object = new Object();
    volatile boolean needPlayAudioData = false;
    /**
     * Chunks queued by write() in queued mode; every access synchronizes on the list.
     */
    List<AudioData> audioDataList = new ArrayList<AudioData>();
    int audioReadSize = 0;
    AudioTrackThread audioTrackThread = null;
    class AudioData{
        int sizeInBytes = 0;
        byte[] data = null;
    }

    /**
     * While needPlayAudioData is set, takes the oldest queued chunk, polling up to 10 times with 2
     * ms waits, and writes it to the current device; a chunk taken while no device is installed is
     * dropped.
     */
    class AudioTrackThread extends Thread{
        @Override
        public void run() {
            super.run();
            VLog.i(TAG, "AudioTrackThread start running");

            java.nio.ByteBuffer view10 = JniCommon.nativeAllocateByteBuffer(160*2);
            java.nio.ByteBuffer view60 = JniCommon.nativeAllocateByteBuffer(160*6);
            AudioData dataInHeap = new AudioData();
            dataInHeap.sizeInBytes = 960;
            dataInHeap.data = new byte[dataInHeap.sizeInBytes];

            int testCount = 0;
            while (needPlayAudioData){
                AudioData audioData = null;
                int listCount = 0;
                for(int i = 0; i < 10; i++) {
                    synchronized (audioDataList) {
                        if (audioDataList.size() > 0) {
                            audioData = audioDataList.remove(0);
                        }
                        listCount = audioDataList.size();
                    }
                    if(audioData != null){
                        break;
                    }
                    testSleep(2);
                }

                if(audioData != null) {
                    if((testCount%10 ) == 0) {
                        VLog.i(TAG, "AudioTrackThread running, audioDataList:"+listCount+", mAudioOutputDevice:"+mAudioOutputDevice +", testCount:" + testCount+", sizeInBytes:"+audioData.sizeInBytes);
                    }
                    if(mAudioOutputDevice != null) {
                        Util.getTimeMS();
                        mAudioOutputDevice.write(audioData.data, audioData.sizeInBytes);
                    }
                    testCount++;
                }
            }
            VLog.i(TAG, "AudioTrackThread stop running");
            JniCommon.nativeFreeByteBuffer(view10);
            JniCommon.nativeFreeByteBuffer(view60);
        }
    }
}
