/*
 * Adapts WebRTC's audio playout hook to a platform AudioTrack, to a UsbAudioTrack, or to a
 * no-device mode selected by the name "None". In that mode the getters return fixed values and
 * writes report 1 without sending data anywhere. The constructors pick the first backend, and
 * switchSpeaker tears down and rebuilds backends at runtime, keeping at most one alive. Every
 * backend access except getUnderrunCount is synchronized on the wrapper, so writes, queries,
 * switching and release are serialized. The nested manager builds wrappers from settings stored
 * with setParam and drops its reference when a wrapper reports release.
 */
package com.gartanix.sdk.audio;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.gartanix.sdk.audio.uac.UsbAudioTrack;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.AudioDevice;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.nio.ByteBuffer;

import org.webrtc.audio.WebRtcAudioTrack;

public class GartanixAudioTrackWrapper implements WebRtcAudioTrack.GartanixAudioTrackInterface {
    static final String TAG = "GartanixAudioTrackWrapper";
    /**
     * Base usage for every platform track built here; an override's usage replaces it only when
     * that usage is not USAGE_UNKNOWN.
     */
    private static final int DEFAULT_USAGE = getDefaultUsageAttribute();

    /**
     * Called by release() after both backends are dropped; the manager below uses it to forget its
     * current wrapper.
     */
    interface AudioReleaseObserver {
        void onAudioReleased();
    }

    /**
     * At most one of these two backends is non-null at a time: each constructor creates one or
     * none, and switchSpeaker clears the other before creating a new one. When both are null, the
     * getters return the "None" values only if usbSpeakerName is "None", and 0 otherwise.
     */
    AudioTrack audioTrackAndroid = null;
    UsbAudioTrack usbAudioTrack = null;

    /**
     * Encoding handed to UsbAudioTrack; the platform path sets PCM 16-bit by itself.
     */
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    volatile boolean isNeedReportError = true;
    long errCount = 0;
    /**
     * Monitor for testSleep's timed wait; stop() notifies it so a sleeping thread wakes early.
     */
    Object object = new Object();

    /**
     * Kept so switchSpeaker can rebuild a backend with the same parameters as the first one.
     */
    int sampleRateInHz;
    int channelConfig;
    int bufferSizeInBytes;

    /**
     * Doubles as a mode flag: "AudioTrack" means platform output, "None" means no device with
     * fixed getter values, and any other value names a USB speaker.
     */
    String usbSpeakerName = "AudioTrack";
    /**
     * Stored selected device; createAudioTrackAndroid reads this field to choose the preferred
     * output, so it must be assigned before that call.
     */
    AudioDevice audioTrackDevice = null;


    AudioAttributes overrideAttributes;

    AudioReleaseObserver audioReleaseObserver = null;

    /**
     * Platform-output wrapper; the stored device is still null here, so no preferred output is
     * set. If creation fails the track stays null and, since the name is "AudioTrack", the getters
     * return 0.
     */
    public GartanixAudioTrackWrapper(int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.bufferSizeInBytes =  bufferSizeInBytes;
        this.overrideAttributes = overrideAttributes;
        audioTrackAndroid = createAudioTrackAndroid(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, null);

    }

    public GartanixAudioTrackWrapper(int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes, AudioDevice audioTrackDevice) {
        // Stored first because createAudioTrackAndroid reads this field when routing the new
        // track.
        this.audioTrackDevice = audioTrackDevice.copy();
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.bufferSizeInBytes =  bufferSizeInBytes;
        this.overrideAttributes = overrideAttributes;

        VLog.i(TAG, "GartanixAudioWrapper:"  + GartanixAudioTrackWrapper.this + ", usbMicrophoneName:" + usbSpeakerName + ", audioDevice:" + audioTrackDevice);

        // An empty device name leaves both backends null while usbSpeakerName keeps "AudioTrack",
        // so every getter returns 0 and write returns 0 rather than the "None" values.
        if(audioTrackDevice.getDeviceName().isEmpty()) {
            return;
        }

        // UAC devices get a USB track at the requested rate with the stored encoding; all others
        // get a platform track routed to the device.
        if(audioTrackDevice.isUseUac()) {
            usbAudioTrack = new UsbAudioTrack(audioTrackDevice.getDeviceName(), 1, sampleRateInHz, audioFormat);
        } else {
            audioTrackAndroid = createAudioTrackAndroid(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, this.audioTrackDevice);
        }
    }


