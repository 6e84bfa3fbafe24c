package com.gartanix.mtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.gartanix.mtalk.data.source.CallLogRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.invitation.InvitationActivity;
import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.rtc.MzServerContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Join a meeting by number: the keypad types the room number, and the contacts button picks one
 * from the local contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    @Test
    public void keypadTypesTheNumberAndAContactCanBePicked() {
        // The contact store is one per process: this test's app gets its own, holding only Alice.
        ReflectionHelpers.setStaticField(LocalContactSource.class, "INSTANCE", null);
        LocalContactSource.getInstance(RuntimeEnvironment.getApplication()).save(new MzServerContact("80012345", "Alice", false));
        // So is the call log, whose latest meeting would prefill the number: this app's has none.
        // The view-model factory keeps the first application of the run: the screen's view model
        // must read this app's log.
        ReflectionHelpers.setStaticField(CallLogRepository.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(CallLogSource.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        join.b.button7.performClick();
        join.b.button8.performClick();
        join.b.button17.performClick();
        join.b.button22.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", CommonUtil.unFormatMzNum(join.b.textView30.getText().toString()));

        // The contacts button is the last view of the screen.
        ViewGroup root = (ViewGroup) join.b.getRoot();
        root.getChildAt(root.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(join).getNextStartedActivityForResult();
        assertEquals(InvitationActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker lists the local contact; choosing it hands its number back.
        InvitationActivity picker = Robolectric.buildActivity(InvitationActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        picker.b.rvContact.measure(0, 0);
        picker.b.rvContact.layout(0, 0, 1000, 1000);
        picker.b.rvContact.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("80012345", result.getStringExtra("number"));

        shadowOf(join).receiveResult(pick.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80012345", CommonUtil.unFormatMzNum(join.b.textView30.getText().toString()));
    }
}
