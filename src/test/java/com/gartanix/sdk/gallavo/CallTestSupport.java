package com.gartanix.sdk.gallavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcEngineListener;
import com.gartanix.util.SharedPreferencesUtil;
import com.gartanix.xmpp.callback.ViiTALKXMPPObserverImpl;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the call tests share: a polling wait, the engine as the app creates it, and an offer from 1002. */
public final class CallTestSupport {
    private CallTestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static MzRtcEngine engine(MzRtcEngineListener listener) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app);
        MzRtcEngine engine = MzRtcEngine.create(app);
        engine.setMzRtcEngineListener(listener);
        return engine;
    }

    /** Collects the offers the XMPP callback posts on the event bus. */
    public static final class Offers {
        final List<ResponeCallVideo> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onOffer(ResponeCallVideo offer) {
            received.add(offer);
        }
    }

    /** An offer from 1002 arrives through the XMPP client and the app hands it to the engine. */
    public static void incomingCall(MzRtcEngine engine) {
        // The app's login manager, left by an earlier test, would open its own call screen for the offer.
        Object login = ReflectionHelpers.getStaticField(LoginManagement.class, "mInstance");
        if (login != null && EventBus.getDefault().isRegistered(login)) {
            EventBus.getDefault().unregister(login);
        }
        ReflectionHelpers.setStaticField(LoginManagement.class, "mInstance", null);
        Offers offers = new Offers();
        EventBus.getDefault().register(offers);
        new ViiTALKXMPPObserverImpl().onRecvCallInfo("session-initiate", "1002@svc.local/tv", "sid-9", "tv#2.1",
                "{\"mzNumber\":\"1002\",\"nickName\":\"Hall\",\"mediaType\":\"video\",\"turn\":\"\",\"stun\":\"\",\"sdpType\":\"offer\",\"sdp\":\"v=0\"}");
        EventBus.getDefault().unregister(offers);
        engine.setResponeCallVideo(offers.received.get(0));
    }

    /** The offer from 1002 is answered and the media layer holds the peer link. */
    public static void answeredCall(MzRtcEngine engine) throws InterruptedException {
        incomingCall(engine);
        engine.answerCall();
        waitFor(() -> GallaVo.gallaVoParam.instance != null && GallaVo.gallaVoParam.instance.p2pInfo != null);
    }

    /** Hangs up, waits until the media session is released and destroys the engine. */
    public static void endCall(MzRtcEngine engine) throws InterruptedException {
        engine.hangup(false);
        waitFor(() -> GallaVo.gallaVoParam.instance == null);
        engine.destroy();
    }
}
