package com.gartanix.viiscreen.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Wi-Fi set command the Gartanix cast dongle gets over USB HID: one 64-byte report, and the
 * empty array (the "configure failed" branch) when the SSID doesn't fit its limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MzCastDongleManagerTest {

    @Test
    public void wifiCommandIsOneLengthPrefixedReportAndRefusesBadSsids() {
        byte[] report = MzCastDongleManager.generateSetWifiCommand("Room-AP", "secret12", "");
        assertEquals(64, report.length);
        // Marker 01, command 03, 00, then the payload length: 1+7 + 1+8 + 1+0.
        assertArrayEquals(new byte[]{1, 3, 0, 18, 7}, Arrays.copyOf(report, 5));
        assertEquals("Room-AP", new String(report, 5, 7, StandardCharsets.UTF_8));
        assertEquals(8, report[12]);
        assertEquals("secret12", new String(report, 13, 8, StandardCharsets.UTF_8));
        assertEquals(0, report[21]);

        char[] ssid33 = new char[33];
        Arrays.fill(ssid33, 'a');
        assertEquals(0, MzCastDongleManager.generateSetWifiCommand(new String(ssid33), "secret12", "").length);
        assertEquals(0, MzCastDongleManager.generateSetWifiCommand("", "secret12", "").length);
    }
}
