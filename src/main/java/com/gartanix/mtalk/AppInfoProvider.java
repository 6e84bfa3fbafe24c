/*
 * Builds AppInfo entries (icon, label, package name and system flag) for activities that answer
 * the launcher intent. It uses the PackageManager taken from the Context at construction.
 * getAllApps walks every launcher activity and first tries the app's own Resources for the icon
 * and label. It falls back to the PackageManager loaders when that fails, then drops a few
 * packages before returning the list. getApp runs the same query but keeps only the entry for one
 * package name, and filterApp classifies an ApplicationInfo by its system flags.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.gartanix.rtc.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppInfoProvider {
    /**
     * Kept for the provider's lifetime; each query method asks it again, so results reflect what
     * is installed at call time.
     */
    private final PackageManager pm;

    public AppInfoProvider(Context context) {
        pm = context.getPackageManager();
    }

    /**
     * Returns one AppInfo per launcher activity, in the order the package manager reports them,
     * with no merging; a package with two launcher activities appears twice.
     */
    public List<AppInfo> getAllApps() {
        List<AppInfo> installedApps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
            // Starts empty so that if the try block fails before the label lookup, the emptiness
            // check below falls back to loadLabel.
            String appLable = "";
            Drawable icon = null;
            try {
                Resources resources = pm.getResourcesForApplication(app);
                // 修改此处为你想要的语言
                Configuration config = resources.getConfiguration();
                // Forces this app's Resources to the English locale so the label comes from
                // English resources. Any failure in this block leaves the icon null and the label
                // to the package manager's label below.
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                // Asks for the icon at density 640 rather than the device's own density; if this
                // throws, the catch leaves icon null and loadIcon supplies it below.
                icon = resources.getDrawableForDensity(resolveInfo.activityInfo.getIconResource(), 640);
                // labelRes is 0 when the manifest gives the label as a literal string; getString
                // then throws, and the catch leaves the label empty for the fallback.
                appLable = resources.getString(app.labelRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (icon == null) {
                icon = app.loadIcon(pm);
            }
            if (appLable == null || appLable.isEmpty()) {
                appLable = app.loadLabel(pm).toString();
            }
            String packageName = resolveInfo.activityInfo.packageName;
            AppInfo appInfo = new AppInfo(icon, appLable, packageName);
            // Stores filterApp's answer as the system-app flag: true for system and updated system
            // apps, false for user apps.
            appInfo.setSystemApp(filterApp(app));
            //TODO 过滤应用
            if (appInfo.getPackageName().equals("com.gartanix.mtalk") || appInfo.getPackageName().equals("com.shafa.market")) {
                continue;
            } else {
                if (SystemUtil.getDeviceType() == 2) {
                    if (appInfo.getPackageName().equals("com.android.settings")) {
                        continue;
                    }
                }
            }

            installedApps.add(appInfo);
        }
        return installedApps;
    }

    /**
     * Scans every launcher activity without stopping at a match, so the last matching activity
     * wins; returns null when none match. Unlike getAllApps, the label comes from the ResolveInfo
     * in the device locale, and the system-app flag is left unset.
     */
    public AppInfo getApp(String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        AppInfo appInfo = null;
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(pkg)) {
                ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
                Drawable icon = null;
                try {
                    Resources resources = pm.getResourcesForApplication(app);
                    icon = resources.getDrawableForDensity(resolveInfo.activityInfo.getIconResource(), 640);
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (icon == null) {
                    icon = app.loadIcon(pm);
                }
                String appLable;
                appLable = resolveInfo.loadLabel(pm).toString();
                appInfo = new AppInfo(icon, appLable, packageName);
            }

        }
        return appInfo;
    }

    //false 不过滤  true 过滤
    public boolean filterApp(ApplicationInfo info) {
        // Checks the updated-system flag first. An app without FLAG_SYSTEM returns false. All
        // remaining apps, including plain system apps, return true.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return false;
        }
        return true;
    }


}
