package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartanix.mtalk.util.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: StartupActivity hands over to MainActivity, which shows the dial tab first and
 * switches tabs from its tab row; SwitchVersionActivity's product choice; the VideoPhone home; the
 * first-page home's tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startupOpensMainActivityWithItsTabs() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCommFragment() instanceof Conference);
        assertTrue(main.getContactFragment() instanceof Contacts);
        assertTrue(main.getAppFragment() instanceof AllApplication);
        assertTrue(main.getSettingFragment() instanceof Setting);
        assertFalse(main.getCommFragment().isHidden());
        assertTrue(main.getContactFragment().isHidden());

        main.findViewById(R.id.vContactFrag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getContactFragment().isHidden());
        assertTrue(main.getCommFragment().isHidden());
        assertEquals(2, main.currentTabSn);
    }

    @Test
    public void switchVersionStoresTheChoiceAndLaterStartsSkipIt() {
        SwitchVersionActivity first = Robolectric.buildActivity(SwitchVersionActivity.class).setup().get();
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.ll_videophone).performClick();
        assertEquals(VideoPhoneMainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The saved choice opens the VideoPhone home at once.
        SwitchVersionActivity again = Robolectric.buildActivity(SwitchVersionActivity.class).setup().get();
        assertEquals(VideoPhoneMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withNoSavedChoiceTheVersionChoiceStaysOpen() {
        SPUtils.instance.putSP("version_control", "");
        SwitchVersionActivity first = Robolectric.buildActivity(SwitchVersionActivity.class).setup().get();
        assertFalse(first.isFinishing());
    }

    @Test
    public void videoPhoneHomeShowsTheDialTabThenContacts() {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        // The tab fragments are made 200 ms after initData.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(home.getCommFragment() instanceof Communication);
        assertFalse(home.getCommFragment().isHidden());

        home.vContButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.currentPage);
        assertTrue(home.getCommFragment().isHidden());
    }

    @Test
    public void onACameraModelTheVideoPhoneHomeShowsTheDialTab() {
        String version = SPUtils.instance.getString("version_control");
        SPUtils.instance.putSP("version_control", "version_camera");
        try {
            VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(home.getCommFragment().isHidden());
            assertTrue(home.dailButton.isSelected());
        } finally {
            SPUtils.instance.putSP("version_control", version);
        }
    }

    @Test
    public void theFirstPagesContactsTileOpensTheRoomsHomeOnItsContactsTab() {
        FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        first.findViewById(R.id.ly_contact).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getContactFragment().isHidden());
        assertEquals(2, main.currentTabSn);
    }
}
