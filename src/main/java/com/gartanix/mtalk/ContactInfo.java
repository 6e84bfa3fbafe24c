/*
 * Holds one contact's name, number, avatar ID and answer type (AUTO_ANSWER or NO_AUTO_ANSWER).
 * firstLetter is computed once in the constructor from the name's first character through
 * PinyinUtils. Because it is final, setName does not refresh it.
 */
package com.gartanix.mtalk;

import android.text.TextUtils;

import com.gartanix.mtalk.util.PinyinUtils;

public class ContactInfo {
    public static final int AUTO_ANSWER = 1;
    public static final int NO_AUTO_ANSWER = 0;
    private final String firstLetter;
    private String mName;
    private String mNumber;
    private String mAvatarID;

    public String getmAvatarID() {
        return mAvatarID;
    }

    public void setmAvatarID(String mAvatarID) {
        this.mAvatarID = mAvatarID;
    }

    public ContactInfo(String name, String number, int answerType) {
        this.mName = name;
        this.mNumber = number;
        // A null or empty name gets "a" as its letter, so this constructor accepts any name.
        if (TextUtils.isEmpty(name)) {
            firstLetter = "a";
        } else {
            firstLetter = PinyinUtils.getFirstSpell(name.substring(0, 1));
        }
        this.mAnswerType = answerType;
    }

    /**
     * Maps true to AUTO_ANSWER (1) and false to NO_AUTO_ANSWER (0).
     */
    public ContactInfo(String name, String number, boolean checkAutoAnswer) {
        this(name, number, checkAutoAnswer ? AUTO_ANSWER : NO_AUTO_ANSWER);
    }

    /**
     * Unlike the first constructor, this one needs a non-empty name, because substring(0, 1)
     * throws on an empty string and a null name fails.
     */
    public ContactInfo(String name, String number, int answerType, String avatarID) {
        this.mName = name;
        this.mNumber = number;
        this.firstLetter = PinyinUtils.getFirstSpell(name.substring(0, 1));
        this.mAnswerType = answerType;
        this.mAvatarID = avatarID;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }


    public void setName(String name) {
        this.mName = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    private int mAnswerType;

    public int getAnswerType() {
        return mAnswerType;
    }
    public void setAnswerType( int answerType) {
        this.mAnswerType = answerType;
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "firstLetter='" + firstLetter + '\'' +
                ", mName='" + mName + '\'' +
                ", mNumber='" + mNumber + '\'' +
                ", mAvatarID='" + mAvatarID + '\'' +
                ", mAnswerType=" + mAnswerType +
                '}';
    }
}
