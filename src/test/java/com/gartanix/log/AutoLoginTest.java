package com.gartanix.log;

import static com.gartanix.mtalk.AppTestSupport.waitAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.gartanix.mtalk.AppTestSupport;
import com.gartanix.rtc.MzRtcEngine;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoLoginTest {

    @Before
    public void freeEventBus() {
        AppTestSupport.freeEventBusMainPoster();
    }

    /** The SDK's login manager is one per process: the next tests' app has its own. */
    @After
    public void dropLoginManager() {
        Object login = ReflectionHelpers.getStaticField(LoginManagement.class, "mInstance");
        if (login != null && EventBus.getDefault().isRegistered(login)) {
            EventBus.getDefault().unregister(login);
        }
        ReflectionHelpers.setStaticField(LoginManagement.class, "mInstance", null);
    }

    @Test
    public void theDeviceGetsItsAccountFromTheAccountServerLogsInAndIsRefusedAnUnlicensedServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This machine has no viitalkserver system app to bind (the cast receivers start after login).
        shadowOf(app).declareActionUnbindable("com.gartanix.viitalkserver.aidl");
        LoginManagement login = LoginManagement.getInstance(app);
        List<Integer> states = new CopyOnWriteArrayList<>();
        login.addLoginStateListener(states::add);
        // the app's server setting points the login at the stand-in servers on this machine
        login.setServerAddress(StandInServers.get().address());
        List<String> loggedIn = new CopyOnWriteArrayList<>();
        MzRtcEngine.autoLogin(app, new MzRtcEngine.LoginListener() {
            @Override
            public void onSuccess(String number) {
                loggedIn.add(number);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        // the XMPP server accepted the password DesUtils decrypted from the account server's answer
        // (a first attempt that fails is retried on the main looper's clock)
        waitAsTimePasses(() -> !loggedIn.isEmpty());
        String number = app.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString("username", "");
        assertFalse(number.isEmpty());
        assertEquals(number, loggedIn.get(0));
        assertEquals(LoginManagement.LOGIN_STATE_CONNECTED, login.getState());
        // one login state is heard once
        assertEquals(1, states.stream().filter(s -> s == LoginManagement.LOGIN_STATE_CONNECTED).count());
        waitAsTimePasses(() -> number.equals(login.getMyselfNumber()));

        // A server the stored account was not fetched from is asked for its licence, which it refuses.
        List<Integer> licence = new CopyOnWriteArrayList<>();
        new AccountManagement(app).getAccount(StandInServers.get().address(),
                new AccountManagement.AccountInfoCallback() {
                    @Override
                    public void onAccount(String account, String password, int type) {
                        licence.add(100);
                    }

                    @Override
                    public void onGetFail(int getAccountState) {
                        licence.add(getAccountState);
                    }
                });
        waitAsTimePasses(() -> !licence.isEmpty());
        assertEquals(AccountManagement.GET_ACCOUNT_NETWORK_ERROR, (int) licence.get(0));
        assertTrue(login.isLogin());

        // A refused password: the login fails, then the device fetches its account again and logs in.
        states.clear();
        login.login(number, "wrong");
        // the manager retries for its first 5 s, on the main looper's clock, before it gives up
        waitAsTimePasses(() -> states.contains(LoginManagement.LOGIN_STATE_NOT_CONNECTED));
        waitAsTimePasses(() -> states.contains(LoginManagement.LOGIN_STATE_CONNECTED));
        assertEquals(number, login.getMyselfNumber());
    }

    @Test
    public void aDeviceTheServerBindsNoAccountToHearsThatTheBindFailed() throws Exception {
        // the server finds no account for this device and its automatic binding gives none either
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer(http, "/restapi/v1/lac/checkAccount", "{\"code\":200,\"data\":null}");
        answer(http, "/restapi/viidev/bindNoAccess", "{\"code\":200}");
        http.start();
        try {
            List<Integer> heard = new CopyOnWriteArrayList<>();
            new AccountManagement(RuntimeEnvironment.getApplication()).getAccount(
                    InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort(),
                    new AccountManagement.AccountInfoCallback() {
                        @Override
                        public void onAccount(String account, String password, int type) {
                            heard.add(100);
                        }

                        @Override
                        public void onGetFail(int getAccountState) {
                            heard.add(getAccountState);
                        }
                    });
            waitAsTimePasses(() -> !heard.isEmpty());
            assertEquals(AccountManagement.BIND_FAIL, (int) heard.get(0));
        } finally {
            http.stop(0);
        }
    }

    private static void answer(HttpServer http, String path, String json) {
        http.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
