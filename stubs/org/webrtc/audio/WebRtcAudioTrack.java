// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc.audio;

import android.media.AudioAttributes;
import java.nio.ByteBuffer;

/** Holds the hook through which this product supplies its own audio output. */
public class WebRtcAudioTrack {
    /** The AudioTrack calls made on a supplied output. */
    public interface GartanixAudioTrackInterface {
        void release();

        int getBufferSizeInFrames();

        int getBufferCapacityInFrames();

        int getChannelCount();

        int getSampleRate();

        void stop() throws IllegalStateException;

        int getUnderrunCount();

        int getPlayState();

        int write(ByteBuffer audioData, int sizeInBytes, int writeMode);

        int getState();

        void play();

        int getAudioSessionId();
    }

    public interface GartanixAudioTrackManager {
        GartanixAudioTrackInterface createGartanixAudioTrack(int sampleRateInHz, int channelConfig, int bufferSizeInBytes,
                                                             AudioAttributes overrideAttributes);
    }

    private static GartanixAudioTrackManager gartanixAudioTrackManager;

    public static void SetGartanixAudioTrackManager(GartanixAudioTrackManager manager) {
        gartanixAudioTrackManager = manager;
    }
}
