package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.contentprovider.AndroidIdProvider;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.settings.RoutFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive service, the booking broadcast, and the identity provider fed by the company
 * address book.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void theHomeStartsTheKeepAliveServiceWhichPostsItsNotification() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(Server.class.getName(), started.getComponent().getClassName());
        Server server = Robolectric.buildService(Server.class, started).create().get();
        Notification notification = shadowOf(server).getLastForegroundNotification();
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void theBookingAppsBroadcastOpensTheBookingList() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.gartanix.mtalk"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RoutFragmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ViiBooking", open.getStringExtra("rout_fragment"));
    }

    @Test
    public void theCompanyAddressBookFeedsTheIdentityProvider() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/cloudbook/", exchange -> {
            byte[] body = ("{\"status\":true,\"data\":{\"company\":\"Acme Ltd\",\"companyAbbreviation\":\"Acme\","
                    + "\"companyAbbreviationEn\":\"ACM\",\"deviceTree\":[{\"children\":[{\"groupName\":\"Sales\","
                    + "\"groupId\":7,\"books\":[{\"bookId\":1,\"nickName\":\"Ann\",\"mzNumber\":\"80011112222\"}]}]}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            ExternData.URL_GET_ADDRBOOK = "http://127.0.0.1:" + http.getAddress().getPort() + "/restapi/cloudbook";
            CompanyInfoRepository book = CompanyInfoRepository.getInstance(RuntimeEnvironment.getApplication());
            book.loadCompanyContact();
            long deadline = System.nanoTime() + 20_000_000_000L;
            while (!book.isCompanyContact("80011112222") && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(book.isCompanyContact("80011112222"));
            assertEquals("Acme Ltd", book.getCompanyName());
        } finally {
            http.stop(0);
        }
        AndroidIdProvider provider = Robolectric.setupContentProvider(AndroidIdProvider.class,
                "com.gartanix.mtalk.provider.androidId");
        JSONObject identity = new JSONObject(provider.getType(Uri.parse("content://com.gartanix.mtalk.provider.androidId")));
        assertEquals("Acme Ltd", identity.getString("companyName"));
        assertEquals("Acme", identity.getString("companyAbbreviation"));
        assertEquals("ACM", identity.getString("companyAbbreviationEn"));
    }
}
