/*
 * Resolves the account name and password that the login flow uses. getAccount first tries the
 * credentials cached in the "MTalk" preferences, and when none are cached asks the server to look
 * up an account by this device's identifiers (checkBind, then bindCheck), falling back to an
 * automatic binding request (bindAuto). Every outcome goes through the one AccountInfoCallback
 * stored by getAccount, either onAccount with an ACCOUNT_TYPE_* value or onGetFail with an error
 * code, so getAccount must run before the request methods are used. Passwords are kept in
 * preferences as the server sends them and are decrypted with DesUtils only before being handed to
 * the callback. The retry after a failed bind check is posted to a main-looper Handler.
 */
package com.gartanix.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.rtc.utils.AppUtils;
import com.gartanix.util.DesUtils;
import com.gartanix.util.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagement {
    private static final String TAG = "AccountManagement";

    private final Context mContext;
    private final String mUserSN;
    private String mServerAddress;
    /**
     * Lazily created singleton, built under double-checked locking; volatile so another thread
     * never sees a half-built instance.
     */
    private volatile static AccountManagement mInstance;

    /**
     * The context of the first call is the one kept, and later calls ignore their argument.
     */
    public static AccountManagement getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AccountManagement.class) {
                if (mInstance == null) {
                    mInstance = new AccountManagement(context);
                }
            }
        }
        return mInstance;
    }

    //获取账号的成功类别
    public static final int ACCOUNT_TYPE_SAVE = 1;//使用保存的或默认的
    public static final int ACCOUNT_TYPE_QUERY = 2;//查询到的
    public static final int ACCOUNT_TYPE_BIND = 3;//绑定现场获得的

    // 获取不到账号信息 错误处理
    public static final int GET_ACCOUNT_NETWORK_ERROR = 0;//与服务器的网络异常


    private static final String ACCOUNT_USERNAME = "username";
    private static final String ACCOUNT_PASSWORD = "psw";


    private final SharedPreferences sharedPref;
    private final SharedPreferences.Editor mEditor;
    /**
     * Set before a bind-check request is posted and cleared in both its response and error
     * handlers, so bindCheck ignores calls while a request is in flight.
     */
    private boolean mBindCheckQuerying;
    private boolean mIsBindAccount;
    private int mBindCheckCount;
    /**
     * Counts failed bind-check transport attempts since the last getAccount, which resets it, and
     * limits retries to one.
     */
    private int mQueryCount;
    private AccountInfoCallback mAccountInfoCallback;
    private final Handler mHandler;
    /**
     * Last resolved credentials; mPassword holds the decrypted form once loaded or fetched.
     */
    private String mUsername = "";
    private String mPassword = "";

    /**
     * LoginManagement builds its own instance with this constructor, not with getInstance. The
     * editor is created once and reused for every write, and the Handler uses the main looper so
     * delayed retries run on the main thread whatever thread calls in.
     */
    public AccountManagement(Context context) {
        mUserSN = "";
        mServerAddress = "server.example";
        mContext = context;
        sharedPref = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        mEditor = sharedPref.edit();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public interface AccountInfoCallback {
        void onAccount(String Account, String password, int type);//type：获取账号的成功类别

        void onGetFail(int getAccountState);//无法获取账号，处理
    }

    /**
     * Cached credentials are reused only when the requested server matches mServerAddress. That
     * field lives only in memory, so a new instance compares against its constructor default.
     * Example: cached user, same address, gives onAccount(SAVE) at once with no request; cached
     * user, different address, first stores the new address and then checks authorisation with
     * that server.
     */
    public void getAccount(String address, AccountInfoCallback accountInfoCallback) {
        Log.e("DevTest", "getDeviceId " + getDeviceId());
        mQueryCount = 0;
        this.mAccountInfoCallback = accountInfoCallback;
        mUsername = sharedPref.getString(ACCOUNT_USERNAME, "");
        mPassword = DesUtils.decrypt(sharedPref.getString(ACCOUNT_PASSWORD, ""));
        if (mUsername.isEmpty()) {
            Log.i(TAG, "无缓存，检测账号流程");
            // The account requests go to the server the login uses.
            mServerAddress = address;
            // With no cached username the full device lookup runs, and its result arrives later
            // through the callback.
            checkBind();
        } else {//有缓存
            Log.i(TAG, "有缓存");
            if (TextUtils.equals(address, mServerAddress)) {
                mAccountInfoCallback.onAccount(mUsername, mPassword, ACCOUNT_TYPE_SAVE);
            } else {
                mServerAddress = address;
                queryAuthorizationInfo();
            }
        }
    }

    /**
     * A GET to the authorisation endpoint of mServerAddress: result 0 returns the cached
     * credentials as SAVE; any other result or an unparsable body reports 0; a transport error
     * reports 4. The cache is left untouched in every case.
     */
    private void queryAuthorizationInfo() {
        String url = "http://" + mServerAddress + "/restapi/v1/user/lencenCheck";
        HttpUtils.getInstance(mContext).get(url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("result");
                if (result == 0) {
                    mAccountInfoCallback.onAccount(mUsername, mPassword, ACCOUNT_TYPE_SAVE);
                } else {
                    Log.i(TAG, "服务器没有授权");
                    mAccountInfoCallback.onGetFail(GET_ACCOUNT_NETWORK_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, "服务器授权解析错误");
                mAccountInfoCallback.onGetFail(GET_ACCOUNT_NETWORK_ERROR);
            }
        }, error -> {
            // Same value as the class constant NETWORK_ERROR, which LoginManagement compares
            // against.
            final int NETWORK_ERROR = 4;
            mAccountInfoCallback.onGetFail(NETWORK_ERROR);
            Log.i(TAG, "服务器授权获取失败");
        });
    }


    /**
     * The GUID from readGUID goes into the did field and sn is sent empty. This is also the target
     * of bindCheck's delayed retry, so each retry reads the identifiers again.
     */
    public void checkBind() {
        String mac1 = readMacNet();
        String mac2 = readMacWifi();
        String sn = readGUID();
        String did = getDeviceId();
        bindCheck("", mac1, mac2, sn);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * A call made while a request is pending returns without any callback. The JSON body carries
     * sn, mac1, mac2 and did, plus cpuID when checkDeviceValid adds it. Code 5000 reports 0; code
     * 200 with a non-null data object stores and returns the account as QUERY; any other answer
     * starts bindAuto.
     */
    public void bindCheck(String sn, String mac1, String mac2, String did) {
        if (mBindCheckQuerying) {
            return;
        }
        mBindCheckCount++;
        mBindCheckQuerying = true;
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("mac1", mac1);
        map.put("mac2", mac2);
        map.put("did", did);
        checkDeviceValid(map);
        JSONObject jsonObject = new JSONObject(map);
        String url = "http://" + mServerAddress + "/restapi/v1/lac/checkAccount";
        Log.e(TAG, "url=" + url);
        HttpUtils.getInstance(mContext).post(url, jsonObject,
                response -> {
                    mBindCheckQuerying = false;
                    try {
                        // 响应中含账号密码，只记录状态码
                        Log.d(TAG, "bindCheck code=" + response.optInt("code"));
                        int code = response.getInt("code");
                        if (code == 5000) {//服务器未授权
                            Log.d(TAG, "服务器未授权");
                            mAccountInfoCallback.onGetFail(GET_ACCOUNT_NETWORK_ERROR);
                        } else if (code == 200 && response.get("data") != JSONObject.NULL) {
                            Log.d(TAG, "检测到账号");
                            JSONObject data = response.getJSONObject("data");
                            mUsername = data.getString("number");
                            mPassword = data.getString("password");
                            mEditor.putString(ACCOUNT_USERNAME, mUsername);
                            // The stored password stays in the server's encrypted form, which
                            // getAccount decrypts on load; only the in-memory copy is decrypted
                            // afterwards.
                            mEditor.putString(ACCOUNT_PASSWORD, mPassword);
                            mEditor.apply();
                            mPassword = DesUtils.decrypt(mPassword);
                            mAccountInfoCallback.onAccount(mUsername, mPassword, ACCOUNT_TYPE_QUERY);
                        } else {//未找到账号，API提供的自动绑定
                            Log.d(TAG, "未检测到账号");
                            // bindAuto posts its own request and reports the final result itself;
                            // the fields are cleared after the request is issued.
                            bindAuto();
                            //未查询到，清空数据
                            mEditor.remove(ACCOUNT_USERNAME + "_1" + mServerAddress);
                            mEditor.remove(ACCOUNT_PASSWORD + "_1" + mServerAddress);
                            mEditor.apply();
                            mUsername = "";
                            mPassword = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAccountInfoCallback.onGetFail(GET_ACCOUNT_NETWORK_ERROR);
                    }
                }, error -> {
                    final int NETWORK_ERROR = 4;
                    Log.d(TAG, "请求异常");
                    error.printStackTrace();
                    mBindCheckQuerying = false;
                    // Trace: first failure makes the count 1 (below 2) and checkBind runs again
                    // after 1000 ms; a second failure makes it 2 and reports NETWORK_ERROR (4), so
                    // there are at most two attempts per getAccount.
                    if (++mQueryCount < 2) {
                        mHandler.postDelayed(this::checkBind, 1000);
                    } else {
                        mAccountInfoCallback.onGetFail(NETWORK_ERROR);
                    }
                });
    }

    public String readMacNet() {
        return AppUtils.getEthMac();
    }

    /**
     * A null Wi-Fi MAC becomes an empty string, so the mac2 entry is never null.
     */
    public String readMacWifi() {
        String wifiMac = AppUtils.getWifiMac(mContext);
        return null == wifiMac ? "" : wifiMac;
    }

    /**
     * Reads the ro.gdid system property through a shell command and adds the "viidid" prefix; an
     * empty value, "unknown", or a failed command (which execCmd returns as "") gives "".
     */
    public String readGUID() {
        String gdid = execCmd("getprop ro.gdid");
        if (!gdid.equals("") && !gdid.equals("unknown")) {
            return "viidid" + gdid;
        } else {
            return "";
        }
    }

    /**
     * Removes the cached username and password (and the mac1 key), so the next getAccount goes
     * through checkBind. LoginManagement calls this when the server address changes or a login
     * fails with reason 4.
     */
    public void clearData() {
        mEditor.remove(ACCOUNT_USERNAME);
        mEditor.remove(ACCOUNT_PASSWORD);
        mEditor.remove(ACCOUNT_MAC1);
        mEditor.apply();
        mUsername = "";
        mPassword = "";
    }


    /**
     * Adds the ANDROID_ID as cpuID only when it is non-empty and not "unknown"; otherwise the
     * request has no cpuID key.
     */
    private void checkDeviceValid(Map<String, String> map) {
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("unknown")) {
            map.put("cpuID", deviceId);
        }
    }


    //在bindcheck未查到账号的情况
    public void bindAuto() {
        String mac1 = readMacNet();
        String mac2 = readMacWifi();
        Map<String, String> map = new HashMap<>();
        map.put("mac1", mac1);
        map.put("mac2", mac2);
        checkDeviceValid(map);
        JSONObject jsonObject = new JSONObject(map);
        String url = "http://" + mServerAddress + "/restapi/viidev/bindNoAccess";
        Log.e(TAG, "bindAuto: " + url);
        HttpUtils.getInstance(mContext).post(url, jsonObject,
                response -> {
                    // 响应中含账号密码，只记录状态码
                    Log.e(TAG, "bindAuto: code=" + response.optInt("code"));
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            if (response.has("data")) {
                                JSONObject data = response.getJSONObject("data");
                                mUsername = data.getString("number");
                                mPassword = data.getString("password");

                                //保存
                                mEditor.putString(ACCOUNT_USERNAME, mUsername);
                                mEditor.putString(ACCOUNT_PASSWORD, mPassword);
                                mEditor.apply();
                                mPassword = DesUtils.decrypt(mPassword);
                                mAccountInfoCallback.onAccount(mUsername, mPassword, ACCOUNT_TYPE_BIND);
                            } else {
                                //未绑定，清空数据
                                mEditor.remove(ACCOUNT_USERNAME + "_1" + mServerAddress);
                                mEditor.remove(ACCOUNT_PASSWORD + "_1" + mServerAddress);
                                mEditor.apply();
                                mUsername = "";
                                mPassword = "";
                                mAccountInfoCallback.onGetFail(BIND_FAIL);
                            }
                        } else {
                            mAccountInfoCallback.onGetFail(BIND_FAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAccountInfoCallback.onGetFail(BIND_FAIL);
                    }
                }

                , error -> {
                    error.printStackTrace();
                    error.printStackTrace();
                    mAccountInfoCallback.onGetFail(NETWORK_ERROR);
                });
    }


    /**
     * True only for an 18-character string that starts with '1' and whose last 4 characters equal
     * the first 4 hex characters of the MD5 of its first 14 characters; null or any other length
     * gives false.
     */
    private boolean checkDsn(String sn) {

        final int TRUE_SN_LEN = 18;
        if ((null != sn) && (TRUE_SN_LEN == sn.length())) {
            char head = sn.charAt(0);

            if ('1' != head) {
                return false;
            }

            final int END_INDEX = 14;
            final int TRUE_MD5_LEN = 4;
            String check_val = Md5Utils.getStringMd5(sn.substring(0, END_INDEX));
            check_val = check_val.substring(0, TRUE_MD5_LEN);
            String reality_val = sn.substring(END_INDEX);

            return check_val.equals(reality_val);
        }

        return false;
    }

    /**
     * 执行shell命令，返回标准输出的最后一行
     **/
    public static String execCmd(String cmd) {
        String info = "";
        Process proc = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec(cmd);
            InputStream inputStream = proc.getErrorStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            inputStream = proc.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader input = new BufferedReader(inputStreamReader);
            String line;
            String line1 = "";
            while ((line = bufferedReader.readLine()) != null) {
                line1 = line1 + line + "/n";
            }

            while ((line = input.readLine()) != null) {
                line1 = line1 + line + "/n";
                info = line;
            }
            bufferedReader.close();
            input.close();

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return info;
    }


    /**
     * Reported only by bindAuto through onGetFail, so sharing the value 3 with ACCOUNT_TYPE_BIND
     * causes no clash; that constant goes through onAccount.
     */
    public static final int BIND_FAIL = 3;
    private static final String ACCOUNT_ADDRESS = "address";
    private static final String ACCOUNT_MAC1 = "mac1";
    /**
     * GET_ACCOUNT_NOT_INFO and GET_ACCOUNT_NOT_EXIST share the value 1, so a receiver cannot tell
     * them apart.
     */
    public static final int GET_ACCOUNT_NOT_INFO = 1;//无信息。未绑定
    public static final int GET_ACCOUNT_NOT_EXIST = 1;//账号不存在
    public static final int GET_ACCOUNT_FAIL = 2;
    //服务器未激活
    public static final int SERVER_NOT_ACTIVATION = 0;

    /**
     * Reported for transport failures by queryAuthorizationInfo, bindCheck (after its retry) and
     * bindAuto.
     */
    public static final int NETWORK_ERROR = 4;
}
