package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.company.JoinCompanyActivity;
import com.gartanix.mtalk.company.JoinCompanyViewModel;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.videophone.VPContacts;
import com.gartanix.mtalk.videophone.fragment.CompanyContactFragment;
import com.gartanix.mtalk.videophone.fragment.PersonalContactFragment;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.OtherDevice;
import standin.StandInServers;

/**
 * The VideoPhone contacts tab: its personal page lists the synced contacts, its company page
 * browses the company address book (the stand-in account server's, once the company approved this
 * device) group by group.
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

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The contacts tab's pages are its child fragments, so the search goes down into them. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T child = fragment(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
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

    /** The dial leaves the call manager waiting for a call screen that never opens here; the next app logs in anew. */
    @After
    public void leave() throws Exception {
        AppTestSupport.leaveCall();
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
        // The view-model factory keeps the first application of the run; this test's view model
        // must read this test's preferences.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppTestSupport.logIn();
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:07")) {
            // This device and another ask to join a company, whose administrator approves both.
            String code = "ACME" + System.nanoTime() % 100000000L;
            JoinCompanyActivity join = Robolectric.buildActivity(JoinCompanyActivity.class).setup().get();
            ((EditText) join.findViewById(R.id.et_input)).setText(code);
            shadowOf(Looper.getMainLooper()).idle();
            join.findViewById(R.id.tv_join_company).performClick();
            JoinCompanyViewModel model = new ViewModelProvider(join).get(JoinCompanyViewModel.class);
            waitFor(() -> "success".equals(model.getJoinCompanyResult().getValue()));
            hall.post("/restapi/book/join", "{\"orgCode\":\"" + code + "\",\"auditNumber\":\"" + hall.number + "\"}");
            StandInServers.get().approveJoins(code, "Acme Ltd", "Sales");

            VideoPhoneMainActivity home = contactsTab();
            CompanyContactFragment company = fragment(home, CompanyContactFragment.class);
            waitFor(() -> company.b.rvList1.getAdapter() != null);
            assertEquals("Acme Ltd (2)", company.b.tvCompanyName.getText().toString());
            assertEquals("Sales", ((AddressBookBean) company.b.rvList1.getAdapter().getItem(0)).getLable());

            // Picking the group opens a column with its members, picking the other device the call panel.
            company.b.rvList1.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ListView members = (ListView) company.b.llListGroup.getChildAt(1);
            int other = ((AddressBookBean) members.getAdapter().getItem(0)).getLable().equals(hall.number) ? 0 : 1;
            assertEquals(hall.number, ((AddressBookBean) members.getAdapter().getItem(other)).getLable());
            members.performItemClick(null, other, other);
            shadowOf(Looper.getMainLooper()).idle();
            View panel = company.b.llListGroup.getChildAt(2);
            assertEquals(hall.number, ((TextView) panel.findViewById(R.id.tv_call_name)).getText().toString());

            panel.findViewById(R.id.ll_p2p_call).performClick();
            Intent call = shadowOf(home).getNextStartedActivity();
            assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(hall.number, call.getStringExtra(DialActivity.EXTRA_MZNUMBER));
        }
    }

    @Test
    public void aCompanyBookWithNoSubgroupsYetShowsAnEmptyFirstColumn() throws Exception {
        VideoPhoneMainActivity home = contactsTab();
        CompanyContactFragment company = fragment(home, CompanyContactFragment.class);
        // The server's book of a company whose device group has no subgroups or members yet, as the
        // view model hands it on.
        LoginManagement books = LoginManagement.getInstance(home);
        books.clearBooks();
        company.vm.getRequestCompany().setValue(books.parsingCompanyAddressBooks1("{\"status\":true,\"data\":{"
                + "\"company\":\"Acme Ltd\",\"companyCode\":\"ACME\",\"nickName\":\"Admin\",\"ver\":\"1\","
                + "\"userTree\":[],\"deviceTree\":[{\"groupId\":\"1\",\"groupName\":\"Acme Ltd\"}]}}"));
        assertEquals("Acme Ltd (0)", company.b.tvCompanyName.getText().toString());
        assertEquals(0, company.b.rvList1.getAdapter().getCount());
    }
}
