package com.gartanix.sdk.gallavo;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static com.gartanix.sdk.gallavo.CallTestSupport.answeredCall;
import static com.gartanix.sdk.gallavo.CallTestSupport.endCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the meeting server says to a room (host commands, whiteboard and invite answers, a P2P
 * call moved into a meeting) reaching MzRtcEngine and its media layer. The XMPP library is
 * missing, so the server's messages are handed to the XMPP observer as the library would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeetingControlTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ViiTALKXMPPObserverImpl xmpp = new ViiTALKXMPPObserverImpl();
    private MzRtcEngine engine;

    private MzRtcEngine engine() {
        engine = CallTestSupport.engine(new MzRtcEngineListener() {
            @Override
            public void onEnterRoom(ResponeJoinSRSRoomBody body) {
                events.add("entered:" + body.getRoomInfo().getRoom_status().getRoomId());
            }

            @Override
            public void onReceivedRequest(MzRtcEngine.RequestType requestType) {
                events.add("request:" + requestType);
            }

            @Override
            public void onOpenWhiteboardResult(boolean isSuccess) {
                events.add("whiteboard:" + isSuccess);
            }

            @Override
            public void onInviteResult(String number, boolean reply, MzRtcEngine.InviteFailCode code) {
                events.add("invite:" + number + ":" + reply + ":" + code);
            }

            @Override
            public void onCallEnd(MzRtcEngine.CallEndReason reason) {
                events.add("end:" + reason);
            }

            @Override
            public void onScreenCaptureStatus(String userId, MzRtcEngine.ScreenStatus status, String reason) {
                events.add("screen:" + status);
            }
        });
        return engine;
    }

    private void roomJoined(String room) throws InterruptedException {
        xmpp.onRecvConfInfo("answer_join_srs_room", room, "{\"return_code\":true,\"myself_info\":{\"number\":\"1001\"},"
                + "\"roomInfo\":{\"room_status\":{\"roomId\":\"" + room + "\",\"sessionId\":\"s7\",\"srs_url\":\"127.0.0.1\","
                + "\"srs_http_api_port\":1985},\"participants_exist\":[]}}");
        waitFor(() -> events.contains("entered:" + room) && GallaVo.gallaVoParam.instance != null
                && GallaVo.gallaVoParam.instance.getSrsRoomInfo() != null);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (engine != null) {
            endCall(engine);
        }
        XmppManager.roomId = "-1";
    }

    @Test
    public void theHostsMicRequestReachesTheAppAndItsKickOutEndsTheMeeting() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        roomJoined("8001");
        xmpp.onRecvConfInfo("cmd_close_srs_mic", "8001", "{}");
        waitFor(() -> events.contains("request:CLOSE_MIC"));
        xmpp.onRecvConfInfo("cmd_leave_srs_room", "8001", "{}");
        waitFor(() -> GallaVo.gallaVoParam.instance == null && events.stream().anyMatch(e -> e.startsWith("end:")));
    }

    @Test
    public void theServersAnswerToOpeningTheWhiteboardReachesTheApp() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        roomJoined("8001");
        xmpp.onRecvConfInfo("answer_open_srs_whiteBoard", "8001", "{\"return_code\":true,\"roomId\":\"8001\"}");
        waitFor(() -> events.contains("whiteboard:true"));
    }

    @Test
    public void anInviteeInAnotherCallIsReportedBusy() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        roomJoined("8001");
        engine.inviteUser(Collections.singletonList("1003"));
        xmpp.onRecvConfInfo("answer_invite_srs_room", "8001",
                "{\"invitees\":[{\"number\":\"1003\",\"return_code\":false,\"status\":\"call\"}]}");
        waitFor(() -> events.contains("invite:1003:false:CALLING"));
    }

    @Test
    public void aP2PCallInvitedIntoAMeetingLeavesThePeerLinkForTheRoom() throws Exception {
        answeredCall(engine());
        GallaVo p2p = GallaVo.gallaVoParam.instance;

        xmpp.onRecvConfInfo("cmd_invite_srs_room", "8002", "{\"roomId\":\"8002\",\"isP2P\":true,\"inviter\":\"1002\"}");
        roomJoined("8002");
        GallaVo room = GallaVo.gallaVoParam.instance;
        assertNotSame(p2p, room);
        assertEquals("8002", room.getSrsRoomInfo().getRoom());
        assertTrue(MzRtcEngine.isCalling());
    }

    @Test
    public void aScreenShareGoesOnAfterAReconnectWhenTheSharerIsNotTheLastMember() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        String room = "{\"return_code\":true,\"myself_info\":{\"number\":\"1001\"},"
                + "\"roomInfo\":{\"room_status\":{\"roomId\":\"8001\",\"sessionId\":\"s7\",\"srs_url\":\"%s\","
                + "\"srs_http_api_port\":1985},\"participants_exist\":[{\"number\":\"1002\",\"stType\":\"scPC\"},"
                + "{\"number\":\"1003\"}]}}";
        xmpp.onRecvConfInfo("answer_join_srs_room", "8001", String.format(room, "127.0.0.1"));
        waitFor(() -> events.contains("screen:START"));

        xmpp.onRecvConfInfo("answer_join_srs_room_reconnect", "8001", String.format(room, "127.0.0.2"));
        // the engine repoints publishing to the rejoin's address after it has looked at the sharer
        waitFor(() -> GallaVo.gallaVoParam.instance != null && GallaVo.gallaVoParam.instance.getSrsRoomInfo() != null
                && "127.0.0.2".equals(GallaVo.gallaVoParam.instance.getSrsRoomInfo().getPublishSRSIP()));
        waitFor(() -> events.stream().filter("entered:8001"::equals).count() == 2);
        assertFalse(events.contains("screen:FINISH"));
    }

    @Test
    public void aPublishThatFailsForGoodTellsTheServerTheMicIsClosed() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        roomJoined("8001");
        String local = ReflectionHelpers.getField(engine, "mLocalNumber");
        ShadowLog.clear();
        // three retries, then the fourth failure gives publishing up
        for (int i = 0; i < 4; i++) {
            ((GallaVoObserver) engine).onConnectionChange("Failed", new ConnectionInfo("8001", true, false, local, 0, ""));
        }
        waitFor(() -> sent("act_close_srs_video"));
        assertTrue(sent("act_close_srs_mic"));
        assertFalse(sent("act_open_srs_mic"));
    }

    @Test
    public void aChatInAMeetingSendsTheChatAction() throws Exception {
        engine().enterRoom("8001", "", false, false, false, false, null);
        roomJoined("8001");
        ShadowLog.clear();
        XmppManager.actChat();
        waitFor(() -> sent("act_srs_chat"));
    }

    private static boolean sent(String action) {
        return ShadowLog.getLogsForTag("TimTestTemp").stream().anyMatch(l -> l.msg.startsWith("action: " + action + " "));
    }
}
