/*
 * Home screen of the app. It finds the device account from an activation record tied to the
 * network MAC address and logs in through LoginManagement. It shows the nickname and number, the
 * date and a blinking dot, and starts calls and room calls in DialActivity. Login, account and
 * bind results come back through the listener callbacks and a Handler, and most of them end in the
 * Device_NUMBER message that redraws the status line. State is shared through static fields,
 * chiefly context, myUserSN and the two timers, so other classes and background threads see the
 * current instance and account.
 */
package com.gartanix.mtalk;

import static com.gartanix.mtalk.MainActivity.curModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartanix.mtalk.adapter.ScheduleAdapter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.monitor.AccountManagement;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.monitor.SNReadThread;
import com.gartanix.mtalk.upgrade.INewVersionHandler;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.MOnFocusChangeListener;
import com.gartanix.mtalk.util.NetTools;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.voice.VolumeManager;
import com.gartanix.mtalk.weight.ScheduleListView;
import com.gartanix.rtc.AccountInfo;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.MzRtcServerConnect;
import com.gartanix.rtc.RoomRecord;
import com.gartanix.rtc.debug.FileLog;
import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.util.DesUtils;
import com.gartanix.util.Md5Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with UpgradeManager, LoginManagement and AccountManagement as their callback
 * target, so any of those callbacks may arrive off the UI thread; the login and bind callbacks
 * that touch views either switch to the UI thread or go through handler.
 */