    /**
     * Name-based construction: "None" creates no backend and turns on the fixed getter values,
     * "AudioTrack" creates a platform track, and any other name opens that USB speaker.
     */
    public GartanixAudioTrackWrapper(int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes, String usbSpeakerName) {
        this.usbSpeakerName = usbSpeakerName;
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.bufferSizeInBytes =  bufferSizeInBytes;
        this.overrideAttributes = overrideAttributes;
        VLog.i(TAG, "GartanixAudioWrapper:"  + GartanixAudioTrackWrapper.this + ", usbMicrophoneName:" + usbSpeakerName);
        if(usbSpeakerName.equals("None")) {
            return;
        }
        if(usbSpeakerName.equals("AudioTrack")) {
            audioTrackAndroid = createAudioTrackAndroid(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, null);
        } else {
            usbAudioTrack = new UsbAudioTrack(usbSpeakerName, 1, sampleRateInHz, audioFormat);
        }
    }


    /**
     * Returns null instead of throwing when the platform constructor fails, so callers must check
     * the result. The constructors leave the null in place, while switchSpeaker reports
     * MSG_AUDIO_TRACK_INIT_ERROR.
     */
    AudioTrack createAudioTrackAndroid(int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes, AudioDevice audioDevice) {
        AudioTrack audioTrack = null;
        try {
            audioTrack = createAudioTrackOnLollipopOrHigher(sampleRateInHz, channelConfig, bufferSizeInBytes,
                    overrideAttributes);
        } catch (Exception e) {
            VLog.e(TAG, "createAudioRecordOnMOrHigher:" + e.toString(), e);
        }
        VLog.i(TAG, "GartanixAudio createAudioRecordOnMOrHigher  audioTrack: " + audioTrack);

        // The preferred output follows the currently stored device.
        if(audioTrackDevice != null) {
            // Routing is best effort: if no matching output AudioDeviceInfo is found, the track
            // keeps the system's default output.
            AudioDeviceInfo audioDeviceInfo = GartanixAudioRecordWrapper.findAudioDeviceInfo(audioTrackDevice, AudioManager.GET_DEVICES_OUTPUTS);
            if(audioTrack != null && audioDeviceInfo != null) {
                audioTrack.setPreferredDevice(audioDeviceInfo);
            }
        }
        return audioTrack;
    }

    private static AudioTrack createAudioTrackOnLollipopOrHigher(
            int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes) {
        VLog.d(TAG, "createAudioTrackOnLollipopOrHigher");
        // Builds the attributes, then a 16-bit PCM streaming track with a newly generated session
        // id.
        final int nativeOutputSampleRate =
                AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
        VLog.i(TAG, "nativeOutputSampleRate: " + nativeOutputSampleRate + ", sampleRateInHz:" + sampleRateInHz);
        // A mismatch is only logged; the track is still built at the requested rate.
        if (sampleRateInHz != nativeOutputSampleRate) {
            VLog.w(TAG, "Unable to use fast mode since requested sample rate is not native");
        }

        AudioAttributes.Builder builder = new AudioAttributes.Builder()
                .setUsage(DEFAULT_USAGE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);

        // Override fields replace the defaults only when set. An UNKNOWN usage or content type
        // keeps USAGE_VOICE_COMMUNICATION or CONTENT_TYPE_SPEECH, and capture policy and flags are
        // copied only on Android Q and later, where the capture policy getter exists.
        if(overrideAttributes != null) {
            if(overrideAttributes.getUsage() != AudioAttributes.USAGE_UNKNOWN) {
                builder.setUsage(overrideAttributes.getUsage());
            }
            if (overrideAttributes.getContentType() != AudioAttributes.CONTENT_TYPE_UNKNOWN) {
                builder.setContentType(overrideAttributes.getContentType());
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setAllowedCapturePolicy(overrideAttributes.getAllowedCapturePolicy());
                builder.setFlags(overrideAttributes.getFlags());
            }
        }

        return new AudioTrack(builder.build(), new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRateInHz)
                        .setChannelMask(channelConfig)
                        .build(),
                bufferSizeInBytes, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    private static AudioTrack createAudioTrackOnLowerThanLollipop(
            int sampleRateInHz, int channelConfig, int bufferSizeInBytes) {
        return new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRateInHz, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
    }


    @Override
    public void release() {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        // Backends are dropped under the wrapper lock, but the observer runs after that lock is
        // left, so this path never holds the wrapper's lock while the manager's lock is taken.
        // After release every getter falls back to its no-backend value.
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if (audioTrackAndroid != null)
            {
                audioTrackAndroid.release();
            }
            audioTrackAndroid = null;

            if (usbAudioTrack != null)
            {
                usbAudioTrack.release();
            }
            usbAudioTrack = null;
        }

        if(audioReleaseObserver != null) {
            audioReleaseObserver.onAudioReleased();
        }
    }

