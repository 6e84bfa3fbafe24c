/*
 * Holds one PTZ control's current value, range, step and default as plain ints that are set only
 * through the full constructor and then read through getters or printed by toString; nothing can
 * change them after construction.
 */
package com.vellavio.videodevice;

public class PTZParams {

    private int currentValue;
    private int maxValue;
    private int minValue;
    private int stepValue;
    private int defValue;

    /**
     * Leaves every field at zero.
     */
    public PTZParams() {
    }

    public PTZParams(int currentValue, int maxValue, int minValue, int stepValue, int defValue) {
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.stepValue = stepValue;
        this.defValue = defValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getDefaultValue() {
        return defValue;
    }

    @Override
    public String toString() {
        // The printed label is PTZProperty rather than the class name, and the default value
        // appears under defValue.
        return "PTZProperty{" +
                "currentValue=" + currentValue +
                ", maxValue=" + maxValue +
                ", minValue=" + minValue +
                ", stepValue=" + stepValue +
                ", defValue=" + defValue +
                '}';
    }
}
