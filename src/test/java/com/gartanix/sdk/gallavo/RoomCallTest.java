package com.gartanix.sdk.gallavo;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static com.gartanix.sdk.gallavo.CallTestSupport.endCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;
import com.gartanix.xmpp.entity.SRS.ResponeJoinSRSRoomBody;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An SRS meeting room through MzRtcEngine as the app drives it; the XMPP library is missing, so
 * the server's answer is handed to the XMPP observer as the library would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomCallTest {

    @Test
    public void aJoinedRoomStartsTheSrsCallPlaysTheMembersAudioAndEndsOnLeaving() throws Exception {
        List<ResponeJoinSRSRoomBody> entered = new CopyOnWriteArrayList<>();
        List<Boolean> connected = new CopyOnWriteArrayList<>();
        MzRtcEngine engine = CallTestSupport.engine(new MzRtcEngineListener() {
            @Override
            public void onEnterRoom(ResponeJoinSRSRoomBody body) {
                entered.add(body);
            }

            @Override
            public void onCallConnected() {
                connected.add(true);
            }
        });
        engine.enterRoom("8001", "", false, false, false, false, null);
        new ViiTALKXMPPObserverImpl().onRecvConfInfo("answer_join_srs_room", "8001", "{\"return_code\":true,"
                + "\"myself_info\":{\"number\":\"1001\"},\"roomInfo\":{\"room_status\":{\"roomId\":\"8001\",\"sessionId\":\"s7\","
                + "\"srs_url\":\"127.0.0.1\",\"srs_http_api_port\":1985},\"participants_exist\":[{\"number\":\"1002\","
                + "\"isPlay\":true,\"pullStreamIp\":\"127.0.0.1\",\"pullStreamPort\":1986}]}}");
        waitFor(() -> !entered.isEmpty() && GallaVo.gallaVoParam.instance != null
                && GallaVo.gallaVoParam.instance.getSrsRoomInfo() != null);
        GallaVo media = GallaVo.gallaVoParam.instance;
        assertEquals("8001", media.getSrsRoomInfo().getRoom());
        assertEquals("127.0.0.1:1985", media.getSrsRoomInfo().getPublishSRSIP() + ":" + media.getSrsRoomInfo().getPublishSRSPort());
        waitFor(() -> !media.srsPlayInfoList.isEmpty());
        assertEquals("1002", media.srsPlayInfoList.get(0).getStreamName());
        assertTrue(media.srsPlayInfoList.get(0).isAudio());
        assertTrue(MzRtcEngine.isCalling());
        // the media library publishes and plays the member's audio
        waitFor(() -> connected.size() >= 2);

        endCall(engine);
    }
}
