package com.gartanix.sdk.gallavo;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static com.gartanix.sdk.gallavo.CallTestSupport.incomingCall;
import static com.gartanix.sdk.gallavo.CallTestSupport.answeredCall;
import static com.gartanix.sdk.gallavo.CallTestSupport.endCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLog;

/**
 * Placing and rejecting a call (the callee's user query decides it), and choosing the call's
 * echo cancellation, microphone and speaker, through MzRtcEngine as the app drives it; the XMPP library is missing, so the server's
 * replies are handed to the XMPP observer as the library would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallDevicesTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ViiTALKXMPPObserverImpl xmpp = new ViiTALKXMPPObserverImpl();
    private MzRtcEngine engine;

    private MzRtcEngine engine() {
        engine = CallTestSupport.engine(new MzRtcEngineListener() {
            @Override
            public void onInviteResult(String number, boolean reply, MzRtcEngine.InviteFailCode code) {
                events.add("invite:" + number + ":" + reply + ":" + code);
            }

            @Override
            public void onCallEnd(MzRtcEngine.CallEndReason reason) {
                events.add("end:" + reason);
            }
        });
        return engine;
    }

    /** What goes to the XMPP library is read from the SDK's info log, which prints only when asked. */
    @Before
    public void showSdkInfoLog() {
        MzLogger.showSDKLevel = Log.INFO;
    }

    @After
    public void tearDown() throws InterruptedException {
        if (engine != null) {
            endCall(engine);
        }
        ParseXmppRecvUserInfo.saveQueryOtherInfo = null;
        MzLogger.showSDKLevel = Log.ERROR;
    }

    @Test
    public void callingAUserWhoIsInAnotherCallReportsThemBusyAndStartsNoCall() throws Exception {
        engine().call("1003");
        waitFor(() -> GallaVo.gallaVoParam.instance != null);
        xmpp.onRecvUserInfo("query_user", "{\"userinfo\":[{\"myself\":\"0\",\"mzNum\":\"1003\","
                + "\"state\":\"1\",\"ol\":\"1\",\"pst\":\"call\",\"cflag\":\"\"}]}");
        waitFor(() -> events.contains("invite:1003:false:CALLING"));
        assertNull(GallaVo.gallaVoParam.instance.p2pInfo);
    }

    @Test
    public void aRejectedCallIsDeclinedToTheCallerWithoutStartingMedia() throws Exception {
        engine();
        incomingCall(engine);
        engine.hangup(false);
        waitFor(() -> events.contains("end:LOCAL_HANGUP"));
        assertNull(GallaVo.gallaVoParam.instance);
        // the decline is the last thing handed to the missing XMPP library
        waitFor(() -> ShadowLog.getLogsForTag("TimTest").stream().anyMatch(l -> l.msg.contains("decline")));
    }

    @Test
    public void theEchoCancellationModeSetBeforeTheCallIsTheOneTheCallUses() throws Exception {
        engine().setAceMode(GallaVo.AEC_MODE_SOFTWARE);
        answeredCall(engine);
        assertEquals(GallaVo.AEC_MODE_SOFTWARE, GallaVo.gallaVoParam.instance.aecMode);
    }

    @Test
    public void theMicAndSpeakerPickedFromTheListsReachTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setInputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build()));
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build()));
        List<MzRtcEngine.RtcAudioDevice> mics = MzRtcEngine.getMicDeviceList(app);
        List<MzRtcEngine.RtcAudioDevice> speakers = MzRtcEngine.getSpeakerDeviceList(app);
        assertEquals(1, mics.size());
        assertEquals(1, speakers.size());

        engine();
        answeredCall(engine);
        GallaVo media = GallaVo.gallaVoParam.instance;

        engine.setMicDevice(mics.get(0));
        engine.setSpeakerName(speakers.get(0));
        waitFor(() -> media.p2pInfo.getAudioRecordDevice() != null && media.p2pInfo.getAudioTrackDevice() != null);
        assertEquals(AudioDeviceInfo.TYPE_USB_DEVICE, media.p2pInfo.getAudioRecordDevice().getType());
        assertEquals(AudioDeviceInfo.TYPE_USB_HEADSET, media.p2pInfo.getAudioTrackDevice().getType());
    }
}
