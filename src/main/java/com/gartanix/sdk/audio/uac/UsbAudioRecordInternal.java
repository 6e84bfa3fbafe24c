/*
 * Captures PCM audio from a named USB microphone through MvcAudioRecord and hands it to a caller
 * that polls read(). The constructor looks up the device info through GartanixUsbAudio and reports
 * an init error through GallaVo when the info is missing. startRecording() then builds and starts
 * the device on a background thread. Once read() finds the device recording, it starts a reader
 * thread that fills audioDataList with chunks of the most recently requested size, and each read()
 * call takes one chunk. stop() clears the flag that keeps that thread running, stops the device
 * and empties the queue; release() also drops the device info, so any later startRecording()
 * returns at once.
 */
package com.gartanix.sdk.audio.uac;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioRecord;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

//录音，audiorecord
public class UsbAudioRecordInternal {
    final String TAG = "UsbAudioRecordInternal";
    String usbMicrophoneName = "";
    MvcAudioDeviceInfo audioDeviceInfo = null;
    MvcAudioRecord mAudioInputDevice = null;
    int channel = 1; //  1/2
    int sample = 16000;
    int format = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Set from the device's start callback with its success flag and cleared by stop().
     */
    boolean isRecording = false;
    /**
     * Set by startRecording() and cleared by the start thread when it finishes, whether or not the
     * device was built, so a second call made during creation returns early.
     */
    volatile boolean isStarting = false;
    /**
     * Time of the first full chunk handed out by read(); it stays 0 until then and is used only in
     * stop()'s interval log.
     */
    long firstDataTime = 0;
    /**
     * read() gets data only from the reader thread's queue; if this is false, ret stays 0 and
     * read() returns 0 for any nonzero request.
     */
    boolean uacReadDataInThread = true;

