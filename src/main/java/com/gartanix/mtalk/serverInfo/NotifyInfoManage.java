/*
 * Receives server notifications as a business name plus JSON text and posts each one to a Handler
 * tied to the looper of the thread that built the singleton, where it is parsed. Each parsed
 * object first goes to every registered Observer whose ObserverFilter lists that business name.
 * Then, for a few known names, it goes to one typed listener or into a shared config map. Config
 * sent under notice_config_info is merged into that map, sets the upgrade and delay-check URLs,
 * and is read back through getters such as getKMSLevel and getConfigInfo. destroy clears the
 * observers and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.gartanix.mtalk.serverInfo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartanix.delay.HostDelayChecker;
import com.gartanix.mtalk.VideoPhoneMainActivity;
import com.gartanix.mtalk.upgrade.UpgradeManager;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyInfoManage implements Observerable {

    private static final String TAG = "NotifyInfoManage";
    /**
     * Created lazily by getInstance under a class lock and reset to null by destroy.
     */
    private static NotifyInfoManage INSTANCE;
    private RoomChatListener mRoomChatListener;
    private PaymentListener mPaymentListener;
    private BindListener mBindListener;
    private MemberChangeListener mMemberChangeListener;
    private BoxSNListener mBoxSNListener;
    /**
     * Keyed by observer, so registering an observer that is already present replaces its filter
     * instead of adding a second entry.
     */
    private final Map<Observer, ObserverFilter> mObserverMap = new HashMap<>();

    private final int mValidityMin = -1;
    private final String mMemberDate = null;
    private final String mMinuteValidity= "";

    /**
     * Holds the merged sys_config and server_url entries plus addConfigInfo values, stored with
     * their JSON types, which is why the getters cast what they read.
     */
    private final Map<String, Object> mapConfigInfo = new HashMap<>();
    private final Handler mHandler;
    private JSONObject mMemberInfoJSON;

    public static NotifyInfoManage getInstance() {
        if (INSTANCE == null) {
            synchronized (NotifyInfoManage.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NotifyInfoManage();
                }
            }
        }
        return INSTANCE;
    }

    public NotifyInfoManage() {
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // parse and every listener and observer call run there, one message at a time, in posting
        // order.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Data data = (Data) msg.obj;
                parse(data.mBusiness, data.mInfo);
            }
        };
    }

    /**
     * Can be called from any thread; it only wraps the pair and queues it, and parsing happens
     * later on the handler's thread.
     */
    public void info(String business, String info) {
        Data data = new Data(business, info);
        Message msg = new Message();
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    private void parse(String business, String info) {
        try {
            // Malformed info text throws here, so no observer or listener sees that message; the
            // catch below only logs it.
            JSONObject object = new JSONObject(info);
            // Observers are notified before the switch, so they still get the object when a
            // listener case below fails on a missing field.
            notifyObserver(business, object);
            switch (business) {
                case "payment_msg":
                    if (mPaymentListener != null) {
                        // A missing chargeId or return_code throws into the outer catch, and the
                        // payment listener is skipped.
                        String chargeId = object.getString("chargeId");
                        String return_code = object.getString("return_code");
                        mPaymentListener.onResponse(chargeId, return_code);
                    }
                    break;
                case "notice_config_info":
                    parseConfigInfo(object);
                    // The URLs are read after the merge, so values just received replace older
                    // ones; if the merge failed, these get whatever the map already held, possibly
                    // null.
                    UpgradeManager.setCheckNewUrlPrefix(getConfigInfo("url_upgrade"));
                    HostDelayChecker instance = HostDelayChecker.getInstance();
                    instance.setUrlCheckRequest(getConfigInfo("url_delay_check"));
                    instance.setUrlDelayReport(getConfigInfo("url_delay_save"));
                    instance.startCheckDelay();
                    break;
                case "bindMobile":
                    bindParse(object);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "JSON\u5b57\u7b26\u4e32\u9519\u8bef");
        }
    }

    private void bindParse(JSONObject object) {
        try {
            // A missing action throws and is caught at the end, dropping the message.
            String action = object.getString("action");
            switch (action) {
                case "query":
                    if (mBindListener != null) {
                        // The checks run in order, for example: num present gives ("", true, num);
                        // no num and no username gives ("", true, ""); username with no mobile
                        // gives ("", false, ""); otherwise (mobile, false, "").
                        if (!object.isNull("num")) {
                            mBindListener.onBindQueryResult("", true, object.getString("num"));
                        } else {
                            if (object.isNull("username")) {
                                mBindListener.onBindQueryResult("", true, "");
                            } else {
                                if (object.isNull("mobile")) {
                                    mBindListener.onBindQueryResult("", false, "");
                                } else {
                                    String mobile = object.getString("mobile");
                                    mBindListener.onBindQueryResult(mobile, false, "");
                                }
                            }
                        }
                    }
                    break;
                case "bind":
                case "authBind":
                case "swop":
                case "authSwop":
                    // result is required, so a missing one aborts before the listener is called,
                    // while info is optional and stays null when absent.
                    String result = object.getString("result");
                    String info = null;

                    try {
                        info = object.getString("info");
                    } catch (Exception e) {
                    }

                    if (mBindListener != null) {
                        mBindListener.onResult(action, result, info);
                    }
                    break;

                case "querySn":
                case "bindSn":
                    // The listener gets the whole object, and the global box code changes only
                    // when sn is present and non-empty.
                    if (mBoxSNListener != null) {
                        mBoxSNListener.onData(object);
                    }
                    String sn = "";
                    try {
                        sn = object.getString("sn");
                    } catch (JSONException e) {
                    }
                    if (!sn.isEmpty()) {
                        VideoPhoneMainActivity.mBoxCode = sn;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendScreenBindAnswer(boolean result, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseConfigInfo(JSONObject obj) {
        try {
            // Both sections are fetched before either is merged, so a missing server_url leaves
            // the map untouched even when sys_config exists; server_url is merged second and wins
            // on shared keys.
            JSONObject jObj1 = obj.getJSONObject("sys_config");
            JSONObject jObj2 = obj.getJSONObject("server_url");
            parseConfigInfo2(jObj1);
            parseConfigInfo2(jObj2);
        } catch (Exception e) {
            Log.d(TAG, "JSON\u89e3\u6790\u5f02\u5e38:" + e.getMessage());
        }

    }


    /**
     * Copies each top-level key as-is, overwriting any earlier value; nested objects are stored as
     * JSONObject.
     */
    private void parseConfigInfo2(JSONObject obj) throws JSONException {
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = obj.get(key);
            mapConfigInfo.put(key, value);
        }
    }

    public String getMemberDate() {
        if (mMemberDate == null) {
            queryMemberDate();
            return null;
        } else if (mMemberDate == null || mMemberDate.equals("null") || !CommonUtil.dataCompare(mMemberDate)) {
            return "-1";
        } else {
            return mMemberDate.split(" ")[0];
        }
    }

    public int getMemberType() {
        queryMemberDate();
        if (mMemberDate == null || mMemberDate.equals("null") || !CommonUtil.dataCompare(mMemberDate)) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * High definition is allowed when the KMS level is 2.
     */
    public boolean isHighDefinition() {
        return getKMSLevel() == 2;
    }

    /**
     * Returns 1 when no kms_level has arrived; for example, a received 2 makes isHighDefinition
     * true.
     */
    public int getKMSLevel() {
        Integer val = (Integer) mapConfigInfo.get("kms_level");
        if (val == null) {
            return 1;
        } else {
            return val;
        }
    }

    public String getPayUrl() {
        return (String) mapConfigInfo.get("page_pay_apply");
    }

    public String getInvoicePrintUrl() {
        return (String) mapConfigInfo.get("page_invoice_print");
    }

    public String getAPPDownloadUrl() {
        return (String) mapConfigInfo.get("page_app_download");
    }

    /**
     * Returns null for a null or empty key and for a key that was never stored.
     */
    public String getConfigInfo(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        return (String) mapConfigInfo.get(key);
    }

    /**
     * Ignores a null or empty key or value, so the map never gains empty entries; an existing key
     * is overwritten.
     */
    public void addConfigInfo(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (value == null || value.isEmpty()) {
            return;
        }
        mapConfigInfo.put(key, value);
    }

    private void queryMemberDate() {
        queryInfo("qry_member_info");
    }

    /**
     * Builds {"head":{"business_key":key},"content":{}} and writes it to the log, which is all
     * this method does with it.
     */
    public void queryInfo(String businessKey) {
        try {
            JSONObject result = new JSONObject();
            JSONObject head = new JSONObject();
            JSONObject content = new JSONObject();
            head.put("business_key", businessKey);
            result.put("head", head);
            result.put("content", content);
            Log.e("XmppRTCClient", result.toString());
        } catch (Exception e) {
            Log.d(TAG, "queryMemberDate\u9519\u8bef");
        }
    }

    /**
     * Lets the business name and info text travel together in one Message.obj.
     */
    class Data {
        public String mBusiness;
        public String mInfo;

        public Data(String business, String info) {
            mBusiness = business;
            mInfo = info;
        }
    }

    public void setRoomChatListener(RoomChatListener roomChatListener) {
        mRoomChatListener = roomChatListener;

    }

    public void setPaymentListener(PaymentListener paymentListener) {
        mPaymentListener = paymentListener;
    }

    public void setBindListener(BindListener bindListener) {
        mBindListener = bindListener;
    }

    public void setMemberChangeListener(MemberChangeListener listener) {
        mMemberChangeListener = listener;
    }

    public void setBoxSNListener(BoxSNListener listener) {
        mBoxSNListener = listener;
    }

    public interface RoomChatListener {
        void onReceiveNotify(String room, String from, String message);

        void onReceiveCMD(String room);

        void onJoinAnwser(String room, boolean isSuccess, String info);

        void onResult(String type, String result, String info);
    }

    public interface PaymentListener {
        void onResponse(String chargeId, String status);
    }

    public interface BindListener {
        void onResult(String type, String result, String info);

        void onBindQueryResult(String mobile, boolean isRegister, String num);
    }

    public interface MemberChangeListener {
        void onChange(String date);
    }

    public interface BoxSNListener {
        void onData(JSONObject data);
    }

    @Override
    public synchronized void registerObserver(Observer observer, ObserverFilter filter) {
        mObserverMap.put(observer, filter);
    }

    @Override
    public synchronized void removeObserver(Observer observer) {
        mObserverMap.remove(observer);
    }

    @Override
    public synchronized void notifyObserver(String action, JSONObject data) {
        Set<Observer> observers = mObserverMap.keySet();
        for (Observer observer : observers) {
            ObserverFilter observerFilter = mObserverMap.get(observer);
            // An observer gets the data only when its filter lists this exact business name.
            if (observerFilter.iscContainAction(action)) {
                observer.update(data);
            }
        }
    }

    /**
     * Listeners and config stay on the old object; after this, getInstance creates a new instance
     * with an empty config map.
     */
    public void destroy() {
        mObserverMap.clear();
        INSTANCE = null;
    }
}
