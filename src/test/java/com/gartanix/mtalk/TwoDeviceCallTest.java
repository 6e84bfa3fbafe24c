package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessage;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswhiteboardsdk.BoardTestSupportKt;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.rtc.MzRtcEngine;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BoardServer;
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

    /** The other device answers the offer with its own SDP. */
    private static void accept(OtherDevice device, String[] offer) throws IOException {
        device.send("call", "session-accept", offer[2], offer[3], offer[4], "{\"mediaType\":\"stream\",\"sdpType\":\"answer\","
                + "\"sdp\":\"v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\na=mid:audio\\r\\na=sendrecv\\r\\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=mid:camera\\r\\na=sendrecv\\r\\n\"}");
    }

    /** The other device opens the meeting and is its host; this device joins it by number from the dial pad. */
    private DialActivity joinMeetingOf(OtherDevice host, String meeting) throws Exception {
        host.send("conf", "act_join_srs_room", meeting, host.number, "{\"roomId\":\"" + meeting + "\"}");
        host.await("conf", "answer_join_srs_room");
        DialActivity call = dial(meeting, R.id.rl_join_room);
        waitFor(() -> RoomManager.getInstance(call).getRoomUserInfoList().size() == 2);
        return call;
    }

    @Test
    public void aVideoCallToAnotherDeviceIsAnsweredUntilHungUpAndLeavesItsRecord() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:02")) {
            DialActivity call = dial(hall.number, R.id.rl_video_call);
            // The offer carries the media library's SDP; the other device answers with its own.
            String[] offer = awaitWhileRunning(hall, "call", "session-initiate");
            assertTrue(offer[5].contains("m=video"));
            accept(hall, offer);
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

    /** A call rings 10 s of the host's time, its ringback looping with the main looper's queue small, and is then answered. */
    @Test
    public void aCallRingsUntilTheOtherDeviceAnswers() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:31")) {
            DialActivity call = dial(hall.number, R.id.rl_video_call);
            String[] offer = awaitWhileRunning(hall, "call", "session-initiate");
            Supplier<MediaPlayer> ringback = () -> ReflectionHelpers.getField(RoomManager.getInstance(call), "mMediaPlayer");
            waitFor(() -> ringback.get() != null && ringback.get().isPlaying());
            ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertTrue(queue.internalGetSize() < 100);
            }
            assertTrue(ringback.get().isPlaying());
            accept(hall, offer);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IN_PROGRESS);
        }
    }

    @Test
    public void aCallToAnUnknownNumberEndsAndItsScreenCloses() throws Exception {
        DialActivity call = dial("8999999990", R.id.rl_video_call);
        // the prompt, then the hang-up tone, play to their end on the main looper's clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return call.isFinishing();
        });
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(call.getString(R.string.mz_number_not_register)));
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
    }

    @Test
    public void theHostLeavesAMeetingThatHasTwoMembers() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:08")) {
            // This device opens the meeting from its pad and is its host; the join shows no failure.
            DialActivity call = dial("8001234569", R.id.rl_join_room);
            RoomManager room = RoomManager.getInstance(call);
            waitFor(room::hasRoomControlPermissions);
            assertFalse(ShadowToast.showedToast(call.getString(R.string.room_chat_join_server_fail)));
            hall.send("conf", "act_join_srs_room", "8001234569", hall.number, "{\"roomId\":\"8001234569\"}");
            waitFor(() -> room.getRoomUserInfoList().size() == 2);

            // The hang-up asks whether to close the meeting or leave it.
            call.findViewById(R.id.hang_up_button).performClick();
            idle();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.btn_close_room).isShown());
            menu.findViewById(R.id.btn_leave_room).performClick();
            waitFor(call::isFinishing);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
            waitFor(() -> hall.received.stream().anyMatch(m -> m[1].equals("msg_room_srs_status") && m[3].contains("participants_leave")));
        }
    }

    /** The host closes a meeting of three: it ends for both members, this device's call screen closes. */
    @Test
    public void theHostsCloseEndsTheMeetingForBothMembers() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:0a");
             OtherDevice desk = new OtherDevice("02:00:00:00:10:0b")) {
            DialActivity call = joinMeetingOf(hall, "8001234572");
            desk.send("conf", "act_join_srs_room", "8001234572", desk.number, "{\"roomId\":\"8001234572\"}");
            waitFor(() -> RoomManager.getInstance(call).getRoomUserInfoList().size() == 3);

            hall.send("conf", "act_close_srs_room", "8001234572", hall.number, "{}");
            waitFor(call::isFinishing);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
            desk.await("conf", "msg_warn_srs_roomclose", "8001234572");
        }
    }

    /** A meeting hosted by another device is titled by its host's terminal name. */
    @Test
    public void aMeetingIsTitledByItsHostsName() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:32")) {
            hall.post("/restapi/myinf/set", "{\"number\":\"" + hall.number + "\",\"info\":{\"nickName\":\"Hall\"}}");
            DialActivity call = joinMeetingOf(hall, "8001234573");
            assertEquals("Hall" + call.getString(R.string.suffix_meeting) + "（800 123 4573）",
                    ((TextView) call.findViewById(R.id.tv_room_info)).getText().toString());
        }
    }

    @Test
    public void joiningAMeetingNumberShowsItsMembersAndItsHostCanSendAMemberOut() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:03")) {
            DialActivity call = joinMeetingOf(hall, "8001234567");
            RoomManager room = RoomManager.getInstance(call);
            String me = LoginManagement.getInstance(call).getMyselfNumber();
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

    /**
     * This device opens the meeting's board and draws a stroke; the other member, on the board
     * server's long link as the Mars engine speaks it, joins the board and is sent the stroke.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStrokeOnTheMeetingBoardReachesTheOtherMember() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:04");
             Socket link = new Socket("127.0.0.1", BoardServer.LONG_LINK_PORT)) {
            DialActivity call = joinMeetingOf(hall, "8001234568");
            String me = LoginManagement.getInstance(call).getMyselfNumber();

            call.findViewById(R.id.btn_meeting_whiteboard).performClick();
            // the other member hears that the board is open
            waitFor(() -> hall.received.stream().anyMatch(m -> m[3].contains("act_open_srs_whiteBoard")));
            String opened = hall.received.stream().filter(m -> m[3].contains("act_open_srs_whiteBoard")).findFirst().get()[3];
            String session = JsonParser.parseString(opened).getAsJsonObject().getAsJsonObject("room_status")
                    .get("sessionId").getAsString();
            // The other member joins this device's board and keeps what the server pushes to it.
            List<BoardMessage> pushed = new CopyOnWriteArrayList<>();
            DataOutputStream out = new DataOutputStream(link.getOutputStream());
            BoardServer.writePacket(out, 9, 1, BoardMessage.newBuilder().setAction("joinBoard").setNumber(hall.number)
                    .setOwnerNumber(me).setSessionId(session).build().toByteArray());
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(link.getInputStream());
                    int[] head = new int[2];
                    while (true) {
                        byte[] body = BoardServer.readPacket(in, head);
                        pushed.add(BoardMessage.parseFrom(body));
                    }
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            waitFor(() -> pushed.stream().anyMatch(m -> m.getAction().equals("joinBoard")));

            int surfaceId = com.gartanix.mswhiteboardsdk.R.id.surface_view_surface;
            waitFor(() -> call.findViewById(surfaceId) != null && call.findViewById(surfaceId).getHeight() > 0);
            SurfaceView surface = call.findViewById(surfaceId);
            WhiteboardFragment board = (WhiteboardFragment) call.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof WhiteboardFragment).findFirst().get();
            BoardTestSupportKt.showSurface(surface);
            // touches are dropped until the board's drawer thread has started
            waitFor(board::onWhiteboardStatusCheck);
            BoardTestSupportKt.stroke(surface);
            waitFor(() -> pushed.stream().anyMatch(m -> m.getAction().equals("syncActionData")));
            BoardMessage stroke = pushed.stream().filter(m -> m.getAction().equals("syncActionData")).findFirst().get();
            assertEquals(me, stroke.getNumber());
            // the stroke's points, relative to the board: from (300, 300) to (600, 400) of 1920x1080
            JsonArray points = JsonParser.parseString(stroke.getContent()).getAsJsonObject().getAsJsonObject("g")
                    .getAsJsonArray("points");
            assertEquals(300f / 1920, points.get(0).getAsJsonArray().get(0).getAsFloat(), 0.001);
            assertEquals(600f / 1920, points.get(points.size() - 1).getAsJsonArray().get(0).getAsFloat(), 0.001);
        }
    }

    /**
     * In a call the meeting board shows where it is: a stroke through the board's centre shows
     * there on the screen, through the call screen's views over the board.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMeetingBoardShowsAtItsCentreInACall() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:05")) {
            DialActivity call = joinMeetingOf(hall, "8001234569");
            call.findViewById(R.id.btn_meeting_whiteboard).performClick();
            int surfaceId = com.gartanix.mswhiteboardsdk.R.id.surface_view_surface;
            waitFor(() -> call.findViewById(surfaceId) != null && call.findViewById(surfaceId).getHeight() > 0);
            SurfaceView surface = call.findViewById(surfaceId);
            WhiteboardFragment board = (WhiteboardFragment) call.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof WhiteboardFragment).findFirst().get();
            Bitmap frame = BoardTestSupportKt.showSurface(surface);
            waitFor(board::onWhiteboardStatusCheck);
            int x = surface.getWidth() / 2, y = surface.getHeight() / 2;
            BoardTestSupportKt.stroke(surface, new PointF(x - 200, y), new PointF(x + 200, y));
            MSGraphicTrace stroke = (MSGraphicTrace) board.getMViewModel().getPageManager().getSelectedPage().getGraphicManager()
                    .getGraphics().stream().filter(g -> g instanceof MSGraphicTrace).findFirst().get();
            waitFor(() -> frame.getPixel(x, y) == stroke.getPenColor());
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            Bitmap screen = BoardTestSupportKt.screen(call, surface, frame);
            assertEquals(stroke.getPenColor(), screen.getPixel(at[0] + x, at[1] + y));
            // the board's toolbar shows where it is, over the call screen's controls: each icon
            ViewGroup items = (ViewGroup) ((ViewGroup) call.findViewById(com.gartanix.mswhiteboardsdk.R.id.actionView)).getChildAt(0);
            for (int i = 0; i < items.getChildCount(); i++) {
                View icon = items.getChildAt(i).findViewById(com.gartanix.mswhiteboardsdk.R.id.item_imgV);
                if (icon == null || !icon.isShown() || icon.getWidth() == 0) continue;
                Bitmap alone = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
                icon.draw(new Canvas(alone));
                icon.getLocationInWindow(at);
                assertEquals(alone.getPixel(icon.getWidth() / 2, icon.getHeight() / 2),
                        screen.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
            }
        }
    }

    /** A member with the meeting board open hangs up on the board and leaves the meeting. */
    @Test
    public void aMemberLeavesTheMeetingFromItsBoard() throws Exception {
        try (OtherDevice hall = new OtherDevice("02:00:00:00:10:09")) {
            DialActivity call = joinMeetingOf(hall, "8001234570");
            call.findViewById(R.id.btn_meeting_whiteboard).performClick();
            waitFor(() -> call.findViewById(R.id.sc_bottom_btn) != null && call.findViewById(R.id.sc_bottom_btn).isShown());
            ArrayList<View> hangUp = new ArrayList<>();
            call.findViewById(R.id.sc_bottom_btn).findViewsWithText(hangUp, call.getString(R.string.hanging_up), View.FIND_VIEWS_WITH_TEXT);
            hangUp.get(0).performClick();
            idle();
            // a member is asked whether to leave
            ShadowDialog.getLatestDialog().findViewById(R.id.call_exit_ok).performClick();
            waitFor(call::isFinishing);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
            waitFor(() -> hall.received.stream().anyMatch(m -> m[1].equals("msg_room_srs_status") && m[3].contains("participants_leave")));
        }
    }
}
