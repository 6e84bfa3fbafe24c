package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.videophone.VPContacts;
import com.gartanix.mtalk.videophone.fragment.CompanyContactFragment;
import com.gartanix.mtalk.videophone.fragment.PersonalContactFragment;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The VideoPhone contacts tab: its personal page lists the synced contacts, its company page
 * browses the company address book group by group.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPhoneContactsTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    private static VideoPhoneMainActivity contactsTab() {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.vContButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void aContactAddedOnAnotherDeviceIsListedOnThePersonalPage() throws Exception {
        VideoPhoneMainActivity home = contactsTab();
        // The server hands on a contact that another device of this account added.
        ParseXmppRecvServerInfo.parseRecvServerInfo("sync-update-contact",
                "{\"act\":\"add\",\"num\":\"80055501\",\"name\":\"Alice\",\"aat\":\"0\",\"ver\":\"2\"}");
        VPContacts contacts = fragment(home, VPContacts.class);
        contacts.b.btPersonalTab.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, contacts.b.viewPager.getCurrentItem());

        PersonalContactFragment personal = fragment(home, PersonalContactFragment.class);
        waitFor(() -> {
            ListAdapter list = personal.b.rvVpContactList.getAdapter();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if ("Alice".equals(((ContactInfo) list.getItem(i)).getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theCompanyPageOpensAGroupAndCallsAMember() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/cloudbook/", exchange -> {
            byte[] body = ("{\"status\":true,\"data\":{\"company\":\"Acme Ltd\",\"companyCode\":\"C1\",\"nickName\":\"Boss\","
                    + "\"ver\":\"1\",\"userTree\":[{\"groupId\":\"1\",\"groupName\":\"Staff\"}],\"deviceTree\":[{\"groupId\":\"2\","
                    + "\"groupName\":\"Rooms\",\"children\":[{\"groupId\":\"7\",\"groupName\":\"Sales\",\"books\":[{\"bookId\":\"11\","
                    + "\"nickName\":\"Ann\",\"mzNumber\":\"80011112222\"}]}]}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // The view-model factory keeps the first application of the run; this test's view model
        // must read this test's preferences.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        try {
            // Where the server config puts the address-book address.
            Application app = RuntimeEnvironment.getApplication();
            new PreferencesHelper(app).putString("api_get_addrbook",
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/restapi/cloudbook");
            VideoPhoneMainActivity home = contactsTab();
            CompanyContactFragment company = fragment(home, CompanyContactFragment.class);
            waitFor(() -> company.b.rvList1.getAdapter() != null);
            assertTrue(company.b.tvCompanyName.getText().toString().startsWith("Acme Ltd"));
            assertEquals("Sales", ((AddressBookBean) company.b.rvList1.getAdapter().getItem(0)).getLable());

            // Picking the group opens a column with its member, picking her the call panel.
            company.b.rvList1.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ((ListView) company.b.llListGroup.getChildAt(1)).performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            View panel = company.b.llListGroup.getChildAt(2);
            assertEquals("Ann", ((TextView) panel.findViewById(R.id.tv_call_name)).getText().toString());

            DialPadTest.serverAcceptsLogin();
            panel.findViewById(R.id.ll_p2p_call).performClick();
            Intent call = shadowOf(home).getNextStartedActivity();
            assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
            assertEquals("80011112222", call.getStringExtra(DialActivity.EXTRA_MZNUMBER));
        } finally {
            http.stop(0);
            // The dial leaves the call manager waiting for a call screen that never opens here.
            if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
                RoomManager.getInstance(RuntimeEnvironment.getApplication()).exitRoom(false);
                waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
            }
        }
    }
}
