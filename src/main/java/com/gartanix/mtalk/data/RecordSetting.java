/*
 * Groups recording and translation switches with three int language codes. All fields are public
 * and mutable, and the constructor takes them in declaration order.
 */
package com.gartanix.mtalk.data;

public class RecordSetting {
    public boolean mRecordEnable;
    public boolean mTranslationEnable;
    public int mOtherLanguage;
    public int mMyLanguage;
    public int mSpeechLanguage;

    public RecordSetting(boolean mRecordEnable, boolean mTranslationEnable, int mOtherLanguage, int mMyLanguage, int mSpeechLanguage) {
        this.mRecordEnable = mRecordEnable;
        this.mTranslationEnable = mTranslationEnable;
        this.mOtherLanguage = mOtherLanguage;
        this.mSpeechLanguage = mSpeechLanguage;
        this.mMyLanguage = mMyLanguage;
    }
}
