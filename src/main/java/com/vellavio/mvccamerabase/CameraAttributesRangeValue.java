/*
 * Holds one attribute's range: maximum, minimum and default value, and whether an auto mode is
 * supported; the fields are set only in the constructor and have no setters.
 */
package com.vellavio.mvccamerabase;

public class CameraAttributesRangeValue
{
    private int maxValue;
    private int minValue;
    private int defaultValue;
    private boolean supportAuto;

    /**
     * Arguments come max first, then min; they are stored exactly as passed, without any ordering
     * check.
     */
    public CameraAttributesRangeValue(int maxValue, int minValue, int defaultValue, boolean supportAuto) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.supportAuto = supportAuto;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public boolean isSupportAuto()
    {
        return supportAuto;
    }
}
