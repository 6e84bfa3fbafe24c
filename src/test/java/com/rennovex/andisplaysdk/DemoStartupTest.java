package com.rennovex.andisplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartanix.sdk.gallavo.CallTestSupport;
import com.priviria.sdk.ShadowPriviRiaHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The PriviRia demo receiver is its own program: DemoApplication with StartupActivity as its
 * start, run here inside the app's manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoStartupTest {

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
