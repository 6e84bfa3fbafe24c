package com.gartanix.viiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.AppTestSupport;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.viiscreen.cast.MzByomManager;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viitalkserver.IRemoteService;
import com.vellavio.UsbTestDevices;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        SPManager.INSTANCE.saveByomPreferredMicName("");
        resetRemoteServerManager();
    }

    @Test
    public void turningByomOnOpensItsPortAndAsksForOverlaysAndTurningItOffClosesIt() throws Exception {
        // The settings screen is opened from ScreenActivity, whose model has set up the cast hub.
        CastManager.getInstance(RuntimeEnvironment.getApplication());
        ByomSettingActivity activity = Robolectric.buildActivity(ByomSettingActivity.class).setup().get();
        // The first row is "open".
        clickByomRow(activity, 0);

        assertTrue(SPManager.INSTANCE.isByomEnable());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // A laptop behind the dongle can now open the BYOM link on port 9100.
        assertTrue(connects(9100));

        // The second row, laid out below the first, is "close".
        clickByomRow(activity, 1);
        assertFalse(SPManager.INSTANCE.isByomEnable());
    }

    @Test
    public void byomSettingsRowsStandApartAndShowTheirWords() {
        CastManager.getInstance(RuntimeEnvironment.getApplication());
        ByomSettingActivity activity = Robolectric.buildActivity(ByomSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> shown = new ArrayList<>();
        collectWords(activity.getWindow().getDecorView(), shown);
        List<String> words = new ArrayList<>();
        for (TextView view : shown) {
            words.add(view.getText().toString());
        }
        // Each setting's name and its value: off, no camera, the system's mic and speaker.
        for (String word : new String[] {"Bring your own meeting", "Off", "Camera", "None", "Mic", "Speaker"}) {
            assertTrue(word + " in " + words, words.contains(word));
        }
        assertEquals(words.toString(), 2, Collections.frequency(words, "Follow the system"));
        for (int i = 0; i < shown.size(); i++) {
            for (int j = i + 1; j < shown.size(); j++) {
                assertFalse(words.get(i) + " covers " + words.get(j),
                        Rect.intersects(boundsOf(shown.get(i)), boundsOf(shown.get(j))));
            }
        }
    }

    @Test
    public void theSettingsScreenRecreatedWithAChoiceDialogOpenComesBack() {
        CastManager.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<ByomSettingActivity> screen = Robolectric.buildActivity(ByomSettingActivity.class).setup();
        screen.get().findViewById(R.id.ll_item_byom).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().findViewById(R.id.ll_item_byom).isShown());
    }

    /** The shown text views in view's tree that hold words. */
    private static void collectWords(View view, List<TextView> shown) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            shown.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static Rect boundsOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Opens the BYOM on/off dialog from its row and clicks the row at position of its list. */
    private static void clickByomRow(ByomSettingActivity activity, int position) {
        clickRow(activity, R.id.ll_item_byom, position);
    }

    /** Opens the choice dialog of the settings row rowId and clicks the row at position of its list. */
    private static void clickRow(ByomSettingActivity activity, int rowId, int position) {
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                list = f.requireView().findViewById(R.id.recycler_view);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMicChosenForByomIsTheOneRecordedForTheLaptop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A USB microphone: listed by its USB name, and seen by Android as an input device of that name.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbMic("Desk Mic"), true);
        AudioDeviceInfo deskMic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build();
        Object port = ReflectionHelpers.getField(deskMic, "mPort");
        ReflectionHelpers.setField(port, "mName", "Desk Mic");
        ReflectionHelpers.setField(port, "mRole", 1); // AudioPort.ROLE_SOURCE: a capture device
        shadowOf(app.getSystemService(AudioManager.class)).setInputDevices(Collections.singletonList(deskMic));
        // The cast hub is one per application; this one sees this test's devices. An older hub
        // lets the BYOM port go first.
        CastManager old = ReflectionHelpers.getStaticField(CastManager.class, "mInstance");
        if (old != null) {
            ((MzByomManager) ReflectionHelpers.getField(old, "mMzByomManager")).stop();
        }
        ReflectionHelpers.setStaticField(CastManager.class, "mInstance", null);
        CastManager cast = CastManager.getInstance(app);
        ByomSettingActivity activity = Robolectric.buildActivity(ByomSettingActivity.class).setup().get();
        clickByomRow(activity, 0);
        // Row 0 follows the system; row 1 is the USB microphone.
        clickRow(activity, R.id.ll_item_mic, 1);
        assertEquals("Desk Mic", SPManager.INSTANCE.getByomPreferredMicName());

        try (Socket laptop = new Socket(InetAddress.getLoopbackAddress(), 9100)) {
            AppTestSupport.waitFor(() -> recordedMic(cast) != null);
            assertEquals(deskMic.getId(), recordedMic(cast).getId());
        }
    }

    /** The device the BYOM stream's microphone records from, once a laptop is linked. */
    private static AudioDeviceInfo recordedMic(CastManager cast) {
        Object byom = ReflectionHelpers.getField(cast, "mMzByomManager");
        Object recorder = ReflectionHelpers.getField(byom, "mWebRtcAudioRecord");
        AudioRecord record = recorder == null ? null : ReflectionHelpers.getField(recorder, "audioRecord");
        return record == null ? null : record.getPreferredDevice();
    }

    /** A USB audio device with a streaming interface whose isochronous endpoint points in. */
    private static UsbDevice usbMic(String product) {
        UsbEndpoint in = ReflectionHelpers.callConstructor(UsbEndpoint.class,
                ClassParameter.from(int.class, UsbConstants.USB_DIR_IN | 1),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_ISOC),
                ClassParameter.from(int.class, 192), ClassParameter.from(int.class, 1));
        UsbInterface streaming = ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "in"), ClassParameter.from(int.class, UsbConstants.USB_CLASS_AUDIO),
                ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0));
        streaming.setEndpoints(new Parcelable[]{in});
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, "audio"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 50));
        configuration.setInterfaces(new Parcelable[]{streaming});
        Class<?> serialReader = ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader");
        Object noSerial = Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader},
                (proxy, method, args) -> null);
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/005"), ClassParameter.from(int.class, 0x0D8C),
                ClassParameter.from(int.class, 0x0014), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "maker"), ClassParameter.from(String.class, product),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(serialReader, noSerial), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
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
    public void aLaptopLinkedBeforeAnyCameraIsPluggedInGetsTheCameraChosenLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(app).init();
        // On a device a thread that dies of an uncaught exception ends the app.
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try (DatagramSocket video = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5004))) {
            video.setSoTimeout(20_000);
            CastManager cast = CastManager.getInstance(app);
            cast.enableMzByom(true);
            assertTrue(connects(9100));
            try (Socket laptop = new Socket(InetAddress.getLoopbackAddress(), 9100)) {
                // The link is up with no camera; then the room camera is plugged in and chosen.
                AppTestSupport.waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(cast, "mMzByomManager"), "mH264VideoCapture") != null);
                UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/004", 0x2E5A, 0x0401, 14, "USB Camera"));
                cast.switchCamera("USB Camera");
                byte[] buf = new byte[1500];
                video.receive(new DatagramPacket(buf, buf.length));
                assertEquals(7, buf[12] & 0x1f);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", died.toString());
    }

    @Test
    public void openingMiracastClosesTheHotspotFirstAndOpensMiracastThreeSecondsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetRemoteServerManager();
        FakeServer server = serveSystemApp(app);

        RemoteServerManager manager = RemoteServerManager.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room-AP", manager.getWifiConfig().get("SSID"));
        assertEquals("Office", manager.getConnectWifiSsid());

        manager.openMiracast("TalvoTo 123 45");
        assertEquals("[closeWifiAp]", server.calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[closeWifiAp, openMiracast TalvoTo 123 45]", server.calls.toString());
    }

    @Test
    public void theSystemAppDyingWhileMiracastOpensIsWaitedOutAndTheRequestReplayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetRemoteServerManager();
        FakeServer server = new FakeServer();
        AtomicBoolean dead = new AtomicBoolean();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (dead.get()) {
                    throw new DeadObjectException();
                }
                return server.transact(code, data, reply, flags);
            }
        };
        Intent intent = new Intent("com.gartanix.viitalkserver.aidl").setPackage("com.gartanix.viitalkserver");
        ComponentName component = new ComponentName("com.gartanix.viitalkserver", "RemoteService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, remote);
        RemoteServerManager manager = RemoteServerManager.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();

        manager.openMiracast("TalvoTo 123 45");
        // The system app dies within the three seconds: a call reaches a dead binder, then the
        // disconnect arrives; the app comes back.
        dead.set(true);
        manager.setMiracastDeviceName("TalvoTo 123 45");
        ReflectionHelpers.<ServiceConnection>getField(manager, "mConnection").onServiceDisconnected(component);
        dead.set(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[closeWifiAp, closeWifiAp, openMiracast TalvoTo 123 45]", server.calls.toString());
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

    /** Installs the system app's service for binding; the bridge reaches it through its binder. */
    static FakeServer serveSystemApp(Application app) {
        FakeServer server = new FakeServer();
        // Every call is parcelled both ways.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return server.transact(code, data, reply, flags);
            }
        };
        Intent intent = new Intent("com.gartanix.viitalkserver.aidl").setPackage("com.gartanix.viitalkserver");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.gartanix.viitalkserver", "RemoteService"), remote);
        return server;
    }

    /** The bridge is a process-wide singleton bound to one application. */
    static void resetRemoteServerManager() throws Exception {
        Field field = RemoteServerManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The system app's side: a hotspot and a joined Wi-Fi. */
    static class FakeServer extends IRemoteService.Stub {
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
