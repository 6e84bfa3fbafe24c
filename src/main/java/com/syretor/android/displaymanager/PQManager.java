/*
 * Wraps display picture and output settings behind one shared manager instance. Many operations
 * come as a pair: an overload with no display argument forwards to sMasterId, and an overload that
 * takes a display does the work. Single integer values go through excuteCommandGet or
 * excuteCommandSet, with a leading integer code and the arguments after it. Structured values are
 * written by hand into an obtained Parcel, sent with invoke, read back in a fixed order, and then
 * recycled. Color space, deep color and optimal format changes read the current DisplayMode,
 * change fields on it, and write it back through setDisplayMode.
 */
package com.syretor.android.displaymanager;

import android.graphics.Rect;
import android.os.Parcel;
import android.util.Log;

import com.syretor.android.displaymanager.display.AspectRatio;
import com.syretor.android.displaymanager.display.DisplayMode;
import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;
import java.util.Optional;

/**
 * PQ相关操作类
 */
public class PQManager extends BaseManager {
    private final static String TAG = "PQManager";
    /**
     * Declared volatile so that a thread reading the field outside the lock in getInstance sees a
     * fully constructed object.
     */
    private static volatile PQManager sPQManager = null;

    private PQManager(HwDisplayManager hwDisplayManager) {
        super(hwDisplayManager);
    }

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check, under the class lock, stops two threads that both saw null from each building
     * an instance. Only the first call's hwDisplayManager is used; the argument of every later
     * call is ignored.
     */
    public static PQManager getInstance(HwDisplayManager hwDisplayManager) {
        if (null == sPQManager) {
            synchronized (PQManager.class) {
                if (null == sPQManager) {
                    sPQManager = new PQManager(hwDisplayManager);
                }
            }
        }
        return sPQManager;
    }

    /**
     * 获取主屏幕的屏幕比例
     *
     * @return 返回屏幕比例。
     */
    public int getAspectRatio() {
        // Returns only the ratio field of the master display's AspectRatio, as read by
        // getAspectRatio(int).
        return getAspectRatio(sMasterId).get().getAspectRato();
    }

    /**
     * 获取屏幕display的背光。
     *
     * @param display 屏幕名。
     * @return 返回背光值。
     */
    public int getBacklight(int display) {
        // The value from excuteCommandGet is logged and returned unchanged, so the caller gets
        // whatever integer comes back, including any error value.
        int ret = excuteCommandGet(45068, display);
        LogTool.info(TAG, "backLight:" + ret);
        return ret;
    }

    /**
     * 获得当前屏幕的亮度值。
     *
     * @return 返回亮度值。
     */
    public int getBrightness() {
        return getBrightness(sMasterId);
    }

    /**
     * 获取屏幕的颜色空间。
     *
     * @return 返回颜色空间，失败时返回-1。
     */
    public int getColorSpaceMode() {
        return getColorSpaceMode(sMasterId);
    }

    /**
     * 获取当前屏幕的对比度值。
     *
     * @return 返回屏幕的对比度值。
     */
    public int getContrast() {
        return getContrast(sMasterId);
    }

    /**
     * 获取屏幕的深彩模式。
     *
     * @return 返回深彩模式，失败时返回-1。
     */
    public int getDeepColorMode() {
        return getDeepColorMode(sMasterId);
    }

    /**
     * 获取指定vic模式深彩模式的属性。
     *
     * @param vic 查询的屏幕VIC值。
     * @return 返回各深彩模式的支持状态。
     */
    public ArrayList<Boolean> getDisplayColorDepthCapability(int vic) {
        int ret = 0;
        int retVic = 0;
        int modeNums = 0;
        ArrayList<Boolean> ArrayColerDepthCapability = new ArrayList<>();
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        // The request is the leading code followed by the vic being queried.
        dataIn.writeInt(45136);
        dataIn.writeInt(vic);
        ret = invoke(dataIn, dataOut);
        // The reply is read in a fixed order: echoed vic, entry count, then one int per entry.
        // These reads must stay in the same order as the reply is laid out.
        retVic = dataOut.readInt();
        modeNums = dataOut.readInt();
        // Each entry becomes true only when it equals 1. For example, a count of 3 followed by 1,
        // 0, 1 gives [true, false, true]. A count of 0 gives an empty list.
        for (int i = 0; i < modeNums; i++) {
            ArrayColerDepthCapability.add((dataOut.readInt() == 1));
        }
        // Both parcels are recycled only after every read from dataOut has finished, because a
        // recycled Parcel must not be read again.
        dataIn.recycle();
        dataOut.recycle();
        LogTool.info(TAG, "getDisplayColorDepthCapability[vic:"
                + retVic + " cability: " + ArrayColerDepthCapability + "]" + retStatu(ret));
        return ArrayColerDepthCapability;
    }

