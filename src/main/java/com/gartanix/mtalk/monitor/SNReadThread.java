/*
 * Polls the camera serial number from firmware once a second on a java.util.Timer thread, starting
 * immediately when read() is called. Through OnSNReadClick, on that timer thread, it reports the
 * first 18 characters, lower-cased, when VideoPhoneMainActivity.checkDsn accepts them.
 */
package com.gartanix.mtalk.monitor;

import com.gartanix.firmware;
import com.gartanix.mtalk.VideoPhoneMainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SNReadThread {
    private OnSNReadClick mOnSNReadClick;
    private final Timer mTimer = new Timer();

    public void read() {
        // A cancelled Timer rejects new tasks, so read() cannot restart polling after stop() or
        // after a reading has ended it.
        mTimer.schedule(new MyTimerTask(), 0, 1000);
    }

    public void setOnSNReadClick(OnSNReadClick onSNReadClick) {
        this.mOnSNReadClick = onSNReadClick;
    }

    public void stop() {
        mTimer.cancel();
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                String s = firmware.getCameraSN();
                // Null or shorter readings keep polling; any reading of 18 or more characters
                // cancels the timer whether or not checkDsn accepts it, so at most one report is
                // made.
                if (s != null && s.length() >= 18) {
                    String sn = s.substring(0, 18);
                    if (VideoPhoneMainActivity.checkDsn(sn)) {
                        if (mOnSNReadClick != null) {
                            mOnSNReadClick.onReadSuccessed(sn.toLowerCase());
                        }
                        mTimer.cancel();
                    }
                    mTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public interface OnSNReadClick {
        void onReadSuccessed(String sn);
    }
}
