/*
 * Handles an incoming call: it auto-answers, rings, and on one device type answers on the power
 * button. The constructor schedules an answer message 2 s later for every room call. For other
 * calls it does so when the per-number, debug or global-with-contact setting allows, and it plays
 * a ring. On device type 1 the object also runs as a thread that polls the power button every 50
 * ms. Every answer path posts to one Handler, which calls KeyCallback.onClick at most once.
 * stopCheck stops the ring, the polling and the timer.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gartanix.firmware;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class IncomingDeal extends Thread {

    private final Timer mTimer;
    private final Handler mHandle;
    private Ring mRing;
    private final KeyCallback mKeyCallback;
    /**
     * Volatile because the polling thread reads it while the handler and stopCheck write it.
     */
    private volatile boolean mRunning = true;
    private boolean mAnswer = false;
    private final boolean mRefused = false;

    public IncomingDeal(KeyCallback callback, Context context, String num, boolean isRoomCall) {
        // The no-argument Handler binds to the constructing thread's Looper, so onClick runs on
        // that thread. Both flags are set before onClick, so a second message from the timer or
        // the power button is ignored, and any message after stopCheck is ignored too.
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {//自动接听的处理
                if (mKeyCallback != null) {
                    if (!mAnswer) {
                        if (mRunning) {
                            mAnswer = true;
                            mRunning = false;
                            mKeyCallback.onClick();
                        }
                    }
                }
            }
        };

        mKeyCallback = callback;
        //判断自动接通电话的数据源
        //1 是否自动接通
        boolean isAnswer = LocalContactSource.getInstance(context).queryAutoAnswer(num);
        //2 本地是否开启自动接听
        boolean isAutoAnswer = ConfigRepository.getInstance(context).isAutoAnswer();
        //4 获取本地联系人信息 判断是否为企业联系人
        String isContact = (String) ((ExternData) context.getApplicationContext()).getContactMap().get(num);
        //如果自动接听打开且该号码存在联系人 则自动接听
        boolean isCompanyContact = CompanyInfoRepository.getInstance(context.getApplicationContext()).isCompanyContact(num);
        mTimer = new Timer();
        if ( isRoomCall) {
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandle.sendEmptyMessage(0);  //2s后收到自动接听消息

                }
            }, 2000L);
        } else {
            // A non-room call auto-answers if the number has its own auto-answer flag, if the
            // debug setting is on, or if global auto-answer is on and the caller is a company or
            // local contact. Example: global on but the number is in neither list means no timer,
            // and the phone rings until answered.
            if ( isAnswer ||
                    DeBugActivity.isAntoAnswer(context) ||
                    (isAutoAnswer && (isCompanyContact || !TextUtils.isEmpty(isContact)))) {
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandle.sendEmptyMessage(0);
                    }
                }, 2000L);
            }
        }
        if (!isRoomCall) {//播放铃声
            mRing = new Ring(context, R.raw.audio_receive, true);
            mRing.play();

        }
        //该设备类型下 监听电源键作为接听
        if (SystemUtil.getDeviceType() == 1) {
            // The polling thread starts only on device type 1; elsewhere run() never executes.
            start();
        }
    }

    /**
     * Stops the ring and drops it, ends the polling loop and cancels the timer. A cancelled
     * java.util.Timer cannot schedule again, so this object is not reused after stopping.
     */
    public void stopCheck() {
        if (mRing != null) {
            mRing.stop();
        }
        mRing = null;
        mRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void run() {
        try {
            //mRunning 在stopCheck或接听后变为false
            while (mRunning) {
                // At 50 ms per sleep the power button is checked about 20 times a second. The loop
                // breaks after the first press, so it sends only one message.
                Thread.sleep(50);
                if (firmware.isKeyDownPowerButton()) {//按下电源键直接走接听的逻辑
                    mHandle.sendEmptyMessage(0);
                    break;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends polling without answering.
            e.printStackTrace();
        }
    }

    public interface KeyCallback {
        void onClick();
    }
}
