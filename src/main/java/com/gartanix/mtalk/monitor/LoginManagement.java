/*
 * Keeps this device's XMPP login alive as a process-wide singleton. login() gets credentials
 * through AccountManagement when none are held and hands them to MediaManager; the login-state
 * events that come back then drive mState, the listener notices, the reconnection dialogs and a
 * countdown that retries. Once connected, server pushes arrive as EventBus events on the main
 * thread. The own user info starts the contact-batch query, the room-list refresh and the
 * screen-bind query, while the config notice fills the ExternData URLs, per-device video formats
 * and whiteboard support, and starts avatar refreshes for the call log. A connectivity receiver
 * logs out when the network is lost and logs in again when it returns, and it also uploads hotspot
 * credentials; the company address-book JSON is flattened into a static, parent-linked list of
 * AddressBookBean nodes.
 */
package com.gartanix.mtalk.monitor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.library.utils.LogCat;
import com.sylarix.upgrade.UpgradeManager;
import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.CompanyCustom;
import com.gartanix.mtalk.ContactManager;
import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.application.GlobalUIManager;
import com.gartanix.mtalk.core.state.GlobalStateBridge;
import com.gartanix.mtalk.data.BindScreenDeviceInfo;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.Contact;
import com.gartanix.mtalk.data.CopyScreenInfo;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.CallLogRepository;
import com.gartanix.mtalk.data.source.CallLogSource;
import com.gartanix.mtalk.data.source.CallLogsDataSource;
import com.gartanix.mtalk.data.source.ContactRepository;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.data.source.local.LocalContactCacheDataSource;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.http.RetrofitService;
import com.gartanix.mtalk.manager.PushManager;
import com.gartanix.mtalk.manager.ReservationManager;
import com.gartanix.mtalk.model.AccountInfo;
import com.gartanix.mtalk.model.MemberType;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.MzRtcServerConnect;
import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.http.BaseResponse;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.SharedPreferencesUtil;
import com.gartanix.viiscreen.RemoteServerManager;
import com.gartanix.viiscreen.cast.BzCastManager;
import com.gartanix.viiscreen.cast.CastManager;
import com.gartanix.xmpp.callback.ParseXmppLogin;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.LoginInfo;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseQueryRoomInfoBody;
import com.gartanix.xmpp.entity.Many.otherbehavior.ResponseQueryRoomInfoRooms;
import com.gartanix.xmpp.entity.Many.room.closeroom.ResponseCloseRoom;
import com.gartanix.xmpp.entity.ServerInfo.response.NoticeRoomBookChg;
import com.gartanix.xmpp.entity.ServerInfo.response.ScreenBindInfo;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookBook;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookGroup;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoContent;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoServerUrl;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoSysConfig;
import com.gartanix.xmpp.entity.ServerInfo.response.grade.MemberLevelInfo;
import com.gartanix.xmpp.entity.UserInfo.request.ContactBatchQuery;
import com.gartanix.xmpp.entity.UserInfo.request.ContactUpdate;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseGetWebtokenInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import com.gartanix.xmpp.interfaces.OnLoginListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvoto.ViiTALKXMPPEnum;
import org.torlenor.XmppUserInfo;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves both as the XMPP login callback target, which loginInternal sets on ParseXmppLogin before
 * each attempt, and as the account-fetch callback of AccountManagement. That callback's onAccount
 * and onGetFail continue the flow that login() starts when no credentials are held.
 */
public class LoginManagement implements OnLoginListener, AccountManagement.AccountInfoCallback {
    private static final String TAG = "LoginManagement";
    private final Context mContext;

    /**
     * Resource type sent with every login through LoginInfo.setConfig. It is static, and the
     * constructor switches it to the Android TV type when AppUtils.isTv() is true, before any
     * login can read it.
     */
    public static ViiTALKXMPPEnum.ResourceType RESOURCE = ViiTALKXMPPEnum.ResourceType.ResourceStb;

    /**
     * Fallback host used when no server is saved. setServerAddress deletes the saved server
     * instead of storing it when this host is chosen, and isDefaulrXmppServerAddress compares
     * against it.
     */
    public static final String XMPP_SERVER_DEFAULT_ADDRESS = "service.example";
    private final LoginStateInfo mLoginStateInfo;
    /**
     * Countdown length in milliseconds (60 s) before an automatic retry when no room is active. It
     * is also the minimum gap between two LOGIN_STATE_GET_INFO notices in onReceiveUserInfo.
     */
    private static final int RECONNECTION_TIME = 60000;
    /**
     * Shorter 5 s countdown used while a room is not idle. It is also the window after
     * construction in which a failed login is retried after 1 s without any notice or dialog.
     */
    private static final int RECONNECTION_TIME_CALLING = 5 * 1000;
    /**
     * Construction time; onLoginState measures against it to decide whether a failure still falls
     * in the quiet start-up retry window.
     */
    private long mStartTimeMs;
    /**
     * Time of the last GET_INFO notice or of the last network loss. Starting at 0 lets the first
     * user-info event notify, and setting it on network loss keeps the notice quiet for 60 s
     * afterwards.
     */
    private long mStartTimeMsShowTip = 0;
    private JoinRoomListener mJoinRoomListener;

    public interface JoinRoomListener {
        void onUpdate(List<ResponseQueryRoomInfoRooms> list);
    }

    public interface LoginStateListener {
        void onState(int state);
    }

    /**
     * Listeners notified after the single listener by noticeState. Entries stay until
     * removeLoginStateListener is called, so each add needs a matching remove.
     */
    private final List<LoginStateListener> mLoginStateListenerList = new ArrayList<>();

    /**
     * Single listener slot. Each notice delivered to it also clears mIsBindAccount afterwards, so
     * isBindAccount() called inside its onState still sees the flag.
     */
    private LoginStateListener mLoginStateListener;
    private final AccountManagement mAccountManagement;
    private final Handler mHandler;
    /**
     * Preference keys for the last successful company address-book JSON and its 'ver' value.
     * parsingCompanyAddressBooks1 writes them and reads the JSON back on a 'noChg' reply.
     */
    static final String LOCAL_ADDRESS_BOOK_CACHE_NAME = "local_address_book_cache_name";
    static final String LOCAL_ADDRESS_BOOK_VERSION_CACHE_NAME = "local_address_book_version_cache_name";
    /**
     * Preference key for the server the contacts were last fetched from. A mismatch with the
     * current server forces a full contact query from version '0'.
     */
    private static final String XMPP_SERVER_LOGIN_LAST = "xmppServerLoginLast";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LoginManagement mInstance;

