/*
 * Turns one action into a key-value map. The map is either appended as a text line to the saver
 * context's output stream or returned for sending to other clients. Both paths put id, type and
 * state first, then let the subclass add its own keys into the same map.
 */
package com.gartanix.mswhiteboardsdk.paraser.action;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class MSActionSaver {

    protected MSSaverContext saverContext;

    public MSActionSaver(MSSaverContext context) {

        saverContext = context;
    }

    public abstract Map<String, Object> saveChildToString(Map<String, Object> strMap,  MSAction action);

    public abstract Map<String, Object> saveChildToString4Remote(Map<String, Object> strMap,  MSAction action);

    /**
     * Returns null without writing when there is no saver context; a failed write is thrown to the
     * caller. Subclass keys go into the same map before it is serialized.
     */
    public Map<String, Object> save(MSAction action) {

        if (saverContext == null)
            return null;

        Map<String, Object> actionMap;
        actionMap = new HashMap<>();
        // A missing id is written as an empty string, so every saved line has an id key.
        actionMap.put(MSActionKeys.KEY_ID, action.getId() != null ? action.getId() : "");
        actionMap.put(MSActionKeys.KEY_TYPE, action.getType());
        actionMap.put(MSActionKeys.KEY_STATE, action.getState());
        Map<String, Object> childMap = saveChildToString(actionMap, action);
        // Serialization happens after saveChildToString, so keys added by the subclass appear in
        // the written line.
        String str = JSON.toJSONString(actionMap);

        // The tag, type and JSON are joined by colons: type 3 gives a:3:{...} followed by a
        // newline.
        String strParser = MSActionKeys.KEY_ACTIONTAG + ":" + action.getType() + ":" + str + "\n";

        try {
            saverContext.getOutputStream().write(strParser.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return childMap;
    }

    public Map<String, Object> save4Remote(MSAction action) {

        Map<String, Object> actionMap;

        actionMap = new HashMap<>();
        actionMap.put(MSActionKeys.KEY_ID, action.getId());
        actionMap.put(MSActionKeys.KEY_TYPE, action.getType());
        actionMap.put(MSActionKeys.KEY_STATE, action.getState());
        // The action must carry user info, because toMap is called on it without a check. No saver
        // context is needed here, since nothing is written.
        actionMap.put(MSActionKeys.KEY_USERINFO, action.getUserInfo().toMap());

        actionMap = saveChildToString4Remote(actionMap, action);

        return actionMap;
    }
}