    /**
     * 获取指定屏幕的显示参数。
     *
     * @param display 屏幕名。
     * @return 将获取到的显示参数保存到结构体DisplayMode中并返回。
     */
    public Optional<DisplayMode> getDisplayMode(int display) {
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        // The request is the code and the display id. DisplayMode.parseParcel then consumes the
        // reply.
        dataIn.writeInt(45096);
        dataIn.writeInt(display);
        int ret = invoke(dataIn, dataOut);
        LogTool.info(TAG, "getDisplayMode" + retStatu(ret));
        // Parsing has to happen before dataOut is recycled at the end of the method.
        DisplayMode displayMode = DisplayMode.parseParcel(dataOut);
        LogTool.info(TAG, "DisplayMode:" + displayMode.toString());
        dataIn.recycle();
        dataOut.recycle();

        return Optional.ofNullable(displayMode);
    }

    /**
     * 通过显示模式获取实际输出格式。
     *
     * @param videoMode 模式名。
     * @return 返回输出格式。
     */
    public int getFormatByVic(int videoMode) {
        int ret = excuteCommandGet(45129, videoMode);
        LogTool.info(TAG, "getFormatByVic vic : " + videoMode + ", format :" + ret);
        return ret;
    }

    /**
     * 获取当前屏幕输出宽高值。
     *
     * @return 返回屏幕宽高值。
     */
    public Optional<Rect> getGraphicOutRange() {
        return getGraphicOutRange(sMasterId);
    }

    /**
     * 获取屏幕的HDR类型。
     *
     * @return 返回屏幕的HDR类型。
     */
    public int getHDRType() {
        return getHDRType(sMasterId);
    }

    /**
     * 获取当前屏幕的色调值。
     *
     * @return 返回当前屏幕的色调值。
     */
    public int getHue() {
        return getHue(sMasterId);
    }

    /**
     * 获取使能状态。
     *
     * @return 返回使能状态。
     * <ul>
     * <li>{@code 0} 表示关闭。
     * <li>{@code 1} 表示打开。
     * <li>{@code -1} 表示获取失败。
     * </ul>
     */
    public int getOptimalFormatEnable() {
        return getOptimalFormatEnable(sMasterId);
    }

    /**
     * 获取透明模式。
     *
     * @return 返回透明模式。
     * <ul>
     * <li>{@code true} 表示透明。
     * <li>{@code false} 表示不透明。
     * </ul>
     */
    public boolean getPQBypass() {
        // Only a result of exactly 1 counts as bypass on. Every other value, including error
        // values, reads as false.
        int ret = excuteCommandGet(45119);
        LogTool.info(TAG, "getPQBypass:" + ret);
        return ret == 1;
    }

    /**
     * 获取指定pqmodule的pqfunc属性值。
     *
     * @param module pq模块。
     * @return 返回该模块是否使能。
     */
    public boolean getPQModule(int module) {
        return getPQModule(sMasterId, module);
    }

    /**
     * 获取当前屏幕的饱和度值。
     *
     * @return 返回当前屏幕的饱和度。
     */
    public int getSaturation() {
        return getSaturation(sMasterId);
    }

    /**
     * 通过显示格式获取实际输出模式。
     *
     * @param format 输出格式。
     * @return 返回输出模式。
     */
    public int getVicByFormat(int format) {
        int ret = excuteCommandGet(45130, format);
        LogTool.info(TAG, "getVicByFormat format : " + format + ", vic :" + ret);
        return ret;
    }

    /**
     * 设置主屏幕的屏幕比例。
     *
     * @param aspectRatioMode 屏幕比例
     * @return 返回处理的状态码。
     */
    public int setAspectRatio(int aspectRatioMode) {
        // A fresh AspectRatio is built and only its ratio is set. Every other field keeps whatever
        // the no-argument constructor gives it, so the master display is not sent its current
        // values for those fields.
        AspectRatio aspectRatio = new AspectRatio();
        aspectRatio.setAspectRato(aspectRatioMode);
        return setAspectRatio(sMasterId, aspectRatio);
    }

