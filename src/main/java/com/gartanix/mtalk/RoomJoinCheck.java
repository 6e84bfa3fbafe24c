/*
 * Declares a 60-second one-shot timer: schedule() queues a RoomJoinTimerTask on mTimer, which must
 * be assigned first, and TimeListener reports a room ID through onFinish.
 */
package com.gartanix.mtalk;

import java.util.Timer;
import java.util.TimerTask;

public class RoomJoinCheck {
    private Timer mTimer;
    private static final int TIMEOUT = 60 * 1000;
    private TimeListener mTimeListener;

    private void schedule() {
        mTimer.schedule(new RoomJoinTimerTask(), TIMEOUT);
    }

    class RoomJoinTimerTask extends TimerTask {

        @Override
        public void run() {

        }
    }

    interface TimeListener {
        void onFinish(String roomId);
    }
}
