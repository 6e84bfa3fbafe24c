package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.videophone.VPContacts;
import com.gartanix.mtalk.videophone.fragment.PersonalContactFragment;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VideoPhone contacts tab: its personal page lists the contacts synced from the server.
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

    @After
    public void removeContact() {
        // The same device's delete notice takes the contact out of the shared stores again.
        ParseXmppRecvServerInfo.parseRecvServerInfo("sync-update-contact",
                "{\"act\":\"del\",\"num\":\"80055501\",\"ver\":\"3\"}");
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
}
