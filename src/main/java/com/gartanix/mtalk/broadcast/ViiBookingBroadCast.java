/*
 * Opens RoutFragmentActivity with the extra "rout_fragment" set to "ViiBooking" when a broadcast
 * arrives whose action string equals the app's package name. The launch is skipped when the
 * current activity's class name already contains RoutFragmentActivity.
 */
package com.gartanix.mtalk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.settings.RoutFragmentActivity;

public class ViiBookingBroadCast extends BroadcastReceiver {
    private static final String APP_PACKAGE = "com.gartanix.mtalk";
    private static final String FROM = "ViiBooking";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The current activity is looked up on each use and may be null, so the log prints null in
        // that case.
        LogCat.e("action s=" + action + ",class=" + (ExternData.externData.getCurrentActivity() != null
                ? ExternData.externData.getCurrentActivity().getLocalClassName() : null));
        // 检测到来自ViiBooking的启动请求
        if (APP_PACKAGE.equals(action)) {
            LogCat.e("action s comming ");
            // A null current activity means nothing is in front, so the launch goes ahead; only an
            // open RoutFragmentActivity blocks it.
            if (ExternData.externData.getCurrentActivity() != null && ExternData.externData.getCurrentActivity().getLocalClassName().contains("RoutFragmentActivity")) {
                return;
            }
            Intent newIntent = new Intent(context, RoutFragmentActivity.class);
            Bundle bundle = new Bundle();
            // RoutFragmentActivity reads this key to decide which screen to show.
            bundle.putString("rout_fragment", FROM);
            // SINGLE_TOP reuses the activity instead of creating another when it is already on
            // top; a receiver's context needs NEW_TASK to start an activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtras(bundle);
            context.startActivity(newIntent);
        }

    }
}
