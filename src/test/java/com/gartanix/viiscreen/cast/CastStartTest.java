package com.gartanix.viiscreen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.AppTestSupport;
import com.gartanix.mtalk.cast.LocalCastActivity;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.ScreenActivity;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viiscreen.data.SwitchState;
import com.priviria.sdk.ShadowPriviRiaHelper;
import com.vellavio.UsbTestDevices;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.LoopbackLink;

/**
 * The cast receivers as the login starts them: every source starts, and casts from senders on
 * this machine open the cast viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CastStartTest {
    // Baseline SPS of 80 x 45 macroblocks: 1280 x 720.
    private static final byte[] SPS_720P = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xF4, 0x02,
            (byte) 0x80, 0x2D, (byte) 0xC8};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38, (byte) 0x80};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the login does once it has the user's info: name the receivers, open the viewer on a cast, start. */
    private CastManager startAsLogin() {
        CastManager castManager = CastManager.getInstance(app);
        castManager.setDeviceInfo("1234567890", "Room");
        castManager.setStartListener((manager, number, name, id) -> app.startActivity(
                new Intent(app, LocalCastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("from", number).putExtra("jid", name).putExtra("id", id)));
        castManager.start();
        return castManager;
    }

    /** A dongle that needs a code is plugged in and the login starts the receivers: the screen asks for the code. */
    private ActivityController<ScreenActivity> aScreenAskingForTheActivationCode() throws Exception {
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/005", 0x2E5A, 0xE137, 3, "Cast dongle"));
        CastManager.getInstance(app);
        SPManager.INSTANCE.saveSwitchState(SwitchState.SWITCH_DONGLE_ON);
        startAsLogin();
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        AppTestSupport.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("Input") != null);
        return screen;
    }

    /** The hub and the dongle receiver are one per process: each test's login makes its own. */
    @Before
    public void dropTheHub() throws Exception {
        // This machine has no viitalkserver system app to bind (the hotspot and Miracast bridge).
        shadowOf(app).declareActionUnbindable("com.gartanix.viitalkserver.aidl");
        // A login in an earlier test of this sandbox started receivers that still hold their ports.
        AppTestSupport.stopCastReceivers();
    }

    /** Stops the sources, so the next test's login starts them afresh, and puts back a fresh device's switches. */
    @After
    public void stopTheReceivers() throws Exception {
        AppTestSupport.stopCastReceivers();
        SPManager.INSTANCE.saveSwitchState(SwitchState.SWITCH_MIRACAST_ON);
        SPManager.INSTANCE.saveByomEnable(false);
    }

    @Test
    public void afterLoginEverySourceStartsAsItsSwitchesSay() throws Exception {
        CastManager castManager = CastManager.getInstance(app);
        SPManager.INSTANCE.saveSwitchState(SwitchState.SWITCH_DONGLE_ON);
        SPManager.INSTANCE.saveByomEnable(true);
        // The room camera that the saved BYOM offers is plugged in.
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(app).init();
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/004", 0x2E5A, 0x0401, 14, "USB Camera"));
        startAsLogin();

        List<AbstractCastManager> sources = ReflectionHelpers.getField(castManager, "mCastManagerList");
        List<String> started = new ArrayList<>();
        for (AbstractCastManager source : sources) {
            if (source.isEnabled()) {
                started.add(source.getClass().getSimpleName());
            }
        }
        // The dongle switch runs both dongle receivers and leaves Miracast off.
        assertEquals("[BzCastManager, LocalCastManager, HDMICastManager, AirPlayManager, MzCastDongleManager]",
                started.toString());
        castManager.enableMiracast(true);
        AppTestSupport.waitFor(() -> sources.stream().anyMatch(s -> s instanceof MiracastManager && s.isEnabled()));

        // The PriviRia receiver and the saved BYOM link listen for their senders.
        assertTrue(connects(ShadowPriviRiaHelper.PORT));
        assertTrue(connects(9100));
    }

    @Test
    public void thePriviRiaDongleAsksForActivationAndRefusesAWrongCode() throws Exception {
        // The receiver's start without a code is refused; with the dongle present the screen asks for one.
        ScreenActivity screen = aScreenAskingForTheActivationCode().get();
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Input")).getDialog();
        View errorTip = dialog.findViewById(R.id.tv_error_tip);
        assertEquals(View.GONE, errorTip.getVisibility());

        ((EditText) dialog.findViewById(R.id.editText)).setText("AB12CD");
        dialog.findViewById(R.id.btn_finish).performClick();
        AppTestSupport.waitFor(() -> errorTip.getVisibility() == View.VISIBLE);
        assertTrue(BzCastManager.getInstance(app).canActivate());
    }

    @Test
    public void theActivationDialogStillTakesACodeAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ScreenActivity> screen = aScreenAskingForTheActivationCode();

        // The screen is rebuilt, as on a configuration change: one working dialog asks again.
        screen.recreate();
        AppTestSupport.idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        Dialog dialog = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("Input")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("AB12CD");
        dialog.findViewById(R.id.btn_finish).performClick();
        AppTestSupport.waitFor(() -> dialog.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPriviRiaSenderIsShownAfterTheLoginAndAfterAnActivationCode() throws Exception {
        CastManager.getInstance(app);
        SPManager.INSTANCE.saveSwitchState(SwitchState.SWITCH_DONGLE_ON);
        CastManager castManager = startAsLogin();
        showAndLeave(castManager);

        // A code entered on the screen restarts the receiver with it (and is refused).
        castManager.enableBzCast(true, "AB12CD");
        ReflectionHelpers.<ExecutorService>getField(castManager, "mExecutor").submit(() -> { }).get();
        showAndLeave(castManager);
    }

    /** A PriviRia sender asks to be shown, is, and leaves. */
    private static void showAndLeave(CastManager castManager) throws Exception {
        LoopbackLink link = new LoopbackLink();
        try (Socket sender = link.attach(new Socket(InetAddress.getLoopbackAddress(), ShadowPriviRiaHelper.PORT))) {
            link.send('N', "Phone".getBytes(StandardCharsets.UTF_8));
            AppTestSupport.waitFor(() -> castManager.getUserCastManager() instanceof BzCastManager);
        }
        AppTestSupport.waitFor(() -> castManager.getUserCastManager() == null);
    }

    private static boolean connects(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        return false;
    }

    @Test
    public void aLanShareSenderFindsTheReceiverCastsToTheViewerAndClosesItByLeaving() throws Exception {
        startAsLogin();

        // The sender's discovery: key-9 coded JSON to UDP 51902, answered to its own port.
        JSONObject reply;
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            udp.setSoTimeout(500);
            byte[] find = code("{\"Event\":\"FindReceiver\",\"Broadcast\":\"127.255.255.255\",\"Id\":7}", 9);
            reply = null;
            for (int i = 0; i < 20 && reply == null; i++) {
                udp.send(new DatagramPacket(find, find.length, InetAddress.getLoopbackAddress(), 51902));
                DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                try {
                    udp.receive(answer);
                    byte[] got = new byte[answer.getLength()];
                    System.arraycopy(answer.getData(), 0, got, 0, got.length);
                    reply = new JSONObject(new String(code(got, -9), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Not listening yet.
                }
            }
        }
        assertEquals("NotifyReceiver", reply.getString("Event"));
        assertEquals(7, reply.getInt("Id"));
        assertEquals("1234567890", reply.getString("TalvoToNum"));

        // The stand-in receiver serves the announced port on this machine's loopback address.
        LoopbackLink link = new LoopbackLink();
        try (Socket sender = link.attach(new Socket(InetAddress.getLoopbackAddress(), reply.getInt("Port")))) {
            link.send('S', "{\"TalvoToNum\":\"5550001\",\"Jid\":\"pc@talvoto\"}".getBytes(StandardCharsets.UTF_8));
            AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(LocalCastActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("5550001", opened.getStringExtra("from"));
            ActivityController<LocalCastActivity> viewer = Robolectric.buildActivity(LocalCastActivity.class, opened).setup();
            assertTrue(CastManager.getInstance(app).getUserCastManager() instanceof LocalCastManager);

            // The frames reach the cast's video sink (here the test's, in the viewer's place).
            AtomicInteger frames = new AtomicInteger();
            AtomicInteger width = new AtomicInteger();
            CastManager.getInstance(app).setVideoSink(frame -> {
                width.set(frame.getRotatedWidth());
                frames.incrementAndGet();
            });
            link.send('V', SPS_720P);
            link.send('V', PPS);
            link.send('V', IDR);
            link.send('V', IDR);
            AppTestSupport.waitFor(() -> frames.get() >= 2);
            assertEquals(1280, width.get());

            // A touch on the viewer goes back to the sender.
            viewer.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            sender.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(sender.getInputStream());
            assertEquals('T', in.readUnsignedByte());
            in.readInt();
            int[] touch = new int[5];
            for (int i = 0; i < 5; i++) {
                touch[i] = in.readInt();
            }
            assertEquals(MotionEvent.ACTION_UP, touch[4]);

            sender.close();
            AppTestSupport.waitFor(() -> viewer.get().isFinishing());
        }
    }

    @Test
    public void aLanShareReceiverWhosePortWasTakenAtLoginAnswersOnceTheSourcesStartAgain() throws Exception {
        CastManager castManager;
        try (DatagramSocket taken = new DatagramSocket(51902)) {
            castManager = startAsLogin();
        }
        castManager.resumeAllDevice();
        ReflectionHelpers.<ExecutorService>getField(castManager, "mExecutor").submit(() -> { }).get();

        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            udp.setSoTimeout(500);
            byte[] find = code("{\"Event\":\"FindReceiver\",\"Broadcast\":\"127.255.255.255\",\"Id\":8}", 9);
            udp.send(new DatagramPacket(find, find.length, InetAddress.getLoopbackAddress(), 51902));
            DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
            udp.receive(answer);
            byte[] got = new byte[answer.getLength()];
            System.arraycopy(answer.getData(), 0, got, 0, got.length);
            assertEquals("NotifyReceiver", new JSONObject(new String(code(got, -9), StandardCharsets.UTF_8)).getString("Event"));
        }
    }

    @Test
    public void anAirPlayClientFoundOverMdnsIsAcceptedAndEndsTheCastByLeaving() throws Exception {
        CastManager castManager = startAsLogin();

        // The receiver announces itself under this device's cast name; a client finds its port there.
        NsdManager nsd = app.getSystemService(NsdManager.class);
        NsdServiceInfo wanted = new NsdServiceInfo();
        wanted.setServiceName("TalvoTo 123 456 7890");
        wanted.setServiceType("_airplay._tcp");
        NsdServiceInfo airplay = shadowOf(nsd).getRegisteredServiceInfo(shadowOf(nsd).getRegistrationListener(wanted));

        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), airplay.getPort())) {
            AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(LocalCastActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(castManager.getUserCastManager() instanceof AirPlayManager);
        }
        AppTestSupport.waitFor(() -> castManager.getUserCastManager() == null);
    }

    private static byte[] code(String text, int key) {
        return code(text.getBytes(StandardCharsets.UTF_8), key);
    }

    /** The LAN share's coding: the key added to each byte. */
    private static byte[] code(byte[] data, int key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] + key);
        }
        return out;
    }
}