    /**
     * 设置屏幕display的背光。
     *
     * @param display   屏幕名。
     * @param brightval 背光值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setBacklight(int display, int brightval) {
        int ret = excuteCommandSet(45069, display, brightval);
        LogTool.info(TAG, "setBacklight" + retStatu(ret));
        return ret;
    }

    /**
     * 设置当前屏幕的亮度值。
     *
     * @param brightval 亮度值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setBrightness(int brightval) {
        return setBrightness(sMasterId, brightval);
    }

    /**
     * 配置主屏幕的颜色空间和深彩模式。
     *
     * @param colorSpace 颜色空间。
     * @param deepColor  深彩模式。
     * @return 返回处理的状态码，参数无效或获取显示参数失败时返回-1。
     */
    public int setColorSpaceAndDeepColor(int colorSpace, int deepColor) {
        return setColorSpaceAndDeepColor(sMasterId, colorSpace, deepColor);
    }

    /**
     * 设置当前屏幕的对比度值。
     *
     * @param contrast 对比度值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setContrast(int contrast) {
        return setContrast(sMasterId, contrast);
    }

    /**
     * 配置屏幕显示参数。
     *
     * @param display 指定的显示屏幕。
     * @param mode    包含新的显示参数。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>{@code -1}表示mode为空。
     * </ul>
     */
    public int setDisplayMode(int display, DisplayMode mode) {
        // A null mode is rejected before any Parcel is obtained, so this early return has nothing
        // to recycle.
        if (mode == null) {
            LogTool.error(TAG, "mode is null error ");
            return -1;
        }
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        dataIn.writeInt(45097);
        dataIn.writeInt(display);
        // The mode's fields are appended after the code and display id. The receiving side reads
        // them in this order.
        mode.attachParcel(dataIn);
        int ret = invoke(dataIn, dataOut);
        LogTool.info(TAG, "setDisplayMode" + retStatu(ret));
        dataIn.recycle();
        dataOut.recycle();
        return ret;
    }

    /**
     * 设置当前屏幕输出宽高值。
     *
     * @param right  屏幕像素右边的值。
     * @param bottom 屏幕像素底部的值。
     * @param left   屏幕像素左边的值。
     * @param top    屏幕像素顶部的值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setGraphicOutRange(int left, int top, int right, int bottom) {
        return setGraphicOutRange(sMasterId, left, top, right, bottom);
    }

    /**
     * 设置屏幕的HDR类型。
     *
     * @param hdrType HDR类型。
     * @return 返回处理的状态码。
     */
    public int setHDRType(int hdrType) {
        return setHDRType(sMasterId, hdrType);
    }

    /**
     * 设置当前屏幕的色调值。
     *
     * @param hueval 色调值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setHue(int hueval) {
        return setHue(sMasterId, hueval);
    }

    /**
     * Forwards to the display overload. That overload rejects 0 and only changes the mode when the
     * value is 1.
     */
    public int setOptimalFormatEnable(int optimalFormatEnable) {
        return setOptimalFormatEnable(sMasterId, optimalFormatEnable);
    }

    /**
     * 设置透明模式。
     *
     * @param enable 是否开启透明模式。
     * @return 返回值。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setPQBypass(boolean enable) {
        // The boolean is sent as 1 for true and 0 for false, which matches the == 1 test in
        // getPQBypass.
        int ret = excuteCommandSet(45118, enable ? 1 : 0);
        LogTool.info(TAG, "setPQBypass" + retStatu(ret));
        return ret;
    }

    /**
     * 设置指定pqmodule的pqfunc属性。
     *
     * @param pqModule pq模块。
     * @param on       生效开关。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setPQModule(int pqModule, boolean on) {
        return setPQModule(sMasterId, pqModule, on);
    }

    /**
     * 设置当前屏幕的饱和度值。
     *
     * @param s 饱和度值。
     * @return 返回处理的状态码。
     * <ul>
     * <li>{@code 0}表示成功。
     * <li>其他值表示失败。
     * </ul>
     */
    public int setSaturation(int s) {
        return setSaturation(sMasterId, s);
    }