    /**
     * Keeps the application context because the singleton outlives any activity; the broadcast
     * receiver, however, is registered on the context that was passed in.
     */
    private LoginManagement(Context context) {
        mContext = context.getApplicationContext();
        mAccountManagement = new AccountManagement(mContext);
        mServerInfoRepository = new ServerInfoRepository(mContext);
        String versionName = AppUtils.getVersionName(mContext);
        // Strips a trailing build tag in parentheses from the version name, e.g. '2.5.1(300)' (10
        // characters) becomes '2.5.1'. Names of 7 characters or fewer, or names without '(', keep
        // the default '1.0.0'.
        if (versionName != null && versionName.length() > 7 && versionName.lastIndexOf('(') >= 0) {
            mVersion = versionName.substring(0, versionName.lastIndexOf('('));
        }
        mSp = mContext.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        String mXmppServerAddress = mServerInfoRepository.getSaveSever();
        // An empty saved server means the default host. Push, the upgrade check and the RTC config
        // are all pointed at the chosen host before any login happens.
        this.mXmppServerAddress = TextUtils.isEmpty(mXmppServerAddress) ? XMPP_SERVER_DEFAULT_ADDRESS : mXmppServerAddress;
        PushManager.getInstance(mContext).setUrl(this.mXmppServerAddress);
        UpgradeManager.getInstance(mContext).getConfig().setCheckUrl("http://" + this.mXmppServerAddress + "/restapi/checkNew");

        if (AppUtils.isTv()) {
            RESOURCE = ViiTALKXMPPEnum.ResourceType.ResourceAndroidTv;
        }
        // LoginStateInfo shows and hides the network, reconnection and countdown dialogs used
        // throughout this class; it receives the original context and this instance.
        mLoginStateInfo = new LoginStateInfo(context, this);
        mStartTimeMs = System.currentTimeMillis();
        // new Handler() binds to the Looper of the constructing thread, so getInstance must first
        // be called on a thread that has a Looper, such as the main thread. onLoginState posts its
        // work here.
        mHandler = new Handler();

        // Connectivity changes drive networkChange, and hotspot changes upload or clear the
        // hotspot credentials. The two Wi-Fi P2P actions are only logged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        context.registerReceiver(mBroadcastReceiver, intentFilter);
        // mReadFilePermission stays at -2 unless the storage read permission is already granted
        // here or setReadFileResult supplies a result later. setNickName does nothing while the
        // value is -2.
        if (AppUtils.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mReadFilePermission = PackageManager.PERMISSION_GRANTED;
        }
        // Requests a fresh web token at once and then every 10 minutes (10 × 60 × 1000 ms) for as
        // long as the process lives. The replies arrive in onReceiveWebToken.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MediaManager.userGetWebTokenXmpp();
            }
        }, 0, 10 * 60 * 1000);

        SharedPreferencesUtil.init(context);

        // Restores the own number and nickname saved by the last onReceiveUserInfo, so the getters
        // return values before the server answers.
        PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
        mMyselfNumber = preferencesHelper.getString("mz_number", "");
        mNickName = preferencesHelper.getString("setting_info_nickname", "");
        // From here on, the @Subscribe methods of this class receive their events on the main
        // thread.
        EventBus.getDefault().register(this);

        MzRtcManager.setConfig(this.mXmppServerAddress);
    }

    /**
     * -2 means no result yet. PackageManager.PERMISSION_GRANTED from the constructor's check, or
     * the value given to setReadFileResult, replaces it.
     */
    private int mReadFilePermission = -2;

    public void setJoinRoomListener(JoinRoomListener listener) {
        mJoinRoomListener = listener;
    }

    /**
     * Read-and-clear: returns whether the last fetched account was of type 3 and resets the flag,
     * so a second call returns false.
     */
    public boolean isBindAccount() {
        boolean bindAccount = mIsBindAccount;
        mIsBindAccount = false;
        return bindAccount;
    }

    public String getMyselfNumber() {
        return mMyselfNumber;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getMyselfAvatarId() {
        return mAvatarId;
    }

    /**
     * Own number, nickname and avatar id, refreshed by each own-user-info event. The number and
     * nickname are also saved for the next start.
     */
    private String mMyselfNumber = "";
    private String mNickName = "";
    private String mAvatarId = "";

    public void setNickName(String nickName) {
        mNickName = nickName;
        MzRtcEngine.setNickName(nickName);
    }

    /** The server enabled the whiteboard for this device, whatever its camera. */
    public boolean isSupportDevice() {
        return mIsSupportDevice;
    }

    /**
     * Needs the server to enable this model, and either an empty vid list or a vid list that
     * contains the given vid as a substring. For example, mSupportVid "AB12,CD34" with vid "CD34"
     * yields true, and an empty list accepts any vid.
     */
    public boolean isSupportDevice(String vid) {
        return mIsSupportDevice && (TextUtils.isEmpty(mSupportVid) || mSupportVid.contains(vid));
    }

    public String getSummaryUrl() {
        return mSummaryUrl;
    }

    /**
     * Both lookups are keyed by the device-type names from rooms_share_config, so a type missing
     * from that config returns null.
     */
    public List<VideoFormat> getCollectList(String deviceType) {
        return mCollectMap.get(deviceType);
    }

    public List<VideoFormat> getEncodeList(String deviceType) {
        return mEncodeMap.get(deviceType);
    }

    public NoticeConfigInfoServerUrl getNoticeConfigInfoServerUrl() {
        return mNoticeConfigInfoServerUrl;
    }

    /**
     * Last room list from onReceiveRoomInfo; null before the first reply and after a failed one.
     */
    public List<ResponseQueryRoomInfoRooms> getJoinRoomInfoList() {
        return mJoinRoomInfoList;
    }

    private List<ResponseQueryRoomInfoRooms> mJoinRoomInfoList;

    /**
     * Double-checked locking: the unsynchronized first check avoids the lock once the instance
     * exists, and the second check inside the lock stops two threads from each building one.
     */
    public static LoginManagement getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LoginManagement.class) {
                if (mInstance == null) {
                    mInstance = new LoginManagement(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Member counts of the last parsed company address book. They are static because the static
     * jsonLoop increments them, and parsingCompanyAddressBooks1 resets both to 0 before it parses.
     */
    static int userTreeSize = 0;
    static int deviceTreeSize = 0;

    public int deviceTreeSize() {
        return deviceTreeSize;
    }

    public int userTreeSize() {
        return userTreeSize;
    }

    private String mAccount;
    private String mPassword;
    private final SharedPreferences mSp;
    private AvatarListener avatarListener;
    private String company;
    private String companyId;
    private String companyAdminNickName;
    private boolean isTrialNotice;
    private String companyAbbreviation = "";
    private String companyAbbreviationEn = "";
    private ServerInfoRepository mServerInfoRepository;

    public String getCompany() {
        return company;
    }

    public String getCompanyAbbreviation() {
        return companyAbbreviation;
    }

    public String getCompanyAbbreviationEn() {
        return companyAbbreviationEn;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyAdminNickName() {
        return companyAdminNickName;
    }

    /**
     * Login states held in mState and passed to listeners. GET_INFO, GET_ACCOUNT_INFO and
     * ACTIVATION are only sent as notices and are not assigned to mState in this class.
     */
    public static final int LOGIN_STATE_NOT_CONNECTED = 1;     // 没有连接服务器
    public static final int LOGIN_ACCOUNT_GETTING = 2;         // 获得账号
    public static final int LOGIN_STATE_CONNECTING = 3;        // 连接中
    public static final int LOGIN_STATE_CONNECTED = 4;         // 已连接
    public static final int LOGIN_STATE_GET_INFO = 5;          // 取个人信息,配置信息
    public static final int LOGIN_STATE_LOGOUTING = 6;
    public static final int LOGIN_STATE_GET_ACCOUNT_INFO = 7;
    public static final int LOGIN_ACCOUNT_ACTIVATION = 8;
    /**
     * Written from many places. login() proceeds only from LOGIN_STATE_NOT_CONNECTED, so every
     * failure path has to set that state again for a later retry to run.
     */
    public int mState = LOGIN_STATE_NOT_CONNECTED;
    /**
     * Set by reLogin. While it is true, onLoginState logs out from any connected report and, on a
     * disconnected report, clears the flag and starts a fresh login instead of its normal
     * handling.
     */
    private boolean mReLoging;
    private int mRemoteServiceState;
    /**
     * Gates showNetworkInfoDialog. A successful connection and hideLoginStateView clear it;
     * isLogin and a server change set it again.
     */
    private boolean mConnectUIShow = true;
    public static final String COMPANY_PHONE = "companyPhone";
    public static final String CONTACT_VERSION = "contactVersion";
    private String mVersion = "1.0.0";
    /**
     * Set when the account fetch failed with type 0, so isLogin shows the server-error text
     * instead of the timeout text.
     */
    private boolean mServerError;
    private String mNetworkInfoExtraInfo = "";
    private boolean hasNet;
    /**
     * Runs on the main thread for the registered actions; the action string picks which branch
     * runs.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("DebugTest", "BroadcastReceiver " + intent.getAction() + " " + intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    // getActiveNetworkInfo returns null when no network is active, and
                    // networkChange treats null as a lost connection.
                    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                    networkChange(netInfo);
                    Log.i(TAG, "NetStatus Changed. " + netInfo);
                }
            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                int state = intent.getIntExtra("wifi_state", 0);
                Log.e(TAG, "热点开关状态：state= " + state);
                // 13: hotspot enabled, 11: hotspot disabled
                if (state == 13) {
                    Log.e(TAG, "热点已开启");
                    setWifiApInfo();
                } else if (state == 11) {
                    uploadWifiApInfo("", "");
                    Log.e("MainActivity", "热点已关闭");
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                Log.e("DebugTest", "BroadcastReceiver " + intent.getAction() + " " + networkInfo.isConnected());
            }
        }
    };

    /**
     * Entry point for a new login. It does nothing unless mState is NOT_CONNECTED, so calls made
     * while connecting or connected, such as from the countdown or a network return, are ignored.
     */
    public void login() {
        Log.d(TAG, "login");
        if (mState != LOGIN_STATE_NOT_CONNECTED) {
            return;
        }
        // Any pending countdown is cancelled and its dialog hidden, because this call is the retry
        // the countdown would have made.
        stopLoginCountdown();
        mLoginStateInfo.hideNetworkDialog();
        // Listeners hear CONNECTING at once, even when mState becomes ACCOUNT_GETTING below while
        // credentials are fetched.
        noticeState(LOGIN_STATE_CONNECTING);
        // Without both stored credentials, the account is requested from the server. The reply
        // returns through onAccount, which calls login(account, password), or through onGetFail.
        if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPassword)) {
            mState = LOGIN_ACCOUNT_GETTING;
            mAccountManagement.getAccount(mXmppServerAddress, this);
        } else {
            loginInternal();
        }
    }

    /**
     * Stores the credentials and logs in straight away, without the state check that login()
     * makes; onAccount uses it after the account fetch.
     */
    public void login(String curAccount, String password) {
        LogCat.d("=====login==== + " + mState);
        mAccount = curAccount;
        mPassword = password;
        loginInternal();
    }

    /**
     * Restarts the session. From NOT_CONNECTED it logs in directly. When connected, it flags the
     * relogin and logs out, and the disconnect event in onLoginState then starts the new login. In
     * any other state it only sets the flag, and the next login-state event completes the restart.
     */
    public void reLogin() {
        if (mState == LOGIN_STATE_NOT_CONNECTED) {
            login();
        } else {
            if (mState == LOGIN_STATE_CONNECTED) {
                mReLoging = true;
                MediaManager.loginOutXmpp();
            } else {
                mReLoging = true;
            }
        }
    }

    /**
     * Sets CONNECTING before calling into MediaManager and registers this as the login listener.
     * It also sets the global server, resource and version config that the LoginInfo is sent with.
     */
    public void loginInternal() {
        Log.d(TAG, "loginInternal");
        mState = LOGIN_STATE_CONNECTING;
        ParseXmppLogin.setLoginListener(this);
        LoginInfo loginInfo = new LoginInfo(mAccount, mPassword);
        LoginInfo.setConfig(mXmppServerAddress, RESOURCE, mVersion);
        MediaManager.loginXmpp(loginInfo);
    }

    /**
     * A null netInfo means no active network: the session is logged out, the time is recorded so
     * the info notice stays quiet for 60 s, and 'NoNet' is saved as true. Any non-null network
     * starts a login, but only from NOT_CONNECTED.
     */
    public void networkChange(NetworkInfo netInfo) {
        if (netInfo == null) {//无网络连接
            hasNet = false;
            mStartTimeMsShowTip = System.currentTimeMillis();
            MediaManager.loginOutXmpp();
            PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
            preferencesHelper.putBoolean("NoNet", true);
        } else {//网络重连
            hasNet = true;
            netInfo.getExtraInfo();
            if (mState == LOGIN_STATE_NOT_CONNECTED) {
                login();
            }
        }
    }

    /**
     * Nothing happens when the address is unchanged. Otherwise RTC and push move to the new host,
     * and choosing the default host deletes the saved server. The account is cleared because it
     * belongs to the old server, so reLogin then fetches a new account from the new host.
     */
    public void setServerAddress(String xmppServerAddress) {
        if (!mXmppServerAddress.equals(xmppServerAddress)) {
            MzRtcManager.setConfig(xmppServerAddress);
            PushManager.getInstance(mContext).setUrl(xmppServerAddress);
            mXmppServerAddress = xmppServerAddress;
            mConnectUIShow = true;
            if (xmppServerAddress.equals(LoginManagement.XMPP_SERVER_DEFAULT_ADDRESS)) {
                mServerInfoRepository.deleteSave();
            } else {
                mServerInfoRepository.saveServer(xmppServerAddress);
            }
            mAccountManagement.clearData();
            mPassword = "";
            mAccount = "";
            reLogin();
        }
    }

    public boolean isDefaulrXmppServerAddress() {
        return XMPP_SERVER_DEFAULT_ADDRESS.equals(mXmppServerAddress);
    }

    private String mXmppServerAddress;

    public String getAddressXmppServer() {
        return mXmppServerAddress;
    }

    /**
     * Not a pure query. It re-enables the connection UI and shows the server-error or timeout
     * dialog when disconnected, or a 'logging in' toast while connecting or fetching the account.
     * It returns true only for CONNECTED.
     */
    public boolean isLogin() {
        mConnectUIShow = true;
        if (mState == LoginManagement.LOGIN_STATE_NOT_CONNECTED) {
            showNetworkInfoDialog(mServerError ? R.string.server_error : R.string.login_time_out);
        } else if (mState == LOGIN_STATE_CONNECTING || mState == LOGIN_ACCOUNT_GETTING) {
            ToastUtils.showToast(mContext, R.string.title_logging_in);
        }
        return mState == LOGIN_STATE_CONNECTED;
    }

    /**
     * Re-sends the current state to listeners, folding every state other than NOT_CONNECTED and
     * CONNECTED into CONNECTING.
     */
    public void getState1() {
        Log.e("AccountManagement", "mState" + mState);
        if (mState == LOGIN_STATE_NOT_CONNECTED) {
            noticeState(LoginManagement.LOGIN_STATE_NOT_CONNECTED);
        } else if (mState == LOGIN_STATE_CONNECTED) {
            noticeState(LoginManagement.LOGIN_STATE_CONNECTED);
        } else {
            noticeState(LoginManagement.LOGIN_STATE_CONNECTING);
        }
    }

    public int getState() {
        Log.e("AccountManagement", "mState" + mState);
        return mState;
    }

    public int getLoginState() {
        return mState;
    }

    public void hideLoginStateView() {
        mConnectUIShow = false;
    }

    /**
     * Replaces the single listener; notices sent to it also clear mIsBindAccount after its onState
     * returns.
     */
    public void setLoginStateListener(LoginStateListener loginStateListener) {
        mLoginStateListener = loginStateListener;
    }

    public void addLoginStateListener(LoginStateListener loginStateListener) {
        mLoginStateListenerList.add(loginStateListener);
    }

    public void removeLoginStateListener(LoginStateListener loginStateListener) {
        mLoginStateListenerList.remove(loginStateListener);
    }

    public void setScreenBindListener(ScreenBindApplyListener screenBindListener) {
        mScreenBindApplyListener = screenBindListener;
    }

    public interface ScreenBindApplyListener {
        void onBindApply(ScreenBindInfo screenBindInfo);

        void undoApply(ScreenBindInfo screenBindInfo);
    }

    public void setScreenBindReplyListener(ScreenBindReplyListener screenBindListener) {
        mScreenBindReplyListener = screenBindListener;
    }

    public interface ScreenBindReplyListener {
        void onBindReply(ScreenBindInfo screenBindInfo);
    }

    public void setScreenBindListener(ScreenBindListener screenBindListener) {
        mScreenBindListener = screenBindListener;
    }

    public interface ScreenBindListener {
        void onBind(boolean bindState, boolean isReceivedMessage, String mainScreenNumber);
    }

    private ScreenBindApplyListener mScreenBindApplyListener;
    private ScreenBindReplyListener mScreenBindReplyListener;
    private ScreenBindListener mScreenBindListener;

    /**
     * Notifies the single listener first, then the list in insertion order, all on the caller's
     * thread.
     */
    private void noticeState(int state) {
        if (mLoginStateListener != null) {
            mLoginStateListener.onState(state);
            mIsBindAccount = false;
        }
        for (LoginStateListener loginStateListener : mLoginStateListenerList) {
            loginStateListener.onState(state);
        }
    }

    /**
     * Shows the dialog only while mConnectUIShow is set, so hideLoginStateView and a successful
     * connection suppress these dialogs.
     */
    private void showNetworkInfoDialog(int temp) {
        if (mConnectUIShow) {
            mLoginStateInfo.showNetworkDialog(temp);
        }
    }

    /**
     * Runs after the own user info arrives. The contact query starts from the stored version
     * unless the server changed since the last login or onReceiveUserInfo saw a new version; both
     * of these force '0'. For example, stored '15' on the same server with an unchanged version
     * sends '15', while a new server sends '0' and records that server.
     */
    private void loginSuccessDeal() {
        String contactVersion = mSp.getString(CONTACT_VERSION, "0");
        final String xmppServer = mSp.getString(XMPP_SERVER_LOGIN_LAST, "");
        if (!xmppServer.equals(mXmppServerAddress)) {
            contactVersion = "0";
            final SharedPreferences.Editor edit = mSp.edit();
            edit.putString(XMPP_SERVER_LOGIN_LAST, mXmppServerAddress);
            edit.apply();
        }
        if (verAll) {
            contactVersion = "0";
        }
        Log.d(TAG, "通讯录 从服务器更新联系人" + " contactVersion=" + contactVersion);
        MediaManager.contactBatchQueryXmpp(new ContactBatchQuery(contactVersion));
        // The joinable room list is refreshed only when no room is active.
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            MediaManager.actGetRoomsXmpp();
        }
        ContactRepository contactRepository = ContactRepository.getInstance(LocalContactCacheDataSource.getInstance(mContext));
        final List<Contact> contacts = contactRepository.getContact();
        // Only local contacts whose upload type is 2 are sent through contactUpdateXmpp, with the
        // number filling both the second and the third argument.
        for (final Contact contact : contacts) {
            if (contact.getUpLoadType() != 2) {
                continue;
            }
            final ContactUpdate contactUpdate = new ContactUpdate(contact.getName(), contact.getNumber(), contact.getNumber(), contact.isAutoAnswer());
            MediaManager.contactUpdateXmpp(contactUpdate);
        }
    }

    /**
     * Set by onReceiveUserInfo when the server's contact version differs from the stored one.
     * loginSuccessDeal reads it in the same call to request every contact from version '0'.
     */
    private boolean verAll = false;

    public interface AvatarListener {
        void onAvatar();
    }

    /**
     * Stores the storage-permission result and, when connected, may assign a default nickname. The
     * isLogin call here also shows the login dialog or toast when not connected.
     */
    public void setReadFileResult(int result) {
        mReadFilePermission = result;
        if (isLogin()) {
            setNickName();
        }
    }

    /**
     * Reads the hotspot SSID and password from RemoteServerManager and uploads them; a null map
     * sends nothing.
     */
    private void setWifiApInfo() {
        Intent intent = new Intent();
        intent.setAction("com.gartanix.viitalkserver.aidl");
        intent.setPackage("com.gartanix.viitalkserver");
        Log.e("LoginManagement", "Start");
        Map<String, String> wifiMap = RemoteServerManager.getInstance(mContext).getWifiConfig();
        if (wifiMap != null) {
            String ssid = wifiMap.get("SSID");
            String pwd = wifiMap.get("Password");
            uploadWifiApInfo(ssid, pwd);
            Log.e("LoginManagement", "获得热点信息结果 SSID : " + ssid);
        }
    }

    /**
     * Posts the hotspot name and password to the current server's setDeviceApInfo endpoint; empty
     * strings are sent when the hotspot is off. Results and errors are only logged.
     */
    private void uploadWifiApInfo(String apName, String apPwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apName", apName);
            jsonObject.put("apPwd", apPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://" + mXmppServerAddress + "/restapi/myinf/setDeviceApInfo";
        HttpUtils.getInstance(mContext).post(url, jsonObject
                , response -> Log.e("LoginManagement", "上传热点信息结果: " + response)
                , error -> Log.e("LoginManagement", "热点信息上传失败: " + error.toString()));
    }

    /**
     * A call offer opens the call screen's incoming view; while a call or meeting runs the offer
     * is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingCall(ResponeCallVideo offer) {
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            return;
        }
        RoomManager.getInstance(mContext).setResponseQueryUserInfo(offer);
        mContext.startActivity(new Intent(mContext, DialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(DialActivity.EXTRA_MZNUMBER, offer.getContent().getMzNumber())
                .putExtra(DialActivity.EXTRA_INITIATOR, false).putExtra(DialActivity.EXTRA_VIDEO_CALL, true));
    }

    /**
     * A closed meeting refreshes the joinable room list, but only when this device is idle; the
     * reply lands in onReceiveRoomInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingClosed(ResponseCloseRoom response) {
        Log.e("DebugTest", "onReceiveMeetingClosed " + response);
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            MediaManager.actGetRoomsXmpp();
        }
    }

    /**
     * A failed query clears the list to null, and the listener receives that null too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRoomInfo(ResponseQueryRoomInfoBody data) {
        Log.e("DebugTest", "onReceiveRoomInfo" + data);
        if (data.isReturn_code()) {
            mJoinRoomInfoList = data.getRooms();
        } else {
            mJoinRoomInfoList = null;
        }
        if (mJoinRoomListener != null) {
            mJoinRoomListener.onUpdate(mJoinRoomInfoList);
        }
    }

    /**
     * Assigns a default nickname only when none is set and the permission result is known, meaning
     * mReadFilePermission is not -2. AppUtils builds the name using the company's read-device
     * mode, or 0 when there is no CompanyCustom. The local and RTC nickname change right away
     * whatever the HTTP reply is, and errors are ignored.
     */
    private void setNickName() {
        if (TextUtils.isEmpty(mNickName) && mReadFilePermission != -2) {
            CompanyCustom companyCustom = CompanyCustom.create();
            int readType = companyCustom != null ? companyCustom.getReadDeviceMode() : 0;
            String defaultName = AppUtils.getDefaultNickName(mContext, mMyselfNumber, readType);
            String url = ExternData.URL_MYINFO_SET;
            JSONObject jsonObject = new JSONObject();
            JSONObject infoJson = new JSONObject();
            try {
                infoJson.put("nickName", defaultName);
                jsonObject.put("info", infoJson);
                jsonObject.put("reqId", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.getInstance(mContext).post(url, jsonObject,
                    response -> Log.e("DebugTest", "onResponse " + response), error -> {
                    });
            mNickName = defaultName;
            MzRtcEngine.setNickName(mNickName);
        }
    }

    /**
     * Vid list taken from customized_ifpd_model and matched by substring in
     * isSupportDevice(String); an empty value accepts any vid.
     */
    private String mSupportVid = "";

    /**
     * Counts consecutive login failures that reach the generic timeout branch after the start-up
     * window. A success resets it, and at exactly 3 the Ethernet interface is reset when
     * SystemUtil reports device type 2.
     */
    private int mLoginFailCount;

    /**
     * Login-state event from the XMPP layer. Codes below 3 are ignored; the rest are handled on
     * mHandler, so state and dialog changes happen on its thread in posting order.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginState(com.gartanix.xmpp.entity.eventbus.LoginStateInfo loginStateInfo) {
        Log.e("DebugTest", "onLoginState " + loginStateInfo);

        if (loginStateInfo.getLoginStateCode() < 3) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Relogin in progress: a connected report triggers another logout, and a
                // disconnected one ends the relogin and starts a fresh login from NOT_CONNECTED.
                // Normal handling is skipped either way.
                if (mReLoging) {
                    if (loginStateInfo.isConnected()) {
                        MediaManager.loginOutXmpp();
                    } else {
                        LogCat.d("===state===" + mState);
                        mState = LOGIN_STATE_NOT_CONNECTED;
                        mReLoging = false;
                        login();
                    }
                    return;
                }

                mLoginStateInfo.hideReconnectionDialog();
                // Success resets the failure count, stores CONNECTED, hides the connection UI,
                // notifies listeners and requests a web token. Presence is set to 'in call' only
                // when a room is active and the screen is being cast, and to online otherwise.
                if (loginStateInfo.isConnected()) {
                    mLoginFailCount = 0;
                    LogCat.d("===state===" + mState);
                    mState = LoginManagement.LOGIN_STATE_CONNECTED;
                    mConnectUIShow = false;
                    noticeState(LoginManagement.LOGIN_STATE_CONNECTED);
                    MediaManager.userGetWebTokenXmpp();
                    mLoginStateInfo.hideNetworkDialog();
                    if (avatarListener != null) {
                        avatarListener.onAvatar();
                    }
                    // Remembers the active network's extra info; a null network leaves the
                    // previous value in place.
                    ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        mNetworkInfoExtraInfo = networkInfo.getExtraInfo();
                    }
                    if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE && CastManager.getInstance(mContext).isScreenCasting()) {
                        MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceCall);
                    } else {
                        MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceOnline);
                    }
                } else {
                    LogCat.d("===state===" + mState);
                    mState = LoginManagement.LOGIN_STATE_NOT_CONNECTED;
                    // Failures within 5 s of construction are retried after 1 s with no notice,
                    // dialog or countdown. For example, a failure 3 s after start is retried at 4
                    // s.
                    if (System.currentTimeMillis() - mStartTimeMs < RECONNECTION_TIME_CALLING) {
                        Log.i(TAG, "onStateChange 5秒后重试登录");
                        mHandler.postDelayed(() -> login(), 1000L);
                    } else {
                        // Later failures notify NOT_CONNECTED and start the retry countdown, and
                        // the reason then picks the dialog or action.
                        noticeState(LoginManagement.LOGIN_STATE_NOT_CONNECTED);
                        startLoginCountdown();

                        int reason = loginStateInfo.getReason();
                        if (reason == 4) {
                            // drop the stored account and fetch a new one
                            mAccount = "";
                            mPassword = "";
                            mAccountManagement.clearData();
                            login();
                        } else if (reason == 1001) {
                            showNetworkInfoDialog(R.string.not_connect);
                        } else {
                            showNetworkInfoDialog(R.string.login_time_out);
                            Log.i(TAG, "登录状态 onStateChange 检测网络");
                            // Only the generic branch counts here. The reset fires once, on the
                            // third failure; later failures move the count past 3 without another
                            // reset until a success sets it back to 0.
                            mLoginFailCount++;
                            if (mLoginFailCount == 3) {
                                int deviceType = SystemUtil.getDeviceType();
                                if (deviceType == 2) {
                                    AppUtils.resetEth0();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sticky subscription, so an own-user-info event posted before registration is still
     * delivered. Events whose myself field is not '1' are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveUserInfo(ResponseQueryUserInfo body) {
        if (!"1".equals(body.getMyself())) {
            return;
        }

        verAll = false;

        Log.d(TAG, "通讯录 userInfo--->" + body.toString());

        // Compares the stored contact version with the server's. For example, stored '12' and
        // server '15' sets verAll and stores '15', so loginSuccessDeal below queries from '0';
        // equal versions leave verAll false.
        String contactVersion = mSp.getString(CONTACT_VERSION, "0");
        String contact_ver = body.getContact_ver();
        if (!contactVersion.equals(contact_ver)) {
            verAll = true;
            contactVersion = contact_ver;
        }

        final SharedPreferences.Editor edit2 = mSp.edit();
        edit2.putString(CONTACT_VERSION, contactVersion);
        edit2.apply();

        mMyselfNumber = body.getMzNum();
        mNickName = body.getNickName();
        mAvatarId = body.getAvatarID();
        // The RTC layer's readers (Create meeting's room, the own-number checks) take this login's info.
        MzRtcServerConnect.getInstance().setUserInfo(new XmppUserInfo(body.getJid(), body.getXmpp_ver(), mMyselfNumber,
                mNickName, mNickName, "", contact_ver, "", "", body.getMobile(), "", XmppUserInfo.AccountState.AccountNormal,
                XmppUserInfo.PresenceState.PresenceOnline, 0));
        PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
        preferencesHelper.putString("setting_info_nickname", mNickName);
        preferencesHelper.putString("mz_number", mMyselfNumber);
        LogCat.i("jid:" + body.getJid());
        ExternData.URL_HEAD_JID = body.getJid();
        // The GET_INFO notice goes out at most once per 60 s, and not within 60 s after a network
        // loss.
        if (System.currentTimeMillis() - mStartTimeMsShowTip >= RECONNECTION_TIME) {
            noticeState(LoginManagement.LOGIN_STATE_GET_INFO);
            mStartTimeMsShowTip = System.currentTimeMillis();
        }
        // The contact query, room refresh and pending contact uploads start only here, because
        // loginSuccessDeal reads the verAll flag and the version just written.
        loginSuccessDeal();
        AppUtils.providerChange(mContext);
        CastManager.getInstance(mContext).setDeviceInfo(mMyselfNumber, body.getNickName());
        Log.e("DebugTestTemp", "onReceiveUserInfo " + Long.toString(Long.parseLong(mMyselfNumber), 36));
        AudioVideoSettingService.getInstance().setNumber(body.getMzNum());
        MzRtcManager.setCameraName();
        // Asks the server whether this number is a main or a second screen; the reply updates
        // ConfigRepository and mScreenBindListener.
        queryBindScreenInfo(mMyselfNumber);
        // The cast receivers start once, after setDeviceInfo above has named them after this
        // device; both dongles' pairing and configuring events go to the app-wide dialogs.
        if (!mCastStarted) {
            mCastStarted = true;
            // Outside a room a cast opens the viewer (a room sets its own listener, which wins).
            CastManager.getInstance(mContext).setStartListener((castManager, number, name, id) -> mContext.startActivity(
                    new Intent(mContext, com.gartanix.mtalk.cast.LocalCastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("from", number).putExtra("jid", name).putExtra("id", id)));
            CastManager.getInstance(mContext).start();
            CastManager.getInstance(mContext).setDeviceListener(GlobalUIManager.getInstance(mContext));
            BzCastManager.getInstance(mContext).setDeviceListener(GlobalUIManager.getInstance(mContext));
        }
    }

    /**
     * Guards the one-time setup of the cast receivers in onReceiveUserInfo; later user-info events
     * skip it.
     */
    private boolean mCastStarted;

    /**
     * Stores the new token globally and rebuilds the add-contact URL from the local part of the
     * JID. For example, JID '1001@host' with token 't' gives '<page>?u=1001&c=t'.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWebToken(ResponseGetWebtokenInfo data) {
        Log.e("DebugTest", "onReceiveWebToken " + data.getVwt());
        ExternData.URL_HEAD_TOKEN = data.getVwt();
        // An open add-contact QR code is drawn again with the new token.
        ContactManager.getInstance(mContext).onReceiveUrl(ExternData.URL_PAGE_CONTACT + "?u="
                + ExternData.URL_HEAD_JID.split("@")[0] + "&c=" + data.getVwt());
    }

    /**
     * A 'trialApply' act marks the next account info as a trial notice. Any member-level event
     * refreshes own info, which consumes that mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMemberInfo(MemberLevelInfo data) {
        Log.e("DebugTest", "onReceiveMemberInfo " + data);
        if (TextUtils.equals(data.getAct(), "trialApply")) {
            isTrialNotice = true;
        }
        getMyInfo();
    }

    /**
     * Server configuration after login. Each URL is saved to preferences and then read back with a
     * built-in default into ExternData. The video formats, whiteboard support and summary URL
     * follow, then the listener notice and the data loads that use the new URLs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConfig(NoticeConfigInfoContent data) {
        NoticeConfigInfoSysConfig config = data.getSys_config();
        NoticeConfigInfoServerUrl serverUrl = data.getServer_url();
        PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
        preferencesHelper.putString("api_qry_myIf_v2", config.getApi_qry_myIf_v2());
        preferencesHelper.putString("url_res_img", serverUrl.getUrl_res_img());
        preferencesHelper.putString("page_contact", config.getPage_contact());
        preferencesHelper.putString("api_set_myIf", config.getApi_set_myIf());
        preferencesHelper.putString("api_qry_myIfBatch", config.getApi_qry_myIfBatch());
        preferencesHelper.putString("api_join_addrbook", config.getApi_join_addrbook());
        preferencesHelper.putString("api_quit_addrbook", config.getApi_quit_addrbook());
        preferencesHelper.putString("url_room_share", config.getUrl_room_share());
        preferencesHelper.putString("page_app_download", serverUrl.getPage_app_download());
        preferencesHelper.putString("url_upgrade", serverUrl.getUrl_upgrade());
        preferencesHelper.putString("api_get_addrbook", config.getApi_get_addrbook());
        ExternData.URL_PAGE_CONTACT = preferencesHelper.getString("page_contact", "http://service.example/u/mzh_CN.html");
        ExternData.URL_QUERY_MYINFO = preferencesHelper.getString("api_qry_myIf_v2", "http://testadmin.service.example");
        ExternData.URL_MYINFO_SET = preferencesHelper.getString("api_set_myIf", "http://test.service.example/restapi/myinf/set");
        ExternData.URL_QUERY_INFO_BATCH = preferencesHelper.getString("api_qry_myIfBatch", "http://test.service.example/restapi/myinf/getBatch");
        ExternData.URL_RES_IMG = preferencesHelper.getString("url_res_img", "http://admin.service.example/r/img");
        ExternData.URL_GET_ADDRBOOK = preferencesHelper.getString("api_get_addrbook", "http://service.example/restapi/cloudbook/");
        // These two keys are not written in this method, so a value stored earlier wins over the
        // one in this config.
        ExternData.URL_QUERY_DEVICE_ROOMBOOK = preferencesHelper.getString("api_qry_device_roombook", config.getApi_qry_device_roombook());
        ExternData.URL_QUERY_DEVICE_ROOM_BOOK_V2 = preferencesHelper.getString("api_qry_device_roombook_v2", config.getApi_qry_device_roombook_v2());
        ExternData.URL_JOIN_ADDRBOOK = preferencesHelper.getString("api_join_addrbook", "https://tcloud.service.example/restapi/book/join");
        ExternData.URL_QUIT_ADDRBOOK = preferencesHelper.getString("api_quit_addrbook", "https://tcloud.service.example/restapi/book/quit");
        ExternData.URL_ROOM_SHARE = preferencesHelper.getString("url_room_share", "http://service.example:9901/s/");
        ExternData.URL_PAGE_APP_DOWNLOAD = preferencesHelper.getString("page_app_download", "http://d.service.example");
        ExternData.URL_UPGRADE = preferencesHelper.getString("url_upgrade", "http://admin.service.example/restapi/checkNew");
        String rooms_share_config = config.getRooms_share_config();
        parseRoomConfig(rooms_share_config);
        Log.e("DebugTestTemp", "onReceiveConfig " + rooms_share_config);
        String customized_ifpd_model = config.getCustomized_ifpd_model();
        // A customized_ifpd_model that is not valid JSON leaves mSupportVid unchanged. Support
        // itself depends only on whether the raw string contains Build.MODEL.
        try {
            JSONObject jsonObject = new JSONObject(customized_ifpd_model);
            mSupportVid = jsonObject.optString("vid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIsSupportDevice = !TextUtils.isEmpty(customized_ifpd_model) && customized_ifpd_model.contains(Build.MODEL);
        Log.e("DebugTest", "SupportDevice " + mIsSupportDevice);
        mSummaryUrl = config.getUrl_summary();
        mNoticeConfigInfoServerUrl = data.getServer_url();
        LogCat.v("===ExternData.URL_GET_ADDRBOOK()===" + ExternData.URL_GET_ADDRBOOK);
        UpgradeManager.getInstance(mContext).getConfig().setCheckUrl(serverUrl.getUrl_upgrade());

        // The customer phone is saved only when the server sent one, so an earlier number survives
        // an empty value.
        final SharedPreferences.Editor edit = mSp.edit();
        if (!TextUtils.isEmpty(config.getCompany_customer_phone())) {
            edit.putString(COMPANY_PHONE, config.getCompany_customer_phone());
            edit.apply();
        }
        // Listeners hear GET_ACCOUNT_INFO; then a default nickname may be set, and the call log's
        // avatars are refreshed on a background task.
        noticeState(LOGIN_STATE_GET_ACCOUNT_INFO);
        setNickName();

        MyTask myTask = new MyTask();
        myTask.execute();

        // The address-book URL is posted on LiveBus for observers, and company contacts,
        // reservations and push state are then loaded using the new URLs.
        LiveBus.get().postEvent("event_receive_config", ExternData.URL_GET_ADDRBOOK);
        CompanyInfoRepository.getInstance(mContext).loadCompanyContact();
        ReservationManager.getInstance(mContext).loadData();
        PushManager.getInstance(mContext).queryPushState(mMyselfNumber);
        // 13: hotspot enabled, 11: hotspot disabled
        if (AppUtils.getWifiApState(mContext) == 13) {
            setWifiApInfo();
        } else if (AppUtils.getWifiApState(mContext) == 11) {
            uploadWifiApInfo("", "");
        }
    }

    /**
     * Fills mCollectMap and mEncodeMap from JSON keyed by device type, where each value holds
     * 'collect' and 'encode' objects. Empty or unparsable config leaves the maps untouched, and
     * keys missing from a new config keep their old entries.
     */
    private void parseRoomConfig(String rooms_share_config) {
        JSONObject jsonObject;
        if (TextUtils.isEmpty(rooms_share_config)) {
            return;
        }
        try {
            jsonObject = new JSONObject(rooms_share_config);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String nextKey = keys.next();
            JSONObject deviceJson = jsonObject.optJSONObject(nextKey);
            JSONObject collectJson = deviceJson.optJSONObject("collect");
            List<VideoFormat> collectFormat = convertFormat(collectJson);
            JSONObject encodeJson = deviceJson.optJSONObject("encode");
            List<VideoFormat> encodeFormat = convertFormat(encodeJson);
            mCollectMap.put(nextKey, collectFormat);
            mEncodeMap.put(nextKey, encodeFormat);
        }
    }

    /**
     * Builds a one-element list from a single format object; missing numbers read as 0 and missing
     * strings as ''. The bit rate is scaled by 8 × 1024, so 512 becomes 4,194,304, and the last
     * argument is false only for capability 'hard coding'.
     */
    private List<VideoFormat> convertFormat(JSONObject deviceJson) {
        List<VideoFormat> formatList = new ArrayList<>();
        String videoFormat = deviceJson.optString("videoFormat", "");
        int frame = deviceJson.optInt("frame");
        int videoSizeWidth = deviceJson.optInt("videoSizeWidth");
        int videoSizeHeight = deviceJson.optInt("videoSizeHeight");
        int bitRate = deviceJson.optInt("bitRate");
        int gop = deviceJson.optInt("gop");
        String capability = deviceJson.optString("capability", "");
        VideoFormat format = new VideoFormat(0, convertFormatType(videoFormat),
                videoSizeWidth, videoSizeHeight, frame, bitRate * 8 * 1024, gop, !TextUtils.equals("hard coding", capability));
        formatList.add(format);
        return formatList;
    }

    /**
     * 'MJPEG' and any unknown name, '' included, share the default label and map to MJPEG. The ''
     * default from optString keeps the switch argument non-null.
     */
    private static VideoFormat.VideoType convertFormatType(String videoFormatType) {
        switch (videoFormatType) {
            case "MJPEG":
            default:
                return VideoFormat.VideoType.MJPEG;
            case "H264":
                return VideoFormat.VideoType.H264;
            case "H265":
                return VideoFormat.VideoType.H265;
            case "None":
                return VideoFormat.VideoType.NONE;
        }
    }

    /**
     * Video formats per device type from parseRoomConfig, read through getCollectList and
     * getEncodeList.
     */
    private HashMap<String, List<VideoFormat>> mCollectMap = new HashMap<>();
    private HashMap<String, List<VideoFormat>> mEncodeMap = new HashMap<>();
    private boolean mIsSupportDevice;
    private String mSummaryUrl;
    private NoticeConfigInfoServerUrl mNoticeConfigInfoServerUrl;


    /**
     * Every address-book notice reloads company contacts before its act-specific step. 'up' for
     * this device's own number changes only the saved nickname preference, not mNickName.
     * 'infoPush' re-queries push state when the notice says to play, and unknown acts do nothing
     * more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyContactChange(NoticeAddrbookBook book) {
        Log.e("DebugTest", "onBookAdd " + book);
        CompanyInfoRepository.getInstance(mContext).loadCompanyContact();
        switch (book.getAct()) {
            case "add":
                LiveBus.get().postEvent("event_book_change", "book_add");
                break;
            case "del":
                LiveBus.get().postEvent("event_book_change", "group_del");
                CompanyInfoRepository.getInstance(mContext).deleteCompany();
                break;
            case "up":
                String mzNumber = book.getMzNumber();
                if (TextUtils.equals(mzNumber, getMyselfNumber())) {
                    PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
                    preferencesHelper.putString("setting_info_nickname", book.getNickName());
                }
                LiveBus.get().postEvent("event_book_change", "book_up");
                break;
            case "infoPush":
                if (book.isPlay()) {
                    PushManager.getInstance(mContext).queryPushState(mMyselfNumber);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyContactChange(NoticeRoomBookChg book) {
        Log.e("DebugTest", "onBookAdd " + book);
        CompanyInfoRepository.getInstance(mContext).loadCompanyContact();
    }

    /**
     * Group changes reload company contacts and post group_add, group_del or group_up; other acts
     * post nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyGroupChange(NoticeAddrbookGroup data) {
        Log.e("DebugTest", "onCompanyGroupChange " + data);
        CompanyInfoRepository.getInstance(mContext).loadCompanyContact();
        switch (data.getAct()) {
            case "add":
                LiveBus.get().postEvent("event_book_change", "group_add");
                break;
            case "del":
                LiveBus.get().postEvent("event_book_change", "group_del");
                break;
            case "up":
                LiveBus.get().postEvent("event_book_change", "group_up");
                break;
        }
    }

    /**
     * Dispatches screen-bind messages by act. 'bindResult' reports the peer's answer to both the
     * bind and the reply listeners, and 'bind' and 'undoApply' go to the apply listener. 'unbind'
     * reports unbound; a main screen then drops the named second screen, while a second screen
     * clears its whole binding. Listeners that are not set are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBindInfo(ScreenBindInfo data) {
        ConfigRepository configRepository = ConfigRepository.getInstance(mContext);
        if (TextUtils.equals(data.getAct(), "bindResult")) {
            if (mScreenBindListener != null) {
                mScreenBindListener.onBind(data.isAgree(), true, data.getMainScreenNumber());
            }
            if (mScreenBindReplyListener != null) {
                mScreenBindReplyListener.onBindReply(data);
            }
        } else if (TextUtils.equals(data.getAct(), "bind")) {
            if (mScreenBindApplyListener != null) {
                mScreenBindApplyListener.onBindApply(data);
            }
        } else if (TextUtils.equals(data.getAct(), "undoApply")) {
            if (mScreenBindApplyListener != null) {
                mScreenBindApplyListener.undoApply(data);
            }
        } else if (TextUtils.equals(data.getAct(), "unbind")) {
            if (mScreenBindListener != null) {
                mScreenBindListener.onBind(false, true, "");
            }
            if (configRepository.isMainScreen()) {
                configRepository.removeCopyScreenNumber(data.getSecondScreenNumber());
            } else if (configRepository.isSecondScreen()) {
                configRepository.clearScreenBind();
            }
        }
    }

    /**
     * True after an account fetch of type 3; cleared by isBindAccount and by notices sent to the
     * single listener.
     */
    private boolean mIsBindAccount;

    /**
     * Account fetched: clears the server-error flag, logs in, and for type 3 sends the ACTIVATION
     * notice. When a single listener is set, that notice clears mIsBindAccount again after the
     * listener has run.
     */
    @Override
    public void onAccount(String account, String password, int type) {
        mServerError = false;
        login(account, password);
        mIsBindAccount = type == 3;
        if (mIsBindAccount) {
            noticeState(LoginManagement.LOGIN_ACCOUNT_ACTIVATION);
        }
    }

    /**
     * Account fetch failed: returns to NOT_CONNECTED so a later login() can run. It shows the
     * server-error dialog for type 0 and the timeout dialog for any other type, then starts the
     * retry countdown.
     */
    @Override
    public void onGetFail(int type) {
        mState = LOGIN_STATE_NOT_CONNECTED;
        noticeState(LoginManagement.LOGIN_STATE_NOT_CONNECTED);
        switch (type) {
            case 0:
                mServerError = true;
                showNetworkInfoDialog(R.string.server_error);
                break;
            case 4:
                mServerError = false;
                showNetworkInfoDialog(R.string.login_time_out);
                break;
            default:
                mServerError = false;
                showNetworkInfoDialog(R.string.login_time_out);
                break;
        }
        startLoginCountdown();
    }

    private MyCountDownTimer mMyCountDownTimer;

    public void stopLoginCountdown() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    /**
     * Cancels any running countdown first, so only one can fire. The length is 5 s while a room is
     * active and 60 s otherwise, with a tick every second.
     */
    public void startLoginCountdown() {
        stopLoginCountdown();
        long time;
        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE) {
            time = RECONNECTION_TIME_CALLING;
        } else {
            time = RECONNECTION_TIME;
        }
        mMyCountDownTimer = new MyCountDownTimer(time, 1000);
        mMyCountDownTimer.start();
    }

    /**
     * Inner timer, so it can reach this instance. Each tick updates the countdown shown by
     * LoginStateInfo, and the end calls login(), which does nothing unless mState is still
     * NOT_CONNECTED.
     */
    class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mLoginStateInfo.showCountdownTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            login();
            mLoginStateInfo.hideNetworkDialog();
        }
    }


    /**
     * Looks up nickname and avatar for the call-log numbers in one batch POST; an empty list only
     * refreshes own info. The numbers are quoted and joined into a JSON array string, so 1001 and
     * 1002 become ["1001","1002"]. While URL_QUERY_INFO_BATCH is null, no request is made, not
     * even getMyInfo.
     */
    private void getAvatarBatch(final List<String> mzNum, final List<RecordData> records) {
        if (mzNum.size() == 0) {
            getMyInfo();//获取自己的头像名称
            return;
        }
        String phoneList = "[";
        for (int i = 0; i < mzNum.size(); i++) {
            phoneList += "\"" + mzNum.get(i) + "\"";
            if (i != mzNum.size() - 1) {
                phoneList += ",";
            } else {
                phoneList += "]";
            }
        }
        JSONArray jsonData = null;
        try {
            jsonData = new JSONArray(phoneList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ExternData.URL_QUERY_INFO_BATCH != null) {
            getMyInfo();//获取自己的头像名称
            HttpUtils.getInstance(mContext).post(ExternData.URL_QUERY_INFO_BATCH, jsonData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!response.isNull("data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    String number = jsonObject.getString("number");
                                    String avatarId = "";
                                    if (!jsonObject.isNull("avatarID")) {
                                        avatarId = jsonObject.getString("avatarID");
                                    }
                                    String nickname = null;
                                    if (!jsonObject.isNull("nickName")) {
                                        nickname = jsonObject.getString("nickName");
                                    }
                                    // A returned number updates the call-log store only when one
                                    // of the records carries it. The nickname is null and the
                                    // avatar '' when the server left them out.
                                    for (RecordData record : records) {
                                        if (record.getNumber().equals(number)) {
                                            if (avatarId != null) {
                                                CallLogSource.getInstance(mContext).update(number, nickname, avatarId);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("MultSearch", "onResponse：s = " + error.toString());
                }
            });
        }
    }

    /**
     * 获取自己头像
     */
    public void getMyInfo() {
        // GETs own info from URL_QUERY_MYINFO and stores the member type and times, the room
        // settings, the avatar and the nickname; network errors are ignored.
        Log.e("DebugTestTemp", "getMyInfo " + ExternData.URL_QUERY_MYINFO);
        HttpUtils.getInstance(mContext).get(ExternData.URL_QUERY_MYINFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DebugTestTemp", "getMyInfo onResponse " + response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    final PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
                    if (!responseObj.isNull("data")) {
                        Log.d("MultSearch", "data not null");
                        JSONObject data = responseObj.getJSONObject("data");
                        if (data != null) {
                            if (!data.isNull("member")) {
                                JSONObject member = data.getJSONObject("member");
                                String memberType = member.optString("memberType");
                                String activateTime = member.optString("activateTime");
                                String expireTime = member.optString("validTime");
                                boolean hasPaidOrder = member.optBoolean("hasPaidOrder");
                                mServerInfoRepository.setAccountType(memberType);
                                mServerInfoRepository.setAccountActivateTime(activateTime);
                                mServerInfoRepository.setAccountExpireTime(expireTime);
                                mServerInfoRepository.setPaidOrder(hasPaidOrder);
                                Date activateDate = null;
                                Date expireDate = null;
                                // Paid members without an activation time get one derived as
                                // expiry minus one calendar year, and that derived time is also
                                // stored in ServerInfoRepository.
                                if (!MemberType.FREE.name().equals(memberType) && (TextUtils.isEmpty(activateTime) || "null".equals(activateTime))) {
                                    expireDate = CommonUtil.dataStrToData(expireTime);
                                    activateDate = addYears(expireDate, -1);
                                    mServerInfoRepository.setAccountActivateTime(activateDate.getTime());
                                }
                                long activateTimeL = activateDate != null ? activateDate.getTime() : CommonUtil.dataStrToDataLong(activateTime);
                                long expireTimeS = expireDate != null ? expireDate.getTime() : CommonUtil.dataStrToDataLong(expireTime);
                                // The published account info carries whether the member is free,
                                // the activation and expiry times in milliseconds, and the pending
                                // trial mark. The mark is then reset, so one trial notice is sent
                                // per trialApply event.
                                GlobalStateBridge.setAccountInfo(new AccountInfo(MemberType.FREE.name().equals(memberType), activateTimeL, expireTimeS, isTrialNotice));
                                isTrialNotice = false;
                            }
                            if (!data.isNull("room")) {
                                JSONObject room = data.getJSONObject("room");
                                if (!room.isNull("roomName")) {
                                    String roomName = room.getString("roomName");
                                    if (roomName != null) {
                                        preferencesHelper.putString("setting_room_name", roomName);
                                    }
                                }
                                if (!room.isNull("roomId")) {
                                    room.getString("roomId");
                                }

                                if (!room.isNull("joinPsw")) {
                                    String roomJoinPsw = room.getString("joinPsw");
                                    if (roomJoinPsw != null) {
                                        preferencesHelper.putString("setting_room_joinpsw", roomJoinPsw);
                                        // A join password of '0' is saved as not needing a
                                        // password; any other value needs one.
                                        preferencesHelper.putBoolean("conference_join_need_password", !roomJoinPsw.equals("0"));
                                    }
                                }

                                if (!room.isNull("hostPsw")) {
                                    String hostPsw = room.getString("hostPsw");
                                    if (hostPsw != null) {
                                        preferencesHelper.putString("setting_room_hostpsw", hostPsw);
                                    }
                                }
                            } else {
                                if (avatarListener != null) {
                                    avatarListener.onAvatar();
                                }
                            }
                            // avatarListener is notified on every path through a reply that
                            // parses, including a missing data, room or info part; a JSON error
                            // notifies no one.
                            if (!data.isNull("info")) {
                                JSONObject info = data.getJSONObject("info");
                                if (!info.isNull("avatarID")) {
                                    String avatarID = info.getString("avatarID");
                                    if (avatarID != null) {
                                        preferencesHelper.putString("setting_info_avatarID", avatarID);
                                    }
                                }
                                if (!info.isNull("nickName")) {
                                    String nickName = info.getString("nickName");
                                    if (nickName != null) {
                                        preferencesHelper.putString("setting_info_nickname", nickName);
                                    }
                                }
                                if (avatarListener != null) {
                                    avatarListener.onAvatar();
                                }
                            } else {
                                if (avatarListener != null) {
                                    avatarListener.onAvatar();
                                }
                            }
                        } else {
                            if (avatarListener != null) {
                                avatarListener.onAvatar();
                            }
                        }

                    } else {
                        Log.d("MultSearch", "data is null");
                        if (avatarListener != null) {
                            avatarListener.onAvatar();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Shifts the date by whole years in the default time zone's calendar; a negative count moves
     * it back.
     */
    private Date addYears(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }


    public void setAvatarListener(AvatarListener avatarListener) {
        this.avatarListener = avatarListener;
    }

    /**
     * Loads the call log off the main thread and passes its distinct numbers, together with all
     * its records, to getAvatarBatch.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            CallLogRepository callLogRepository = CallLogRepository.getInstance(mContext);
            callLogRepository.getCallLog(new CallLogsDataSource.CallLogsCallback() {
                @Override
                public void onCallLogsLoaded(List<RecordData> data) {
                    // Keeps the first occurrence of each non-empty number in log order, so [A, B,
                    // A, ''] gives [A, B]; every record still goes to getAvatarBatch for matching.
                    Set<String> numberSet = new HashSet<>();
                    List<String> numberList1 = new ArrayList<>();
                    for (RecordData recordData : data) {
                        String number = recordData.getNumber();
                        if (number == null || "".equals(number)) {
                            continue;
                        }

                        if (numberSet.add(number)) {
                            numberList1.add(number);
                        }
                    }
                    getAvatarBatch(numberList1, data);
                }
            });
            return null;
        }

    }

    /**
     * Flattens the company address-book reply into AddressBookBean nodes linked by parent id. The
     * root is '0' (parent '-1'), named after the company; each top-level group sits under it,
     * nested groups come through jsonLoop, and books become leaf entries. Nodes are appended to
     * the static mAddressBookBeans, so clearBooks must run first or the previous tree stays in the
     * list.
     */
    public List<AddressBookBean> parsingCompanyAddressBooks1(final String response) {
        deviceTreeSize = 0;
        userTreeSize = 0;
        company = "";
        companyAbbreviation = "";
        companyAbbreviationEn = "";
        JSONObject contacts;
        PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
        try {
            contacts = new JSONObject(response);
            boolean status = contacts.getBoolean("status");
            if (status) {
                // The cache is written only for a successful reply, together with its version, so
                // a later 'noChg' reply can rebuild the tree from it.
                preferencesHelper.putString(LOCAL_ADDRESS_BOOK_CACHE_NAME, response);
                JSONObject data = contacts.getJSONObject("data");
                company = data.getString("company");
                companyAbbreviation = data.isNull("companyAbbreviation") ? "" : data.optString("companyAbbreviation");
                companyAbbreviationEn = data.isNull("companyAbbreviationEn") ? "" : data.optString("companyAbbreviationEn");
                companyId = data.getString("companyCode");
                companyAdminNickName = data.getString("nickName");
                LogCat.e("company:" + company);
                preferencesHelper.putString(LOCAL_ADDRESS_BOOK_VERSION_CACHE_NAME, data.getString("ver"));
                AddressBookBean parent = new AddressBookBean("0", "-1", company);
                mAddressBookBeans.add(parent);

                JSONArray userTree = data.getJSONArray("userTree");
                if (userTree != null) {
                    int len = userTree.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject outer = userTree.getJSONObject(i);
                        String groupId = outer.getString("groupId");
                        String groupName = "";
                        if (!outer.isNull("groupName")) {
                            groupName = outer.getString("groupName");
                        }
                        // Top-level groups are labelled with the localized member-type string
                        // instead of their groupName; nested groups in jsonLoop do use groupName.
                        AddressBookBean bean = new AddressBookBean(groupId, "0", ExternData.context.getResources().getString(R.string.member_type1));
                        mAddressBookBeans.add(bean);
                        if (!outer.isNull("children")) { //大组是否有小组
                            JSONArray jsonArray = outer.getJSONArray("children");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                mAddressBookBeans = jsonLoop("userTree", groupId, jsonArray, mAddressBookBeans);
                            }
                        }
                        if (!outer.isNull("books")) {//小组有无成员
                            JSONArray addressBookArray = outer.getJSONArray("books");
                            if (addressBookArray != null && addressBookArray.length() > 0) {
                                for (int j = 0; j < addressBookArray.length(); j++) {
                                    JSONObject personObj = addressBookArray.getJSONObject(j);
                                    String book = personObj.getString("bookId");
                                    String number = "";
                                    String avatarId = "";
                                    String nickName = "";
                                    if (!personObj.isNull("mzNumber")) {
                                        number = personObj.getString("mzNumber");
                                    }
                                    if (!personObj.isNull("avatarID")) {
                                        avatarId = personObj.getString("avatarID");
                                    }
                                    if (!personObj.isNull("nickName")) {
                                        nickName = personObj.getString("nickName");
                                    }
                                    // A book node takes its bookId as id and the group as parent,
                                    // with the number as its third argument; the nickname and
                                    // avatar default to ''.
                                    AddressBookBean addressBookBean = new AddressBookBean(book, groupId, number);
                                    addressBookBean.setAvatarId(avatarId);
                                    addressBookBean.setNickName(nickName);
                                    addressBookBean.setBook(true);
                                    mAddressBookBeans.add(addressBookBean);
                                    userTreeSize++;
                                }
                            }
                        }
                    }
                }

                JSONArray deviceTree = data.getJSONArray("deviceTree");

                if (deviceTree != null) {
                    int len = deviceTree.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject outer = deviceTree.getJSONObject(i);
                        String groupId = outer.getString("groupId");
                        String groupName = "";
                        if (!outer.isNull("groupName")) {
                            groupName = outer.getString("groupName");
                        }
                        AddressBookBean bean = new AddressBookBean(groupId, "0", ExternData.context.getResources().getString(R.string.member_type2));
                        mAddressBookBeans.add(bean);
                        if (!outer.isNull("children")) { //大组是否有小组
                            JSONArray jsonArray = outer.getJSONArray("children");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                mAddressBookBeans = jsonLoop("deviceTree", groupId, jsonArray, mAddressBookBeans);
                            }
                        }
                        if (!outer.isNull("books")) {//小组有无成员
                            JSONArray addressBookArray = outer.getJSONArray("books");
                            if (addressBookArray != null && addressBookArray.length() > 0) {
                                for (int j = 0; j < addressBookArray.length(); j++) {
                                    JSONObject personObj = addressBookArray.getJSONObject(j);
                                    String book = personObj.getString("bookId");
                                    String number = "";
                                    String avatarId = "";
                                    String nickName = "";
                                    if (!personObj.isNull("mzNumber")) {
                                        number = personObj.getString("mzNumber");
                                    }
                                    if (!personObj.isNull("avatarID")) {
                                        avatarId = personObj.getString("avatarID");
                                    }
                                    if (!personObj.isNull("nickName")) {
                                        nickName = personObj.getString("nickName");
                                    }
                                    AddressBookBean addressBookBean = new AddressBookBean(book, groupId, number);
                                    addressBookBean.setAvatarId(avatarId);
                                    addressBookBean.setNickName(nickName);
                                    addressBookBean.setBook(true);
                                    mAddressBookBeans.add(addressBookBean);
                                    deviceTreeSize++;
                                }
                            }
                        }
                    }
                }
            } else {
                // On failure the message decides. 'noChg' reparses the cached successful reply,
                // which resets the counters and company names again, or calls genDefaultNullTree
                // when nothing is cached. 'notExistsAddrBook' calls genDefaultNullTree, and other
                // messages leave the list as it is.
                String errMsg = contacts.getString("msg");
                if (errMsg.equals("noChg")) {
                    String response1 = preferencesHelper.getString(LOCAL_ADDRESS_BOOK_CACHE_NAME, "");
                    if (!TextUtils.isEmpty(response1)) {
                        //先本地取
                        parsingCompanyAddressBooks1(preferencesHelper.getString(LOCAL_ADDRESS_BOOK_CACHE_NAME, ""));
                    } else {
                        genDefaultNullTree();
                    }
                } else if (errMsg.equals("notExistsAddrBook")) {
                    genDefaultNullTree();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAddressBookBeans;
    }

    public void clearBooks() {
        mAddressBookBeans.clear();
    }

    /**
     * Shared list that parsingCompanyAddressBooks1 appends to and returns. The same object is
     * returned each time, so callers see later changes to it.
     */
    static List<AddressBookBean> mAddressBookBeans = new ArrayList<>();

    /**
     * Recursive walk over nested groups. A JSONArray recurses into each element with the same
     * parent id. A JSONObject adds its group node under pId, recurses into its children with its
     * own groupId, then adds its books, counting them in deviceTreeSize for 'deviceTree' and in
     * userTreeSize otherwise. For example, group G2 under G1 with two books adds G2, then two
     * leaves under G2, and raises the count by 2.
     */
    public static List<AddressBookBean> jsonLoop(String deviceTreeName, String pId, Object jsonObject, List<AddressBookBean> addressBookBeans) {

        if (jsonObject instanceof JSONObject) {
            try {
                JSONObject jsonObjectLoop = (JSONObject) jsonObject;
                String groupId = jsonObjectLoop.getString("groupId");
                String groupName = "";
                if (!jsonObjectLoop.isNull("groupName")) {
                    groupName = jsonObjectLoop.getString("groupName");
                }
                AddressBookBean bean = new AddressBookBean(groupId, pId, groupName);
                addressBookBeans.add(bean);
                if (!jsonObjectLoop.isNull("children")) { //大组是否有小组
                    JSONArray jsonArray = jsonObjectLoop.getJSONArray("children");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        addressBookBeans = jsonLoop(deviceTreeName, groupId, jsonArray, addressBookBeans);
                    }
                }

                if (!jsonObjectLoop.isNull("books")) {//小组有无成员
                    JSONArray addressBookArray = jsonObjectLoop.getJSONArray("books");
                    if (addressBookArray != null && addressBookArray.length() > 0) {
                        for (int j = 0; j < addressBookArray.length(); j++) {
                            JSONObject personObj = addressBookArray.getJSONObject(j);
                            String book = personObj.getString("bookId");
                            String number = "";
                            String avatarId = "";
                            String nickName = "";
                            if (!personObj.isNull("mzNumber")) {
                                number = personObj.getString("mzNumber");
                            }
                            if (!personObj.isNull("avatarID")) {
                                avatarId = personObj.getString("avatarID");
                            }
                            if (!personObj.isNull("nickName")) {
                                nickName = personObj.getString("nickName");
                            }
                            AddressBookBean addressBookBean = new AddressBookBean(book, groupId, number);
                            addressBookBean.setAvatarId(avatarId);
                            addressBookBean.setNickName(nickName);
                            addressBookBean.setBook(true);
                            addressBookBeans.add(addressBookBean);
                            if (deviceTreeName.equals("deviceTree")) {
                                deviceTreeSize++;
                            } else {
                                userTreeSize++;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject instanceof JSONArray) {
            JSONArray jsonArray1 = (JSONArray) jsonObject;
            int len = jsonArray1.length();
            for (int i = 0; i < len; i++) {
                // A JSON error stops only that element and the rest of its own fields; sibling
                // elements are still walked.
                try {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    jsonLoop(deviceTreeName, pId, jsonObject1, addressBookBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is changed in place, so the returned reference is the one passed in.
        return addressBookBeans;
    }

    /**
     * Builds a minimal tree: root '0' named by corporate_address_book, with groups '1' and '2'
     * under it labelled member_type1 and member_type2. It uses a new list and leaves the static
     * one untouched.
     */
    private static List<AddressBookBean> genDefaultNullTree() {
        List<AddressBookBean> addressBookBeans = new ArrayList<>();
        AddressBookBean parent = new AddressBookBean("0", "-1", ExternData.context.getResources().getString(R.string.corporate_address_book));
        addressBookBeans.add(parent);
        AddressBookBean bean = new AddressBookBean("1", "0", ExternData.context.getResources().getString(R.string.member_type1));
        addressBookBeans.add(bean);
        AddressBookBean bean2 = new AddressBookBean("2", "0", ExternData.context.getResources().getString(R.string.member_type2));
        addressBookBeans.add(bean2);
        return addressBookBeans;
    }

    /**
     * Queries the bind state for the given number over Retrofit with a JSON body. Failures and
     * replies without data change nothing.
     */
    private void queryBindScreenInfo(String number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mzNumber", number);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RetrofitService instance = RetrofitService.getInstance();
        // The base URL is set on the shared RetrofitService before each query, so it follows
        // server changes.
        instance.setBaseUrl(getAddressXmppServer());
        instance.getHttpApi().queryBindScreen(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()))
                .enqueue(new Callback<BaseResponse<BindScreenDeviceInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<BindScreenDeviceInfo>> call, retrofit2.Response<BaseResponse<BindScreenDeviceInfo>> response) {
                        if (response.body() == null || response.body().getData() == null) {
                            return;
                        }
                        BindScreenDeviceInfo data = response.body().getData();
                        String deviceType = data.getDeviceType();
                        // 'main' sets copy-screen type 1 with the list of second-screen numbers,
                        // and 'second' stores the main screen's number with type 2. Any other type
                        // clears the binding, and the listener then gets bound = true only for
                        // 'second'.
                        if (TextUtils.equals(deviceType, "main")) {
                            ConfigRepository.getInstance(mContext).setCopyScreenType(1);
                            List<String> copyScreenNumber = new ArrayList<>();
                            for (CopyScreenInfo screenInfo : data.getSecondScreenList()) {
                                copyScreenNumber.add(screenInfo.getSecondScreenNumber());
                            }
                            ConfigRepository.getInstance(mContext).setCopyScreenNumber(copyScreenNumber);
                        } else if (TextUtils.equals(deviceType, "second")) {
                            ConfigRepository.getInstance(mContext).setMainScreenNumber(data.getMainScreenNumber());
                            ConfigRepository.getInstance(mContext).setCopyScreenType(2);
                        } else {
                            ConfigRepository.getInstance(mContext).clearScreenBind();
                        }
                        if (mScreenBindListener != null) {
                            mScreenBindListener.onBind(TextUtils.equals(deviceType, "second"), false, data.getMainScreenNumber());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<BindScreenDeviceInfo>> call, Throwable t) {

                    }
                });
    }
}
