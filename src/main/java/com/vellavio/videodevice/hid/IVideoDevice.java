/*
 * Declares the camera controls a video device offers, with no connection argument. Each capability
 * is a group of an isSupport query, a setter and a getter, all abstract. Setters and getters
 * return int status or value codes. The pan, tilt and zoom getters take a caller-supplied
 * PTZProperty for the range, step, default and current value, while their setters take a single
 * byte. FocusMode lists the focus actions passed to setFocusMode.
 */
package com.vellavio.videodevice.hid;

/**
 * 视频设备的能力
 */

public abstract class IVideoDevice {
    /**
     * Range record passed to the pan, tilt and zoom getters; every field has a setter, and the
     * no-argument constructor leaves all five at zero.
     */
    public static class PTZProperty {
        @Override
        public String toString() {
            return "PTZProperty{" +
                    "currentValue=" + currentValue +
                    ", maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", stepValue=" + stepValue +
                    ", defValue=" + defValue +
                    '}';
        }

        private int currentValue;
        private int maxValue;
        private int minValue;
        private int stepValue;
        private int defValue;

        public PTZProperty() {

        }

        /**
         * Arguments run current, max, min, step, default; max comes before min, so swapping those
         * two silently gives an inverted range.
         */
        public PTZProperty(int currentValue, int maxValue, int minValue, int stepValue, int defValue) {
            this.currentValue = currentValue;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.stepValue = stepValue;
            this.defValue = defValue;
        }

        public int getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getStepValue() {
            return stepValue;
        }

        public void setStepValue(int stepValue) {
            this.stepValue = stepValue;
        }

        /**
         * The accessor pair is named getDefaultValue and setDefaultValue, while the field and
         * toString use defValue.
         */
        public int getDefaultValue() {
            return defValue;
        }

        public void setDefaultValue(int defValue) {
            this.defValue = defValue;
        }
    }

    /**
     * The first two constants choose how focus runs, and the last two move focus one way or the
     * other.
     */
    public static enum FocusMode {
        AutoFocus,    /* 自动模式*/
        OnceFocus,      /* 单次模式*/
        FocusAdd,           /* 焦距+*/
        FocusSubtract       /* 焦距-*/
    }

    /* 判断是否支持预览 */
    public abstract boolean isSupportPreview( );

    /* 获取视频流运行状态 */
    public abstract int getStreamState( );

    /* 视频镜像翻转相关操作 */
    public abstract boolean isSupportMirror( );

    public abstract boolean isSupportFlip( );

    /**
     * Both flags go in one call, so changing one axis means passing the current state of the
     * other; getMirrorAndFlip reports them together as one int.
     */
    public abstract int setMirrorAndFlip(boolean isMirror, boolean isFlip);

    public abstract int getMirrorAndFlip( );

    /* 获取传感器 */
    public abstract boolean isSupportSensor( );

    public abstract int setSensor(int sensor );

    public abstract int getSensor( );

    /* 视频图像捕获相关操作 */
    public abstract boolean isSupportPan( );

    public abstract int getPanValue(PTZProperty property);

    /**
     * The value is a byte, so only -128 to 127 can be sent, even though PTZProperty reports its
     * range as int.
     */
    public abstract int setPanValue(byte value);

    public abstract boolean isSupportTilt( );

    public abstract int getTiltValue(PTZProperty property);

    public abstract int setTiltValue(byte value);

    public abstract boolean isSupportZoom( );

    public abstract int getZoomValue(PTZProperty property);

    public abstract int setZoomValue(byte value);

    /**
     * Unlike the other groups, focus has no isSupport query to check first.
     */
    public abstract int setFocusMode(FocusMode mode);

    public abstract int getFocusMode( );

    //工频设置
    public abstract boolean isSupportPowerLineFrequency( );
    public abstract int setPowerLineFrequency(int value);
    public abstract int getPowerLineFrequency( );

    public abstract boolean isSupportHandGesture( );
    /**
     * Hand gesture and hide mode take an int switch, while sound and face tracking take a boolean.
     */
    public abstract int setHandGesture(int on);
    public abstract int getHandGesture( );

    public abstract boolean isSupportSoundTracking( );
    public abstract int setSoundTracking(boolean on);
    public abstract int getSoundTracking( );

    public abstract boolean isSupportFaceTracking( );
    public abstract int setFaceTracking(boolean on);
    public abstract int getFaceTracking( );

    public abstract boolean isSupportHideMode( );
    public abstract int setHideMode(int on);
    public abstract int getHideMode( );

    public abstract boolean isSupportPipMode( );
    public abstract int setPipMode(int mode);
    public abstract int getPipMode( );
}
