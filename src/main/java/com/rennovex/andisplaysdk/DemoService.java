/*
 * Runs the receiver: start intents drive the PriviRiaHelper SDK, and its callbacks feed the app.
 * Video frames go to VideoManager, and audio frames and audio format changes go to AudioManager,
 * each frame wrapped in a PayLoad with the sender's address. A show request makes that sender's
 * audio active before opening MirrorActivity, so its frames pass AudioManager's address filter.
 * onCreate must run first, because it gives AudioManager the context its decoder threads need.
 */
package com.rennovex.andisplaysdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.rennovex.andisplaysdk.events.MsgEvent;
import com.priviria.sdk.PriviRiaHelper;

import io.noties.debug.Debug;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemoService extends Service implements PriviRiaHelper.ISdkCallback {


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.v("onCreate.");

        EventBus.getDefault().register(this);
        // The SDK reports its senders to this service before any start below.
        PriviRiaHelper.getInstance().setSdkCallback(this);
        AudioManager.getInstance().setContext(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate, so EventBus keeps no reference to a destroyed service.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android passes when it restarts a sticky service after its process
        // was killed, starts the SDK again.
        if (intent != null) {
            String action = intent.getAction();

            // Any other action string does nothing.
            if ("start_server".equals(action)) {
                PriviRiaHelper.getInstance().start("Demo Receiver", "1.9.6", "", "", "", "");
            } else if ("stop_server".equals(action)) {
                PriviRiaHelper.getInstance().stop();
            } else if ("restart_server".equals(action)) {
                PriviRiaHelper.getInstance().restart();
            }
        } else {
            Debug.v("null == intent");
            PriviRiaHelper.getInstance().start("Demo Receiver", "1.9.6", "", "", "", "");
        }
        // The default result keeps the service sticky, which is how the null-intent case above
        // arises.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Bound to the looper of the thread that loads the class.
     */
    private static Handler handler = new Handler();
    /**
     * Once posted, it restarts the SDK and reposts itself, so it repeats every 5000 ms until
     * removed from handler.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.v("time to restart server====");
            PriviRiaHelper.getInstance().restart();
            handler.postDelayed(restartRunnable, 5000);
        }
    };

    /**
     * MAIN mode lets the toast be shown whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A sender that asks to be shown gets its own MirrorActivity, which finds it by "ipAddr", and
     * its audio is the one played. Its hide and disconnect reach MirrorActivity as a
     * DeviceStateChangeEvent that PriviRiaHelper posts.
     */
    @Override
    public void onClientRequestShow(String address) {
        AudioManager.getInstance().setActivate(address);
        Bundle bundle = new Bundle();
        bundle.putString("ipAddr", address);
        Intent intent = new Intent(this, MirrorActivity.class);
        intent.putExtra(MirrorActivity.KEY_DATA_BUNDLE, bundle);
        // Started from a service, so in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClientRequestHide(String address) {
        Debug.v("hide %s", address);
    }

    @Override
    public void onVideoFrame(String address, byte[] vdata, int length, int codecId) {
        // codecId is ignored, and the last PayLoad argument is always 0.
        VideoManager.getInstance().onReceiveVideo(new PayLoad(address, vdata, length, 0));
    }

    @Override
    public void onAudioFrame(String address, byte[] adata, int length, int codecId) {
        // Frames from every sender are passed on; AudioManager keeps only the active one's.
        // codecId is ignored, because the decoder follows AudioInfo.
        AudioManager.getInstance().onReceiveAudio(new PayLoad(address, adata, length, 0));
    }

    @Override
    public void onAudioInfoUpdated(String address, int format, int sampleRate, int channels) {
        // The SDK's ints go straight into AudioInfo, so they are read as its codes; this also
        // rebuilds a running decoder.
        AudioManager.getInstance().onAudioInfoUpdated(address, new AudioInfo(format, sampleRate, channels));
    }

    @Override
    public boolean isPermitToShow(String address) {
        // Every sender may show.
        return true;
    }

    // The rest is only logged: PriviRiaHelper and onMsgEvent already tell the user.
    @Override
    public void onClientConnected(String address) {
        Debug.v("connected %s", address);
    }

    @Override
    public void onClientDisconnected(String address) {
        Debug.v("disconnected %s", address);
    }

    @Override
    public void onClientNameUpdated(String address, String name) {
        Debug.v("%s is %s", address, name);
    }

    @Override
    public void onClientTypeChanged(String address, int clientType) {
        Debug.v("%s type %d", address, clientType);
    }

    @Override
    public void onClientResolutionChanged(String address, int width, int height) {
        Debug.v("%s resolution %dx%d", address, width, height);
    }

    @Override
    public void onActivateSuccess(String secret) {
        Debug.v("activated");
    }

    @Override
    public void onActivateFailed(int errCode, String msg) {
        Debug.v("activate failed: %d %s", errCode, msg);
    }

    @Override
    public void onByomStart(String address) {
        Debug.v("byom start %s", address);
    }

    @Override
    public void onByomEnd(String address) {
        Debug.v("byom end %s", address);
    }
}
