/*
 * Holds the tunable thresholds for stepping frame rate and resolution up or down. They cover
 * consecutive-sample counts, minimum intervals between changes, encoder-usage percentages,
 * candidate frame-rate and resolution lists, and per-resolution bitrate floors. Callers get one
 * instance through getInstance, which delegates to SingletonUtil keyed by this class. Setters
 * overwrite fields on that instance and getters read them back. Intervals are stored in seconds
 * but returned in milliseconds, and bitrate floors are returned scaled by 8000, so callers see
 * converted values rather than raw fields.
 */
package com.gartanix.video.config;

import com.gartanix.util.SingletonUtil;

import java.util.Arrays;

/**
 * 分辨率调整参数
 */
public class VideoAdaptationConfig {
    //调整编码参数最少的次数
    private int prefAdaptationMinProcessCount = 5;
    //降帧最小的次数
    private int prefAdaptationLowThresholdConsecutiveCount = 3;
    //增帧最小的次数
    private int prefAdaptationHighThresholdConsecutiveCount = 3;
    //距离上次调整参数最短的向上调整的间隔时间
    private int prefAdaptationMinAdaptUpInterval = 10;
    //距离上次调整参数最短的向下调整的间隔时间
    private int prefAdaptationMinAdaptDownInterval = 5;
    //帧率的调整范围
    private int[] prefAdaptationFrameRateList = {5, 15, 25};
    //分辨率的调整范围
    private int[] prefAdaptationResolutionList = {360, 720, 1080};
    //降分辨率时，编码占用的百分比阈值
    private int prefAdaptationLowEncodeUsageThresholdPercent = 33;
    //增分辨率时，编码占用的百分比阈值
    private int prefAdaptationHighEncodeUsageThresholdPercent = 75;
    //增分辨率180时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB180 = 16;
    //增分辨率360时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB360 = 48;
    //增分辨率720时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB720 = 84;
    //增分辨率1080时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB1080 = 108;
    //增分辨率1440时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB1440 = 156;
    //增分辨率2160时，需要的最小码率
    private int prefAdaptationBitrateThresholdKiB2160 = 200;

    /**
     * Private, so other classes cannot build one with new and must go through getInstance.
     */
    private VideoAdaptationConfig() {
    }

    /**
     * Delegates to SingletonUtil keyed by VideoAdaptationConfig.class; settings changed through
     * one reference are seen by every caller that receives the same instance.
     */
    public static VideoAdaptationConfig getInstance() {
        return SingletonUtil.getInstance(VideoAdaptationConfig.class);
    }

    /**
     * Asks SingletonUtil to drop the entry for this class; the object this is called on is not
     * altered, so references already held keep their current values.
     */
    public void destoryInstance() {
        SingletonUtil.removeInstance(VideoAdaptationConfig.class);
    }

    public void setPrefAdaptationMinProcessCount(int prefAdaptationMinProcessCount) {
        this.prefAdaptationMinProcessCount = prefAdaptationMinProcessCount;
    }

    public void setPrefAdaptationLowThresholdConsecutiveCount(int prefAdaptationLowThresholdConsecutiveCount) {
        this.prefAdaptationLowThresholdConsecutiveCount = prefAdaptationLowThresholdConsecutiveCount;
    }

    public void setPrefAdaptationHighThresholdConsecutiveCount(int prefAdaptationHighThresholdConsecutiveCount) {
        this.prefAdaptationHighThresholdConsecutiveCount = prefAdaptationHighThresholdConsecutiveCount;
    }

    public void setPrefAdaptationMinAdaptUpInterval(int prefAdaptationMinAdaptUpInterval) {
        this.prefAdaptationMinAdaptUpInterval = prefAdaptationMinAdaptUpInterval;
    }

    public void setPrefAdaptationMinAdaptDownInterval(int prefAdaptationMinAdaptDownInterval) {
        this.prefAdaptationMinAdaptDownInterval = prefAdaptationMinAdaptDownInterval;
    }

    /**
     * A null or empty argument is ignored and the previous list kept. Otherwise the array is
     * sorted ascending in place and stored, so the caller's array becomes the config's own: {25,
     * 5, 15} is kept as {5, 15, 25}, and later writes by the caller change the stored list.
     */
    public void setPrefAdaptationFrameRateList(int[] frameRateList) {
        if (frameRateList != null && frameRateList.length != 0) {
            prefAdaptationFrameRateList = getIntArrayValue(frameRateList);
        }
    }

    /**
     * Same rule as the frame-rate list: null or empty leaves the old list, anything else is sorted
     * ascending in place and kept, e.g. {1080, 360} becomes {360, 1080}.
     */
    public void setPrefAdaptationResolutionList(int[] resolutionList) {
        if (resolutionList != null && resolutionList.length != 0) {
            prefAdaptationResolutionList = getIntArrayValue(resolutionList);
        }
    }

    public void setPrefAdaptationLowEncodeUsageThresholdPercent(int prefAdaptationLowEncodeUsageThresholdPercent) {
        this.prefAdaptationLowEncodeUsageThresholdPercent = prefAdaptationLowEncodeUsageThresholdPercent;
    }

    public void setPrefAdaptationHighEncodeUsageThresholdPercent(int prefAdaptationHighEncodeUsageThresholdPercent) {
        this.prefAdaptationHighEncodeUsageThresholdPercent = prefAdaptationHighEncodeUsageThresholdPercent;
    }

    public void setPrefAdaptationBitrateThresholdKiB180(int prefAdaptationBitrateThresholdKiB180) {
        this.prefAdaptationBitrateThresholdKiB180 = prefAdaptationBitrateThresholdKiB180;
    }

