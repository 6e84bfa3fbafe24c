package com.gartanix.mtalk.util;

import com.gartanix.mtalk.R;

/**
 * Tells device numbers from user numbers and picks the default avatars for each.
 */
public class AccountUtils {

    /**
     * Boxes and Rooms devices have 10-digit numbers that start with neither 0 nor 1; users have
     * mobile-style numbers.
     */
    public static boolean isBoxAndRoomsDevice(String number) {
        return number != null && number.length() == 10 && number.charAt(0) != '0' && number.charAt(0) != '1'
                && number.chars().allMatch(Character::isDigit);
    }

    /** Large avatar on the call screen before the real one loads. */
    public static int getDefaultUserAvatarId(String number) {
        return isBoxAndRoomsDevice(number) ? R.drawable.ic_device_default_avatar : R.drawable.ic_defaut_call_head;
    }

    /** Background of a call record's avatar when no picture is set. */
    public static int getCallRecordUserAvatarId(String number) {
        return isBoxAndRoomsDevice(number) ? R.drawable.call_record_device_avatar : R.drawable.user_avatar_bg;
    }
}
