/*
 * Runs on whichever thread calls audioData. For each audio block it measures voice activity and
 * uses the result to open or close the recognition session. All samples are then passed to the
 * recognizer. Non-empty results are posted to EventBus as SpeechContentEntity objects tagged with
 * the local number.
 */
package com.gartanix.media.aitranslate;

import com.gartanix.media.entity.SpeechContentEntity;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.ClickUtils;
import com.gartanix.util.SharePerferencesHandleUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.JniCommon;
import org.webrtc.audio.JavaAudioDeviceModule;

public class SpeechRecognitionThread implements  SpeechListener {


    /**
     * Volatile so that stopThread, called from SpeechManager, is seen by audioData running on the
     * audio thread.
     */
    private volatile boolean mKeepAlive = true;
    private boolean mSpeechRecognitionEnable;
    private boolean mSpeechRecognitionPaused;
    private int mSize = 4;
    private int mCount = 0;
    private byte[] mDatas;
    public long mLastTime;
    private int mLanguage;


    VadCheck mVadCheck;

    private SpeechRecognition mSpeechRecognition ;

    /**
     * The recognizer is created here but not initialised. Its first init happens in audioData when
     * voice is detected, or in setSpeechLanguage.
     */
    public SpeechRecognitionThread(int messageIn) {
        if (mVadCheck != null)
            mVadCheck.dispose();
        mVadCheck = new VadCheck(16000, 1, -1);

        mLanguage = messageIn;
        mSpeechRecognition = new SBCSpeechRecognition();
    }

    /**
     * Copies the array into a natively allocated direct buffer, with position 0 and limit equal to
     * the array length. The caller must release it with nativeFreeByteBuffer, as audioData does
     * right after the VAD call.
     */
    public ByteBuffer byte2Byffer(byte[] datas) {
        ByteBuffer audioSamplesBuffer = JniCommon.nativeAllocateByteBuffer(datas.length);
        audioSamplesBuffer.put(datas);
        ((Buffer) audioSamplesBuffer).position(0);
        ((Buffer) audioSamplesBuffer).limit(datas.length);
        return audioSamplesBuffer;
    }


    @Override
    public void onResult(String msg, int part) {

        // Null and empty results are dropped, so no empty entity reaches subscribers.
        if (msg!=null && !msg.equals("")){
            test(msg,part);
        }
    }

    public void test(String data,int part){

        SpeechContentEntity entity = new SpeechContentEntity(
                SharePerferencesHandleUtil.getLocalMzNumber(), data, part);
        EventBus.getDefault().post(entity);
    }

    @Override
    public void onConnected() {
    }


    @Override
    public void onError(int message) {
    }


    /**
     * Takes effect only while enabled. The running session is stopped and re-initialised with the
     * new language rather than switched in place.
     */
    public void setSpeechLanguage(int messageIn) {
        if (mSpeechRecognitionEnable) {
            mLanguage = messageIn;
            mSpeechRecognition.stop();//先关闭，再重连 下一个语言
            mSpeechRecognition.init(this, messageIn);
        }
    }

    /**
     * Clears mKeepAlive first, so that audioData returns before touching the recognizer and VAD
     * references that are nulled below.
     */
    public void stopThread() {
        mKeepAlive = false;
        mSpeechRecognitionPaused = false;
        if (mSpeechRecognition != null) {
            mSpeechRecognition.stop();
            mSpeechRecognition = null;
        }
        if (mVadCheck != null) {
            mVadCheck.dispose();
            mVadCheck = null;
        }
    }

    /**
     * Audio is ignored while paused, disabled or stopped.
     */
    public void audioData(JavaAudioDeviceModule.AudioSamples samples) {
        if (mSpeechRecognitionPaused || !mSpeechRecognitionEnable) {
            return;
        }
        if (!mKeepAlive) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        ByteBuffer bufferAudio = byte2Byffer(samples.getData());
        short vac = mVadCheck.voiceActivityDetect(bufferAudio);
        JniCommon.nativeFreeByteBuffer(bufferAudio);
        // A VAD score above 30 counts as speech. If the session is open, mLastTime is refreshed;
        // otherwise the session is re-initialised, and mLastTime is refreshed only on a later
        // voiced block. Without speech, once 60 s have passed since mLastTime the open session is
        // stopped: for example, mLastTime 10000 and now 75000 gives 65000 > 60000. Log lines are
        // gated by ClickUtils.isDoubleClick(2000).
        if (vac>30){
            if (((SBCSpeechRecognition)mSpeechRecognition).isOpening()) {
                mLastTime = currentTime;
                if (!ClickUtils.isDoubleClick(2000))
                    MzLogger.eSDK("talvoto_rtc_vad","1.MzRtcEngine VAD last:"+mLastTime+"  currentTime:"+currentTime);
            }else {
                if (!ClickUtils.isDoubleClick(2000))
                    MzLogger.eSDK("talvoto_rtc_vad","2.MzRtcEngine VAD ==== Stopped！！ ====");
                mSpeechRecognition.init(this, mLanguage);
            }
        }else if (mLastTime != 0 &&currentTime - mLastTime > 60*1000){
            if (((SBCSpeechRecognition)mSpeechRecognition).isOpening()) {
                if (!ClickUtils.isDoubleClick(2000))
                    MzLogger.eSDK("talvoto_rtc_vad","3.MzRtcEngine VAD ====  Time out! Stop! time:"+(currentTime-mLastTime));
                mSpeechRecognition.stop();
            }
        }else {
            if (!ClickUtils.isDoubleClick(2000))
                MzLogger.eSDK("talvoto_rtc_vad","4.MzRtcEngine VAD ==== Speaking！ time:"+(currentTime-mLastTime));
        }

        // Samples are forwarded in every branch, including right after the session is stopped.
        if (mSpeechRecognition != null)
            mSpeechRecognition.recognition(samples.getData());

    }


    /**
     * Set by SpeechManager right after construction and on disable.
     */
    public void setSpeechRecognitionEnable(boolean flag) {
        mSpeechRecognitionEnable = flag;
    }

    public void setSpeechRecognPause(boolean flag) {
        mSpeechRecognitionPaused = flag;
    }

}
