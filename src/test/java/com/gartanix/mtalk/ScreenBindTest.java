package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.application.GlobalUIManager;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.BindMainScreenActivity;
import com.gartanix.mtalk.settings.MultiScreenDisplayActivity;
import com.gartanix.mtalk.settings.VPAccountInfoActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.OtherDevice;

/**
 * Second screens through the stand-in account server, another device of the stand-in playing the
 * other screen: this device accepts another as its second screen, finds the binding again by the
 * server's query at its next login and lets it go; this device's own request to another main
 * screen waits until that screen refuses. The class keeps its own sandbox (Retrofit instrumented
 * there), so its login manager doesn't reach the other screen tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class ScreenBindTest {
    private LoginManagement login;

    @Before
    public void logIn() throws Exception {
        // Each test's application stands for a new process: the app-wide dialogs are its own.
        ReflectionHelpers.setStaticField(GlobalUIManager.class, "mInstance", null);
        LoginManagement.getInstance(RuntimeEnvironment.getApplication())
                .setScreenBindListener(GlobalUIManager.getInstance(RuntimeEnvironment.getApplication()));
        AppTestSupport.logIn();
        login = LoginManagement.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void logOut() {
        ExternData.URL_HEAD_JID = "";
        AppTestSupport.dropLoginManager();
    }

    private static String bind(String main, String second) {
        return "{\"mainScreenNumber\":\"" + main + "\",\"secondScreenNumber\":\"" + second + "\",\"secondScreenType\":\"1\"}";
    }

    private static boolean heard(OtherDevice device, String act) {
        return device.received.stream().anyMatch(m -> m[1].equals("screen_bind_msg") && m[2].contains("\"act\":\"" + act + "\""));
    }

    @Test
    public void aSecondScreenWithdrawnThenAcceptedHereIsFoundAgainAtTheNextLoginAndUnbound() throws Exception {
        ConfigRepository config = ConfigRepository.getInstance(RuntimeEnvironment.getApplication());
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
        try (OtherDevice tv = new OtherDevice("02:00:00:00:10:05")) {
            // The request shows on the current screen; withdrawn, its dialog closes unanswered.
            tv.post("/restapi/viidev/screenBind/apply", bind(login.getMyselfNumber(), tv.number));
            waitFor(() -> AccountTest.shownDialog(account) != null);
            assertEquals(account.getString(R.string.bind_screen_reply, tv.number),
                    ((TextView) AccountTest.shownDialog(account).getView().findViewById(R.id.tv_title)).getText().toString());
            tv.post("/restapi/viidev/screenBind/revoke", bind(login.getMyselfNumber(), tv.number));
            waitFor(() -> AccountTest.shownDialog(account) == null);

            // Asked again and accepted, the reply goes to the server, which tells the other screen.
            tv.post("/restapi/viidev/screenBind/apply", bind(login.getMyselfNumber(), tv.number));
            waitFor(() -> AccountTest.shownDialog(account) != null);
            AccountTest.shownDialog(account).getView().findViewById(R.id.btn_ok).performClick();
            waitFor(config::isMainScreen);
            waitFor(() -> heard(tv, "bindResult"));
            assertTrue(tv.find("server", "screen_bind_msg")[2].contains("\"isAgree\":true"));

            // Forgotten here, the binding comes back from the server's query when the network
            // drops and comes back and the device logs in again.
            config.clearScreenBind();
            ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            NetworkInfo up = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> login.getLoginState() == LoginManagement.LOGIN_STATE_NOT_CONNECTED);
            shadowOf(network).setActiveNetworkInfo(up);
            AppTestSupport.logIn();
            waitFor(() -> List.of(tv.number).equals(config.getCopyScreenNumber()) && config.isMainScreen());

            account.binding.llMultiScreen.performClick();
            Intent next = shadowOf(account).getNextStartedActivity();
            assertEquals(MultiScreenDisplayActivity.class.getName(), next.getComponent().getClassName());
            MultiScreenDisplayActivity screens = Robolectric.buildActivity(MultiScreenDisplayActivity.class, next).setup().get();
            screens.b.recyclerView.measure(0, 0);
            screens.b.recyclerView.layout(0, 0, 1000, 1000);
            assertEquals(tv.number, ((TextView) screens.b.recyclerView.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
            screens.b.button26.performClick();
            idle();
            AccountTest.shownDialog(screens).getView().findViewById(R.id.btn_ok).performClick();
            waitFor(screens::isFinishing);
            assertFalse(config.isMainScreen());
            waitFor(() -> heard(tv, "unbind"));
        }
    }

    @Test
    public void aRequestToAnUnknownMainScreenIsRefusedWithADialogThatSaysSo() throws Exception {
        ConfigRepository.getInstance(RuntimeEnvironment.getApplication()).clearScreenBind();
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
        account.binding.llMultiScreen.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        BindMainScreenActivity screen = Robolectric.buildActivity(BindMainScreenActivity.class, next).setup().get();
        screen.b.editTextText.setText("8009999999");
        screen.b.button27.performClick();
        waitFor(() -> AccountTest.shownDialog(screen) != null);
        assertEquals(screen.getString(R.string.refuse_bind_screen),
                ((TextView) AccountTest.shownDialog(screen).getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRequestToAnotherMainScreenWaitsUntilItIsRefused() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:06")) {
            BindMainScreenActivity screen = Robolectric.buildActivity(BindMainScreenActivity.class).setup().get();
            screen.b.editTextText.setText(hall.number);
            screen.b.button27.performClick();
            waitFor(() -> AccountTest.shownDialog(screen) != null);
            DialogFragment waiting = AccountTest.shownDialog(screen);
            assertNotNull(waiting.getView());
            waitFor(() -> heard(hall, "bind"));

            hall.post("/restapi/viidev/screenBind/reply",
                    bind(hall.number, login.getMyselfNumber()).replace("{", "{\"isAgree\":false,"));
            waitFor(() -> AccountTest.shownDialog(screen) == null);
        }
    }
}
