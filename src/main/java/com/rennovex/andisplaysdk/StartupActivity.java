/*
 * Demo screen whose buttons send start, stop and restart actions to DemoService, start or stop
 * USBServerService, and call the PriviRiaHelper singleton for start/stop, BYOM, key and PIN-code
 * requests. onCreate logs every media codec name and wires up the buttons. onStart asks for
 * storage permissions if any is missing. Every onResume posts a start_server command to
 * DemoService 500 ms later, so the server is requested even without a button press.
 */
package com.rennovex.andisplaysdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priviria.sdk.PriviRiaHelper;

import io.noties.debug.Debug;

public class StartupActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable from
     * onResume runs on the main looper.
     */
    private Handler handler = new Handler();
    private static final int REQUEST_CODE = 200;
    private static final boolean START_WITH_USB_SERVER = true;

    /**
     * Tracks whether the switch button last started or stopped PriviRiaHelper. It lives only in
     * this activity instance and begins as false.
     */
    boolean started = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        // Diagnostic only: lists each codec name in lower case and changes no state.
        int length = MediaCodecList.getCodecCount();
        for(int i = 0; i < length; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            String codeName = mediaCodecInfo.getName();
            codeName = codeName.toLowerCase();
            Debug.d("mediaCodecInfo: %s", codeName);
        }
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start sends the start_server action to DemoService and also starts the USB
                // service, which then begins watching USB broadcasts.
                Intent serviceIntent = new Intent(StartupActivity.this, DemoService.class);
                serviceIntent.setAction("start_server");
                startService(serviceIntent);

                Intent usbServiceIntent = new Intent(StartupActivity.this, USBServerService.class);
                startService(usbServiceIntent);

            }
        });

        findViewById(R.id.stop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop request to DemoService is sent as a command through startService with
                // an action. Only USBServerService is stopped with stopService.
                Intent serviceIntent = new Intent(StartupActivity.this, DemoService.class);
                serviceIntent.setAction("stop_server");
                startService(serviceIntent);

                Intent usbServiceIntent = new Intent(StartupActivity.this, USBServerService.class);
                stopService(usbServiceIntent);
            }
        });

        findViewById(R.id.restart_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart goes to DemoService only; the USB service is left as it is.
                Intent serviceIntent = new Intent(StartupActivity.this, DemoService.class);
                serviceIntent.setAction("restart_server");
                startService(serviceIntent);
            }
        });

        findViewById(R.id.switch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips started, so presses alternate between stop and start of the
                // PriviRiaHelper instance.
                if(started) {
                    Log.v("TAG","going to stop");
                    started = false;
                    PriviRiaHelper.getInstance().stop();
                }else {
                    started = true;
                    Log.v("TAG","going to start");
                    PriviRiaHelper.getInstance().start("Demo Receiver","1.9.6","","","","");
                }
            }
        });

        findViewById(R.id.update_frame_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.send_key_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestSendKey());
        initByomButtons();
        initPinCodeButtons();
    }


    private void initByomButtons() {
        // Both BYOM buttons pass the same fixed host string to PriviRiaHelper.
        findViewById(R.id.start_byom_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestByomStart("192.168.3.109"));
        findViewById(R.id.stop_byom_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestByomStop("192.168.3.109"));
    }

    private void initPinCodeButtons() {
        findViewById(R.id.pincode_start_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestStartPinCode());
        findViewById(R.id.pincode_stop_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestStopPinCode());
        findViewById(R.id.pincode_update_button).setOnClickListener(v -> PriviRiaHelper.getInstance().requestUpdatePinCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so a permission denied earlier is asked for again each time the
        // activity becomes visible.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts another start_server, so repeated resumes send repeated start commands
        // to DemoService.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartupActivity.this, DemoService.class);
                intent.setAction("start_server");
                startService(intent);
            }
        }, 500);
    }

    private void checkPermission(){
        String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // At the first missing permission, both permissions are requested together and the
            // loop ends; already granted ones cause no request.
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
                return;
            }
        }
    }
}
