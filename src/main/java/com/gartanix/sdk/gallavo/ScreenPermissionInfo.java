/*
 * Carries the Intent and result code from the screen-capture permission step, together with the
 * capture width, height and frame rate. The Intent and result code are fixed at construction,
 * while the size and rate can be changed later through setters that accept any int.
 */
package com.gartanix.sdk.gallavo;

import android.content.Intent;

//屏幕共享需要用到的Intent
public class ScreenPermissionInfo {
    final Intent intent;//屏幕共享需要的Intent
    final int resultCode;

    int screenWidth;
    int screenHeight;
    int frameRate;

    public ScreenPermissionInfo(Intent intent, int resultCode, int wid, int hei, int fps) {
        this.intent = intent;
        this.resultCode = resultCode;
        this.screenWidth = wid;
        this.screenHeight = hei;
        this.frameRate = fps;
    }

    /**
     * The new instance shares the same Intent reference; only the numeric fields are duplicated.
     */
    public ScreenPermissionInfo copy(){
        ScreenPermissionInfo newInfo = new ScreenPermissionInfo(this.intent,this.resultCode,screenWidth,screenHeight,frameRate);
        return newInfo;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }


    /**
     * Size and rate print as width x height @ rate, such as 1280x720@30.
     */
    @Override
    public String toString() {
        return "ScreenPermissionInfo{" +
                "intent=" + intent +
                ", resultCode=" + resultCode +
                ", wh=" + screenWidth+"x"+screenHeight+"@"+frameRate +
                '}';
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