    @Override
    public int getBufferSizeInFrames() {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if (audioTrackAndroid != null)
            {
                return audioTrackAndroid.getBufferSizeInFrames();
            }
            if(usbAudioTrack != null) {
                return usbAudioTrack.getBufferSizeInFrames();
            }
            // In "None" mode the size is derived from rate and channels: 48000 Hz mono gives 48000
            // * 1 / 100 = 480 frames, and stereo gives 960. The nested getSampleRate and
            // getChannelCount calls re-enter the same monitor, which Java allows.
            if (usbSpeakerName.equals("None")) {
                return getSampleRate() * getChannelCount() / 100;
            }
        }
        return 0;
    }

    @Override
    public int getBufferCapacityInFrames() {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if (audioTrackAndroid != null)
            {
                return audioTrackAndroid.getBufferCapacityInFrames();
            }
            // These are fixed values rather than queried sizes: the USB path reports 0 and "None"
            // mode reports 1.
            if(usbAudioTrack != null) {
                return 0;
            }

            if (usbSpeakerName.equals("None")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Waits up to ms on object, and stop() can cut the wait short. An interrupt also ends the wait
     * early and is only printed; wait clears the thread's interrupt flag before throwing, so the
     * flag stays cleared.
     */
    void testSleep(long ms)
    {
        try {
            synchronized (object) {
                object.wait(ms);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChannelCount()
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if(audioTrackAndroid != null) {
                return audioTrackAndroid.getChannelCount();
            }
            if (usbAudioTrack != null) {
                return usbAudioTrack.getChannelCount();
            }

            if (usbSpeakerName.equals("None")) {
                // 1 only when channelConfig equals CHANNEL_OUT_MONO or CHANNEL_IN_MONO; any other
                // value counts as 2.
                return (AudioFormat.CHANNEL_OUT_MONO == channelConfig || AudioFormat.CHANNEL_IN_MONO == channelConfig) ? 1 : 2;
            }
        }
        return 0;
    }


    @Override
    public int getSampleRate()
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if(audioTrackAndroid != null) {
                return audioTrackAndroid.getSampleRate();
            }
            if (usbAudioTrack != null) {
                return usbAudioTrack.getSampleRate();
            }
            // In "None" mode the requested rate from the constructor is returned unchanged.
            if (usbSpeakerName.equals("None")) {
                return sampleRateInHz;
            }
        }
        return 0;
    }

    @Override
    public void stop() throws IllegalStateException
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        // Wakes any testSleep waiter first, then stops whichever backend exists; the track objects
        // are kept, so play() can restart them.
        synchronized (GartanixAudioTrackWrapper.this)
        {
            synchronized (object)
            {
                object.notify();
            }
            if (audioTrackAndroid != null)
            {
                audioTrackAndroid.stop();
            }
            if (usbAudioTrack != null) {
                usbAudioTrack.stop();
            }
        }
    }

    /**
     * Diagnostics only: writeCount counts platform writes and underrunCount counts
     * getUnderrunCount queries on the platform path, not underruns; both appear in the slow-call
     * logs.
     */
    long underrunCount = 0;
    long writeCount = 0;

    @Override
    public int getUnderrunCount()
    {
        long start = Util.getTimeMS(), startAudio = start, endAudio = start;
        long startWrite = this.writeCount;
        int  ret = 0;
        boolean bUseAudio = false;
        try
        {
            startAudio = Util.getTimeMS();
            if (audioTrackAndroid != null)
            {
                ret = audioTrackAndroid.getUnderrunCount();
                endAudio = Util.getTimeMS();
                underrunCount += 1;
                bUseAudio = true;
            }
            if(usbAudioTrack != null) {
                ret = usbAudioTrack.getUnderrunCount();
                return ret;
            }
        }
        catch (Exception e)
        {
            return 0;
        }

        if(bUseAudio) {
            long end = Util.getTimeMS ();
            long durations = end - start;
            if(durations > 100) {
                VLog.i ("GartanixAudioTrackWrapper", "cost:" + durations + ", cost3:" + (endAudio - startAudio) + ", cost2:" + (startAudio - start) + ", startWrite:" + startWrite+ ", writeCount:" + writeCount + ", underrunCount:" + underrunCount  + "  XXXXXXXXXXXXXXXXXXXXXX");
            }
        } else if (usbSpeakerName.equals("None")) {
            ret = 1;
        }

        return ret;
    }

    @Override
    public int getPlayState()
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if(audioTrackAndroid != null) {
                return audioTrackAndroid.getPlayState();
            }
            if(usbAudioTrack != null) {
                int ret = usbAudioTrack.getPlayState();
                VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack + ", usbAudioTrack.getPlayState:" + ret);
                return ret;
            }
            if (usbSpeakerName.equals("None"))
            {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int write(ByteBuffer audioData, int sizeInBytes, int writeMode)
    {

        long startWrite = Util.getTimeMS();
        int  ret = 0;
        long start = 0, end = 0;
        boolean bUseAudio = false;
        synchronized (GartanixAudioTrackWrapper.this)
        {
            start = Util.getTimeMS();
            if (audioTrackAndroid != null)
            {
                ret = audioTrackAndroid.write(audioData, sizeInBytes, writeMode);
                end = Util.getTimeMS();
                writeCount++;
                bUseAudio = true;
            }
            if(usbAudioTrack != null) {
                return usbAudioTrack.write(audioData, sizeInBytes);
            }
        }

        if(bUseAudio) {
            long durations = Util.getTimeMS() - startWrite;
            if(durations > 100) {
                VLog.i ("GartanixAudioTrackWrapper", "cost:" + durations + ", cost3:" + (end - start) + ", cost2:" + (start - startWrite) + ", writeCount:" + writeCount  + "  XXXXXXXXXXXXXXXXXXXXXX");
            }
            return ret;
        }

        if (usbSpeakerName.equals("None"))
        {
            return 1;
        }

        return 0;
    }

    @Override
    public int getState()
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if(audioTrackAndroid != null) {
                return audioTrackAndroid.getState();
            }
            // A USB backend always reports state 1 here, the same value "None" mode returns,
            // without querying the USB track.
            if (usbAudioTrack != null) {
                return 1;
            }
            if (usbSpeakerName.equals("None"))
            {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void play()
    {
        synchronized (GartanixAudioTrackWrapper.this)
        {
            VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
            if (audioTrackAndroid != null)
            {
                audioTrackAndroid.play();
            }
            if (usbAudioTrack != null) {
                usbAudioTrack.play();
            }
        }
    }



    @Override
    public int getAudioSessionId()
    {
        VLog.i(TAG, "audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
        synchronized (GartanixAudioTrackWrapper.this)
        {
            if (audioTrackAndroid != null)
            {
                return audioTrackAndroid.getAudioSessionId();
            }
        }
        return 0;
    }

    public String getUsbSpeakerName() {
        return usbSpeakerName;
    }


    /**
     * A non-null device chooses the path through isUseUac; with a null device, the name chooses:
     * "AudioTrack" for platform output, "None" for no output, anything else for a USB speaker.
     * Unlike the constructors, every track created here is started at once. isNeedReportError is
     * set again only when a switch runs to the end, not on the early returns.
     */
    public void switchSpeaker(String usbSpeakerName, AudioDevice audioTrackDevice) {
        synchronized(GartanixAudioTrackWrapper.this)
        {
            VLog.i(TAG, "change \"" + this.usbSpeakerName + "\" to \""  + usbSpeakerName + "\", audioDevice:" + audioTrackDevice + ", audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
            if(audioTrackDevice != null) {
                // UAC target: the platform track is always torn down first, but an open USB track
                // for an equal device is kept and the method returns.
                if(audioTrackDevice.isUseUac()) {
                    if (audioTrackAndroid != null) {
                        audioTrackAndroid.stop();
                        audioTrackAndroid.release();
                        audioTrackAndroid = null;
                    }

                    if (usbAudioTrack != null) {
                        if(audioTrackDevice.equals(this.audioTrackDevice)) {
                            return;
                        } else {
                            usbAudioTrack.stop ();
                            usbAudioTrack.release ();
                            usbAudioTrack = null;
                        }
                    }

                    this.audioTrackDevice = audioTrackDevice.copy();
                    this.usbSpeakerName = audioTrackDevice.getDeviceName();
                    // A UAC device named "None" leaves both backends null after the old ones are
                    // released.
                    if (this.usbSpeakerName.equals ("None")) {
                        return;
                    }

                    usbAudioTrack = new UsbAudioTrack (this.usbSpeakerName, 1, sampleRateInHz, audioFormat);
                    usbAudioTrack.play();
                } else {
                    // An existing platform track is only re-routed, not rebuilt. If no matching
                    // AudioDeviceInfo is found it keeps its current output, yet the new device is
                    // still stored.
                    if(audioTrackAndroid != null) {
                        AudioDeviceInfo audioDeviceInfo = GartanixAudioRecordWrapper.findAudioDeviceInfo(audioTrackDevice, AudioManager.GET_DEVICES_OUTPUTS);

                        VLog.i(TAG, "audioDevice:" + audioTrackDevice + ", audioRecordAndroid:" + audioTrackAndroid + ", usbAudioRecord:" + usbAudioTrack + ", audioDeviceInfo:" + audioDeviceInfo);

                        if(audioDeviceInfo != null) {
                            audioTrackAndroid.setPreferredDevice(audioDeviceInfo);
                        }

                        this.audioTrackDevice = audioTrackDevice.copy();
                        return;
                    }
                    if(usbAudioTrack != null) {
                        usbAudioTrack.stop();
                        usbAudioTrack.release();
                        usbAudioTrack = null;
                    }

                    // Assigned before creation because createAudioTrackAndroid reads this field to
                    // pick the preferred output.
                    this.audioTrackDevice = audioTrackDevice.copy();
                    audioTrackAndroid = createAudioTrackAndroid(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, this.audioTrackDevice);

                    if(audioTrackAndroid == null) {
                        // A creation failure is reported through GallaVo instead of thrown; the
                        // wrapper then has no backend while its name is "AudioTrack", so its
                        // getters return 0.
                        GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_TRACK_INIT_ERROR, "AudioInitError", "Create Android AudioRecord Failed.");
                    } else {
                        audioTrackAndroid.play();
                    }

                    this.usbSpeakerName = "AudioTrack";
                }
            } else if (usbSpeakerName.equals("AudioTrack")) {

                // Already on platform output: the request is logged and ignored.
                if (audioTrackAndroid != null) {
                    VLog.w(TAG, "dialogMicrophoneSelect, switchSpeaker  error item:" + usbSpeakerName + ", audioTrackAndroid:" + audioTrackAndroid + ", usbAudioTrack:" + usbAudioTrack);
                    return;
                }

                if (usbAudioTrack != null) {
                    usbAudioTrack.stop ();
                    usbAudioTrack.release ();
                    usbAudioTrack = null;
                }

                // Routing here follows whatever audioTrackDevice still holds from an earlier
                // switch, since createAudioTrackAndroid reads the field, not the null argument.
                audioTrackAndroid = createAudioTrackAndroid(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, null);

                if(audioTrackAndroid == null) {
                    GallaVo.handleRTCMessage(GallaVoObserver.MSG_AUDIO_TRACK_INIT_ERROR, "AudioInitError", "Create Android AudioRecord Failed.");
                } else {
                    audioTrackAndroid.play();
                }
                this.usbSpeakerName = "AudioTrack";
            } else {
                if (audioTrackAndroid != null) {
                    audioTrackAndroid.stop();
                    audioTrackAndroid.release();
                    audioTrackAndroid = null;
                }

                // Same keep-if-unchanged rule as the UAC branch, but compared by name rather than
                // by device.
                if (usbAudioTrack != null) {
                    if(this.usbSpeakerName.equals(usbSpeakerName)) {
                        return;
                    } else {
                        usbAudioTrack.stop ();
                        usbAudioTrack.release ();
                        usbAudioTrack = null;
                    }

                }

                // The name is stored before the check, so "None" mode takes effect for the getters
                // even though no track is opened.
                this.usbSpeakerName = usbSpeakerName;
                if (usbSpeakerName.equals ("None")) {
                    return;
                }
                usbAudioTrack = new UsbAudioTrack (usbSpeakerName, 1, sampleRateInHz, audioFormat);
                usbAudioTrack.play();
            }

            isNeedReportError = true;
        }
    }

    public void setAudioReleaseObserver(AudioReleaseObserver audioReleaseObserver) {
        this.audioReleaseObserver = audioReleaseObserver;
    }

    /**
     * Factory handed to WebRTC: it builds each wrapper from the settings last given to setParam
     * and registers itself as the release observer, so getGartanixAudioWrapper returns null once
     * that wrapper is released.
     */
    public static class GartanixAudioTrackManager implements WebRtcAudioTrack.GartanixAudioTrackManager, GartanixAudioTrackWrapper.AudioReleaseObserver {

        public static final int AUDIO_SOURCE_UAC = -99;
        String usbSpeakerName = "";
        AudioDevice audioTrackDevice = null;
        GartanixAudioTrackWrapper gartanixAudioTrackWrapper = null;

        public GartanixAudioTrackManager() {

        }

        /**
         * A null device leaves any previously stored device in place, and a stored device takes
         * precedence over the name in createGartanixAudioTrack.
         */
        public void setParam(String usbSpeakerName, AudioDevice audioDevice) {
            this.usbSpeakerName = usbSpeakerName;
            if(audioDevice != null) {
                this.audioTrackDevice = audioDevice.copy();
            }
        }

        public GartanixAudioTrackWrapper getGartanixAudioWrapper() {
            synchronized (GartanixAudioTrackManager.this) {
                return gartanixAudioTrackWrapper;
            }
        }

        @Override
        public void onAudioReleased() {
            synchronized (GartanixAudioTrackManager.this) {
                gartanixAudioTrackWrapper = null;
            }
        }

        @Override
        public WebRtcAudioTrack.GartanixAudioTrackInterface createGartanixAudioTrack(int sampleRateInHz, int channelConfig, int bufferSizeInBytes, AudioAttributes overrideAttributes) {
            // Each call replaces the held wrapper; creation runs under the manager lock, which the
            // wrapper's release callback also takes.
            synchronized (GartanixAudioTrackManager.this) {
                VLog.i("GartanixAudioTrackManager", "createGartanixAudioTrack,   sampleRate:" + sampleRateInHz + "  channelConfig:" + channelConfig + "  bufferSizeInBytes:" + bufferSizeInBytes);
                VLog.i("GartanixAudioTrackManager", "createGartanixAudioTrack, , usbSpeakerName:" + usbSpeakerName + ", audioTrackDevice:" + audioTrackDevice);
                if (audioTrackDevice == null) {
                    if (usbSpeakerName.equals("AudioTrack")) {
                        gartanixAudioTrackWrapper = new GartanixAudioTrackWrapper(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes);
                    } else {
                        gartanixAudioTrackWrapper = new GartanixAudioTrackWrapper(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, usbSpeakerName);
                    }
                } else {
                    gartanixAudioTrackWrapper = new GartanixAudioTrackWrapper(sampleRateInHz, channelConfig, bufferSizeInBytes, overrideAttributes, audioTrackDevice);
                }

                gartanixAudioTrackWrapper.setAudioReleaseObserver(GartanixAudioTrackManager.this);
                return gartanixAudioTrackWrapper;
            }
        }
    }

    private static int getDefaultUsageAttribute() {
        return AudioAttributes.USAGE_VOICE_COMMUNICATION;
    }
}
