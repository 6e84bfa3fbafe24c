package com.gartanix.sdk.gallavo;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static com.gartanix.sdk.gallavo.CallTestSupport.answeredCall;
import static com.gartanix.sdk.gallavo.CallTestSupport.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.gartanix.media.MediaManager;
import com.gartanix.media.entity.SearchRemoteUserEntity;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.rtc.screen.ScreenPermissionActivity;
import com.gartanix.rtc.screen.ScreenService;
import com.gartanix.xmpp.callback.ParseXmppRecvServerInfo;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gallavo.VRTCSDK;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/**
 * P2P calls through MzRtcEngine as the app drives it, with the media library's stand-in and the
 * XMPP library missing; checked against what the engine hands the media layer (GallaVo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class P2PCallTest {
    private final List<MzRtcEngine.CallEndReason> ends = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<List<MediaStatistics>> stats = new CopyOnWriteArrayList<>();

    /** What goes to the XMPP library is read from the SDK's info log, which prints only when asked. */
    @Before
    public void showSdkInfoLog() {
        MzLogger.showSDKLevel = Log.INFO;
    }

    @After
    public void restoreSdkLogLevel() {
        MzLogger.showSDKLevel = Log.ERROR;
    }

    /** An offer from 1002 arrives through the XMPP client, the app passes it on and answers. */
    private MzRtcEngine answerIncomingCall() throws Exception {
        MzRtcEngine engine = engine(new MzRtcEngineListener() {
            @Override
            public void onCallEnd(MzRtcEngine.CallEndReason reason) {
                ends.add(reason);
            }

            @Override
            public void onCallConnected() {
                events.add("callConnected");
            }

            @Override
            public void onAudioRecognizeConnected() {
                events.add("connected");
            }

            @Override
            public void onAudioRecognizeResult(String result, MzRtcEngine.AudioRecognizeType type, String userId, String orderId, String source) {
                events.add(type + ":" + userId);
            }

            @Override
            public void onStatistics(List<MediaStatistics> audio, List<MediaStatistics> video) {
                stats.add(audio);
                stats.add(video);
            }
        });
        answeredCall(engine);
        return engine;
    }

    @Test
    public void anAnsweredCallSendsTheMediaLibrarysAnswerConnectsAndStaysUpUntilHungUp() throws Exception {
        assertFalse(MzRtcEngine.isCalling());
        MzRtcEngine engine = answerIncomingCall();
        assertTrue(MzRtcEngine.isCalling());
        assertEquals("1002", engine.getRemoteUserNumber());
        assertEquals("sid-9", engine.getSessionId());
        // the answer the media library wrote goes back to 1002 in this session
        waitFor(() -> ShadowLog.getLogsForTag("TimTest").stream().anyMatch(l -> l.msg.contains("action='session-accept'")
                && l.msg.contains("sid='sid-9'") && l.msg.contains("\"sdpType\":\"answer\"")));
        waitFor(() -> events.contains("callConnected"));

        engine.hangup(false);
        waitFor(() -> !ends.isEmpty());
        assertEquals(MzRtcEngine.CallEndReason.LOCAL_HANGUP, ends.get(0));
        assertFalse(MzRtcEngine.isCalling());
        assertTrue(MzRtcEngine.isCloseStarting());
        // the media session is released for the next call
        assertEquals(null, GallaVo.gallaVoParam.instance);
        engine.destroy();
        assertFalse(MzRtcEngine.isCloseStarting());
    }

    @Test
    public void muteAndUnmuteReachTheMediaLayer() throws Exception {
        MzRtcEngine engine = answerIncomingCall();
        GallaVo media = GallaVo.gallaVoParam.instance;
        engine.muteLocalAudio(true);
        engine.muteLocalVideo(true);
        waitFor(() -> !media.p2pInfo.isEnableAudio() && !media.p2pInfo.isEnableVideo());
        engine.muteLocalAudio(false);
        waitFor(() -> media.p2pInfo.isEnableAudio());
        assertFalse(media.p2pInfo.isEnableVideo());

        engine.hangup(false);
        waitFor(() -> !ends.isEmpty());
        engine.destroy();
    }

    @Test
    public void speechIsRecognisedByTheRecogniserTheServerConfigNames() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        WebSocketServer recogniser = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                received.add("closed");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
                conn.send("{\"text\":\"hello\",\"type\":0,\"itemId\":\"7\"}");
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        recogniser.start();
        try {
            waitFor(() -> recogniser.getPort() > 0);
            MzRtcEngine engine = answerIncomingCall();
            ParseXmppRecvServerInfo.parseRecvServerInfo("notice_config_info",
                    "{\"server_url\":{\"url_aispeech\":\"ws://127.0.0.1:" + recogniser.getPort() + "\"}}");
            engine.startSpeechRecognize(MzRtcEngine.SpeechRecognizeLanguage.ZH, MzRtcEngine.SpeechRecognizeLanguage.EN,
                    MzRtcEngine.SpeechRecognizeEngine.QWEN1, MzRtcEngine.SpeechRecognizeEngine.QWEN1);
            waitFor(() -> events.contains("FINAL:hello"));
            assertTrue(events.contains("connected"));
            assertEquals("{\"language\":\"zh\"}", received.get(0));

            engine.stopSpeechRecognize();
            waitFor(() -> received.contains("closed"));
            engine.hangup(false);
            waitFor(() -> !ends.isEmpty());
            engine.destroy();
        } finally {
            recogniser.stop();
        }
    }

    @Test
    public void nativeCallStatisticsReachTheListenerLocalSideFirst() throws Exception {
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"xmpp_ver\":\"2\"}]}");
        MzRtcEngine engine = answerIncomingCall();
        // as the media library reports it: bytes per second, one entry per direction and kind
        GallaVo.handleRTCMessage(3001, "{\"Outbound\":["
                + "{\"bound\":\"in\",\"type\":\"video\",\"bytesPerSecond\":250000,\"codec\":\"H264\"},"
                + "{\"bound\":\"out\",\"type\":\"video\",\"bytesPerSecond\":150999,\"codec\":\"H264\"},"
                + "{\"bound\":\"in\",\"type\":\"audio\",\"bytesPerSecond\":4000,\"codec\":\"opus\"},"
                + "{\"bound\":\"out\",\"type\":\"audio\",\"bytesPerSecond\":64500,\"codec\":\"opus\"}]}", "");
        waitFor(() -> stats.size() == 2);
        List<MediaStatistics> audio = stats.get(0);
        List<MediaStatistics> video = stats.get(1);
        assertEquals(64, audio.get(0).getBitrate());
        assertEquals(4, audio.get(1).getBitrate());
        assertEquals(150, video.get(0).getBitrate());
        assertEquals("1002", video.get(1).getNumber());

        engine.hangup(false);
        waitFor(() -> !ends.isEmpty());
        engine.destroy();
    }

    @Test
    public void aSharedScreenReplacesTheCameraOnceConsentReachesTheCallThroughTheService() throws Exception {
        MzRtcEngine engine = answerIncomingCall();
        Application app = RuntimeEnvironment.getApplication();
        engine.startScreenCapture();
        Intent screen = shadowOf(app).getNextStartedActivity();
        ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class, screen).setup().get();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent("projection"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1);
        GallaVo media = GallaVo.gallaVoParam.instance;
        waitFor(() -> media.p2pInfo.isUseScreen());
        assertEquals(null, media.p2pInfo.getTalvoToCamera());

        engine.hangup(false);
        waitFor(() -> !ends.isEmpty());
        engine.destroy();
    }

    @Test
    public void aScreenSharedBeforeTheCallStartsIsSentOnceTheCallStarts() throws Exception {
        MzRtcEngine engine = engine(new MzRtcEngineListener() {
        });
        engine.call("1002");
        waitFor(() -> GallaVo.gallaVoParam.instance != null);
        GallaVo media = GallaVo.gallaVoParam.instance;
        media.setScreenPermissionInfo(new ScreenPermissionInfo(new Intent("projection"), Activity.RESULT_OK, 1920, 1080, 25));
        media.startSrsRoomCall(new SRSRoomInfo("8001", "1001", "127.0.0.1", 1985));
        // the media library shows each frame it is sent in the local user's sinks
        List<VideoFrame> sent = new CopyOnWriteArrayList<>();
        long sink = VRTCSDK.addVideoSink("Local", "Screen", sent::add);
        media.screenCapturer.onFrameCaptured(new VideoFrame(JavaI420Buffer.allocate(1920, 1080), 0, 0));
        waitFor(() -> !sent.isEmpty());
        VRTCSDK.removeVideoSink("Local", "Screen", sink);
        CallTestSupport.endCall(engine);
    }

    /** Collects the results of timed searches that the media manager posts on the event bus. */
    public static final class SearchResults {
        final List<SearchRemoteUserEntity> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onResult(SearchRemoteUserEntity result) {
            received.add(result);
        }
    }

    @Test
    public void aTimedSearchForTheCalledNumberReportsItsResultWhenTheTimeIsUp() {
        SearchResults results = new SearchResults();
        EventBus.getDefault().register(results);
        MediaManager.getInstance().searchSingleRemoteUserNumber("1002", "1", true, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EventBus.getDefault().unregister(results);
        assertEquals(1, results.received.size());
    }
}
