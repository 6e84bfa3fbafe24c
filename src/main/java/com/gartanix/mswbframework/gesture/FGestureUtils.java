/*
 * A single shared holder of pen and hand-erasure thresholds that gesture classes reach through
 * getInstance. Each setter stores its value in a field and writes it to the app's private
 * SharedPreferences file named after the package; loadAll reads every key back, with a default for
 * any key that is missing. The small-pen, big-pen and hand-erasure 1 and 2 getters read from
 * PenThresSetting instead of these fields, while erasure 3 and the maximum return the fields.
 * isEnableSmallAndBigPen returns false whatever flag was stored.
 */
package com.gartanix.mswbframework.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;

public class FGestureUtils {
    private static final String TAG = "FGestureUtils";

    /**
     * These fields mirror the stored preferences; apart from the maximum (100) and the flag (true)
     * they stay 0 until loadAll or a setter runs.
     */
    private int bigPenThreshold = 0;
    //手擦矩形
    private int handErasure1Threshold = 0;
    private int handErasure2Threshold = 0;
    private int handErasure3Threshold = 0;
    private boolean isOpenSmallAndBigPen = true;
    private int maxthreshold = 100;
    private int smallPenThreshold = 0;

    private static FGestureUtils instance;

    /**
     * Created lazily on the first call with no locking; the new instance holds the field defaults
     * until loadAll is called.
     */
    public static FGestureUtils getInstance() {
        if (instance == null) {
            instance = new FGestureUtils();
        }
        return instance;
    }

    public boolean isEnableSmallAndBigPen() {

        return false;
    }

    /**
     * Index 0 of the PenThresSetting pen data is the small-pen bound and index 1 the big-pen
     * bound; checkIsBigPen in FGestureTrace relies on this pairing.
     */
    public float getSmallPenThreshold() {
        return PenThresSetting.get().getThresHolderData().getPenThreasHolder(0);
    }

    public float getBigPenThreshold() {
        return PenThresSetting.get().getThresHolderData().getPenThreasHolder(1);
    }


    /**
     * Hand erasure 1 and 2 take indexes 0 and 1 of the rectangle-erasure data, not the handErasure
     * fields.
     */
    public float getHandErasure1Threshold() {
        return PenThresSetting.get().getThresHolderData().getRectErasureThreasHolder(0);

    }

    public float getHandErasure2Threshold() {
        return PenThresSetting.get().getThresHolderData().getRectErasureThreasHolder(1);
    }

    public int getHandErasure3Threshold() {
        return handErasure3Threshold;
    }

    public int getMaxthreshold() {
        return maxthreshold;
    }

    /**
     * commit() writes synchronously before returning, so the value is on disk when this method
     * ends; every setter uses the same file and mode, so loadAll finds all keys in one place.
     */
    public void setBigPenThreshold(int threshold, Context context) {
        bigPenThreshold = threshold;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("bigPenThreshold", bigPenThreshold);
        editor.commit();
    }

    /**
     * Stored under "enableBigAndSmallPen", the key loadAll reads back.
     */
    public void setEnableSmallAndBigPen(boolean value, Context context) {
        isOpenSmallAndBigPen = value;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("enableBigAndSmallPen", isOpenSmallAndBigPen);
        editor.commit();
    }

    public void setHandErasure1Threshold(int value, Context context) {
        handErasure1Threshold = value;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("handErasure1Threshold", handErasure1Threshold);
        editor.commit();
    }

    public void setHandErasure2Threshold(int value, Context context) {
        handErasure2Threshold = value;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("handErasure2Threshold", handErasure2Threshold);
        editor.commit();
    }

    public void setHandErasure3Threshold(int value, Context context) {
        handErasure3Threshold = value;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("handErasure3Threshold", handErasure3Threshold);
        editor.commit();
    }

    public void setMaxThreshold(int value, Context context) {
        maxthreshold = value;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("maxthreshold", maxthreshold);
        editor.commit();
    }

    public void setSmallPenThreshold(int threshold, Context context) {
        smallPenThreshold = threshold;
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("smallPenThreshold", smallPenThreshold);
        editor.commit();
    }

    /**
     * Defaults for missing keys: flag true, maximum 100, small 7, big 20, hand erasures 30, 40 and
     * 50, so a fresh install gets small < big < erasure bounds.
     */
    public void loadAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        isOpenSmallAndBigPen = preferences.getBoolean("enableBigAndSmallPen", true);
        maxthreshold = preferences.getInt("maxthreshold", 100);
        smallPenThreshold = preferences.getInt("smallPenThreshold", 7);
        bigPenThreshold = preferences.getInt("bigPenThreshold", 20);
        handErasure1Threshold = preferences.getInt("handErasure1Threshold", 30);
        handErasure2Threshold = preferences.getInt("handErasure2Threshold", 40);
        handErasure3Threshold = preferences.getInt("handErasure3Threshold", 50);
    }

}
