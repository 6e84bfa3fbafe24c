/*
 * Holds mutable video settings: the main encode size, frame rate, GOP and bitrates, the bounds of
 * two FEC ranges, a separate YUV format, and a camera format for a 920 device. Sizes come either
 * from explicit numbers or from level presets. Setters store values as given, so a later call
 * simply overwrites an earlier one.
 */
package com.gartanix.rtc;

/**
 * 设置音视频格式
 */
public class MzRtcConfig {

    /**
     * Package-private, with no setter of its own; within this class only setResolution and
     * setH264Format change it. The 1920x1080 default equals level 3.
     */
    int mWidth = 1920;//0 144p 1 360p 2 720p 3 1080p 4 1440p 5 2160p
    int mHight = 1080;

    private int mGop = 100;
    private int mFps = 25;
    private int mBitRate = 80;//初始码率
    private int mMaxBitrate = 200;

    private boolean mAutoAdjustBitrate = true;
    private boolean mAutoAdjustResolution = true;

    /**
     * Public, so these can also be changed directly without setFEC.
     */
    public int iFECMin = 0;
    public int iFECMax = 20;
    public int dFECMin = 0;
    public int dFECMax = 20;
    //920
    private boolean m920Device;
    //yuv格式
    private int mYUVWidth = 288;
    private int mYUVHight = 160;
    private int mYUVFps = 25;
    //920 摄像头格式
    private int m920DeviceWidth = 320;
    private int m920DeviceHeight = 240;
    private int m920DeviceFps = 20;

    public void setResolution(int width, int hight) {
        mWidth = width;
        mHight = hight;
    }

    /**
     * Levels 0 to 5 map to sizes from 288x160 up to 3840x2160. Any other level, negatives
     * included, falls back to 1920x1080, so 7 gives 1920x1080.
     */
    public void setResolution(int level) {
        switch (level) {
            case 0:
                mWidth = 288;
                mHight = 160;
                break;
            case 1:
                mWidth = 640;
                mHight = 360;
                break;
            case 2:
                mWidth = 1280;
                mHight = 720;
                break;
            case 3:
                mWidth = 1920;
                mHight = 1080;
                break;
            case 4:
                mWidth = 2560;
                mHight = 1440;
                break;
            case 5:
                mWidth = 3840;
                mHight = 2160;
                break;
            default:
                mWidth = 1920;
                mHight = 1080;
                break;
        }
    }

    /**
     * Covers only levels 0 to 3, so 4 or 5 also fall back to 1920x1080, unlike setResolution. It
     * leaves mYUVFps unchanged.
     */
    public void setYUVResolution(int level) {
        switch (level) {
            case 0:
                mYUVWidth = 288;
                mYUVHight = 160;
                break;
            case 1:
                mYUVWidth = 640;
                mYUVHight = 360;
                break;
            case 2:
                mYUVWidth = 1280;
                mYUVHight = 720;
                break;
            case 3:
                mYUVWidth = 1920;
                mYUVHight = 1080;
                break;
            default:
                mYUVWidth = 1920;
                mYUVHight = 1080;
                break;
        }
    }

    public void setYUVFormat(int width,int hight,int fps){
        mYUVWidth = width;
        mYUVHight = hight;
        mYUVFps = fps;
    }

    /**
     * Writes the same size fields as setResolution and also the frame rate that getFps returns.
     */
    public void setH264Format(int width,int hight, int fps){
        mWidth = width;
        mHight = hight;
        mFps = fps;
    }


    /**
     * The arguments fill fields in order: the first pair sets iFECMin and iFECMax, the second
     * dFECMin and dFECMax. A minimum is not compared with its maximum.
     */
    public void setFEC(int mins,int maxs,int ming,int maxg){
        iFECMin = mins;
        iFECMax = maxs;
        dFECMin = ming;
        dFECMax = maxg;
    }

    public int getGop() {
        return mGop;
    }

    public void setGop(int gop) {
        mGop = gop;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public boolean isAutoAdjustBitrate() {
        return mAutoAdjustBitrate;
    }

    public void setAutoAdjustBitrate(boolean autoAdjustBitrate) {
        mAutoAdjustBitrate = autoAdjustBitrate;
    }

    public boolean isAutoAdjustResolution() {
        return mAutoAdjustResolution;
    }

    public void setAutoAdjustResolution(boolean autoAdjustResolution) {
        mAutoAdjustResolution = autoAdjustResolution;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public int getMaxBitrate() {
        return mMaxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        mMaxBitrate = maxBitrate;
    }

    public int getWidth() {
        return mWidth;
    }


    public int getHight() {
        return mHight;
    }

    public int getYUVWidth() {
        return mYUVWidth;
    }

    public void setYUVWidth(int YUVWidth) {
        mYUVWidth = YUVWidth;
    }

    public int getYUVFps() {
        return mYUVFps;
    }

    public void setYUVFps(int YUVFps) {
        mYUVFps = YUVFps;
    }

    public int getYUVHight() {
        return mYUVHight;
    }

    public void setYUVHight(int YUVHight) {
        mYUVHight = YUVHight;
    }

    /**
     * Only stores the flag; nothing in this class switches to the 920 camera sizes when it is set.
     */
    public void set920Device(boolean device){
        m920Device = device;
    }
    public boolean is920Device(){
        return m920Device;
    }

    public int getM920DeviceWidth() {
        return m920DeviceWidth;
    }

    public void setM920DeviceWidth(int m920DeviceWidth) {
        this.m920DeviceWidth = m920DeviceWidth;
    }

    public int getM920DeviceHeight() {
        return m920DeviceHeight;
    }

    public void setM920DeviceHeight(int m920DeviceHeight) {
        this.m920DeviceHeight = m920DeviceHeight;
    }

    public int getM920DeviceFps() {
        return m920DeviceFps;
    }

    public void setM920DeviceFps(int m920DeviceFps) {
        this.m920DeviceFps = m920DeviceFps;
    }
}
