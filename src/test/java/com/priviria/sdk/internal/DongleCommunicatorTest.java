package com.priviria.sdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The USB dongle's HID link (CT200, dongle type 3: 128-byte input and 512-byte output reports),
 * against a dongle that answers like the firmware: Wi-Fi configuration and firmware upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DongleCommunicatorTest {
    private final FakeDongle dongle = new FakeDongle();
    private final Events events = new Events();
    private final DongleCommunicator communicator = new DongleCommunicator(3, dongle);

    @After
    public void tearDown() {
        communicator.stop();
    }

    private void connect() throws InterruptedException {
        communicator.setConfigListener(events);
        communicator.start(RuntimeEnvironment.getApplication());
        // The link waits 4 s after opening, then polls until it calls the dongle connected.
        assertTrue(events.connected.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void firmwareIsSentInChainedReportsThatCountDown() throws Exception {
        byte[] firmware = new byte[2000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("dongle", ".bin");
        Files.write(file.toPath(), firmware);
        connect();

        communicator.requestUpgrade(file.getAbsolutePath());
        assertTrue(events.upgraded.await(20, TimeUnit.SECONDS));

        // One piece of 4 header bytes + 2000 bytes in 508-byte report payloads: 0xFD announcing
        // 3 more, 0xFC with 2 and 1 left, then 0xFB carrying the last 480 bytes.
        List<byte[]> chain = dongle.chainReports();
        assertEquals(4, chain.size());
        int[] types = {0xFD, 0xFC, 0xFC, 0xFB};
        int[] lenOrIdx = {3, 2, 1, 480};
        for (int i = 0; i < chain.size(); i++) {
            assertEquals(512, chain.get(i).length);
            assertEquals(1, chain.get(i)[0]);
            assertEquals(types[i], chain.get(i)[1] & 0xFF);
            assertEquals(lenOrIdx[i], ((chain.get(i)[2] & 0xFF) << 8) | (chain.get(i)[3] & 0xFF));
        }
        byte[] received = dongle.upgradeData.toByteArray();
        assertArrayEquals(new byte[]{4, 2, 0, 0}, Arrays.copyOf(received, 4));
        assertArrayEquals(firmware, Arrays.copyOfRange(received, 4, received.length));
        assertTrue(events.progress.contains(100));
    }

    @Test
    public void wifiConfigIsLengthPrefixedAndZeroTerminated() throws Exception {
        connect();

        communicator.requestConfig(new DongleCommunicator.ConfigInfo("ab", "pw", "0.0.0.0", false));
        assertTrue(events.configured.await(20, TimeUnit.SECONDS));

        // ssid "ab" takes 03 'a' 'b' 00, and so on for the password and target IP.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{3, 1, 0, 0, 3, 'a', 'b', 0, 3, 'p', 'w', 0, 8});
        expected.write("0.0.0.0".getBytes(StandardCharsets.UTF_8));
        expected.write(0);
        assertArrayEquals(expected.toByteArray(), dongle.configPayload);
    }

    @Test
    public void aWifiConfigTooLongForOneReportIsReportedFailed() throws Exception {
        connect();

        // 25 + 30 + 7 string bytes do not fit the 64-byte config report.
        communicator.requestConfig(new DongleCommunicator.ConfigInfo("Conference-Room-5th-Floor",
                "correct-horse-battery-staple-9", "0.0.0.0", false));
        assertTrue(events.configFailed.await(40, TimeUnit.SECONDS));
    }

    @Test
    public void aDongleThatFallsSilentIsReopenedOnceItAnswersAgain() throws Exception {
        connect();

        dongle.silent = true;
        assertTrue(events.detached.await(10, TimeUnit.SECONDS));
        dongle.silent = false;
        assertTrue(events.connectedTwice.await(20, TimeUnit.SECONDS));
        assertEquals(1, events.detachedCount.get());
    }

    /** Answers status polls and keeps what the link sends. */
    private static class FakeDongle implements DataCommunicateInterface {
        private final List<byte[]> reports = Collections.synchronizedList(new ArrayList<>());
        final ByteArrayOutputStream upgradeData = new ByteArrayOutputStream();
        volatile byte[] configPayload;
        private volatile int configStatus = 1;
        private volatile int fileStatus = 0;
        volatile boolean silent;

        @Override
        public boolean openDevice() {
            return true;
        }

        @Override
        public void closeDevice() {
        }

        @Override
        public synchronized Integer writeData(byte[] buf, int length) {
            byte[] report = Arrays.copyOf(buf, length);
            int type = report[1] & 0xFF;
            int lenOrIdx = ((report[2] & 0xFF) << 8) | (report[3] & 0xFF);
            if (type == 0xFA) {
                return length;
            }
            reports.add(report);
            if (type == 0xFE) {
                if (report[4] == 3 && report[5] == 4 && report[6] == 1) {
                    configStatus = 0;
                } else if (report[4] == 3 && report[5] == 1) {
                    configPayload = Arrays.copyOfRange(report, 4, 4 + lenOrIdx);
                    configStatus = 1;
                } else if (report[4] == 4 && report[5] == 1) {
                    fileStatus = 1;
                } else if (report[4] == 4 && report[5] == 3) {
                    fileStatus = 0xFF;
                }
            } else {
                upgradeData.write(report, 4, type == 0xFB ? lenOrIdx : length - 4);
            }
            return length;
        }

        @Override
        public Integer readData(byte[] buf, int length) {
            if (silent) {
                return -1;
            }
            Arrays.fill(buf, 0, length, (byte) 0);
            buf[0] = 1;
            buf[5] = (byte) configStatus;
            buf[7] = (byte) fileStatus;
            return length;
        }

        List<byte[]> chainReports() {
            List<byte[]> chain = new ArrayList<>();
            synchronized (reports) {
                for (byte[] report : reports) {
                    if ((report[1] & 0xFF) != 0xFE) {
                        chain.add(report);
                    }
                }
            }
            return chain;
        }
    }

    private static class Events implements DongleCommunicator.IConfigListener {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch upgraded = new CountDownLatch(1);
        final CountDownLatch configured = new CountDownLatch(1);
        final CountDownLatch configFailed = new CountDownLatch(1);
        final CountDownLatch connectedTwice = new CountDownLatch(2);
        final CountDownLatch detached = new CountDownLatch(1);
        final AtomicInteger detachedCount = new AtomicInteger();
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());

        @Override public void onDeviceConnected() { connected.countDown(); connectedTwice.countDown(); }
        @Override public void onDeviceDetached() { detachedCount.incrementAndGet(); detached.countDown(); }
        @Override public void onOpenDeviceSuccess() { }
        @Override public void onOpenDeviceFailed() { }
        @Override public void onRequestVersionInfoSuccess(String dongleVersion) { }
        @Override public void onConfigDeviceSuccess() { configured.countDown(); }
        @Override public void onConfigDeviceFailed(int errorCode) { configFailed.countDown(); }
        @Override public void onUpgradeDeviceStarted() { }
        @Override public void onUpgradeDeviceInProgress(int p) { progress.add(p); }
        @Override public void onUpgradeCheckProgress(int p) { }
        @Override public void onUpgradeDeviceSuccess() { upgraded.countDown(); }
        @Override public void onUpgradeDeviceFailed(int errorCode) { }
        @Override public void onGetActivateCodeSuccess(String code) { }
        @Override public void onGetActivateCodeFailed() { }
    }
}
