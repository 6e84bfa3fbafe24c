package com.gartanix.mtalk;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gartanix.mtalk.adapter.LanguageAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.VersionUtil;
import com.gartanix.mtalk.weight.ScrollListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings page for the app language. LANGUAGE_CODES, LOCALES and LANGUAGE_NAMES are parallel
 * arrays: the list row, the saved position and currentPos all index them, so their order must
 * match. The ALL_ arrays follow the same index-for-index rule.
 */
public class MultiLanguage extends BaseFragment {
    private static SharedPreferences sharedPreferences;
    private static final String LANGUAGE = "language";


    private static final String[] LANGUAGE_CODES = {"zh", "zh_TW", "en"};
    private static final String[] ALL_LANGUAGE_CODES = {"ar", "zh", "zh_TW", "en", "fr", "de", "ja", "ko", "pt", "ru", "es"};
    public static final Locale SPANISH = new Locale("es", "");
    public static final Locale PORTUGUESE = new Locale("pt", "");
    public static final Locale RUSSIAN = new Locale("ru", "");
    public static final Locale ARABIC = new Locale("ar", "");

    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
    private static final Locale[] ALL_LOCALES = {ARABIC, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
            Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.JAPANESE, Locale.KOREAN, PORTUGUESE, RUSSIAN, SPANISH};

    private static final String[] LANGUAGE_NAMES = {"Chinese (简体中文)", "Chinese (繁体中文)", "English (English)"};
    private static final String[] ALL_LANGUAGE_NAMES = {"Arabic (العربية)", "Chinese (简体中文)", "Chinese (繁体中文)",
            "English (English)", "French (Français)", "German (Deutsch)", "Japanese (日本文)", "Korean (한국어)",
            "Portuguese (Português)", "Russian (Pусский)", "Spanish (Español)"};


    /**
     * Static and shared by all instances. It stays 0 (simplified Chinese) until switchLanguage
     * runs.
     */
    private static int currentPos = 0;

    private LanguageAdapter mLanguageAdapter;
    AlertDialog progressDialog;

    /**
     * Keeps the preferences in the static field so saveLanguage later writes to the same file. A
     * missing entry falls back to "zh".
     */
    public static void switchCurrentLanguage(SharedPreferences sharedPreferences) {
        // 当sharepreference获取不到当前语言是使用中文，
        MultiLanguage.sharedPreferences = sharedPreferences;
        switchLanguage(getLanguagePos(sharedPreferences.getString(LANGUAGE, "zh")));
    }


    public static boolean isChinese() {
        // True for both "zh" and "zh_TW".
        return LANGUAGE_CODES[currentPos].contains("zh");
    }

