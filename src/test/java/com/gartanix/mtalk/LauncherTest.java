package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;

import com.gartanix.mtalk.manager.InstallAppManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Launcher functions: the add tile of the pinned-app grid opens the app list, and the picked app
 * is stored and pinned.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launchable app installed on the device. */
    private static void install(String packageName, String label) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.name = label;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = applicationInfo;
        launcher.activityInfo.icon = android.R.drawable.sym_def_app_icon;
        launcher.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(packageName, packageName + ".Main"));
    }

    @Test
    public void theAddTileOpensTheAppListAndThePickedAppIsPinned() {
        install("com.example.notes", "Notes");
        InstallAppManager.getInstance(RuntimeEnvironment.getApplication()).getAllApps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.vGartanixCam).performClick();
        idle();
        AllApplication pinned = (AllApplication) main.getAppFragment();
        GridView grid = pinned.getAppGridView();
        int addTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, addTile, 0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppListShowActivity.class.getName(), pick.intent.getComponent().getClassName());

        AppListShowActivity list = Robolectric.buildActivity(AppListShowActivity.class, pick.intent).setup().get();
        GridView apps = list.findViewById(R.id.appGridShow);
        List<AppInfo> listed = InstallAppManager.getInstance(RuntimeEnvironment.getApplication()).getAppInfos();
        int notes = 0;
        while (!"com.example.notes".equals(listed.get(notes).getPackageName())) {
            notes++;
        }
        assertEquals(listed.size(), apps.getAdapter().getCount());
        apps.performItemClick(null, notes, 0);
        SharedPreferences prefs = main.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("appNum", 0));
        assertEquals("com.example.notes", prefs.getString("packageName1", null));

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(addTile + 2, grid.getAdapter().getCount());
        assertEquals("Notes", pinned.getAppNameList()[addTile]);
    }
}
