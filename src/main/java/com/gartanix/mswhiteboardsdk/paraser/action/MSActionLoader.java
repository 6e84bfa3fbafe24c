/*
 * Rebuilds one whiteboard action from saved data, either by streaming a JSON object through a
 * fastjson reader or from an already parsed key-value map. Each subclass creates its concrete
 * action and handles its own keys, while this class fills in the shared id and state and, for
 * remote data, the author's user info. In the streaming path the subclass gets first claim on
 * every key; in the map paths the subclass builds the action and the base then sets id and state.
 */
package com.gartanix.mswhiteboardsdk.paraser.action;

import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.HashMap;
import java.util.Map;

public abstract class MSActionLoader {

    private static final String TAG = "MSActionLoader";
    protected MSLoaderContext loaderContext;

    public MSActionLoader(MSLoaderContext loaderContext) {

        this.loaderContext = loaderContext;
    }

    /**
     * Reads key-value pairs until the reader's current object ends, so the caller must already
     * have entered that object. Returns null without reading anything when createAction gives no
     * action.
     */
    public MSAction load(JSONReader jsonReader, int type, MSPage page) {

        MSAction action = createAction(page);
        if (action == null) {
            return null;
        }
        while(jsonReader.hasNext()) {
            String key = jsonReader.readString();
            if (dealWithChildJsonReader(jsonReader, key, action, page)) {
                // key already consumed by the subclass
            }
            else if (key.equals(MSActionKeys.KEY_ID)) {
                action.setId(jsonReader.readObject().toString());
            }
            else if (key.equals(MSActionKeys.KEY_STATE)) {
                action.setState(jsonReader.readInteger());
            }
            else {
                // Reads and drops the value of any unknown key so the reader stays aligned on the
                // next key.
                jsonReader.readObject().toString();
            }
        }
        return action;
    }

    protected abstract MSAction createAction(MSPage page);
    protected abstract boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction action, MSPage page);

    public abstract MSAction loadChildToAction(Map<String, Object> valueMap, MSPage page);

    /**
     * 加载来自远端的数据
     */
    public abstract MSAction loadChildToAction4Remote(Map<String, Object> valueMap, MSPage page);

    public MSAction load(MSPage page, Map<String, Object> valueMap) {

        MSAction action = loadChildToAction(valueMap, page);
        if (action == null) {
            Log.e(TAG, "loadChildToAction 创建 faction失败了");
            return null;
        }
        // Id and state are set after the subclass has run, so they override anything it set. State
        // must be present as an Integer, or unboxing throws.
        action.setId((String) valueMap.get(MSActionKeys.KEY_ID));
        int state = (int) valueMap.get(MSActionKeys.KEY_STATE);
        action.setState(state);
        return action;
    }

    public MSAction load4Remote(MSPage page, Map<String, Object> valueMap) {

        final MSAction msAction = loadChildToAction4Remote(valueMap, page);
        if (msAction == null) {
            Log.e(TAG, "loadChildToAction 创建 faction失败了");
            return null;
        }
        // Keeps a user info the subclass already set. Otherwise it builds one from the map's user
        // info entry, which stays null when that key is absent.
        if (msAction.getUserInfo() == null) {
            msAction.setUserInfo(fetchUserInfoData(valueMap));
        }
        msAction.setId((String) valueMap.get(MSActionKeys.KEY_ID));
        int state = (int) valueMap.get(MSActionKeys.KEY_STATE);
        msAction.setState(state);
        return msAction;
    }

    protected MSUserInfo fetchUserInfoData(Map<String, Object> valueMap) {
        if (valueMap.containsKey(MSActionKeys.KEY_USERINFO )) {
            Map<String, Object> map = Utils.getValue(valueMap, MSActionKeys.KEY_USERINFO, Map.class, new HashMap<String, Object>());
            MSUserInfo msUserInfo = MSUserInfo.fromMap(map);
            // Remote mode is true when the number in the map differs from the current local user's
            // number.
            msUserInfo.setRemoteMode(!GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber().equals(msUserInfo.getMzNumber()));
            msUserInfo.setCacheMsg(true);
            return msUserInfo;
        }
        return null;
    }
}
