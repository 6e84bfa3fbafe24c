package com.sylarix.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.gartanix.util.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app upgrade: check the server for a new version, download it and check its MD5, against a
 * loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeManagerTest {
    private static final byte[] APK = "new apk bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    private final List<String> fetches = Collections.synchronizedList(new ArrayList<>());
    private String base;

    @Before
    public void setUp() throws Exception {
        // The app keeps one UpgradeManager; drop the one an earlier test's app made.
        java.lang.reflect.Field instance = UpgradeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String apkMd5 = md5(APK);
        server.createContext("/restapi/checkNew", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            String json = "{\"versionName\":\"2.1.0\",\"fileName\":\"MTalk-2.1.0.apk\",\"md5\":\""
                    + apkMd5 + "\",\"urls\":[\"" + base + "/files/app.apk\"]}";
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/app.apk", exchange -> {
            fetches.add(exchange.getRequestURI().getPath());
            send(exchange, APK);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void checkFindsTheNewVersionAndDownloadsItWithTheRightMd5() throws Exception {
        UpgradeManager manager = checkingManager();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        manager.addUpdateListener(updateRecorder(events));

        assertTrue(manager.checkOnce(true));
        await(() -> events.contains("update true"));
        // The upgrade code (string upgrade_version_name) goes last.
        assertTrue(queries.get(0), queries.get(0).startsWith("app=box&ver=2.0.0&scope=2&sn=SN42&upgradeCode="));
        assertEquals("MTalk-2.1.0.apk", manager.getNewVerEntity().getFileName());
        // A passive check right after a found version is skipped.
        assertTrue(!manager.checkOnce(false));

        manager.startDownload();
        await(() -> events.contains("finish") && events.stream().noneMatch(e -> e.startsWith("error")));
        File apk = manager.getDownloadFile();
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aListenerLeavingOnTheUpdateLetsTheOthersHearItAndADownloadErrorKeepsItsCode() throws Exception {
        UpgradeManager manager = checkingManager();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        manager.addUpdateListener(new UpgradeManager.UpdateListener() {
            @Override
            public void onUpdate(boolean hasNew) {
                manager.removeUpdateListener(this);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadFinish() {
            }

            @Override
            public void onDownLoadError(int what) {
            }
        });
        manager.addUpdateListener(updateRecorder(events));

        manager.checkOnce(true);
        await(() -> events.contains("update true"));
        manager.getNewVerEntity().setMd5("00000000000000000000000000000000");
        manager.getNewVerEntity().setFileName("wrong-md5.apk");
        manager.startDownload();
        await(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        assertTrue(events.toString(), events.contains("error 6"));
    }

    @Test
    public void aDownloadWithAWrongMd5OrAnEscapingNameIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String dir = Environment.getExternalStorageDirectory() + "/download";
        NewVersionEntity entity = new NewVersionEntity();
        entity.setMd5("00000000000000000000000000000000");
        entity.addUrl(base + "/files/app.apk");
        List<Integer> errors = Collections.synchronizedList(new ArrayList<>());
        FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadFinish() {
            }

            @Override
            public void onDownLoadError(int errorCode) {
                errors.add(errorCode);
            }
        };

        FileDownloader wrongMd5 = new FileDownloader(app, dir, "wrong.apk");
        wrongMd5.setDownloadListener(listener);
        wrongMd5.download(entity);
        await(() -> errors.size() == 1);
        assertEquals(6, (int) errors.get(0));

        // A file name leading out of the download folder is refused before any request.
        int requests = fetches.size();
        FileDownloader escaping = new FileDownloader(app, dir, "../outside.apk");
        escaping.setDownloadListener(listener);
        escaping.download(entity);
        await(() -> errors.size() == 2);
        assertEquals(6, (int) errors.get(1));
        assertEquals(requests, fetches.size());
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "outside.apk").exists());
    }

    @Test
    public void aDownloadGoesToTheChosenFolderAndAWrongMd5IsOnlyAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String dir = Environment.getExternalStorageDirectory() + "/chosen";
        NewVersionEntity entity = new NewVersionEntity();
        entity.setMd5("00000000000000000000000000000000");
        entity.addUrl(base + "/files/app.apk");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        FileDownloader downloader = new FileDownloader(app, dir, "app.apk");
        downloader.setDownloadListener(recorder(events));

        downloader.download(entity);
        await(() -> events.contains("error 6"));
        assertEquals("[error 6]", events.toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "app.apk").toPath()));
    }

    @Test
    public void aDownloadWithoutMountedStorageIsAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        NewVersionEntity entity = new NewVersionEntity();
        entity.setMd5(md5(APK));
        entity.addUrl(base + "/files/app.apk");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/download", "unmounted.apk");
        downloader.setDownloadListener(recorder(events));

        downloader.download(entity);
        await(() -> !events.isEmpty());
        assertEquals("[error 6]", events.toString());
        assertTrue(fetches.isEmpty());
    }

    @Test
    public void aPatchThatMakesAWrongApkFallsBackToTheFullDownloadWithoutAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] oldApk = "old apk bytes, one version back".getBytes(StandardCharsets.UTF_8);
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), oldApk);
        app.getApplicationInfo().sourceDir = installed.getPath();
        // The patch makes other bytes than the new version's.
        java.io.ByteArrayOutputStream patch = new java.io.ByteArrayOutputStream();
        io.sigpipe.jbsdiff.Diff.diff(oldApk, "not the new apk".getBytes(StandardCharsets.UTF_8), patch);
        server.createContext("/files/app.patch", exchange -> send(exchange, patch.toByteArray()));
        NewVersionEntity entity = new NewVersionEntity();
        entity.setMd5(md5(APK));
        entity.addUrl(base + "/files/app.apk");
        entity.setPatchUrls(new ArrayList<>(Collections.singletonList(base + "/files/app.patch")));
        entity.setPatchMd5(md5(patch.toByteArray()));
        entity.setOldFileSize(oldApk.length);
        entity.setOldMd5(md5(oldApk));
        String dir = Environment.getExternalStorageDirectory() + "/download";
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        FileDownloader downloader = new FileDownloader(app, dir, "patched.apk");
        downloader.setDownloadListener(recorder(events));

        downloader.download(entity);
        await(() -> events.contains("finish"));
        assertEquals("[finish]", events.toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "patched.apk").toPath()));
    }

    /** The manager the check tests use: version 2.0.0 of app "box", checking this server. */
    private UpgradeManager checkingManager() {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeConfig config = new UpgradeConfig.Builder("2.0.0", base + "/restapi/checkNew")
                .setApp("box").setSn("SN42").setScope(Constant.SCOPE_PUBLIC).build();
        UpgradeManager manager = UpgradeManager.getInstance(app, config);
        manager.setCheckUpdateProcessor(() -> false);
        return manager;
    }

    /** Records the updates, the finish and the errors a manager reports. */
    private static UpgradeManager.UpdateListener updateRecorder(List<String> events) {
        return new UpgradeManager.UpdateListener() {
            @Override
            public void onUpdate(boolean hasNew) {
                events.add("update " + hasNew);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadFinish() {
                events.add("finish");
            }

            @Override
            public void onDownLoadError(int what) {
                events.add("error " + what);
            }
        };
    }

    /** Records the finish and the errors a download reports. */
    private static FileDownloader.DownloadListener recorder(List<String> events) {
        return new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadFinish() {
                events.add("finish");
            }

            @Override
            public void onDownLoadError(int errorCode) {
                events.add("error " + errorCode);
            }
        };
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) throws Exception {
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), data);
        return Md5Utils.getFileMd5(file);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
