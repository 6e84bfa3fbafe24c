package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.dropLoginManager;
import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.dialog.DeviceSelectDialogFragment;
import com.gartanix.mtalk.dialog.RoomDebugInfoDialog;
import com.gartanix.mtalk.dialog.SpeechRecognitionDialogFragment;
import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.room.VideoLayoutAdapter;
import com.gartanix.mtalk.weight.FloatWindowView;
import com.gartanix.mtalk.windows.BackgroundSpeakerFloatWindow;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineImpl;
import com.gartanix.rtc.screen.ScreenPermissionActivity;
import com.gartanix.rtc.screen.ScreenService;
import com.gartanix.rtc.test2.log.DebugLog;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tools of the meeting screen: the settings menu's AI translation and device choice, the
 * debug overlay, the speech-recognition prompt, the video grid and the floating windows.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallToolsTest {
    private static final String MEMBER =
            "{\"number\":\"%s\",\"nickName\":\"M%s\",\"stType\":\"normal\",\"idType\":\"normal\"}";

    /** Joins room 8001 from the join screen; the room server answers with these members. */
    private static DialActivity joinMeeting(String... members) throws Exception {
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        JoinMeetingActivity join = AppTestSupport.dial8001();
        StringBuilder exist = new StringBuilder();
        for (String number : members) {
            exist.append(exist.length() == 0 ? "" : ",").append(String.format(MEMBER, number, number));
        }
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("answer_join_srs_room", "8001", "{\"return_code\":true,"
                + "\"myself_info\":{\"number\":\"1001\"},\"roomInfo\":{\"room_status\":{\"roomId\":\"8001\",\"roomName\":\"Desk\",\"host\":\"1001\",\"password\":\"\",\"sessionId\":\"s7\","
                + "\"srs_url\":\"127.0.0.1\",\"srs_http_api_port\":1985},\"participants_exist\":[" + exist + "]}}");
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        DialActivity call = Robolectric.buildActivity(DialActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        idle();
        return call;
    }

    /** The settings menu of the bottom bar. */
    private static View openSettingsMenu(DialActivity call) {
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        call.findViewById(R.id.ptz_setting).performClick();
        idle();
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static <T extends Fragment> T shown(DialActivity call, Class<T> type) {
        for (Fragment fragment : call.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Clicks the view of a popup list's row whose text view shows this text. */
    private static void clickRow(RecyclerView list, int textId, int clickId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) {
                row.findViewById(clickId).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void clickRow(RecyclerView list, String text) {
        clickRow(list, R.id.tv_item_content, R.id.tv_item_content, text);
    }

    @Before
    public void ownLoginManager() {
        dropLoginManager();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveCall() throws Exception {
        AppTestSupport.leaveCall();
    }

    @Test
    public void aFreeAccountPicksItsTranslationLanguageFromTheShortList() throws Exception {
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);
        assertFalse(room.isPayingUser());
        openSettingsMenu(call).findViewById(R.id.ll_ai_translate).performClick();
        idle();
        View panel = latestPopup().getContentView();
        assertEquals(call.getString(R.string.meeting_record_setting_translation_language_english),
                ((TextView) panel.findViewById(R.id.tv_translate)).getText().toString());

        panel.findViewById(R.id.rl_translate).performClick();
        idle();
        RecyclerView languages = latestPopup().getContentView().findViewById(R.id.rv);
        // Free accounts choose between Chinese and English only.
        assertEquals(2, languages.getAdapter().getItemCount());
        clickRow(languages, call.getString(R.string.meeting_record_setting_speech_chinese));
        assertEquals(MzRtcEngine.SpeechRecognizeLanguage.ZH, room.getTranslateLanguage());
        assertEquals(call.getString(R.string.meeting_record_setting_speech_chinese),
                ((TextView) panel.findViewById(R.id.tv_translate)).getText().toString());

        // Turning on voice-to-text starts recognition.
        panel.findViewById(R.id.sc_voice_to_text).performClick();
        idle();
        assertTrue(room.isRecognitionEnable());
    }

    @Test
    public void anActivatedAccountPicksFromAllTranslationLanguages() throws Exception {
        DialActivity call = joinMeeting();
        // The member type as the server's member info stores it; kept app-wide, so reset below.
        ServerInfoRepository.getInstance(call).setAccountType("ACTIVATED");
        try {
            openSettingsMenu(call).findViewById(R.id.ll_ai_translate).performClick();
            idle();
            latestPopup().getContentView().findViewById(R.id.rl_translate).performClick();
            idle();
            RecyclerView languages = latestPopup().getContentView().findViewById(R.id.rv);
            assertEquals(27, languages.getAdapter().getItemCount());
            clickRow(languages, call.getString(R.string.language_japanese));
            assertEquals(MzRtcEngine.SpeechRecognizeLanguage.JA, RoomManager.getInstance(call).getTranslateLanguage());
        } finally {
            ServerInfoRepository.getInstance(call).setAccountType("");
        }
    }

    @Test
    public void theDebugOverlayListsTheStreamsAndCapturesALog() throws Exception {
        DialActivity call = joinMeeting("1002");
        call.findViewById(R.id.tv_debug_info).performClick();
        idle();
        RoomDebugInfoDialog debug = shown(call, RoomDebugInfoDialog.class);
        assertNotNull(debug);
        View view = debug.getView();
        assertEquals(10, ((RecyclerView) view.findViewById(R.id.rv_app_info)).getAdapter().getItemCount());

        // The media engine's statistics message: one stream sent, one received from 1002.
        MzRtcEngineImpl engine = ReflectionHelpers.getField(RoomManager.getInstance(call), "mMzRtcEngine");
        engine.onMessage(3001, "{\"Outbound\":[{\"type\":\"video\",\"width\":1280,\"height\":720,\"codec\":\"H264\"},"
                + "{\"type\":\"audio\",\"codec\":\"opus\"}],\"PlayInfo\":[{\"PlayStream\":\"1002\","
                + "\"Inbound\":[{\"type\":\"video\",\"width\":640,\"height\":360,\"codec\":\"H264\"}]}]}", null);
        RecyclerView video = view.findViewById(R.id.rv_video_info);
        // A header row, then the local stream and 1002's.
        waitFor(() -> video.getAdapter().getItemCount() == 3);
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.rv_audio_info)).getAdapter().getItemCount());
        assertTrue(((TextView) view.findViewById(R.id.tv_cpu_info)).getText().toString().contains("|"));

        File[] before = DebugLog.DIR.listFiles();
        view.findViewById(R.id.btn_start).performClick();
        File[] after = DebugLog.DIR.listFiles();
        assertEquals(before == null ? 1 : before.length + 1, after.length);
        DebugLog.finish();

        view.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(null, shown(call, RoomDebugInfoDialog.class));
    }

    @Test
    public void anUnansweredSpeechPromptTurnsRecognitionOffAfter15Seconds() throws Exception {
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);
        room.startSpeechRecognition();
        // An hour of recognition: the room manager's timer asks the call screen.
        call.onSpeechRecognitionTimeout();
        idle();
        SpeechRecognitionDialogFragment prompt = shown(call, SpeechRecognitionDialogFragment.class);
        assertNotNull(prompt);

        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertFalse(room.isRecognitionEnable());
        assertEquals("AI翻译已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shown(call, SpeechRecognitionDialogFragment.class));
    }

    @Test
    public void theSpeechPromptTimesOutAfterTheCallScreensStateWasSaved() throws Exception {
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);
        room.startSpeechRecognition();
        call.onSpeechRecognitionTimeout();
        idle();
        // The screen goes to the background: its state is saved.
        new Instrumentation().callActivityOnSaveInstanceState(call, new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertFalse(room.isRecognitionEnable());
        assertEquals(null, shown(call, SpeechRecognitionDialogFragment.class));
    }

    @Test
    public void continuingTheSpeechPromptKeepsRecognitionOn() throws Exception {
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);
        room.startSpeechRecognition();
        call.onSpeechRecognitionTimeout();
        idle();
        DialogFragment prompt = shown(call, SpeechRecognitionDialogFragment.class);
        prompt.getDialog().findViewById(R.id.btn_continue).performClick();
        idle();
        assertTrue(room.isRecognitionEnable());
        assertEquals(null, shown(call, SpeechRecognitionDialogFragment.class));
    }
    private static UsbDevice camera(String path, String product) {
        Class<?> serialReader = ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader");
        Object noSerial = Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader},
                (proxy, method, args) -> null);
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, path), ClassParameter.from(int.class, 0x046D),
                ClassParameter.from(int.class, 0x0825), ClassParameter.from(int.class, UsbConstants.USB_CLASS_VIDEO),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "maker"), ClassParameter.from(String.class, product),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(serialReader, noSerial), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void theDeviceDialogSwitchesToTheChosenCameraAndKeepsItAsPreferred() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(camera("/dev/bus/usb/001/003", "Desk Cam"), true);
        shadowOf(usb).addOrUpdateUsbDevice(camera("/dev/bus/usb/001/004", "Room Cam"), true);
        // The camera list is process-wide; this application's USB bus fills it, as at start.
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(app).init();
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);

        openSettingsMenu(call).findViewById(R.id.ll_device_select).performClick();
        idle();
        DeviceSelectDialogFragment devices = shown(call, DeviceSelectDialogFragment.class);
        assertNotNull(devices);
        devices.getView().findViewById(R.id.rl_camera).performClick();
        idle();
        RecyclerView cameras = latestPopup().getContentView().findViewById(R.id.rv);
        assertEquals(2, cameras.getAdapter().getItemCount());
        clickRow(cameras, "Room Cam");

        assertEquals("Room Cam", room.getUserCameraDevice().productName);
        assertEquals("Room Cam", ConfigRepository.getInstance(app).getPreferredCameraName());
        assertEquals(null, shown(call, DeviceSelectDialogFragment.class));
    }

    @Test
    public void theDeviceDialogSwitchesToTheChosenMicAndKeepsItAsPreferred() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioDeviceInfo deskMic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(deskMic, "mPort"), "mName", "Desk Mic");
        shadowOf(app.getSystemService(AudioManager.class)).setInputDevices(Collections.singletonList(deskMic));
        DialActivity call = joinMeeting();

        openSettingsMenu(call).findViewById(R.id.ll_device_select).performClick();
        idle();
        shown(call, DeviceSelectDialogFragment.class).getView().findViewById(R.id.rl_mic).performClick();
        idle();
        // Row 0 follows the system; the mic's row names its type.
        clickRow(latestPopup().getContentView().findViewById(R.id.rv), "Desk Mic(USB_DEVICE)");

        assertEquals("Desk Mic", RoomManager.getInstance(call).getSelectMicDevice().productName);
        assertEquals("Desk Mic", ConfigRepository.getInstance(app).getPreferredMicName());
    }

    @Test
    public void membersAppearAsTilesPagedFourAtATime() throws Exception {
        DialActivity call = joinMeeting("1002", "1003", "1004");
        VideoLayoutAdapter tiles = (VideoLayoutAdapter) ((RecyclerView) call.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> names(tiles).contains("M1004"));
        assertEquals(View.GONE, call.findViewById(R.id.m_MIndicator).getVisibility());

        // A fifth member needs a second page.
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("msg_room_srs_status", "8001",
                "{\"chg_reason\":\"join_srs_room\",\"participants_join\":[" + String.format(MEMBER, "1005", "1005") + "]}");
        waitFor(() -> names(tiles).contains("M1005"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.m_MIndicator).getVisibility());

        new ViiTALKXMPPObserverImpl().onRecvConfInfo("msg_room_srs_status", "8001",
                "{\"chg_reason\":\"leave_srs_room\",\"participants_leave\":[" + String.format(MEMBER, "1003", "1003") + "]}");
        waitFor(() -> !names(tiles).contains("M1003"));
        assertEquals(View.GONE, call.findViewById(R.id.m_MIndicator).getVisibility());
    }

    @Test
    public void pagingToTheSecondPageAndBackKeepsOneTilePerMember() throws Exception {
        DialActivity call = joinMeeting("1002", "1003", "1004", "1005");
        RecyclerView grid = call.findViewById(R.id.recycler_view);
        waitFor(() -> names((VideoLayoutAdapter) grid.getAdapter()).contains("M1005"));
        int shown = grid.getChildCount();
        for (int i = 0; i < 3; i++) {
            grid.scrollBy(grid.getWidth(), 0);
            grid.scrollBy(-grid.getWidth(), 0);
        }
        assertEquals(shown, grid.getChildCount());
    }

    private static List<String> names(VideoLayoutAdapter tiles) {
        List<String> names = new ArrayList<>();
        for (RoomUserInfo tile : tiles.getCurrentList()) {
            names.add(tile.getNickName());
        }
        return names;
    }

    @Test
    public void sharingTheScreenShowsAFloatingControlThatStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        DialActivity call = joinMeeting();
        RoomManager room = RoomManager.getInstance(call);
        call.findViewById(R.id.btn_sharing_screen).performClick();
        idle();
        RecyclerView options = latestPopup().getContentView().findViewById(R.id.recycler_view);
        clickRow(options, R.id.text, R.id.btn_click, app.getString(R.string.call_option_screen_share));

        // The system asks for consent; the user grants it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenPermissionActivity.class.getName(), ask.getComponent().getClassName());
        ScreenPermissionActivity consent = Robolectric.buildActivity(ScreenPermissionActivity.class, ask).setup().get();
        Intent projection = shadowOf(consent).getNextStartedActivityForResult().intent;
        shadowOf(consent).receiveResult(projection, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScreenService.class, start).create().startCommand(0, 1);
        waitFor(() -> ReflectionHelpers.getField(room, "mFloatWindowView") != null);
        FloatWindowView control = ReflectionHelpers.getField(room, "mFloatWindowView");
        assertTrue(control.isAttachedToWindow());

        // A tap on the control stops the capture and brings the call screen back.
        control.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        control.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertFalse(control.isAttachedToWindow());
        assertEquals(DialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackToCallBubbleShowsTheSpeakerAndReopensTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        DialActivity call = joinMeeting("1002");
        RoomManager room = RoomManager.getInstance(call);
        room.showBackgroundFloatWindow();
        idle();
        BackgroundSpeakerFloatWindow bubble = ReflectionHelpers.getField(room, "mBackgroundFloatWindow");
        View view = ReflectionHelpers.getField(bubble, "mRootView");
        assertTrue(view.isAttachedToWindow());
        assertEquals(app.getString(R.string.room_speaker, ""),
                ((TextView) view.findViewById(R.id.tv_speaker)).getText().toString());

        bubble.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), back.getComponent().getClassName());

        room.exitRoom(false);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
        assertFalse(view.isAttachedToWindow());
    }
}
