package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.dropLoginManager;
import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.cast.LocalCastActivity;
import com.gartanix.mtalk.dialog.WhiteboardPasswordInputDialogFragment;
import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.weight.MTextView;
import com.gartanix.mtalk.whiteboard.MeetingWhiteboardFragment;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Calls as the app makes and takes them: the outgoing-call view, the incoming-call opener, and
 * from a running meeting the invitation dialog and the meeting whiteboard. The XMPP library is
 * missing, so the servers' answers go to the XMPP observer as the library would hand them, and
 * what the app sends is read from its log of the last step before the library.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private static boolean sent(String action) {
        return ShadowLog.getLogsForTag("TimTestTemp").stream().anyMatch(l -> l.msg.startsWith("action: " + action + " "));
    }

    /**
     * The login manager is one per process; an earlier test's one belongs to that test's
     * application. Each test here starts with one for its own and leaves none behind.
     */

    @Before
    public void ownLoginManager() {
        dropLoginManager();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        idle();
    }

    @After
    public void leave() throws Exception {
        AppTestSupport.leaveCall();
    }

    private static final String HALL = "{\"number\":\"1002\",\"nickName\":\"Hall\",\"stType\":\"normal\",\"idType\":\"normal\"}";

    /** 1001 joins meeting 8001 from the join screen; the room server lets it in with these members. */
    private DialActivity meeting(String members) throws InterruptedException {
        JoinMeetingActivity join = AppTestSupport.dial8001();
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("answer_join_srs_room", "8001", "{\"return_code\":true,"
                + "\"myself_info\":{\"number\":\"1001\",\"nickName\":\"Desk\",\"idType\":\"host\"},"
                + "\"roomInfo\":{\"room_status\":{\"roomId\":\"8001\",\"roomName\":\"Desk\",\"host\":\"1001\",\"password\":\"\","
                + "\"sessionId\":\"s7\",\"srs_url\":\"127.0.0.1\",\"srs_http_api_port\":1985},\"participants_exist\":[" + members + "]}}");
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        DialActivity call = Robolectric.buildActivity(DialActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        idle();
        return call;
    }

    @Test
    public void anOutgoingCallShowsTheCalleeUntilCancelled() throws Exception {
        VideoPhoneMainActivity home = Robolectric.buildActivity(VideoPhoneMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DialPadTest.serverAcceptsLogin();
        View dial = home.getCommFragment().getView();
        int[] digits = {R.id.one, R.id.zero, R.id.zero, R.id.two};
        for (int digit : digits) {
            dial.findViewById(digit).performClick();
        }
        dial.findViewById(R.id.rl_call_record_rooms).performClick();
        DialActivity call = Robolectric.buildActivity(DialActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1002", ((MTextView) call.findViewById(R.id.CallingNum)).getTextView().getText().toString()
                .replace(" ", ""));

        call.findViewById(R.id.HangupCalling).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
    }

    @Test
    public void anOfferDuringAMeetingLeavesTheMeetingAlone() throws Exception {
        DialActivity call = meeting("");
        new ViiTALKXMPPObserverImpl().onRecvCallInfo("session-initiate", "1002@svc.local/tv", "sid-9", "tv#2.1",
                "{\"mzNumber\":\"1002\",\"nickName\":\"Hall\",\"mediaType\":\"video\",\"sdpType\":\"offer\",\"sdp\":\"v=0\"}");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(RoomManager.getInstance(call).isRoomChat());
    }

    @Test
    public void aTypedNumberIsInvitedIntoTheMeeting() throws Exception {
        DialActivity call = meeting("");
        call.findViewById(R.id.invitation).performClick();
        idle();
        DialogFragment invitation = (DialogFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.gartanix.mtalk.invitation.InvitationDialogFragment).findFirst().orElse(null);
        assertNotNull(invitation);
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2}) {
            invitation.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        idle();
        // The add key puts the typed number on the list, the send key invites the list.
        invitation.requireView().findViewById(R.id.button18).performClick();
        idle();
        invitation.requireView().findViewById(R.id.button19).performClick();
        waitFor(() -> sent("act_invite_srs_room"));
        assertTrue(ShadowLog.getLogsForTag("TimTestTemp").stream()
                .anyMatch(l -> l.msg.startsWith("action: act_invite_srs_room ") && l.msg.contains("1002")));
        waitFor(() -> !invitation.isAdded());
    }

    @Test
    public void aWhiteboardThatAMemberOpensShowsInTheMeeting() throws Exception {
        DialActivity call = meeting(HALL);
        // Opening it here goes to the XMPP library straight from the click; a member's board
        // arrives as a room status.
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("msg_room_srs_status", "8001", "{\"chg_reason\":\"user_srs_chg\","
                + "\"actType\":\"act_open_srs_whiteBoard\",\"participants_chg\":[{\"number\":\"1002\",\"nickName\":\"Hall\"}]}");
        waitFor(() -> call.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MeetingWhiteboardFragment && f.isAdded()));
        assertEquals(View.VISIBLE, call.findViewById(R.id.fragment_whiteboard).getVisibility());
        // The board's surface fills the call screen, so there is room to draw.
        waitFor(() -> call.findViewById(com.gartanix.mswhiteboardsdk.R.id.surface_view_surface).getHeight() > 0);
    }

    @Test
    public void theTranslationPanelsPasswordPromptShowsTheEnginesOnlyForItsCode() throws Exception {
        DialActivity call = meeting("");
        call.findViewById(R.id.ptz_setting).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_ai_translate).performClick();
        idle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Five quick clicks on the engine button ask for the password.
        for (int i = 0; i < 5; i++) {
            panel.findViewById(R.id.btn_show_engine).performClick();
        }
        idle();
        WhiteboardPasswordInputDialogFragment prompt = (WhiteboardPasswordInputDialogFragment)
                call.getSupportFragmentManager().findFragmentByTag("PasswordInput");
        Dialog dialog = prompt.requireDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("123456");
        dialog.findViewById(R.id.btn_join).performClick();
        idle();
        assertEquals(View.GONE, panel.findViewById(R.id.rl_speech_engine).getVisibility());

        for (int i = 0; i < 5; i++) {
            panel.findViewById(R.id.btn_show_engine).performClick();
        }
        idle();
        dialog = ((WhiteboardPasswordInputDialogFragment) call.getSupportFragmentManager()
                .findFragmentByTag("PasswordInput")).requireDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("123789");
        dialog.findViewById(R.id.btn_join).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_speech_engine).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCastOutsideAMeetingOpensTheViewerForItsSender() throws Exception {
        // The user info of ownLoginManager started the cast receivers; a source reports a sender.
        CastManager.getInstance(RuntimeEnvironment.getApplication()).onStart(null, "1002", "Hall", "cast-1");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalCastActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra("from"));
    }
}