    public static String getPsesonCenterUrlSuffix() {
        // Returns the raw code, e.g. "zh_TW" for traditional Chinese.
        return LANGUAGE_CODES[currentPos];
    }


    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        Log.d("TimTest", "onCreateView");
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
            languages.add(LANGUAGE_NAMES[i]);
        }
        final ScrollListView languageList = mContentView.findViewById(R.id.language_list);

        // The static field is null if switchCurrentLanguage never ran. This opens the same "MTalk"
        // file.
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        }
        int languagePos = getLanguagePos(sharedPreferences.getString(LANGUAGE, "zh"));
        mLanguageAdapter = new LanguageAdapter(getActivity(), R.layout.language_item, languages, languagePos);
        languageList.setOnFocusChangeListener(onFocusChangeListener);
        languageList.setOnItemClickListener(onItemClickListener);
        languageList.setAdapter(mLanguageAdapter);

        // The left focus target depends on the device type.
        if (AppUtils.isTv(getActivity())) {
            languageList.setNextFocusLeftId(R.id.videoOutput);
        } else if (AppUtils.getProductFlavors(getActivity()) == 4) {
            languageList.setNextFocusLeftId(R.id.audioSetupBn);
        }

        Log.d("TimTest", "onCreateView");

    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The list can gain or lose focus while this fragment is hidden. The activity is then
            // switched so this page is shown.
            if (MultiLanguage.this.isHidden()) {
                MainActivity activity = (MainActivity) getActivity();
                activity.showFragment(5);
                activity.switchTabDisplay(5);
            }
        }
    };


    @Override
    protected int setContentId() {
        return R.layout.multi_language;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("TimTest", "switchLanguage Time " + System.currentTimeMillis());
            ((ExternData) getActivity().getApplication()).setLocale(LOCALES[position]);
            switchLanguage(position);
            Log.d("TimTest", "saveLanguage Time " + System.currentTimeMillis());
            saveLanguage(position);
            Log.d("TimTest", "refreshMainActivity Time " + System.currentTimeMillis());
            refreshMainActivity();

            Log.d("TimTest", "setSelecedIndex Time " + System.currentTimeMillis());
            mLanguageAdapter.setSelecedIndex(position);
            Log.d("TimTest", "notifyDataSetChanged Time " + System.currentTimeMillis());
            mLanguageAdapter.notifyDataSetChanged();
            Log.d("TimTest", "end Time " + System.currentTimeMillis());


            // Launcher-only work runs off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    if (VersionUtil.isLuncher(getActivity().getApplicationContext())) {
                        InstallAppManager.getInstance(getActivity()).changeLanguage();
                    }
                }
            }.start();
        }
    };

    public void showWaitDialog() {
        progressDialog = AppUtils.getDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The spinner rotates around its centre, one full turn per second, forever.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
                , 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.ft_screen_wait, null);
        ImageView iv = inflate.findViewById(R.id.iv_animation);
        iv.startAnimation(rotateAnimation);
        // This is set after show() because an AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        progressDialog.setContentView(inflate);
    }

    /**
     * Reads the file directly so it works before switchCurrentLanguage has stored the preferences.
     * First use gives simplified Chinese.
     */
    public static Locale getSaveLanguage(Context context) {
        // 第一次使用默认中文
        String languageStr = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString(LANGUAGE, "zh");
        return LOCALES[getLanguagePos(languageStr)];
    }

    /**
     * Unknown or unsupported codes map to 0, e.g. "fr" gives simplified Chinese.
     */
    private static int getLanguagePos(String languageStr) {
        // 默认选中是是简体中文
        int pos = 0;
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(languageStr)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void saveLanguage(int pos) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stores the code, not the position, so reordering the arrays keeps saved choices.
        edit.putString(LANGUAGE, LANGUAGE_CODES[pos]);
        edit.apply();
    }

    private void refreshMainActivity() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setAppFirstShow(true);
        mainActivity.refreshFragment();

        // When the home page is the first activity, its fragments are refreshed too so they pick
        // up the new locale.
        if (VersionUtil.homeIsFirstActivity(getActivity().getApplicationContext())) {
            FirstPageActivity context = (FirstPageActivity) FirstPageActivity.getContext();
            context.refreshFragment();
        }

    }

    /**
     * An out-of-range pos is ignored and leaves currentPos unchanged.
     */
    private static void switchLanguage(final int pos) {
        if (pos < 0 || pos >= LOCALES.length) {
            return;
        } else {
            currentPos = pos;
        }
        // The activity and the application context hold separate Resources. Both must be updated,
        // or strings loaded through one of them stay in the old language.
        switchLanguage(MainActivity.context, LOCALES[pos]);
        // Don't remove
        switchLanguage(MainActivity.context.getApplicationContext(), LOCALES[pos]);
        // Don't remove

        if (AppUtils.isX2Rom()) {
            // On X2 ROMs the system-wide locale also changes, on a background thread.
            new Thread() {
                @Override
                public void run() {
                    changeSystemLanguage(new LocaleList(LOCALES[pos]));
                }
            }.start();
        }
    }

    /**
     * Mutates the shared Configuration in place and pushes it to the Resources.
     */
    private static void switchLanguage(Context context, Locale locale) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void chooseLanguage() {
        Resources resources = MainActivity.context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resets the activity's resources to the JVM default locale.
        configuration.locale = Locale.getDefault();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * Changes the system locale through hidden ActivityManager calls reached by reflection. Any
     * failure, such as a missing class or a denied permission, is swallowed, leaving only the
     * app-level change.
     */
    protected static void changeSystemLanguage(LocaleList locale) {
        if (locale == null) return;
        try {
            // 获取ActivityManagerNative类中的getDefault方法。
            Object objIActivityManager = null;
            Class<?> clzActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Method mtdActivityManagerNative$getDefault = clzActivityManagerNative.getDeclaredMethod("getDefault");
            objIActivityManager = mtdActivityManagerNative$getDefault.invoke(clzActivityManagerNative);
            Class<?> clzIActivityManager = Class.forName("android.app.IActivityManager");
            Method mtdIActivityManager$getConfiguration = clzIActivityManager.getDeclaredMethod("getConfiguration");
            Configuration config = (Configuration) mtdIActivityManager$getConfiguration.invoke(objIActivityManager);
            // Starts from the current system configuration so that only the locales change.
            config.setLocales(locale);
            //设置系统语言
            Method mActivityManager$updatePersistentConfiguration = clzIActivityManager.getDeclaredMethod("updatePersistentConfiguration", Configuration.class);
            mActivityManager$updatePersistentConfiguration.invoke(objIActivityManager, config);
        } catch (Exception e) {
        }
    }


    private void changeSystemLanguage(Locale locale) {
        if (locale == null) return;
        try {
            // 获取ActivityManagerNative类中的getDefault方法。
            Object objIActivityManager = null;
            Class<?> clzActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Method mtdActivityManagerNative$getDefault = clzActivityManagerNative.getDeclaredMethod("getDefault");
            objIActivityManager = mtdActivityManagerNative$getDefault.invoke(clzActivityManagerNative);
            Class<?> clzIActivityManager = Class.forName("android.app.IActivityManager");
            Method mtdIActivityManager$getConfiguration = clzIActivityManager.getDeclaredMethod("getConfiguration");
            Configuration config = (Configuration) mtdIActivityManager$getConfiguration.invoke(objIActivityManager);
            config.setLocale(locale);
            Class<?> clzConfig = Class.forName("android.content.res.Configuration");
            java.lang.reflect.Field userSetLocale = clzConfig.getField("userSetLocale");
            // Marks the locale as chosen by the user.
            userSetLocale.set(config, true);
            //设置系统语言
            Method mActivityManager$updateConfiguration = clzIActivityManager.getDeclaredMethod("updateConfiguration", Configuration.class);
            mActivityManager$updateConfiguration.invoke(objIActivityManager, config);
            // Notifies the settings provider's backup that its data changed.
            BackupManager.dataChanged("com.android.providers.settings");
        } catch (Exception e) {
        }
    }
}
