/*
 * Static helpers shared across the app: building key-press codes, formatting spaced numbers,
 * comma-separated participant lists, durations and date strings, checking phone numbers, choosing
 * a camera from the RTC engine's device list, and showing a leave-room confirmation dialog. No
 * method keeps state between calls. The key-sequence methods expect the caller to pass the
 * previous result back as content on each key press. getPreferredCameraDevice(Context) reads saved
 * preferences from ConfigRepository and hands them to the list-based overload.
 */
package com.gartanix.mtalk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.rtc.MzRtcEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * Advances the fixed sequence 1, 2, 3, 5, then one of 6 to 9, from the string built so far.
     * KEYCODE_1 always restarts at "1". Any other key that does not extend the current prefix
     * breaks out of the switch and returns "", resetting progress. Example: "123" with KEYCODE_5
     * gives "1235", then KEYCODE_8 gives "12358"; "12" with KEYCODE_5 gives "".
     */
    public static String keySequence1235(int keyCode, String content) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:
                return "1";
            case KeyEvent.KEYCODE_2: {
                if ("1".equals(content)) {
                    return content + "2";
                }
            }
            break;
            case KeyEvent.KEYCODE_3: {
                if ("12".equals(content)) {
                    return content + "3";
                }
            }
            break;
            case KeyEvent.KEYCODE_5: {
                if ("123".equals(content)) {
                    return content + "5";
                }
            }
            break;
            case KeyEvent.KEYCODE_6: {
                if ("1235".equals(content)) {
                    return content + "6";
                }
            }
            break;
            case KeyEvent.KEYCODE_7: {
                if ("1235".equals(content)) {
                    return content + "7";
                }
            }
            break;
            case KeyEvent.KEYCODE_8: {
                if ("1235".equals(content)) {
                    return content + "8";
                }
            }
            break;
            case KeyEvent.KEYCODE_9: {
                if ("1235".equals(content)) {
                    return content + "9";
                }
            }
            break;
            default:
                break;
        }
        return "";
    }

    /**
     * Collects digits started by the 1 key. KEYCODE_1 always restarts at "1". Other keys append
     * their digit while content has at most four characters, and longer content resets to "".
     * Example: "1234" plus KEYCODE_5 gives "12345", and the next key gives "". content must be
     * non-null unless the key is 1.
     */
    public static String keySequence(int keyCode, String content) {

        if (keyCode == KeyEvent.KEYCODE_1) {
            return "1";
        } else {
            if (content.length() > 4) {
                return "";
            } else {
                return content + keyCodeToString(keyCode);
            }
        }
    }

    /**
     * Maps KEYCODE_0 to KEYCODE_9 to their digit; every other key yields "", so keySequence
     * appends nothing for it.
     */
    private static String keyCodeToString(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                return "0";
            case KeyEvent.KEYCODE_1:
                return "1";
            case KeyEvent.KEYCODE_2:
                return "2";
            case KeyEvent.KEYCODE_3:
                return "3";
            case KeyEvent.KEYCODE_4:
                return "4";
            case KeyEvent.KEYCODE_5:
                return "5";
            case KeyEvent.KEYCODE_6:
                return "6";
            case KeyEvent.KEYCODE_7:
                return "7";
            case KeyEvent.KEYCODE_8:
                return "8";
            case KeyEvent.KEYCODE_9:
                return "9";
        }
        return "";
    }

    /**
     * Groups characters as 3, 3, 4, then the rest, separated by single spaces; null, empty or
     * under-4-character strings come back unchanged. Examples: "12345" gives "123 45", "12345678"
     * gives "123 456 78", and "123456789012" gives "123 456 7890 12". unFormatMzNum undoes this by
     * removing every space.
     */
    public static String formatMzNum(String s) {
        if (TextUtils.isEmpty(s) || s.length() < 4) return s;
        if (s.length() < 7) {
            return s.substring(0, 3) + " " + s.substring(3);
        } else if (s.length() < 11) {
            return s.substring(0, 3) + " " + s.substring(3, 6) + " " + s.substring(6);
        } else {
            return s.substring(0, 3) + " " + s.substring(3, 6) + " " + s.substring(6, 10) + " " + s.substring(10);
        }
    }

    public static String unFormatMzNum(String s) {
        if (s != null) {
            return s.replaceAll(" ", "");
        }
        return null;
    }

    /**
     * Removes one MzID from a comma-separated list. It first removes ","+MzID when a comma or the
     * end follows, so "5,7,9" minus "7" gives "5,9", while ",77" is not touched. If that changes
     * nothing, it removes a leading MzID+",", so "5,7" minus "5" gives "7". A list holding only
     * MzID is returned unchanged. Pattern.quote makes the id match literally.
     */
    public static String removeMzNum(String allParticipants,String MzID) {

        String result = allParticipants.replaceFirst("," + Pattern.quote(MzID) + "(?=,|$)", "");
        return result.equals(allParticipants) ? allParticipants.replaceFirst("^" + Pattern.quote(MzID) + ",", "") : result;
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours, with minutes wrapped only from
     * one hour up. Example: 3725000 ms is 3725 s, giving hour 1, minute 62 % 60 = 2 and second 5,
     * so "1:02′05″"; 65000 ms gives "01′05″". Hours are never padded.
     */
    public static String timeFormat(long timeS) {
        long second = (timeS / 1000) % 60;
        long minute = (timeS / 1000) / 60;
        if ((timeS / 1000) >= 3600) minute = minute % 60;
        long hour = 0;
        if ((timeS / 1000) >= 3600) hour = (timeS / 1000) / 60 / 60;

        StringBuilder result = new StringBuilder();
        if (hour > 0) result.append(hour).append(":");
        if (minute > 9) {
            result.append(minute).append("′");
        } else {
            result.append("0").append(minute).append("′");
        }
        if (second > 9) {
            result.append(second).append("″");
        } else {
            result.append("0").append(second).append("″");
        }
        return result.toString();
    }

    /**
     * Same split as timeFormat but without zero padding: 3725000 ms gives "1:2′5″".
     */
    public static String timeFormat1(long timeS) {
        long second = (timeS / 1000) % 60;
        long minute = (timeS / 1000) / 60;
        if ((timeS / 1000) >= 3600) minute = minute % 60;
        long hour = 0;
        if ((timeS / 1000) >= 3600) hour = (timeS / 1000) / 60 / 60;

        StringBuilder result = new StringBuilder();
        if (hour > 0) result.append(hour).append(":");
        result.append(minute).append("′").append(second).append("″");
        return result.toString();
    }

    /**
     * Same split as timeFormat, using colons instead of marks: 3725000 ms gives "1:02:05" and
     * 65000 ms gives "01:05".
     */
    public static String timeMsToString(long timeS) {
        long second = (timeS / 1000) % 60;
        long minute = (timeS / 1000) / 60;
        if ((timeS / 1000) >= 3600) minute = minute % 60;
        long hour = 0;
        if ((timeS / 1000) >= 3600) hour = (timeS / 1000) / 60 / 60;

        StringBuilder result = new StringBuilder();
        if (hour > 0) result.append(hour).append(":");
        if (minute > 9) {
            result.append(minute).append(":");
        } else {
            result.append("0").append(minute).append(":");
        }
        if (second > 9) {
            result.append(second);
        } else {
            result.append("0").append(second);
        }
        return result.toString();
    }

    /*
     * Judgment phone
     */
    public static boolean isValidNumber(String number) {
        // A 10-character string passes whenever its first character is neither '1' nor '0',
        // without checking the rest; anything else must match the mobile pattern. number must be
        // non-null.
        if (number.length() == 10) {
            if (number.charAt(0) != '1' && number.charAt(0) != '0') {
                return true;
            }
        }
        return isValidMobile(number);
    }

    /*
     *  Check mobile
     */
    public static boolean isValidMobile(String inputText) {
        // Accepts exactly 11 chars: '1', one of 3, 4, 5, 7 or 8, then nine digits.
        // The pattern is recompiled on every call.
        Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
        Matcher matcher = pattern.matcher(inputText);
        return matcher.matches();
    }

    public static String[] splitRoomMember(String allParticipants) {
        // String.split drops trailing empty strings, so "5,7," gives two entries, while "" gives
        // one empty entry.
        return allParticipants.split(",");
    }

    /**
     * Returns the ids in ascending numeric order using an insertion sort that keeps duplicates.
     * Example: "30,4,12" gives "4,12,30". Each entry goes through Long.valueOf, so a non-numeric
     * or empty entry throws NumberFormatException, and leading zeros are lost. An empty list is
     * returned as is.
     */
    public static String sort(String allParticipants) {

        if (allParticipants.equals("")) return allParticipants;

        String[] split = allParticipants.split(",");
        long[] substr = new long[split.length];

        int len = split.length;

        for (int i = 0; i < split.length; i++) {
            substr[i] = Long.valueOf(split[i]);
        }

        for (int i = 1; i < len; i++) {
            for (int j = i; j > 0; j--) {
                if (substr[j] < substr[j - 1]) {
                    long temp = substr[j];
                    substr[j] = substr[j - 1];
                    substr[j - 1] = temp;
                }else{
                    break;
                }
            }
        }

        String result = "";
        for (int i = 0; i < substr.length; i++) {
            result += substr[i] + ",";
        }
        // Drops the trailing comma; the list is non-empty here, so result always ends with one.
        return result.substring(0,result.length()-1);
    }

    /**
     * True when dateTime is later than now. Stripping '.', ':' and spaces must leave 14 digits in
     * yyyyMMddHHmmss order. The check is a string comparison against the current default-zone time
     * in that form, so it follows chronology only for equal-length digit strings. null gives
     * false.
     */
    public static boolean dataCompare(String dateTime) {

        if (dateTime == null) {
            return false;
        }
        String format = dateTime.replace(".", "").replace(":", "").replace(" ", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long currentTimeMillis = System.currentTimeMillis();
        String currentDate = sdf.format(currentTimeMillis);
        if (format.compareTo(currentDate) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isContainStr(String[] strings, String number) {

        // Null entries are skipped, and a null number never matches.
        for (String admin : strings) {
            if (admin != null && admin.equals(number)) return true;
        }

        return false;
    }

    /**
     * @param time     time string
     * @param timeZone time zone
     */
    public static long getTimeAtMinute(String time, String timeZone) {
        // Parses yyyyMMddHHmm in the named zone and returns epoch milliseconds;
        // TimeZone.getTimeZone falls back to GMT for an unknown id.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getTimeString(String timeString) {
        // Parsing and formatting share the default zone, so this only reformats the hour and
        // minute: a string ending in 0930 gives "09:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        Date date = null;
        try {
            date = dateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
        return stf.format(date);
    }

    /**
     * Picks a camera by falling priority: product and USB device names both matching, then product
     * name alone, then a "USB Cam" name with pid 11866, then any "USB Cam" name, then the first
     * device. Returns null only for an empty list. TextUtils.equals treats two nulls as equal.
     */
    @Nullable
    public static MzRtcEngine.CameraDevice getPreferredCameraDevice(String productName, String usbDeviceName, List<MzRtcEngine.CameraDevice> lists) {
        for (MzRtcEngine.CameraDevice future : lists) {
            if (TextUtils.equals(future.productName, productName) &&
                    TextUtils.equals(future.usbDeviceName, usbDeviceName)) {
                return future;
            }
        }

        for (MzRtcEngine.CameraDevice future : lists) {
            if (TextUtils.equals(future.productName, productName)) {
                return future;
            }
        }

        for (MzRtcEngine.CameraDevice future : lists) {
            if (!TextUtils.isEmpty(future.productName) && future.productName.contains("USB Cam")) {
                if (future.pid == 11866) {
                    return future;
                }
            }
        }

        for (MzRtcEngine.CameraDevice future : lists) {
            if (!TextUtils.isEmpty(future.productName) && future.productName.contains("USB Cam")) {
                return future;
            }
        }

        if (!lists.isEmpty()) {
            return lists.get(0);
        }

        return null;
    }

    @Nullable
    public static MzRtcEngine.CameraDevice getPreferredCameraDevice(Context context) {
        List<MzRtcEngine.CameraDevice> lists =MzRtcEngine.getCameraDevice(context);
        ConfigRepository configRepository = ConfigRepository.getInstance(context);
        return getPreferredCameraDevice(configRepository.getPreferredCameraName(), configRepository.getPreferredCameraUsbDeviceName(), lists);
    }

    public static void showLeaveRoomDialog(Context context, boolean isApplyBoard, View.OnClickListener listener) {
        // The findViewById lookups must follow setContentView, since the ids live in the inflated
        // layout. OK runs listener before dismissing; Cancel only dismisses.
        final Dialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.call_exit_dialog, null, false);
        dialog.show();
        dialog.setContentView(view);
        TextView tvTip = dialog.findViewById(R.id.dialog_tip);
        tvTip.setText(isApplyBoard ?R.string.tips_leave_meeting:R.string.call_exit_dialog_title);
        TextView tvOk = dialog.findViewById(R.id.call_exit_ok);
        tvOk.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        TextView tvCancel = dialog.findViewById(R.id.call_exit_cancel);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Uses the first configured locale and the default zone. Chinese gets a two-digit month
     * number, while other languages get the full month name. Returns year, month and day in that
     * order.
     */
    public static String[] getYmd(long startTime, Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Locale locale = locales.get(0);

        boolean isZH = "zh".equals(locale.getLanguage());

        SimpleDateFormat yearStf = new SimpleDateFormat("yyyy",locale);
        SimpleDateFormat dayStf = new SimpleDateFormat("dd",locale);
        SimpleDateFormat monthStf;
        if (isZH) {
            monthStf = new SimpleDateFormat("MM",locale);
        } else {
            monthStf = new SimpleDateFormat("MMMM",locale);
        }

        return  new String[]{yearStf.format(startTime), monthStf.format(startTime), dayStf.format(startTime)};
    }

    public static long dataStrToDataLong(String dataStr) {
        Date date = dataStrToData(dataStr);
        if (date != null) return date.getTime();
        // 0 marks a string that dataStrToData could not parse.
        return 0;
    }

    public static Date dataStrToData(String dataStr) {
        // Reads the text as Asia/Shanghai time whatever the device zone, and returns null on a
        // parse failure.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dataFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return dataFormat.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rounds half away from zero by adding or subtracting 0.5 before the truncating cast: 2.5
     * gives 3, 2.4 gives 2, -2.5 gives -3, and 0 stays 0.
     */
    public static int floatToInt(float pos) {
        double v = 0;
        if (pos > 0) {
            v = pos + 0.5;
        } else if (pos < 0) {
            v = pos - 0.5;
        }
        return (int) v;
    }
}
