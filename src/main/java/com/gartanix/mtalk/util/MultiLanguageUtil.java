/*
 * Resolves, stores and applies the app's display language. A language is stored in the "MTalk"
 * preferences as one of the codes in LANGUAGE_STRING, and its index picks the matching Locale in
 * ARRAY_Local. "auto" (index 0) and any unknown code resolve to the device's system locale
 * instead. setLanguage(Context, String) saves the choice, records the locale on the application
 * object and updates the resources of the given and application contexts. It then asks installed
 * apps to follow, and on X2 ROMs it also changes the system locale.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.manager.InstallAppManager;

import java.util.Locale;

public class MultiLanguageUtil {
    /**
     * These locales are public and not final, so reassigning one before ARRAY_Local is initialised
     * changes what that slot resolves to.
     */
    public static Locale SPANISH = new Locale("es");
    public static Locale RUSSIAN = new Locale("ru");
    public static Locale PORTUGUESE = new Locale("pt");
    public static Locale VIETNAMESE = new Locale("vi");
    public static Locale THAI = new Locale("th");
    public static Locale BENGALI = new Locale("bn");
    public static Locale INDONESIAN = new Locale("in");
    public static Locale MALAY = new Locale("ms");
    public static Locale POLISH = new Locale("pl");
    public static Locale ROMANIA = Locale.forLanguageTag("ro");//罗马尼亚
    public static Locale GREECE = Locale.forLanguageTag("el");//希腊
    public static Locale DUTCH = Locale.forLanguageTag("nl");//荷兰
    public static Locale ARABIC = Locale.forLanguageTag("ar");//阿拉伯
    public static Locale FARSI = Locale.forLanguageTag("fa");//波斯语
    public static Locale TURKISH = Locale.forLanguageTag("tr");//土耳其
    public static Locale KURDISH = Locale.forLanguageTag("ku");//库尔德语
    public static Locale HEBREW = Locale.forLanguageTag("iw");//希伯来语


    /**
     * Index i here must match index i in ARRAY_Local; both arrays hold 26 entries (0 to 25), and
     * adding a language means adding it at the same position in both.
     */
    public static final String[] LANGUAGE_STRING = {
            "auto"   // 0 自动
            , "zh"   // 1 简体中文
            , "zh_TW"// 2 繁體中文
            , "en"   // 3 English
            , "ko"   // 4 한국어
            , "ja"   // 5 日本語
            , "ru"   // 6 Русский
            , "de"   // 7 Deutsch
            , "fr"   // 8 Français
            , "es"   // 9 Español
            , "pt"   // 10 Português
            , "vi"   // 11 Tiếng Việt
            , "th"   // 12 ภาษาไทย
            , "bn"   // 13 বাংলা
            , "in"   // 14 Bahasa Indonesia
            , "ms"   // 15 Bahasa Melayu
            , "it"   // 16 Italiano
            , "pl"   // 17 Polski
            , "ro"   // 18 Română
            , "el"   // 19 Ελληνικά
            , "nl"   // 20 Nederlands
            , "ar"   // 21 العربية
            , "fa"   // 22 فارسی
            , "tr"   // 23 Türkçe
            , "ku"   // 24 کوردی
            , "iw"   // 25 עברית

    };

    /**
     * Slot 0 is null on purpose: getAppLocale sends position 0 to the system locale, so this null
     * is never returned.
     */
    private static final Locale[] ARRAY_Local = {null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH,
            Locale.KOREAN, Locale.JAPANESE, RUSSIAN, Locale.GERMAN, Locale.FRENCH, SPANISH, PORTUGUESE,
            VIETNAMESE, THAI, BENGALI, INDONESIAN, MALAY, Locale.ITALIAN, POLISH, ROMANIA, GREECE, DUTCH,
            ARABIC,FARSI, TURKISH, KURDISH,HEBREW
    };

    private static final String LANGUAGE = "language";


    /**
     * Reads the stored code and resolves it, so the result tracks the device locale while the
     * stored value is "auto" or absent.
     */
    public static Locale getAppLanguage(Context context) {
        String language = getLanguage(context);
        return getAppLocale(context, language);
    }

    /**
     * 获取当前语言的locale
     */
    private static Locale getAppLocale(Context context, String language) {
        // Handles "auto" and unknown names here so the null slot at index 0 is never returned.
        if (getLanguagePos(language) == 0)
            return MultiLanguageUtil.getSystemLanguage();
        // Position is looked up a second time here; for example "fr" gives 8 and returns
        // Locale.FRENCH.
        return ARRAY_Local[getLanguagePos(language)];
    }

    /**
     * @param language 语言
     * @return 返回language在语言列表里的位置
     */
    public static int getLanguagePos(String language) {
        // Linear exact-match search; matching is case-sensitive and "zh_TW" uses an underscore, so
        // "zh-TW" or "ZH" would not match.
        for (int i = 0; i < LANGUAGE_STRING.length; i++) {
            if (LANGUAGE_STRING[i].equals(language)) {
                return i;
            }
        }
        // Unknown codes and null (equals(null) is false) fall back to 0, i.e. "auto"; for example
        // "xx" gives 0.
        return 0;
    }

    /**
     * 设置语言
     */

    public static void setLanguage(Context context, Locale locale) {
        // Updates only the Resources of both contexts and stores nothing, so the choice is lost
        // once getAppLanguage is read again.
        switchLanguage(context, locale);
        switchLanguage(context.getApplicationContext(), locale);
    }

    /**
     * 设置语言
     */
    public static void setLanguage(Context context, String language) {
        // Stores the normalised code, so an unknown code such as "xx" is saved as "auto" rather
        // than as given.
        saveLanguage(getLanguagePos(language), context);
        Locale locale = getAppLocale(context, language);

        ((ExternData) context.getApplicationContext()).setLocale(locale);
        // Both contexts are updated because an Activity context and the application context hold
        // separate Resources objects.
        switchLanguage(context, locale);
        switchLanguage(context.getApplicationContext(), locale);
        setInstallAppLanguage(context);
        // The system change runs on a new thread, and its failures are only logged, so this method
        // returns before and regardless of that outcome.
        if (AppUtils.isX2Rom()) {//x2系统直接修改系统语言
            new Thread() {
                @Override
                public void run() {
                    LocaleList localeList = new LocaleList(locale);
                    changeSystemLanguage(localeList);

                }
            }.start();
        }
    }

    /**
     * 修改应用的语言
     */
    public static Context setApplicationLanguage(Context context) {
        // Returns a new configuration context; callers must use the returned value, because the
        // context passed in only gets its existing Configuration object modified.
        Log.e("TimTest", "setApplicationLanguage " + context);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getAppLanguage(context);
        Log.e("TimTest", "setApplicationLanguage " + locale);
        // apply locale
        LocaleList localeList = new LocaleList(locale);
        // Sets both the LocaleList and the Locale process defaults so that code reading either
        // default sees the app language.
        LocaleList.setDefault(localeList);
        Locale.setDefault(locale);
        config.setLocale(locale);
        config.setLocales(localeList);
        context = context.createConfigurationContext(config);
        // Also pushes the config into the new context's Resources so that both paths report the
        // same locale.
        context.getResources().updateConfiguration(config, dm);
        return context;
    }

    /**
     * 修改第三方app语言
     */
    public static void setInstallAppLanguage(Context context) {
        // Runs only when VersionUtil reports the global ExternData.context as the launcher; the
        // change for other apps is then made off the calling thread.
        if (VersionUtil.isLuncher(ExternData.context)) {
            new Thread() {
                @Override
                public void run() {
                    InstallAppManager.getInstance(context).changeLanguage();
                }
            }.start();
        }
    }

    private static void saveLanguage(int pos, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE).edit();
        // pos must lie in 0 to 25; apply() writes to disk asynchronously, but a later getLanguage
        // already reads the new value in memory.
        editor.putString(LANGUAGE, LANGUAGE_STRING[pos]);
        editor.apply();
    }


    /**
     * 设置语言类型
     */
    public static void switchCurrentLanguage(Context context) {
        switchLanguage(context, getAppLanguage(context));
    }

    /**
     * Mutates the Configuration held by those Resources in place and sets only the primary locale;
     * it leaves the process defaults untouched.
     */
    private static void switchLanguage(Context context, Locale locale) {
        Log.e("TimTest", "setApplicationLanguage switchLanguage " + locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getLanguage(Context context) {
        // Returns "auto" when nothing has been saved yet.
        return context.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString(LANGUAGE, LANGUAGE_STRING[0]);
    }

    /**
     * 是否为中文
     */
    public static boolean isChinese(Context context) {
        String language = getAppLanguage(context).getLanguage();
        // Checks the language code, so both Simplified and Traditional Chinese, and a Chinese
        // system locale under "auto", give true.
        return language.contains("zh");
    }

    /**
     * 获取系统语言
     */
    private static Locale getSystemLanguage() {
        // Resources.getSystem() carries the device configuration, not the app's overridden one, so
        // this returns the first device locale even after the app language has been switched.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * 修改系统语言
     */
    private static void changeSystemLanguage(LocaleList localeList) {
        // A null list would have nothing to apply, so the method returns before attempting any
        // reflection.
        if (localeList == null) {
            return;
        }

        // Reaches hidden framework classes through reflection; a missing class or method, or a
        // refused update, throws, and the exception is only logged.
        try {
            Class<?> mClassLocale = Class.forName("android.app.ActivityManagerNative");
            Object mObjectLocale = mClassLocale.getDeclaredMethod("getDefault").invoke(mClassLocale);
            Class<?> mClassConfiguration = Class.forName("android.app.IActivityManager");
            Configuration config = (Configuration) mClassConfiguration.getDeclaredMethod("getConfiguration").invoke(mObjectLocale);
            config.setLocales(localeList);
            mClassConfiguration.getDeclaredMethod("updatePersistentConfiguration", Configuration.class).invoke(mObjectLocale, config);
        } catch (Exception e) {
            LogCat.e(e);
        }
    }
}
