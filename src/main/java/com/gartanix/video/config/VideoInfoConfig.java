/*
 * Holds the capture and encoding parameters in one instance obtained through getInstance. These
 * are the main frame size and rate, keyframe interval, initial and maximum bitrate, and the flags
 * for automatic bitrate and resolution adjustment. It also keeps FEC redundancy bounds for
 * real-time and delayed RTP, a separate size and rate for the shared YUV stream, and a separate
 * format for the 920 device. The main size can be set from an index through a preset table or from
 * explicit values; both routes write the same fields, so the later call wins.
 */
package com.gartanix.video.config;

import com.gartanix.util.SingletonUtil;

/**
 * 视频参数
 */
public class VideoInfoConfig {
    /**
     * 采集格式
     */
    int mWidth = 1920;
    /**
     * Package-private like mWidth, so classes in this package can read and write the main size
     * without going through the setters.
     */
    int mHight = 1080;
    /**
     * 关键帧间隔 帧
     **/
    private int mGop = 100;
    private int mFps = 25;
    /**
     * 初始码率
     **/
    private int mBitRate = 80;
    /**
     * 最大码率
     **/
    private int mMaxBitrate = 200;
    /**
     * 是否支持动态调整码率
     **/
    private boolean mAutoAdjustBitrate = true;
    /**
     * 是否支持动态调整分辨率
     **/
    private boolean mAutoAdjustResolution = true;

    /**
     * Public fields: setFEC writes all four together, but other code can also assign each one
     * directly.
     */
    public int iFECMin = 0;//实时RTP的FEC丢包冗余率下限。
    public int iFECMax = 20;//实时RTP的FEC丢包冗余率上限。20代表最大冗余丢包率是20%。

    public int dFECMin = 0;//延时RTP的FEC丢包冗余率下限。
    public int dFECMax = 20;//延时RTP的FEC丢包冗余率上限。20代表最大冗余丢包率是20%。


    /**
     * 共享采集格式
     */
    private int mYUVWidth = 288;
    /**
     * Defaults of 288x160 at 25 match index 0 of setYUVResolution, while the main size defaults
     * match the fallback 1920x1080 of setResolution.
     */
    private int mYUVHight = 160;
    private int mYUVFps = 25;

    /**
     * False until set920Device(true) is called; the three fields below hold a frame format kept
     * apart from both the main and the YUV formats.
     */
    private boolean m920Device;
    private int m920DeviceWidth = 320;
    private int m920DeviceHeight = 240;
    private int m920DeviceFps = 20;

    // 设置采集的分辨率
    public void setResolution(int mWidth, int mHight) {
        this.mWidth = mWidth;
        this.mHight = mHight;
    }

    public static VideoInfoConfig getInstance() {
        return SingletonUtil.getInstance(VideoInfoConfig.class);
    }

    public void destoryInstance() {
        SingletonUtil.removeInstance(VideoInfoConfig.class);
    }

    // 设置采集的分辨率
    public void setResolution(int index) {
        switch (index) {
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
     * 设置共享采集的分辨率
     */
    public void setYUVResolution(int index) {
        // Only indices 0 to 2 have their own sizes; any other index gives 1920x1080, and mYUVFps
        // keeps its value.
        switch (index) {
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
            default:
                mYUVWidth = 1920;
                mYUVHight = 1080;
                break;
        }
    }

    /**
     * 设置YUV共享流的帧格式
     *
     * @param width  宽度
     * @param height 高度
     * @param fps    帧率
     */
    public void setYUVFormat(int width, int height, int fps) {
        this.mYUVWidth = width;
        this.mYUVHight = height;
        this.mYUVFps = fps;
    }

    /**
     * 设置H264的帧格式
     *
     * @param paramWidth   宽度
     * @param paramHight   高度
     * @param paramFps     帧率
     */
    public void setH264Format(int paramWidth, int paramHight,
                              int paramFps) {
        mWidth = paramWidth;
        mHight = paramHight;
        mFps = paramFps;
    }

    /**
     * 设置码流的FEC最大/最小值
     *
     * @param iMin 实时RTP的FEC丢包冗余率下限
     * @param iMax 实时RTP的FEC丢包冗余率上限
     * @param dMin 延时RTP的FEC丢包冗余率min
     * @param dMax 延时RTP的FEC丢包冗余率max
     */
    public void setFEC(int iMin,int iMax,int dMin,int dMax){
        // The field comments read a bound of 20 as a 20% ceiling on redundancy.
        this.iFECMin = iMin;
        this.iFECMax = iMax;
        this.dFECMin = dMin;
        this.dFECMax = dMax;
    }

    public int getGop() {
        return mGop;
    }

    public void setGop(int mGop) {
        this.mGop = mGop;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int mFps) {
        this.mFps = mFps;
    }

    public boolean isAutoAdjustBitrate() {
        return mAutoAdjustBitrate;
    }

    public void setAutoAdjustBitrate(boolean autoAdjustBitrate) {
        this.mAutoAdjustBitrate = autoAdjustBitrate;
    }

    public boolean isAutoAdjustResolution() {
        return mAutoAdjustResolution;
    }

    public void setAutoAdjustResolution(boolean autoAdjustResolution) {
        this.mAutoAdjustResolution = autoAdjustResolution;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public void setBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }

    public int getMaxBitrate() {
        return mMaxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.mMaxBitrate = maxBitrate;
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
        this.mYUVWidth = YUVWidth;
    }

    public int getYUVFps() {
        return mYUVFps;
    }

    public void setYUVFps(int YUVFps) {
        this.mYUVFps = YUVFps;
    }

    public int getYUVHight() {
        return mYUVHight;
    }

    public void setYUVHight(int YUVHight) {
        this.mYUVHight = YUVHight;
    }

    public void set920Device(boolean is920Device) {
        this.m920Device = is920Device;
    }

    public boolean is920Device() {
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
