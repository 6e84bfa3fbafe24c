/*
 * Callback reporting each DfuState change with an int progress value.
 */
package com.vellavio.mvccamerabase;

public interface DfuUpgradeCallback {
    /*升级状态回调*/
    public void  onStateChanged(DfuState state,int progress);
}
