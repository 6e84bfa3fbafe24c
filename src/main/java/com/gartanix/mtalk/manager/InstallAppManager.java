/*
 * Keeps an insertion-ordered map, keyed by package name, of launchable apps with their icon and
 * label. The map is filled on a background thread at construction and then updated by a package
 * broadcast receiver. getAllApps rebuilds it from a launcher-intent query, leaving out hidden
 * packages. The receiver adds entries on install, removes them on full removal and re-reads them
 * on replace. changeLanguage relabels the cached entries in the app's chosen locale, and filterApp
 * marks each entry as system or not.
 */
package com.gartanix.mtalk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.gartanix.mtalk.AppInfo;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstallAppManager {
    private final PackageManager mPackageManager;
    private List<AppInfo> mAppInfos;
    /**
     * Synchronized because the background load and the receiver both write it. A LinkedHashMap
     * keeps query order, and putting an existing key keeps that key's original position, so a
     * replaced app does not move in getAppInfos.
     */
    private final Map<String, AppInfo> mAppInfoMap = Collections.synchronizedMap(new LinkedHashMap<String, AppInfo>());
    private final Context mContext;
    private static volatile InstallAppManager mInstance;

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is kept;
     * later arguments are ignored.
     */
    public static InstallAppManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (InstallAppManager.class){
                if(mInstance==null) {
                    mInstance = new InstallAppManager(context);
                }
            }
        }
        return mInstance;
    }

    private InstallAppManager(Context context) {
        mContext = context;
        mPackageManager= context.getPackageManager();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a package: URI. A filter without a data scheme matches only
        // intents that have no data, so this line is needed for the actions above to arrive.
        intentFilter.addDataScheme("package");
        context.registerReceiver(mBroadcastReceiver, intentFilter);

        // Until this thread finishes, getAppInfos may return an empty or partial list.
        new Thread() {
            @Override
            public void run() {

                mAppInfos = getAllApps();
            }
        }.start();
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a package: URI the scheme-specific part is the bare package name.
            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
            Log.d("TimTest", "InstallAppManager " + intent.getAction() + " " + schemeSpecificPart);
            Log.d("TimTest", "InstallAppManager EXTRA_REPLACING " + intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
            // Only ADDED, FULLY_REMOVED and REPLACED change the map; the other registered actions
            // are only logged. An update sends PACKAGE_REMOVED with EXTRA_REPLACING, which is not
            // handled here, so an entry is dropped only on a full uninstall.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                AppInfo addedAppInfo = getLauncherAppInfo(schemeSpecificPart);
                if (addedAppInfo != null) {
                    mAppInfoMap.put(schemeSpecificPart, addedAppInfo);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                mAppInfoMap.remove(schemeSpecificPart);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                // getAppInfo(String) applies neither the launcher-activity nor the isHidden check
                // that ADDED goes through, and it returns null when the package cannot be found.
                mAppInfoMap.put(schemeSpecificPart, getAppInfo(schemeSpecificPart));
            }
        }
    };

    /**
     * Returns a copy, so callers iterate without holding the map's lock and do not see later
     * changes.
     */
    public List<AppInfo> getAppInfos() {
        return new ArrayList<>(mAppInfoMap.values());
    }

    /**
     * Runs on the calling thread and replaces the whole map. A package with two launcher
     * activities adds two entries to mAppInfos but one to the map: the later entry's values stored
     * at the first entry's position.
     */
    public List<AppInfo> getAllApps() {
        mAppInfoMap.clear();
        mAppInfos = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, 0);
        Locale appLanguage = MultiLanguageUtil.getAppLanguage(mContext);
        for (ResolveInfo res : apps) {
            ApplicationInfo applicationInfo = res.activityInfo.applicationInfo;
            AppInfo appInfo = getAppInfo(res, applicationInfo, appLanguage);
            appInfo.setSystemApp(filterApp(applicationInfo));
            if (!isHidden(appInfo.getPackageName())) {
                mAppInfoMap.put(appInfo.getPackageName(), appInfo);
                mAppInfos.add(appInfo);
            }
        }
        return mAppInfos;
    }

    /**
     * Copies the values so iteration does not run over the synchronized map while the receiver may
     * change it. The elapsed milliseconds are logged.
     */
    public void changeLanguage() {
        long currentTimeMillis = System.currentTimeMillis();
        changeLanguage(new ArrayList<>(mAppInfoMap.values()));
        Log.d("TimTest", "Time " + (System.currentTimeMillis() - currentTimeMillis));
    }
    /**
     * Updates each cached AppInfo in place. Failures are caught per app, so one missing package
     * does not stop the rest. When labelRes is 0, getString throws and that entry keeps its
     * previous name.
     */
    public void changeLanguage(Collection<AppInfo> appInfos) {
        Locale appLanguage = MultiLanguageUtil.getAppLanguage(mContext);
        for (AppInfo appInfo : appInfos) {
            try {
                PackageInfo packageInfo = mPackageManager.getPackageInfo(appInfo.getPackageName(), PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Resources resources = mPackageManager.getResourcesForApplication(applicationInfo);
                Configuration configuration = resources.getConfiguration();
                // Setting the locale and calling updateConfiguration makes the following getString
                // resolve the label in the app's language rather than the system's.
                configuration.locale = appLanguage;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                String appName = resources.getString(applicationInfo.labelRes);
                appName = appName.isEmpty() ? applicationInfo.loadLabel(mPackageManager).toString() : appName;
                appInfo.setAppName(appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    private AppInfo getAppInfo(String packageName) {
        Locale appLanguage = MultiLanguageUtil.getAppLanguage(mContext);
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return getAppInfo(null, packageInfo.applicationInfo, appLanguage);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** This app, the market and (on device type 2) the settings app are left out of the list. */
    private static boolean isHidden(String packageName) {
        return packageName.equals("com.gartanix.mtalk") || packageName.equals("com.shafa.market") || (SystemUtil.getDeviceType() == 2 && packageName.equals("com.android.settings"));
    }

    /**
     * Returns null if the package has no launcher activity or is hidden; otherwise builds the
     * entry from the first matching activity.
     */
    private AppInfo getLauncherAppInfo(String packageName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, 0);
        if (apps.isEmpty() || isHidden(packageName)) {
            return null;
        }
        ApplicationInfo applicationInfo = apps.get(0).activityInfo.applicationInfo;
        AppInfo appInfo = getAppInfo(apps.get(0), applicationInfo, MultiLanguageUtil.getAppLanguage(mContext));
        appInfo.setSystemApp(filterApp(applicationInfo));
        return appInfo;
    }

    /**
     * The name falls back step by step: the localized labelRes string, then the activity's label
     * when a ResolveInfo is given, else the application label, and finally the package name. For
     * example, with labelRes 0 and empty loaded labels, the name becomes the package name. The
     * icon is requested at xxxhdpi and falls back to loadIcon.
     */
    private AppInfo getAppInfo(ResolveInfo resolveInfo, ApplicationInfo applicationInfo, Locale appLanguage) {
        Drawable drawable = null;
        String appName = "";
        try {
            Resources resources = mPackageManager.getResourcesForApplication(applicationInfo);
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = appLanguage;
            resources.updateConfiguration(configuration, displayMetrics);
            // Asking for the highest density yields the sharpest icon the app ships; a null theme
            // loads it without theming.
            drawable = resources.getDrawableForDensity(applicationInfo.icon, DisplayMetrics.DENSITY_XXXHIGH, null);
            appName = applicationInfo.labelRes == 0 ? "" : resources.getString(applicationInfo.labelRes);
            Log.e("TimTest", "appName " + appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawable = drawable == null ? applicationInfo.loadIcon(mPackageManager) : drawable;
        appName = appName.isEmpty() ? (resolveInfo != null ? resolveInfo.loadLabel(mPackageManager).toString() : applicationInfo.loadLabel(mPackageManager).toString()) : appName;
        String packageName = applicationInfo.packageName;
        appName = appName.isEmpty() ? packageName : appName;
        return new AppInfo(drawable, appName, packageName);
    }
    private void getAppInfo2(String packageName) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo res : apps) {
                ApplicationInfo applicationInfo = res.activityInfo.applicationInfo;
                if (applicationInfo.packageName.equals(packageName)) {
                    Resources resources = mPackageManager.getResourcesForApplication(applicationInfo);
                    int iconId = res.activityInfo.getIconResource();
                    resources.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XXXHIGH);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface OnAppInfo {
        void onAppInfo();
    }

    /***
     * 判断是否是系统软件
     */
    public boolean filterApp(ApplicationInfo info) {
        // Either flag yields true, so an updated system app, one with a newer version installed
        // over the system image, still counts as system.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {

            return true;

        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }
}
