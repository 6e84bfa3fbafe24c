/*
 * Data holder for one item of a simultaneous-translation transcript in a meeting, carrying
 * transcript and translation text in two forms each: a live "speaking" form and a stored form. It
 * also carries speaker details, a timestamp, a list position and two completion flags. Callers
 * fill it through the setters, and isEmptyTranslate reads both translation fields together. No
 * method enforces any order of calls or checks any value.
 */
package com.gartanix.media.aitranslate;

import android.text.TextUtils;

/**
 * 同声翻译 会议内信息
 */
public class TranscriptChatItem {
    /**
     * Unset until the constructor with arguments or setMsgId assigns it, so the no-argument
     * constructor leaves it null.
     */
    private String mMsgId;
    private String mTranscriptText;//转写实时
    private String mSpeakingText;//转写实时
    private String mSpeakingTranslateText;//翻译实时

    private String mTranslateText;//翻译
    /**
     * Defaults to false.
     */
    private boolean mIsSelf;
    private long mTimeStamp;

    /**
     * Stored and returned as given. Nothing in this class derives it from the nickname.
     */
    private String mFirstLetter;
    private String mNumber;
    private String mNickName;
    /**
     * Defaults to 0 until setPosition is called.
     */
    private int mPosition;
    private String mTimeStampStr;
    /**
     * Both flags start false. They change only through their setters and do not affect any text
     * field.
     */
    private boolean mTranscriptCompleted,mTranslationCompleted;

    /**
     * Sets all four text fields to empty strings, so the getters for them return "" rather than
     * null. Id, speaker fields and the timestamp string stay null.
     */
    public TranscriptChatItem(){
        mTranscriptText="";
        mSpeakingText="";
        mSpeakingTranslateText="";
        mTranslateText="";
    }

    /**
     * Only the two live fields are forced to "". The stored transcript and translation take the
     * arguments as passed, so a null argument leaves that getter returning null.
     */
    public TranscriptChatItem(String msgId, String transcriptText, String translateText, boolean self, long timeStamp) {
        mSpeakingText = "";
        mSpeakingTranslateText = "";
        mMsgId = msgId;
        mTranscriptText = transcriptText;
        mTranslateText = translateText;
        mIsSelf = self;
        mTimeStamp = timeStamp;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getTranscriptText() {
        return mTranscriptText;
    }

    public String getTranslateText() {
        return mTranslateText;
    }

    public String getFirstLetter() {
        return mFirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        mFirstLetter = firstLetter;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. The result is true only when both the stored and
     * the live translation are null or empty. For example, a stored "" with a live "Hi" gives
     * false.
     */
    public boolean isEmptyTranslate(){
        return TextUtils.isEmpty(getTranslateText())&&TextUtils.isEmpty(getSpeakingTranslateText());
    }
    public boolean isSelf() {
        return mIsSelf;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setTranscriptText(String transcriptText) {
        mTranscriptText = transcriptText;
    }


    public String getSpeakingText() {
        return mSpeakingText;
    }

    public void setSpeakingText(String speakingText) {
        mSpeakingText = speakingText;
    }

    public void setTranslateText(String translateText) {
        mTranslateText = translateText;
    }



    public String getSpeakingTranslateText() {
        return mSpeakingTranslateText;
    }

    public void setSpeakingTranslateText(String speakingTranslateText) {
        mSpeakingTranslateText = speakingTranslateText;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setSelf(boolean self) {
        mIsSelf = self;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public String getTimeStampStr() {
        return mTimeStampStr;
    }

    public void setTimeStampStr(String timeStampStr) {
        mTimeStampStr = timeStampStr;
    }

    public boolean isTranscriptCompleted() {
        return mTranscriptCompleted;
    }

    public void setTranscriptCompleted(boolean transcriptCompleted) {
        mTranscriptCompleted = transcriptCompleted;
    }

    public boolean isTranslationCompleted() {
        return mTranslationCompleted;
    }

    public void setTranslationCompleted(boolean transLation) {
        mTranslationCompleted = transLation;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
