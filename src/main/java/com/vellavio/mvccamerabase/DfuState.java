/*
 * Upgrade stages, from waiting for the device through reset, plus two outcomes.
 */
package com.vellavio.mvccamerabase;

public enum DfuState {
    DFU_STATE_SUCCESS,/*升级成功*/
    DFU_STATE_FAILED,/*升级失败*/
    DFU_STATE_WAIT_DEVICE,
    DFU_STATE_MATCH_BIN,
    DFU_STATE_DOWNLOAD,/*开始下载*/
    DFU_STATE_WAIT_RESET,/*等待设备重启*/
}
