/*
 * Writes a page manager to the saver context's output stream as one header line followed by its
 * pages. save builds a map holding the active page index and writes it as the pm tag plus its JSON
 * plus a newline. It then passes every page, in list order, to the page saver and returns the same
 * map it wrote. setPageSaver must be called before save whenever the manager has pages, since
 * pageSaver is called without a null check.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.pagemanager;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.page.MSPageSaver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSPageManagerSaver {
    protected MSSaverContext saverContext;

    public MSPageManagerSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    protected MSPageSaver pageSaver;

    public Map<String, Object> save(MSPageManager pageManager) {
        Map<String, Object> data = new HashMap<>();
        data.put(MSPageManagerKeys.KEY_CURRENTPAGE, pageManager.getActivePageIndex());
        // The tag is prefixed with no separator; example: an active index of 2 gives the line
        // pm{"cp":2} followed by a newline.
        String save = MSPageManagerKeys.KEY_PAGEMANAGERTAG + JSON.toJSONString(data);
        save = save + "\n";
        try {
            // A write failure is rethrown unchecked, so no pages are saved after a missing
            // header.
            saverContext.getOutputStream().write(save.getBytes());
        } catch (
                IOException e) {
            throw new RuntimeException(e);
        }
        List<MSPage> pageList = pageManager.getPages();
        for (int i = 0; i < pageList.size(); i++) {
            MSPage page = pageList.get(i);
            pageSaver.save(page);
        }
        return data;
    }


    public void setPageSaver(MSPageSaver pageSaver) {
        this.pageSaver = pageSaver;
    }
}
