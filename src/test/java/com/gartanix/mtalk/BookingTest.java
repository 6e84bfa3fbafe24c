package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.manager.ReservationManager;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.RoutFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

/**
 * Room bookings from the stand-in account server: a booking that its organiser made for this device
 * is listed, its welcome page opens with its password and by itself at its start, and closes when
 * the booking is cancelled and at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // the booking manager is one per application, as the login manager is
        AppTestSupport.dropSubscriber(ReservationManager.class);
        AppTestSupport.dropLoginManager();
        LoginManagement.getInstance(app);
        AppTestSupport.logIn();
    }

    @After
    public void logOut() {
        ExternData.URL_HEAD_JID = "";
        AppTestSupport.dropSubscriber(ReservationManager.class);
        AppTestSupport.dropLoginManager();
    }

    /** Picks the row's Welcome page and types the password on the pad it asks with. */
    private static void welcomePage(RoutFragmentActivity list, View row, String password) {
        row.performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_show_welcome_page).performClick();
        idle();
        Dialog pad = ((PasswordInputDialogFragment) AccountTest.shownDialog(list)).getDialog();
        for (char c : password.toCharArray()) {
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        idle();
    }

    private static boolean shows(ViewGroup page, String text) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView && text.equals(((TextView) page.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBookingIsListedAndItsWelcomePageOpensAtItsStartAndClosesOnCancelAndAtItsEnd() throws Exception {
        String number = LoginManagement.getInstance(app).getMyselfNumber();
        ReservationManager bookings = ReservationManager.getInstance(app);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The app times a welcome page to the minute: the booking starts on the first whole minute
        // more than 10 s ahead (the app loads it before then) and lasts 10 s (its pages open before
        // the end: each times its close from the real clock).
        long booked = System.currentTimeMillis();
        long start = (booked + 10_000L) / 60_000L * 60_000L + 60_000L;
        long end = start + 10_000L;
        String bookId = StandInServers.get().book(number, number, "Quarterly review", start, end, "4321",
                "[{\"text\":\"Welcome, guests\",\"x\":\"0.1\",\"y\":\"0.1\",\"textColor\":\"#FFFFFF\",\"fontSize\":\"0.03\"}]",
                png.toByteArray());
        waitFor(() -> bookings.getDataBeanList() != null
                && bookings.getDataBeanList().stream().anyMatch(b -> bookId.equals(b.getBookId())));
        long loaded = System.currentTimeMillis();

        // The booking app's broadcast opens the list.
        app.sendBroadcast(new Intent("com.gartanix.mtalk"));
        idle();
        RoutFragmentActivity list = Robolectric.buildActivity(RoutFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        View row = rows.getChildAt(0);
        assertEquals("Quarterly review", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        assertEquals(minute.format(start) + " - " + minute.format(end),
                ((TextView) row.findViewById(R.id.tv_item_time)).getText().toString());

        // Its Welcome page asks the booking's password.
        welcomePage(list, row, "1111");
        assertEquals("Wrong meeting password", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast_content)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        welcomePage(list, row, "4321");
        WelcomePageActivity byPassword = Robolectric.buildActivity(WelcomePageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> byPassword.b.ivWelcomePage.getDrawable() instanceof BitmapDrawable
                && shows(byPassword.b.rootView, "Welcome, guests"));

        // At the start the page opens by itself, on the main looper's clock: not before it (its timer
        // was set by `loaded`), then at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start - loaded - 1_000L)));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loaded - booked + 2_000L));
        Intent atStart = shadowOf(app).getNextStartedActivity();
        assertEquals(bookId, atStart.getStringExtra("bookID"));
        WelcomePageActivity byTimer = Robolectric.buildActivity(WelcomePageActivity.class, atStart).setup().get();

        // The organiser's cancel closes the page last opened; the other closes at the booking's end.
        StandInServers.get().cancelBooking(bookId);
        waitFor(byTimer::isFinishing);
        assertFalse(byPassword.isFinishing());
        Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        waitFor(byPassword::isFinishing);
    }
}
