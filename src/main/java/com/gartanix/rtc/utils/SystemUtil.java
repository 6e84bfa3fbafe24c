/*
 * Identifies the running device. It resolves a model name from a vendor system property, caches it
 * in mModel, and maps that name or Build.MODEL to a numeric device-type code that other checks
 * build on. setmModel must run before getDeviceType for the CV920 and CV960 codes to be returned,
 * because getDeviceType reads the cached mModel and otherwise falls through to Build.MODEL.
 */
package com.gartanix.rtc.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

public class SystemUtil {

    public static int DEFALUT_CLEAR_COUNT;
    public static int DEFALUT_MAX = 2;
    public static final int DEVICE_TYPE_LANG_CHAO = 12;
    public static final int DEVICE_TYPE_MZ_X5 = 11;
    public static final int DEVICE_TYPE_AOC = 13;
    public static final int DEVICE_TYPE_JRX_AMLOGIC = 9;
    public static final int DEVICE_TYPE_JRX_AMLOGIC_960 = 10;
    public static final int AOC_T23Z = 15;
    public static final int RK_3588 = 14;
    /**
     * Empty until setmModel runs; afterwards it holds the shortened or fallback model name.
     */
    private static String mModel = "";

    public static String getSerialNumber(){
        return Build.SERIAL;
    }
    public  String getModel(){
        return Build.MODEL;
    }
    public  String getSystemVersion(){
        return Build.DISPLAY;
    }

    /**
     * 根据系统属性设置机型，属性为空时使用Build.MODEL
     */
    public static void setmModel(){
        // Example: a property value of CV960-A is reduced to CV960, which makes getDeviceType
        // return 10; an empty value falls back to Build.MODEL.
        mModel = CPUInfoUtils.execCmd("getprop ro.aisi.product.model");
        if (mModel.equals("")) {
            mModel = Build.MODEL;
        } else if (mModel.startsWith("CV920")) {
        	mModel = "CV920";
        } else if (mModel.startsWith("CV960")) {
        	mModel = "CV960";
        }
        Log.d("ro.aisi.product.model", "mModel=" + mModel);
    }

    /**
     * Value of a system property through getprop; "" when unset or unreadable.
     */
    public static String getSystemProperties(String key) {
        return CPUInfoUtils.execCmd("getprop " + key);
    }

    public static String getmModel(){
        return mModel.equals("") ? Build.MODEL : mModel;
    }

    /**
     * 根据机型返回设备类型编号，未知机型返回999
     */
    public static int getDeviceType(){
        // The cached property-based name takes priority over Build.MODEL. Several inputs share one
        // code: 9 comes from both the CV920 prefix and PANDA_43D18S, 6 from two TV models, and 1
        // from two models.
        if(mModel.startsWith("CV920")){
            return DEVICE_TYPE_JRX_AMLOGIC;
        }else if(mModel.startsWith("CV960")){
            return DEVICE_TYPE_JRX_AMLOGIC_960;
        }
        switch (Build.MODEL) {
            case "BAOFENG_TV AML_T866" :
                return 5;
            case "X5" :
                return DEVICE_TYPE_MZ_X5;
            case "H96_Max_V58":
                return RK_3588;
            case "AOSP on p34a0" :
                return 4;
            case "MStar Android TV" :
                return 6;
            case "HiDPTAndroid Hi3751V811" :
                return 6;
            case "Hi3798MV200" :
                return 8;
            case "WeDoInnov HD 8" :
                return 7;
            case "metalbutton" :
                return DEVICE_TYPE_LANG_CHAO;
            case "55T13F":
                return DEVICE_TYPE_LANG_CHAO;
            case "65T23Z":
                return AOC_T23Z;
            case "PANDA_43D18S":
                return 9;
            case "X1 1080P":
                return 1;
            case "TalvoTo X2":
                return 2;
            case "VT320":
                return 1;
            case "h1-100":
                return 3;
            default:
                // Unlisted models are identified by Build.DEVICE instead; anything else returns
                // 999.
                if (Build.DEVICE.equals("p230")) {
                    return 2;
                } else {
                    return 999;
                }
        }

    }

    /**
     * 获取设备类型，电视返回0，其他返回1
     */
    public static int getEquipmentType(Context context){
        // context must be non-null; any mode other than television gives 1.
        UiModeManager uiModeManager =  (UiModeManager)context. getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * 是否为ViiTALK设备
     */
    public static boolean isTalvoToDevice(){
        // True for codes 1, 2, 7 and 11, which come from the X1 1080P, VT320, TalvoTo X2,
        // WeDoInnov HD 8 and X5 models and the p230 device; getDeviceType is recomputed for each
        // comparison.
        return getDeviceType() < 3 || getDeviceType() == 7 || getDeviceType() == DEVICE_TYPE_MZ_X5;
    }

    public static int getDeviceTypeTest(){
        return 9;
    }
}
