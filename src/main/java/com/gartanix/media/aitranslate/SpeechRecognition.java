package com.gartanix.media.aitranslate;

/**
 * A streaming recognizer of 16 kHz, 16-bit mono PCM.
 */
public interface SpeechRecognition {

    /**
     * Opens the recognizer for the language; events go to the listener.
     */
    void init(SpeechListener speechListener, String language);

    /**
     * Language given as a numeric code.
     */
    default void init(SpeechListener speechListener, int language) {
        init(speechListener, String.valueOf(language));
    }

    /**
     * Feeds audio; ignored until the recognizer is open.
     */
    void recognition(byte[] data);

    void stop();
}
