/*
 * Maps action type codes to the loader for each type, so parsing code can choose a loader by the
 * type it finds in the data.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.actionmanager;

import com.gartanix.mswbframework.action.MSActionManager;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.HashMap;
import java.util.Map;

public class MSActionManagerLoader {

    protected MSLoaderContext loaderContext;
    /**
     * Holds one loader per type. Adding a second loader for the same type replaces the first, and
     * getActionLoader gives null for an unregistered type.
     */
    protected HashMap<Integer, MSActionLoader> actionLoaderHashMap = new HashMap<>();

    public MSActionManagerLoader(MSLoaderContext loaderContext) {

        this.loaderContext = loaderContext;
    }

    /**
     * 添加一个MSActionLoader，用来加载不同类型的Action
     */
    public void addActionLoader(int actionType, MSActionLoader actionLoader) {

        actionLoaderHashMap.put(actionType, actionLoader);
    }

    /**
     * 通过type获取ActionLoader，加载不同类型的Action
     */
    public MSActionLoader getActionLoader(int type) {

        return actionLoaderHashMap.get(type);
    }

    public MSActionManager load(Map<String, Object> valueMap, MSPage page) {

        return null;
    }
}
