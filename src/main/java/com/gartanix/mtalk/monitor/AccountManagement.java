package com.gartanix.mtalk.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.util.DesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's account source: the cached or server-bound account of com.gartanix.log's
 * AccountManagement, plus the licence activation code (LAC) binding FirstPageActivity offers
 * when the device has no account. A MAC with no valid LAC gets no account.
 */
public class AccountManagement extends com.gartanix.log.AccountManagement
        implements com.gartanix.log.AccountManagement.AccountInfoCallback {
    private static final String ACCOUNT_USERNAME = "username";
    private static final String ACCOUNT_PASSWORD = "psw";
    private static final String LAC_URL = "http://www.vendor.example/restapi/v1/lac";
    private static volatile AccountManagement mInstance;
    private final Context mContext;
    private GetAccountCallback mGetAccountCallback;
    private BindAccountCallback mBindAccountCallback;

    public interface GetAccountCallback {
        void onAccount(String account, String psw);

        /** result: 0 server not licensed, 1 no account (ask for the LAC), 4 network error. */
        void onGetFail(int result);
    }

    public interface BindAccountCallback {
        /** 0 when the LAC was bound, otherwise the server's result code. */
        void onBindResult(int result);
    }

    public AccountManagement(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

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

    public void setGetAccountCallback(GetAccountCallback callback) {
        mGetAccountCallback = callback;
    }

    public void setBindAccountCallback(BindAccountCallback callback) {
        mBindAccountCallback = callback;
    }

    /**
     * Gets the account for the current server and hands it to the GetAccountCallback.
     */
    public void startLogin() {
        getAccount(LoginManagement.getInstance(mContext).getAddressXmppServer(), this);
    }

    /**
     * Binds a licence activation code to this device's MAC. On success the account that comes
     * with it is stored and handed on; any other result leaves the device without an account.
     */
    public void bindLAC(String lac) {
        String mac = readMacNet();
        if (mac == null || mac.isEmpty()) {
            mac = readMacWifi();
        }
        HttpUtils.getInstance(mContext).strPost(LAC_URL + "?mac1=" + mac + "&lac=" + lac, response -> {
            int result;
            try {
                JSONObject o = new JSONObject(response);
                result = o.getInt("result");
                if (result == 0) {
                    JSONObject lacInfo = o.getJSONObject("lac");
                    String username = lacInfo.getString("userName");
                    String encPassword = lacInfo.getString("encPassword");
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("MTalk", Context.MODE_PRIVATE).edit();
                    editor.putString(ACCOUNT_USERNAME, username);
                    editor.putString(ACCOUNT_PASSWORD, encPassword);
                    editor.putString("mac1", lacInfo.optString("mac1") + "," + lacInfo.optString("mac2"));
                    editor.apply();
                    notifyBind(0);
                    onAccount(username, DesUtils.decrypt(encPassword), ACCOUNT_TYPE_BIND);
                    return;
                }
            } catch (JSONException e) {
                result = GET_ACCOUNT_FAIL;
            }
            notifyBind(result);
        }, error -> notifyBind(NETWORK_ERROR));
    }

    private void notifyBind(int result) {
        if (mBindAccountCallback != null) {
            mBindAccountCallback.onBindResult(result);
        }
    }

    @Override
    public void onAccount(String account, String password, int type) {
        if (mGetAccountCallback != null) {
            mGetAccountCallback.onAccount(account, password);
        }
    }

    @Override
    public void onGetFail(int getAccountState) {
        if (mGetAccountCallback != null) {
            mGetAccountCallback.onGetFail(getAccountState);
        }
    }
}
