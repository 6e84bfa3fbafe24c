/*
 * Drives the device's XMPP login as a state machine held in mState. login() either uses
 * credentials already known or asks AccountManagement for them, which answers through the
 * onAccount and onGetFail methods here. Login results arrive as LoginStateInfo events from
 * EventBus and are posted to a Handler, where they set the state, notify listeners and schedule
 * retries: a 1-second retry within 5 seconds of start, otherwise a 60-second countdown. A
 * connectivity receiver, a 10-minute web-token timer and the mReLoging flag (log out first, log in
 * again once disconnection is reported) feed into the same flow.
 */
package com.gartanix.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.media.MediaManager;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.utils.AppUtils;
import com.gartanix.util.SharedPreferencesUtil;
import com.gartanix.xmpp.callback.ParseXmppLogin;
import com.gartanix.xmpp.entity.LoginInfo;
import com.gartanix.xmpp.entity.ServerInfo.response.grade.MemberLevelInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseGetWebtokenInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;
import com.gartanix.xmpp.interfaces.OnLoginListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talvoto.ViiTALKXMPPEnum;

public class LoginManagement implements OnLoginListener, AccountManagement.AccountInfoCallback {
    public static final String COMPANY_PHONE = "companyPhone";
    private static final String TAG = "LoginManagement";
    private final Context mContext;
    private final AccountManagement mAccountManagement;
    /**
     * Passed to LoginInfo.setConfig on every login attempt.
     */
    public static ViiTALKXMPPEnum.ResourceType RESOURCE = ViiTALKXMPPEnum.ResourceType.ResourceStb;
    public static final String XMPP_SERVER_DEFAULT_ADDRESS = "server.example";

    /**
     * Used both as the length of the retry countdown and as the minimum gap between
     * LOGIN_STATE_GET_INFO notices.
     */
    private static final int RECONNECTION_TIME = 60 * 1000;
    /**
     * Window after construction in which a failed login is retried after 1 second, with no notice
     * and no countdown.
     */
    private static final int RECONNECTION_TIME_CALLING = 5000;

    private LoginStateListener mLoginStateListener;
    private LoginListener mLoginListener;
    /**
     * 记录启动时间，启动后短时间内登录失败则快速重试
     */
    private long mStartTimeMs;
    private boolean mServerError;
    private MyCountDownTimer mMyCountDownTimer;
    private final SharedPreferences mSp;
    /**
     * Set when a relogin is requested while not idle; onLoginState then logs out if still
     * connected, and logs in again once a disconnected state arrives.
     */
    private boolean mReLoging;
    private final Handler mHandler;
    private String mXmppServerAddress = XMPP_SERVER_DEFAULT_ADDRESS;
    /**
     * Time of the last GET_INFO notice or network loss; onReceiveUserInfo suppresses further
     * GET_INFO notices for 60 seconds after it.
     */
    private long mStartTimeMsShowTip = 0;
    private String mAccount;
    private String mPassword;
    /**
     * Set by onAccount for bound accounts, read and cleared by isBindAccount, and also cleared by
     * noticeState when a single listener is set.
     */
    private boolean mIsBindAccount;
    private int mRemoteServiceState;
    private volatile static LoginManagement mInstance;

    /**
     * Only onFinish matters: it calls login(), which does nothing unless the state is
     * LOGIN_STATE_NOT_CONNECTED.
     */
    class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            login();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Only the application context is kept, so the first caller's activity is not retained.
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

    private LoginManagement(Context context) {
        mContext = context.getApplicationContext();
        mAccountManagement = new AccountManagement(mContext);
        String versionName = AppUtils.getVersionName(mContext);
        // Drops a trailing parenthesised part: "2.0.15(b)" is longer than 7 characters and has '('
        // at index 6, giving "2.0.15"; shorter names or names without '(' keep the default
        // "1.0.0".
        if (versionName != null && versionName.length() > 7 && versionName.lastIndexOf('(') >= 0) {
            mVersion = versionName.substring(0, versionName.lastIndexOf('('));
        }
        mSp = mContext.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        mStartTimeMs = System.currentTimeMillis();
        // Bound to the looper of the constructing thread, which runs all posted state handling and
        // the delayed retries.
        mHandler = new Handler();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // mBroadcastReceiver is set by its field initializer, which runs before this constructor
        // body, so a non-null receiver is registered.
        context.registerReceiver(mBroadcastReceiver, intentFilter);

        // 每10分钟刷新一次web token
        new java.util.Timer().schedule(new java.util.TimerTask() {
                                           @Override
                                           public void run() {
                                               MediaManager.userGetWebTokenXmpp();
                                           }
                                       }
                , 0, 10 * 60 * 1000);
        SharedPreferencesUtil.init(context);
        // Needed for the @Subscribe methods below to receive login, user-info and token events on
        // the main thread.
        EventBus.getDefault().register(this);
        MzRtcManager.setConfig(mXmppServerAddress);
    }

