/*
 * Foreground service that clients cannot bind to. On creation it may wake the screen and disable
 * the keyguard. It then posts an ongoing notification, built on a channel from Android O on and
 * empty before that, and calls startForeground(1, ...). onDestroy undoes the wake and keyguard
 * changes only when a wake lock was taken.
 */
package com.gartanix.mtalk;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.gartanix.rtc.utils.SystemUtil;

public class Server extends Service {
    private static final String TAG = "Server";

    public Server() {
    }

    private LinearLayout mView;
    private TextView mAnswerTv;
    private TextView mRefuseTv;
    private final boolean mAnswered = false;
    private final boolean mWindowsShowed = false;
    private String mMzNum;
    private String mRoomId;
    private IncomingDeal mIncomingDeal;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;

    private static final String CHANNEL_ID = "screen_record_channel";
    public static final String CHANNEL_ID_STRING = "nyd001";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TimTest", "Server onCreate");
        // When SystemUtil.isTalvoToDevice() is true, the screen is woken and the keyguard disabled
        // as soon as the service is created.
        if (SystemUtil.isTalvoToDevice()) {
            wakeAndUnlock(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent nfIntent = new Intent(this, MainActivity.class);
            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is given;
            // tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_MUTABLE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating a channel with an existing ID does not add a second channel, so repeated
            // onCreate calls reuse it.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "TalvoTo", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.mtalk_icon_v1))
                    .setSmallIcon(R.mipmap.mtalk_icon_v1)
                    .setContentTitle("Starting Service")
                    .setContentText("Starting monitoring service")
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();

            // The notification ID passed to startForeground must not be 0.
            startForeground(1, notification);
        } else {
            startForeground(1, new Notification());
        }
        IntentFilter filter = new IntentFilter();
        // 设置要过滤的广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService cannot connect, so the service runs only when it is
        // started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TimTest", "Service onDestroy");
        // wakeLock is set only by wakeAndUnlock(true), so this check also ensures that the
        // keyguard lock and PowerManager used by the false branch exist.
        if (wakeLock != null) {
            wakeAndUnlock(false);
        }

    }

    /**
     * With true, takes a screen-bright wake lock that also turns the screen on, and disables the
     * keyguard; with false, re-enables the keyguard and releases the lock, relying on fields set
     * by an earlier true call.
     */
    private boolean wakeAndUnlock(boolean b) {
        if (b) {
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // Held without a timeout until onDestroy releases it.
            wakeLock.acquire();

            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
            keyguardLock.disableKeyguard();
        } else {
            keyguardLock.reenableKeyguard();
            wakeLock.release();
        }
        //若为 true，则表示屏幕“亮”了，否则屏幕“暗”了。
        return powerManager.isScreenOn();
    }
}
