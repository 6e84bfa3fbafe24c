/*
 * Holds an account's minute balance, the date that balance is valid until, and a day-based expiry
 * date. It classifies the account by comparing those date strings with the current time:
 * getAccountType checks the day date before the minutes, and isMember is true for either paid
 * type.
 */
package com.gartanix.rtc;

import java.text.SimpleDateFormat;

public class AccountInfo {
    private String mDay;
    private String mMinuteValidity;
    /**
     * -1 means minutes were never set, so getAccountType returns 0 before it looks at any date.
     */
    private int mMinute =  - 1;

    public AccountInfo() {
    }

    public AccountInfo(int minute, String minuteValidity, String day) {
        mMinute  = minute;
        mDay = day;
        mMinuteValidity = minuteValidity;
    }

    public String getMinuteValidity() {
        return mMinuteValidity;
    }

    protected void setMinuteValidity(String minuteValidity) {
        this.mMinuteValidity = minuteValidity;
    }

    public String getDay() {
        return mDay;
    }

    protected void setDay(String day) {
        this.mDay = day;
    }

    protected void setMinute(int minute) {
        this.mMinute = minute;
    }

    public int getMinute() {
        return mMinute;
    }
/*
    Free 0; Temp  1,有效期;	Normal 2,有效期  */
    public int getAccountType() {
        if (mMinute == -1){
            return 0;
        }

        // A future day date wins, so it gives 2 even when minutes are zero. The literal string
        // "null" counts as absent.
        if (mDay != null && !mDay.equals("null") &&dataCompare(mDay)) {
            return 2;
        }

        if (mMinute > 0 && dataCompare(mMinuteValidity)) {
            return 1;
        }

        return 0;
    }


    public boolean isMember() {
        return getAccountType() > 0;
    }


    private  boolean  dataCompare(String targetDate) {
        if (targetDate == null) {
            return false;
        }

        // Dots, colons and spaces are stripped so a yyyy.MM.dd HH:mm:ss value becomes 14 digits.
        // These digits compare character by character with the current-time string below, which
        // orders correctly only when both have the same layout.
        targetDate = targetDate.replace(".","");
        targetDate = targetDate.replace(":","");
        targetDate = targetDate.replace(" ","");

        SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmmss");
        String nowDate = sdf.format(System.currentTimeMillis());
        // The comparison is strict, so a target equal to now counts as expired.
        int value = targetDate.compareTo(nowDate);
        if (value > 0) {
            return true;
        } else {
            return false;
        }
    }

}
