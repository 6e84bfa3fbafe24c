package com.rennovex.andisplaysdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.rennovex.andisplaysdk.events.MsgEvent;
import com.priviria.sdk.PriviRiaHelper;

import io.noties.debug.Debug;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemoService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service. Binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.v("onCreate.");

        // Paired with unregister in onDestroy. Otherwise EventBus would keep a reference to a
        // destroyed service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, and the server is
        // started in that case too.
        if (intent != null) {
            String action = intent.getAction();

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
        // By default the superclass returns START_STICKY, which is what allows the restart with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    private static Handler handler = new Handler();
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.v("time to restart server====");
            PriviRiaHelper.getInstance().restart();
            handler.postDelayed(restartRunnable, 5000);
        }
    };

    /**
     * Runs on the main thread because a Toast needs a Looper thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
    }
}
