package com.gartanix.media.aitranslate;

/**
 * Events of one speech recognizer. Error 0 means the recognition quota is used up, any other
 * code a failed or closed connection.
 */
public interface SpeechListener {

    void onConnected();

    /**
     * part (type) 0 is a final result, 1 a partial one.
     */
    void onResult(String text, int part);

    /**
     * Full result: recognized text, its translation ("" when none), type and the id shared by the
     * partial and final results of one sentence.
     */
    default void onResult(String text, String translateText, int type, String itemId) {
        onResult(text, type);
    }

    void onError(int code);
}
