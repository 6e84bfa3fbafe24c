/*
 * Adapts the MeetDraw drawing interface to the static methods of handwrite: most overrides log a
 * message through MyLog and forward their arguments to the matching handwrite call. A boolean
 * field remembers whether accelerateInit succeeded, so repeated init calls return early until
 * accelerateDeInit clears it. Rectangle calls go through DrawBottomUtil.getRightRectView and hand
 * on the rect's left, top, width and height, which equal the inputs. setCleanEraseExt keeps the
 * last erase position in two fields and skips a call that repeats it.
 */
package com.white.wbspeedhelper;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.eltevio.handwrite.handwrite;
import com.white.wbspeedhelper.util.DrawBottomUtil;
import com.white.wbspeedhelper.util.MyLog;

public class MeetDraw982Impl extends MeetDraw  {

    private final handwrite internal= handwrite.getInstance();

    /**
     * Set only from the result of handwrite.accelerateInit and cleared by accelerateDeInit;
     * InitSpeedStatues reports it.
     */
    boolean isInitSpeedStatues = false;
    @Override
    public boolean InitSpeedStatues() {
        return isInitSpeedStatues;
    }

    @Override
    public String getVersion() {
        return handwrite.getVersion();
    }

    @Override
    public boolean accelerateInit(int w, int h, String tag) {
        // After a successful init, later calls skip the native call and return true, whatever w, h
        // or tag they pass.
        if (isInitSpeedStatues) {
            MyLog.e("CDL", "accelerateInit 已初始化，直接返回 true tag=" + tag);
            return true;
        }
        // The flag takes the result of handwrite.accelerateInit, so a failed init is tried
        // again on the next call.
        logSurfaceInfo("==accelerateInit=oncreate="+w+"/ "+h+" / "+ tag);
        isInitSpeedStatues = handwrite.accelerateInit(w,h);
        return isInitSpeedStatues;
    }

    private void logSurfaceInfo(String message) {
        MyLog.e("CDL", "加速状态-硬件加速=="+message);
    }

    @Override
    public boolean accelerateDeInit() {
        // The flag is cleared before the native deinit and stays cleared even if that call returns
        // false.
        isInitSpeedStatues = false;
        logSurfaceInfo("==accelerateDeInit=销毁=");
        return handwrite.accelerateDeInit();
    }

    @Override
    public boolean startAccelerateDraw(String tag) {
        logSurfaceInfo("==startAccelerateDraw=开启硬件加速=="+tag);
        return handwrite.startAccelerateDraw();
    }

    @Override
    public boolean stopAccelerateDraw(String tag) {
        logSurfaceInfo("==stopAccelerateDraw=停止硬件加速="+tag);
        return handwrite.stopAccelerateDraw();
    }

    @Override
    public boolean refreshAccelerateDraw(int px, int py, int w, int h, Bitmap bitmap) {
        // Builds Rect(px, py, px + w, py + h), whose width() and height() give back w and h, so
        // (10, 20, 30, 40) reaches handwrite as (10, 20, 30, 40).
        Rect rightRectView = DrawBottomUtil.getRightRectView(px, py, w, h);
        logSurfaceInfo("==区域刷新==="+px+"/"+py+"/"+(px+w)+"/"+(py+h));
        return handwrite.refreshAccelerateDraw(rightRectView.left,rightRectView.top,rightRectView.width(),rightRectView.height(),bitmap);
    }

    @Override
    public boolean refreshAccelerateDrawExt(int px, int py, int w, int h, Bitmap bitmap) {
        // Same conversion as refreshAccelerateDraw, forwarded to the Ext native call.
        Rect rightRectView = DrawBottomUtil.getRightRectView(px, py, w, h);
        logSurfaceInfo("==橡皮擦区域刷新==="+px+"/"+py+"/"+(px+w)+"/"+(py+h));
        return handwrite.refreshAccelerateDrawExt(rightRectView.left,rightRectView.top,rightRectView.width(),rightRectView.height(),bitmap);
    }

    @Override
    public void setCleanRect(int px, int py, int w, int h, String tag) {
        Rect rightRectView = DrawBottomUtil.getRightRectView(px, py, w, h);
        // The two log lines bracket the native call in the log.
        logSurfaceInfo("=====setCleanRect==000="+px+"/"+py+"/"+w+" / "+h + " tag="+tag);
        handwrite.setCleanRect(rightRectView.left,rightRectView.top,rightRectView.width(),rightRectView.height());
        logSurfaceInfo("=====setCleanRect==111="+px+"/"+py+"/"+w+" / "+h);
    }

    @Override
    public boolean setCleanErase(int lastx, int lasty, int w, int h, int curx, int cury, Bitmap bitmap) {
        logSurfaceInfo("setCleanErase==( "+lastx+" "+lasty+" "+(lastx+w)+" "+(lasty+h)+" ) ( "+curx+" "+cury+" "+(curx+w)+" "+(cury+h)+" )");
        // The native call's result is not used; this method returns true in every case.
        handwrite.setCleanErase(lastx, lasty, w, h, curx, cury, bitmap);
        return true;
    }
    /**
     * Last erase position passed on to handwrite; both fields start at 0.
     */
    private int lastEx = 0;
    private int lastEy = 0;
    @Override
    public boolean setCleanEraseExt(int ex, int ey, int lastEx, int lastEy, Bitmap bitmap, Bitmap maskBitmap) {

        // The parameters shadow these fields, so this compares the new last position with the
        // stored one; a repeat returns true without reaching handwrite, and so does a first call
        // with lastEx and lastEy both 0.
        if(this.lastEx == lastEx && this.lastEy ==lastEy){
            logSurfaceInfo("=====setCleanEraseExt===刷新位置相同跳过=="+ex+"/"+ey+"/"+lastEx+" / "+lastEy);
            return true;
        }
        logSurfaceInfo("=====setCleanEraseExt==="+ex+"/"+ey+"/"+lastEx+" / "+lastEy);
        handwrite.setCleanEraseExt(ex, ey, lastEx, lastEy, bitmap ,maskBitmap);
        // Stored only after the native call, so the next call is compared against the position
        // actually sent.
        this.lastEx = lastEx;
        this.lastEy = lastEy;
        return true;
    }

    @Override
    public boolean getFBState() {
        return handwrite.getFBState();
    }

    @Override
    public int setFlitRect(int x, int y, int w, int h, int type, String tag) {
        logSurfaceInfo("setFlitRect=="+x+"/"+y+"/"+w+"/"+h+"/"+ type + " tag="+tag);
        // Unlike the refresh methods, x, y, w and h go straight through without building a Rect.
        return  handwrite.setFlitRect( x,y,w,h,  type );
    }

    @Override
    public int drawline(int start_x, int start_y, int stop_x, int stop_y, int width, int color) {
        return handwrite.drawline(start_x,start_y,stop_x,stop_y,width,color);
    }

    @Override
    public int drawPath(int p1, int p2, int p3, int p4, int p5, int p6, int pathdip, int color) {
        return handwrite.drawPath(p1, p2, p3, p4, p5, p6, pathdip, color);
    }
}
