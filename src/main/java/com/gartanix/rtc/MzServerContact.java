/*
 * Holds one contact's number, earlier number, display name and auto-answer flag. When no earlier
 * number is given, the constructors set it equal to the current number.
 */
package com.gartanix.rtc;

public class MzServerContact {

    /**
     * 号码（联系人唯一id）
     */
    private String mNumber;
    /**
     * 旧号码
     */
    private String mOldNumber;
    /**
     * 名称
     */
    private String mName;
    /**
     * 是否自动接听
     */
    private boolean mAutoAnswer;

    /**
     * answerType 0 means auto-answer. Every other value means manual answer.
     */
    public MzServerContact(String number, String name, int answerType) {
        this(number, name, answerType == 0, number);
    }

    public MzServerContact(String number, String name, boolean isAuto) {
        this(number, name, isAuto, number);
    }

    public MzServerContact(String number, String name, boolean isAuto, String oldNumber) {
        mNumber = number;
        mName = name;
        mAutoAnswer = isAuto;
        mOldNumber = oldNumber;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public String getOldNumber() {
        return mOldNumber;
    }

    public void setOldNumber(String mOldNumber) {
        this.mOldNumber = mOldNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isAutoAnswer() {
        return mAutoAnswer;
    }

    /**
     * Despite its name, this takes the auto-answer flag directly as a boolean, not an answer-type
     * code.
     */
    public void setAnswerType(boolean autoAnswer) {
        this.mAutoAnswer = autoAnswer;
    }

}
