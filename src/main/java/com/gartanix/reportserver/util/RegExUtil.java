/*
 * Runs a regular expression over text in three ways: a yes/no test, the first match, or every
 * match. Each call compiles the pattern afresh.
 */
package com.gartanix.reportserver.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExUtil {
    /**
     * Uses find, so a match anywhere in the text counts unless the pattern is anchored with ^ and
     * $.
     */
    public static boolean isReg(String text, String reg) {
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * Returns "" when nothing matches.
     */
    public static String regResult(String text, String reg) {
        String result = "";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        if (m.find()) {
            result = m.group(0);
        }
        return result;
    }

    /**
     * Collects each non-overlapping match in order, so "\\d+" over "a1b22" gives {"1","22"}. With
     * no match the result is null, not an empty array.
     */
    public static String[] regResultArr(String text, String reg) {
        String[] resultArr = null;
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        List<String> list=new ArrayList<>();
        while (m.find()) {
            list.add(m.group(0));
        }
        int size = list.size();
        if (size > 0) {
            resultArr=new String[size];
            for (int i = 0; i < size; i++) {
                resultArr[i]= list.get(i);
            }
        }
        return resultArr;
    }

    public static void main(String[] args) {
        // The anchors make the whole text match, so this prints 11231. The next check prints true
        // because the second string occurs inside the first.
        System.out.println(regResult("11231","^1[\\d]*$"));
        String str="示例路测试路口";
        String reg="测试";
        System.out.println(isReg(str,reg));
    }
}