    /**
     * Stores the parameters as given; format is passed only to the MvcAudioRecord constructor,
     * while getBufferSizeInFrames() uses 16-bit samples whatever format is.
     */
    public UsbAudioRecordInternal(String usbMicrophoneName, int channel, int sample, int format) {
        this.usbMicrophoneName = usbMicrophoneName;
        this.channel = channel;
        this.sample = sample;
        this.format = format;
        VLog.i(TAG, "usbMicrophoneName:" + usbMicrophoneName + ", sample:" + sample +
                ", channel:"+channel + ", format:"+format+", this:"+this);
        GartanixUsbAudio gartanixUsbAudio = GartanixUsbAudio.getInstance();
        if(gartanixUsbAudio != null) {
            audioDeviceInfo = gartanixUsbAudio.getMvcAudioMicrophoneInfo(usbMicrophoneName);
        }
        // A missing device is reported but nothing is thrown; the object still exists, and
        // startRecording() returns at its first check.
        if(audioDeviceInfo == null) {
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_INIT_ERROR, "AudioRecordError", "UsbMicrophoneName:" + usbMicrophoneName);
            VLog.w(TAG, "getMvcAudioMicrophoneInfo return null");
        }
    }

    /**
     * Stops first, then nulls the device info so that a later startRecording() returns without
     * building a device.
     */
    public void release() {
        stop();
        mAudioInputDevice = null;
        audioDeviceInfo = null;
        VLog.i(TAG, "");
    }

    /**
     * Returns early when there is no device info, recording is already on, a start is in progress,
     * or a device object exists. The device is built on its own thread, so this returns before it exists and read()
     * yields 0 until it is ready.
     */
    public synchronized void startRecording() {
        if(audioDeviceInfo == null || isRecording || isStarting || mAudioInputDevice != null) {
            VLog.w(TAG, "audioDeviceInfo:" + audioDeviceInfo+", isRecording:"+isRecording+
                    ", mAudioInputDevice:"+mAudioInputDevice);
            return;
        }
        isStarting = true;
        new Thread(()->{
            // 在单独的线程中创建并启动录音设备
            VLog.i(TAG, "sample:" + sample + ", channel:"+channel+
                    ", format:" + format + ", audioDeviceInfo:"+audioDeviceInfo);
            try{
                // Assigned straight to the field, so read() can see the device before its
                // startRecording() has been called; read() then returns 0 at the recording-state
                // check until capture begins.
                mAudioInputDevice = new MvcAudioRecord(
                        sample, channel,
                        format,
                        audioDeviceInfo);
            }catch (Exception e){
                VLog.e(TAG, "new MvcAudioRecord, " + e.toString(), e);
            }

            VLog.i(TAG, "mAudioInputDevice:"+mAudioInputDevice);
            if(mAudioInputDevice == null){
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_INIT_ERROR, "AudioRecordError", "UsbMicrophoneName:" + usbMicrophoneName);
                isStarting = false;
                return;
            }
            try {
                // Starting is asynchronous: isRecording follows the listener's flag, while read()
                // checks getRecordingState() on the device instead.
                mAudioInputDevice.startRecording((boolean success) -> {
                    VLog.i(TAG, "startRecording.MvcResultListener, success:" + success);
                    isRecording = success;
                });
            }
            catch(Exception e){
                VLog.e(TAG, "mAudioInputDevice.startRecording", e);
                // On a start failure both the device and its info are dropped, so this instance
                // cannot be started again.
                mAudioInputDevice = null;
                audioDeviceInfo = null;
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_START_ERROR, "AudioRecordError", "UsbMicrophoneName:" + usbMicrophoneName);
            }
            // Cleared on both the success and the exception path; the null-device path above
            // clears it before returning.
            isStarting = false;

        }, "uacStartRecordingThread").start();

    }

    /**
     * Converts Android's minimum AudioRecord buffer for this rate and channel count into frames;
     * for example, 1280 bytes in stereo gives 1280 / 4 = 320 frames, and a negative error code
     * from getMinBufferSize is returned unchanged.
     */
    public int getBufferSizeInFrames() {
        int channels = (channel == 1) ? AudioFormat.CHANNEL_IN_MONO :
                AudioFormat.CHANNEL_IN_STEREO;
        int readBufferSize = AudioRecord.getMinBufferSize(sample, channels,
                AudioFormat.ENCODING_PCM_16BIT);
        // The minimum size is in bytes; one frame is 2 bytes per channel.
        int frameSize = ((channel == 1) ? 1 : 2) * 2;
        return readBufferSize > 0 ? readBufferSize / frameSize : readBufferSize;
    }
    /**
     * Sleeps by waiting on the shared lock with a timeout, so the notify() in stop() can end a
     * pending wait early; an interrupt is only printed.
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
     * These counters only throttle logging: read calls log once per 1000, and error paths log once
     * per 100.
     */
    long readCount = 0;
    long errStateCount = 0;
    long errCount = 0;
    /**
     * Returns 0 without touching audioBuffer after a 50 ms wait when the device is absent or not
     * recording. Otherwise returns the size of one queued chunk matching sizeInBytes, or 0 if none arrived.
     */
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        // Local copy, so a concurrent stop() that nulls the field cannot make the checks below see
        // null.
        MvcAudioRecord mAudioInputDevice = this.mAudioInputDevice;
        if(mAudioInputDevice == null){
            if(0 == (errCount % 100)) {
                VLog.w(TAG, "mAudioInputDevice:null, errCount:" + errCount);
            }
            errCount++;
            testSleep(50);
            return 0;
        }
        // Published for the reader thread, which sizes its next chunk from it; this is set before
        // the state check, so even a call that returns 0 changes the next chunk size.
        audioReadSize = sizeInBytes;

        if(mAudioInputDevice.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if(0 == (errStateCount % 100)) {
                VLog.w(TAG, "getRecordingState:" + mAudioInputDevice.getRecordingState() + ", errStateCount:" + errStateCount);
            }
            testSleep(50);
            errStateCount++;
            return 0;
        }

        int ret = 0;

        // Reused across calls and reallocated only when the requested size changes.
        if(data == null || data.length != sizeInBytes){
            data = new byte[sizeInBytes];
        }

        if(uacReadDataInThread) {
            // Started lazily on the first call that finds the device recording; needReadAudioData
            // is set before start() so the thread's loop does not exit at once.
            if(audioRecordThread == null) {
                needReadAudioData = true;
                audioRecordThread = new AudioRecordThread();
                audioRecordThread.setName("AudioRecordThread");
                audioRecordThread.start();
                VLog.i(TAG, "uacReadDataInThread, create AudioRecordThread");
            }

            AudioData ad = null;
            // Polls up to 10 times with 2 ms waits, so a call that finds nothing queued blocks for
            // about 20 ms before giving up with ret 0.
            for(int i = 0; i < 10; i++){
                synchronized (audioDataList) {
                    if (audioDataList.size() > 0) {
                        // The oldest chunk is taken first, and only one chunk is taken per call.
                        ad = audioDataList.remove(0);
                    }
                }
                if(ad != null){
                    break;
                }
                testSleep(2);
            }

            if(ad != null) {
                ret = ad.sizeInBytes;
                // A chunk's length is audioReadSize at the time the thread read it, so it can
                // differ from this call's request; data is resized to fit the chunk.
                if(data == null || data.length != ad.sizeInBytes){
                    data = new byte[ad.sizeInBytes];
                }
                System.arraycopy(ad.data, 0, data,  0, ad.sizeInBytes);
            }
        }

        if(0 == (readCount % 1000)) {
            VLog.i(TAG, "sizeInBytes:" + sizeInBytes + ", ret:" + ret + ", readCount:" + readCount);
        }

        // A chunk queued under an earlier, different sizeInBytes gives a ret that does not match.
        // Its bytes are then not copied, and 0 is returned.
        if (sizeInBytes == ret) {
            if(0 == firstDataTime) {
                firstDataTime = Util.getTimeMS();
            }
            // clear() resets the position to 0, so the chunk is written at the start of
            // audioBuffer, which needs at least ret bytes of capacity or put() throws
            // BufferOverflowException.
            audioBuffer.clear();
            audioBuffer.put(data, 0, ret);
        } else {
            ret = 0;
        }

        readCount++;
        // Reset on every call that gets past the state check, so a later stall starts its log
        // throttling afresh.
        errStateCount = 0;
        return ret;
    }

    public int getChannelCount() {
        return channel;
    }

    public int getSampleRate() {
        return sample;
    }

    /**
     * Scratch copy of the latest chunk, reused by read().
     */
    byte[] data = null;

    /**
     * Clears the flag and notifies the lock first so the reader loop can end, then stops the
     * device, joins the thread for at most 100 ms and empties the queue.
     */
    public void stop() {
        needReadAudioData = false;

        synchronized (object){
            // Wakes one caller waiting in testSleep() so it returns sooner.
            object.notify();
        }

        VLog.i(TAG, "mAudioInputDevice:"+mAudioInputDevice+", interval:"+(Util.getTimeMS()-firstDataTime));
        if(null != mAudioInputDevice) {
            mAudioInputDevice.stop();
        }
        mAudioInputDevice = null;
        isRecording = false;
        VLog.i(TAG, "mAudioInputDevice:"+mAudioInputDevice+", isRecording:"+isRecording);
        if(audioRecordThread != null && audioRecordThread.isAlive()) {
            try {
                // The reference is cleared even if the join times out, so the next read() that
                // finds a recording device starts a new reader thread.
                audioRecordThread.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finally {
                audioRecordThread = null;
            }
        }
        synchronized (audioDataList) {
            // Drops leftover chunks so a restart does not hand out old audio.
            audioDataList.clear();
        }
    }

    /**
     * Lock used only for the timed waits in testSleep() and the wake-up in stop().
     */
    Object object = new Object();
    volatile boolean needReadAudioData = false;
    /**
     * FIFO of full chunks shared with the reader thread; every access synchronizes on the list.
     */
    List<AudioData> audioDataList = new ArrayList<AudioData>();
    /**
     * Written by read() and read by the reader thread without a lock; it sets the size of each
     * chunk the thread allocates.
     */
    int audioReadSize = 0;
    AudioRecordThread audioRecordThread = null;
    class AudioData{
        int sizeInBytes = 0;
        byte[] data = null;
    }

    /**
     * While needReadAudioData is set, reads one chunk of audioReadSize bytes per pass from the
     * current device and queues it only if the read filled it exactly, so short or failed reads
     * are dropped; with no device it sleeps 5 ms between checks.
     */
    class AudioRecordThread extends Thread{
        @Override
        public void run() {
            super.run();
            VLog.i(TAG, "AudioRecordThread start running");
            while (needReadAudioData){
                AudioData audioData = new AudioData();
                audioData.sizeInBytes = audioReadSize;
                audioData.data = new byte[audioData.sizeInBytes];
                // Local copy, so stop() nulling the field during a pass cannot cause a null
                // dereference here.
                MvcAudioRecord device = mAudioInputDevice;
                if(device != null) {
                    int ret = device.read(audioData.data, audioData.sizeInBytes);
                    if(audioData.sizeInBytes == ret) {
                        synchronized (audioDataList) {
                            audioDataList.add(audioData);
                        }
                    }
                }
                else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            VLog.i(TAG, "AudioRecordThread stop running");
        }
    }
}
