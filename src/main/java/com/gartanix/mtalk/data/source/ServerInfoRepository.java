/*
 * Keeps the selected server address, a history of up to three server addresses, and account fields
 * (type, activation and expiry times, paid-order flag) in the private "SeverConfig" preferences
 * file. getServerInfo() builds the picker list from the saved address and the history slots, and
 * addServerInfo() fills empty slots before rotating out the oldest entry. Every write goes through
 * the one shared Editor and is committed with apply(), while reads go straight to the
 * SharedPreferences object.
 */
package com.gartanix.mtalk.data.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.ServerInfo;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerInfoRepository {
    private static final String SAVE_SERVER = "SaveServer";
    private static final String SEVER_KEY_1 = "ServerKey1";
    private static final String SEVER_KEY_2 = "ServerKey2";
    private static final String SEVER_KEY_3 = "ServerKey3";
    private static final String HAS_PAID_ORDER = "hasPaidOrder";
    private static final String ACCOUNT_TYPE = "accountType";
    private static final String ACCOUNT_ACTIVATE_TIME = "activateTime";
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ServerInfoRepository mInstance;
    private final SharedPreferences mSharedPreferences;
    private static final String ACCOUNT_EXPIRE_TIME = "expireTime";
    private final SharedPreferences.Editor mEditor;
    /**
     * Slot order for the history: index 0 holds the oldest address and index 2 the newest once all
     * three are filled.
     */
    private final String[] mKeys = {SEVER_KEY_1, SEVER_KEY_2, SEVER_KEY_3};
    private final Context mContext;

    public ServerInfoRepository(Context context) {
        mSharedPreferences = context.getSharedPreferences("SeverConfig", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mContext = context;
    }

    /**
     * Only the context passed on the first call is used; later calls return the same object and
     * ignore their argument.
     */
    public static ServerInfoRepository getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ServerInfoRepository.class) {
                if (mInstance == null) {
                    mInstance = new ServerInfoRepository(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns "" when no server has been saved, which getServerInfo() reads as "default server
     * selected".
     */
    public String getSaveSever() {
        return getServerInfo(SAVE_SERVER);
    }

    public void deleteSave() {
        mEditor.remove(SAVE_SERVER);
        mEditor.apply();
    }

    public void saveServer(String url) {
        mEditor.putString(SAVE_SERVER, url);
        mEditor.apply();
    }

    /**
     * Builds the list in this order: the default entry, the manual-input entry, then the stored
     * history newest first. For example, with slots A, B, C and saved address "B", the result is
     * [default, manual, C, B(selected), A]. The default entry is marked selected only when no
     * address is saved.
     */
    public List<ServerInfo> getServerInfo() {
        String currentServer = getSaveSever();
        List<ServerInfo> serverInfos = new ArrayList<>();
        ServerInfo serverInfo0 = new ServerInfo(mContext.getResources().getString(R.string.default_server));
        if (TextUtils.isEmpty(currentServer)) {
            serverInfo0.setCurrentSelected(true);
        }
        serverInfos.add(serverInfo0);
        ServerInfo serverInfo1 = new ServerInfo(mContext.getResources().getString(R.string.manual_input_server_address));
        serverInfos.add(serverInfo1);
        // Walks the slots backwards so the most recently added address appears first.
        for (int i = mKeys.length - 1; i >= 0; i--) {
            String info = getServerInfo(mKeys[i]);
            if (!TextUtils.isEmpty(info)) {
                ServerInfo serverInfo = new ServerInfo(info);
                // currentServer is at worst "", because getString falls back to "", so equals() is
                // never called on null here.
                if (currentServer.equals(info)) {
                    serverInfo.setCurrentSelected(true);
                }
                serverInfos.add(serverInfo);
            }
        }
        return serverInfos;
    }

    private String getServerInfo(String key) {
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Appends to the first empty slot, or shifts when all three are full. For example, with A, B,
     * C stored, adding D leaves B, C, D. The method does not check for duplicates, so the same
     * address can fill several slots.
     */
    public void addServerInfo(String result) {
        for (String key : mKeys) {
            String server = getServerInfo(key);
            if (TextUtils.isEmpty(server)) {
                mEditor.putString(key, result);
                mEditor.apply();
                return;
            }
        }
        // The reads come from the stored preferences and not from the pending edits, so each slot
        // is copied from its old neighbour before apply() runs.
        mEditor.putString(mKeys[0], getServerInfo(mKeys[1]));
        mEditor.putString(mKeys[1], getServerInfo(mKeys[2]));
        mEditor.putString(mKeys[2], result);
        mEditor.apply();
    }


    public void setAccountType(String type) {
        mEditor.putString(ACCOUNT_TYPE, type);
        mEditor.apply();
    }

    public String getAccountType() {
        return mSharedPreferences.getString(ACCOUNT_TYPE, "");
    }
    /**
     * Converts the string with CommonUtil.dataStrToDataLong and stores the result as a long under
     * the same key the long overload uses.
     */
    public void setAccountActivateTime(String time) {
        mEditor.putLong(ACCOUNT_ACTIVATE_TIME, CommonUtil.dataStrToDataLong(time));
        mEditor.apply();
    }

    public void setAccountActivateTime(long time) {
        mEditor.putLong(ACCOUNT_ACTIVATE_TIME, time);
        mEditor.apply();
    }

    /**
     * Returns 0 when no activation time has been stored.
     */
    public long getAccountActivateTime() {
        return mSharedPreferences.getLong(ACCOUNT_ACTIVATE_TIME, 0);
    }

    public void setAccountExpireTime(String time) {
        mEditor.putLong(ACCOUNT_EXPIRE_TIME, CommonUtil.dataStrToDataLong(time));
        mEditor.apply();
    }

    /**
     * Returns 0 when no expiry time has been stored.
     */
    public long getAccountExpireTime() {
        return mSharedPreferences.getLong(ACCOUNT_EXPIRE_TIME, 0);
    }

    public void setPaidOrder(boolean hasPaidOrder) {
        mEditor.putBoolean(HAS_PAID_ORDER, hasPaidOrder);
        mEditor.apply();
    }
    /**
     * Returns false until setPaidOrder has stored a value.
     */
    public boolean hasPaidOrder() {
        return mSharedPreferences.getBoolean(HAS_PAID_ORDER, false);
    }

}
