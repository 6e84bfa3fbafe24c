package com.gartanix.mtalk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.meeting.JoinMeetingActivity;
import com.gartanix.mtalk.monitor.LoginManagement;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the app's screen tests share: running the main looper, a polling wait and leaving a call. */
public final class AppTestSupport {
    private AppTestSupport() {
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
     * The network comes up, as the system announces it: the app logs in to the stand-in servers.
     * Waits until it has.
     */
    public static void logIn() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LoginManagement login = LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> login.getLoginState() == LoginManagement.LOGIN_STATE_CONNECTED && !login.getMyselfNumber().isEmpty());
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

    /** The login manager is one per application; each test's application gets its own. */
    public static void dropLoginManager() {
        dropSubscriber(LoginManagement.class);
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

    private static void dropSubscriber(Class<?> singleton) {
        Object instance = ReflectionHelpers.getStaticField(singleton, "mInstance");
        if (instance != null && EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        ReflectionHelpers.setStaticField(singleton, "mInstance", null);
    }
}
