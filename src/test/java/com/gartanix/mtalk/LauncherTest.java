package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.manager.InstallAppManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launcher functions: the add tile of the pinned-app grid opens the app list, and the picked app
 * is stored and pinned; the all-apps screen launches, uninstalls and force-stops apps and follows
 * installs, and its settings tile opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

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
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, packageName + ".Main"), filter);
    }

    /** The installed-app manager is one per application; each test's application gets its own. */
    @Before
    public void noAppManager() {
        ReflectionHelpers.setStaticField(InstallAppManager.class, "mInstance", null);
    }

    /** Opens the Rooms home and waits for the installed-app manager it creates to list the apps. */
    private static MainActivity openHome() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> {
            InstallAppManager created = ReflectionHelpers.getStaticField(InstallAppManager.class, "mInstance");
            return created != null && !created.getAppInfos().isEmpty();
        });
        return main;
    }

    @Test
    public void theAddTileOpensTheAppListAndThePickedAppIsPinned() throws InterruptedException {
        install("com.example.notes", "Notes");
        // A first open: no manager yet; the home creates it and it loads the apps on its own thread.
        MainActivity main = openHome();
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

    /** A pinned app that was removed drops out, and the next start still shows every other one. */
    @Test
    public void thePinnedAppsAfterARemovedOneStayPinned() throws InterruptedException {
        install("com.example.notes", "Notes");
        install("com.example.calc", "Calc");
        RuntimeEnvironment.getApplication().getSharedPreferences("MTalk", Context.MODE_PRIVATE).edit()
                .putInt("appNum", 3).putString("packageName1", "com.example.gone")
                .putString("packageName2", "com.example.notes").putString("packageName3", "com.example.calc").commit();
        for (int start = 0; start < 2; start++) {
            MainActivity main = openHome();
            main.findViewById(R.id.vGartanixCam).performClick();
            idle();
            List<String> pinned = Arrays.asList(((AllApplication) main.getAppFragment()).getAppNameList());
            assertTrue(pinned.toString(), pinned.containsAll(Arrays.asList("Notes", "Calc")));
        }
    }

    /** Index of packageName in the all-apps grid. */
    private static int indexOf(GridView grid, String packageName) {
        int i = 0;
        while (!packageName.equals(((AppInfo) grid.getAdapter().getItem(i)).getPackageName())) {
            i++;
        }
        return i;
    }

    @Test
    public void allAppsLaunchesUninstallsAndForceStopsAnApp() throws InterruptedException {
        ShadowBuild.setModel("X5"); // a TalvoTo box: only there the list holds the installed apps
        install("com.example.notes", "Notes");
        MainActivity main = openHome();
        main.findViewById(R.id.vGartanixCam).performClick();
        idle();
        main.findViewById(R.id.allAppButton).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AllAppActivity.class.getName(), open.getComponent().getClassName());

        AllAppActivity all = Robolectric.buildActivity(AllAppActivity.class, open).setup().get();
        GridView grid = all.findViewById(R.id.appGridShow);
        int notes = indexOf(grid, "com.example.notes");
        grid.performItemClick(null, notes, 0);
        assertEquals("com.example.notes", shadowOf(all).getNextStartedActivity().getComponent().getPackageName());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, notes, 0);
        Dialog manage = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) manage.findViewById(R.id.AppName_Manager)).getText().toString());
        manage.findViewById(R.id.Uninstall_Manager).performClick();
        Intent uninstall = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        assertFalse(manage.isShowing());

        // Force stop goes through root su, which stops here (no Android shell).
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, notes, 0);
        manage = ShadowDialog.getLatestDialog();
        manage.findViewById(R.id.ForcedStop_Manager).performClick();
        assertFalse(manage.isShowing());
    }

    /** Logged in, the first tile of All apps opens the settings screen with its rows. */
    @Test
    public void allAppsSettingsTileOpensTheSettingsRows() throws Exception {
        AppTestSupport.dropLoginManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AppTestSupport.logIn();
        main.findViewById(R.id.vGartanixCam).performClick();
        idle();
        main.findViewById(R.id.allAppButton).performClick();
        AllAppActivity all = Robolectric.buildActivity(AllAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((GridView) all.findViewById(R.id.appGridShow)).performItemClick(null, 0, 0);
        Intent open = shadowOf(all).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        idle();
        int[][] rows = {{R.id.tv_audioSetup, R.string.setting_conference_management},
                {R.id.tv_videoSetup, R.string.audio_video_setting}, {R.id.tv_personInfo, R.string.personal_info},
                {R.id.tv_about, R.string.about}};
        for (int[] row : rows) {
            TextView label = settings.findViewById(row[0]);
            assertTrue(settings.getString(row[1]), label != null && label.isShown());
            assertEquals(settings.getString(row[1]), label.getText().toString());
        }
        AppTestSupport.dropLoginManager();
    }

    @Test
    public void anAppInstalledWhileAllAppsIsOpenJoinsTheList() throws InterruptedException {
        ShadowBuild.setModel("X5");
        install("com.example.notes", "Notes");
        openHome();
        AllAppActivity all = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        GridView grid = all.findViewById(R.id.appGridShow);
        int before = grid.getAdapter().getCount();
        install("com.example.clock", "Clock");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        idle();
        assertEquals("added", LiveBus.get().subscribe("event_receiver_install").getValue());
        // The list is rebuilt half a second after the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before + 1, grid.getAdapter().getCount());
        assertEquals("Clock", ((AppInfo) grid.getAdapter().getItem(indexOf(grid, "com.example.clock"))).getAppName());
    }
}
