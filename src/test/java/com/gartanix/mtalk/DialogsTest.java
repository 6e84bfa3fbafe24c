package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.data.ReservationRoomBean;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.settings.RoutFragmentActivity;
import com.gartanix.rtc.utils.ClickUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dialogs opened outside a call: the summary's close confirmation, the booking details with its
 * welcome-page password, and the microphone test's record/stop toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static DialogFragment shownDialog(FragmentActivity activity) {
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        return dialog;
    }

    @Before
    public void noRecentClick() {
        // The double-click guard keeps one timestamp for the whole process.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
    }

    @Test
    public void closingTheSummaryAsksFirstAndCancelKeepsItOpen() {
        Intent intent = new Intent().putExtra("qrcode", "http://127.0.0.1/summary/42");
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
        summary.binding.tvCloseSummary.performClick();
        idle();
        shownDialog(summary).getView().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(summary.isFinishing());
        assertEquals(null, shownDialog(summary));

        summary.binding.tvCloseSummary.performClick();
        idle();
        shownDialog(summary).getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void aBookingsWelcomePageOpensOnlyWithItsJoinPassword() {
        ReservationRoomBean.DataBean booking = new ReservationRoomBean.DataBean();
        booking.setRoomSubject("Weekly review");
        booking.setRoomId("8001234567");
        long start = System.currentTimeMillis() + 3_600_000L;
        booking.setStartT(start);
        booking.setEndT(start + 1_800_000L);
        booking.setWelcomePic("http://127.0.0.1/welcome.png");
        booking.setJoinPsw("4321");
        ReservationRoomBean bean = new ReservationRoomBean();
        bean.setData(new ArrayList<>(Collections.singletonList(booking)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutFragmentActivity.class)
                .putExtra("rout_fragment", "VPReservation").putExtra("bundle_reservation_bean", bean);
        RoutFragmentActivity bookings = Robolectric.buildActivity(RoutFragmentActivity.class, intent).setup().get();
        idle();
        RecyclerView list = bookings.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).performClick();
        idle();
        PopupWindow details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        details.getContentView().findViewById(R.id.tv_show_welcome_page).performClick();
        idle();
        Dialog pad = ((PasswordInputDialogFragment) shownDialog(bookings)).getDialog();
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            pad.findViewById(id).performClick();
        }
        idle();
        assertEquals(null, shadowOf(bookings).getNextStartedActivity());

        list.getChildAt(0).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_show_welcome_page).performClick();
        idle();
        pad = ((PasswordInputDialogFragment) shownDialog(bookings)).getDialog();
        for (int id : new int[]{R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1}) {
            pad.findViewById(id).performClick();
        }
        idle();
        Intent welcome = shadowOf(bookings).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), welcome.getComponent().getClassName());
    }

    @Test
    public void theMicTestRecordsUntilStoppedAndThenOffersPlayback() {
        AudioSetupActivity mic = Robolectric.buildActivity(AudioSetupActivity.class).setup().get();
        View record = mic.findViewById(R.id.ivPlay);
        View play = mic.findViewById(R.id.tvPlay);
        assertEquals(View.GONE, play.getVisibility());
        record.performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        assertEquals(View.GONE, record.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