    public Optional<AspectRatio> getAspectRatio(int display) {
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        // The request is the code and the display id. AspectRatio.parseParcel reads the reply
        // before the parcels are recycled.
        dataIn.writeInt(45100);
        dataIn.writeInt(display);
        int ret = invoke(dataIn, dataOut);
        LogTool.info(TAG, "getAspectRatio" + retStatu(ret));
        AspectRatio aspectRatio = AspectRatio.parseParcel(dataOut);
        dataIn.recycle();
        dataOut.recycle();
        return Optional.ofNullable(aspectRatio);
    }

    public int getBrightness(int display) {
        int ret = excuteCommandGet(45060, display);
        LogTool.info(TAG, "brightness:" + ret);
        return ret;
    }

    public int getColorSpaceMode(int display) {
        Optional<DisplayMode> displayModeOptional = getDisplayMode(display);
        // A vic of -1 is treated the same as having no mode, so the caller gets -1 instead of a
        // pixel format.
        if (!displayModeOptional.isPresent() || displayModeOptional.get().getVic() == -1) {
            return -1;
        }
        return displayModeOptional.get().getPixelFormat();
    }

    public int getContrast(int display) {
        int ret = excuteCommandGet(45064, display);
        LogTool.info(TAG, "contrast:" + ret);
        return ret;
    }

    public int getDeepColorMode(int display) {
        Optional<DisplayMode> displayMode = getDisplayMode(display);
        // Uses the same rule as getColorSpaceMode: a missing mode or a vic of -1 returns -1;
        // otherwise the bit depth is returned.
        if (!displayMode.isPresent() || displayMode.get().getVic() == -1) {
            return -1;
        }
        return displayMode.get().getBitDepth();
    }

    public Optional<Rect> getGraphicOutRange(int display) {
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        dataIn.writeInt(45072);
        dataIn.writeInt(display);
        int ret = invoke(dataIn, dataOut);
        // On a nonzero result the parcels are recycled and an empty Optional is returned, without
        // reading the reply.
        if (ret != 0) {
            dataIn.recycle();
            dataOut.recycle();
            return Optional.empty();
        }
        // Java evaluates arguments from left to right, so the four ints fill left, top, right and
        // bottom in the order they appear in the reply.
        Rect rect = new Rect(dataOut.readInt(), dataOut.readInt(),
                dataOut.readInt(), dataOut.readInt());
        dataIn.recycle();
        dataOut.recycle();
        return Optional.ofNullable(rect);
    }

    public int getHDRType(int display) {
        int hDRType = excuteCommandGet(45078, display);
        LogTool.info(TAG, "nHDRType:" + hDRType);
        return hDRType;
    }

    public int getHue(int display) {
        int ret = excuteCommandGet(45066, display);
        LogTool.info(TAG, "hue:" + ret);
        return ret;
    }

    public int getOptimalFormatEnable(int display) {
        Optional<DisplayMode> displayMode = getDisplayMode(display);
        // -1 means no mode could be read, which keeps it apart from the 0 and 1 results below.
        if (!displayMode.isPresent()) {
            return -1;
        }
        // A vic of 0 is the value setOptimalFormatEnable writes when enabling, so it reads back as
        // enabled.
        if (displayMode.get().getVic() == 0) {
            return 1;
        }
        // Otherwise the result is enabled only when the vic is at least 400 and the mode name is
        // exactly "AUTO". For example, vic 400 named "AUTO" gives 1, and vic 16 gives 0.
        return (displayMode.get().getVic() >= 400
                && displayMode.get().getName().equals("AUTO")) ? 1 : 0;
    }

    public boolean getPQModule(int display, int pqModule) {
        // Sends the display id and the module. Only a result of exactly 1 means the module is
        // enabled.
        int ret = excuteCommandGet(45139, display, pqModule);
        LogTool.info(TAG, "pq module:" + pqModule + ", enable:" + ret);
        return ret == 1;
    }

    public int getSaturation(int display) {
        int ret = excuteCommandGet(45062, display);
        LogTool.info(TAG, "saturation:" + ret);
        return ret;
    }

