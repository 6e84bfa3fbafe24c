/*
 * Debug settings screen that keeps boolean flags in the private SharedPreferences file
 * "debug_configure". Static getters let other code read each flag, with false when the key was
 * never written. initData sets each switch from its stored value and attaches a listener that
 * writes changes back. The log and UVC capture switches also push the new value to MzRtcManager at
 * once. Tapping a row toggles its switch, which goes through the same listener. The beta-check row
 * starts an upgrade check only when the room is idle, and the outcome arrives at handler as
 * message 5678, which shows an update dialog or a toast.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.BetaVersionUpdateDialog;
import com.gartanix.rtc.MzRtcManager;

public class DeBugActivity extends BaseActivity {
    /**
     * Writes in initData and reads in the static getters must use this same file name and
     * MODE_PRIVATE, or they see different stores.
     */
    private static final String DEBUG_CONFIGURE_NAME = "debug_configure";
    /**
     * Key strings are stored as written here; changing one makes previously saved flags read as
     * the default false.
     */
    private static final String DEBUG_CONFIGURE_AUTO_ANSWER = "aotu_answer";
    private static final String DEBUG_CONFIGURE_FLOAT_BACK_BTN = "float_back_btn";
    private static final String DEBUG_CONFIGURE_SOFT_CODE = "soft_code";
    private static final String DEBUG_CONFIGURE_NINE_PARTY_CHAT = "nine_party_chat";
    private static final String DEBUG_CONFIGURE_SPEECH_RECOGNITION_LANGUAGE = "speech_recognition_language";
    private static final String DEBUG_CONFIGURE_SHOW_USB_TIP = "show_usb_tip";
    private static final String DEBUG_CONFIGURE_SHOW_MAX = "show_max";
    private static final String DEBUG_CONFIGURE_UVC_CAPTURE = "uvc_capture";
    private static final String DEBUG_CONFIGURE_SHOW_LOG = "show_log";
    private static final String DEBUG_CONFIGURE_SHOW_MODE = "show_mode";
    /**
     * Assigned only in input12356 before checkOnce is called, and dereferenced in handler, so
     * message 5678 must not arrive before a check has started.
     */
    private UpgradeManager mUpgradeManager;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity;
     * messages with any what other than 5678 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5678) {
                // hasNewVersion reports what the check started in input12356 found.
                if (mUpgradeManager.hasNewVersion()) {
                    new BetaVersionUpdateDialog()
                            .show(getSupportFragmentManager(), "BetaVersionUpdateDialog");
                } else {
                    ToastUtils.showToast(R.string.no_new_version);
                }
            }
        }
    };

    private final String[] mKeys = {DEBUG_CONFIGURE_AUTO_ANSWER, DEBUG_CONFIGURE_FLOAT_BACK_BTN, DEBUG_CONFIGURE_NINE_PARTY_CHAT};

    @Override
    protected int setContentId() {
        return R.layout.activity_debug;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        // One editor is shared by all listeners; each change calls apply, which saves
        // asynchronously without blocking the UI thread.
        SharedPreferences preferences = getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        Switch allAutoAnswerSwitch = findViewById(R.id.switch_auto_answer);
        // The checked state is set before the listener is attached, so loading the stored value is
        // not written back and does not trigger side effects such as finish.
        allAutoAnswerSwitch.setChecked(isAntoAnswer(this));
        allAutoAnswerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(DEBUG_CONFIGURE_AUTO_ANSWER, isChecked);
                editor.apply();
            }
        });
        Switch floatBackSwitch = findViewById(R.id.switch_float_back);
        floatBackSwitch.setChecked(isShowFloatBackBtn(this));
        floatBackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(DEBUG_CONFIGURE_FLOAT_BACK_BTN, isChecked);
                editor.apply();
                // Turning the float-back flag on or off saves it and closes this screen at once.
                finish();
            }
        });
        Switch showLogSwitch = findViewById(R.id.switch_show_log);
        showLogSwitch.setChecked(isShowLog(this));
        showLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The log setting takes effect in MzRtcManager immediately as well as being
                // persisted for later launches.
                MzRtcManager.setShowLogEnable(isChecked);
                editor.putBoolean(DEBUG_CONFIGURE_SHOW_LOG, isChecked);
                editor.apply();
            }
        });
        Switch showUSBSwitch = findViewById(R.id.switch_show_usb);
        showUSBSwitch.setChecked(isShowUSB(this));
        showUSBSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(DEBUG_CONFIGURE_SHOW_USB_TIP, isChecked);
                editor.apply();
            }
        });

        // This switch is initialised from the stored uvc_capture value. Its
        // value is stored under the uvc_capture key, not show_max.
        Switch showMaxSwitch = findViewById(R.id.switch_show_max);
        showMaxSwitch.setChecked(isUVCCapture(this));
        showMaxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // UVC capture is applied to MzRtcManager at once, then stored under uvc_capture.
                MzRtcManager.setUVCCapture(isChecked);
                editor.putBoolean(DEBUG_CONFIGURE_UVC_CAPTURE, isChecked);
                editor.apply();
            }
        });

        ((TextView) findViewById(R.id.tv_sdk_version)).setText(MzRtcManager.getSDKVersion());
        ((TextView) findViewById(R.id.tv_so_version)).setText("");
        ((TextView) findViewById(R.id.tv_h264_version)).setText(MzRtcManager.getH264Version());
        ((TextView) findViewById(R.id.tv_mzAudio_version)).setText(MzRtcManager.getMzAudioVersion());
        ((TextView) findViewById(R.id.tv_device_mode)).setText(Build.MODEL);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        ((RelativeLayout) findViewById(R.id.layout_check_beta_version)).requestFocus();
        // The beta check runs only through this row's click.
        findViewById(R.id.layout_check_beta_version).setOnClickListener((v) -> {
            input12356();

        });
        // setChecked fires the switch listener whenever the state changes, and a toggle always
        // changes it, so row taps persist exactly like tapping the switch.
        findViewById(R.id.layout_auto_answer).setOnClickListener(v ->allAutoAnswerSwitch.setChecked(!allAutoAnswerSwitch.isChecked()));
        findViewById(R.id.layout_show_back_view).setOnClickListener(v -> {
            // Because this goes through the float-back listener, a tap on the row also finishes
            // the activity.
            floatBackSwitch.setChecked(!floatBackSwitch.isChecked());
        });
        findViewById(R.id.layout_show_debugging_info).setOnClickListener(v -> {
            showLogSwitch.setChecked(!showLogSwitch.isChecked());
        });
        findViewById(R.id.layout_usb_plugging_tips).setOnClickListener(v -> {
            showUSBSwitch.setChecked(!showUSBSwitch.isChecked());
        });
        findViewById(R.id.layout_uvc_drawing).setOnClickListener(v -> {
            showMaxSwitch.setChecked(!showMaxSwitch.isChecked());
        });

    }

    private void input12356() {
        // When the room is not IDLE the click does nothing and shows no message.
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            mUpgradeManager = UpgradeManager.getInstance(getApplication());
            // The scope is set on the shared instance before checkOnce, so this check runs with
            // it.
            mUpgradeManager.setCheckScope(UpgradeManager.SCOPE_Internal);
            // handler is handed to the check; only a message whose what is 5678 leads to the
            // dialog or the toast.
            mUpgradeManager.checkOnce(handler, true);
        }
    }

    public void onClick(View view) {
        showDialog(new String[]{"默认", "中文", "繁体", "英文"}, 1);
    }

    public void showDialog(String []items, int index){

    }

    /**
     * Each getter opens the same preferences file and returns false when its key is absent.
     */
    public static boolean isAntoAnswer(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_AUTO_ANSWER, false);
    }

    public static boolean isShowFloatBackBtn(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_FLOAT_BACK_BTN, false);
    }

    /**
     * No switch in initData writes this key, so on this screen it keeps whatever was stored, false
     * by default.
     */
    public static boolean isNinePartyEnable(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_NINE_PARTY_CHAT, false);
    }

    public static boolean isShowLog(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_SHOW_LOG, false);
    }

    /**
     * Like nine_party_chat, show_mode has no switch here and reads false unless stored elsewhere.
     */
    public static boolean isShowMode(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_SHOW_MODE, false);
    }

    public static boolean isShowUSB(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_SHOW_USB_TIP, false);
    }

    /**
     * Backs the switch whose id is switch_show_max.
     */
    public static boolean isUVCCapture(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_UVC_CAPTURE, false);
    }

    /**
     * soft_code is not written by any switch on this screen, so it reads false unless stored
     * elsewhere.
     */
    public static boolean isSoftCode(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_CONFIGURE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(DEBUG_CONFIGURE_SOFT_CODE, false);
    }

}
