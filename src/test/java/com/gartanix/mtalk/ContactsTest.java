package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.settings.RoutFragmentActivity;
import com.gartanix.mtalk.videophone.VPContacts;
import com.gartanix.mtalk.videophone.fragment.PersonalContactFragment;
import com.gartanix.rtc.MzServerContact;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Personal contacts: listed from the store and the server, their dial popup, the add-contact QR,
 * editing and deleting, avatars; booking details; per-company branding.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static final String AMY = "8005550101";
    private static final String BEN = "8005550102";
    private static final String CAT = "8005550103";
    private static final String EVA = "8005550105";
    private static final String FAY = "8005550106";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void freshProcess() {
        // As at process start: the home makes the contact manager.
        Object manager = ReflectionHelpers.getStaticField(ContactManager.class, "mInstance");
        if (manager != null && EventBus.getDefault().isRegistered(manager)) {
            EventBus.getDefault().unregister(manager);
        }
        ReflectionHelpers.setStaticField(ContactManager.class, "mInstance", null);
    }

    @After
    public void removeContacts() throws Exception {
        for (String number : new String[]{AMY, BEN, CAT, EVA, FAY}) {
            LocalContactSource.getInstance(app).delete(number);
        }
        // the contact manager's list goes with them
        freshProcess();
        // A dial leaves the call manager waiting for a call screen that never opens here.
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            RoomManager.getInstance(app).exitRoom(false);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
        }
    }

    private static PersonalContactFragment personalPage() {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.vContButton.performClick();
        idle();
        VideoPhoneContactsTest.fragment(home, VPContacts.class).b.btPersonalTab.requestFocus();
        idle();
        return VideoPhoneContactsTest.fragment(home, PersonalContactFragment.class);
    }

    /** The laid-out row of number on the personal page, or null. */
    private static View row(PersonalContactFragment page, String number) {
        ListView list = page.b.rvVpContactList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (number.equals(((ContactInfo) list.getItemAtPosition(i)).getNumber())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static PopupWindow click(PersonalContactFragment page, String number) throws Exception {
        waitFor(() -> row(page, number) != null);
        ListView list = page.b.rvVpContactList;
        View row = row(page, number);
        list.performItemClick(row, list.indexOfChild(row), 0);
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aStoredContactIsListedAndItsPopupSetsAutoAnswerAndCallsIt() throws Exception {
        LocalContactSource.getInstance(app).save(new MzServerContact(AMY, "Amy", false));
        PersonalContactFragment page = personalPage();
        DialPadTest.serverAcceptsLogin();
        View popup = click(page, AMY).getContentView();
        assertEquals("Amy", ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());

        popup.findViewById(R.id.switch_auto_answer).performClick();
        assertTrue(LocalContactSource.getInstance(app).queryAutoAnswer(AMY));

        popup.findViewById(R.id.tv_dial).performClick();
        Intent call = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(AMY, call.getStringExtra(DialActivity.EXTRA_MZNUMBER));
    }

    @Test
    public void thePopupDeletesTheContact() throws Exception {
        LocalContactSource.getInstance(app).save(new MzServerContact(BEN, "Ben", false));
        PersonalContactFragment page = personalPage();
        DialPadTest.serverAcceptsLogin();
        click(page, BEN).getContentView().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> row(page, BEN) == null);
        assertEquals(0, LocalContactSource.getInstance(app).querySingle(BEN));
    }

    @Test
    public void theAddRowShowsAQrCodeRedrawnWithTheTokenThatClosesOnceThePhoneAddsAContact() throws Exception {
        PersonalContactFragment page = personalPage();
        PopupWindow qr = click(page, "");
        ImageView code = qr.getContentView().findViewById(R.id.iv_qrcode_add);
        Drawable first = code.getDrawable();
        assertNotNull(first);
        // The account's web token arrives: the code is drawn again with it.
        ParseXmppRecvUserInfo.parseRecvUserInfo("get-webtoken", "{\"vwt\":\"t9\"}");
        idle();
        ExternData.URL_HEAD_TOKEN = "";
        assertNotSame(first, code.getDrawable());

        // The phone that scanned the code adds a contact to this account.
        ParseXmppRecvServerInfo.parseRecvServerInfo("sync-update-contact",
                "{\"act\":\"add\",\"num\":\"" + CAT + "\",\"name\":\"Cat\",\"aat\":\"0\",\"ver\":\"4\"}");
        waitFor(() -> !qr.isShowing() && row(page, CAT) != null);
    }

    @Test
    public void aContactRenamedOnAnotherDeviceOfTheAccountIsRenamedHere() throws Exception {
        LocalContactSource.getInstance(app).save(new MzServerContact(EVA, "Eva", true));
        PersonalContactFragment page = personalPage();
        waitFor(() -> row(page, EVA) != null);

        // Another device of the account renames her.
        ParseXmppRecvServerInfo.parseRecvServerInfo("sync-update-contact",
                "{\"act\":\"upd\",\"num\":\"" + EVA + "\",\"new_num\":\"" + EVA + "\",\"name\":\"Eve\",\"aat\":\"0\",\"ver\":\"6\"}");
        waitFor(() -> row(page, EVA) != null && "Eve".equals(
                ((TextView) row(page, EVA).findViewById(R.id.tv_item_contact_name)).getText().toString()));
    }

    @Test
    public void aNumberTypedKeyByKeyOnTheEditScreenKeepsItsDigitsInOrder() {
        EditContact edit = Robolectric.buildActivity(EditContact.class,
                new Intent().putExtra("editContact_function", "add")).setup().get();
        EditText phone = edit.findViewById(R.id.etEditPhone);
        phone.requestFocus();
        for (char digit : "8001234567".toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (digit - '0');
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // The field spaces the number as it grows; each digit still lands after the one before.
        assertEquals("800 123 4567", phone.getText().toString());
    }

    @Test
    public void aContactIsEditedAndThenDeletedOnItsEditScreen() throws Exception {
        LocalContactSource.getInstance(app).save(new MzServerContact(FAY, "Fay", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DialPadTest.serverAcceptsLogin();
        main.findViewById(R.id.vContactFrag).performClick();
        idle();
        ListView contacts = main.getContactFragment().getView().findViewById(R.id.lv_contact_show);
        int position = 0;
        while (!FAY.equals(((ContactInfo) contacts.getItemAtPosition(position)).getNumber())) {
            position++;
        }
        contacts.performItemClick(null, position, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("edit", open.getStringExtra("editContact_function"));

        EditContact edit = Robolectric.buildActivity(EditContact.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.etEditName)).setText("Faye");
        edit.findViewById(R.id.edit_saved_Bn).performClick();
        waitFor(edit::isFinishing);
        assertTrue(LocalContactSource.getInstance(app).query().stream()
                .anyMatch(c -> FAY.equals(c.getNumber()) && "Faye".equals(c.getName())));

        EditContact again = Robolectric.buildActivity(EditContact.class, open).setup().get();
        again.findViewById(R.id.edit_delete_bn).performClick();
        waitFor(again::isFinishing);
        assertEquals("delete", shadowOf(again).getResultIntent().getStringExtra("delete"));
        assertEquals(0, LocalContactSource.getInstance(app).querySingle(FAY));
    }

    @Test
    public void avatarsOfListedContactsAreFetchedAndShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/batch", exchange -> reply(exchange,
                ("{\"data\":[{\"number\":\"" + AMY + "\",\"avatarID\":\"a7\"}]}").getBytes(StandardCharsets.UTF_8)));
        http.createContext("/img/a7", exchange -> reply(exchange, png.toByteArray()));
        http.start();
        String batch = ExternData.URL_QUERY_INFO_BATCH;
        String images = ExternData.URL_RES_IMG;
        try {
            // Where the server config puts the batch query and the images.
            ExternData.URL_QUERY_INFO_BATCH = "http://127.0.0.1:" + http.getAddress().getPort() + "/batch";
            ExternData.URL_RES_IMG = "http://127.0.0.1:" + http.getAddress().getPort() + "/img";
            LocalContactSource.getInstance(app).save(new MzServerContact(AMY, "Amy", false));
            PersonalContactFragment page = personalPage();
            // The generated avatar shows the initial until the picture replaces it.
            waitFor(() -> row(page, AMY) != null && ((TextView) row(page, AMY)
                    .findViewById(R.id.iv_item_contact_header)).getText().length() == 0);
        } finally {
            ExternData.URL_QUERY_INFO_BATCH = batch;
            ExternData.URL_RES_IMG = images;
            http.stop(0);
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void aBookingsDetailsShowItsTimeAndHostAndJoinTheRoom() throws Exception {
        ReservationRoomBean.DataBean booking = new ReservationRoomBean.DataBean();
        booking.setRoomSubject("Weekly review");
        booking.setRoomId("8009990001");
        booking.setScheduleName("Hal");
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(2026, 11, 15, 9, 30);
        booking.setStartT(start.getTimeInMillis());
        booking.setEndT(start.getTimeInMillis() + 1_800_000L);
        ReservationRoomBean bean = new ReservationRoomBean();
        bean.setData(new ArrayList<>(Collections.singletonList(booking)));
        RoutFragmentActivity bookings = Robolectric.buildActivity(RoutFragmentActivity.class,
                new Intent(app, RoutFragmentActivity.class).putExtra("rout_fragment", "VPReservation")
                        .putExtra("bundle_reservation_bean", bean)).setup().get();
        idle();
        DialPadTest.serverAcceptsLogin();
        androidx.recyclerview.widget.RecyclerView list = bookings.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).performClick();
        idle();
        View details = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("09:30 - 10:00", ((TextView) details.findViewById(R.id.tv_meeting_time)).getText().toString());
        assertEquals("Hal", ((TextView) details.findViewById(R.id.tv_host_name)).getText().toString());
        // Without a welcome picture there is no welcome page to show.
        assertEquals(View.GONE, details.findViewById(R.id.tv_show_welcome_page).getVisibility());

        details.findViewById(R.id.tv_join).performClick();
        idle();
        assertEquals(RoomManager.RoomState.ROOM_JOINING, RoomManager.getRoomState());
        // The room server knows no such room.
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("answer_join_srs_room", "8009990001",
                "{\"return_code\":false,\"result_code\":\"not_exist\"}");
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
        assertEquals(app.getString(R.string.room_chat_join_not_exist_room), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompanyConfigPutsItsPictureOnTheVideoPhoneHome() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "TalvoTo/CompanyCustom");
        dir.mkdirs();
        File config = new File(dir, "config.json");
        try (OutputStream out = new FileOutputStream(new File(dir, "head.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(config)) {
            out.write("{\"avatarPathVP\":\"CompanyCustom/head.png\",\"avatarPositionVP\":1}".getBytes(StandardCharsets.UTF_8));
        }
        try {
            VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
            ImageView head = home.findViewById(R.id.iv_head_left);
            waitFor(() -> head.getDrawable() != null);
        } finally {
            config.delete();
        }
    }
}
