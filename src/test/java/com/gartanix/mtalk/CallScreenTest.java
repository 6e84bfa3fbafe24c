package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.dropLoginManager;
import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The call screen as the app opens it: the incoming-call view the app opens for an offer from 1002,
 * answered on the screen's video views and controls (a joined meeting is in TwoDeviceCallTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    @Before
    public void ownLoginManager() {
        dropLoginManager();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication());
    }

    private static DialActivity incomingCall() {
        return incomingCall("tv#2.1");
    }

    /** An offer from 1002 at the given version arrives over XMPP and the app opens the call screen's incoming view. */
    private static DialActivity incomingCall(String version) {
        // The ringtone lasts a second for the media player stand-in.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ParseXmppRecvUserInfo.parseRecvUserInfo("query_user",
                "{\"userinfo\":[{\"myself\":\"1\",\"mzNum\":\"1001\",\"nickName\":\"Desk\",\"jid\":\"1001@svc.local\",\"xmpp_ver\":\"2\"}]}");
        new ViiTALKXMPPObserverImpl().onRecvCallInfo("session-initiate", "1002@svc.local/tv", "sid-9", version,
                "{\"mzNumber\":\"1002\",\"nickName\":\"Hall\",\"mediaType\":\"video\",\"turn\":\"\",\"stun\":\"\",\"sdpType\":\"offer\",\"sdp\":\"v=0\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), open.getComponent().getClassName());
        DialActivity call = Robolectric.buildActivity(DialActivity.class, open).setup().get();
        idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ReceiveCall).getVisibility());
        return call;
    }

    @Test
    public void anAnsweredIncomingCallIsUpUntilHungUp() throws Exception {
        DialActivity call = incomingCall();
        call.findViewById(R.id.ReceiveCall).performClick();
        idle();
        assertEquals(RoomManager.RoomState.IN_PROGRESS, RoomManager.getRoomState());
        assertTrue(MzRtcEngine.isCalling());

        call.findViewById(R.id.hang_up_button).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
    }

    /** The answered call shows the other side large, this device small, and the hang-up control. */
    @Test
    public void anAnsweredCallShowsBothVideosAndItsControls() throws Exception {
        DialActivity call = incomingCall();
        call.findViewById(R.id.ReceiveCall).performClick();
        idle();
        View large = call.findViewById(R.id.h264_surface_View);
        View small = call.findViewById(R.id.surface_view_small);
        View hangUp = call.findViewById(R.id.hang_up_button);
        for (View view : new View[]{large, small, hangUp}) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        assertTrue(small.getWidth() * small.getHeight() < large.getWidth() * large.getHeight());
    }

    /** A caller that gives no version after the separator still rings. */
    @Test
    public void anOfferWithNothingAfterTheVersionSeparatorRings() throws Exception {
        incomingCall("tv#");
    }

    @Test
    public void aRefusedIncomingCallClosesTheScreen() throws Exception {
        DialActivity call = incomingCall();
        call.findViewById(R.id.refuseBn).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
    }

    @After
    public void leaveCall() throws Exception {
        AppTestSupport.leaveCall();
    }
}
