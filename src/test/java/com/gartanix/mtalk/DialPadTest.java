package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.meeting.P2PCallRecordActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dial pads, call records and contacts: the Rooms dial tab, the VideoPhone dial tab, the call log
 * of one number, the VideoPhone call records and adding a contact.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    /** Position of number's row in a call-record list. */
    private static int rowOf(ListView records, String number) {
        for (int i = 0; i < records.getAdapter().getCount(); i++) {
            if (number.equals(((RecordData) records.getAdapter().getItem(i)).getNumber())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + number);
    }

    /** What the XMPP layer posts once the account server accepts the login. */
    static void serverAcceptsLogin() {
        LoginStateInfo open = new LoginStateInfo();
        open.setLoginStateCode(3);
        open.setConnetced(true);
        EventBus.getDefault().post(open);
        idle();
    }

    private static void press(View root, String digits) {
        int[] ids = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (char c : digits.toCharArray()) {
            View key = c == '*' ? root.findViewById(R.id.asterisk)
                    : c == '#' ? root.findViewById(R.id.hashtag) : root.findViewById(ids[c - '0']);
            key.performClick();
        }
        idle();
    }

    @Test
    public void roomsDialPadTypesARoomNumberAndJoinsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        serverAcceptsLogin();
        View dial = main.getCommFragment().getView();
        press(dial, "8001234567");
        assertEquals("8001234567",
                CommonUtil.unFormatMzNum(((TextView) dial.findViewById(R.id.phoneNum)).getText().toString()));
        assertTrue(dial.findViewById(R.id.rl_join_room).isEnabled());

        dial.findViewById(R.id.rl_join_room).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("8001234567", call.getStringExtra("roomId"));
        assertTrue(call.getBooleanExtra("roomCall", false));
        // the call screen stays open: the join started before it
        assertFalse(Robolectric.buildActivity(DialActivity.class, call).setup().get().isFinishing());
        AppTestSupport.leaveCall();
    }

    @Test
    public void aCallRecordOpensItsLogWhichDeletesIt() {
        CallLogSource.getInstance(RuntimeEnvironment.getApplication())
                .save("8001234567", "已拨", System.currentTimeMillis(), 30, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView records = main.getCommFragment().getView().findViewById(R.id.recordList2);
        records.performItemClick(null, rowOf(records, "8001234567"), 0);
        Intent log = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogActivity.class.getName(), log.getComponent().getClassName());

        CallLogActivity callLog = Robolectric.buildActivity(CallLogActivity.class, log).setup().get();
        assertEquals("8001234567",
                CommonUtil.unFormatMzNum(((TextView) callLog.findViewById(R.id.tv_call_log_number)).getText().toString()));
        callLog.findViewById(R.id.btn_call_log_delete).performClick();
        assertTrue(callLog.isFinishing());
        assertTrue(CallLogSource.getInstance(callLog).queryAll().stream()
                .noneMatch(r -> "8001234567".equals(r.getNumber())));
    }

    /** An install whose database predates the contact tables (version 5) upgrades it and records calls. */
    @Test
    public void aVersionFiveDatabaseIsUpgradedAndKeepsCallRecords() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("myDB.db3", Context.MODE_PRIVATE, null);
        old.setVersion(5);
        old.close();
        ReflectionHelpers.setStaticField(CallLogSource.class, "INSTANCE", null);
        CallLogSource.getInstance(app).save("8001234568", "已拨", System.currentTimeMillis(), 30, null);
        assertTrue(CallLogSource.getInstance(app).queryAll().stream()
                .anyMatch(r -> "8001234568".equals(r.getNumber())));
    }

    @Test
    public void videoPhoneDialPadSecretCodeOpensTheDebugSwitches() {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press(home.getCommFragment().getView(), "*#12358#*");
        assertEquals(DeBugActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void videoPhoneDialPadIsAPadThatDialsFromItsKeys() throws Exception {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        serverAcceptsLogin();
        View dial = home.getCommFragment().getView();
        // the keys stand in rows of three, 1 2 3 over 4 5 6 ... over * 0 #
        View one = dial.findViewById(R.id.one);
        View two = dial.findViewById(R.id.two);
        View row = (View) one.getParent();
        assertTrue(one.getWidth() > 0 && one.getHeight() > 0);
        assertSame(row, two.getParent());
        assertTrue(one.getRight() <= two.getLeft());
        assertTrue(row.getBottom() <= ((View) dial.findViewById(R.id.four).getParent()).getTop());
        assertSame(dial.findViewById(R.id.asterisk).getParent(), dial.findViewById(R.id.zero).getParent());

        press(dial, "8001234568");
        View call = dial.findViewById(R.id.rl_call_record_rooms);
        assertTrue(call.isShown() && call.isEnabled() && call.getHeight() > 0);
        call.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("8001234568", open.getStringExtra(DialActivity.EXTRA_MZNUMBER));
        AppTestSupport.leaveCall();
    }

    /** Logged in, the VideoPhone home knows its own number: typing it on the pad is refused. */
    @Test
    public void theVideoPhonePadRefusesTheOwnNumber() throws Exception {
        AppTestSupport.dropLoginManager();
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        idle();
        AppTestSupport.logIn();
        String own = LoginManagement.getInstance(home).getMyselfNumber();
        TextView shown = home.findViewById(R.id.myPhoneNum);
        AppTestSupport.waitAsTimePasses(() -> shown.getText().toString().replace(" ", "").contains(own));
        press(home.getCommFragment().getView(), own);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.not_allow_call_myself)));
        AppTestSupport.leaveCall();
    }

    /** The Rooms home, logged in to the stand-in server. */
    private static MainActivity loggedInRoomsHome() throws InterruptedException {
        AppTestSupport.dropLoginManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AppTestSupport.logIn();
        return main;
    }

    /** Logged in, "Create meeting" on the Rooms pad opens the meeting room numbered with the device's own number. */
    @Test
    public void createMeetingOpensTheOwnNumbersRoom() throws Exception {
        MainActivity main = loggedInRoomsHome();
        main.getCommFragment().getView().findViewById(R.id.rl_create_room).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
        String number = LoginManagement.getInstance(main).getMyselfNumber();
        assertEquals(number, call.getStringExtra("roomId"));
        DialActivity screen = Robolectric.buildActivity(DialActivity.class, call).setup().get();
        assertFalse(screen.isFinishing());
        // titled by its host, this device: "<name>'s meeting（810 000 0001）"
        TextView title = screen.findViewById(R.id.tv_room_info);
        String expected = LoginManagement.getInstance(main).getNickName() + screen.getString(R.string.suffix_meeting)
                + "（" + number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6) + "）";
        waitFor(() -> title.getText().toString().equals(expected));
        AppTestSupport.leaveCall();
    }

    /** Logged in, calling the own number from the Rooms pad is refused and opens no call. */
    @Test
    public void theRoomsPadRefusesACallToTheOwnNumber() throws Exception {
        MainActivity main = loggedInRoomsHome();
        View dial = main.getCommFragment().getView();
        press(dial, LoginManagement.getInstance(main).getMyselfNumber());
        assertTrue(dial.findViewById(R.id.rl_video_call).isEnabled());
        ShadowToast.reset();
        dial.findViewById(R.id.rl_video_call).performClick();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.not_allow_call_myself)));
        assertNull(shadowOf(main).getNextStartedActivity());
        AppTestSupport.leaveCall();
    }

    @Test
    public void aVideoPhoneCallRecordOpensTheNumbersRecordsWhichCanBeDeleted() throws Exception {
        CallLogSource.getInstance(RuntimeEnvironment.getApplication())
                .save("8001234567", "已拨", System.currentTimeMillis(), 30, null, "Ann", null, 0);
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView records = home.getCommFragment().getView().findViewById(R.id.recordList1);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        records.performItemClick(null, rowOf(records, "8001234567"), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(P2PCallRecordActivity.class.getName(), open.getComponent().getClassName());

        P2PCallRecordActivity p2p = Robolectric.buildActivity(P2PCallRecordActivity.class, open).setup().get();
        waitFor(() -> p2p.b.rvRecord.getAdapter().getItemCount() == 1);
        // The fourth view (binding_4) is the delete button; the dialog confirms it.
        ((ViewGroup) p2p.b.getRoot()).getChildAt(3).performClick();
        idle();
        AccountTest.shownDialog(p2p).getView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(p2p.isFinishing());
        waitFor(() -> CallLogSource.getInstance(p2p).queryAll().stream()
                .noneMatch(r -> "8001234567".equals(r.getNumber())));
    }

    @Test
    public void aContactAddedFromTheContactsTabIsSavedListedAndQueriedBackFromTheServer() throws Exception {
        // This device gets an account of its own, so the contacts it adds stay its own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "contacts-device");
        AppTestSupport.dropLoginManager();
        LoginManagement login = LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        login.setServerAddress(login.getAddressXmppServer().replace("127.0.0.1", "localhost"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        SharedPreferences account = main.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        AppTestSupport.waitAsTimePasses(() -> login.getLoginState() == LoginManagement.LOGIN_STATE_CONNECTED
                && !account.getString("username", "").isEmpty() && account.getString("username", "").equals(login.getMyselfNumber()));
        main.findViewById(R.id.vContactFrag).performClick();
        idle();
        main.getContactFragment().getView().findViewById(R.id.tv_contact_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("editContact_function"));

        EditContact edit = Robolectric.buildActivity(EditContact.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.etEditName)).setText("Bob");
        ((EditText) edit.findViewById(R.id.etEditPhone)).setText("8001234567");
        edit.findViewById(R.id.edit_saved_Bn).performClick();
        
        // The save runs on a background task and closes the screen when done.
        waitFor(edit::isFinishing);
        assertTrue(LocalContactSource.getInstance(edit).query().stream()
                .anyMatch(c -> "Bob".equals(c.getName()) && "8001234567".equals(c.getNumber())));
        assertEquals("Bob", ((com.gartanix.mtalk.application.ExternData) edit.getApplication()).getContactMap().get("8001234567"));

        // The server keeps it: without the stored copy, the next login's contact query brings it back.
        LocalContactSource.getInstance(edit).delete("8001234567");
        login.reLogin();
        AppTestSupport.waitAsTimePasses(() -> LocalContactSource.getInstance(edit).query().stream()
                .anyMatch(c -> "Bob".equals(c.getName()) && "8001234567".equals(c.getNumber())));
        AppTestSupport.dropLoginManager();
    }
}
