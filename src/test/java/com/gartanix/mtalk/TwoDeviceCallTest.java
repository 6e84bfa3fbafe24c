package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.rtc.MzRtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OtherDevice;

/**
 * A call and a meeting with another device, from the Rooms home's dial pad: the app logs in to the
 * stand-in servers, the other device is a second client of the XMPP stand-in, and the media
 * library's stand-in connects the call.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoDeviceCallTest {
    private ActivityController<MainActivity> home;

    @Before
    public void openHomeLoggedIn() throws Exception {
        AppTestSupport.dropLoginManager();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AppTestSupport.logIn();
    }

    @After
    public void leave() throws Exception {
        AppTestSupport.leaveCall();
    }

    /** Types the number on the home's dial pad and presses the button; returns the call screen it opens. */
    private DialActivity dial(String number, int button) {
        View pad = home.get().getCommFragment().getView();
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (char c : number.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
        idle();
        // the pad takes the number: its buttons come on
        assertTrue(pad.findViewById(button).isEnabled());
        pad.findViewById(button).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), open.getComponent().getClassName());
        home.pause().stop();
        DialActivity call = Robolectric.buildActivity(DialActivity.class, open).setup().get();
        idle();
        assertFalse(call.isFinishing());
        return call;
    }

    /** The first line the other device received that starts with the given fields, waiting while the app runs. */
    private static String[] awaitWhileRunning(OtherDevice device, String... start) throws InterruptedException {
        waitFor(() -> device.find(start) != null);
        return device.find(start);
    }

    @Test
    public void aVideoCallToAnotherDeviceIsAnsweredUntilHungUpAndLeavesItsRecord() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:02")) {
            DialActivity call = dial(hall.number, R.id.rl_video_call);
            // The offer carries the media library's SDP; the other device answers with its own.
            String[] offer = awaitWhileRunning(hall, "call", "session-initiate");
            assertTrue(offer[5].contains("m=video"));
            hall.send("call", "session-accept", offer[2], offer[3], offer[4], "{\"mediaType\":\"stream\",\"sdpType\":\"answer\","
                    + "\"sdp\":\"v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\na=mid:audio\\r\\na=sendrecv\\r\\n"
                    + "m=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=mid:camera\\r\\na=sendrecv\\r\\n\"}");
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IN_PROGRESS);
            assertEquals(View.VISIBLE, call.findViewById(R.id.video_call_buttons_container).getVisibility());
            // the app's candidate follows, in the same session
            assertEquals(offer[3], awaitWhileRunning(hall, "call", "transport-add")[3]);

            call.findViewById(R.id.hang_up_button).performClick();
            assertEquals(offer[3], awaitWhileRunning(hall, "call", "session-terminate")[3]);
            waitFor(call::isFinishing);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);

            home.restart().resume();
            ListView records = home.get().getCommFragment().getView().findViewById(R.id.recordList2);
            // the list's first row shows the callee's number
            waitFor(() -> records.getChildCount() > 0 && hall.number.equals(CommonUtil.unFormatMzNum(
                    ((TextView) records.getChildAt(0).findViewById(R.id.tv_call_record_number)).getText().toString())));
        }
    }

    @Test
    public void joiningAMeetingNumberShowsItsMembersAndItsHostCanSendAMemberOut() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:03")) {
            // The other device opens meeting 8001234567 and is its host.
            hall.send("conf", "act_join_srs_room", "8001234567", hall.number, "{\"roomId\":\"8001234567\"}");
            hall.await("conf", "answer_join_srs_room");

            DialActivity call = dial("8001234567", R.id.rl_join_room);
            RoomManager room = RoomManager.getInstance(call);
            String me = LoginManagement.getInstance(call).getMyselfNumber();
            waitFor(() -> room.getRoomUserInfoList().size() == 2);
            assertTrue(room.getRoomUserInfoList().stream().anyMatch(u -> hall.number.equals(u.getNumber())));
            assertTrue(room.getRoomUserInfoList().stream().anyMatch(u -> me.equals(u.getNumber())));
            waitFor(() -> hall.find("conf", "msg_room_srs_status") != null);
            assertTrue(MzRtcEngine.isCalling());
            // the mic toggle is applied
            boolean micOn = room.isMicEnabled();
            call.findViewById(R.id.close_mic_button).performClick();
            idle();
            assertEquals(!micOn, room.isMicEnabled());
            assertEquals(micOn, call.findViewById(R.id.close_mic_button).isSelected());

            // The host sends this device out of the meeting.
            hall.send("conf", "cmd_leave_srs_room", "8001234567", hall.number, "{\"toNumber\":\"" + me + "\"}");
            waitFor(call::isFinishing);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
            waitFor(() -> hall.received.stream().anyMatch(m -> m[1].equals("msg_room_srs_status") && m[3].contains("participants_leave")));
        }
    }
}
