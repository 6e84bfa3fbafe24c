package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.dialog.SpeechRecognitionTipDialog;
import com.gartanix.rtc.utils.ClickUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dialogs opened outside a call: the summary's close confirmation and the microphone test's
 * record/stop toggle, the speech tip's timeout (a booking's welcome-page password: BookingTest).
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

    /** Playing the recording back ends where the test began: at the record key. */
    @Test
    public void theMicTestReturnsToTheRecordKeyAfterPlayingBack() throws Exception {
        AudioSetupActivity mic = Robolectric.buildActivity(AudioSetupActivity.class).setup().get();
        View record = mic.findViewById(R.id.ivPlay);
        View play = mic.findViewById(R.id.tvPlay);
        record.performClick();
        record.performClick();
        play.performClick();
        AppTestSupport.waitFor(() -> record.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, play.getVisibility());
    }

    /** A screen showing the speech tip, whose 30 s countdown has started. */
    private static ActivityController<FragmentActivity> aScreenShowingTheSpeechTip() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SpeechRecognitionTipDialog().show(screen.get().getSupportFragmentManager(), "tip");
        idle();
        return screen;
    }

    @Test
    public void theSpeechTipClosesAfter30SecondsWhileTheScreenIsInTheBackground() {
        ActivityController<FragmentActivity> screen = aScreenShowingTheSpeechTip();
        screen.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(null, shownDialog(screen.get()));
    }

    @Test
    public void theSpeechTipClosesAfter30SecondsOnceTheScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = aScreenShowingTheSpeechTip();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(null, shownDialog(screen.get()));
    }
}
