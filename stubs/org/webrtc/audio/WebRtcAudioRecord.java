// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import java.nio.ByteBuffer;

/** Holds the hook through which this product supplies its own audio input. */
public class WebRtcAudioRecord {
    /** The AudioRecord calls made on a supplied input. */
    public interface GartanixAudioInterface {
        void release();

        void startRecording() throws IllegalStateException;

        int getBufferSizeInFrames();

        int getAudioSource();

        AudioFormat getFormat();

        AudioDeviceInfo getRoutedDevice();

        int getRecordingState();

        int read(ByteBuffer audioBuffer, int sizeInBytes);

        int getAudioFormat();

        int getChannelCount();

        int getSampleRate();

        void stop() throws IllegalStateException;

        int getState();

        int getAudioSessionId();

        boolean setPreferredDevice(AudioDeviceInfo deviceInfo);
    }

    public interface GartanixAudioManager {
        GartanixAudioInterface createGartanixAudio(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat,
                                                   int bufferSizeInBytes);
    }

    private static GartanixAudioManager gartanixAudioManager;

    public static void SetGartanixAudioManager(GartanixAudioManager manager) {
        gartanixAudioManager = manager;
    }
}
