/*
 * Short-lived activity that asks the user for screen-capture consent as soon as it is created and
 * then forwards the outcome. On consent it starts ScreenService with the returned Intent; on
 * refusal it calls the engine's startScreenCaptureTest with null. It finishes itself in both
 * cases.
 */
package com.gartanix.rtc.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.gartanix.rtc.MzRtcEngineImpl;

public class ScreenPermissionActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestScreenPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TimTestTemp", "onRequestPermissionsResult " + requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TimTestTemp", "onActivityResult " + resultCode);
        // Only resultCode is checked, not requestCode, so any result arriving here is handled as
        // the answer to the capture request.
        if (resultCode == Activity.RESULT_OK) {
            Intent serviceIntent = new Intent(this, ScreenService.class);
            // On consent, the returned data Intent goes to the engine through the foreground
            // service that screen capture needs. Otherwise null is passed, so the engine is told
            // either way.
            serviceIntent.putExtra("intent", data);
            startService(serviceIntent);
        } else {
            MzRtcEngineImpl.create(this).startScreenCaptureTest(null);
        }
        // Finishing here leaves no screen of this activity behind once the answer has been handed
        // on.
        finish();
    }

    // 弹出屏幕采集权限对话框，发起媒体投影权限请求
    private void requestScreenPermission() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The system consent dialog reports back through onActivityResult, using request code 100.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 100);
    }
}
