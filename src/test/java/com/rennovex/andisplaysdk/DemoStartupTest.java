package com.rennovex.andisplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.gartanix.mtalk.AppTestSupport;
import com.gartanix.sdk.gallavo.CallTestSupport;
import com.priviria.sdk.PriviRiaHelper;
import com.priviria.sdk.ShadowPriviRiaHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import standin.LoopbackLink;

/**
 * The PriviRia demo receiver is its own program: DemoApplication with StartupActivity as its
 * start, run here inside the app's manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoStartupTest {

    private ServiceController<DemoService> demoService;

    @Before
    public void freeEventBus() {
        AppTestSupport.freeEventBusMainPoster();
    }

    /** The receiver holds its port for the whole JVM: a later test's start would find it taken. */
    @After
    public void stopTheReceiver() {
        PriviRiaHelper.getInstance().stop();
        if (demoService != null) {
            demoService.destroy();
        }
    }

    @Test
    public void startupAsksTheDemoServiceToStartTheReceiver() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertSame(activity.getApplication(), DemoApplication.getInstance());
        ShadowApplication app = shadowOf(activity.getApplication());

        // Half a second after it comes to the front, the screen starts the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent auto = app.getNextStartedService();
        assertNotNull(auto);
        assertEquals(DemoService.class.getName(), auto.getComponent().getClassName());
        assertEquals("start_server", auto.getAction());

        // Start also brings up the USB (accessory) server; stop ends it.
        activity.findViewById(R.id.start_button).performClick();
        assertEquals("start_server", app.getNextStartedService().getAction());
        assertEquals(USBServerService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.stop_button).performClick();
        assertEquals("stop_server", app.getNextStartedService().getAction());
        assertEquals(USBServerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startBringsUpTheReceiverThatASenderReachesAndStopEndsIt() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        activity.findViewById(R.id.start_button).performClick();
        Intent start = app.getNextStartedService();
        ServiceController<DemoService> service = Robolectric.buildService(DemoService.class, start).create().startCommand(0, 1);

        // A sender on this machine reaches the receiver; the service shows what the SDK reports.
        try (Socket sender = connect()) {
            CallTestSupport.waitFor(() -> ("onClientConnected:" + sender.getLocalAddress().getHostAddress())
                    .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }

        activity.findViewById(R.id.stop_button).performClick();
        Intent stop = app.getNextStartedService();
        while (!"stop_server".equals(stop.getAction())) {
            stop = app.getNextStartedService();
        }
        service.withIntent(stop).startCommand(0, 2);
        CallTestSupport.waitFor(() -> {
            try (Socket late = new Socket(InetAddress.getLoopbackAddress(), ShadowPriviRiaHelper.PORT)) {
                return false;
            } catch (IOException refused) {
                return true;
            }
        });
        service.destroy();
    }

    @Test
    public void eachSenderThatAsksToBeShownIsMirroredUntilItLeaves() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        // Only what the demo starts from here on: the screen's permission request is not the mirror.
        app.clearNextStartedActivities();
        activity.findViewById(R.id.start_button).performClick();
        demoService = Robolectric.buildService(DemoService.class, app.getNextStartedService()).create().startCommand(0, 1);
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));

        // Two senders on this machine, one after the other.
        for (String name : new String[]{"Laptop", "Phone"}) {
            LoopbackLink link = new LoopbackLink();
            ActivityController<MirrorActivity> mirror;
            try (Socket sender = link.attach(connect())) {
                link.send('N', name.getBytes(StandardCharsets.UTF_8));
                CallTestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
                Intent opened = app.getNextStartedActivity();
                assertEquals(MirrorActivity.class.getName(), opened.getComponent().getClassName());
                mirror = Robolectric.buildActivity(MirrorActivity.class, opened).setup();
                ScreenVideoView video = mirror.get().findViewById(R.id.mirror_video_view);
                // The window's renderer gives the view its surface, as on a device.
                SurfaceTexture texture = new SurfaceTexture(false);
                video.setSurfaceTexture(texture);
                video.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, video.getWidth(), video.getHeight());

                // The view decodes the sender's video: its SPS gives the picture's size.
                int toasts = ShadowToast.shownToastCount();
                played.clear();
                link.send('V', SpsParserTest.SPS_1080P);
                for (int i = 0; i < 3; i++) {
                    link.send('A', new byte[]{1, 2, 3, 4});
                }
                CallTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts
                        && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("width=1920, height=1080"));
                assertTrue(video.isSharing());
                // Its audio plays.
                CallTestSupport.waitFor(() -> !played.isEmpty());
            }
            // The sender leaves: its mirror closes, and the receiver tells so.
            CallTestSupport.waitFor(() -> mirror.get().isFinishing());
            mirror.pause().stop().destroy();
            CallTestSupport.waitFor(() -> "onClientDisconnected:127.0.0.1".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void aMirrorStoppedRightAfterItStartsDecodesNoMore() throws Exception {
        ExecutorService stopper = Executors.newSingleThreadExecutor();
        try {
            stopper.submit(() -> { }).get();
            // Senders that leave as soon as their mirror starts, one after another.
            for (int i = 1; i <= 20; i++) {
                ScreenVideoView video = new ScreenVideoView(RuntimeEnvironment.getApplication());
                ClientDevice device = new ClientDevice("10.0.53." + i);
                video.play(device);
                SurfaceTexture texture = new SurfaceTexture(false);
                video.setSurfaceTexture(texture);
                video.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1920, 1080);

                // The stop returns once the decoding has ended.
                stopper.submit(video::stopDevice).get(5, TimeUnit.SECONDS);

                // No thread is left taking this sender's video.
                PayLoadList queue = VideoManager.getInstance().getPayLoadList(device.mStrIp);
                queue.put(new PayLoad(device.mStrIp, SpsParserTest.SPS_1080P, SpsParserTest.SPS_1080P.length, 0));
                Thread.sleep(150);
                assertEquals(1, queue.size());
            }
        } finally {
            stopper.shutdownNow();
        }
    }

    @Test
    public void audioRefusedFocusIsDroppedNotWrittenToATrackThatNeverPlays() throws Exception {
        android.media.AudioManager system = RuntimeEnvironment.getApplication().getSystemService(android.media.AudioManager.class);
        shadowOf(system).setNextFocusRequestResponse(android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        List<Integer> written = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(track.getPlayState());
        ShadowAudioTrack.addAudioDataListener(listener);
        ClientDevice device = new ClientDevice("10.0.54.1");
        device.audioInfo = new AudioInfo(AudioInfo.AUDIO_FORMAT_PCM, AudioInfo.AUDIO_SAMPLE_RATE_44100, 2);
        ClientManager.getInstance().addClient(device);
        AudioManager audio = AudioManager.getInstance();
        audio.setContext(RuntimeEnvironment.getApplication());
        try {
            audio.setActivate(device.mStrIp);
            CallTestSupport.waitFor(() -> {
                audio.onReceiveAudio(new PayLoad(device.mStrIp, new byte[]{1, 2, 3, 4}, 4, 0));
                return shadowOf(system).getLastAudioFocusRequest() != null;
            });
            CallTestSupport.waitFor(() -> audio.getAudioSize() == 0);
            audio.setInactivate(device.mStrIp);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
            ClientManager.getInstance().removeDevice(device);
        }
        // On a device, a track that never plays fills up and then blocks the write, and the stop.
        assertEquals("[]", written.toString());
    }

    private static Socket connect() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), ShadowPriviRiaHelper.PORT);
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the receiver is not listening");
    }
}
