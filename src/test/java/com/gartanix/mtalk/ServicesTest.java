package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.company.JoinCompanyActivity;
import com.gartanix.mtalk.contentprovider.AndroidIdProvider;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.settings.RoutFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The keep-alive service, the system-event and booking broadcasts, the bookings list, and the
 * identity provider fed by the company address book.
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

        // Without bookings or a company the list shows its empty state, with the join-company entry.
        RoutFragmentActivity bookings = Robolectric.buildActivity(RoutFragmentActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bookings.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(bookings.getString(R.string.phone_qrcode_install_tip),
                ((TextView) bookings.findViewById(R.id.text_tip)).getText().toString());
        bookings.findViewById(R.id.tv_join_company).performClick();
        assertEquals(JoinCompanyActivity.class.getName(),
                shadowOf(bookings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingIsListedWithItsSubjectAndTime() {
        ReservationRoomBean.DataBean booking = new ReservationRoomBean.DataBean();
        booking.setRoomSubject("Weekly review");
        booking.setRoomId("8001234567");
        long start = System.currentTimeMillis() + 3_600_000L;
        booking.setStartT(start);
        booking.setEndT(start + 1_800_000L);
        ReservationRoomBean bean = new ReservationRoomBean();
        bean.setData(new ArrayList<>(Collections.singletonList(booking)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutFragmentActivity.class)
                .putExtra("rout_fragment", "VPReservation").putExtra("bundle_reservation_bean", bean);
        RoutFragmentActivity bookings = Robolectric.buildActivity(RoutFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = bookings.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        View row = list.getChildAt(0);
        assertEquals("Weekly review", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        assertEquals(hhmm.format(new Date(start)) + " - " + hhmm.format(new Date(start + 1_800_000L)),
                ((TextView) row.findViewById(R.id.tv_item_time)).getText().toString());
    }

    @Test
    public void afterItsOwnUpgradeTheAppStartsAgainAndRemovalsAreHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest registers MyReceiver for these package broadcasts.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gartanix.mtalk")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoPhoneMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.gartanix.mtalk.PACKAGE_REMOVED".equals(sent.getAction())) {
                handedOn = sent;
            }
        }
        assertEquals("com.example.notes", handedOn.getStringExtra("packageName"));
    }

    @Test
    public void aMountedDiskWithAScreenShareNameOffersScreenBinding() throws Exception {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        File disk = new File(home.getCacheDir(), "udisk");
        disk.mkdirs();
        Files.write(new File(disk, "screenshare.ini").toPath(), "username=8005\n".getBytes(StandardCharsets.UTF_8));
        new MyReceiver().onReceive(home, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.wireless_projection_certification_dialog_title),
                ((TextView) offer.findViewById(R.id.errorTitle)).getText().toString());
        // Confirming hands the name to the binding notice (built, not sent: no server link) and closes.
        offer.findViewById(R.id.closeButton).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void aGroupDeletedOnTheServerTakesItsMembersOutOfTheCompanyContacts() throws Exception {
        String[] group = {"{\"groupName\":\"Sales\",\"groupId\":7,\"books\":[{\"bookId\":1,\"nickName\":\"Ann\",\"mzNumber\":\"80011112222\"}]}"};
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/cloudbook/", exchange -> {
            byte[] body = ("{\"status\":true,\"data\":{\"company\":\"Acme Ltd\",\"companyAbbreviation\":\"Acme\","
                    + "\"companyAbbreviationEn\":\"ACM\",\"deviceTree\":[{\"children\":[" + group[0] + "]}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            ExternData.URL_GET_ADDRBOOK = "http://127.0.0.1:" + http.getAddress().getPort() + "/restapi/cloudbook";
            AppTestSupport.dropSubscriber(CompanyInfoRepository.class);
            CompanyInfoRepository book = CompanyInfoRepository.getInstance(RuntimeEnvironment.getApplication());
            book.loadCompanyContact();
            AppTestSupport.waitFor(() -> book.isCompanyContact("80011112222"));

            // Sales goes and Support comes; the next load leaves Ann out.
            group[0] = "{\"groupName\":\"Support\",\"groupId\":8,\"books\":[]}";
            book.loadCompanyContact();
            AppTestSupport.waitFor(() -> "Support".equals(book.getCompanyPlaceGroup().get(0).getName()));
            assertFalse(book.isCompanyContact("80011112222"));
        } finally {
            http.stop(0);
        }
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
            // The address book is one per process: this test's app gets its own, which writes the
            // preferences that this app's identity provider reads.
            AppTestSupport.dropSubscriber(CompanyInfoRepository.class);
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
