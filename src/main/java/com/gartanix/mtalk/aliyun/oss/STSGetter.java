/*
 * Supplies temporary OSS credentials by fetching a JSON document from an STS endpoint and turning
 * its fields into an OSSFederationToken. getFederationToken and getProperty both read through
 * getHttpJsonObject. That method caches the parsed response for ten minutes after a successful
 * fetch and fetches again when nothing is cached. Failures of the fetch or of the parse make both
 * public methods return null.
 */
package com.gartanix.mtalk.aliyun.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.gartanix.util.MyHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class STSGetter extends OSSFederationCredentialProvider {
    private static final String TAG = "STSGetter";

    private final String urlStsServer;
    /**
     * Holds the last response whose status was "200", or null. Both public methods share it, and
     * only getHttpJsonObject sets it.
     */
    private JSONObject jsonObject;
    /**
     * Time in milliseconds of the last successful fetch. The starting value 0 forces a fetch on
     * first use.
     */
    private long lastTime;

    public STSGetter(String url) {
        this.urlStsServer = url;
        this.jsonObject = null;
        lastTime = 0;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        OSSFederationToken token = null;
        JSONObject jsonObject = getHttpJsonObject();
        if (jsonObject != null) {
            try {
                // All four keys must be present. If any is missing, the JSONException is caught
                // and the method returns null.
                String tempAk = jsonObject.getString("accessKeyId");
                String tempSk = jsonObject.getString("accessKeySecret");
                String securityToken = jsonObject.getString("securityToken");
                String exp = jsonObject.getString("expiration");
                token = new OSSFederationToken(tempAk, tempSk, securityToken, exp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * 获取返回的Json数据的属性值
     */
    public String getProperty(String key) {
        String result = null;
        JSONObject jsonObject = getHttpJsonObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject getHttpJsonObject(){
        // Fetches again when nothing is cached or the cache is older than 10 * 60 * 1000 = 600000
        // ms.
        if (jsonObject == null || System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {
            String strJSON = MyHttpUtils.getJsonContent(urlStsServer);
            Log.i(TAG, "MyHttpUtils.getJsonContent: " + (strJSON == null ? "null" : "length " + strJSON.length()));
            // The cache is cleared before parsing, so a failed refresh discards the old response.
            // lastTime keeps its old value, so the next call tries again.
            this.jsonObject = null;
            if(strJSON != null && !strJSON.isEmpty()) {
                try {
                    JSONObject jsonObjs = new JSONObject(strJSON);
                    String status = jsonObjs.getString("status");
                    // A response is cached only when its "status" field reads "200". A missing
                    // status field throws and is logged below.
                    if ("200".equals(status)) {
                        this.jsonObject = jsonObjs;
                        lastTime = System.currentTimeMillis();
                    } else {
                        Log.i(TAG, "STS Fail: " + status);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "GetSTSTokenFail: " + e.toString());
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }
}
