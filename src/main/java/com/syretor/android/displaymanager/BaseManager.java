/*
 * Base class for display-control managers that send integer commands to the native display service
 * through the shared HwDisplayManager. Each helper obtains a request and a reply Parcel, writes
 * the command id and then its arguments in order, and calls invoke. "Get" helpers return the first
 * int of the reply, while "Set" helpers return the status code from invoke. Every manager shares
 * the static HwDisplayManager and the static master display id, and each constructor resets both.
 */
package com.syretor.android.displaymanager;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public class BaseManager {
    private static final String TAG = "BaseManager";
    /**
     * Static, so it is shared by every subclass and singleton; each constructor overwrites it with
     * the manager passed in.
     */
    protected static HwDisplayManager mDisplayManager;
    /**
     * Display id used by the no-argument convenience methods in subclasses; the constructor clamps
     * it to 0 or above.
     */
    protected static int sMasterId = 0;


    public BaseManager(HwDisplayManager displayManager) {
        // Must be assigned before getDispId runs on the next line, because getDispId reaches the
        // native side through this field.
        BaseManager.mDisplayManager = displayManager;
        sMasterId = getDispId(0);
        LogTool.info(TAG, "load BaseManager sMasterId = " + sMasterId);
        // A negative reply (for example the -1 a failed query may yield) falls back to display 0,
        // so later default-display calls still get a valid id.
        if(sMasterId < 0){
            sMasterId = 0;
        }
    }


    /**
     * Ignores the status from invoke and returns whatever int the reply holds first; callers can't
     * tell a failed call from a legitimate value.
     */
    public int excuteCommandGet(int commandId) {
        int result = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        invoke(parcelIn, parcelOut);
        // The reply must be read before recycle, which hands the Parcel back to the pool.
        result = parcelOut.readInt();
        parcelIn.recycle();
        parcelOut.recycle();
        return result;
    }

    /**
     * Returns the native status code, not reply data; the callers' logs treat 0 as success.
     */
    public int excuteCommandSet(int commandId, int ctrl) {
        int ret = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        parcelIn.writeInt(ctrl);
        ret = invoke(parcelIn, parcelOut);
        parcelIn.recycle();
        parcelOut.recycle();
        return ret;
    }

    /**
     * Every command in these managers goes through this single native call on the shared
     * HwDisplayManager.
     */
    public final int invoke(Parcel request, Parcel reply) {
        return mDisplayManager.native_invoke(request, reply);
    }

    /**
     * Builds a log suffix, for example ret 0 gives ", execute successed   ret = 0" and ret -1
     * gives ", execute failed   ret = -1".
     */
    public final String retStatu(int ret) {
        return ", execute " + (((ret) == 0) ? "successed" : "failed") + "   ret = " + ret;
    }

    /**
     * Same as the one-argument get, with the extra argument written after the command id; the
     * native side reads the arguments in this order.
     */
    public int excuteCommandGet(int commandId, int ctrl) {
        int result = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        parcelIn.writeInt(ctrl);
        invoke(parcelIn, parcelOut);
        result = parcelOut.readInt();
        parcelIn.recycle();
        parcelOut.recycle();
        return result;
    }

    /**
     * Arguments are written in the order given, after the command id.
     */
    public int excuteCommandSet(int commandId, int ctrl1, int ctrl2) {
        int ret = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        parcelIn.writeInt(ctrl1);
        parcelIn.writeInt(ctrl2);
        ret = invoke(parcelIn, parcelOut);
        parcelIn.recycle();
        parcelOut.recycle();
        return ret;
    }

    /**
     * Reads only the first int of the reply, and the invoke status is discarded.
     */
    public int excuteCommandGet(int commandId, int ctrl1, int ctrl2) {
        int ret = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        parcelIn.writeInt(ctrl1);
        parcelIn.writeInt(ctrl2);
        invoke(parcelIn, parcelOut);
        ret = parcelOut.readInt();
        parcelIn.recycle();
        parcelOut.recycle();
        return ret;
    }

    /**
     * The three arguments follow the command id in order, and the invoke status is returned.
     */
    public int excuteCommandSet(int commandId, int ctrl1, int ctrl2, int ctrl3) {
        int ret = -1;
        Parcel parcelIn = Parcel.obtain();
        Parcel parcelOut = Parcel.obtain();
        parcelIn.writeInt(commandId);
        parcelIn.writeInt(ctrl1);
        parcelIn.writeInt(ctrl2);
        parcelIn.writeInt(ctrl3);
        ret = invoke(parcelIn, parcelOut);
        parcelIn.recycle();
        parcelOut.recycle();
        return ret;
    }


    /**
     * Called from the BaseManager constructor with 0 to seed sMasterId, and the reply value is
     * returned without a check.
     */
    public final int getDispId(int vlCount) {
        // 45057：获取显示Id命令
        int dispId = excuteCommandGet(45057, vlCount);
        LogTool.info(TAG, "dispId:" + dispId);
        return dispId;
    }
}
