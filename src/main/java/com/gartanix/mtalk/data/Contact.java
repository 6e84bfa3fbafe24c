/*
 * Extends the server contact type with an upload action code and an int form of the auto-answer
 * flag.
 */
package com.gartanix.mtalk.data;

import com.gartanix.rtc.MzServerContact;

/**
 * 联系人
 */
public class Contact extends MzServerContact {
    public static final int NO_AUTO_ANSWER = 0;
    public static final int AUTO_ANSWER = 1;

    public static final int UPLOAD_TYPE_ADD = 1;
    public static final int UPLOAD_TYPE_UPDATE = 2;
    public static final int UPLOAD_TYPE_DELETE = 3;
    private int mUpLoadType;

    /**
     * Passes name twice and moves number into the account position, so the parent constructor
     * receives name, number, autoAnswer and then name again.
     */
    public Contact(String name, String number, boolean autoAnswer, int upLoadType) {
        this(name, name, number, autoAnswer, upLoadType);
    }

    public Contact(String name, String number, String account, boolean autoAnswer, int upLoadType) {
        super(name, account, autoAnswer, number);
        // The constructor and the setter store any int without checking it against the UPLOAD_TYPE
        // constants.
        mUpLoadType = upLoadType;
    }

    public int getUpLoadType() {
        return mUpLoadType;
    }

    public void setUpLoadType(int upLoadType) {
        mUpLoadType = upLoadType;
    }

    /**
     * Converts the inherited boolean into AUTO_ANSWER (1) or NO_AUTO_ANSWER (0).
     */
    public int getAnswerType() {
        return isAutoAnswer() ? AUTO_ANSWER : NO_AUTO_ANSWER;
    }
}
