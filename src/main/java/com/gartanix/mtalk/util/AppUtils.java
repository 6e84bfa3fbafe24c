package com.gartanix.mtalk.util;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gartanix.mtalk.CompanyCustom;
import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.WelcomePageActivity;
import com.gartanix.mtalk.aliyun.oss.OssService;
import com.gartanix.mtalk.aliyun.oss.STSGetter;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.rtc.MzRtcServerConnect;
import com.gartanix.rtc.test2.log.DebugLog;
import com.gartanix.rtc.utils.SystemUtil;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device, product and UI helpers shared by the screens: device kind, home mode, permissions,
 * app launching, installs, focus animations and log upload.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String PROVIDER_URI = "content://com.gartanix.mtalk.provider.androidId";
    private static final String LOG_DIR = "TalvoTo/log";
    private static final String CRASH_LOG_DIR = "/sdcard/mtalk";
    /** Set while a downloaded APK is being installed, so a second install is not started. */
    public static boolean isUpdateInstalling = false;
    private static long sLastClickTime;

    /* ---------------- device and product ---------------- */

    /**
     * TalvoTo boxes have no system UI of their own for network and exit.
     */
    public static boolean isBox() {
        return SystemUtil.isTalvoToDevice();
    }

    public static boolean isTv() {
        return isTv(ExternData.context);
    }

    public static boolean isTv(Context context) {
        return SystemUtil.getEquipmentType(context) == 0;
    }

    /** The TalvoTo X2 box. */
    public static boolean isX2Rom() {
        return SystemUtil.getDeviceType() == 2;
    }

    /** X2 ROMs from Android 9 on need permissions granted through the shell. */
    public static boolean isX2HightVersionRom() {
        return isX2Rom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Devices with a touch screen can draw on the whiteboard. */
    public static boolean isSupportDevice() {
        return ExternData.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * The product flavour of this build, from the manifest meta-data "product_flavors"; 0 when
     * absent.
     */
    public static int getProductFlavors() {
        return getProductFlavors(ExternData.context);
    }

    public static int getProductFlavors(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? 0 : meta.getInt("product_flavors", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The version chosen in SwitchVersionActivity. */
    private static String getVersionControl() {
        return SPUtils.instance.getString("version_control");
    }

    public static boolean isRooms() {
        return "version_rooms".equals(getVersionControl());
    }

    public static boolean isVideoPhone() {
        return "version_videophone".equals(getVersionControl());
    }

    public static boolean isCameraModel() {
        return "version_camera".equals(getVersionControl());
    }

    public static boolean isLuncher(Context context) {
        return VersionUtil.isLuncher(context);
    }

    public static boolean isLauncher() {
        return VersionUtil.isLuncher(ExternData.context);
    }

    /** FirstPageActivity is the home screen and opens the tab screens. */
    public static boolean homeIsFirstActivity() {
        return VersionUtil.homeIsFirstActivity(ExternData.context);
    }

    /** The tab screen itself is the home screen. */
    public static boolean homeIsMainActivity() {
        return !homeIsFirstActivity();
    }

    /** ROM version shown on the upgrade screen. */
    public static String getVersion() {
        return com.gartanix.viiscreen.util.AppUtils.getVersion();
    }

    public static String getVersionName(Context context) {
        return com.gartanix.rtc.utils.AppUtils.getVersionName(context);
    }

    public static String getEthMac() {
        return com.gartanix.rtc.utils.AppUtils.getEthMac();
    }

    public static String getWifiMac(Context context) {
        return com.gartanix.rtc.utils.AppUtils.getWifiMac(context);
    }

    /** 11 is hotspot off, 13 hotspot on; -1 when unknown. */
    public static int getWifiApState(Context context) {
        return com.gartanix.viiscreen.util.AppUtils.getWifiApState(context);
    }

    /** Language code of the app locale, for the "yy" and language URL parameters. */
    public static String getLanguage(Context context) {
        return MultiLanguageUtil.getAppLanguage(context).getLanguage();
    }

    /**
     * Default nickname: the model, marked as a large screen on TVs. With a non-zero read mode the
     * last four digits of the number are added so several devices of one model differ.
     */
    public static String getDefaultNickName(Context context, String number, int readDeviceMode) {
        String name = Build.MODEL + (isTv(context) ? "大屏" : "");
        if (readDeviceMode != 0 && number != null && number.length() >= 4) {
            name = name + number.substring(number.length() - 4);
        }
        return name;
    }

    /**
     * The cast user name in screenshare.ini ("username=...") on a mounted disk; null when the
     * path, file or entry is missing.
     */
    public static String getScreenUserName(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path, "screenshare.ini");
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                if (index > 0 && line.substring(0, index).trim().equalsIgnoreCase("username")) {
                    String value = line.substring(index + 1).trim();
                    return value.isEmpty() ? null : value;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getScreenUserName " + e);
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions not granted yet. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && !hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        }
    }

    /** Grants the storage, camera and audio permissions through the shell (system ROMs). */
    public static void openPermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        StringBuilder cmd = new StringBuilder();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                cmd.append("pm grant ").append(activity.getPackageName()).append(' ').append(permission).append(';');
            }
        }
        if (cmd.length() > 0) {
            executeSuCommand(cmd.toString());
        }
    }

    /** Allows the floating windows through the shell (system ROMs). */
    public static void openFloatingWindowPermission(Activity activity) {
        if (!Settings.canDrawOverlays(activity)) {
            executeSuCommand("appops set " + activity.getPackageName() + " SYSTEM_ALERT_WINDOW allow");
        }
    }

    /* ---------------- shell ---------------- */

    /**
     * Runs cmd as root; true when it exits with 0. Fails where su is missing.
     */
    public static boolean executeSuCommand(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Log.w(TAG, "executeSuCommand " + cmd + " " + e);
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static void forceStopApp(String packageName) {
        executeSuCommand("am force-stop " + packageName);
    }

    /** Restarts the wired interface after repeated login failures. */
    public static void resetEth0() {
        executeSuCommand("ifconfig eth0 down;ifconfig eth0 up");
    }

    /**
     * Installs the APK silently. Returns R.string.install_ok on success, 0 otherwise.
     */
    public static int installApp(File apk) {
        if (apk == null || !apk.exists()) {
            return 0;
        }
        isUpdateInstalling = true;
        boolean ok = executeSuCommand("pm install -r " + apk.getAbsolutePath());
        isUpdateInstalling = false;
        return ok ? R.string.install_ok : 0;
    }

    /** Installs the APK in the background. */
    public static void installApk(File apk) {
        new Thread(() -> installApp(apk)).start();
    }

    /* ---------------- starting screens and apps ---------------- */

    /** Brings the app's home screen to the front. */
    public static void backToHome(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** Starts the launcher activity of packageName; false when it has none. */
    public static boolean doStartApplicationWithPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "no launcher activity in " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void startActivityFromPackageName(Context context, String packageName) {
        doStartApplicationWithPackageName(context, packageName);
    }

    public static void startActivityFromClassName(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "not found " + className);
        }
    }

    /** Brings the running call screen back to the front. */
    public static void startDialActivityActivity(Context context) {
        Intent intent = new Intent(context, DialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /** Opens the booking welcome page for bookId. */
    public static void enterWelcomePage(Context context, String bookId, boolean force) {
        Intent intent = new Intent(context, WelcomePageActivity.class);
        intent.putExtra("bookID", bookId);
        intent.putExtra("force", force);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system network settings, or sends the broadcast a company's config.json names
     * for it.
     */
    public static void openSystemNetworkSetting(Context context, boolean wifiOnly) {
        CompanyCustom custom = CompanyCustom.create();
        CompanyCustom.BroadcastOpenNetworkSettingsConfig config =
                custom == null ? null : custom.getBroadcastOpenNetworkSettingsConfig();
        if (config != null && !TextUtils.isEmpty(config.getAction())) {
            Intent intent = new Intent(config.getAction());
            if (config.getExtra() != null) {
                for (Map.Entry<String, String> entry : config.getExtra().entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            context.sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent(wifiOnly ? Settings.ACTION_WIFI_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Tells other apps that the identity served by AndroidIdProvider changed. */
    public static void providerChange(Context context) {
        context.getContentResolver().notifyChange(Uri.parse(PROVIDER_URI), null);
    }

    /** Vendor broadcast that lets (true) or stops (false) other apps recording audio. */
    public static void sendBroadcastToControlAudioRecord(Context context, boolean enable) {
        Intent intent = new Intent("com.gartanix.action.CONTROL_AUDIO_RECORD");
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }

    /** Vendor broadcast that turns the screen on (true) or lets it sleep (false). */
    public static void sendBroadcastToControlScreen(Context context, boolean on) {
        Intent intent = new Intent("com.gartanix.action.CONTROL_SCREEN");
        intent.putExtra("on", on);
        context.sendBroadcast(intent);
    }

    /* ---------------- UI ---------------- */

    /**
     * A shown, undecorated dialog; callers set its content view.
     */
    public static AlertDialog getDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
        dialog.show();
        return dialog;
    }

    /**
     * A message dialog with one button, width in design pixels. The button runs listener (when
     * set) and closes the dialog.
     */
    public static void showDialog(Context context, int width, int textId, View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        AlertDialog dialog = getDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.error_sn_dialog, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = CommonUtil.floatToInt(width * ScaleUtils.getScale(context));
        dialog.getWindow().setAttributes(attributes);
        ((TextView) view.findViewById(R.id.errorTitle)).setText(textId);
        view.findViewById(R.id.errorText).setVisibility(View.GONE);
        View button = view.findViewById(R.id.closeButton);
        button.requestFocus();
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    /** Activity hosting view, or null. */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /** True for a click within 500 ms of the previous one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    public static void playSoundEffect(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /**
     * Sets the bounds of a compound drawable in design pixels: left, top, width and height are
     * multiplied by the screen scale.
     */
    public static void setDrawableSize(Context context, Drawable drawable, int left, int top, int width, int height) {
        float scale = ScaleUtils.getScale(context);
        drawable.setBounds(CommonUtil.floatToInt(left * scale), CommonUtil.floatToInt(top * scale),
                CommonUtil.floatToInt((left + width) * scale), CommonUtil.floatToInt((top + height) * scale));
    }

    /** Sets width and height in pixels; -1 and -2 are MATCH_PARENT and WRAP_CONTENT. */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Scales the view from one factor to another, both axes, in steps of step per 20 ms frame.
     * Returns the running set so focus loss can cancel it.
     */
    public static AnimatorSet scale(View view, float from, float to, float step) {
        return scale(view, from, to, from, to, duration(from, to, step), null);
    }

    public static AnimatorSet scale(View view, float fromX, float toX, float fromY, float toY) {
        return scale(view, fromX, toX, fromY, toY, 180, null);
    }

    /**
     * Like scale, but settles with a spring overshoot.
     */
    public static AnimatorSet scale1(View view, float from, float to, float step) {
        long duration = step == 0 ? 300 : duration(from, to, step);
        return scale(view, from, to, from, to, duration, new SpringScaleInterpolator(0.4f));
    }

    private static long duration(float from, float to, float step) {
        return step == 0 ? 0 : (long) Math.abs((to - from) / step * 20);
    }

    private static AnimatorSet scale(View view, float fromX, float toX, float fromY, float toY, long duration,
                                     SpringScaleInterpolator interpolator) {
        view.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", fromX, toX),
                ObjectAnimator.ofFloat(view, "scaleY", fromY, toY));
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
        return set;
    }

    /* ---------------- logs ---------------- */

    /** Call and run logs of the last meeting. */
    public static void uploadLogFiles(Context context) {
        uploadFiles(context, new File(Environment.getExternalStorageDirectory(), LOG_DIR), "call_", "run_");
    }

    public static void uploadMeetingXmppFiles(Context context) {
        uploadFiles(context, new File(Environment.getExternalStorageDirectory(), LOG_DIR), "xmpp_");
    }

    /** The error logs LogCapture writes. */
    public static void uploadCrashLogFiles(Context context) {
        uploadFiles(context, new File(CRASH_LOG_DIR), "error_");
    }

    /** The logs above and the debug overlay's capture. */
    public static void uploadDebugFiles(Context context) {
        uploadLogFiles(context);
        uploadMeetingXmppFiles(context);
        uploadCrashLogFiles(context);
        uploadFiles(context, DebugLog.DIR, "debug_");
    }

    /**
     * Uploads the files of dir whose names start with one of prefixes to OSS, under the own
     * number, and deletes each after its upload. The STS server comes from the server config
     * "url_sts"; nothing is sent without it.
     */
    private static void uploadFiles(Context context, File dir, String... prefixes) {
        File[] files = dir.listFiles();
        Object sts = MzRtcServerConnect.getInstance().getConfig("url_sts");
        String stsUrl = sts == null ? null : sts.toString();
        if (files == null || files.length == 0 || TextUtils.isEmpty(stsUrl)) {
            return;
        }
        new Thread(() -> {
            STSGetter stsGetter = new STSGetter(stsUrl);
            String endpoint = stsGetter.getProperty("endpoint");
            String bucket = stsGetter.getProperty("bucket");
            if (endpoint == null || bucket == null) {
                return;
            }
            OssService ossService = new OssService(new OSSClient(context.getApplicationContext(), endpoint, stsGetter, new ClientConfiguration()), bucket);
            String number = MzRtcServerConnect.getInstance().getNumber();
            for (File file : files) {
                for (String prefix : prefixes) {
                    if (file.isFile() && file.getName().startsWith(prefix)) {
                        ossService.asyncPutFile("log/" + number + "/" + file.getName(), file.getPath(), true);
                        break;
                    }
                }
            }
        }).start();
    }
}
