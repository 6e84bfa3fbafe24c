/*
 * Rebuilds an MSPageManager from a saved map, restoring only the selected page from the "cp" key.
 * The page loader is held for callers through its getter and setter; load itself does not call it.
 */
package com.gartanix.mswbframework.paraser.page.pagemanager;

import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.page.MSPageLoader;

import java.util.Map;

/**
 * PageMannager的数据导入
 */
public class MSPageManagerLoader{

    protected MSLoaderContext loaderContext;

    protected MSPageLoader pageLoader;

    public MSPageManagerLoader(MSLoaderContext loaderContext) {
        this.loaderContext = loaderContext;
    }

    public MSPageLoader getPageLoader() {
        return pageLoader;
    }

    public void setPageLoader(MSPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * 创建PageManager并选中保存的当前页
     */
    public MSPageManager load(Map<String,Object> msMap) {
        MSPageManager MSPageManager=new MSPageManager();
        // Without a "cp" entry the new manager keeps its own default selection. With one, the
        // value is cast to Integer, which throws ClassCastException for any other type, and is
        // passed to selectPage.
        if(msMap.containsKey(MSPageManagerKeys.KEY_CURRENTPAGE)){
            MSPageManager.selectPage((Integer)msMap.get(MSPageManagerKeys.KEY_CURRENTPAGE));
        }

        return MSPageManager;
    }

}
