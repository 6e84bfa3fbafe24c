/*
 * Stands in for an Android AudioRecord behind WebRTC's capture interface. Each call goes to
 * whichever backend exists at the time: a platform AudioRecord, a UsbAudioRecord, or neither when
 * the microphone name is "None", in which case values are built from the stored parameters. The
 * constructors pick the backend from an AudioDevice or a name, and switchMicrophone tears backends
 * down and rebuilds them. Reads, queries and switches all lock on the instance, so a switch cannot
 * run in the middle of a read. The nested manager builds a wrapper from the values last given to
 * setParam and drops its reference when that wrapper's release fires the observer.
 */
package com.gartanix.sdk.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.gartanix.sdk.audio.uac.UsbAudioRecord;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.nio.ByteBuffer;

import org.webrtc.audio.WebRtcAudioRecord;

/**
 * Every query checks audioRecordAndroid before usbAudioRecord, so the platform recorder would win
 * if both were set; the constructors and switchMicrophone leave at most one of them non-null.
 */
public class GartanixAudioRecordWrapper implements WebRtcAudioRecord.GartanixAudioInterface {
    final String TAG = "GartanixAudioRecordWrapper";

    /**
     * Null while the USB backend or "None" is in use, after release, or when the platform builder
     * threw.
     */
    AudioRecord audioRecordAndroid = null;
    // 标准数据
    int sampleRateInHz;
    int channelConfig;
    int audioFormat;
    int bufferSizeInBytes;

    UsbAudioRecord usbAudioRecord = null;
    /**
     * True at construction and after each completed switchMicrophone, so the first failed read
     * after a switch reports an error. Every failed read clears it, and it is re-armed whenever
     * errCount is a multiple of 100.
     */
    volatile boolean isNeedReportError = true;
    /**
     * Counts failed reads and only ever grows; only its value modulo 100 is used, to throttle
     * reports.
     */
    long errCount = 0;
    /**
     * Monitor used only for testSleep's timed wait and the notify in stop.
     */
    Object object = new Object();
    /**
     * "AudioRecord" selects the platform recorder and "None" selects no microphone; any other
     * value is a device name passed to UsbAudioRecord.
     */
    String usbMicrophoneName = "AudioRecord";
    /**
     * The selected device. It gives the preferred route for platform recorders and is compared in
     * switchMicrophone so that an already open UAC device is not reopened.
     */
    AudioDevice audioRecordDevice = null;

    /**
     * Lets one listener learn that release has finished; the nested manager uses it to forget the
     * wrapper.
     */
    interface AudioReleaseObserver {
        void onAudioReleased();
    }

    AudioReleaseObserver audioReleaseObserver = null;

    /**
     * The only constructor that honours the caller's audioSource. No preferred device is set, and
     * usbMicrophoneName stays "AudioRecord".
     */
    public GartanixAudioRecordWrapper(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSizeInBytes = bufferSizeInBytes;

        audioRecordAndroid = createAudioRecordAndroid(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, null);
    }

    // USB录音系列
    public GartanixAudioRecordWrapper(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, AudioDevice audioDevice) {
        // Stored before the empty-name check, so a device with no name is still remembered for a
        // later switchMicrophone.
        audioRecordDevice = audioDevice.copy();
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSizeInBytes = bufferSizeInBytes;

        VLog.i(TAG, "GartanixAudioWrapper:" + this + ", usbMicrophoneName:" + usbMicrophoneName + ", audioDevice:" + audioDevice);
        // An empty name leaves both backends null. The name is still "AudioRecord", not "None", so
        // getState reports STATE_UNINITIALIZED and read returns 0.
        if (audioDevice.getDeviceName().isEmpty()) {
            return;
        }

        if (audioDevice.isUseUac()) {
            // Channel mask 16 opens one USB channel; any other mask opens two.
            int Usbchannel = 16 == channelConfig ? 1 : 2;
            usbAudioRecord = new UsbAudioRecord(audioDevice.getDeviceName(), Usbchannel, sampleRateInHz, audioFormat);
        } else {
            // Uses VOICE_COMMUNICATION whatever audioSource was passed, and routes to the stored
            // device when a matching AudioDeviceInfo is found.
            audioRecordAndroid = createAudioRecordAndroid(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioRecordDevice);
        }
    }

