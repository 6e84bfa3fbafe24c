/*
 * Builds a "session-initiate" call message for the target in to. The constructor passes the
 * action, target, sid and version to CallInfo. It then flattens a CallVideoRequestContent into one
 * JSON string and stores it as the message content. The content is therefore fixed at construction
 * time.
 */
package com.gartanix.xmpp.entity.CallInfo.request;

import com.gartanix.xmpp.entity.CallInfo.content.CallVideoRequestContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallVideoRequest extends CallInfo<CallVideoRequestContent> implements Serializable {


    public CallVideoRequest(String to, String sid, String version, CallVideoRequestContent content) {
        super("session-initiate", to, sid, version);
        // Resolves to the private overload below, which ends by handing the JSON text to
        // CallInfo's setContent(String).
        setContent(content);
    }

    private void setContent(CallVideoRequestContent content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickName", content.getNickName());
            jsonObject.put("mzNumber", content.getMzNumber());
            jsonObject.put("mobile", content.getMobile());
            jsonObject.put("stun", content.getStun());
            jsonObject.put("turn", content.getTurn());
            // Both parameter keys are filled from the parsed p2pA/p2pB text, not from the
            // videoParamA/videoParamB objects. Text that is not a JSON object raises JSONException
            // here.
            jsonObject.put("videoParamA", new JSONObject(content.getP2pA()));
            jsonObject.put("videoParamB", new JSONObject(content.getP2pB()));
            jsonObject.put("connectType", content.getConnectType());
            jsonObject.put("mediaType", content.getMediaType());
            jsonObject.put("sdpType", content.getSdpType());
            jsonObject.put("sdp", content.getSdp());
            jsonObject.put("avatarID", content.getAvatarID());
        } catch (JSONException e) {
            // Rethrown unchecked so the constructor need not declare JSONException. A bad payload
            // makes construction fail.
            throw new RuntimeException(e);
        }
        super.setContent(jsonObject.toString());
    }

    private void setAction(String action) {
        super.action = action;
    }

    @Override
    public String toString() {
        return "CallVideoRequestEntity{" +
                "action='" + action + '\'' +
                ", to='" + to + '\'' +
                ", sid='" + sid + '\'' +
                ", version='" + version + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
