package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.manager.ReservationManager;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The booking welcome page: the booking server lists a booking with a welcome text, the server's
 * "start" notice opens the page for it and the "stop" notice closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
    private HttpServer http;

    /** A booking notice from the server, as the XMPP layer hands it on. */
    private static void notice(String act) throws Exception {
        ParseXmppRecvServerInfo.parseRecvServerInfo("notice_roombook_chg",
                "{\"roomBook\":{\"act\":\"" + act + "\",\"bookId\":\"b42\"}}");
    }

    /** The server's bookings: b42, an hour from start, booked in the given time zone. */
    private static String booking(long start, String zone) {
        return "{\"code\":200,\"data\":[{\"bookId\":\"b42\",\"roomId\":\"8001\",\"roomSubject\":\"Review\","
                + "\"startT\":" + start + ",\"endT\":" + (start + 3_600_000L) + ",\"welcomePic\":\"hall.png\",\"timeZoneId\":\"" + zone + "\","
                + "\"welcomeText\":\"[{\\\"text\\\":\\\"Welcome\\\",\\\"x\\\":\\\"0.1\\\",\\\"y\\\":\\\"0.1\\\","
                + "\\\"textColor\\\":\\\"#FFFFFF\\\",\\\"fontSize\\\":\\\"0.02\\\"}]\"}]}";
    }

    private volatile String booking;

    @Before
    public void bookingServer() throws Exception {
        AppTestSupport.dropSubscriber(ReservationManager.class);
        booking = booking(System.currentTimeMillis() - 60_000L, java.util.TimeZone.getDefault().getID());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/roombook/", exchange -> {
            byte[] body = booking.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 = "http://127.0.0.1:" + http.getAddress().getPort() + "/restapi/roombook/";
    }

    @After
    public void stop() {
        AppTestSupport.dropSubscriber(ReservationManager.class);
        http.stop(0);
    }

    /** The manager loads the booking on a change notice, and the server's start notice opens its page. */
    private static WelcomePageActivity openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReservationManager bookings = ReservationManager.getInstance(app);
        // A change notice makes the manager load the bookings.
        notice("notice_roombook_chg");
        waitFor(() -> bookings.getDataBeanList() != null);

        notice("startPlayPic");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(WelcomePageActivity.class.getName(), open.getComponent().getClassName());
        WelcomePageActivity page = Robolectric.buildActivity(WelcomePageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theStartNoticeOpensTheBookingsWelcomePageAndTheStopNoticeClosesIt() throws Exception {
        WelcomePageActivity page = openPage();
        View text = page.b.rootView.getChildAt(1);
        assertEquals("Welcome", ((TextView) text).getText().toString());

        notice("stopPlayPic");
        waitFor(page::isFinishing);
    }

    @Test
    public void backOnAPageReopenedFromTheBookingsListClosesItAsTheListAsked() throws Exception {
        WelcomePageActivity page = openPage();
        // The bookings list reopens the running page with force set.
        page.onNewIntent(new Intent(page, WelcomePageActivity.class).putExtra("bookID", "b42").putExtra("force", true));
        page.onBackPressed();
        assertEquals(Boolean.TRUE, page.vm.getCloseUI().getValue());
    }

    @Test
    public void aKeyShowsTheBackControlWhichHidesFiveSecondsLater() throws Exception {
        WelcomePageActivity page = openPage();
        View back = page.b.ivBack;
        // Shown as the page opens, hidden 5 s later.
        assertEquals(View.VISIBLE, back.getVisibility());
        waitFor(() -> back.getVisibility() == View.GONE);

        long pressed = System.nanoTime();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        waitFor(() -> back.getVisibility() == View.GONE);
        assertTrue(System.nanoTime() - pressed >= 5_000_000_000L);
    }

    @Test
    public void aBookingMadeInAnotherTimeZoneOpensItsPageAtItsStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The booking starts on a whole minute ahead; its organiser's zone is not the device's.
        long start = (System.currentTimeMillis() + 10_000L) / 60_000L * 60_000L + 60_000L;
        booking = booking(start, java.util.TimeZone.getDefault().getOffset(start) == 0 ? "GMT+10:00" : "GMT");
        ReservationManager bookings = ReservationManager.getInstance(app);
        notice("notice_roombook_chg");
        waitFor(() -> bookings.getDataBeanList() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start - System.currentTimeMillis() + 1_000L));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("b42", open.getStringExtra("bookID"));
    }
}
