package com.gartanix.mtalk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.viiscreen.cast.AbstractCastManager;
import com.gartanix.viiscreen.cast.BzCastManager;
import com.gartanix.viiscreen.cast.CastManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the app's screen tests share: running the main looper, a polling wait and leaving a call. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * EventBus's main-thread poster outlives the looper that Robolectric clears between tests: a
     * post still pending when one test ended would keep it waiting for good. Each test whose app
     * hears main-thread events (a login's state, the demo's toasts) starts with it free.
     */
    public static void freeEventBusMainPoster() {
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
    }

    /** Runs what the main looper has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 20 s, while the app's threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits up to 30 s for the condition while the main looper's clock passes as time does: the
     * app's own retries (a login's, its account fetch's) run on that clock, with postDelayed.
     */
    public static void waitAsTimePasses(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The network comes up, as the system announces it: the app logs in to the stand-in servers.
     * Waits until it has, letting a failed attempt's retry come.
     */
    public static void logIn() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LoginManagement login = LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        waitAsTimePasses(() -> login.getLoginState() == LoginManagement.LOGIN_STATE_CONNECTED && !login.getMyselfNumber().isEmpty());
    }

    /** Opens the join screen, types meeting 8001 and presses the green key, which joins the typed room. */
    public static JoinMeetingActivity dial8001() throws InterruptedException {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        idle();
        DialPadTest.serverAcceptsLogin();
        for (int key : new int[]{KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_PROG_GREEN}) {
            join.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        idle();
        return join;
    }

    /**
     * The login manager is one per application; each test's application gets its own. The cast
     * receivers that its login started go with it: they hold fixed ports for the whole JVM, where a
     * later test's login (in any sandbox) would find them taken.
     */
    public static void dropLoginManager() {
        LoginManagement login = ReflectionHelpers.getStaticField(LoginManagement.class, "mInstance");
        if (login != null) {
            try {
                // Its network receiver would log in again beside the next manager.
                ReflectionHelpers.<Context>getField(login, "mContext")
                        .unregisterReceiver(ReflectionHelpers.getField(login, "mBroadcastReceiver"));
            } catch (RuntimeException e) {
                // Its application is gone, and the receiver with it.
            }
        }
        dropSubscriber(LoginManagement.class);
        stopCastReceivers();
    }

    /** Stops the sources of this sandbox's cast hub, on the hub's own thread, and drops the hub. */
    public static void stopCastReceivers() {
        CastManager cast = ReflectionHelpers.getStaticField(CastManager.class, "mInstance");
        if (cast != null) {
            List<AbstractCastManager> sources = ReflectionHelpers.getField(cast, "mCastManagerList");
            ExecutorService hub = ReflectionHelpers.getField(cast, "mExecutor");
            try {
                hub.submit(() -> sources.forEach(source -> {
                    try {
                        source.stop();
                    } catch (RuntimeException e) {
                        // An earlier test's application is gone, and its broadcast receivers with it.
                    }
                })).get();
                cast.enableMzByom(false);
                hub.submit(() -> { }).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        }
        ReflectionHelpers.setStaticField(CastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(BzCastManager.class, "mInstance", null);
    }

    /** Leaves a running call or meeting and drops what it left behind: its log rows, the company book, the login. */
    public static void leaveCall() throws InterruptedException {
        ExternData.URL_HEAD_JID = "";
        CallLogSource.getInstance(RuntimeEnvironment.getApplication()).delete("8001");
        CallLogSource.getInstance(RuntimeEnvironment.getApplication()).delete("1002");
        dropSubscriber(CompanyInfoRepository.class);
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            RoomManager.getInstance(RuntimeEnvironment.getApplication()).exitRoom(false);
            waitFor(() -> RoomManager.getRoomState() == RoomManager.RoomState.IDLE);
        }
        dropLoginManager();
    }

    /** Drops a one-per-process singleton that an earlier test's application made, and its EventBus registration. */
    static void dropSubscriber(Class<?> singleton) {
        Object instance = ReflectionHelpers.getStaticField(singleton, "mInstance");
        if (instance != null && EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        ReflectionHelpers.setStaticField(singleton, "mInstance", null);
    }
}