    /**
     * Read-and-clear: a second call with no new bind returns false.
     */
    public boolean isBindAccount() {
        boolean isBindAccount = mIsBindAccount;
        mIsBindAccount = false;
        return isBindAccount;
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

    public void setNickName(String nickName) {
        mNickName = nickName;
        MzRtcEngine.setNickName(nickName);
    }

    /**
     * Proceeds only from LOGIN_STATE_NOT_CONNECTED, so repeated triggers (countdown, network,
     * retry) are harmless. Listeners are told CONNECTING before mState changes. Without
     * credentials the state becomes LOGIN_ACCOUNT_GETTING, and the result comes back through
     * onAccount (which logs in) or onGetFail (which starts the countdown).
     */
    public void login() {
        if (mState != LOGIN_STATE_NOT_CONNECTED) {
            return;
        }
        stopLoginCountdown();
        noticeState(LOGIN_STATE_CONNECTING);
        if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPassword)) {
            loginInternal();
        } else {
            mState = LOGIN_ACCOUNT_GETTING;
            mAccountManagement.getAccount(mXmppServerAddress, this);
        }
    }

    /**
     * Skips the state check; the credentials are kept so a later login() goes straight to the XMPP
     * login without an account lookup.
     */
    public void login(String account, String password) {
        mAccount = account;
        mPassword = password;
        loginInternal();
    }

    /**
     * Idle: log in now. Connected: log out, and onLoginState logs in again once the disconnection
     * is reported. In any other state, only set the flag so the pending result is turned into a
     * relogin.
     */
    public void reLogin() {
        if (mState == LOGIN_STATE_NOT_CONNECTED) {
            login();
        } else if (mState == LOGIN_STATE_CONNECTED) {
            mReLoging = true;
            MediaManager.loginOutXmpp();
        } else {
            mReLoging = true;
        }
    }



    /**
     * Re-registers this object as the login listener and sets the static server, resource and
     * version before each attempt, because LoginInfo's config is shared.
     */
    public void loginInternal() {
        mState = LOGIN_STATE_CONNECTING;

        ParseXmppLogin.setLoginListener(this);
        LoginInfo loginInfo = new LoginInfo(mAccount, mPassword);
        LoginInfo.setConfig(mXmppServerAddress, RESOURCE, mVersion);
        MediaManager.loginXmpp(loginInfo);
    }

    /**
     * A null NetworkInfo means no active network: the time is recorded to delay the next GET_INFO
     * notice and the session is logged out. Any active network triggers a login only when idle.
     */
    public void networkChange(NetworkInfo networkInfo) {
        if (null == networkInfo) {
            mStartTimeMsShowTip = System.currentTimeMillis();
            MediaManager.loginOutXmpp();
        } else {
            if (mState == LOGIN_STATE_NOT_CONNECTED) {
                login();
            }
        }
    }

    /**
     * Only a real change acts: the cached account and in-memory credentials are cleared so the
     * next login resolves an account against the new server.
     */
    public void setServerAddress(String mXmppServerAddress) {
        if (!this.mXmppServerAddress.equals(mXmppServerAddress)) {
            MzRtcManager.setConfig(mXmppServerAddress);
            this.mXmppServerAddress = mXmppServerAddress;
            mAccountManagement.clearData();
            mPassword = "";
            mAccount = "";
            reLogin();
        }
    }


    public String getAddressXmppServer() {
        return mXmppServerAddress;
    }

    public boolean isLogin() {
        return mState == LOGIN_STATE_CONNECTED;
    }

    /**
     * 未登录
     */
    public static final int LOGIN_STATE_NOT_CONNECTED = 1;
    /**
     * 获取账号信息
     */
    public static final int LOGIN_ACCOUNT_GETTING = 2;
    /**
     * 登录，正在连接中
     */
    public static final int LOGIN_STATE_CONNECTING = 3;
    /**
     * 登陆成功
     */
    public static final int LOGIN_STATE_CONNECTED = 4;
    /**
     * 登陆查询到了终端信息
     */
    public static final int LOGIN_STATE_GET_INFO = 5;
    /**
     * 登陆注销中
     */
    public static final int LOGIN_STATE_LOGOUTING = 6;
    /**
     * 获取账号信息  废弃不用 使用 LOGIN_ACCOUNT_GETTING
     */
    public static final int LOGIN_STATE_GET_ACCOUNT_INFO = 7;

    /**
     * mac找到账号 还没登录
     */
    public static final int LOGIN_ACCOUNT_ACTIVATION = 8;

    /**
     * Written from the Handler, from the AccountManagement callbacks and from login paths; all
     * state codes are the constants above.
     */
    public int mState = LOGIN_STATE_NOT_CONNECTED;

    public int getState() {
        return mState;
    }

    public int getLoginState() {
        return mState;
    }

    public void setLoginStateListener(LoginStateListener listener) {
        this.mLoginStateListener = listener;
    }

    private List<LoginStateListener> mLoginStateListenerList = new ArrayList<>();

    public void addLoginStateListener(LoginStateListener listener) {
        mLoginStateListenerList.add(listener);
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        mLoginStateListenerList.remove(listener);
    }

    public void setLoginListener(LoginListener listener) {
        this.mLoginListener = listener;
    }

    /**
     * The single listener is called before the list, and the bind flag is cleared right after it,
     * so that listener can still call isBindAccount inside onState for LOGIN_ACCOUNT_ACTIVATION.
     */
    private void noticeState(int state) {

        if (mLoginStateListener != null) {
            mLoginStateListener.onState(state);
            mIsBindAccount = false;
        }

        for (LoginStateListener listener : mLoginStateListenerList) {
            listener.onState(state);
        }
    }

    private boolean verAll = false;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginState(LoginStateInfo stateInfo) {
        Log.e("DevTest", "onLoginState " + stateInfo);
        // 建立连接途中不处理
        int stateCode = stateInfo.getLoginStateCode();
        if (stateCode < 3) {
            return;
        }
        mHandler.post(() -> {
            if (mReLoging) { // 重新登录
                if (stateInfo.isConnected()) {
                    MediaManager.loginOutXmpp();
                } else {
                    mState = LOGIN_STATE_NOT_CONNECTED;
                    mReLoging = false;
                    login();
                }
            } else {
                if (stateInfo.isConnected()) {
                    // 登陆成功
                    mState = LOGIN_STATE_CONNECTED;
                    noticeState(mState);
                    MediaManager.userGetWebTokenXmpp();
                } else {
                    mState = LOGIN_STATE_NOT_CONNECTED;
                    if (System.currentTimeMillis() - mStartTimeMs < RECONNECTION_TIME_CALLING) {
                        Log.i(TAG, "onStateChange 5秒后重试登录");
                        mHandler.postDelayed(this::login, 1000);
                    } else {
                        noticeState(mState);
                        startLoginCountdown();
                        int reason = stateInfo.getReason();
                        switch (reason) {
                            case 4:
                                //登录失败后，让其重新自动绑定账号
                                mAccount = "";
                                mPassword = "";
                                mAccountManagement.clearData();
                                login();
                                break;
                            case 1001:
                                break;
                            default:
                                Log.i(TAG, "登录状态 onStateChange 检测网络");
                                break;
                        }
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserInfo(ResponseQueryUserInfo userInfo) {
        if (!"1".equals(userInfo.getMyself())) return;
        verAll = false;
        Log.d("LoginManagement", "通讯录 userInfo--->" + userInfo.toString());

        mMyselfNumber = userInfo.getMzNum();
        mNickName = userInfo.getNickName();
        mAvatarId = userInfo.getAvatarID();
        if (System.currentTimeMillis() - mStartTimeMsShowTip >= RECONNECTION_TIME) {
            noticeState(LOGIN_STATE_GET_INFO);
            mStartTimeMsShowTip = System.currentTimeMillis();
        }

        Uri URI = Uri.parse("content://com.gartanix.mtalk.provider.androidId");
        mContext.getContentResolver().notifyChange(URI, null);
        Log.e("DevTestTemp", "onReceiveUserInfo " + Long.toString(Long.valueOf(mMyselfNumber), 36));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWebToken(ResponseGetWebtokenInfo responseGetWebtokenInfo) {
        // 不记录token内容
        Log.e("DevTest", "onReceiveWebToken");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMemberInfo(MemberLevelInfo memberLevelInfo) {
        Log.e("DevTest", "onReceiveMemberInfo " + memberLevelInfo);
    }

    /**
     * Logs in first, which moves the state to connecting; the activation notice is sent only for
     * accounts created by binding.
     */
    @Override
    public void onAccount(String Account, String password, int type) {
        mServerError = false;
        mMyselfNumber = Account;
        login(Account, password);
        mIsBindAccount = type == AccountManagement.ACCOUNT_TYPE_BIND;
        if (mIsBindAccount) {
            noticeState(LOGIN_ACCOUNT_ACTIVATION);
        }
    }

    @Override
    public void onGetFail(int getAccountState) {
        mState = LOGIN_STATE_NOT_CONNECTED;
        noticeState(mState);
        if (getAccountState == AccountManagement.GET_ACCOUNT_NETWORK_ERROR) { // 服务器未授权
            mServerError = true;
        } else if (getAccountState == AccountManagement.NETWORK_ERROR) { // 网络异常
            mServerError = false;
        } else {  // 重新查
            mServerError = false;
        }
        // 开始计时
        startLoginCountdown();
    }

    private interface LoginListener {

    }

    private String mVersion = "1.0.0";
    private String mMyselfNumber = "";
    private String mNickName = "";
    private String mAvatarId = "";


    /**
     * Sets the field to null after cancelling, so a second call does nothing.
     */
    public void stopLoginCountdown() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    /**
     * Cancels any running countdown first, so at most one is pending; ticks every 1000 ms are
     * ignored.
     */
    public void startLoginCountdown() {
        stopLoginCountdown();
        mMyCountDownTimer = new MyCountDownTimer(RECONNECTION_TIME, 1000);
        mMyCountDownTimer.start();
    }

    /**
     * The ConnectivityManager null check skips the event entirely; otherwise the active network,
     * or null when there is none, goes to networkChange.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                networkChange(activeNetInfo);
                Log.i(TAG, "NetStatus Changed. " + activeNetInfo);
            }
        }
    };


    public interface LoginStateListener {
        void onState(int state);
    }
}
