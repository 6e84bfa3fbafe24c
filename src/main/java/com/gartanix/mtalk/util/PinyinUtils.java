package com.gartanix.mtalk.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lower-case pinyin of Chinese text, through the platform's Han-Latin transliteration; other
 * characters are kept (lower-cased).
 */
public class PinyinUtils {
    private static Transliterator sTransliterator;

    private static synchronized String toPinyin(String text) {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator.transliterate(text);
    }

    /** Pinyin of the whole text without spaces, e.g. "张三" gives "zhangsan". */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(toPinyin(text.substring(i, i + 1)).trim());
        }
        return sb.toString();
    }

    /** First letter of the pinyin of text, e.g. "张" gives "z"; "" for empty text. */
    public static String getFirstSpell(String text) {
        String pinyin = getPingYin(text);
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }

    /** The readings of one character, e.g. "李" gives ["li"]. */
    public static List<String> getPingYins(String character) {
        List<String> list = new ArrayList<>();
        String pinyin = getPingYin(character);
        if (!pinyin.isEmpty()) {
            list.add(pinyin);
        }
        return list;
    }
}
