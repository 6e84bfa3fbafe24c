package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.dropLoginManager;
import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk2.cameras.VCameraManager;
import com.vellavio.UsbTestDevices;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamerabase.CameraAttributes;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's controls on the running meeting screen: the participant list of the meeting
 * settings, one member's actions, the auto-leave countdown and the disconnect notice. The XMPP
 * library is missing, so the room server's answers go to the XMPP observer as the library would
 * hand them, and what the app sends is read from its log of the last step before the library.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    /** True once the app has handed this room command to the XMPP library. */
    private static boolean sent(String action) {
        return ShadowLog.getLogsForTag("TimTestTemp").stream().anyMatch(l -> l.msg.startsWith("action: " + action + " "));
    }

    @Before
    public void noRecentClick() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
    }

    private static final String TWO_GUESTS = "{\"number\":\"1002\",\"nickName\":\"Hall\",\"idType\":\"guest\",\"isCloseMic\":false},"
            + "{\"number\":\"1003\",\"nickName\":\"Yard\",\"idType\":\"guest\",\"isCloseMic\":true}";

    private JoinMeetingActivity join;

    /** 1001 joins meeting 8001 as its host; guests are the members already inside. */
    private DialActivity hostedMeeting(String guests) throws InterruptedException {
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        join = AppTestSupport.dial8001();
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("answer_join_srs_room", "8001", "{\"return_code\":true,"
                + "\"myself_info\":{\"number\":\"1001\",\"nickName\":\"Desk\",\"idType\":\"host\"},"
                + "\"roomInfo\":{\"room_status\":{\"roomId\":\"8001\",\"roomName\":\"Desk\",\"host\":\"1001\",\"password\":\"\","
                + "\"sessionId\":\"s7\",\"srs_url\":\"127.0.0.1\",\"srs_http_api_port\":1985},\"participants_exist\":["
                + guests + "]}}");
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        DialActivity call = Robolectric.buildActivity(DialActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        idle();
        return call;
    }

    /** The host opens the participant list from the meeting's options menu. */
    private Dialog participants(DialActivity call) {
        call.findViewById(R.id.ptz_setting).performClick();
        idle();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.ll_participants).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list;
    }

    @Test
    public void theHostSearchesTheParticipantsMutesAllAndOpensTheRoomSettings() throws Exception {
        Dialog settings = participants(hostedMeeting(TWO_GUESTS));
        // The host's own row heads the list.
        ListView members = laidOut(settings.findViewById(R.id.lv_participant));
        assertEquals(3, members.getAdapter().getCount());

        ((EditText) settings.findViewById(R.id.et_search)).setText("hal");
        laidOut(members);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Hall", ((TextView) members.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());

        settings.findViewById(R.id.btn_conference_mute).performClick();
        waitFor(() -> sent("act_disenable_srs_mic"));

        settings.findViewById(R.id.btn_conference_setting).performClick();
        idle();
        ViewGroup firstRow = ShadowDialog.getLatestDialog().findViewById(R.id.rl_1);
        assertEquals(settings.getContext().getString(R.string.conference_setting_all_permission),
                ((TextView) firstRow.getChildAt(0)).getText().toString());
    }

    @Test
    public void theModeButtonDropsTheSharersCameraBesideTheirScreen() throws Exception {
        DialActivity call = hostedMeeting("{\"number\":\"1002\",\"nickName\":\"Hall\",\"idType\":\"guest\"},"
                + "{\"number\":\"1091002\",\"nickName\":\"Hall\",\"idType\":\"guest\",\"stType\":\"scPC\",\"source\":\"PC\",\"scSourceNumber\":\"1002\",\"vStreamProperty\":[{}]}");
        RecyclerView grid = call.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        participants(call).findViewById(R.id.btn_conference_mode).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    /** The action list of the participant at row; its rows are the list inside the popup. */
    private static ListView actionsOf(Dialog settings, int row) {
        ListView members = laidOut(settings.findViewById(R.id.lv_participant));
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        members.getChildAt(row).findViewById(R.id.btn_more).performClick();
        idle();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return laidOut((ListView) ((ViewGroup) actions.getContentView()).getChildAt(0));
    }

    @Test
    public void aMembersCloseMicActionReachesTheServerAndClosesTheList() throws Exception {
        Dialog settings = participants(hostedMeeting(TWO_GUESTS));
        ListView rows = actionsOf(settings, 1);
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        // max window, close window, close mic, co-host, presenter, remove
        assertEquals(6, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        waitFor(() -> sent("cmd_close_srs_mic"));
        assertFalse(actions.isShowing());
    }

    @Test
    public void theHostsOwnListHasNoCoHostRowSoItsFourthRowSetsThePresenter() throws Exception {
        Dialog settings = participants(hostedMeeting(TWO_GUESTS));
        ListView rows = actionsOf(settings, 0);
        // max window, close window, close mic, presenter: no co-host row, no removing oneself
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        waitFor(() -> sent("act_presenter_srs_set"));
    }

    @Test
    public void aMemberLeavingDropsOutOfTheListAndClosesTheirOpenActions() throws Exception {
        Dialog settings = participants(hostedMeeting(TWO_GUESTS));
        actionsOf(settings, 1);
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("msg_room_srs_status", "8001",
                "{\"chg_reason\":\"leave_srs_room\",\"participants_leave\":[{\"number\":\"1002\"}]}");
        ListView members = settings.findViewById(R.id.lv_participant);
        waitFor(() -> !actions.isShowing() && members.getAdapter().getCount() == 2);
    }

    @Test
    public void aloneForAnHourTheLeaveCountdownEndsTheMeetingWithATip() throws Exception {
        DialActivity call = hostedMeeting("");
        // The room's one-hour timer tells the screen on its own thread.
        Thread timer = new Thread(call::onAutoExitRoom);
        timer.start();
        timer.join();
        idle();
        DialogFragment countdown = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("111");
        TextView leave = countdown.getDialog().findViewById(R.id.btn_ok);
        assertEquals(call.getString(R.string.auto_exit_room_leave) + " (60s)", leave.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
        // The tip goes to the screen below the call.
        DialogFragment tip = (DialogFragment) join.getSupportFragmentManager().findFragmentByTag("111");
        assertEquals(call.getString(R.string.auto_exit_room_tip_title),
                ((TextView) tip.getDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    /** A video call from 1002, which the app opens on the call screen, answered there. */
    private DialActivity answeredCall() throws InterruptedException {
        dropLoginManager();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        new ViiTALKXMPPObserverImpl().onRecvCallInfo("session-initiate", "1002@svc.local/tv", "sid-9", "tv#2.1",
                "{\"mzNumber\":\"1002\",\"nickName\":\"Hall\",\"mediaType\":\"video\",\"turn\":\"\",\"stun\":\"\",\"sdpType\":\"offer\",\"sdp\":\"v=0\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DialActivity call = Robolectric.buildActivity(DialActivity.class, open).setup().get();
        idle();
        call.findViewById(R.id.ReceiveCall).performClick();
        waitFor(() -> media() != null);
        return call;
    }

    private static Object media() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(GallaVo.class, "gallaVoParam"), "instance");
    }

    @Test
    public void thePtzDialogOfAnAnsweredCallZoomsTheUsbCameraWhichKeepsTheValue() throws Exception {
        // The app's start lists the cameras for its application, and the media engine watches them
        // from its first start on; a USB camera is plugged in.
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(RuntimeEnvironment.getApplication()).init();
        Object engineUsb = ReflectionHelpers.getStaticField(VCameraManager.class, "gartanixUsbManager");
        ReflectionHelpers.setField(engineUsb, "init", false);
        UsbTestDevices.attach(RuntimeEnvironment.getApplication(),
                UsbTestDevices.device("/dev/bus/usb/001/005", 0x2E5A, 0x0501, 14, "USB Camera"));
        DialActivity call = answeredCall();
        waitFor(() -> cameraControl() != null);
        call.findViewById(R.id.ptz_setting).performClick();
        idle();
        View ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_ptz);
        assertEquals(View.VISIBLE, ptz.getVisibility());
        ptz.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ptz_zoom_in).performClick();
        dialog.findViewById(R.id.btn_ptz_zoom_in).performClick();
        dialog.findViewById(R.id.btn_ptz_zoom_out).performClick();

        // The camera's zoom runs 0 to 100 from 50; a step is a tenth of the range.
        assertEquals(60, cameraControl().getCameraAttributesValueAbs(CameraAttributes.CTRL_ZOOM));
    }

    @Test
    public void aUsbCameraNotYetOpenLeavesPtzOutOfTheSettingsMenu() throws Exception {
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(RuntimeEnvironment.getApplication()).init();
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(VCameraManager.class, "gartanixUsbManager"), "init", false);
        // Plugged in, but the user has not allowed it yet, so it stays unopened.
        UsbDevice camera = UsbTestDevices.device("/dev/bus/usb/001/006", 0x2E5A, 0x0502, 14, "USB Camera");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, camera));
        DialActivity call = answeredCall();
        // The engine is published before its camera manager is set, and one an earlier call
        // disposed has none.
        waitFor(() -> media() != null && ReflectionHelpers.getField(media(), "vCameraManager") != null
                && ((GallaVo) media()).getCameraControl() != null);
        call.findViewById(R.id.ptz_setting).performClick();
        idle();
        View ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_ptz);
        assertEquals(View.GONE, ptz.getVisibility());
    }

    /** The call's camera control, once its media engine has opened the USB camera. */
    private static CameraControl cameraControl() {
        Object media = media();
        // An engine that an earlier call disposed has no camera manager.
        CameraControl control = media == null || ReflectionHelpers.getField(media, "vCameraManager") == null
                ? null : (CameraControl) ((GallaVo) media).getCameraControl();
        return control != null && control.getCamera().getUvcCamera() != null ? control : null;
    }

    @Test
    public void aFailedCallLinkShowsTheDisconnectNoticeWhichLeavesAfterTenSeconds() throws Exception {
        DialActivity call = answeredCall();
        // The media library reports the peer link failed.
        ReflectionHelpers.callInstanceMethod(media(), "processVRTCMessage", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 900011), ClassParameter.from(String.class, "{\"State\":\"Failed\",\"SRS\":false}"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm) != null);
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(call.getString(R.string.quit) + "(10)",
                ((TextView) notice.getContentView().findViewById(R.id.tv_confirm)).getText().toString());
        assertFalse(call.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
    }

    @Test
    public void aDisconnectNoticeQuitBeforeItsTenSecondsDoesNotHangUpTheNextCall() throws Exception {
        DialActivity call = answeredCall();
        ReflectionHelpers.callInstanceMethod(media(), "processVRTCMessage", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 900011), ClassParameter.from(String.class, "{\"State\":\"Failed\",\"SRS\":false}"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm) != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);

        // The next call, answered before the notice's countdown would have run out, is not asked
        // to hang up when it does.
        answeredCall();
        long exits = exitRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(exits, exitRequests());
    }

    /** How often the room manager has been asked to leave the current call. */
    private static long exitRequests() {
        return ShadowLog.getLogsForTag("RoomManager").stream().filter(l -> l.msg.startsWith("exitRoom ")).count();
    }

    @After
    public void leaveCall() throws Exception {
        AppTestSupport.leaveCall();
    }
}
