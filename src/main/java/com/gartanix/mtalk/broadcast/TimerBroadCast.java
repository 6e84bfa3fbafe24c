/*
 * Forwards each ACTION_TIME_TICK broadcast, which Android sends every minute, to the PostEvent
 * callback as a CurrentTimeBean flagged true with the current wall-clock milliseconds.
 */
package com.gartanix.mtalk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartanix.mtalk.data.CurrentTimeBean;

import java.util.Objects;

public class TimerBroadCast extends BroadcastReceiver {
    PostEvent mEvent;

    public TimerBroadCast(PostEvent event) {
        this.mEvent = event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // requireNonNull throws if the intent carries no action, rather than silently skipping it.
        if (Intent.ACTION_TIME_TICK.equals(Objects.requireNonNull(intent.getAction()))) {
            mEvent.postEvent(new CurrentTimeBean(true, System.currentTimeMillis()));
        }
    }

    public interface PostEvent {
        void postEvent(CurrentTimeBean currentTime);
    }
}
