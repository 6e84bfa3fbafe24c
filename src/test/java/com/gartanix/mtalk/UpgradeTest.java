package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.dialog.UpdateDialogFragment;
import com.gartanix.mtalk.serverInfo.NotifyInfoManage;
import com.gartanix.mtalk.upgrade.FileDownload;
import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own update jobs against an update server on this machine: the first page's automatic
 * check, the debug screen's beta check and the download dialogs it leads to, the ROM package
 * download, and the About page's upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApp.class)
public class UpgradeTest {
    private static final byte[] APK = "new apk bytes".getBytes(StandardCharsets.UTF_8);

    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private String base;
    /** The installed app the patch offer is made against, and the patch from it to APK. */
    private static final byte[] OLD_APK = "old apk bytes, one version back".getBytes(StandardCharsets.UTF_8);
    private final List<String> files = new CopyOnWriteArrayList<>();
    /** What the check offers: "app" a new app version, "rom" a ROM package only, "" nothing (404). */
    private volatile String offer = "app";
    /** The config notice below sets the app's server addresses; later tests get theirs back. */
    private final Map<Field, Object> addresses = new HashMap<>();

    @Before
    public void updateServer() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        // One upgrade manager per app run: drop the one an earlier test's app made, and its timer.
        UpgradeManager.getInstance(RuntimeEnvironment.getApplication()).shutdown();
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
        VideoPhoneMainActivity.context = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Field url : ExternData.class.getFields()) {
            if (url.getName().startsWith("URL_")) {
                addresses.put(url, url.get(null));
            }
        }

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String md5 = md5(APK);
        String patchMd5 = md5(patch());
        String oldMd5 = md5(OLD_APK);
        http.createContext("/restapi/checkNew", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            boolean rom = query.startsWith("app=S905DROM");
            String json = "";
            if ("app".equals(offer) && !rom) {
                json = "{\"versionName\":\"9.9.9\",\"fileName\":\"MTalk-9.9.9.apk\",\"md5\":\"" + md5
                        + "\",\"urls\":[\"" + base + "/files/app.apk\"]}";
            } else if ("patch".equals(offer) && !rom) {
                json = "{\"versionName\":\"9.9.9\",\"fileName\":\"MTalk-9.9.9.apk\",\"md5\":\"" + md5
                        + "\",\"urls\":[\"" + base + "/files/app.apk\"],\"patchUrls\":[\"" + base
                        + "/files/app.patch\"],\"patchMd5\":\"" + patchMd5 + "\",\"oldFileSize\":"
                        + OLD_APK.length + ",\"oldMd5\":\"" + oldMd5 + "\"}";
            } else if ("rom".equals(offer) && rom) {
                json = "{\"versionName\":\"ROM-2\",\"fileName\":\"TalvoTo.ROM-2.zip\",\"md5\":\"" + md5
                        + "\",\"urls\":[\"" + base + "/files/rom.zip\"]}";
            }
            // Nothing to offer: the server does not answer 200.
            send(exchange, json.isEmpty() && offer.isEmpty() ? 404 : 200, json.getBytes(StandardCharsets.UTF_8));
        });
        // Ranged requests (the ROM download) get 206.
        http.createContext("/files/", exchange -> {
            files.add(exchange.getRequestURI().getPath());
            send(exchange, exchange.getRequestHeaders().containsKey("Range") ? 206 : 200,
                    exchange.getRequestURI().getPath().endsWith(".patch") ? patch() : APK);
        });
        http.start();
        String check = base + "/restapi/checkNew";
        // The server's config notice names the update server: it reaches the app's own update
        // manager through NotifyInfoManage, and the About page's through LoginManagement.
        NotifyInfoManage.getInstance().info("notice_config_info", new JSONObject()
                .put("sys_config", new JSONObject())
                .put("server_url", new JSONObject().put("url_upgrade", check)).toString());
        ParseXmppRecvServerInfo.parseRecvServerInfo("notice_config_info", new JSONObject()
                .put("sys_config", new JSONObject().put("rooms_share_config", "{}").put("customized_ifpd_model", "{}"))
                .put("server_url", new JSONObject().put("url_upgrade", check)).toString());
        idle();
    }

    @After
    public void stop() throws Exception {
        for (Map.Entry<Field, Object> url : addresses.entrySet()) {
            url.getKey().set(null, url.getValue());
        }
        UpgradeManager.getInstance(RuntimeEnvironment.getApplication()).shutdown();
        http.stop(0);
    }

    @Test
    public void theFirstPageStartsTheAutomaticCheckWhichFindsTheNewVersion() throws Exception {
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        UpgradeManager upgrade = UpgradeManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(upgrade::isStartedAutoCheck);
        // The first check runs 10 s after the start, in the public scope.
        waitFor(upgrade::hasNewVersion);
        assertTrue(queries.get(0), queries.get(0).contains("&scope=2&sn="));
        assertEquals("9.9.9", upgrade.getNewVerEntity().getVersionName());
    }

    @Test
    public void theDebugScreensBetaCheckOffersTheVersionWhichDownloadsAndGoesToInstall() throws Exception {
        DeBugActivity debug = Robolectric.buildActivity(DeBugActivity.class).setup().get();
        debug.findViewById(R.id.layout_check_beta_version).performClick();
        waitFor(() -> debug.getSupportFragmentManager().findFragmentByTag("BetaVersionUpdateDialog") != null);
        assertTrue(queries.get(0), queries.get(0).contains("&scope=1&"));
        DialogFragment beta = (DialogFragment) debug.getSupportFragmentManager().findFragmentByTag("BetaVersionUpdateDialog");
        assertEquals("9.9.9", ((TextView) beta.getView().findViewById(R.id.tv_beta_version_name)).getText().toString());

        beta.getView().findViewById(R.id.beta_version).performClick();
        waitFor(() -> shownWith(R.id.percentNum) != null && debug.getString(R.string.install_new).equals(
                ((TextView) shownWith(R.id.percentNum).findViewById(R.id.percentNum)).getText().toString()));
        assertEquals("9.9.9", ((TextView) shownWith(R.id.downloadSubTitle).findViewById(R.id.downloadSubTitle)).getText().toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/MTalk.apk").toPath()));
    }

    @Test
    public void aBetaUpgradeOfferedAsAPatchMakesTheNewVersionFromTheInstalledApp() throws Exception {
        offer = "patch";
        // The installed app's package is the old version.
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), OLD_APK);
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = installed.getPath();
        DeBugActivity debug = Robolectric.buildActivity(DeBugActivity.class).setup().get();
        debug.findViewById(R.id.layout_check_beta_version).performClick();
        waitFor(() -> debug.getSupportFragmentManager().findFragmentByTag("BetaVersionUpdateDialog") != null);
        DialogFragment beta = (DialogFragment) debug.getSupportFragmentManager().findFragmentByTag("BetaVersionUpdateDialog");
        beta.getView().findViewById(R.id.beta_version).performClick();
        waitFor(() -> shownWith(R.id.percentNum) != null && debug.getString(R.string.install_new).equals(
                ((TextView) shownWith(R.id.percentNum).findViewById(R.id.percentNum)).getText().toString()));
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/MTalk.apk").toPath()));
        assertEquals("[/files/app.patch]", files.toString());
    }

    @Test
    public void aBetaCheckTheServerDoesNotAnswerFindsNothingNew() throws Exception {
        offer = "";
        DeBugActivity debug = Robolectric.buildActivity(DeBugActivity.class).setup().get();
        debug.findViewById(R.id.layout_check_beta_version).performClick();
        waitFor(() -> debug.getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheVideoPhoneHomeOpenAFoundVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Robolectric.buildActivity(VideoPhoneMainActivity.class).setup();
        DeBugActivity debug = Robolectric.buildActivity(DeBugActivity.class).setup().get();
        debug.findViewById(R.id.layout_check_beta_version).performClick();
        waitFor(() -> shownWith(R.id.cancel_update) != null);
        Dialog forced = shownWith(R.id.cancel_update);
        assertEquals("9.9.9", ((TextView) forced.findViewById(R.id.downloadSubTitle)).getText().toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/MTalk-9.9.9.apk").toPath()));
        forced.findViewById(R.id.cancel_update).performClick();
        // The install pauses the next automatic check.
        assertTrue(UpgradeManager.getInstance(debug).isPause());
    }

    @Test
    public void theVideoPhoneDialPadCode12356SwitchesTheCheckToTheInternalScope() {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View pad = home.getCommFragment().getView();
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};
        for (char c : "*#12356#*".toCharArray()) {
            pad.findViewById(c == '*' ? R.id.asterisk : c == '#' ? R.id.hashtag : digits[c - '0']).performClick();
        }
        assertEquals(UpgradeManager.SCOPE_Internal, UpgradeManager.getInstance(home).getCheckScope());
    }

    @Test
    public void theRomCheckDownloadsThePackageAndOffersTheSystemUpgrade() throws Exception {
        offer = "rom";
        new File(Environment.getExternalStorageDirectory(), "mtalk").mkdirs();
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        Robolectric.buildActivity(FirstPageActivity.class).setup();
        UpgradeManager upgrade = UpgradeManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(upgrade::isStartedAutoCheck);
        List<Object> found = new CopyOnWriteArrayList<>();
        upgrade.checkROM("ROM-1", new Handler(Looper.getMainLooper(), msg -> found.add(msg.obj)));
        waitFor(() -> shownWith(R.id.closeButton) != null);
        assertTrue(queries.contains("app=S905DROM&ver=ROM-1&scope=2"));
        assertEquals(1, found.size());
        shownWith(R.id.closeButton).findViewById(R.id.closeButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemUpgradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ROM-2", next.getStringExtra("newestVersionNumber"));
        assertArrayEquals(APK, Files.readAllBytes(new File(next.getStringExtra("path")).toPath()));
    }

    @Test
    public void aboutKeys12356SwitchTheScopeAndItsUpgradeDownloadsTheNewVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        com.sylarix.upgrade.UpgradeManager upgrade = com.sylarix.upgrade.UpgradeManager.getInstance(about);
        int scope = upgrade.getConfig().getScope() == 2 ? 1 : 2;
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6}) {
            about.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(scope, upgrade.getConfig().getScope());
        assertEquals(scope == 2 ? View.GONE : View.VISIBLE, about.findViewById(R.id.beta_version).getVisibility());
        // The switch runs a check in the new scope at once.
        waitFor(() -> queries.stream().anyMatch(q -> q.contains("&scope=" + scope + "&")));
        waitFor(() -> about.updateButton.getVisibility() == View.VISIBLE);

        about.updateButton.performClick();
        about.getSupportFragmentManager().executePendingTransactions();
        assertTrue(about.getSupportFragmentManager().findFragmentByTag("") instanceof UpdateDialogFragment);
        // The finished download goes to install and the dialog closes.
        waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("") == null);
        assertArrayEquals(APK, Files.readAllBytes(upgrade.getDownloadFile().toPath()));
    }

    @Test
    public void aDownloadMadeFromTheVersionRecordFetchesItsFile() throws Exception {
        NewVersionEntity version = new NewVersionEntity();
        version.setFileName("MTalk-9.9.9.apk");
        version.setMd5(md5(APK));
        version.addUrl(base + "/files/app.apk");
        FileDownload download = new FileDownload(RuntimeEnvironment.getApplication(), version);
        AtomicBoolean finished = new AtomicBoolean();
        download.setOnDownloadListener(() -> finished.set(true));
        download.downloadApk();
        waitFor(finished::get);
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/MTalk-9.9.9.apk").toPath()));
    }

    /** The shown dialog holding a view with this id, or null. */
    private static Dialog shownWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A bsdiff patch from OLD_APK to APK. */
    private static byte[] patch() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            io.sigpipe.jbsdiff.Diff.diff(OLD_APK, APK, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
