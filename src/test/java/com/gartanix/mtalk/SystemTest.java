package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.application.GlobalUIManager;
import com.gartanix.mtalk.core.state.AppStateManager;
import com.gartanix.mtalk.core.state.IAccountObserver;
import com.gartanix.mtalk.dialog.AdaptResultDialogFragment;
import com.gartanix.mtalk.dialog.WaitDialogFragment;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.MultiScreenDisplayActivity;
import com.gartanix.viiscreen.cast.listener.DeviceListener;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * App-wide dialogs (dongle pairing result, the first-trial notice carried over the account state
 * bus). A second screen's bind request: ScreenBindTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the trial notice moves the account type, which lives once per process and
// would carry over into later tests.
@Config(instrumentedPackages = "com.gartanix.mtalk.application")
public class SystemTest {
    private HttpServer http;
    private Application app;

    /**
     * GlobalUIManager lives once per process and keeps the first app it was given; every test
     * here has an app of its own, so the one an earlier test made is dropped and a new one joined
     * the way ExternData.onCreate joins it. The account server answers on this machine.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = GlobalUIManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            AppStateManager.unregisterAccount((IAccountObserver) instance.get(null));
            instance.set(null, null);
        }
        LoginManagement.getInstance(app).setScreenBindListener(GlobalUIManager.getInstance(app));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.startsWith("/myinfo")
                    ? "{\"data\":{\"member\":{\"memberType\":\"TRIAL\",\"activateTime\":\"2026-12-01 10:00:00\","
                    + "\"validTime\":\"2027-01-15 10:00:00\",\"hasPaidOrder\":false}}}"
                    : "{\"code\":200}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        ExternData.URL_QUERY_MYINFO = "http://127.0.0.1:" + http.getAddress().getPort() + "/myinfo";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void theDonglePairingResultIsShownOverTheCurrentScreen() {
        MultiScreenDisplayActivity screen = Robolectric.buildActivity(MultiScreenDisplayActivity.class).setup().get();
        // The listener LoginManagement hands to the cast managers; the USB dongle calls it.
        DeviceListener dongle = GlobalUIManager.getInstance(app);
        dongle.onDeviceConnected();
        idle();
        assertTrue(AccountTest.shownDialog(screen) instanceof WaitDialogFragment);

        dongle.onConfigureDongleSuccess();
        idle();
        DialogFragment result = AccountTest.shownDialog(screen);
        assertTrue(result instanceof AdaptResultDialogFragment);
        assertEquals(screen.getString(R.string.dongle_success),
                ((TextView) result.getView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPairingResultOpenWhenTheScreenIsRecreatedClosesRatherThanShowAFailure() {
        ActivityController<MultiScreenDisplayActivity> screen = Robolectric.buildActivity(MultiScreenDisplayActivity.class).setup();
        ((DeviceListener) GlobalUIManager.getInstance(app)).onConfigureDongleSuccess();
        idle();
        // The screen is rebuilt, as on a configuration change.
        screen.recreate();
        idle();
        assertEquals(null, AccountTest.shownDialog(screen.get()));
    }

    @Test
    public void aFirstTrialNoticeShowsTheTrialPeriod() throws Exception {
        MultiScreenDisplayActivity screen = Robolectric.buildActivity(MultiScreenDisplayActivity.class).setup().get();
        // The server tells of an applied trial; the member info then fetched carries its dates.
        ParseXmppRecvServerInfo.parseRecvServerInfo("notice_member_info", "{\"act\":\"trialApply\"}");
        waitFor(() -> AccountTest.shownDialog(screen) != null);
        String text = ((TextView) AccountTest.shownDialog(screen).getView().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("2026") && text.contains("2027"));
    }
}
