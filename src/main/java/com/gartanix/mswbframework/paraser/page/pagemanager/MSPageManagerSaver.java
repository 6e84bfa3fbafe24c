/*
 * Writes a page manager to the saver context's output stream as one header line followed by every
 * page. The header is the "pm" tag directly followed by a JSON object holding the active page
 * index, then a newline; for example, active index 2 gives the line pm{"cp":2}. Each page is then
 * handed in list order to the MSPageSaver, which must be set through setPageSaver before save is
 * called.
 */
package com.gartanix.mswbframework.paraser.page.pagemanager;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.page.MSPageSaver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PageMannager的数据保存
 */
public class MSPageManagerSaver{

    protected MSSaverContext saverContext;

    protected MSPageSaver pageSaver;

    public MSPageManagerSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    public void setPageSaver(MSPageSaver pageSaver) {
        this.pageSaver = pageSaver;
    }

    public Map<String,Object> save(MSPageManager MSPageManager) {
        Map<String,Object> ret=new HashMap<>();
        ret.put(MSPageManagerKeys.KEY_CURRENTPAGE,MSPageManager.getActivePageIndex());
        // The map used to build the header is also the return value, so callers get the same
        // {"cp": index} that was written.
        String saveStr=MSPageManagerKeys.KEY_PAGEMANAGERTAG+JSON.toJSONString(ret);
        saveStr=saveStr+"\n";
        // A failed write stops the save and is rethrown unchecked, so no pages follow a missing header.
        try {
            // getBytes uses the platform default charset; the header holds only the tag, digits
            // and JSON punctuation.
            saverContext.getOutputStream().write(saveStr.getBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<MSPage> pages= MSPageManager.getPages();
        for (int i = 0; i < pages.size(); i++) {
            MSPage MSPage=pages.get(i);
            pageSaver.save(MSPage);
        }
        return ret;
    }



}
