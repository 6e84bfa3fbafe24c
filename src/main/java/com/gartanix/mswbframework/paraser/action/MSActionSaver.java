package com.gartanix.mswbframework.paraser.action;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.paraser.MSSaverContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * MSAction 的保存器
 * 保存到单独的stream
 */

public abstract class MSActionSaver {
    /**
     * A null context turns save into a no-op that returns null.
     */
    protected MSSaverContext saverContext;

    public MSActionSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * 同步存储一笔划
     * action {
     *     id:		    参数1
     *     type:        XXXX
     *     state:		状态
     *
     *     XXXX:参数xxxx
     * }
     * @param data
     * @return
     */
    public Map<String, Object> save(MSAction data) {
        // With no context, nothing is written and the subclass is never called.
        if (saverContext != null) {
            Map<String, Object> result = new HashMap<>();
            // A null id is stored as an empty string so that the key is always present.
            result.put(MSActionKeys.KEY_ID, data.getId() != null ? data.getId() : "");
            result.put(MSActionKeys.KEY_TYPE, data.getType());
            result.put(MSActionKeys.KEY_STATE, data.getState());
            // The subclass adds its fields into result before serialization, so they land in the
            // written JSON; its returned map goes to the caller.
            Map<String, Object> stringObjectMap = saveChildToString(result, data);
            String s = JSON.toJSONString(result);
            // One action per line; a write failure stops saving and is passed on to the caller.
            String line = MSActionKeys.KEY_ACTIONTAG + ":" + data.getType() + ":" + s + "\n";
            try {
                // getBytes uses the platform's default charset.
                saverContext.getOutputStream().write(line.getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return stringObjectMap;
        }

        return null;
    }


    public abstract Map<String, Object> saveChildToString(Map<String, Object> saveMap, MSAction data);



    /**
     * Builds the same common fields for sending instead of writing; nothing touches the stream.
     * Unlike save, a null id stays null and user info must be non-null.
     */
    public Map<String, Object> save4Remote(MSAction data) {
        Map<String, Object> result = new HashMap<>();
        result.put(MSActionKeys.KEY_ID, data.getId());
        result.put(MSActionKeys.KEY_TYPE, data.getType());
        result.put(MSActionKeys.KEY_STATE, data.getState());
        result.put(MSActionKeys.KEY_USERINFO, data.getUserInfo().toMap());

        return  saveChildToString4Remote(result, data);
    }

    public abstract Map<String, Object> saveChildToString4Remote(Map<String, Object> saveMap, MSAction data);


}
