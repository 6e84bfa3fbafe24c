/*
 * Defines the accelerated-drawing contract and picks one implementation per process from the
 * device model string. getInstance uses double-checked locking on a volatile field. The first
 * caller reads CpuModel.getMobileType() and stores a MeetDraw3576Impl or a MeetDraw982Impl; every
 * later caller gets that same object. Callers then go through the abstract lifecycle methods
 * (init, start, refresh, stop, deinit), whose behaviour depends on the chosen subclass.
 */
package com.white.wbspeedhelper;

import android.graphics.Bitmap;

import com.white.wbspeedhelper.util.CpuModel;
import com.white.wbspeedhelper.util.MyLog;

public abstract class MeetDraw {
    /**
     * Volatile is needed so the unlocked null check in getInstance never sees a partly constructed
     * object published by another thread.
     */
    public static volatile MeetDraw instance;

    public static MeetDraw getInstance() {
        if(instance == null) {
            synchronized (MeetDraw.class){
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if(instance == null) {
                    String mobileType = CpuModel.getMobileType();
                    // Any model containing "3576" already covers "YS-OPS3576". So "rk3588_s"
                    // selects the 3576 implementation, while a string with none of the markers,
                    // say "rk3566", falls through to the 982 one.
                    if(mobileType.contains("3576") || mobileType.contains("rk3588_s") || mobileType.contains("YS-OPS3576") || mobileType.contains("YS-EM3588") ){
                        instance = new MeetDraw3576Impl();
                        MyLog.e("CDL","实现3576");
                    }else {
                        instance = new MeetDraw982Impl();
                        MyLog.e("CDL","实现982");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The remaining methods are left to the subclass. The 3576 implementation, for example, takes
     * the third and fourth arguments of the refresh methods as width and height rather than right
     * and bottom.
     */
    public abstract boolean InitSpeedStatues();
    public abstract String getVersion();
    public abstract boolean accelerateInit(int width, int height,String tag);
    public abstract boolean accelerateDeInit();
    public abstract boolean startAccelerateDraw(String tag);
    public abstract boolean stopAccelerateDraw(String tag);
    public abstract boolean refreshAccelerateDraw(int left, int top, int right, int bottom, Bitmap bitmap);
    public abstract boolean refreshAccelerateDrawExt(int left, int top, int right, int bottom, Bitmap bitmap);
    public abstract void setCleanRect(int clearLeftTop, int clearLeftRight, int right,int bottom,String tag);
    public abstract boolean setCleanErase(int cleanLeft, int cleanTop, int rectWidth, int rectHeight, int eraseLeft, int eraseTop, Bitmap bitmap);
    public abstract boolean setCleanEraseExt(int clearLeft, int clearTop, int eraseLeft, int eraseTop, Bitmap clearBitmap, Bitmap eraseBitmap);
    public abstract boolean getFBState();
    public abstract int setFlitRect(int left, int top, int width, int height, int mode,String tag);
    public abstract int drawline(int x1, int y1, int x2, int y2, int thickness, int color);
    public abstract int drawPath(int tempX, int tempY, int x1, int y1, int x2, int y2, int x3, int y3);
}
