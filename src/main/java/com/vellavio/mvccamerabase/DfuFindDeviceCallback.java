/*
 * Callback reporting DfuState, an error code, dvpmodel and dvpcamerapath during device checks.
 */
package com.vellavio.mvccamerabase;

public interface DfuFindDeviceCallback {
    /*检测升级状态回调*/
    public void  onStateChanged(DfuState state,int error,boolean dvpmodel,String dvpcamerapath);
}
