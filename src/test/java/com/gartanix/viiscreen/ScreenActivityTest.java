package com.gartanix.viiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viiscreen.data.SwitchState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ViiScreen guide screen: this device's number, the tabs, the Miracast switch and the way to
 * the BYOM settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {

    /** The switch is kept in a process-wide store: put back what a fresh device has. */
    @After
    public void tearDown() {
        SPManager.INSTANCE.saveSwitchState(SwitchState.SWITCH_MIRACAST_ON);
    }

    @Test
    public void tabsSwitchPagesAndTheMiracastSwitchHandsTheWifiToTheDongle() {
        CastManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceInfo("1234567890", "Room");
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123 456 7890", ((TextView) activity.findViewById(R.id.textView12)).getText().toString());

        // The third tab shows the PC/phone page.
        View pcPhonePage = (View) activity.findViewById(R.id.switch1).getParent();
        assertEquals(View.GONE, pcPhonePage.getVisibility());
        activity.findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pcPhonePage.getVisibility());

        // With nothing saved Miracast is on; switching it off saves the dongle as the Wi-Fi user.
        Switch miracast = activity.findViewById(R.id.switch1);
        assertTrue(miracast.isChecked());
        miracast.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(miracast.isChecked());
        assertEquals(SwitchState.SWITCH_DONGLE_ON, SPManager.INSTANCE.getSwitchState());

        // The BYOM entry (the one button without an id) opens its settings screen.
        findButtonWithoutId((ViewGroup) activity.findViewById(R.id.textView12).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ByomSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theWifiBoxShowsWhatTheSystemAppAnswersOnceItConnects() throws Exception {
        CastSettingsTest.resetRemoteServerManager();
        CastSettingsTest.serveSystemApp(RuntimeEnvironment.getApplication());
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Office", ((TextView) activity.findViewById(R.id.textView55)).getText().toString());
        assertEquals("Room-AP", ((TextView) activity.findViewById(R.id.textView57)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group).getVisibility());
        CastSettingsTest.resetRemoteServerManager();
    }

    private static View findButtonWithoutId(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && child.getId() == View.NO_ID) {
                return child;
            }
        }
        throw new AssertionError("no BYOM button");
    }
}
