/*
 * Acts as the app-side singleton between the XMPP client and the app's listeners. Outgoing
 * requests go to the client, and server callbacks are parsed and handed to whichever listener is
 * registered. Login, logout, device-info and web-token calls run one at a time on a single-thread
 * executor, and login first probes the network. The state, user-info, token, notify, conference
 * and common-info callbacks re-post to MzRtcManager's handler, where cached state such as the
 * login state, user info, joined rooms, server configs and box code is updated. The STUN/TURN and
 * contact callbacks run on the calling thread instead. setConfig should precede login, and user
 * info must exist before conference requests, since sendConfereInfo reads the user's number from
 * it.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.gartanix.rtc.network.NetworkCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torlenor.GartanixXMPPEnum;
import org.torlenor.XmppUserInfo;

/**
 * Registered as the server-info observer; each override below turns a raw server callback into
 * cached state or a listener call.
 */
public class MzRtcServerConnect implements XmppInfoObserver.ServerInfoObserver {
  public static final String PRESENCE_UPGRADE = "upgrade";
  public static final String PRESENCE_CALL = "call";
  public static final String PRESENCE_ONLINE = "online";
  /**
   * Port the network probe in login checks on mServerUrl before any XMPP login is attempted.
   */
  public static final int XMPP_SERVER_PORT = 5222;
  private static final String TAG = "MzRtcServerConnect";

  private Context mContext;
  /**
   * Volatile so the double-checked locking in getInstance(Context) publishes a fully built
   * instance to other threads.
   */
  private volatile static MzRtcServerConnect mInstance;
  private GartanixXMPPClient gartanixXMPPClient;
  /**
   * Default resource used until setConfig replaces it; it is passed to login and to every notify
   * message sent from here.
   */
  private GartanixXMPPEnum.ResourceType mResource = GartanixXMPPEnum.ResourceType.ResourceAndroidPhone;
  private XmppUserInfo mMzUserInfoApp;
  private LoginEvents mLoginEvents;
  private String mNickName = "";
  private String mServerUrl;
  private ContactUpdateListener mContactUpdateListener;
  private NetworkCheck mNetworkCheck;
  /**
   * Flattened server configuration filled by notice_config_info. Inner keys from different groups
   * share one namespace, so a later duplicate overwrites an earlier one.
   */
  private Map<String, Object> mServerConfigs = new HashMap<>();
  private AccountInfo mAccountInfo = new AccountInfo();
  /**
   * Rooms the user has joined: rebuilt from answer_get_rooms, trimmed by msg_warn_roomclose and
   * extended by addJoinRoomCall. It is a plain ArrayList with no synchronization.
   */
  private List<RoomRecord> mJoinRoonCalls = new ArrayList<>();
  private String mNumber;
  private RoomCallRecordListener mRoomCallRecordListener;
  private CommonInfoListener mCommonInfoListener;
  private BoxCodeBindListener mBoxCodeBindListener;
  /**
   * Last server state. It starts at 4, the value onStateChange drops when it repeats, and isLogin
   * treats only 3 as logged in. Volatile because it can be read from any thread while it is
   * written on the handler.
   */
  private volatile int mState = 4;
  private String mBindPhoneNumber = "";
  /**
   * Guards LoginEvents.userInfo so it fires once per entry to state 3; onStateChange resets it.
   */
  private boolean mLoginInfoNotified;
  private RechargeListener mRechargeListener;
  private OtherEquipListener otherEquipListener;
  private String mBoxCode;
  private JSONObject mMemberInfoJSON;
  private String mAppVersion;
  private boolean isRoom;
  private Handler mHandler = MzRtcManager.mHandler;
  /**
   * First successful STUN value from the server. Null means none has been accepted yet, which is
   * what lets onStunTurnConfigure take one.
   */
  private String mStun;
  private String mTurn;
  private NumberExchangeListener mNumberExchangeListener;
  private AddrBookChangeListener mAddrBookChangeListener;

  /**
   * Keeps the context from the first getInstance(Context) call; later calls with another context
   * reuse this instance unchanged.
   */
  private MzRtcServerConnect(Context context) {
    this.mContext = context;
    gartanixXMPPClient = GartanixXMPPClient.getInstance();
    mNetworkCheck = new NetworkCheck(mContext);
  }

