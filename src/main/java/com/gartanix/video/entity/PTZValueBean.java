/*
 * Holds one PTZ axis's minimum, maximum and current position. The fields are public, and
 * PTZManager writes mDef directly.
 */
package com.gartanix.video.entity;

public class PTZValueBean {
    public int mMin;//最小值
    public int mMax;//最大值
    public int mDef;//当前值

    public PTZValueBean(int min, int max, int def) {
        mMin = min;
        mMax = max;
        mDef = def;
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public int getDef() {
        return mDef;
    }
}
