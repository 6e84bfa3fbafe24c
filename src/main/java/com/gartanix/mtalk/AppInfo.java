package com.gartanix.mtalk;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the launcher screens show it: icon, name and package. The package is
 * empty for the built-in tiles (settings, market, source, add).
 */
public class AppInfo {
    private final Drawable mIcon;
    private String mAppName;
    private final String mPackageName;
    private boolean mSystemApp;

    public AppInfo(Drawable icon, String appName, String packageName) {
        mIcon = icon;
        mAppName = appName;
        mPackageName = packageName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setSystemApp(boolean systemApp) {
        mSystemApp = systemApp;
    }
}
