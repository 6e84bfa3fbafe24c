/*
 * Base class that turns saved data back into actions, either by streaming key/value pairs from a
 * JSONReader or from an already parsed map. In each path a subclass creates the action and fills
 * in its type-specific fields, and this class then sets the common id and state. The remote path
 * also attaches user info and marks whether it belongs to someone other than the current user.
 */
package com.gartanix.mswbframework.paraser.action;

import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * ms加载器
 *
 */

public abstract class MSActionLoader {
    private static final String TAG = "MSActionLoader";
    protected MSLoaderContext loaderContext;

    public MSActionLoader(MSLoaderContext loaderContext) {
        this.loaderContext = loaderContext;
    }

    /**
     * 从 jsonReader 中解析 action
     * action {
     *     id:		    参数1
     *     type:        XXXX
     *     state:		状态
     *
     *     XXXX:参数xxxx
     * }
     */
    public MSAction load(JSONReader jsonReader, int seqId, MSPage page) {
        // The subclass makes an empty action first; a null result ends loading before anything is
        // read.
        MSAction result = createAction(page);
        if (result == null) {
            return null;
        }

        // Only keys and values are read here, so the caller must already have opened the object
        // and must close it afterwards.
        while (jsonReader.hasNext()){
            String key = jsonReader.readString();
            // The subclass gets the first chance at every key and returns true once it has
            // consumed that key's value.
            if (dealWithChildJsonReader(jsonReader, key, result, page)) {
                continue;
            }

            if (key.equals(MSActionKeys.KEY_ID)) {
                // The id is read as any JSON value and turned into a string, so a numeric id is
                // kept as its text.
                result.setId(jsonReader.readObject().toString());
            } else if (key.equals(MSActionKeys.KEY_STATE)) {
                result.setState(jsonReader.readInteger());
            }
            else {
                // 跳过未知的键值
                jsonReader.readObject().toString();
            }
        }

        return result;
    }


    public MSAction load(MSPage page, Map<String, Object> saveAction) {
        // The subclass builds the action from the map first; id and state are applied only after
        // it succeeds.
        MSAction result = loadChildToAction(saveAction, page);
        if (result == null) {
            Log.e(TAG, "loadChildToAction 创建 faction失败了");
            return null;
        }

        result.setId((String) saveAction.get(MSActionKeys.KEY_ID));
        // The cast fails with ClassCastException if state was parsed as anything other than
        // Integer.
        result.setState((Integer) saveAction.get(MSActionKeys.KEY_STATE));
        return result;
    }
    public MSAction load4Remote(MSPage page, Map<String, Object> saveAction) {
        MSAction result = loadChildToAction4Remote(saveAction, page);
        if (result == null) {
            Log.e(TAG, "loadChildToAction 创建 faction失败了");
            return null;
        }
        // A missing or non-map user info falls back to an empty map, and fromMap builds the user
        // from that.
        Map value = Utils.getValue(saveAction, MSActionKeys.KEY_USERINFO, Map.class, new HashMap<>());
        MSUserInfo userInfo = MSUserInfo.fromMap(value);
        // Remote mode is true when the saved user's number differs from the current user's, so the
        // local user's own actions stay local.
        userInfo.setRemoteMode(!GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber().equals(userInfo.getMzNumber()));
        userInfo.setCacheMsg(true);
        result.setUserInfo(userInfo);
        result.setId((String) saveAction.get(MSActionKeys.KEY_ID));
        result.setState((Integer) saveAction.get(MSActionKeys.KEY_STATE));
        return result;
    }



    protected abstract MSAction createAction(MSPage page);
    protected abstract boolean dealWithChildJsonReader(JSONReader jsonReader, String key, MSAction result, MSPage page);


    public abstract MSAction loadChildToAction(Map<String, Object> saveAction, MSPage page);
    public abstract MSAction loadChildToAction4Remote(Map<String, Object> saveAction, MSPage page);

}