    /**
     * The audioSource argument is ignored here; the name alone decides the backend.
     */
    public GartanixAudioRecordWrapper(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, String micName) {
        this.usbMicrophoneName = micName;
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSizeInBytes = bufferSizeInBytes;

        VLog.i(TAG, "GartanixAudioWrapper:" + this + ", usbMicrophoneName:" + usbMicrophoneName);
        // With no backend, read returns 0 each time and the getters build sample rate, channel
        // count and buffer size from the stored parameters.
        if (usbMicrophoneName.equals("None")) {
            return;
        }

        if (usbMicrophoneName.equals("AudioRecord")) {
            // audioRecordDevice is still null in this constructor, so no preferred device is
            // applied.
            audioRecordAndroid = createAudioRecordAndroid(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioRecordDevice);
        } else {
            int Usbchannel = 16 == channelConfig ? 1 : 2;
            usbAudioRecord = new UsbAudioRecord(usbMicrophoneName, Usbchannel, sampleRateInHz, audioFormat);
        }
    }

    // 创建并设置报备设备信息
    AudioRecord createAudioRecordAndroid(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, AudioDevice audioDevice) {

        // Returns null instead of throwing when the builder fails. Constructors then leave the
        // recorder null, and switchMicrophone raises MSG_AUDIO_RECORD_INIT_ERROR.
        AudioRecord audioRecord = null;
        try {
            audioRecord = createAudioRecordOnMOrHigher(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        } catch (Exception e) {
            VLog.e(TAG, "createAudioRecordOnMOrHigher:" + e.toString(), e);
        }
        VLog.i(TAG, "GartanixAudio createAudioRecordOnMOrHigher  audioRecord: " + audioRecord);

        // Routing is best effort: the preferred device is set only when the recorder exists and a
        // matching input is found.
        if (audioDevice != null) {
            AudioDeviceInfo audioDeviceInfo = GartanixAudioRecordWrapper.findAudioDeviceInfo(audioDevice, AudioManager.GET_DEVICES_INPUTS);
            // don't need to set, if not found device
            if (audioRecord != null && audioDeviceInfo != null) {
                audioRecord.setPreferredDevice(audioDeviceInfo);
            }
        }

        return audioRecord;
    }

    // audioDevice里的信息，可以从API获取，如果相同，把audioDeviceInfo赋值给返回。
    static AudioDeviceInfo findAudioDeviceInfo(AudioDevice audioDevice, int flags) {
        AudioDeviceInfo audioDeviceInfo = null;
        if (audioDevice == null)
            return audioDeviceInfo;

        Context appContext = GallaVo.getAppContext();
        if (appContext == null)
            return audioDeviceInfo;

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(flags);
        for (AudioDeviceInfo info : audioDeviceInfos) {
            int type = info.getType();
            // String.valueOf turns a null product name into "null" rather than throwing, so the
            // comparison below cannot hit a null.
            final String productName = String.valueOf(info.getProductName());
            if (type == audioDevice.getType() && productName.equals(audioDevice.getDeviceName())) {
                VLog.i("AudioDeviceInfo", "find AudioDeviceInfo by " + audioDevice);
                audioDeviceInfo = info;
                break;
            }
        }

        // When nothing matches, logs every candidate with its type, name, id and direction, so the
        // mismatch can be seen in the log.
        if (audioDeviceInfo == null) {
            for (AudioDeviceInfo audioDeviceInfoTmp : audioDeviceInfos) {
                VLog.i("AudioDeviceInfo", "type:" + audioDeviceInfoTmp.getType()
                        + ", AudioDeviceInfo:" + audioDeviceInfoTmp
                        + ", getProductName:" + audioDeviceInfoTmp.getProductName().toString() + "\n"
                        + " getId:" + audioDeviceInfoTmp.getId() + ", "
                        + "isSink:" + audioDeviceInfoTmp.isSink() + ", "
                        + "isSource:" + audioDeviceInfoTmp.isSource() + ", "
                        + "audioDevice:" + audioDevice.toString()
                );
            }
        }

        return audioDeviceInfo;
    }


    /**
     * AudioRecord.Builder needs API level 23. build() throws when the parameters are unsupported,
     * which createAudioRecordAndroid catches.
     */
    private AudioRecord createAudioRecordOnMOrHigher(int audioSource, int sampleRate, int channelConfig,
                                                     int audioFormat, int bufferSizeInBytes) {
        VLog.i(TAG, "GartanixAudio createAudioRecordOnMOrHigher  audioSource:" + audioSource
                + "  sampleRate:" + sampleRate + "  channelConfig:" + channelConfig
                + "  audioFormat:" + audioFormat + "  bufferSizeInBytes:" + bufferSizeInBytes);

        return new AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(audioFormat)
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelConfig)
                        .build())
                .setBufferSizeInBytes(bufferSizeInBytes)
                .build();
    }

    /**
     * Builds through the older AudioRecord constructor instead of the builder, with the same
     * parameters.
     */
    AudioRecord createAudioRecordOnLowerThanM(int audioSource, int sampleRate, int channelConfig,
                                              int audioFormat, int bufferSizeInBytes) {
        VLog.i(TAG, "GartanixAudio createAudioRecordOnLowerThanM");

        return new AudioRecord(
                audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
    }

    /**
     * Both backends are released and nulled under the lock. The observer is called after the lock
     * is let go, so the manager clears its reference without this wrapper's lock held.
     */
    @Override
    public void release() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                audioRecordAndroid.release();
            }
            // Nulling the recorder makes later calls fall through to their defaults, and read then
            // returns 0 instead of touching a released recorder.
            audioRecordAndroid = null;

            if (usbAudioRecord != null) {
                usbAudioRecord.release();
            }
            usbAudioRecord = null;
        }

        if (audioReleaseObserver != null) {
            audioReleaseObserver.onAudioReleased();
        }
    }

    /**
     * When the microphone is "None" nothing is started, yet getRecordingState still reports
     * recording.
     */
    @Override
    public void startRecording() throws IllegalStateException {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                audioRecordAndroid.startRecording();
            }

            if (usbAudioRecord != null) {
                usbAudioRecord.startRecording();
            }
        }
    }

    /**
     * With "None", reports samples per 10 ms across channels: 48000 Hz stereo gives 48000*2/100 =
     * 960. getSampleRate and getChannelCount take this same lock again, which Java's reentrant
     * monitors allow.
     */
    @Override
    public int getBufferSizeInFrames() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);
        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getBufferSizeInFrames();
            }

            if (usbAudioRecord != null) {
                return usbAudioRecord.getBufferSizeInFrames();
            }

            if (usbMicrophoneName.equals("None")) {
                return getSampleRate() * getChannelCount() / 100;
            }
        }
        // Reached when no backend exists and the name is not "None", for example after release.
        return 0;
    }

    @Override
    public int getAudioSource() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getAudioSource();
            }
        }
        return 0;
    }

    @Override
    public AudioFormat getFormat() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getFormat();
            }
        }
        return null;
    }

    @Override
    public AudioDeviceInfo getRoutedDevice() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getRoutedDevice();
            }
        }
        return null;
    }

    /**
     * Without a platform recorder, both USB and "None" report RECORDSTATE_RECORDING, so callers
     * see capture as running.
     */
    @Override
    public int getRecordingState() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord
                + ", usbMicrophoneName:" + usbMicrophoneName);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getRecordingState();
            } else if (usbAudioRecord != null) {
                return AudioRecord.RECORDSTATE_RECORDING;
            } else {
                return AudioRecord.RECORDSTATE_RECORDING;
            }
        }
    }

    /**
     * Waits up to ms on object. wait releases only object's monitor, so a caller holding the
     * instance lock, such as read, keeps it for the whole pause. An interrupt is printed and
     * swallowed, which ends the pause early.
     */
    void testSleep(long ms) {
        try {
            synchronized (object) {
                object.wait(ms);
            }
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Positive byte counts pass through unchanged. Zero is returned as 0 after optional reporting;
     * any negative code becomes -1 after a 10 ms pause.
     */
    @Override
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        synchronized (this) {
            int ret = 0;
            if (audioRecordAndroid != null) {
                ret = audioRecordAndroid.read(audioBuffer, sizeInBytes);
            } else if (usbAudioRecord != null) {
                ret = usbAudioRecord.read(audioBuffer, sizeInBytes);
            }

            // On the USB path errCount is bumped before the modulo test, and on the other paths
            // after it. For example, USB at 99 becomes 100 and re-arms the report; a platform
            // recorder's first zero read tests 0, reports, then counts 1.
            if (ret == 0) {
                if (usbAudioRecord != null) {
                    errCount++;
                }
                isNeedReportError |= (0 == errCount % 100);
                // Logs whenever reporting is armed.
                if (isNeedReportError || ((0 == errCount % 100))) {
                    VLog.i(TAG, "MSG_AUDIO_RECORD_READ_ERROR, audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:"
                            + usbAudioRecord + ", usbMicrophoneName:" + usbMicrophoneName
                            + ", ret:" + ret);
                }

                if (null != usbAudioRecord) {
                    // A USB backend for which isAudioRecodeWrapper is true never raises the
                    // message for zero reads, though the log above still runs.
                    isNeedReportError &= !usbAudioRecord.isAudioRecodeWrapper();
                }
                // The "None" microphone never raises the message, because returning 0 is its
                // normal behaviour.
                if (isNeedReportError && !usbMicrophoneName.equals("None")) {
                    String rec = "STATE_UNINITIALIZED";
                    GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_READ_ERROR, "AudioRecordError", rec);
                }
                // Cleared so that the following failures stay quiet until errCount reaches the
                // next multiple of 100 or a switch re-arms reporting.
                isNeedReportError = false;

                // reduce cpu while no data is read
                if (null == usbAudioRecord) {
                    // Counted here only when there is no USB backend, which already counted above;
                    // only these paths pause.
                    errCount++;

                    testSleep(10);
                }
            } else if (ret < 0) {
                //读取失败时，回调读取错误并根据需求采取对应措施
                isNeedReportError |= (0 == errCount % 100);
                // Same throttling as the zero path, except that a USB backend can still report
                // here.
                if (isNeedReportError || ((0 == errCount % 100))) {
                    VLog.i(TAG, "MSG_AUDIO_RECORD_READ_ERROR, errCount:" + errCount + ", audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:"
                            + usbAudioRecord + ", usbMicrophoneName:" + usbMicrophoneName
                            + ", ret:" + ret);
                }

                if (isNeedReportError && !usbMicrophoneName.equals("None")) {
                    // The raw negative code is sent in the message text, so the cause is kept even
                    // though the return value is collapsed.
                    GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_READ_ERROR, "AudioRecordError", "read:" + ret);
                }
                isNeedReportError = false;

                errCount++;
                testSleep(10);
                // Every negative platform or USB code is folded into -1 for the caller.
                return -1;
            }

            return ret;
        }
    }

    @Override
    public int getAudioFormat() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getAudioFormat();
            }
        }
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public int getChannelCount() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getChannelCount();
            } else if (usbAudioRecord != null) {
                return usbAudioRecord.getChannelCount();
            } else if (usbMicrophoneName.equals("None")) {
                // For "None", CHANNEL_IN_MONO counts as 1 channel and any other mask as 2.
                return AudioFormat.CHANNEL_IN_MONO == channelConfig ? 1 : 2;
            }
        }
        return 0;
    }

    @Override
    public int getSampleRate() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getSampleRate();
            } else if (usbAudioRecord != null) {
                return usbAudioRecord.getSampleRate();
            } else if (usbMicrophoneName.equals("None")) {
                return sampleRateInHz;
            }
        }
        return 0;
    }

    /**
     * Backends are stopped but not released, so startRecording can be called on them again until
     * release.
     */
    @Override
    public void stop() throws IllegalStateException {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            synchronized (object) {
                object.notify();
            }

            if (audioRecordAndroid != null) {
                audioRecordAndroid.stop();
            }

            if (usbAudioRecord != null) {
                usbAudioRecord.stop();
            }
        }
    }

    /**
     * USB and "None" always count as initialized; no backend under any other name counts as
     * uninitialized.
     */
    @Override
    public int getState() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getState();
            } else if (usbAudioRecord != null) {
                return AudioRecord.STATE_INITIALIZED;
            } else {
                if (usbMicrophoneName.equals("None")) {
                    return AudioRecord.STATE_INITIALIZED;
                } else {
                    return AudioRecord.STATE_UNINITIALIZED;
                }
            }
        }

    }

    @Override
    public int getAudioSessionId() {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.getAudioSessionId();
            }
        }
        return 0;
    }

    /**
     * Applies only to the platform recorder and returns false otherwise; audioRecordDevice is not
     * updated, so a later rebuild uses the old route.
     */
    @Override
    public boolean setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        VLog.i(TAG, "audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);

        synchronized (this) {
            if (audioRecordAndroid != null) {
                return audioRecordAndroid.setPreferredDevice(audioDeviceInfo);
            }
        }
        return false;
    }


    public String getUsbMicrophoneName() {
        return usbMicrophoneName;
    }

    /**
     * With a non-null audioDevice, its UAC flag picks the backend and item is only logged; with
     * null, item picks it by name. The new backend starts at once instead of waiting for
     * startRecording. isNeedReportError is re-armed only when the method does not return early.
     */
    public void switchMicrophone(String item, AudioDevice audioDevice) {
        synchronized (this) {
            String logOld = "change \"" + usbMicrophoneName + "\" to \"" + item + "\", audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord
                    + ", audioDevice:" + audioDevice + ", audioRecordDevice:" + audioRecordDevice;
            VLog.i(TAG, logOld);

            if (audioDevice != null) {
                // A platform recorder that is already open is rerouted in place, not recreated;
                // audioRecordDevice is updated even when no matching input is found.
                if (!audioDevice.isUseUac()) {
                    if (null != audioRecordAndroid) {
                        AudioDeviceInfo audioDeviceInfo = findAudioDeviceInfo(audioDevice, AudioManager.GET_DEVICES_INPUTS);
                        VLog.i(TAG, "audioDevice:" + audioDevice + ", audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" +
                                "" + usbAudioRecord + ", audioDeviceInfo:" + audioDeviceInfo);
                        if (audioDeviceInfo != null) {
                            audioRecordAndroid.setPreferredDevice(audioDeviceInfo);
                        }
                        audioRecordDevice = audioDevice.copy();
                    } else {
                        // Otherwise any USB backend is closed and a platform recorder is built for
                        // the new device.
                        if (null != usbAudioRecord) {
                            usbAudioRecord.stop();
                            usbAudioRecord.release();
                            usbAudioRecord = null;
                        }

                        audioRecordDevice = audioDevice.copy();
                        audioRecordAndroid = createAudioRecordAndroid(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioRecordDevice);
                        if (null == audioRecordAndroid) {
                            // On failure both backends are null, but the name still becomes
                            // "AudioRecord", so getState reports STATE_UNINITIALIZED.
                            GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_INIT_ERROR, "AudioInitError", "Create Android AudioRecord Failed.");
                        } else {
                            audioRecordAndroid.startRecording();
                        }
                        usbMicrophoneName = "AudioRecord";
                    }
                } else {
                    // The UAC path closes any platform recorder first.
                    if (audioRecordAndroid != null) {
                        audioRecordAndroid.stop();
                        audioRecordAndroid.release();
                        audioRecordAndroid = null;
                    }

                    if (null != usbAudioRecord) {
                        // An open USB backend for the same device, as AudioDevice.equals decides,
                        // is kept; the early return skips re-arming error reports.
                        if (audioDevice.equals(audioRecordDevice)) {
                            return;
                        }

                        usbAudioRecord.stop();
                        usbAudioRecord.release();
                        usbAudioRecord = null;
                    }

                    audioRecordDevice = audioDevice.copy();
                    int Usbchannel = 16 == channelConfig ? 1 : 2;
                    usbMicrophoneName = audioRecordDevice.getDeviceName();
                    // A UAC device named "None" leaves both backends null, and the "None"
                    // fallbacks apply from then on.
                    if (usbMicrophoneName.equals("None")) {
                        return;
                    }

                    usbAudioRecord = new UsbAudioRecord(audioRecordDevice.getDeviceName(), Usbchannel, sampleRateInHz, audioFormat);
                    usbAudioRecord.startRecording();
                }
            } else {
                // Name-based switch, used when no AudioDevice is given.
                if (item.equals("AudioRecord")) {
                    // Already on the platform recorder: logs a warning and leaves it untouched.
                    if (audioRecordAndroid != null) {
                        VLog.w(TAG, "dialogMicrophoneSelect, switchMicrophone  error item:" + item + ", audioRecordAndroid:" + audioRecordAndroid + ", usbAudioRecord:" + usbAudioRecord);
                        return;
                    }

                    if (null != usbAudioRecord) {
                        usbAudioRecord.stop();
                        usbAudioRecord.release();
                        usbAudioRecord = null;
                    }

                    // Rebuilt with the last stored audioRecordDevice, so an earlier route is
                    // reapplied if that input is still present.
                    audioRecordAndroid = createAudioRecordAndroid(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioRecordDevice);
                    if (null == audioRecordAndroid) {
                        GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_RECORD_INIT_ERROR, "AudioInitError", "Create Android AudioRecord Failed.");
                    } else {
                        audioRecordAndroid.startRecording();
                    }
                    usbMicrophoneName = "AudioRecord";
                } else {
                    if (audioRecordAndroid != null) {
                        audioRecordAndroid.stop();
                        audioRecordAndroid.release();
                        audioRecordAndroid = null;
                    }

                    if (null != usbAudioRecord) {
                        // Same USB name already open: kept as is, with no re-arm.
                        if (usbMicrophoneName.equals(item)) {
                            return;
                        }

                        usbAudioRecord.stop();
                        usbAudioRecord.release();
                        usbAudioRecord = null;
                    }

                    int Usbchannel = 16 == channelConfig ? 1 : 2;
                    usbMicrophoneName = item;
                    // The name is stored before this check, so "None" is recorded even though
                    // nothing is opened.
                    if (item.equals("None")) {
                        return;
                    }

                    usbAudioRecord = new UsbAudioRecord(usbMicrophoneName, Usbchannel, sampleRateInHz, audioFormat);
                    usbAudioRecord.startRecording();
                }
            }

            // Reached only when the switch did not return early.
            isNeedReportError = true;
        }
    }

    /**
     * Holds a single observer; a second call replaces the first.
     */
    public void setAudioReleaseObserver(AudioReleaseObserver audioReleaseObserver) {
        this.audioReleaseObserver = audioReleaseObserver;
    }

    /**
     * PCM is handed only to a USB backend; it is dropped for the platform recorder and for "None".
     */
    public void insertPCMData(byte[] pcmBytes, int sampleRateInHz, int channels) {
        synchronized (this) {
            if (null != usbAudioRecord) {
                usbAudioRecord.insertPCMData(pcmBytes, sampleRateInHz, channels);
            }
        }
    }

    /**
     * Hands WebRTC one wrapper per createGartanixAudio call and keeps the latest, so callers can
     * switch its microphone through getGartanixAudioWrapper.
     */
    public static class GartanixAudioRecordManager implements WebRtcAudioRecord.GartanixAudioManager, GartanixAudioRecordWrapper.AudioReleaseObserver {
        /**
         * Passed as audioSource to the USB-capable constructors, which do not use that argument.
         */
        public static final int AUDIO_SOURCE_UAC = -99;

        /**
         * Empty by default, which is neither "AudioRecord" nor "None". Until setParam runs,
         * createGartanixAudio takes the name path and builds a UsbAudioRecord for the empty name.
         */
        String usbMicrophoneName = "";
        AudioDevice audioRecordDevice = null;
        GartanixAudioRecordWrapper gartanixAudioRecordWrapper = null;

        @Override
        public WebRtcAudioRecord.GartanixAudioInterface createGartanixAudio(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
            synchronized (this) {
                VLog.i("GartanixAudioRecManager", "createGartanixAudio,   audioSource:" + audioSource + "  sampleRate:" + sampleRateInHz
                        + "  channelConfig:" + channelConfig + "  audioFormat:" + audioFormat + "  bufferSizeInBytes:" + bufferSizeInBytes);
                VLog.i("GartanixAudioRecManager", "createGartanixAudio, , usbMicrophoneName:" + usbMicrophoneName + ", audioRecordDevice:" + audioRecordDevice);

                // A stored device takes priority over the name. Only the "AudioRecord" name passes
                // WebRTC's own audioSource through.
                if (audioRecordDevice == null) {
                    if (usbMicrophoneName.equals("AudioRecord")) {
                        gartanixAudioRecordWrapper = new GartanixAudioRecordWrapper(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
                    } else {
                        gartanixAudioRecordWrapper = new GartanixAudioRecordWrapper(AUDIO_SOURCE_UAC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, usbMicrophoneName);
                    }
                } else {
                    gartanixAudioRecordWrapper = new GartanixAudioRecordWrapper(AUDIO_SOURCE_UAC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioRecordDevice);
                }
                // The observer lets a released wrapper clear itself from getGartanixAudioWrapper.
                gartanixAudioRecordWrapper.setAudioReleaseObserver(this);
                // Replaces any wrapper stored before; the earlier one is not released here.
                return gartanixAudioRecordWrapper;
            }
        }

        /**
         * Affects only the next createGartanixAudio call; to change a wrapper that already exists,
         * use its switchMicrophone.
         */
        public void setParam(String usbMicrophoneName, AudioDevice audioRecordDevice) {
            this.usbMicrophoneName = usbMicrophoneName;
            // 需要进行深拷贝，否则修改会对原始数据影响。
            if (null != audioRecordDevice) {
                this.audioRecordDevice = audioRecordDevice.copy();
            } else {
                this.audioRecordDevice = null;
            }
        }

        /**
         * Null before the first createGartanixAudio call and after the current wrapper has been
         * released.
         */
        public GartanixAudioRecordWrapper getGartanixAudioWrapper() {
            synchronized (this) {
                return gartanixAudioRecordWrapper;
            }
        }

        @Override
        public void onAudioReleased() {
            synchronized (this) {
                gartanixAudioRecordWrapper = null;
            }
        }
    }
}
