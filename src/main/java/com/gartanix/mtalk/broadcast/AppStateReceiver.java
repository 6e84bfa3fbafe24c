/*
 * Reacts to package install and uninstall broadcasts. It posts "added" or "removed" under
 * "event_receiver_install" on LiveBus, then calls the OnInstallBroadcast callback on the main
 * thread 500 ms later. Any other action is ignored.
 */
package com.gartanix.mtalk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.library.utils.ITimerTask;
import com.example.library.utils.LogCat;
import com.example.library.utils.TimeTask;
import com.gartanix.mtalk.data.event.LiveBus;

import java.util.concurrent.TimeUnit;

public class AppStateReceiver extends BroadcastReceiver {
    OnInstallBroadcast mOnInstallBroadcast;

    public AppStateReceiver(OnInstallBroadcast mOnInstallBroadcast) {
        this.mOnInstallBroadcast = mOnInstallBroadcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

            LogCat.e("安装了 :" + intent.getDataString());
            LiveBus.get().postEvent("event_receiver_install", "added");
            // The callback is not run inside onReceive; it is queued to the main thread with a 500
            // ms delay.
            TimeTask.submitMainThreadTask(new ITimerTask() {
                @Override
                protected void process() {
                    mOnInstallBroadcast.onAppListChange();
                }
            }, 500, TimeUnit.MILLISECONDS);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

            LogCat.e("卸载了 :" + intent.getDataString());
            LiveBus.get().postEvent("event_receiver_install", "removed");
            TimeTask.submitMainThreadTask(new ITimerTask() {
                @Override
                protected void process() {
                    mOnInstallBroadcast.onAppListChange();
                }
            }, 500, TimeUnit.MILLISECONDS);

        }

    }

    /**
     * Implemented by whoever owns the receiver; it is told only that the app list changed, not
     * which package changed or how.
     */
    public interface OnInstallBroadcast {
        void onAppListChange();
    }
}