  /**
   * Returns null until getInstance(Context) has created the singleton.
   */
  public static MzRtcServerConnect getInstance() {

    return mInstance;
  }

  /**
   * The unsynchronized read skips the lock once the instance exists. The second check inside the
   * lock stops two threads that both passed the first check from building two instances.
   */
  public static MzRtcServerConnect getInstance(Context context) {
    if (mInstance == null) {
      synchronized (MzRtcServerConnect.class) {
        if (mInstance == null) {
          mInstance = new MzRtcServerConnect(context);
        }
      }
    }
    return mInstance;
  }

  /**
   * Must run before login, which reads the URL, resource and version; nothing here validates them.
   */
  public void setConfig(String url, GartanixXMPPEnum.ResourceType resource, String appVersion) {
    mServerUrl = url;
    mResource = resource;
    mAppVersion = appVersion;
  }
  public String getmServerUrl(){
    return mServerUrl;
  }

  public void setLoginEvents(LoginEvents loginEvents) {
    mLoginEvents = loginEvents;
  }

  /**
   * One worker thread, so login, logout, device-info and token requests run in submission order
   * and never overlap.
   */
  private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

  /**
   * Returns at once. The outcome reaches LoginEvents.loginState either from this method on a
   * failed network probe or later through onStateChange.
   */
  public void login(final String account, final String password) {
    // Drops any local nickname override so getNickName falls back to the server's value for the
    // new account.
    clearNickName();
    gartanixXMPPClient.setResource(mResource);
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // The network probe runs on the executor, off the caller's thread, against the configured
        // server and port.
        final int type = mNetworkCheck.checkNetwork(mServerUrl, XMPP_SERVER_PORT);
        // 1000: 网络正常
        if (type == MzRtcConstant.NETWORK_TYPE_VALID) {
          gartanixXMPPClient.login(mServerUrl, account, password, mResource, mAppVersion);
        } else {
          // Stays empty for every failure type except the authentication one.
          String authenticationUrl = "";
          // 1002: 需要认证
          if (type == MzRtcConstant.NETWORK_TYPE_AUTHENTICATION) {
            authenticationUrl = mNetworkCheck.getAuthenticationUrl();
          }

          // Copied into a final local so the posted Runnable can capture it.
          final String finalAuthenticationUrl = authenticationUrl;
          // Failure is posted to the handler so listeners see it on the same thread as
          // state-change results. The network type is passed where a server error code normally
          // goes.
          MzRtcManager.mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (mLoginEvents != null) {
                mLoginEvents.loginState(false, type, finalAuthenticationUrl);
              }

            }
          });

        }
      }
    });

  }

  public void setDeviceInfo() {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        gartanixXMPPClient.setDeviceInfo();
      }
    });
  }

  public void getTalvotoWebToken() {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        gartanixXMPPClient.getTalvotoWebToken();
      }
    });
  }


  public void logout() {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        gartanixXMPPClient.logout();
      }
    });
  }

  public void setIsRoom(boolean isRoom) {
    this.isRoom = isRoom;
  }

  public boolean getIsRoom() {
    return isRoom;
  }

  /**
   * True only in state 3, the state onStateChange reports as a successful login.
   */
  public boolean isLogin() {
    return mState == 3;
  }

  public int getLoginState() {
    return mState;
  }

  public void setPresence(XmppUserInfo.PresenceState presence) {
    gartanixXMPPClient.setPresence(presence);
  }

  public void addContact(MzServerContact contact) {
    gartanixXMPPClient.addContact(contact.getName(), contact.getNumber(), contact.isAutoAnswer());
  }

  public void deleteContact(String number) {
    gartanixXMPPClient.deleteContact(number);
  }

  public void updateContact(MzServerContact contact) {
    gartanixXMPPClient.updateContact(contact.getName(), contact.getOldNumber(), contact.getNumber(), contact.isAutoAnswer());
  }

  public void getContacts(String mTimeStamp) {
    gartanixXMPPClient.getContacts(mTimeStamp);
  }

  /**
   * Returns a new list so callers can iterate or change it without touching the internal one; the
   * RoomRecord objects themselves are shared.
   */
  public List<RoomRecord> getJoinRoomCall() {
    return new ArrayList<>(mJoinRoonCalls);
  }

  /**
   * Asks for joined rooms with room id -1 and empty content; the reply is handled in
   * onRecvConfereInfo under answer_get_rooms.
   */
  public void queryJoinRoomCall() {
    sendConfereInfo("act_get_rooms", "-1", "");
  }

  /**
   * Adds a room only when no record has the same id, so repeated calls keep one entry. The flag
   * true marks it the same way answer_get_rooms marks a room whose mode is video.
   */
  public void addJoinRoomCall(String callId, String roomname, String members) {
    boolean contains = false;
    for (RoomRecord record : mJoinRoonCalls) {
      if (record.getRoomId().equals(callId)) {
        contains = true;
      }
    }

    if (!contains) {
      RoomRecord roomRecord = new RoomRecord(callId, true, members);
      roomRecord.setmRoomName(roomname);
      mJoinRoonCalls.add(roomRecord);
    }

  }


  public void sendCommonInfo(String pBusinessKey, String pTarget, String pJson) {
    gartanixXMPPClient.sendCommonInfo(pBusinessKey, pTarget, pJson);
  }

  /**
   * Needs user info already set by onUserInfo or setUserInfo, because the sender number is read
   * from it.
   */
  public void sendConfereInfo(String pAction, String pRoomId, String pContent) {
    gartanixXMPPClient.sendConfereInfo(pAction, pRoomId, mMzUserInfoApp.getMzNumber(), pContent);
  }

  public void sendNotifyInfo(String pBusinessKey, String pContent) {
    gartanixXMPPClient.sendNotifyInfo(pBusinessKey, mResource, pContent);
  }

  public AccountInfo getAccountInfo() {
    return mAccountInfo;
  }

  // 服务器状态改变回调
  @Override
  public void onStateChange(final int state, final int error, final String strErr) {
    Log.d(TAG, "onStateChange state " + state + " error " + error + " strErr " + strErr);
    // Everything below runs on the handler, so the mState update and the listener call are ordered
    // with other posted callbacks.
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        // A repeated state 4 is dropped, so listeners hear it once rather than on every repeat;
        // this also covers the initial value.
        if (mState == 4 && state == 4) {
          return;
        }
        mState = state;

        // On reaching state 3, the code allows a fresh userInfo notification and asks for the
        // user's info, which is answered in onUserInfo. It then announces call or online presence,
        // depending on whether a call is active.
        if (state == 3) {
          mLoginInfoNotified = false;
          gartanixXMPPClient.queryUserInfo("");
          if (MzRtcEngine.isCalling()) {
            setPresence(XmppUserInfo.PresenceState.PresenceCall);
          } else {
            setPresence(XmppUserInfo.PresenceState.PresenceOnline);
          }
        }

        // States up to 2 are not reported. State 3 is reported as success, and any higher state as
        // failure with the server's error code and text.
        if (mLoginEvents != null && state > 2) {
          mLoginEvents.loginState(state == 3, error, strErr);
        }
      }
    });
  }

  // 获取服务器turn stun
  @Override
  public void onStunTurnConfigure(int err, String stuns, String turns) {
    // Only the first successful configuration is kept; later ones, and any with a non-zero err,
    // are ignored. This runs on the caller's thread, not the handler.
    if (err == 0 && mStun == null) {
      mStun = stuns;
      mTurn = turns;
    }

  }

  // 个人信息回调 type 0更新
  @Override
  public void onUserInfo(final int type, final XmppUserInfo mzUserInfoApp) {
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        // Only type 0 is handled; other types are dropped.
        if (type == 0) {
          mMzUserInfoApp = mzUserInfoApp;
          Log.d("onUserInfo", "hhh------mMzUserInfoApp=" + mMzUserInfoApp.toString());
          // Notifies once per login even when user info arrives again, but the queries below still
          // run every time.
          if (mLoginEvents != null && !mLoginInfoNotified) {
            mLoginInfoNotified = true;
            mLoginEvents.userInfo(mzUserInfoApp);
          }

          // Each query sends a get_info request carrying the number of the user info stored just
          // above, so it must follow that assignment.
          queryInfo("qry_member_info");
          queryInfo("qry_config_info");
          if (MzRtcEngine.isCloseStarting()) {
            queryJoinRoomCall();
          }
        }
      }
    });
  }

  // token回调
  @Override
  public void onRecvWebToken(final String token) {
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mLoginEvents != null) mLoginEvents.onRecvWebToken(token);
      }
    });
  }

  // 通知回调
  @Override
  public void onNotifyInfo(final String pBusinessKey, String pSource, final String pContent) {
    Log.d(TAG, "onNotifyInfo--->  business:" + pBusinessKey + "  source:" + pSource + "  content:" + pContent);
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Content is parsed before the key is checked, so non-JSON content is dropped for every
          // key and only logged by the catch below.
          JSONObject obj = new JSONObject(pContent);
          String pKey = "";
          // Maps known business keys to themselves. Any other key leaves pKey empty, which matches
          // no case in the next switch, so the message is ignored.
          switch (pBusinessKey) {
            //通讯录通知
            case "notice_addrbook_chg":
              pKey = "notice_addrbook_chg";
              break;
            //我的信息
            case "notice_myInfo":
              pKey = "notice_myInfo";
              break;
            // 会员信息
            case "notice_member_info":
              pKey = "notice_member_info";
              break;
            // 配置信息
            case "notice_config_info":
              pKey = "notice_config_info";
              break;
            case "bindMobile":
              pKey = "bindMobile";
              break;
            case "query":
              pKey = "query";
              break;
            case "bindSN":
              pKey = "bindSN";
              break;
            case "payment_msg":
              pKey = "payment_msg";
              break;
            case "synergy":
              pKey = "synergy";
              break;
            case "checkDelay":
              pKey = "checkDelay";
              break;
          }

          switch (pKey) {
            case "notice_addrbook_chg":
              // A notice may carry a book change, a group change, or both. Each is handled on its
              // own by its act of del, add or up, and an unknown act does nothing.
              if (!obj.isNull("book")) {
                JSONObject book = obj.getJSONObject("book");
                if (book.getString("act").equals("del")) {
                  String bookId = book.getString("bookId");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onBookDelete(bookId);
                } else if (book.getString("act").equals("add")) {
                  String number = book.getString("mzNumber");
                  String groupId = book.getString("groupId");
                  String id = book.getString("bookId");
                  String name = "";
                  // A missing or JSON-null nickName falls back to the number, and a missing
                  // avatarID to an empty string. The other fields are required and throw if
                  // absent.
                  if (!book.isNull("nickName")) name = book.getString("nickName");
                  else name = number;
                  String avatarID = "";
                  if (!book.isNull("avatarID")) avatarID = book.getString("avatarID");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onBookAdd(id, number, groupId, name, avatarID);
                } else if (book.getString("act").equals("up")) {
                  String id = book.getString("bookId");
                  String number = book.getString("mzNumber");
                  String name = book.getString("nickName");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onBookUpdate(id, number, name);
                }
              }
              if (!obj.isNull("group")) {
                JSONObject book = obj.getJSONObject("group");
                if (book.getString("act").equals("del")) {
                  String groupId = book.getString("groupId");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onGroupDelete(groupId);
                } else if (book.getString("act").equals("add")) {
                  String groupId = book.getString("groupId");
                  String groupName = book.getString("groupName");
                  String parentId = book.getString("parentId");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onGroupAdd(groupId, groupName, parentId);
                } else if (book.getString("act").equals("up")) {
                  String id = book.getString("groupId");
                  String name = book.getString("groupName");
                  if (mAddrBookChangeListener != null)
                    mAddrBookChangeListener.onGroupUpdate(id, name);
                }
              }
              break;
            case "notice_myInfo":
              break;
            case "notice_member_info": {
              // Stored before the fields are read, so the raw JSON is kept even if a required
              // field below throws.
              mMemberInfoJSON = obj;
              // validityMin and validityMinDateStr are required; validityDateStr is optional and
              // becomes an empty day when absent.
              int validityMin = obj.getInt("validityMin");
              String validityMinDateStr = obj.getString("validityMinDateStr");
              String validityDateStr = "";
              if (obj.has("validityDateStr")) {
                validityDateStr = obj.getString("validityDateStr");
              }

              mAccountInfo.setMinute(validityMin);
              mAccountInfo.setMinuteValidity(validityMinDateStr);
              mAccountInfo.setDay(validityDateStr);
              break;
            }

            case "notice_config_info": {
              // Flattens two levels: {"a":{"x":1},"b":{"y":2}} stores x→1 and y→2 and drops the
              // group names. A top-level value that is not an object throws, which skips
              // onRcceiveConfig but keeps the entries already stored.
              Iterator<String> it1 = obj.keys();
              while (it1.hasNext()) {
                String key = it1.next();
                JSONObject mJson = obj.getJSONObject(key);
                Iterator<String> it2 = mJson.keys();
                while (it2.hasNext()) {
                  String key2 = it2.next();
                  Object value = mJson.get(key2);
                  mServerConfigs.put(key2, value);
                }
              }
              if (mLoginEvents != null) mLoginEvents.onRcceiveConfig();
              break;
            }
            case "bindSN": {
              // The serial and result are read only when a listener is set, so without one
              // mBoxCode stays unchanged.
              if (mBoxCodeBindListener != null) {
                mBoxCode = obj.getString("sn");
                String result = obj.getString("result");
                mBoxCodeBindListener.onResult(result, mBoxCode);
              }
              break;
            }

            case "payment_msg":
              if (mRechargeListener != null) {
                String chargeId = obj.getString("chargeId");
                // Success only on the exact string SUCCESS; any other code, including a different
                // letter case, reports failure.
                boolean paySucess = "SUCCESS".equals(obj.getString("return_code"));
                mRechargeListener.onResponse(chargeId, paySucess);
              }
              break;
            case "synergy": {   //协同
              String action = obj.getString("action");

              // Only callAnswered with accept 0 or 1 reaches the listener; other actions or values
              // are ignored.
              if (action.equals("callAnswered")) {
                int callanswerd = obj.getInt("accept");
                if (callanswerd == 1 || callanswerd == 0) {
                  if (otherEquipListener != null) {
                    otherEquipListener.onHungup(callanswerd);
                  }
                }
              }

              break;
            }

            case "query": {
              // Remembers the mobile only when no num is given and both username and mobile are
              // present; otherwise the stored value stays as it was.
              if (obj.isNull("num") && !obj.isNull("username") && !obj.isNull("mobile")) {
                mBindPhoneNumber = obj.getString("mobile");
              }
              break;
            }
            case "bindMobile": {
              String action = obj.getString("action");
              switch (action) {
                case "querySn":
                  String sn = "";
                  // A missing or null sn sets the stored box code to an empty string.
                  if (!obj.isNull("sn")) sn = obj.getString("sn");
                  mBoxCode = sn;
                  break;
                case "authBind":
                case "bind":
                case "authSwop":
                case "swop":
                  String result = obj.getString("result");
                  String info = null;
                  // info is optional: getString throws when it is absent, which leaves null for
                  // the listener.
                  try {
                    info = obj.getString("info");
                  } catch (Exception e) {
                  }
                  if (mNumberExchangeListener != null) {
                    mNumberExchangeListener.onResult(action, result, info);
                  }
                  break;
                case "reset":
                  // A reset action asks the app to log in again.
                  if (mLoginEvents != null) mLoginEvents.forceAgainLogin();
                  break;
                case "query":
                  if (mNumberExchangeListener != null) {
                    // The checks run in order. A num gives ("", true, num); otherwise no username
                    // gives ("", true, ""); otherwise no mobile gives ("", false, ""); otherwise
                    // the result is (mobile, false, ""). For {"username":"u","mobile":"m"} the
                    // listener gets ("m", false, "").
                    if (!obj.isNull("num")) {
                      String number = obj.getString("num");
                      mNumberExchangeListener.onQueryBindResult("", true, number);
                    } else {
                      if (obj.isNull("username")) {
                        mNumberExchangeListener.onQueryBindResult("", true, "");
                      } else {
                        if (obj.isNull("mobile")) {
                          mNumberExchangeListener.onQueryBindResult("", false, "");
                        } else {
                          String phone = obj.getString("mobile");
                          mNumberExchangeListener.onQueryBindResult(phone, false, "");
                        }
                      }
                    }
                  }
                  break;

              }
              break;
            }
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onRecvMZUserModiftUrl(String pUrl) {

  }

  // 服务器消息回调
  @Override
  public void onRecvConfereInfo(final String pAction, final String pRoomId, String pUserId, final String pContent) {
    Log.d("TimTest", pAction + " " + pContent);
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Only answer_get_rooms and msg_warn_roomclose are acted on; other actions are ignored.
          switch (pAction) {
            // 加入的会议
            case "answer_get_rooms":
              // Cleared before parsing. A reply that fails to parse therefore leaves an empty or
              // partly filled list, and the exception jumps past the listener call.
              mJoinRoonCalls.clear();
              JSONObject body = new JSONObject(pContent);
              if (body.getBoolean("return_code")) {
                JSONArray array = body.getJSONArray("rooms");
                for (int i = 0; i < array.length(); i++) {
                  JSONObject roomObj = array.getJSONObject(i);
                  String roomId = roomObj.getString("roomId");
                  String roomName = roomObj.getString("roomName");
                  JSONArray partis = roomObj.getJSONArray("participants");
                  String mRoomMode = roomObj.getString("roomMode");
                  String memNumber = "";
                  // Participants a and b build ",a,b", and the substring below drops the leading
                  // comma to give "a,b". No participants leave an empty string.
                  for (int j = 0; j < partis.length(); j++) {
                    String number = partis.getString(j);
                    memNumber = memNumber + "," + number;
                  }
                  if (memNumber.length() > 0) memNumber = memNumber.substring(1);
                  // The second argument is true only when roomMode is video.
                  RoomRecord roomRecord = new RoomRecord(roomId, mRoomMode.equals("video"), memNumber);
                  roomRecord.setmRoomName(roomName);
                  mJoinRoonCalls.add(roomRecord);
                }
              } else {
                mJoinRoonCalls.clear();
              }

              if (mRoomCallRecordListener != null) mRoomCallRecordListener.onRecordUpdate();

              break;
            case "msg_warn_roomclose":
              // Removes the first record with the closed room's id. Breaking right after the
              // removal ends the loop before the iterator would step over the modified list.
              for (RoomRecord record : mJoinRoonCalls) {
                if (pRoomId.equals(record.getRoomId())) {
                  mJoinRoonCalls.remove(record);
                  break;
                }
              }
              // Called whether or not a record matched.
              if (mRoomCallRecordListener != null) mRoomCallRecordListener.onRecordUpdate();

              break;
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onRecvCommonInfo(final String pBusinessKey, final String pContent) {
    Log.d(TAG, "onRecvCommonInfo--->  pBusiness:" + pBusinessKey + "  pContent:" + pContent);
    MzRtcManager.mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mCommonInfoListener != null) {
          mCommonInfoListener.onRecvCommonInfo(pBusinessKey, pContent);
        }
      }
    });

  }

  // 联系人回调
  @Override
  public void onUpdateSigleContact(int result, String callId, String number, boolean autoAnswer) {
    // Forwarded directly on the calling thread, not posted to the handler.
    if (mContactUpdateListener != null)
      mContactUpdateListener.onContactUpdateResult(result, callId, number, autoAnswer);
  }

  // 获取联系人回调
  @Override
  public void onGetBatchContact(String lastDivice, String deviceId, int batchNum, String contacts) {
    // Contacts parsed before a JSON error are kept, and the listener is still called with that
    // partial, possibly empty, list.
    List<MzServerContact> list = new ArrayList<>();
    // The batch counts as last only when lastDivice is exactly "1".
    boolean last = lastDivice.equals("1");
    try {
      JSONObject obj = new JSONObject(contacts);

      JSONArray array = obj.getJSONArray("ContactInfo");

      for (int i = 0; i < array.length(); i++) {
        JSONObject contactObj = array.getJSONObject(i);

        String mzNumber = contactObj.getString("mzNumber");
        String nickName = contactObj.getString("nickName");
        boolean autoAnswer = contactObj.getBoolean("autoAnswer");

        list.add(new MzServerContact(mzNumber, nickName, autoAnswer));

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (mContactUpdateListener != null) {
      mContactUpdateListener.onGetContact(deviceId, last, list);
    }

  }

  // 其他设备修改联系人回调
  @Override
  public void onContactInfoNotify(String callId, int optType, String name, String number, String oldNumber, boolean autoAnswer) {
    // The contact is built and forwarded only when a listener is set, on the calling thread.
    if (mContactUpdateListener != null) {
      String mNumber = number;
      // For optType 2 the contact is keyed by oldNumber instead of number; the old number is
      // passed along in every case.
      if (optType == 2) {
        mNumber = oldNumber;
      }
      MzServerContact contact = new MzServerContact(mNumber, name, autoAnswer, oldNumber);
      mContactUpdateListener.onOtherDiviceUpdateContats(optType, callId, contact);
    }

  }

  // The app logs in through com.gartanix.xmpp, not this class's client: that login hands on its user info here.
  public void setUserInfo(XmppUserInfo userInfo) {
    mMzUserInfoApp = userInfo;
  }

  public String getNumber() {
    // Returns an empty string until user info is set, as getMobile and getJid do too; queryInfo
    // sends this value as mzNumber.
    if (mMzUserInfoApp == null) return "";
    return mMzUserInfoApp.getMzNumber();
  }

  public String getMobile() {
    if (mMzUserInfoApp == null) return "";
    return mMzUserInfoApp.getMobile();
  }

  public String getJid() {
    if (mMzUserInfoApp == null) return "";
    return mMzUserInfoApp.getJid();
  }

  /**
   * A non-empty override from setNickName wins over the server's nickname, but only once user info
   * exists. Before that the result is empty even if an override is set.
   */
  public String getNickName() {
    if (mMzUserInfoApp != null) {
      if (mNickName.equals("")) {
        return mMzUserInfoApp.getNickName();

      } else {
        return mNickName;
      }
    } else {
      return "";
    }
  }

  public void setNickName(String nickName) {
    mNickName = nickName;
  }

  public void clearNickName() {
    mNickName = "";
  }

  public GartanixXMPPEnum.ResourceType getResource() {
    return mResource;
  }

  public String bindPhoneNumber() {
    return mBindPhoneNumber;
  }

  /**
   * Looks up an inner key from the flattened notice_config_info data; null when the key was never
   * received.
   */
  public Object getConfig(String key) {
    return mServerConfigs.get(key);
  }

  public void bindBoxCode(String code) {
    ServerCommand.bindBoxCode(code);
  }

  /**
   * Set by bindSN notices or by a querySn bindMobile notice; null until either arrives.
   */
  public String getBoxCode() {
    return mBoxCode;
  }

  /**
   * Raw body of the last notice_member_info, kept even when its fields failed to parse.
   */
  public JSONObject getMemberInfoJSON() {
    return mMemberInfoJSON;
  }

  /**
   * Null until onStunTurnConfigure accepts a successful configuration, as is getTurn.
   */
  protected String getStun() {
    return mStun;
  }

  protected String getTurn() {
    return mTurn;
  }

  /**
   * Sends {"head":{"business_key":bussiness},"content":{"mzNumber":number}} as a get_info notify.
   * Any exception is swallowed, so a failure sends nothing and reports nothing.
   */
  private void queryInfo(String bussiness) {
    try {
      JSONObject obj = new JSONObject();
      JSONObject headObj = new JSONObject();
      JSONObject contantObj = new JSONObject();

      headObj.put("business_key", bussiness);
      contantObj.put("mzNumber", getNumber());

      obj.put("head", headObj);
      obj.put("content", contantObj);

      gartanixXMPPClient.sendNotifyInfo("get_info", mResource, obj.toString());
      Log.e("XmppRTCClient", mResource + "  " + obj.toString());

    } catch (Exception e) {

    }

  }

  /**
   * Same request as queryInfo(String), with a ver field added to head.
   */
  private void queryInfo(String bussiness, String ver) {
    try {
      JSONObject obj = new JSONObject();
      JSONObject headObj = new JSONObject();
      JSONObject contantObj = new JSONObject();

      headObj.put("business_key", bussiness);
      headObj.put("ver", ver);

      contantObj.put("mzNumber", getNumber());

      obj.put("head", headObj);
      obj.put("content", contantObj);

      gartanixXMPPClient.sendNotifyInfo("get_info", mResource, obj.toString());
      Log.e("XmppRTCClient", mResource + "  " + obj.toString());

    } catch (Exception e) {

    }

  }

  /**
   * Sends {"action":action} under the bindMobile key, the key whose notices onNotifyInfo handles
   * in its bindMobile branch; errors are swallowed.
   */
  private void query(String action) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("action", action);
      gartanixXMPPClient.sendNotifyInfo("bindMobile", mResource, obj.toString());
    } catch (Exception e) {

    }
  }

  /**
   * Each setter replaces any earlier listener. Passing null silences the matching callbacks, since
   * every dispatch in this class checks for null first.
   */
  public void setContactUpdateListener(ContactUpdateListener contactUpdateListener) {
    mContactUpdateListener = contactUpdateListener;
  }

  public void setRoomCallRecordListener(RoomCallRecordListener roomCallRecordListener) {
    mRoomCallRecordListener = roomCallRecordListener;
  }

  public void setCommonInfoListener(CommonInfoListener commonInfoListener) {
    mCommonInfoListener = commonInfoListener;
  }

  public void setBoxCodeBindListener(BoxCodeBindListener boxCodeBindListener) {
    mBoxCodeBindListener = boxCodeBindListener;
  }

  public void setRechargeListener(RechargeListener rechargeListener) {
    mRechargeListener = rechargeListener;
  }

  public void setOtherEquipListener(OtherEquipListener otherEquipListener) {
    this.otherEquipListener = otherEquipListener;
  }

  public void setNumberExchangeListener(NumberExchangeListener numberExchangeListener) {
    mNumberExchangeListener = numberExchangeListener;
  }

  public void setAddrBookChangeListener(AddrBookChangeListener addrBookChangeListener) {
    mAddrBookChangeListener = addrBookChangeListener;
  }

  /**
   * loginState gets a network type as error when the pre-login probe fails, and the server's error
   * code and text after a state change.
   */
  public interface LoginEvents {
    /**
     * 登录是否成功回调
     *
     * @param isLogin true 成功；
     */
    void loginState(boolean isLogin, int error, String errStr);

    /**
     * Called at most once per entry to state 3.
     */
    void userInfo(XmppUserInfo info);
    void onRecvWebToken(String token);

    /**
     * Fired by a bindMobile notice with action reset.
     */
    void forceAgainLogin();

    /**
     * Fired after notice_config_info has been merged into the configs that getConfig reads.
     */
    void onRcceiveConfig();

  }

  /**
   * The callbacks here arrive on the thread that delivered the server callback, not through the
   * handler.
   */
  public interface ContactUpdateListener {
    void onReceiveUrl(String url);

    void onContactUpdateResult(int result, String callId, String number, boolean autoAnser);

    void onGetContact(String requestId, boolean last, List<MzServerContact> mzContactList);

    void onOtherDiviceUpdateContats(int optType, String requestId, MzServerContact contact);
  }

  /**
   * Fired after the joined-room list is rebuilt or a closed room is removed; read the list again
   * with getJoinRoomCall.
   */
  public interface RoomCallRecordListener {
    void onRecordUpdate();
  }

  public interface CommonInfoListener {
    void onRecvCommonInfo(String business, String der);
  }

  public interface BoxCodeBindListener {
    void onResult(String resulet, String code);
  }

  public interface RechargeListener {
    void onResponse(String chargeId, boolean isSuccess);
  }

  /**
   * answerd is the accept value, which is only ever 0 or 1 here.
   */
  public interface OtherEquipListener {
    void onHungup(int answerd);

  }

  public interface NumberExchangeListener {
    void onResult(String action, String result, String info);

    /**
     * oneDevice and number follow the checks in onNotifyInfo's bindMobile query branch; phone is
     * empty unless a mobile was sent without num.
     */
    void onQueryBindResult(String phone, boolean oneDevice, String number);
  }

  /**
   * Fed from notice_addrbook_chg. In onBookAdd the name falls back to the number and the avatar to
   * an empty string.
   */
  public interface AddrBookChangeListener {
    void onBookAdd(String id, String number, String groupId, String name, String avatar);

    void onBookDelete(String id);

    void onBookUpdate(String id, String number, String name);

    void onGroupAdd(String groupId, String groupName, String parentId);

    void onGroupDelete(String groupId);

    void onGroupUpdate(String id, String name);
  }
}
