/*
 * A process-wide singleton that owns at most one SpeechRecognitionThread. It keeps its own copies
 * of the enable and pause state and forwards enable, language and pause changes to the current
 * thread object.
 */
package com.gartanix.media.aitranslate;

import android.util.Log;

import com.gartanix.util.SingletonUtil;

public class SpeechManager {

    SpeechRecognitionThread mSpeechRecognitionThread;
    private boolean mSpeechRecognitionEnable;
    private boolean mSpeechRecognitionPaused;
    private int mPart = 0;

    public static SpeechManager getInstance() {
        return SingletonUtil.getInstance(SpeechManager.class);
    }
    private SpeechManager(){ }


    /**
     * Enabling while a thread object exists returns at once and leaves every flag unchanged.
     * Disabling stops and discards the thread and clears the pause flag.
     */
    public void setSpeechRecognitionEnable(boolean flag, int messageIn) {
        if (flag) {
            if (mSpeechRecognitionThread != null) {
                return;
            }
            mPart++;

            Log.e("TimTestTemp", "setSpeechRecognitionEnable aaa" );
            mSpeechRecognitionThread = new SpeechRecognitionThread(messageIn);
            Log.e("TimTestTemp", "setSpeechRecognitionEnable bbb" );
        } else {
            mSpeechRecognitionPaused = false;
            if (mSpeechRecognitionThread != null) {
                mSpeechRecognitionThread.stopThread();
                mSpeechRecognitionThread = null;
            }
        }
        // The forward below must run after construction, because a new SpeechRecognitionThread
        // starts disabled and ignores audio until told otherwise.
        mSpeechRecognitionEnable = flag;
        if (mSpeechRecognitionThread != null) {
            mSpeechRecognitionThread.setSpeechRecognitionEnable(flag);
        }
    }

    public void setSpeechLanguage(int mode) {
        // Language changes are dropped silently unless recognition is enabled and a thread object
        // exists.
        if (mSpeechRecognitionEnable) {
            if (mSpeechRecognitionThread != null)
                mSpeechRecognitionThread.setSpeechLanguage(mode);
        }
    }

    public void setSpeechRecognPause(boolean flag) {
        if (mSpeechRecognitionEnable) {
            if (mSpeechRecognitionThread != null) {
                // The pause flag is recorded only when it can also be passed on, so the getter
                // never reports a pause the thread didn't receive.
                mSpeechRecognitionPaused = flag;
                mSpeechRecognitionThread.setSpeechRecognPause(flag);
            }
        }
    }

    public boolean isSpeechRecognitionPaused() {
        return mSpeechRecognitionPaused;
    }

    public boolean isSpeechRecognitionEnabled() {
        return mSpeechRecognitionEnable;
    }
}
