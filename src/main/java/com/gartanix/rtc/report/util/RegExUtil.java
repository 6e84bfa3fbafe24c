/*
 * Small java.util.regex helpers that compile the given pattern on every call and report whether it
 * matches, the first match, or every match in a string.
 */
package com.gartanix.rtc.report.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 * RegExUtil.isReg("11231", "^1[\\d]*$")  ==> true   ^1[\\d]*$ 匹配1开头数字  ^[0-9]*[.]?[0-9]+$ 匹配数字或浮点数
 * RegExUtil.regResult("1123", "^1[\\d]*$")  ==> 1123
 */
public class RegExUtil {

    public static boolean isReg(String str, String reg) {
        Pattern p = Pattern.compile(reg);
        // 在str中查找是否存在匹配reg的子串
        Matcher m = p.matcher(str);
        // find() looks for the pattern anywhere in str, so isReg("a12", "1") is true; anchor the
        // pattern with ^ and $ to test the whole string.
        boolean flag = m.find();
        return flag;
    }

    public static String regResult(String str, String reg) {
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        // Returns the first match found, or the empty string when there is none.
        while (m.find()) {
            return m.group(0);
        }
        return "";
    }

    public static String[] regResultArr(String str, String reg) {
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        List<String> list = new ArrayList<>();
        while (m.find()) {
            list.add(m.group(0));
        }
        int len = list.size();
        // Stays null when nothing matched, so callers get null rather than an empty array;
        // otherwise the matches keep their order in str.
        String[] a = null;
        if(len > 0) {
            a = new String[len];
            for (int i = 0; i < len; i++) {
                a[i] = list.get(i);
            }
        }
        return a;
    }

    public static void main(String[] args) {
        System.out.println(regResult("11231", "^1[\\d]*$")); // ==> 11231
        System.out.println(isReg("示例路样本街路口", "样本"));
    }

}
