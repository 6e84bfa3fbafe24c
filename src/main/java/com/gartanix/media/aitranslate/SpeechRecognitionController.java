package com.gartanix.media.aitranslate;

import android.util.Log;

import com.gartanix.rtc.MzRtcEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one recognizer per engine and language and feeds each the same audio; every member number
 * whose speech a recognizer serves is listed in its callbacks. Z1 uses the ByteDance recognizer
 * (with the language's db code), the other engines the meeting server's recognizer (qwen code).
 */
public class SpeechRecognitionController {
    private static final String TAG = "SpeechRecognition";

    public interface RecognitionListener {
        void onConnected(List<String> number);

        /**
         * type 0 final, 1 partial, other values a translation.
         */
        void onResult(List<String> number, String recognitionText, String messageId, int type, String translateText);

        /**
         * errorCode 0: quota used up; other codes: failure.
         */
        void onError(List<String> number, int errorCode);
    }

    private final Map<String, Engine> mEngines = new LinkedHashMap<>();
    private RecognitionListener mRecognitionListener;

    public void setRecognitionListener(RecognitionListener listener) {
        mRecognitionListener = listener;
    }

    /**
     * Adds the number to the recognizer of this engine and language, opening one when needed. A
     * number moves out of any other recognizer it was in.
     */
    public synchronized void createEngine(String number, MzRtcEngine.SpeechRecognizeEngine engine,
                                          MzRtcEngine.SpeechRecognizeLanguage language) {
        String key = engine.getValue() + "/" + language.getShortCode();
        Engine current = mEngines.get(key);
        if (current != null && current.numbers.contains(number)) {
            return;
        }
        destroyEngine(number);
        current = mEngines.get(key);
        if (current == null) {
            boolean z1 = engine == MzRtcEngine.SpeechRecognizeEngine.Z1;
            SpeechRecognition recognition = z1 ? new DBSpeechRecognition() : new SBCSpeechRecognition();
            current = new Engine(recognition);
            mEngines.put(key, current);
            current.numbers.add(number);
            Log.i(TAG, "open " + key + " for " + number);
            recognition.init(current, z1 ? language.getDbCode() : language.getQwenCode());
        } else {
            current.numbers.add(number);
        }
    }

    public synchronized void recognition(byte[] data) {
        for (Engine engine : mEngines.values()) {
            engine.recognition.recognition(data);
        }
    }

    /**
     * Drops the number; a recognizer left with no number is stopped.
     */
    public synchronized void destroyEngine(String number) {
        Iterator<Engine> it = mEngines.values().iterator();
        while (it.hasNext()) {
            Engine engine = it.next();
            if (engine.numbers.remove(number) && engine.numbers.isEmpty()) {
                engine.recognition.stop();
                it.remove();
            }
        }
    }

    public synchronized void destroyEngine() {
        for (Engine engine : mEngines.values()) {
            engine.recognition.stop();
        }
        mEngines.clear();
    }

    private class Engine implements SpeechListener {
        final SpeechRecognition recognition;
        final List<String> numbers = new CopyOnWriteArrayList<>();

        Engine(SpeechRecognition recognition) {
            this.recognition = recognition;
        }

        @Override
        public void onConnected() {
            RecognitionListener listener = mRecognitionListener;
            if (listener != null) {
                listener.onConnected(new ArrayList<>(numbers));
            }
        }

        @Override
        public void onResult(String text, int part) {
            onResult(text, "", part, "");
        }

        @Override
        public void onResult(String text, String translateText, int type, String itemId) {
            RecognitionListener listener = mRecognitionListener;
            if (listener != null) {
                listener.onResult(new ArrayList<>(numbers), text, itemId, type, translateText);
            }
        }

        @Override
        public void onError(int code) {
            RecognitionListener listener = mRecognitionListener;
            if (listener != null) {
                listener.onError(new ArrayList<>(numbers), code);
            }
        }
    }
}
