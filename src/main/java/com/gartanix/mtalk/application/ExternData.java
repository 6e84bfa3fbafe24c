package com.gartanix.mtalk.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.MzRtcServerConnect;
import com.sylarix.upgrade.UpgradeConfig;
import com.sylarix.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application: keeps the open activities in start order, the number-to-name map of local
 * contacts, the app locale and the server URLs that LoginManagement fills from the server config.
 */
public class ExternData extends Application {
    public static Context context;
    public static ExternData externData;

    // Filled by LoginManagement from the server config notice; empty until then.
    public static String URL_HEAD_JID = "";
    public static String URL_HEAD_TOKEN = "";
    public static String URL_PAGE_CONTACT = "";
    public static String URL_QUERY_MYINFO = "";
    public static String URL_MYINFO_SET = "";
    public static String URL_QUERY_INFO_BATCH = "";
    public static String URL_RES_IMG = "";
    public static String URL_GET_ADDRBOOK = "";
    public static String URL_QUERY_DEVICE_ROOMBOOK = "";
    public static String URL_QUERY_DEVICE_ROOM_BOOK_V2 = "";
    public static String URL_JOIN_ADDRBOOK = "";
    public static String URL_QUIT_ADDRBOOK = "";
    public static String URL_ROOM_SHARE = "";
    public static String URL_PAGE_APP_DOWNLOAD = "";
    public static String URL_UPGRADE = "";

    /** Time the last call or meeting ended; EnterRoom refuses a join within 2 s of it. */
    public static long finishTime;
    /** The room and password of the last join that passed EnterRoom's guards. */
    public static String mRoomId = "";
    public static String mPassword = "";
    /** False while another device casts remotely: a P2P call may then not become a room. */
    public static boolean isP2PToRoomEnable = true;

    private final List<Activity> mActivitys = new ArrayList<>();
    // Null keys read as absent: a call log looks up numbers that may not be set yet.
    private final Map<String, String> mContactMap = Collections.synchronizedMap(new HashMap<>());
    private Locale mLocale;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        externData = this;
        com.gartanix.basefoundation.base.AppContextKt.setAppContext(this);
        mLocale = MultiLanguageUtil.getAppLanguage(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivitys.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity moves to the end, so the last entry is the one on top.
                if (mActivitys.remove(activity)) {
                    mActivitys.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivitys.remove(activity);
            }
        });
        readContacts();
        // The RTC layer keeps the application context: cameras, and the signalling connection
        // whose listeners the screens register.
        MzRtcManager.init(this);
        MzRtcServerConnect.getInstance(this);
        // The About screen's upgrade check; LoginManagement sets its check URL. No check runs in
        // a call or meeting.
        UpgradeManager upgradeManager = UpgradeManager.getInstance(this, new UpgradeConfig.Builder()
                .setCurrentVersionName(AppUtils.getVersionName(this))
                .setApp(AppUtils.isBox() ? "box" : "boxTV").build());
        upgradeManager.setCheckUpdateProcessor(() -> RoomManager.getRoomState() != RoomManager.RoomState.IDLE);
        // Screen-bind requests from other devices are answered with the app-wide dialogs.
        LoginManagement.getInstance(this).setScreenBindListener(GlobalUIManager.getInstance(this));
    }

    public List<Activity> getActivitys() {
        return mActivitys;
    }

    /**
     * The activity on top, or null when none is open. Every activity of the app is a
     * FragmentActivity.
     */
    public FragmentActivity getCurrentActivity() {
        if (mActivitys.isEmpty()) {
            return null;
        }
        return (FragmentActivity) mActivitys.get(mActivitys.size() - 1);
    }

    /**
     * Number to name of every local contact; rebuilt by readContacts.
     */
    public Map<String, String> getContactMap() {
        return mContactMap;
    }

    public void readContacts() {
        List<ContactInfo> contacts = LocalContactSource.getInstance(this).query();
        mContactMap.clear();
        for (ContactInfo contact : contacts) {
            if (contact.getNumber() != null && contact.getName() != null) {
                mContactMap.put(contact.getNumber(), contact.getName());
            }
        }
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    /**
     * A context whose resources use the app locale, for strings shown outside any activity.
     */
    public Context getLocaleContext() {
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(mLocale);
        return createConfigurationContext(config);
    }

    public String getLocaleString(int resId, Object... formatArgs) {
        return getLocaleContext().getString(resId, formatArgs);
    }

    /**
     * True while one of the app's activities is open and not finishing, so a finished call need
     * not bring the app back to the front.
     */
    public boolean isTalvoToActivityInWindows() {
        for (Activity activity : mActivitys) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity, topmost first.
     */
    public void clear() {
        for (int i = mActivitys.size() - 1; i >= 0; i--) {
            mActivitys.get(i).finish();
        }
        mActivitys.clear();
    }
}
