package com.rennovex.andisplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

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
}
