/*
 * Foreground service that carries a screen-capture consent Intent to the RTC engine. onCreate puts
 * the service in the foreground with a notification. Each start command then reads the Intent that
 * ScreenPermissionActivity stored under the "intent" extra and passes it to the engine's
 * startScreenCaptureTest. The service cannot be bound.
 */
package com.gartanix.rtc.screen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gartanix.media.R;
import com.gartanix.rtc.MzRtcEngineImpl;

public class ScreenService extends Service {

    /**
     * The channel id is registered as a notification channel before startForeground, and the
     * notification id identifies the foreground notification.
     */
    private static final String CHANNEL_ID = "screen_record_channel";
    private static final int NOTIFICATION_ID = 1004;

    private MediaProjection mMediaProjection;

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
        Log.e("TimTestTemp", "ScreenService onCreate ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null start Intent carries no consent data, so the engine is not called for it.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Intent data = intent.getParcelableExtra("intent");
        MzRtcEngineImpl.create(this).startScreenCaptureTest(data);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotification() {
        // Before Android O no channel or foreground notification is set up, and the service runs
        // as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Falls back to an empty Intent when the package has no launch activity, so the
            // PendingIntent can still be built.
            if (notificationIntent == null) {
                notificationIntent = new Intent();
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_MUTABLE);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.mtalk_icon_v1))
                    .setSmallIcon(R.mipmap.mtalk_icon_v1)
                    .setContentTitle("Starting Service")
                    .setContentText("Starting monitoring service")
                    .setContentIntent(pendingIntent)
                    .build();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "屏幕录制",
                     NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before startForeground posts the notification on it.
            nm.createNotificationChannel(channel);
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
