package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.BindMainScreenActivity;
import com.gartanix.mtalk.settings.MultiScreenDisplayActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Second screens over the screen-bind REST calls: asking a main screen to take this device, and
 * a main screen letting its second screens go. The answers reach the screens on the main thread.
 * The class keeps its own sandbox (Retrofit instrumented there), so its login manager and server
 * setting don't reach the other screen tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class ScreenBindTest {
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer http;

    /** The account server accepts every screen-bind call; the app's server setting points at it. */
    @Before
    public void bindServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/viidev/screenBind/", exchange -> {
            posts.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication())
                .setServerAddress("127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void anAcceptedBindRequestShowsTheWaitingDialog() throws Exception {
        BindMainScreenActivity screen = Robolectric.buildActivity(BindMainScreenActivity.class).setup().get();
        screen.b.editTextText.setText("8002");
        screen.b.button27.performClick();
        waitFor(() -> AccountTest.shownDialog(screen) != null);
        DialogFragment waiting = AccountTest.shownDialog(screen);
        assertNotNull(waiting.getView());
        assertTrue(posts.get(0), posts.get(0).startsWith("/restapi/viidev/screenBind/apply ")
                && posts.get(0).contains("\"mainScreenNumber\":\"8002\""));
    }

    @Test
    public void aMainScreenUnbindsItsSecondScreensAfterConfirming() throws Exception {
        ConfigRepository config = ConfigRepository.getInstance(RuntimeEnvironment.getApplication());
        config.addCopyScreenNumber("8003");
        MultiScreenDisplayActivity screen = Robolectric.buildActivity(MultiScreenDisplayActivity.class).setup().get();
        screen.b.button26.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountTest.shownDialog(screen).getView().findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing);
        assertTrue(posts.get(0).startsWith("/restapi/viidev/screenBind/unbind "));
        assertFalse(config.isMainScreen());
    }
}
