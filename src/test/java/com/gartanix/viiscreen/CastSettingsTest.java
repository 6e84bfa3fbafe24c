package com.gartanix.viiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viitalkserver.IRemoteService;
import com.vellavio.UsbTestDevices;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * BYOM settings and the bridge to the viitalkserver system app.
 */
@RunWith(RobolectricTestRunner.class)
public class CastSettingsTest {

    @After
    public void tearDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CastManager.getInstance(app).enableMzByom(false);
        SPManager.INSTANCE.saveByomEnable(false);
        resetRemoteServerManager();
    }

    @Test
    public void turningByomOnOpensItsPortAndAsksForOverlays() throws Exception {
        // The settings screen is opened from ScreenActivity, whose model has set up the cast hub.
        CastManager.getInstance(RuntimeEnvironment.getApplication());
        ByomSettingActivity activity = Robolectric.buildActivity(ByomSettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_item_byom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                list = f.requireView().findViewById(R.id.recycler_view);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // The first row is "open".
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPManager.INSTANCE.isByomEnable());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // A laptop behind the dongle can now open the BYOM link on port 9100.
        assertTrue(connects(9100));
    }

    @Test
    public void aLaptopOnTheByomLinkGetsTheRoomCameraAsRtpH264() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start lists the cameras for its application; the room camera is plugged in.
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(app).init();
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/004", 0x2E5A, 0x0401, 14, "USB Camera"));
        try (DatagramSocket video = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5004))) {
            video.setSoTimeout(20_000);
            CastManager.getInstance(app).enableMzByom(true);
            assertTrue(connects(9100));
            try (Socket laptop = new Socket(InetAddress.getLoopbackAddress(), 9100)) {
                byte[] buf = new byte[1500];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                video.receive(packet);
                // RTP version 2, payload type 96, then the camera's SPS: Baseline profile.
                assertEquals(0x80, buf[0] & 0xff);
                assertEquals(96, buf[1] & 0x7f);
                assertEquals(7, buf[12] & 0x1f);
                assertEquals(66, buf[13] & 0xff);
            }
        }
    }

    @Test
    public void openingMiracastClosesTheHotspotFirstAndOpensMiracastThreeSecondsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetRemoteServerManager();
        FakeServer server = new FakeServer();
        // The server is reached through its binder, so every call is parcelled both ways.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return server.transact(code, data, reply, flags);
            }
        };
        Intent intent = new Intent("com.gartanix.viitalkserver.aidl").setPackage("com.gartanix.viitalkserver");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.gartanix.viitalkserver", "RemoteService"), remote);

        RemoteServerManager manager = RemoteServerManager.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room-AP", manager.getWifiConfig().get("SSID"));
        assertEquals("Office", manager.getConnectWifiSsid());

        manager.openMiracast("TalvoTo 123 45");
        assertEquals("[closeWifiAp]", server.calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[closeWifiAp, openMiracast TalvoTo 123 45]", server.calls.toString());
    }

    private static boolean connects(int port) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    /** The bridge is a process-wide singleton bound to one application. */
    private static void resetRemoteServerManager() throws Exception {
        Field field = RemoteServerManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The system app's side: a hotspot and a joined Wi-Fi. */
    private static class FakeServer extends IRemoteService.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public Map<String, String> getMap() {
            return null;
        }

        @Override
        public void setWifiAp(String ssid, String password, int security, int maxDevices) {
            calls.add("setWifiAp " + ssid);
        }

        @Override
        public Map<String, String> getWiFiConfig() {
            Map<String, String> config = new HashMap<>();
            config.put("SSID", "Room-AP");
            config.put("Password", "12345678");
            return config;
        }

        @Override
        public void openMiracast(String name) {
            calls.add("openMiracast " + name);
        }

        @Override
        public void setMiracastDeviceName(String name) {
            calls.add("setMiracastDeviceName " + name);
        }

        @Override
        public void closeMiracast() {
            calls.add("closeMiracast");
        }

        @Override
        public void startTetheredHotspot() {
            calls.add("startTetheredHotspot");
        }

        @Override
        public void closeWifiAp() {
            calls.add("closeWifiAp");
        }

        @Override
        public String getConnectWifiSsid() {
            return "Office";
        }
    }
}
