/*
 * Tracks pan, tilt and zoom positions in static state shared across the process. On first use,
 * each ptz call seeds its axis from the given default. After that it moves the stored position by
 * the offset and clamps it to the range. isPtzLimit reads the stored positions to tell whether a
 * step in a given direction would be blocked. destroy, or reset, clears all three positions and
 * restores the range and step sizes.
 */
package com.gartanix.video.entity;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.enums.PTZParam;

public class PTZManager {
    /**
     * 当前摄像头是否支持Image参数设置
     */
    public static boolean isSupportImageSet;
    /**
     * Each bean stays null until its axis is first moved, and destroy sets it back to null.
     */
    private static PTZValueBean panBean, tiltBean, zoomBean;
    // 最大最小值
    private static int minValue = 0;
    private static int maxValue = 100;

    /**
     * These start at plus and minus 10, but destroy sets them to plus and minus 5.
     */
    public static int plusOffset = 10, reduceOffset = -10;   //无论PAN、TILT还是ZOOM，添加减的值都是一样的

    public static int getMinValue() {
        return minValue;
    }
    public static int getMaxValue() {
        return maxValue;
    }
    /**
     * The range is copied into a bean only when the bean is created. Changing the range later
     * leaves axes already in use on their old bounds.
     */
    public static void setMinValue(int minValue) {
        PTZManager.minValue = minValue;
    }
    public static void setMaxValue(int maxtValue) {
        PTZManager.maxValue = maxtValue;
    }

    /**
     * 获取PTZ Pan值
     *
     * @param def    获取默认值
     * @param offset PAN的偏移值
     */
    public static int ptzPan(int def, int offset) {
        // def only matters when the bean is created; later calls move from the stored position and
        // ignore def. For example, ptzPan(50, 10) gives 60, and a second ptzPan(50, 10) gives 70.
        if (panBean == null) {
            panBean = new PTZValueBean(minValue, maxValue, def);
        }
        return getPTZvalue(panBean, def, offset);
    }

    /**
     * 获取PTZ Tilt值
     *
     * @param def    获取默认值
     * @param offset TITL的偏移值
     */
    public static int ptzTilt(int def, int offset) {
        if (tiltBean == null) {
            tiltBean = new PTZValueBean(minValue, maxValue, def);
        }
        return getPTZvalue(tiltBean, def, offset);
    }

    /**
     * 获取PTZ Zoom值
     *
     * @param def    获取默认值
     * @param offset Zoom的偏移值
     */
    public static int ptzZoom(int def, int offset) {
        if (zoomBean == null) {
            zoomBean = new PTZValueBean(minValue, maxValue, def);
        }
        return getPTZvalue(zoomBean, def, offset);
    }

    /**
     * Returns the current value plus offset, clamped to [min, max]. For example, with def 95,
     * offset 10 and range 0 to 100, the result is 100. The callers create and store the bean in
     * the static fields before calling, so the value is kept between calls.
     */
    private static int getPTZvalue(PTZValueBean valueBean, int def, int offset) {
        if (valueBean == null) {
            valueBean = new PTZValueBean(minValue, maxValue, def);
        }
        // Clamping example: a stored 3 with offset -10 gives -7, which is raised to the minimum of
        // 0.
        valueBean.mDef = valueBean.getDef() + offset;
        if (valueBean.mDef > valueBean.getMax()) {
            valueBean.mDef = valueBean.getMax();
        }
        if (valueBean.mDef < valueBean.getMin()) {
            valueBean.mDef = valueBean.getMin();
        }
        MzLogger.iSDK("#### PTZ ptzTilt :" + valueBean.mDef + "####");
        return valueBean.mDef;
    }

    /**
     * 判断指定参数到达了该参数最值
     */
    public static boolean isPtzLimit(PTZParam type) {
        //PTZ：PAN/TITL增加到最大值不再添加，小于最小值不在减小
        if (type == PTZParam.PTZ_PAN_PLUS && panBean != null && panBean.getDef() == panBean.getMax()) {
            return true;
        }
        if (type == PTZParam.PTZ_PAN_REDUCE && panBean != null && panBean.getDef() == panBean.getMin()) {
            return true;
        }
        if (type == PTZParam.PTZ_TILT_PLUS && tiltBean != null && tiltBean.getDef() == tiltBean.getMax()) {
            return true;
        }
        if (type == PTZParam.PTZ_TILT_REDUCE && tiltBean != null && tiltBean.getDef() == tiltBean.getMin()) {
            return true;
        }
        if (type == PTZParam.PTZ_ZOOM_PLUS && zoomBean != null && zoomBean.getDef() == zoomBean.getMax()) {
            return true;
        }
        if (type == PTZParam.PTZ_ZOOM_REDUCE && zoomBean != null && zoomBean.getDef() == zoomBean.getMin()) {
            return true;
        }
        // An axis that has never moved has a null bean, so it never counts as being at its limit.
        // Any other PTZParam value also falls through to false.
        return false;
    }

    public static void reset() {
        destroy();
    }

    /**
     * Setting the beans to null makes the next ptz call on each axis seed again from its def
     * argument.
     */
    public static void destroy() {
        MzLogger.iSDK("#### ptz reset ####");
        if (panBean != null) {
            panBean = null;
        }
        if (tiltBean != null) {
            tiltBean = null;
        }
        if (zoomBean != null) {
            zoomBean = null;
        }
        minValue = 0;
        maxValue = 100;
        plusOffset = 5;
        reduceOffset = -5;
    }


}