    public int setAspectRatio(int display, AspectRatio ratioAndMode) {
        // A null argument returns -1 before any Parcel is obtained.
        if (ratioAndMode == null) {
            LogTool.error(TAG, "ratio is null error ");
            return -1;
        }
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        dataIn.writeInt(45101);
        dataIn.writeInt(display);
        // The ratio fields are written after the code and display id, in the order attachParcel
        // chooses.
        ratioAndMode.attachParcel(dataIn);
        int ret = invoke(dataIn, dataOut);
        LogTool.info(TAG, "setAspectRatio" + retStatu(ret));
        dataIn.recycle();
        dataOut.recycle();
        return ret;
    }

    public int setBrightness(int display, int brightval) {
        int ret = excuteCommandSet(45061, display, brightval);
        LogTool.info(TAG, "setBrightness" + retStatu(ret));
        return ret;
    }

    public int setColorSpaceAndDeepColor(int id, int colorspace, int deepcolor) {
        Optional<DisplayMode> currentModeOptional = getDisplayMode(id);
        // colorspace must be from 1 to 4 and deepcolor from 1 to 5. For example, (2, 3) passes,
        // while (5, 3) or (2, 0) returns -1 without writing anything. The current mode must also
        // exist and must not have a vic of -1.
        if (!currentModeOptional.isPresent() || currentModeOptional.get().getVic() == -1
                || colorspace >= 5 || colorspace < 1 || deepcolor > 5 || deepcolor < 1) {
            return -1;
        }
        // Starting from the current mode keeps every other field as it is; only the pixel format
        // and the bit depth are replaced before the write.
        DisplayMode displayMode = currentModeOptional.get();
        displayMode.setPixelFormat(colorspace);
        displayMode.setBitDepth(deepcolor);
        return setDisplayMode(id, displayMode);
    }

    public int setContrast(int display, int contrast) {
        int ret = excuteCommandSet(45065, display, contrast);
        LogTool.info(TAG, "setContrast" + retStatu(ret));
        return ret;
    }

    public int setGraphicOutRange (int display, int left, int top, int right, int bottom) {
        // The request is written in the order code, display id, left, top, right, bottom, which is
        // the same order getGraphicOutRange reads a rectangle back in.
        Parcel dataIn = Parcel.obtain();
        Parcel dataOut = Parcel.obtain();
        dataIn.writeInt(45073);
        dataIn.writeInt(display);
        dataIn.writeInt(left);
        dataIn.writeInt(top);
        dataIn.writeInt(right);
        dataIn.writeInt(bottom);
        int ret = invoke(dataIn, dataOut);
        LogTool.info(TAG, "setGraphicOutRange" + retStatu(ret));
        dataIn.recycle();
        dataOut.recycle();
        return ret;
    }

    public int setHDRType(int display, int hdrType) {
        int ret = excuteCommandSet(45079, display, hdrType);
        LogTool.info(TAG, "setHDRType" + retStatu(ret));
        return ret;
    }

    public int setHue(int display, int hue) {
        int ret = excuteCommandSet(45067, display, hue);
        LogTool.info(TAG, "setHue" + retStatu(ret));
        return ret;
    }

    public int setOptimalFormatEnable(int display, int enable) {
        // Turning this off is refused with -1. Disabling is done instead by setting a concrete
        // mode through setDisplayMode.
        if (enable == 0) {
            Log.e(TAG, "setOptimalFormatEnable disabled is not support, please use setDisplayMode");
            return -1;
        }
        Optional<DisplayMode> displayMode = getDisplayMode(display);
        if (!displayMode.isPresent()) {
            return -1;
        }
        // Setting vic to 0 is the state getOptimalFormatEnable reports as enabled. Any enable
        // value other than 0 or 1 writes the current mode back unchanged.
        if (enable == 1) {
            displayMode.get().setVic(0);
        }
        return setDisplayMode(display, displayMode.get());
    }

    public int setPQModule(int display, int pqModule, boolean enable) {
        // The flag is sent as 1 or 0 after the display id and the module, matching the == 1 test
        // in getPQModule.
        int ret = excuteCommandSet(45140, display, pqModule, (enable) ? 1 : 0);
        LogTool.info(TAG, "setPQModule" + retStatu(ret));
        return ret;
    }

    public int setSaturation(int display, int saturation) {
        int ret = excuteCommandSet(45063, display, saturation);
        LogTool.info(TAG, "setSaturation" + retStatu(ret));
        return ret;
    }
}
