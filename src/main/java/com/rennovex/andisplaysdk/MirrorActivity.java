/*
 * Shows the mirrored screen of one remote device. onCreate reads the device's IP from the intent
 * bundle, finds the device through ClientManager and hands it to a ScreenVideoView to play. While
 * started, the activity listens on the EventBus for device state changes, and it stops playback
 * and closes when the shown device reports type 2.
 */
package com.rennovex.andisplaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rennovex.andisplaysdk.events.DeviceStateChangeEvent;

import io.noties.debug.Debug;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorActivity extends AppCompatActivity {
    public static final String KEY_DATA_BUNDLE = "data_bundle";

    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private RelativeLayout mRootViewGroup;

    private ScreenVideoView mCurrentVideoView;
    private String mRemoteIpAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        Debug.v("onCreate");
        mRootViewGroup = (RelativeLayout) findViewById(R.id.mirror_root_viewGroup);
        mCurrentVideoView = (ScreenVideoView) findViewById(R.id.mirror_video_view);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(KEY_DATA_BUNDLE);

        // The launching intent must carry a bundle under KEY_DATA_BUNDLE that holds the ipAddr
        // string; without that bundle this line throws.
        mRemoteIpAddress = bundle.getString("ipAddr");

        Debug.v("remote ip address = %s", mRemoteIpAddress);

        // When no device has that IP, null is passed on as is.
        ClientDevice device = ClientManager.getInstance().findDeviceByIp(mRemoteIpAddress);

        mCurrentVideoView.play(device);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Debug.v("onStart");
        // Registering here and unregistering in onStop limits event delivery to the time the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Finishing on stop means that leaving the screen ends the activity rather than pausing
        // it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Debug.v("onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceStateChangeEvent event) {
        Debug.v("DeviceStateChangeEvent: " + event.mDevice.mStrIp);
        ClientDevice mDevice = event.mDevice;
        if (event.mType == 2) {
            Debug.v("current showing device:%s", mCurrentVideoView.getSendingDevice().mStrIp);
            // Events for other devices are ignored, so one device leaving does not close another
            // device's mirror.
            if (mDevice.equals(mCurrentVideoView.getSendingDevice())) {
                mCurrentVideoView.stopDevice();
                finish();
            }
        }
    }
}
