package com.gartanix.log;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.emun.ResponeState;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoLoginTest {

    @Test
    public void theDeviceAccountComesFromTheServerOnceItIsLicensedAndGoesToTheXmppLogin() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/v1/lac/checkAccount", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 5000: this server is not licensed; later it is and knows the device's account
            byte[] body = (requests.size() == 1 ? "{\"code\":5000}"
                    : "{\"code\":200,\"data\":{\"number\":\"1001\",\"password\":\"c2VjcmV0\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManagement login = LoginManagement.getInstance(app);
            List<Integer> states = new CopyOnWriteArrayList<>();
            login.addLoginStateListener(states::add);
            // the app's server setting points the login at this machine
            login.setServerAddress("127.0.0.1:" + http.getAddress().getPort());
            waitFor(() -> states.contains(LoginManagement.LOGIN_STATE_NOT_CONNECTED));
            assertEquals(LoginManagement.LOGIN_STATE_NOT_CONNECTED, login.getState());
            assertTrue(new JSONObject(requests.get(0)).has("mac1"));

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
            waitFor(() -> "1001".equals(login.getMyselfNumber()));
            assertEquals("1001", app.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString("username", ""));
            // the XMPP client library is missing, so the login never connects
            assertEquals(ResponeState.LIBRARY_NOT_LOADED, XmppManager.initXMPPSDKResponeStatue);
            assertEquals(LoginManagement.LOGIN_STATE_CONNECTING, login.getState());
            assertTrue(loggedIn.isEmpty());
        } finally {
            http.stop(0);
        }
    }
}