    public void setPrefAdaptationBitrateThresholdKiB360(int prefAdaptationBitrateThresholdKiB360) {
        this.prefAdaptationBitrateThresholdKiB360 = prefAdaptationBitrateThresholdKiB360;
    }

    public void setPrefAdaptationBitrateThresholdKiB720(int prefAdaptationBitrateThresholdKiB720) {
        this.prefAdaptationBitrateThresholdKiB720 = prefAdaptationBitrateThresholdKiB720;
    }

    public void setPrefAdaptationBitrateThresholdKiB1080(int prefAdaptationBitrateThresholdKiB1080) {
        this.prefAdaptationBitrateThresholdKiB1080 = prefAdaptationBitrateThresholdKiB1080;
    }

    public void setPrefAdaptationBitrateThresholdKiB1440(int prefAdaptationBitrateThresholdKiB1440) {
        this.prefAdaptationBitrateThresholdKiB1440 = prefAdaptationBitrateThresholdKiB1440;
    }

    public void setPrefAdaptationBitrateThresholdKiB2160(int prefAdaptationBitrateThresholdKiB2160) {
        this.prefAdaptationBitrateThresholdKiB2160 = prefAdaptationBitrateThresholdKiB2160;
    }

    /**
     * Sorts the given array ascending in place and returns that same array, not a copy, which
     * keeps both stored lists ordered from the lowest step to the highest.
     */
    private int[] getIntArrayValue(int[] array) {
        Arrays.sort(array);
        return array;
    }

    @Override
    public String toString() {
        // Intervals are printed multiplied by 1000 with an ms suffix, matching what
        // getMinAdaptInterval returns rather than the stored seconds.
        return "VideoAdaptationConfig: {"
                + "MinProcessCount=" + prefAdaptationMinProcessCount
                + ", LowThresholdConsecutiveCount=" + prefAdaptationLowThresholdConsecutiveCount
                + ", HighThresholdConsecutiveCount=" + prefAdaptationHighThresholdConsecutiveCount
                + ", MinAdaptUpInterval=" + prefAdaptationMinAdaptUpInterval * 1000 + "ms"
                + ", MinAdaptDownInterval=" + prefAdaptationMinAdaptDownInterval * 1000 + "ms"
                + "\n\t FrameRateList=" + Arrays.toString(prefAdaptationFrameRateList)
                + ", ResolutionList=" + Arrays.toString(prefAdaptationResolutionList)
                + ", LowEncodeUsageThresholdPercent=" + prefAdaptationLowEncodeUsageThresholdPercent
                + ", HighEncodeUsageThresholdPercent=" + prefAdaptationHighEncodeUsageThresholdPercent
                + "\n\t BitrateThresholdKiB180=" + prefAdaptationBitrateThresholdKiB180
                + ", ThresholdKiB360=" + prefAdaptationBitrateThresholdKiB360
                + ", ThresholdKiB720=" + prefAdaptationBitrateThresholdKiB720
                + ", BitrateThresholdKiB1080=" + prefAdaptationBitrateThresholdKiB1080
                + ", BitrateThresholdKiB1440=" + prefAdaptationBitrateThresholdKiB1440
                + ", BitrateThresholdKiB2160=" + prefAdaptationBitrateThresholdKiB2160
                + '}';
    }

    public int getMinProcessCount() {
        return prefAdaptationMinProcessCount;
    }

    public int getLowThresholdConsecutiveCount() {
        return prefAdaptationLowThresholdConsecutiveCount;
    }

    public int getHighThresholdConsecutiveCount() {
        return prefAdaptationHighThresholdConsecutiveCount;
    }

    /**
     * Picks the up or down interval and multiplies it by 1000; with defaults, true gives 10000 and
     * false gives 5000.
     */
    public long getMinAdaptInterval(boolean adaptUp) {
        return (adaptUp ? prefAdaptationMinAdaptUpInterval : prefAdaptationMinAdaptDownInterval) * 1000;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes the config; it stays
     * ascending unless a caller reorders it.
     */
    public int[] getFrameRateList() {
        return prefAdaptationFrameRateList;
    }

    /**
     * Also the stored array itself, sorted ascending when set through the setter; the defaults are
     * already in that order.
     */
    public int[] getResolutionList() {
        return prefAdaptationResolutionList;
    }

    public int getLowEncodeUsageThresholdPercent() {
        return prefAdaptationLowEncodeUsageThresholdPercent;
    }

    public int getHighEncodeUsageThresholdPercent() {
        return prefAdaptationHighEncodeUsageThresholdPercent;
    }

    /**
     * Matches the exact resolution value against six cases; a value with no case, such as 480,
     * leaves bitrate at 0, so the method returns 0.
     */
    public long getBitrateThreshold(int resolution) {
        long bitrate = 0;
        switch (resolution) {
            case 2160:
                bitrate = prefAdaptationBitrateThresholdKiB2160;
                break;
            case 1440:
                bitrate = prefAdaptationBitrateThresholdKiB1440;
                break;
            case 1080:
                bitrate = prefAdaptationBitrateThresholdKiB1080;
                break;
            case 720:
                bitrate = prefAdaptationBitrateThresholdKiB720;
                break;
            case 360:
                bitrate = prefAdaptationBitrateThresholdKiB360;
                break;
            case 180:
                bitrate = prefAdaptationBitrateThresholdKiB180;
                break;
        }
        // bitrate is a long, so the scaling is done in long arithmetic; with defaults, 720 gives
        // 84 * 1000 * 8 = 672000.
        return bitrate * 1000 * 8;
    }
}
