/*
 * Rebuilds a page manager from a decoded map. load creates a fresh manager and selects the
 * current-page index when that key is present. The page loader field is only stored and returned;
 * load itself does not use it.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.pagemanager;

import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.page.MSPageLoader;

import java.util.Map;

public class MSPageManagerLoader {

    protected MSLoaderContext loaderContext;

    public MSPageManagerLoader(MSLoaderContext context){
        loaderContext = context;
    }

    protected MSPageLoader pageLoader;

    public MSPageLoader getPageLoader() {
        return pageLoader;
    }

    public MSPageManager load(Map<String, Object> data){
        MSPageManager msPageManager = new MSPageManager();
        if(data.containsKey(MSPageManagerKeys.KEY_CURRENTPAGE)){
            // The cast requires the stored value to be an Integer; any other numeric type here
            // throws ClassCastException.
            msPageManager.selectPage((Integer) data.get(MSPageManagerKeys.KEY_CURRENTPAGE));
        }
        return msPageManager;
    }

    public void setPageLoader(MSPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }
}
