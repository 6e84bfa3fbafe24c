/*
 * Keeps a registry of action loaders keyed by action type, filled through addActionLoader and
 * queried through getActionLoader. load returns null and reads neither of its arguments.
 */
package com.gartanix.mswbframework.paraser.action.actionmanager;

import com.gartanix.mswbframework.action.MSActionManager;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.action.MSActionLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载器
 *
 */

public class MSActionManagerLoader {
    protected MSLoaderContext loaderContext;
    public MSActionManagerLoader(MSLoaderContext loaderContext) {
        this.loaderContext = loaderContext;
    }

    protected HashMap<Integer, MSActionLoader> actionLoaderHashMap = new HashMap<>();
    public void addActionLoader(int actionType, MSActionLoader actionLoader) {
        // Registering a second loader for the same type replaces the first.
        actionLoaderHashMap.put(actionType, actionLoader);
    }
    public MSActionLoader getActionLoader(int actionType) {
        // Returns null for a type that has no registered loader.
        return actionLoaderHashMap.get(actionType);
    }

    public MSActionManager load(Map<String, Object> dataMap, MSPage page) {
        return  null;
    }
}
