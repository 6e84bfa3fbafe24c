/*
 * Saves a whiteboard by passing its page manager to the page manager saver it was given, writing
 * synchronously.
 */
package com.gartanix.mswbframework.paraser;

import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswbframework.paraser.page.pagemanager.MSPageManagerSaver;

/**
 * MSWhiteboard 保存器
 *
 */

public class MSWhiteboardSaver {
    protected MSSaverContext saverContext;

    public MSWhiteboardSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    protected MSPageManagerSaver pageManagerSaver;

    //save 全部使用同步方式
    public boolean save(MSWhiteboard whiteboard) {

        // pageManagerSaver is only set through setPageManagerSaver; calling save before that
        // throws NullPointerException here.
        pageManagerSaver.save(whiteboard.getPageManager());

        // The result is true whenever the page manager saver returns without throwing.
        return true;
    }

    public void setPageManagerSaver(MSPageManagerSaver pageManagerSaver) {
        this.pageManagerSaver = pageManagerSaver;
    }

}