public class FirstPageActivity extends BaseActivity implements INewVersionHandler, LoginManagement.LoginStateListener,
        LoginManagement.AvatarListener, AccountManagement.GetAccountCallback, AccountManagement.BindAccountCallback {
    private static final String TAG = "FirstPageActivity";
    public static final int PORT_Xmpp_Server = 5222;
    private static final int PORT_HTTP_Server = 9090;


    //***************For sn xml
    private static final String ACCOUNT_USERNAME = "username";
    /**
     * Keys under which parseLAC stores the account name and the still-encrypted password in the
     * "MTalk" preferences; the MAC pair is written under the literal "mac1".
     */
    private static final String ACCOUNT_PASSWORD = "psw";
    private static final String ACCOUNT_MAC1 = "mac1";

    /**
     * Runs on the runnablePrepares background thread. It configures and starts the UpgradeManager
     * only if no auto check is running yet, so later activity instances do not replace the
     * handler. The handler comes from the static context, which must hold a FirstPageActivity at
     * that point or the cast fails. The version name and myUserSN are captured as they are when
     * this runs.
     */
    private void startAutoCheckNewVersion() {
        UpgradeManager upgradeManager = UpgradeManager.getInstance(getApplication());
        if (!upgradeManager.isStartedAutoCheck()) {
            upgradeManager.setNewVersionHandler((FirstPageActivity) FirstPageActivity.context);
            upgradeManager.setCurrentVersionName(AppUtils.getVersionName(FirstPageActivity.this));
            upgradeManager.setDeviceSN(myUserSN);
            // The two values are passed straight through to UpgradeManager; their units and
            // meaning are defined there.
            upgradeManager.startAutoCheck(10, 600);
        }
    }

    /**
     * Set when Back is pressed in the launcher variant and cleared on any key-up, so it is true
     * only while a Back press is still held.
     */
    private boolean mBackDowned = false;
    /**
     * One editor shared by every method that persists values; each caller must apply() after its
     * puts, and anything put without an apply stays pending until the next apply on this editor.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Static so that only one pair of blink timers exists across activity instances: creation is
     * guarded by timer == null and onDestroy cancels both and nulls them.
     */
    public static Timer timer = null;
    public static Timer timer2 = null;
    private TextView tvJoinRoom;
    private TextView tvCreateRoom;
    private TextView tvVideoCall;
    private TextView tvContact;
    private TextView tvSetting;
    private TextView tvPoint;
    private TextView tvTalvoto;

    private LinearLayout ly_join;
    private LinearLayout ly_create;
    private LinearLayout ly_call;
    private LinearLayout ly_contact;
    private LinearLayout ly_setting;

    private ScheduleAdapter scheduleAdapter;
    private ScheduleListView scheduleListView;

    /**
     * Static contact cache refilled by runnablePrepares on a background thread: it is cleared and
     * then filled from LocalContactSource, so readers can briefly see it empty.
     */
    public static List<ContactInfo> mContactList = new ArrayList<ContactInfo>();

    /**
     * Points at the most recently created instance; sendMyMessage, showAlertDialog, onKeyDown and
     * the contact query all resolve through it rather than through this.
     */
    public static Context context;
    private SharedPreferences sharedPref = null;
    private boolean commFirstShow = true;
    public boolean appFirstShow = true;
    private long lastSyncContactInfo = 0;
    private Toast logToast;
    /**
     * Account user name, empty until parseLAC stores one. It is volatile because it is read by the
     * Volley callbacks, the handler and the upgrade setup on different threads. The activation
     * flow treats empty as "no account yet".
     */
    private static volatile String myUserSN = "";

    private String mPassword = "123";
    private String mMac1 = "";

    public volatile boolean mJustBoot = true;

    public void setAppFirstShow(boolean firstShow) {
        appFirstShow = firstShow;
    }

    public boolean isAppFirstShow() {
        return appFirstShow;
    }

    public static Context getContext() {
        return context;
    }

    private String versionClient = "1.0.";

    private boolean registedHomeReceiver = false;
    private Dialog alertDialog;
    /**
     * Message codes for handler. ERROR_Password is also matched as a login state in onState, where
     * it triggers AccountManagement.checkBind instead of the password alert.
     */
    public static final int INVALID_Device_SN = 8901;
    public static final int Device_NUMBER = 8902;
    public static final int CLOSE_Alert_Dialog = 8904;
    public static final int ERROR_Password = 8905;

    private static final int INCOMING_CALL = 10000;

    public static String mBoxCode = "";


    /**
     * Only read in onState: on login success it is stopped and cleared.
     */
    private SNReadThread mSnReadThread;
    /**
     *
     * @param focused false->the source view has lost focus.
     * true->the source view has gained focus.
     */
    public static final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View viewss, boolean focused) {
            // Precondition: attach only to a TextView whose parent is a RelativeLayout, or the
            // casts throw. Gaining focus gives the button the focused background, frames the
            // parent and turns the text white. Losing focus restores the plain background, clears
            // the frame and turns the text black.
            TextView view=(TextView)viewss;
            if (focused) {
                view.setBackgroundResource(R.drawable.about_update_background_focused);
                ((RelativeLayout) view.getParent()).setBackgroundResource(R.drawable.common_frame);
                view.setTextColor(Color.WHITE);
            }else
            {
                view.setBackgroundResource(R.drawable.update_dialog_button_background);
                ((RelativeLayout) view.getParent()).setBackgroundResource(0);
                view.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * Used for the five menu tiles. Each tile must be a LinearLayout whose child at index 1 is a
     * TextView. Gaining focus gives the tile a list background and black text; losing focus makes
     * it transparent with white text.
     */
    public static final View.OnFocusChangeListener lyfocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View viewss, boolean focused) {
            LinearLayout lyview=(LinearLayout)viewss;
            TextView view=(TextView)lyview.getChildAt(1);
            if (focused) {
                lyview.setBackgroundResource(R.drawable.a_listview_bg);
                view.setTextColor(Color.BLACK);
            }else
            {
                lyview.setBackgroundResource(R.color.transparent);
                view.setTextColor(Color.WHITE);
            }
        }
    };


    private static boolean mSituation1 = false;
    private static boolean mSituationCamera = false;
    private static boolean mFlag = true;
    /**
     * Static guard so that only one alert is shown at a time; it is cleared when the alert's close
     * button is pressed or when onAccount dismisses the alert.
     */
    private static boolean displayAlertDialog = false;
    /**
     * Updated from onKeyDown when Power or Notification is pressed, using PowerManager.isScreenOn
     * at that moment.
     */
    public static boolean isScreenOn = true;
    /**
     * Set once a bind by activation code succeeds; afterwards onState case 5 shows the account
     * type toast.
     */
    private boolean mActivationCodeBindLoging;
    /**
     * Counts activation queries made so far and picks the retry delay after a failure: under 2
     * means a short retry.
     */
    private int mQueryCount;
    private LoginManagement mLoginManagement;
    public static boolean isShowingPromptUpgrade;//是否提示升级
    private MzRtcServerConnect mServerConnect = MzRtcServerConnect.getInstance();
    private AlertDialog mActivationCodeBindDialog;
    private View mActivationCodeBindView;
    /**
     * True while an activation query is in flight; queryActivationInfo returns at once while it is
     * set, so overlapping retries cannot start a second request.
     */
    private boolean mInfoQuerying;
    private Handler mHandler = new Handler();
    /**
     * Registered for three actions but acts only on locale changes. On a locale change it forces
     * the resources back to the locale held by ExternData, so the app keeps its own language when
     * the system language changes.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                Resources currentRes = getResources();
                Configuration config = currentRes.getConfiguration();
                config.locale = ((ExternData) getApplicationContext()).getLocale();
                currentRes.updateConfiguration(config, currentRes.getDisplayMetrics());
            }
        }
    };

    /**
     * Builds a fresh non-cancelable dialog for entering an activation code and keeps both the
     * dialog and its view in fields. bindLAC and onBindResult later reach into that view to reset
     * the button, spinner and tip. The soft keyboard is hidden first, before the user touches the
     * field.
     */
    private void showActivationCodeDialog() {
        mActivationCodeBindDialog = AppUtils.getDialog(FirstPageActivity.this);
        mActivationCodeBindView = LayoutInflater.from(FirstPageActivity.this).inflate(R.layout.sn_input, null);
        EditText editText = (EditText) mActivationCodeBindView.findViewById(R.id.et_sn);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        final Button bindBtn = (Button) mActivationCodeBindView.findViewById(R.id.btn_bind);
        bindBtn.setOnFocusChangeListener(new MOnFocusChangeListener());
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = (EditText) mActivationCodeBindView.findViewById(R.id.et_sn);
                // The bind request goes through AccountManagement, whose outcome comes back in
                // onBindResult. The button is hidden and the spinner started until that result
                // restores or dismisses them.
                AccountManagement.getInstance(getApplication()).bindLAC(et.getText().toString());
                bindBtn.setVisibility(View.GONE);
                ImageView iv = (ImageView) mActivationCodeBindView.findViewById(R.id.iv_upgrade_animation);
                iv.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) (iv.getDrawable());
                drawable.start();
            }
        });
        mActivationCodeBindDialog.setCancelable(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, so the
        // EditText can open the soft keyboard.
        if (mActivationCodeBindDialog.getWindow() != null) {
            mActivationCodeBindDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        mActivationCodeBindDialog.setContentView(mActivationCodeBindView);
    }

    /**
     * Asks the activation service whether this device's MAC already has an activation record.
     * Result 0 logs in through parseLAC; any other result opens the code entry dialog. On a
     * network error it shows an error text and schedules another attempt itself, so it keeps
     * retrying until a response arrives.
     */
    public void queryActivationInfo() {
        // Drops the call while a request is pending. The in-flight flag is cleared in both the
        // success and the error listener before anything else runs.
        if (mInfoQuerying) return;
        mQueryCount++;
        mInfoQuerying = true;
        // Prefers the Ethernet MAC and falls back to the Wi‑Fi MAC when the Ethernet one is null
        // or empty; the same rule is used in bindLAC and parseLAC2.
        String mac = AppUtils.getEthMac();
        if (mac == null || mac.isEmpty()) {
            mac = AppUtils.getWifiMac(FirstPageActivity.this);
        }
        Log.d("YTJ", "4... mac=" + mac);
        HttpUtils.getInstance(getApplication()).get("http://www.vendor.example/restapi/v1/lac?mac1=" + mac + "&mac2=", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                mInfoQuerying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response is ignored once an account is known, so a late reply cannot
                        // reopen the dialog or log in twice. JSON that lacks "result" is only
                        // printed.
                        if (myUserSN == null || myUserSN.isEmpty()) {
                            try {
                                JSONObject o = new JSONObject(response);
                                Log.d("YTJ", "\u8fd4\u56de\u7ed3\u679c... result=" + o.getInt("result") + "  mSituation1=" + mSituation1 + "  myUserSN=" + myUserSN);
                                int i = o.getInt("result");
                                if (i == 0) {
                                    parseLAC(o);
                                } else {
                                    showActivationCodeDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mInfoQuerying = false;
                myMzNumTextView.setText("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
                Log.d(TAG, "onErrorResponse");

                // For example, after the first failure mQueryCount is 1, so the retry runs after
                // 5000 ms; from the second failure on it waits 30000 ms. The retry is skipped if
                // another query started in the meantime.
                int delay = mQueryCount < 2 ? 5 * 1000 : 30 * 1000;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mInfoQuerying) {
                            queryActivationInfo();
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * Posts the MAC and the entered code to bind them. On result 0 it logs in through parseLAC,
     * dismisses the dialog and returns. For every other result, after an optional result-specific
     * toast, it re-enables the bind button, hides the spinner and shows the error tip, so it
     * relies on mActivationCodeBindView from showActivationCodeDialog.
     */
    private void bindLAC(String lac) {
        String mac = AppUtils.getEthMac();
        if (mac == null || mac.isEmpty()) {
            mac = AppUtils.getWifiMac(FirstPageActivity.this);
        }
        Log.d("YTJ", "url is : http://www.vendor.example/restapi/v1/lac?mac1=" + mac + "&lac=" + lac);
        HttpUtils.getInstance(getApplication()).strPost("http://www.vendor.example/restapi/v1/lac?mac1=" + mac + "&lac=" + lac, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.d("YTJ", "绑定返回：s=" + s);
                    JSONObject o = new JSONObject(s);
                    int i = o.getInt("result");
                    // The login flag is set before parseLAC, so the login state that parseLAC
                    // triggers already sees that the login came from a bind.
                    if (i == 0) {
                        mActivationCodeBindLoging = true;
                        parseLAC(o);
                        if (mActivationCodeBindDialog != null) {
                            mActivationCodeBindDialog.dismiss();
                            mActivationCodeBindDialog = null;
                        }

                        ToastUtils.showToast(FirstPageActivity.this, "\u7ed1\u5b9a\u6210\u529f");
                        return;
                    }else if(i==3)
                    {
                        ToastUtils.showToast(FirstPageActivity.this, "mac\u5df2\u7531\u5176\u4ed6lac\u7ed1\u5b9a");
                    }else if(i==11)
                    {
                        ToastUtils.showToast(FirstPageActivity.this, "\u6fc0\u6d3b\u7801\u4e0d\u5b58\u5728");
                    }else if(i==15)
                    {
                        ToastUtils.showToast(FirstPageActivity.this, "\u8be5mac\u5df2\u88ab\u7ed1\u5b9a");
                    }else if(i==12)
                    {
                        ToastUtils.showToast(FirstPageActivity.this, "lac\u5df2\u7ed1\u5b9a");
                    }else if(i==13)
                    {
                        ToastUtils.showToast(FirstPageActivity.this, "lac\u91cd\u590d\u7ed1\u5b9a");
                    }

                    // Codes not listed above give no toast, but they still reach this reset of the
                    // dialog.
                    ImageView iv = (ImageView) mActivationCodeBindView.findViewById(R.id.iv_upgrade_animation);
                    iv.setVisibility(View.GONE);
                    Button bindBtn = (Button) mActivationCodeBindView.findViewById(R.id.btn_bind);
                    bindBtn.setVisibility(View.VISIBLE);
                    TextView dialog_tip = (TextView) mActivationCodeBindView.findViewById(R.id.dialog_title);
                    dialog_tip.setText(R.string.sn_input_error_tip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Reads userName and encPassword from the "lac" object and stores them, encrypted, with the
     * joined MAC pair. It then decrypts the password into mPassword and logs in. A missing key
     * throws JSONException, which is only printed, and login is skipped.
     */
    private void parseLAC(JSONObject o) {
        try {
            JSONObject lac = o.getJSONObject("lac");
            myUserSN = lac.getString("userName");
            mPassword=lac.getString("encPassword");
            editor.putString(ACCOUNT_USERNAME, myUserSN);
            editor.putString(ACCOUNT_PASSWORD, mPassword);
            String mac1 = lac.getString("mac1");
            String mac2 = lac.getString("mac2");
            // Stored as "mac1,mac2"; parseLAC2 matches the current MAC against this joined string.
            editor.putString("mac1", mac1 + "," + mac2);
            editor.apply();
            // Persisted above while still encrypted; from here on mPassword holds the decrypted
            // form that login expects.
            mPassword = DesUtils.decrypt(mPassword);
            mLoginManagement.login(myUserSN, mPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the MAC pair from the "lac" object, then checks whether this device's MAC is among
     * them. The MAC is normalised to upper case with '-' separators before a substring test, e.g.
     * "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC-DD-EE-FF". On a match it logs in with the cached
     * myUserSN and mPassword; otherwise it asks for a new activation code.
     */
    private void parseLAC2(JSONObject o) {
        try {
            JSONObject lac = o.getJSONObject("lac");
            String mac1 = lac.getString("mac1");
            String mac2 = lac.getString("mac2");
            editor.putString("mac1", mac1 + "," + mac2);
            editor.apply();
            String mac = AppUtils.getEthMac();
            if (mac == null || mac.isEmpty()) {
                mac = AppUtils.getWifiMac(FirstPageActivity.this);
            }
            if ((mac1 + "," + mac2).contains(mac.toUpperCase().replaceAll(":", "-"))) {
                Log.d("YTJ", "9... Mac地址没有变动，直接登录" + myUserSN+"  mMac1="+mMac1);
                mLoginManagement.login(myUserSN, mPassword);
            } else {
                Log.d("YTJ", "10... 重新输入激活码");
                showActivationCodeDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getMyUserSN() {
        return myUserSN;
    }

    /**
     * Posts the code with a 1000 ms delay to the handler of whichever activity the static context
     * holds, MainActivity or this one, so the status update lands on the screen currently in
     * front.
     */
    public void sendMyMessage(int what) {
        if (FirstPageActivity.context instanceof MainActivity) {
            ((MainActivity) FirstPageActivity.context).handler.sendEmptyMessageDelayed(what, 1000);
        } else if (FirstPageActivity.context instanceof FirstPageActivity) {
            ((FirstPageActivity) FirstPageActivity.context).handler.sendEmptyMessageDelayed(what, 1000);
        }
    }

    /**
     * Runs on the main thread because it is created there. All status-line updates requested
     * through sendMyMessage end up here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Device_NUMBER:
                    StringBuilder s = new StringBuilder(60);
                    PreferencesHelper p = new PreferencesHelper(FirstPageActivity.this);
                    String name = p.getString("setting_info_nickname", Build.MODEL + (AppUtils.isTv(FirstPageActivity.this) ? "大屏" : ""));
                    s.append(name);
                    s.append("  (");
                    String number = mServerConnect.getNumber();
                    // A server number shorter than 10 characters is treated as not yet known: the
                    // last number saved under MZNUMBER is shown instead, or eleven zeros on first
                    // run. A valid number is saved so it survives restarts.
                    if (number != null && number.length() >= 10) {
                        editor.putString("MZNUMBER", number);
                        editor.apply();
                        s.append(CommonUtil.formatMzNum(number));
                    } else {
                        s.append(CommonUtil.formatMzNum(sharedPref.getString("MZNUMBER", "00000000000")));
                    }
                    s.append(")");
                    myMzNumTextView.setText(s.toString());
                    myMzNumTextView.postInvalidate();
                    loginImageView.setVisibility(View.GONE);
                    break;

                case INVALID_Device_SN:
                    // The invalid-device text is shown only while no account name has been
                    // obtained, so it cannot overwrite a logged-in status.
                    if (myUserSN.isEmpty()) {
                        FirstPageActivity.this.myMzNumTextView.setText(R.string.title_login_sn_invalid);
                    }
                    break;
                // Sent by the alert's close button with title and message ids in arg1 and arg2; no
                // action is taken on it here.
                case CLOSE_Alert_Dialog:
                    break;
                case ERROR_Password:
                    showAlertDialog(R.string.title_error, R.string.info_unauth_error, R.string.button_close);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private TextView myMzNumTextView;
    private TextView dateTextView;
    private ImageView loginImageView;

    /**
     * Sets up the window, permissions, preferences, language and receiver. It then binds the
     * views, starts the Server service, hooks into LoginManagement and launches runnablePrepares
     * on a background thread. The same steps are repeated in beforeInitView and initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate. savedInstanceState = " + savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // X2 ROM builds at a high version get the vendor permission screens and the
        // floating-window request; all other builds request storage, camera and microphone at
        // runtime.
        String[] PERMISSIONS = new String[4];
        PERMISSIONS[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        PERMISSIONS[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PERMISSIONS[2] = Manifest.permission.CAMERA;
        PERMISSIONS[3] = Manifest.permission.RECORD_AUDIO;
        if (AppUtils.isX2Rom() && AppUtils.isX2HightVersionRom()) {
            AppUtils.openPermission(this);
            //申请悬浮窗权限
            AppUtils.openFloatingWindowPermission(this);
        } else {
            AppUtils.requestPermissions(this, PERMISSIONS);
        }

        // Both static context fields must point here before any sendMyMessage or showAlertDialog
        // call, because those resolve the target activity through them.
        FirstPageActivity.context = this;
        MainActivity.context = FirstPageActivity.this;

        // "MTalk" is the preferences file shared by the upgrade check, the MZNUMBER cache and the
        // activation data.
        sharedPref = FirstPageActivity.this.getSharedPreferences(
                "MTalk", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // Product flavor 5 keeps the system language; every other flavor applies the language
        // saved in preferences before the layout is inflated, so the strings load in that
        // language.
        if (AppUtils.getProductFlavors(this) != 5) {
            MultiLanguage.switchCurrentLanguage(sharedPref);
        }
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_first_page, null);
        setContentView(view);

        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //定义一个"com.gartanix.mtalk.home"的intentFilter
        homeFilter.addAction("com.gartanix.mtalk.home");
        homeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registration failures are only printed; registedHomeReceiver stays false, so onDestroy
        // will not try to unregister.
        try {
            registerReceiver(homeReceiver, homeFilter);
            registedHomeReceiver = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginImageView = (ImageView) this.findViewById(R.id.logging_in);
        myMzNumTextView = (TextView) this.findViewById(R.id.myPhoneNum);
        dateTextView = (TextView) this.findViewById(R.id.dateText);
        tvJoinRoom = (TextView) this.findViewById(R.id.tv_join_room);
        tvCreateRoom = (TextView) this.findViewById(R.id.tv_create_room);
        tvVideoCall = (TextView) this.findViewById(R.id.tv_video_call);
        tvContact = (TextView) this.findViewById(R.id.tv_contact);
        tvSetting = (TextView) this.findViewById(R.id.tv_setting);
        tvPoint = (TextView) this.findViewById(R.id.tv_point);
       tvTalvoto = (TextView)this.findViewById(R.id.tv_talvoto);
        TextClock textClock = (TextClock) findViewById(R.id.timeText);
        TextClock textClock2 = (TextClock) findViewById(R.id.timeText2);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        textClock.setTypeface(typeface);
        textClock2.setTypeface(typeface);
        dateTextView.setText(getDate());
        TextView nextMeeting = (TextView)this.findViewById(R.id.tv_nextMeeting);
        TextView meetingTime = (TextView)this.findViewById(R.id.tv_meeting_time);
        TextView meetingTitle = (TextView)this.findViewById(R.id.tv_meeting_title);
        TextView meetingCreator = (TextView)this.findViewById(R.id.tv_meeting_creator);

        ly_join = (LinearLayout) this.findViewById(R.id.ly_join);
       ly_create = (LinearLayout) this.findViewById(R.id.ly_create);
        ly_call = (LinearLayout) this.findViewById(R.id.ly_call);
        ly_contact = (LinearLayout) this.findViewById(R.id.ly_contact);
        ly_setting = (LinearLayout) this.findViewById(R.id.ly_setting);
        ly_join.setOnFocusChangeListener(lyfocusChangeListener);
        ly_create.setOnFocusChangeListener(lyfocusChangeListener);
        ly_call.setOnFocusChangeListener(lyfocusChangeListener);
        ly_contact.setOnFocusChangeListener(lyfocusChangeListener);
        ly_setting.setOnFocusChangeListener(lyfocusChangeListener);
        View joinMeeting = this.findViewById(R.id.btn_join_meeting);

        ly_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // curModule is set before MainActivity starts; the join and call tiles both use
                // "dial".
                curModule="dial";
                startActivity(new Intent(FirstPageActivity.this, MainActivity.class));
            }
        });
        View createRoom = this.findViewById(R.id.btn_create_room);
        ly_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create Room joins a room whose id is this device's own number.
                join(MzRtcServerConnect.getInstance().getNumber());
            }
        });
        View videoCall = this.findViewById(R.id.btn_video_call);
        ly_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curModule="dial";
                startActivity(new Intent(FirstPageActivity.this, MainActivity.class));
            }
        });
        RelativeLayout contact = (RelativeLayout) this.findViewById(R.id.btn_contact);
        ly_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                curModule="contact";
                startActivity(intent);
            }
        });
        View setting = this.findViewById(R.id.btn_setting);
        ly_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                curModule = "setting";
                startActivity(intent);
            }
        });


        // The loading animation is started in a posted Runnable so it runs after the view is
        // attached; it is hidden once the number line is drawn.
        final AnimationDrawable animDrawable = (AnimationDrawable) loginImageView.getBackground();
        loginImageView.post(new Runnable() {
            @Override
            public void run() {
                animDrawable.start();
            }
        });
        // From Android O (API 26) a background-capable service has to be started with
        // startForegroundService.
        Intent intent = new Intent(this, Server.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }


        mLoginManagement = LoginManagement.getInstance(getApplication());
        mLoginManagement.setLoginStateListener(this);
        mLoginManagement.setAvatarListener(this);

        // Listeners are registered before runnablePrepares starts the login, so the first login
        // state and account callbacks reach this activity.
        new Thread(runnablePrepares).start();

        // The launcher build also creates the InstallAppManager singleton at startup.
        if(AppUtils.isLuncher(getApplication()))
        {
            InstallAppManager.getInstance(getApplication());
        }


        // Blinks tvPoint: it turns visible at 3000 ms and every 1000 ms after, and invisible at
        // 3400 ms and every 1000 ms after. Each second it is therefore shown for 400 ms and hidden
        // for 600 ms. The timer threads must hand the view change to the UI thread.
        if (timer == null) {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //注意，如果要对UI进行操作，这里必须加入 runOnUiThread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPoint.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 3000, 1000);
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    //注意，如果要对UI进行操作，这里必须加入 runOnUiThread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPoint.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }, 3400, 1000);
        }

        try {
            // Looks up the hidden SystemProperties.set by reflection and calls it statically to
            // set sys.tvui.running to true. The lookup of get comes first, so if it is missing the
            // set is skipped. All failures are only printed.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("set", String.class, String.class);
            c.getMethod("get", String.class,String.class);
            get.setAccessible(true);
            get.invoke(c, "sys.tvui.running", "true");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Camera capture mode follows the setting read through DeBugActivity.
        MzRtcManager.setUVCCapture(DeBugActivity.isUVCCapture(getApplicationContext()));
    }

    /**
     * Repeats the window, permission, context, preferences, language and receiver steps of
     * onCreate. If both run, the receiver is registered twice and the editor is replaced.
     */
    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        String[] PERMISSIONS = new String[4];
        PERMISSIONS[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        PERMISSIONS[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PERMISSIONS[2] = Manifest.permission.CAMERA;
        PERMISSIONS[3] = Manifest.permission.RECORD_AUDIO;
        if (AppUtils.isX2Rom() && AppUtils.isX2HightVersionRom()) {
            AppUtils.openPermission(this);
            //申请悬浮窗权限
            AppUtils.openFloatingWindowPermission(this);
        } else {
            AppUtils.requestPermissions(this, PERMISSIONS);
        }

        // Both static context fields are reassigned here as well, for the same reason as in
        // onCreate.
        FirstPageActivity.context = this;
        MainActivity.context = FirstPageActivity.this;

        sharedPref = FirstPageActivity.this.getSharedPreferences(
                "MTalk", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        if (AppUtils.getProductFlavors(this) != 5) {
            MultiLanguage.switchCurrentLanguage(sharedPref);
        }

        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //定义一个"com.gartanix.mtalk.home"的intentFilter
        homeFilter.addAction("com.gartanix.mtalk.home");
        homeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        try {
            registerReceiver(homeReceiver, homeFilter);
            registedHomeReceiver = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_first_page;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    /**
     * Repeats the view binding, listeners, service start, login hookup, background preparation,
     * blink timers and property write of onCreate. The timer == null guard stops a second pair of
     * timers, but the service start and runnablePrepares run again.
     */
    @Override
    protected void initData() {
        loginImageView = (ImageView) this.findViewById(R.id.logging_in);
        myMzNumTextView = (TextView) this.findViewById(R.id.myPhoneNum);
        dateTextView = (TextView) this.findViewById(R.id.dateText);
        tvJoinRoom = (TextView) this.findViewById(R.id.tv_join_room);
        tvCreateRoom = (TextView) this.findViewById(R.id.tv_create_room);
        tvVideoCall = (TextView) this.findViewById(R.id.tv_video_call);
        tvContact = (TextView) this.findViewById(R.id.tv_contact);
        tvSetting = (TextView) this.findViewById(R.id.tv_setting);
        tvPoint = (TextView) this.findViewById(R.id.tv_point);
        tvTalvoto = (TextView)this.findViewById(R.id.tv_talvoto);
        TextClock textClock = (TextClock) findViewById(R.id.timeText);
        TextClock textClock2 = (TextClock) findViewById(R.id.timeText2);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        textClock.setTypeface(typeface);
        textClock2.setTypeface(typeface);
        dateTextView.setText(getDate());
        TextView nextMeeting = (TextView)this.findViewById(R.id.tv_nextMeeting);
        TextView meetingTime = (TextView)this.findViewById(R.id.tv_meeting_time);
        TextView meetingTitle = (TextView)this.findViewById(R.id.tv_meeting_title);
        TextView meetingCreator = (TextView)this.findViewById(R.id.tv_meeting_creator);

        ly_join = (LinearLayout) this.findViewById(R.id.ly_join);
        ly_create = (LinearLayout) this.findViewById(R.id.ly_create);
        ly_call = (LinearLayout) this.findViewById(R.id.ly_call);
        ly_contact = (LinearLayout) this.findViewById(R.id.ly_contact);
        ly_setting = (LinearLayout) this.findViewById(R.id.ly_setting);
        ly_join.setOnFocusChangeListener(lyfocusChangeListener);
        ly_create.setOnFocusChangeListener(lyfocusChangeListener);
        ly_call.setOnFocusChangeListener(lyfocusChangeListener);
        ly_contact.setOnFocusChangeListener(lyfocusChangeListener);
        ly_setting.setOnFocusChangeListener(lyfocusChangeListener);
        View joinMeeting = this.findViewById(R.id.btn_join_meeting);

        ly_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curModule="dial";
                startActivity(new Intent(FirstPageActivity.this, MainActivity.class));
            }
        });
        View createRoom = this.findViewById(R.id.btn_create_room);
        ly_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                join(MzRtcServerConnect.getInstance().getNumber());
            }
        });
        View videoCall = this.findViewById(R.id.btn_video_call);
        ly_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curModule="dial";
                startActivity(new Intent(FirstPageActivity.this, MainActivity.class));
            }
        });
        RelativeLayout contact = (RelativeLayout) this.findViewById(R.id.btn_contact);
        ly_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                curModule="contact";
                startActivity(intent);
            }
        });
        View setting = this.findViewById(R.id.btn_setting);
        ly_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                curModule = "setting";
                startActivity(intent);
            }
        });


        final AnimationDrawable animDrawable = (AnimationDrawable) loginImageView.getBackground();
        loginImageView.post(new Runnable() {
            @Override
            public void run() {
                animDrawable.start();
            }
        });
        Intent intent = new Intent(this, Server.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }


        mLoginManagement = LoginManagement.getInstance(getApplication());
        mLoginManagement.setLoginStateListener(this);
        mLoginManagement.setAvatarListener(this);

        new Thread(runnablePrepares).start();

        if(AppUtils.isLuncher(getApplication()))
        {
            InstallAppManager.getInstance(getApplication());
        }


        // Skipped if onCreate has already created the timers, since both paths share the static
        // fields.
        if (timer == null) {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //注意，如果要对UI进行操作，这里必须加入 runOnUiThread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPoint.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 3000, 1000);
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    //注意，如果要对UI进行操作，这里必须加入 runOnUiThread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPoint.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }, 3400, 1000);
        }

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("set", String.class, String.class);
            c.getMethod("get", String.class,String.class);
            get.setAccessible(true);
            get.invoke(c, "sys.tvui.running", "true");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        MzRtcManager.setUVCCapture(DeBugActivity.isUVCCapture(getApplicationContext()));
    }

    /**
     * Builds text such as "<weekday>  <date>", with the date pattern taken from the my_date
     * resource. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is never
     * used. On a Sunday it shows my_week_day7 and on a Monday my_week_day1.
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();//获取日期对象
        SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.my_date));//设置日期格式
        String[] weekDays = {"Error", getResources().getString(R.string.my_week_day7), getResources().getString(R.string.my_week_day1),
                getResources().getString(R.string.my_week_day2), getResources().getString(R.string.my_week_day3),
                getResources().getString(R.string.my_week_day4), getResources().getString(R.string.my_week_day5),
                getResources().getString(R.string.my_week_day6)
        };//这行重点看，根据工具类Calendar对星期处理的顺序来搞成一一对应
        return weekDays[c.get(Calendar.DAY_OF_WEEK)] + "  " + df.format(new Date());
    }

    /**
     * Opens DialActivity as a room call with the given id. It refuses while a call is active or
     * before login. Room mode is set and the engine created only after the activity is started.
     */
    public void join(String number) {
        DebugLog.d("join");

        // The same two guards as in call(): an ongoing call or a missing login blocks dialing with
        // a toast.
        if (MzRtcEngine.isCalling()) {
            ToastUtils.showToast(FirstPageActivity.this, "正在通话中，不能拨打");
            return;
        }
        if (!LoginManagement.getInstance(this).isLogin()) {
            ToastUtils.showToast(FirstPageActivity.this, this.getResources().getString(R.string.not_logged_in_try_later));
            return;
        }

        Intent intent = new Intent(FirstPageActivity.this, DialActivity.class);
        intent.putExtra("roomId", number);
        intent.putExtra("roomCall", true);
        startActivity(intent);
        mServerConnect.setIsRoom(true);
        MzRtcEngine.create(this.getApplication());
    }

    /**
     * Re-reads every label and the date on each resume, so a language change made in another
     * screen appears when the user returns. MainActivity.context is pointed back here so handler
     * messages reach this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.context = FirstPageActivity.this;
        tvJoinRoom.setText(R.string.communication_join_room);
        tvCreateRoom.setText(R.string.communication_create_room);
        tvVideoCall.setText(R.string.communication_video_call);
        tvContact.setText(R.string.contacts_tag);
        tvSetting.setText(R.string.setting_tag);
        tvTalvoto.setText(R.string.cloud_metting);
        dateTextView.setText(getDate());
        // Already on the UI thread here, so runOnUiThread runs refreshNickName at once.
        runOnUiThread(new Runnable() {
            public void run() {
                refreshNickName();
            }
        });
    }

    /**
     * Builds the status line the same way as the Device_NUMBER message: nickname (default the
     * device model, with a suffix on TV), two spaces and the formatted number in parentheses.
     * Numbers shorter than 10 characters fall back to the cached MZNUMBER. It also hides the login
     * animation.
     */
    private void refreshNickName()
    {
        StringBuilder sb = new StringBuilder(60);
        PreferencesHelper p = new PreferencesHelper(this);
        String name = p.getString("setting_info_nickname", Build.MODEL + (AppUtils.isTv(FirstPageActivity.this) ? "大屏" : ""));
        sb.append(name);
        sb.append("  (");
        String number = mServerConnect.getNumber();
        // The null check comes first, so a missing number never reaches length().
        if (number==null||number.length() < 10) {
            sb.append(CommonUtil.formatMzNum(sharedPref.getString("MZNUMBER", "00000000000")));
        } else {
            editor.putString("MZNUMBER", number);
            editor.apply();
            sb.append(CommonUtil.formatMzNum(number));
        }
        sb.append(")");
        myMzNumTextView.setText(sb.toString());
        myMzNumTextView.invalidate();
        loginImageView.setVisibility(View.GONE);

    }

    protected void onPause() {
        super.onPause();
    }


    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy......");
        // Unregisters only if registration succeeded, and catches a repeated unregister.
        if (registedHomeReceiver == true) {
            Log.i(TAG, "onDestroy  unregisterReceiver(homeReceiver)");
            // 注销
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancels and clears the shared static timers, so the next instance to be created starts a
        // new pair.
        if (timer != null) {
            timer.cancel();
            timer2.cancel();
            timer = null;
            timer2 = null;

        }
        // Detaches this instance from the singleton managers so that no later callback reaches a
        // destroyed activity.
        mLoginManagement.setLoginStateListener(null);
        mLoginManagement.setAvatarListener(null);
        AccountManagement.getInstance(getApplication()).setGetAccountCallback(null);
        AccountManagement.getInstance(getApplication()).setBindAccountCallback(null);

        destroyVoiceDialog();
    }

    private void destroyVoiceDialog() {
        VolumeManager.destroyVoiceSetupDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //如果需要自己禁用Back与Menu键的功能，可以在这两个函数中进行拦截即可
    //而按下Home键时被系统捕获，一般不起作用
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up clears the Back-held flag. Menu and both volume keys are consumed here and
        // never reach the default handling.
        mBackDowned = false;
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;

        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    //如果需要自己禁用Back与Menu键的功能，可以在这两个函数中进行拦截即可
    //而按下Home键时被系统捕获，一般不起作用
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in the non-launcher build sends the task to the background instead of finishing. In
        // the launcher build it records the press and starts tracking on the first down event,
        // which is needed for onKeyLongPress to fire. It then falls through to the later checks
        // and to super.
        Log.i(TAG, "onKeyDown: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (!AppUtils.isLuncher(this)) { //不是launcher版本 按键返回键时转入后台
                this.moveTaskToBack(true);
                return true;
            } else {
                mBackDowned = true;
                if (event.getRepeatCount() == 0) {
                    //不写这行此函数永远不会被触发，
                    //触发事务必须写：action.startTracking()....down事件后立刻写。
                    event.startTracking();
                }

            }
        // Power and Notification refresh the static isScreenOn from PowerManager at the time of
        // the press; the local variable only holds the reading.
        if (keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_NOTIFICATION) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (isScreenOn) {
                this.isScreenOn = true;
            } else {
                this.isScreenOn = false;
            }
        }
        // Delete is always consumed. Tracking starts on its first down event, so a long press can
        // still be reported.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getRepeatCount() == 0)
            {
                //不写这行此函数永远不会被触发，
                //触发事务必须写：action.startTracking()....down事件后立刻写。
                event.startTracking();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // 当Configuration中的属性发生变化时都会执行此函数
        super.onConfigurationChanged(newConfig);

        // After any configuration change the app locale from ExternData is applied again, since a
        // rotation or similar change would otherwise reload resources in the system locale.
        Resources currentRes = getResources();
        Configuration config = currentRes.getConfiguration();
        config.locale = ((ExternData) getApplicationContext()).getLocale();
        currentRes.updateConfiguration(config, currentRes.getDisplayMetrics());

    }

    public static boolean mIsScrollShow = true;
    public static boolean mIsScrollHide = true;
    public static int i = -1;
    public static int state = -1;

    /**
     * Type 1 reports that this side's protocol version is too low and type 2 that the other side's
     * is; other types are only logged.
     */
    public void OnAppUpdateNotify(int type) {
        Log.d(TAG, "OnAppUpdateNotify type = " + type);
        if (type == 1) {
            String s = this.getResources().getString(R.string.protocol_version_too_low);
            logAndToast(s);
        }
        if (type == 2) {
            String s = this.getResources().getString(R.string.other_side_protocol_version_too_low);
            logAndToast(s);
        }
    }

    /**
     * Callable from any thread. Any earlier toast is cancelled before the new one appears, so
     * quick messages replace each other instead of queueing.
     */
    public void logAndToast(String s) {
        Log.d(TAG, s);
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (logToast != null) {
                    logToast.cancel();
                }
                logToast = ToastUtils.showToast(FirstPageActivity.this, s);
            }
        });
    }

    /**
     * Valid only for an 18-character string starting with '1' whose last 4 characters equal the
     * first 4 characters of the MD5 of its first 14. For example a 17-character string or one
     * starting with '2' returns false without hashing.
     */
    public static boolean checkDsn(String string) {
        if (string == null || string.length() != 18) {
            return false;
        } else {
            if (string.charAt(0) != '1') {
                return false;
            } else {
                String a = Md5Utils.getStringMd5(string.substring(0, 14)).substring(0, 4);
                String b = string.substring(14);
                if (a.equals(b)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void writeCheckScope(int scope) {

    }

    @Override
    public int readCheckScope() {
        // Returns a fixed scope of 2 to UpgradeManager; writeCheckScope ignores what it is given.
        return 2;
    }

    @Override
    public void onCheckedNewVersion(String version) {

    }

    @Override
    public void writeNextCheckTime(long nextCheckMsTime) {
        // The next upgrade check time is kept in the "MTalk" preferences so the schedule survives
        // restarts; readNextCheckTime returns 0 when nothing was stored yet.
        editor.putLong("Upgrade.nextCheckTime", nextCheckMsTime);
        editor.apply();
    }

    @Override
    public long readNextCheckTime() {
        return sharedPref.getLong("Upgrade.nextCheckTime", 0);
    }

    /**
     * Fills a reusable error dialog with the given title, message and button text resource ids.
     * The static flag makes later calls no-ops until the close button resets it.
     */
    private void showAlertDialog(final int title, final int message, int buttonText) {
        if (displayAlertDialog) {
            return;
        }
        displayAlertDialog = true;
        if (alertDialog == null) {
            alertDialog = AppUtils.getDialog(this);
        }
        Log.i(TAG, "onReceive: dialog.show()");
        View view = LayoutInflater.from(context).inflate(R.layout.error_sn_dialog, null);
        alertDialog.setContentView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        ((TextView) alertDialog.findViewById(R.id.errorTitle)).setText(title);
        ((TextView) alertDialog.findViewById(R.id.errorText)).setText(message);
        TextView closeButton = (TextView) alertDialog.findViewById(R.id.closeButton);
        closeButton.setText(buttonText);
        closeButton.setOnFocusChangeListener(focusChangeListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog = null;
                displayAlertDialog = false;
                // The close handler clears both the dialog field and the static flag before
                // telling the handler, so the next alert builds a new dialog.
                Message msg = handler.obtainMessage(CLOSE_Alert_Dialog, title, message);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Applies the saved language to the resources and reloads the labels. It then picks a status
     * text: invalid device when there is no account, login failed when not logged in, or the
     * prefixed number when it is valid. Flavor 4 uses a different prefix. It ends by closing the
     * voice setup dialog.
     */
    public void refreshFragment() {
        Locale locale = MultiLanguage.getSaveLanguage(this);
        Resources currentRes = getResources();
        Configuration config = currentRes.getConfiguration();
        config.locale = locale;
        currentRes.updateConfiguration(config, currentRes.getDisplayMetrics());
        getResources().getConfiguration().locale.getLanguage();
        tvJoinRoom.setText(R.string.communication_join_room);
        tvCreateRoom.setText(R.string.communication_create_room);
        tvVideoCall.setText(R.string.communication_video_call);
        tvContact.setText(R.string.contacts_tag);
        tvSetting.setText(R.string.setting_tag);
        tvTalvoto.setText(R.string.cloud_metting);
        // refreshNickName runs after this block and rewrites the same view, so its
        // nickname-and-number text is what stays on screen.
        if (myUserSN.isEmpty()) {
            myMzNumTextView.setText(R.string.title_login_sn_invalid);
        } else if (!mServerConnect.isLogin()) {
            myMzNumTextView.setText(R.string.title_login_failed);
        } else if (MzRtcServerConnect.getInstance().getNumber() != null
                && MzRtcServerConnect.getInstance().getNumber().length() >= 10) {
            if (AppUtils.getProductFlavors(this) == 4) {
                myMzNumTextView.setText(getString(R.string.myself_number_bd)
                        + CommonUtil.formatMzNum(MzRtcServerConnect.getInstance().getNumber()));
            } else {
                myMzNumTextView.setText(getString(R.string.myself_number)
                        + CommonUtil.formatMzNum(MzRtcServerConnect.getInstance().getNumber()));
            }
        }
        refreshNickName();
        destroyVoiceDialog();
    }

    /**
     * Runs syncPing on a new thread because the network check blocks.
     */
    public static void ping() {
        new Thread() {
            @Override
            public void run() {
                syncPing();
            }
        }.start();
    }

    /**
     * Returns whether the network check passed. When it fails while the server session is logged
     * in, the session is logged out, so the login state then reports the drop.
     */
    public static boolean syncPing() {
        boolean isOnline = new NetWorkCheck().check();
        Log.d(TAG, "ping" + isOnline);
        // drop the server session when the network is unreachable
        if (!isOnline && MzRtcServerConnect.getInstance().isLogin()) {
            MzRtcServerConnect.getInstance().logout();
        }
        return isOnline;
    }

    /**
     * 同步联系人
     */
    private Runnable runnablePrepares = new Runnable() {

        // Startup work done off the UI thread: it resets the upgrade prompt flag, syncs the system
        // time, reloads contacts and initialises volume. It then starts the account login and the
        // upgrade check, uploads crash logs and schedules a repeating time sync. Finally it writes
        // each connected USB device to the file log.
        @Override
        public void run() {
            isShowingPromptUpgrade = false;
            NetTools.syncSystemTime();
            mContactList.clear();
            mContactList.addAll(LocalContactSource.getInstance(context).query());
            VolumeManager.initVolume();
            AccountManagement accountManagement = AccountManagement.getInstance(FirstPageActivity.this.getApplication());
            // Both account callbacks are set before startLogin, so its account or failure result
            // is delivered to this activity.
            accountManagement.setGetAccountCallback(FirstPageActivity.this);
            accountManagement.setBindAccountCallback(FirstPageActivity.this);
            accountManagement.startLogin();
            startAutoCheckNewVersion();

            // Crash logs are uploaded only when storage read permission has been granted; upload
            // errors are swallowed so they do not stop the rest of the startup.
            if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    AppUtils.uploadCrashLogFiles(FirstPageActivity.this.getApplication());
                } catch (Exception e) {
                }
            }

            // The same value is passed as initial delay and period; UpgradeManager decides the
            // unit.
            UpgradeManager.getInstance(getApplication()).scheduleAtFixedRate(NetTools.runnableSyncSystemTime, 86400,86400);

            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            Iterator<UsbDevice> deviceIterator = usbManager.getDeviceList().values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();
                // Product name needs API 21, so on older systems nothing is logged.
                if (Build.VERSION.SDK_INT >= 21)
                    FileLog.writeLog("getDeviceName " + usbDevice.getDeviceName() +
                            " ProductName " + usbDevice.getProductName() +
                            " PID " + usbDevice.getProductId() +
                            " VID " + usbDevice.getVendorId()
                    );
            }
        }
    };

    /**
     * Maps login states to the status line on the UI thread: 1 failed, 2 logging in with the
     * animation shown, 3 and 4 redraw the number. ERROR_Password re-checks the bind and 5 reports
     * the account type after an activation-code bind. Any other state does nothing.
     */
    @Override
    public void onState(int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1:// LOGIN_STATE_FAILED:
                        loginImageView.setVisibility(View.GONE);
                        myMzNumTextView.setText(R.string.title_login_failed);
                        break;
                    case 2:// LOGIN_STATE_LOGGING_IN:
                        loginImageView.setVisibility(View.VISIBLE);
                        myMzNumTextView.setText(R.string.title_logging_in);
                        break;
                    case 3:
                        sendMyMessage(FirstPageActivity.Device_NUMBER);
                        break;
                    case 4:// LOGIN_STATE_LOGIN_SUCCESS:
                        // On success the SN read thread, if any, is stopped. The toast adds " @
                        // <server>" only when a non-default server is used, and it is suppressed
                        // while DialActivity is on top or the top activity is finishing.
                        if (mSnReadThread != null) {
                            mSnReadThread.stop();
                            mSnReadThread = null;
                        }

                        String strToast = mServerConnect.getNumber() + " " + getResources().getString(R.string.log_in_success);
                        if (!mLoginManagement.isDefaulrXmppServerAddress()) {
                            strToast += " @ " + mLoginManagement.getAddressXmppServer();
                        }
                        Activity topActivity = ((ExternData) getApplicationContext())
                                .getCurrentActivity();
                        if (!"DialActivity".equals(topActivity.getLocalClassName()) && !topActivity.isFinishing())
                            FirstPageActivity.this.logAndToast(strToast);
                        sendMyMessage(FirstPageActivity.Device_NUMBER);
                        break;
                    case ERROR_Password:
                        AccountManagement.getInstance(getApplication()).checkBind();
                        break;
                    // Account type 0 shows the free-account toast. Type 1 shows the time toast and
                    // any other type the data toast; both are filled with the minutes and their
                    // validity.
                    case 5:
                        if(mActivationCodeBindLoging)
                        {
                            AccountInfo accountInfo = mServerConnect.getAccountInfo();
                            if(accountInfo.getAccountType()==0)
                            {
                                ToastUtils.showToast(FirstPageActivity.this,R.string.account_type_free);
                            }
                            else if(accountInfo.getAccountType()==1)
                            {
                                ToastUtils.showToast(FirstPageActivity.this,getString(R.string.account_type_time,accountInfo.getMinute(),accountInfo.getMinuteValidity()));
                            }
                            else
                            {
                                ToastUtils.showToast(FirstPageActivity.this,getString(R.string.account_type_data,accountInfo.getMinute(),accountInfo.getMinuteValidity()));
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onAvatar() {
        sendMyMessage(FirstPageActivity.Device_NUMBER);
    }

    /**
     * Does nothing unless the "NoNet" preference is true, and clears it first, so each recorded
     * network error is handled once. It fills a DataBody with the time, measurement, tags and,
     * when member info exists, the user name and number.
     */
    public void sendCallStats() {
        PreferencesHelper p = new PreferencesHelper(this);
        if (!p.getBoolean("NoNet", false)) {
            return;
        }
        p.putBoolean("NoNet", false);
        Log.d("sendCallStats", "netErr");
        DataBody dataBody = new DataBody();
        dataBody.set("time", String.valueOf(System.currentTimeMillis()))
                .set("measurement", "applicationErrLog");
        dataBody.set("tags.ErrType", "netErr").set("tags.device", MzRtcServerConnect.getInstance().getResource())
                .set("tags.appVersion", "4.0.0");
        try {
            // The user fields are set only when member info is present; a missing "username" key
            // is printed and the fields are left out.
            if (MzRtcServerConnect.getInstance().getMemberInfoJSON() != null) {
                dataBody.set("fields.userName", MzRtcServerConnect.getInstance().getMemberInfoJSON().getString("username"))
                        .set("fields.mzNumber", MzRtcServerConnect.getInstance().getNumber());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by AccountManagement with stored credentials: it logs in, then closes any error
     * alert, resetting its guard, and closes the activation dialog if one exists.
     */
    @Override
    public void onAccount(String account, String psw) {
        Log.d("DevTestTemp", "onAccount " + account);
        mLoginManagement.login(account, psw);
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            displayAlertDialog = false;
        }
        if (mActivationCodeBindDialog != null) {
            mActivationCodeBindDialog.dismiss();
        }
    }

    /**
     * Result 0 shows a network error text and 1 opens the activation code dialog. 401, 403, 404
     * and 5001 each show their own toast, and other codes are ignored.
     */
    @Override
    public void onGetFail(int result) {
        switch (result) {
            case 0:
                myMzNumTextView.setText("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
                break;
            case 1:
                showActivationCodeDialog();
                break;
            case 401:
                ToastUtils.showToast(FirstPageActivity.this,"非法访问");
                break;
            case 403:
                ToastUtils.showToast(FirstPageActivity.this,"没有权限");
                break;
            case 404:
                ToastUtils.showToast(FirstPageActivity.this,"你请求的资源不存在");
                break;
            case 5001:
                ToastUtils.showToast(FirstPageActivity.this,"请求参数校验异常");
                break;
        }
    }

    /**
     * Result of the bind started from the dialog button. Success marks the login as coming from a
     * bind and closes the dialog. Any failure restores the bind button, hides the spinner and
     * shows the error tip, which needs the view kept by showActivationCodeDialog.
     */
    @Override
    public void onBindResult(int result) {
        if (result == 0) {
            mActivationCodeBindLoging = true;
            if (mActivationCodeBindDialog != null) {
                mActivationCodeBindDialog.dismiss();
                mActivationCodeBindDialog = null;
            }
        } else {
            ImageView iv = (ImageView) mActivationCodeBindView.findViewById(R.id.iv_upgrade_animation);
            iv.setVisibility(View.GONE);
            Button bindBtn = (Button) mActivationCodeBindView.findViewById(R.id.btn_bind);
            bindBtn.setVisibility(View.VISIBLE);
            TextView dialog_tip = (TextView) mActivationCodeBindView.findViewById(R.id.dialog_title);
            dialog_tip.setText(R.string.sn_input_error_tip);
        }
    }

    @Override
    public void homeDeal(Intent intent) {

    }

    private String mAvatar = null;
    private String mName = null;

    /**
     * Plain one-to-one call: no room, no member list, no room id and room type -1.
     */
    public void call(boolean isVideoCall, boolean initiator, String num) {
        call(isVideoCall, initiator, false, num, null, null, -1);
    }

    /**
     * Caller name and avatar for the next call; they are passed as DialActivity extras and stay
     * set until replaced.
     */
    public void setCallAvatar(String avatar, String name) {
        mAvatar = avatar;
        mName = name;
    }

    /**
     * Checks in order: an active call, a missing login, a free account (type 0) starting a room
     * without a room id, which opens the recharge screen. Then, for room type 1 using its own
     * number as room id, an existing joined room with that id; then dialing its own number. Any
     * failure shows a toast and returns before DialActivity is started.
     */
    public void call(boolean isVideoCall, boolean initiator, boolean roomCall, String num, String memberStr, String roomId, int roomType) {
        DebugLog.d("call");
        if (MzRtcEngine.isCalling()) {
            ToastUtils.showToast(FirstPageActivity.this, "正在通话中，不能拨打");
            return;
        }
        if (!LoginManagement.getInstance(this).isLogin()) {
            ToastUtils.showToast(FirstPageActivity.this, this.getResources().getString(R.string.not_logged_in_try_later));
            return;
        }
        if (roomCall) {
            if (mServerConnect.getAccountInfo().getAccountType() == 0 && roomId == null) {
                Intent i = new Intent(this, RechargeDialogActivity.class);
                startActivity(i);
                ToastUtils.showToast(FirstPageActivity.this, R.string.room_chat_join_not_member_tip);
                return;
            }
        }
        // For example, with own number N and roomId N, the call is refused if any joined room
        // record has room id N, so the device cannot create its own room twice.
        if (roomType == 1) {
            if (mServerConnect.getNumber().equals(roomId)) {
                List<RoomRecord> roomRecords = mServerConnect.getJoinRoomCall();
                for (RoomRecord record : roomRecords) {
                    if (mServerConnect.getNumber().equals(record.getRoomId())) {
                        ToastUtils.showToast(FirstPageActivity.this, R.string.room_chat_create_exist_room);
                        return;
                    }
                }
            }
        }

        if (num != null && num.equals(mServerConnect.getNumber())) {
            ToastUtils.showToast(FirstPageActivity.this, this.getResources().getString(R.string.not_allow_call_myself));
            return;
        }


        // All call parameters are passed to DialActivity as extras under these exact keys.
        Intent intent = new Intent(FirstPageActivity.this, DialActivity.class);
        intent.putExtra("com.gartanix.mtalk.MZBUNBER", num);
        intent.putExtra("avatarID", mAvatar);
        intent.putExtra("nickName", mName);
        intent.putExtra("initiaor", initiator);
        intent.putExtra("com.gartanix.mtalk.VIDEO_CALL", isVideoCall);
        intent.putExtra("memberInvite", memberStr);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomCall", roomCall);
        intent.putExtra("roomType", roomType);
        startActivity(intent);
        // Room mode is set on the server connection after DialActivity is started; the engine is
        // created last.
        mServerConnect.setIsRoom(roomCall);
        MzRtcEngine.create(this.getApplication());
    }
}
