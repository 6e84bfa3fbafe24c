/*
 * Rebuilds an MSPage from a parsed page map. The id is required, and the background is delegated
 * to the loader registered for its type. The bitmap memory sizes are copied when present. Graphic
 * loaders by type and the action manager loader are held for lookup by other code; load itself
 * uses only the background loaders.
 */
package com.gartanix.mswbframework.paraser.page;

import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.action.actionmanager.MSActionManagerLoader;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswbframework.paraser.page.bg.MSPageBgLoader;

import java.util.HashMap;
import java.util.Map;

public class MSPageLoader {
    protected MSLoaderContext loaderContext;
    /**
     * Keyed by graphic type; adding a loader for a type that already has one replaces it.
     */
    protected Map<Integer, MSGraphicLoader> graphicLoaderMap = new HashMap<>();
    protected MSActionManagerLoader actionManagerLoader;
    protected Map<Integer, MSPageBgLoader> pageBgLoader = new HashMap<>();

    public MSPageLoader(MSLoaderContext loaderContext) {
        this.loaderContext = loaderContext;
    }


    public void addGraphicLoader(int type, MSGraphicLoader loader) {
        graphicLoaderMap.put(type, loader);
    }

    public MSActionManagerLoader getActionManagerLoader() {
        return actionManagerLoader;
    }


    public MSGraphicLoader getGraphicLoader(int graphicType) {
        return graphicLoaderMap.get(graphicType);
    }


    public void setFActionManagerLoader(MSActionManagerLoader manager) {
        actionManagerLoader = manager;
    }

    /**
     * Replaces the whole map rather than merging. A null map makes load throw once a page carries
     * a background type.
     */
    public void setPageBgLoader(Map<Integer, MSPageBgLoader> pageBgLoader) {
        this.pageBgLoader = pageBgLoader;
    }

    public MSPage load(Map<String, Object> map) {
        MSPage MSPage = new MSPage();
        // A page without an id is rejected with null before any other field is read.
        if (!map.containsKey(MSPageKeys.KEY_ID)) {
            return null;
        }
        MSPage.setId((String) map.get(MSPageKeys.KEY_ID));
        if (map.containsKey(MSPageKeys.KEY_BGTYPE)) {
            Integer type = (Integer) map.get(MSPageKeys.KEY_BGTYPE);
            // The switch has only a default branch, so every type goes through the registry
            // lookup. An unregistered type, or a loader returning null, leaves the page without a
            // background.
            switch (type) {
                default: {
                    MSPageBgLoader mSPageBgLoader = pageBgLoader.get(type);
                    if (mSPageBgLoader != null) {
                        MSPageBgDrawable drawable = mSPageBgLoader.load((Map<String, Object>) map.get(MSPageKeys.KEY_BG));
                        if (drawable != null) {
                            MSPage.setBackground(drawable);
                        }
                    }
                }
            }
        }
        if (map.containsKey(MSPageKeys.MAX_BITMEM)) {
            // Both memory sizes must be stored as Integers, or the casts throw.
            MSPage.setMaxBitmapMemSize((int) map.get(MSPageKeys.MAX_BITMEM));
        }
        if (map.containsKey(MSPageKeys.CUR_BITMEM)) {
            MSPage.setCurrentBitmapMemSize((int) map.get(MSPageKeys.CUR_BITMEM));
        }
        return MSPage;
    }
}
