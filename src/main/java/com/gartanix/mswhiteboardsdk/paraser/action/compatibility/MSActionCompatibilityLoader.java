/*
 * Loader for compatibility actions in which every entry point yields nothing. createAction and
 * both map loaders return null, and the streaming hook returns false for every key, so no key is
 * claimed from the reader. Callers therefore get null rather than an action for this kind of data.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.compatibility;

import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionLoader;

import java.util.Map;

public class MSActionCompatibilityLoader extends MSActionLoader {
    public MSActionCompatibilityLoader(MSLoaderContext context) {
        super(context);
    }

    @Override
    protected MSAction createAction(MSPage page) {
        return null;
    }

    @Override
    protected boolean dealWithChildJsonReader(JSONReader reader, String key, MSAction action, MSPage page) {
        return false;
    }

    @Override
    public MSAction loadChildToAction(Map<String, Object> jsonObject, MSPage page) {
        return null;
    }

    @Override
    public MSAction loadChildToAction4Remote(Map<String, Object> jsonObject, MSPage page) {
        return null;
    }
}
