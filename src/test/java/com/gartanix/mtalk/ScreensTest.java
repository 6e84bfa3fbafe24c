package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.settings.DownloadActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The about page with its hidden debug sequence and download QR, the web page screen, the
 * audio/video test menu, the old account summary and the ROM upgrade screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutOpensTheDownloadQrAndKeys12358OpenTheDebugSwitches() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.ll_download).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        DownloadActivity qr = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
        assertTrue(((TextView) qr.findViewById(R.id.tv_download_url)).getText().toString().startsWith("http"));

        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_8}) {
            about.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(DeBugActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTimeTheAboutPageClosesTheSettingsHubFocusesItsAboutRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settingFrag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hub = main.getSettingFragment().getView();
        for (int visit = 1; visit <= 2; visit++) {
            hub.findViewById(R.id.audioSetupBn).requestFocus();
            ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
            about.get().onBackPressed();
            about.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("visit " + visit, hub.findViewById(R.id.aboutBn).hasFocus());
        }
    }

    @Test
    public void theWebPageScreenLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/help", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theTestMenuOpensTheCameraAndMicTests() {
        AudioVideoTestActivity menu = Robolectric.buildActivity(AudioVideoTestActivity.class).setup().get();
        menu.onClick(menu.findViewById(R.id.rl_camera_test));
        Intent camera = shadowOf(menu).getNextStartedActivity();
        assertEquals(CameraTestActivity.class.getName(), camera.getComponent().getClassName());
        menu.onClick(menu.findViewById(R.id.rl_voice_test));
        assertEquals(AudioSetupActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        CameraTestActivity test = Robolectric.buildActivity(CameraTestActivity.class, camera).setup().get();
        assertEquals(View.VISIBLE, test.findViewById(R.id.sf).getVisibility());
        test.stopCamera();
    }

    @Test
    public void theOldAccountSummaryShowsAFreeAccountAndOpensRecharge() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.account_type_free),
                ((TextView) info.findViewById(R.id.account_info)).getText().toString());
        info.onClick(info.findViewById(R.id.scan_recharge));
        Intent recharge = shadowOf(info).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        Robolectric.buildActivity(RechargeActivity.class, recharge).setup();
    }

    @Test
    public void theSystemUpgradeBlocksBackWhileRunningAndRefusesABadPackage() throws Exception {
        File bad = File.createTempFile("update", ".zip");
        Files.write(bad.toPath(), "not an OTA package".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra("newestVersionNumber", "2.0").putExtra("path", bad.getPath());
        SystemUpgradeActivity upgrade = Robolectric.buildActivity(SystemUpgradeActivity.class, intent).setup().get();
        upgrade.findViewById(R.id.btn_updata_system).performClick();
        assertTrue(upgrade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(upgrade.getString(R.string.upgrade_rom_back_tip), ShadowToast.getTextOfLatestToast());

        TextView info = upgrade.findViewById(R.id.tv_updata_info);
        String checkError = upgrade.getString(R.string.upgrade_rom_check_error);
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!checkError.equals(info.getText().toString()) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(checkError, info.getText().toString());
    }
}
