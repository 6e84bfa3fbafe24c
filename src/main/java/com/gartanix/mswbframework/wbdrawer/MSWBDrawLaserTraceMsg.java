/*
 * Queue message carrying a laser trace and its page, stamped at construction with SystemClock
 * uptime, which does not count deep sleep. Two messages match only when both are
 * LASERTRACE_DRAWING; any other laser type never matches, even itself.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.os.SystemClock;

import com.gartanix.mswbframework.graphic.MSLaserTrace;
import com.gartanix.mswbframework.page.MSPage;

public class MSWBDrawLaserTraceMsg extends MSWBDrawerMessage {

    private final MSLaserTrace laserTrace;
    private final MSPage page;
    private final long frameTime;

    public MSWBDrawLaserTraceMsg(int type, MSLaserTrace laserTrace, MSPage page) {
        super();
        this.messageType = type;
        this.laserTrace = laserTrace;
        this.page = page;
        //记录帧刷新时间
        this.frameTime = SystemClock.uptimeMillis();
    }

    public MSLaserTrace getLaserTrace() {
        return laserTrace;
    }

    public MSPage getPage() {
        return page;
    }

    public long getFrameTime() {
        return frameTime;
    }

    @Override
    public Object getData() {
        return laserTrace;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        return msg.getType() == messageType && messageType == MSWBDrawerMessageType.LASERTRACE_DRAWING;
    }
}
