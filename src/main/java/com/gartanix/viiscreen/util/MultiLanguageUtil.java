/*
 * Chooses and applies the app's display language. The choice is stored as a code under the
 * language key in the MTalk preferences. getAppLanguage turns that code into a Locale, where auto
 * means the device's first system locale. setApplicationLanguage builds a new configuration
 * context from it and also changes the process default locale. setLanguage and
 * switchCurrentLanguage instead update the configuration of existing Resources.
 */
package com.gartanix.viiscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

/**
 * 切换语言工具类
 */
public class MultiLanguageUtil {

    // USE LOCALE CODE.
    public static Locale SPANISH = new Locale("es");       // spanish
    public static Locale RUSSIAN = new Locale("ru");       // russian
    public static Locale PORTUGUESE = new Locale("pt");    // portuguese
    public static Locale VIETNAMESE = new Locale("vi");    // VIETNAMESE
    public static Locale THAI = new Locale("th");          // THAI
    public static Locale BENGALI = new Locale("bn");       // BENGALI
    public static Locale INDONESIAN = new Locale("in");    // INDONESIAN
    public static Locale MALAY = new Locale("ms");         // MALAY

    public static Locale POLISH = new Locale("pl");         // POLISH
    public static Locale ROMANIA = Locale.forLanguageTag("ro"); // ROMANIA
    public static Locale GREECE = Locale.forLanguageTag("el");   // GREECE
    public static Locale DUTCH = Locale.forLanguageTag("nl");   // DUTCH
    public static Locale ARABIC = Locale.forLanguageTag("ar");   // ARABIC
    public static Locale FARSI = Locale.forLanguageTag("fa");   // farsi 波斯语
    public static Locale TURKISH = Locale.forLanguageTag("tr");   // 土耳其语
    public static Locale KURDISH = Locale.forLanguageTag("ku");   // ku
    public static Locale HEBREW = Locale.forLanguageTag("iw");   // he 希伯来语

    /**
     * Parallel to ARRAY_Local: the code at index i selects the locale at the same index. Both
     * arrays hold 26 entries, so a new language must go at the same position in each. Index 0,
     * auto, has a null locale and is resolved to the system language instead.
     */
    public static final String[] LANGUAGE_STRING = {
            "auto", "zh", "zh_TW", "en", "ko", "ja", "ru", "de", "fr", "es", "pt", "vi", "th", "bn", "in", "ms",
            "it", "pl", "ro", "el", "nl", "ar", "fa", "tr", "ku", "iw"
    };

    private static final Locale[] ARRAY_Local = {
            null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH,
            Locale.KOREAN, Locale.JAPANESE, RUSSIAN, Locale.GERMAN, Locale.FRENCH, SPANISH,
            PORTUGUESE, VIETNAMESE, THAI, BENGALI, INDONESIAN, MALAY, Locale.ITALIAN,
            POLISH, ROMANIA, GREECE, DUTCH, ARABIC, FARSI, TURKISH, KURDISH, HEBREW
    };

    private static final String LANGUAGE = "language";


    public static Locale getAppLanguage(Context context) {
        String language = getLanguage(context);
        return getAppLocale(context, language);
    }

    private static Locale getAppLocale(Context context, String language) {
        if (LANGUAGE_STRING[0].equals(language)) { // system language, 系统语言
            return getSystemLanguage();
        } else {
            return ARRAY_Local[getLanguagePos(language)];
        }
    }

    /**
     * Linear search over LANGUAGE_STRING; an unknown or null code yields 0, the auto position.
     */
    public static int getLanguagePos(String language) {
        int pos = 0;
        for (int i = 0; i < LANGUAGE_STRING.length; i++) {
            if (LANGUAGE_STRING[i].equals(language)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Applies the locale to the given context's resources, then to the application context's, so
     * both report it; nothing is written to preferences.
     */
    public static void setLanguage(Context context, Locale newLocale) {
        // 应用内语言。
        MultiLanguageUtil.switchLanguage(context, newLocale);
        // 全局 进行语言设置同步
        switchLanguage(context.getApplicationContext(), newLocale);
    }

    /**
     * Callers must use the returned context, whose resources carry the stored locale.
     * Locale.setDefault and LocaleList.setDefault make the choice process-wide, so default-locale
     * formatting elsewhere follows it.
     */
    public static Context setApplicationLanguage(Context context) {
        Log.e("TimTest", "setApplicationLanguage " + context);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale targetLocale = getAppLanguage(context);
        Log.e("TimTest", "setApplicationLanguage " + targetLocale);
        LocaleList localeList = new LocaleList(targetLocale);
        LocaleList.setDefault(localeList);
        Locale.setDefault(targetLocale);
        config.setLocale(targetLocale);
        config.setLocales(localeList);
        Context updateContext = context.createConfigurationContext(config);
        updateContext.getResources().updateConfiguration(config, dm);
        return updateContext;
    }


    /**
     * index must be a valid LANGUAGE_STRING position, 0 to 25. apply writes to disk in the
     * background but updates memory at once, so a following getLanguage already sees the new code.
     */
    private static void saveLanguage(int index, Context context) {
        // 仅保存语言设置
        SharedPreferences.Editor edito = context.getSharedPreferences("MTalk", 0).edit();
        edito.putString(LANGUAGE, LANGUAGE_STRING[index]);
        edito.apply();
    }

    public static void switchCurrentLanguage(Context context) {
        Locale currentLanguage = getAppLanguage(context);
        MultiLanguageUtil.switchLanguage(context, currentLanguage);
    }


    /**
     * Sets the locale on the resources' configuration and pushes it back with updateConfiguration.
     * Later resource lookups through this context use it, but text already shown in views does not
     * change.
     */
    private static void switchLanguage(Context context, Locale newLocale) {
        Log.e("TimTest", "setApplicationLanguage switchLanguage " + newLocale);
        Resources resources = context.getResources();
        Configuration cfg = resources.getConfiguration();
        cfg.setLocale(newLocale);
        resources.updateConfiguration(cfg, resources.getDisplayMetrics());
    }


    public static String getLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MTalk", 0);
        // Falls back to auto when no code has been saved.
        return sharedPreferences.getString(LANGUAGE, LANGUAGE_STRING[0]);
    }

    /**
     * True for both zh and zh_TW, whose locales share the language zh, and for auto when the
     * system locale is Chinese.
     */
    public static boolean isChinese(Context context) {
        return getAppLanguage(context).getLanguage().contains("zh");
    }

    private static Locale getSystemLanguage() {
        // Resources.getSystem reflects the device setting, not any in-app override applied by this
        // class.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

}
