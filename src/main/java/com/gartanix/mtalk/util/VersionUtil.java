package com.gartanix.mtalk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.gartanix.mtalk.FirstPageActivity;

import java.util.List;

/**
 * Tells launcher builds from app builds by the activities the manifest declares for HOME.
 */
public class VersionUtil {

    private static List<ResolveInfo> homeActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** This build is the device launcher: one of its activities handles HOME. */
    public static boolean isLuncher(Context context) {
        return context != null && !homeActivities(context).isEmpty();
    }

    /** The launcher build whose HOME activity is FirstPageActivity. */
    public static boolean homeIsFirstActivity(Context context) {
        if (context == null) {
            return false;
        }
        for (ResolveInfo info : homeActivities(context)) {
            if (FirstPageActivity.class.getName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
