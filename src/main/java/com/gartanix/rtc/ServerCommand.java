/*
 * Sends account-binding commands to the server through the shared XMPP client.
 */
package com.gartanix.rtc;

import org.json.JSONException;
import org.json.JSONObject;
import org.torlenor.GartanixXMPPEnum;

public class ServerCommand {
    public void bindNumber(String number){
    }

    /**
     * Sends {"action":"bindSn","sn":code} as a "bindSN" notify with resource type
     * ResourceAndroidTv; a JSONException is printed and the send still happens.
     */
    public static void bindBoxCode(String code){
        JSONObject data = new JSONObject();
        try {
            data.put("action", "bindSn");
            data.put("sn", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GartanixXMPPClient.getInstance().sendNotifyInfo("bindSN", GartanixXMPPEnum.ResourceType.ResourceAndroidTv, data.toString());
    }
}
