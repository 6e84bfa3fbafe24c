/*
 * Parses user and contact replies, picked by an action string, into Gson-mapped response objects
 * and delivers them to a registered static listener or the default EventBus. query_user does more.
 * It tells the signed-in user's own record (myself "1") apart from another user's record and
 * caches each in public static fields. For the own record it also stores the number, requests
 * server configuration through XmppManager, and triggers a room fetch only while isFirstLogin is
 * false. Exceptions in parsing or delivery are caught, routed to onParseError or the bus, and
 * logged.
 */
package com.gartanix.xmpp.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.ServerInfo.request.ServerConfig;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseAddUserInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseDeleteUserInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseGetContactInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseGetWebtokenInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUser;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseUpdateUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseXmppRecvUserInfo {
    private static final String TAG = "ParseXmppRecvUserInfo";
    /**
     * Holds the most recent own-user record; each own-record reply replaces it.
     */
    public static ResponseQueryUserInfo saveQueryOwenInfo;
    /**
     * Holds the most recent other-user record, with p2p_A and p2p_B copied in from the raw JSON.
     */
    public static ResponseQueryUserInfo saveQueryOtherInfo;
    /**
     * Starts false and is set true on the first own-record reply, so actGetRooms runs once.
     * Nothing in this class sets it back to false.
     */
    public static boolean isFirstLogin;

    public ParseXmppRecvUserInfo() {
    }

    public static void parseRecvUserInfo(String action, String content) {
        MzLogger.iSDK("XmppManager parseRecvUserInfo action=" + action + ",content" + content);

        try {
            Gson gson = new Gson();

            switch (action) {
                case "query_user":
                    ResponseQueryUser responseQueryUser = gson.fromJson(content, ResponseQueryUser.class);
                    // A missing or empty userinfo array delivers nothing and reports no error;
                    // when there are several entries only the first is used.
                    if (responseQueryUser.getUserinfo() != null && responseQueryUser.getUserinfo().size() > 0) {
                        ResponseQueryUserInfo responseQueryUserInfo = (ResponseQueryUserInfo) responseQueryUser.getUserinfo().get(0);
                        // The constant comes first, so a null myself value just takes the
                        // other-user branch.
                        if ("1".equals(responseQueryUserInfo.getMyself())) {
                            if (!isFirstLogin) {
                                isFirstLogin = true;
                                XmppManager.actGetRooms();
                            }


                            SharePerferencesHandleUtil.putLocalMzNumber(responseQueryUserInfo.getMzNum());
                            saveQueryOwenInfo = responseQueryUserInfo;
                            XmppManager.number = responseQueryUserInfo.getMzNum();

                            getServerConfig(responseQueryUserInfo);

                        } else {
                            ParseXmppRecvUserInfo.saveQueryOtherInfo = responseQueryUserInfo;

                            try {
                                // The p2p values are read from the raw JSON by key and set on the
                                // cached record. optString gives an empty string when a key is
                                // absent.
                                JSONArray jsonArray = (new JSONObject(content)).getJSONArray("userinfo");
                                String p2p_A = jsonArray.getJSONObject(0).optString("p2p_A");
                                String p2p_B = jsonArray.getJSONObject(0).optString("p2p_B");
                                saveQueryOtherInfo.setP2pA(p2p_A);
                                saveQueryOtherInfo.setP2pB(p2p_B);
                            } catch (JSONException e) {
                                // The JSONException is rethrown unchecked, and the outer catch
                                // reports it as a parse error.
                                throw new RuntimeException(e);
                            }



                        }

                        // Unlike the other actions, query_user goes to both the listener and the
                        // EventBus.
                        if (userInfoEvent != null) {
                            userInfoEvent.onUserQuery(responseQueryUserInfo);

                        }
                        EventBus.getDefault().post(responseQueryUserInfo);

                    }
                    break;
                case "contact-add":
                    ResponseAddUserInfo responseAddUserInfo=gson.fromJson(content,ResponseAddUserInfo.class);
                    if(userInfoEvent!=null){
                        userInfoEvent.onUserAdd(responseAddUserInfo);
                    }else {
                        EventBus.getDefault().post(responseAddUserInfo);
                    }
                    break;
                case "contact-update":
                    ResponseUpdateUserInfo responseUpdateUserInfo=gson.fromJson(content, ResponseUpdateUserInfo.class);
                    if(userInfoEvent!=null){
                        userInfoEvent.onUserUpdate(responseUpdateUserInfo);
                    }else {
                        EventBus.getDefault().post(responseUpdateUserInfo);
                    }
                    break;
                case "contact-delete":
                    ResponseDeleteUserInfo responseDeleteUserInfo=gson.fromJson(content, ResponseDeleteUserInfo.class);
                    if(userInfoEvent!=null){
                        userInfoEvent.onUserDelete(responseDeleteUserInfo);
                    }else {
                        EventBus.getDefault().post(responseDeleteUserInfo);
                    }
                    break;
                case "get-contact":
                    ResponseGetContactInfo responseGetContactInfo=gson.fromJson(content, ResponseGetContactInfo.class);
                    if(userInfoEvent!=null){
                        userInfoEvent.onGetUserContact(responseGetContactInfo);
                    }else {
                        EventBus.getDefault().post(responseGetContactInfo);
                    }
                    break;
                case "get-webtoken":
                    MzLogger.iSDK("XmppManager responseGetWebtokenInfo111="+action);
                    ResponseGetWebtokenInfo responseGetWebtokenInfo=gson.fromJson(content,ResponseGetWebtokenInfo.class);
                    MzLogger.iSDK("XmppManagerresponseGetWebtokenInfo="+responseGetWebtokenInfo);

                    if(userInfoEvent!=null){
                        userInfoEvent.onGetWebtoken(responseGetWebtokenInfo);
                    }else {
                        EventBus.getDefault().post(responseGetWebtokenInfo);
                    }
                    break;

            }
        } catch (Exception e) {
            // This also catches exceptions thrown by listener callbacks and by getServerConfig.
            if (userInfoEvent != null) {
                userInfoEvent.onParseError(e);
            } else {
                EventBus.getDefault().post(e);
            }
            MzLogger.iSDK("XmppManager e="+e.getMessage());

        }

    }

    /**
     * Picks the version from xmpp_ver, or else from the second '#'-separated part of ver. For
     * example, ver "a#2.1#b" gives "2.1". A ver with no '#' makes index 1 throw, and so does a
     * null ver; the caller's catch reports either as a parse error.
     */
    private static void getServerConfig(ResponseQueryUserInfo responseQueryUserInfo) {
        if ("1".equals(responseQueryUserInfo.getMyself())) {
            String version;
            if (!TextUtils.isEmpty(responseQueryUserInfo.getXmpp_ver())) {
                version = responseQueryUserInfo.getXmpp_ver();
            } else {
                version = responseQueryUserInfo.getVer().split("#")[1];
            }

            XmppManager.serverConfig(new ServerConfig(version, responseQueryUserInfo.getMzNum()));
        }

    }


    private static UserInfoListener userInfoEvent;
    /**
     * The single static slot is shared process-wide. null routes every later reply to the EventBus
     * instead.
     */
    public static void setConfInfoListener(UserInfoListener listener) {
        userInfoEvent = listener;
    }

    public interface UserInfoListener {
        void onUserQuery(ResponseQueryUserInfo responseQueryUserInfo);

        void onUserAdd(ResponseAddUserInfo responseAddUserInfo);

        void onUserDelete(ResponseDeleteUserInfo responseDeleteUserInfo);

        void onUserUpdate(ResponseUpdateUserInfo responseUpdateUserInfo);

        void onGetUserContact(ResponseGetContactInfo responseGetContactInfo);

        void onParseError(Exception e);

        void onGetWebtoken(ResponseGetWebtokenInfo responseGetWebtokenInfo);
    }
}
